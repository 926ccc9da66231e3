/*
 * Shows the users list in the window's content area, where chats later replace it.
 */
package bewe.sfgq.fuge.prjj.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import bewe.sfgq.fuge.prjj.ui.fragments.UsersFragment

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the shown fragment, so replacing it again
        // would reset it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, UsersFragment())
                .commit()
        }
    }
}
