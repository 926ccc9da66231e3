/*
 * Parcelable pair of picture URL strings, medium and large, from JSON.
 */
package bewe.sfgq.fuge.prjj.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Picture(val medium: String, val large: String) : Parcelable
