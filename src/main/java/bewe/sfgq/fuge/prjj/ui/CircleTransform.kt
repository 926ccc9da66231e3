/*
 * A Picasso transformation that center-crops a bitmap to a square and draws it as an anti-aliased
 * circle on a new ARGB_8888 bitmap; the last crop offsets appear in the cache key.
 */
package bewe.sfgq.fuge.prjj.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

class CircleTransform : Transformation {

    private var x = 0
    private var y = 0

    override fun key(): String {
        return "circle(x=$x$y)"
    }

    override fun transform(source: Bitmap): Bitmap {
        // A 300x200 source gives size 200, x = 50 and y = 0, so equal strips are cut from the
        // longer side.
        val size = source.width.coerceAtMost(source.height)
        x = (source.width - size) / 2
        y = (source.height - size) / 2
        val squaredBitmap =
            Bitmap.createBitmap(source, x, y, size, size)
        // createBitmap can return the source itself when the crop covers all of it, so the source
        // is recycled only when a new bitmap was made.
        if (squaredBitmap != source) {
            source.recycle()
        }
        val bitmap = Bitmap.createBitmap(
            size,
            size,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val shader = BitmapShader(
            squaredBitmap,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        )
        paint.shader = shader
        paint.isAntiAlias = true
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        // The circle's pixels now live in bitmap, so the square copy is no longer needed.
        squaredBitmap.recycle()
        return bitmap
    }

}
