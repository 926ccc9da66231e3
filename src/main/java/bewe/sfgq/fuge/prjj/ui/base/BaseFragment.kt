/*
 * Base for the app's fragments that gives them the host as an AppCompatActivity and one call to
 * set up a toolbar.
 */
package bewe.sfgq.fuge.prjj.ui.base

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    /**
     * Throws when the fragment is detached (requireActivity) or when the host is not an
     * AppCompatActivity (cast).
     */
    val baseActivity: AppCompatActivity
        get() = requireActivity() as AppCompatActivity

    /**
     * Makes toolbar the action bar, and lets this fragment receive its menu items (the up arrow).
     */
    fun setupToolbar(toolbar: Toolbar, showHome: Boolean, title: String) {
        baseActivity.setSupportActionBar(toolbar)
        baseActivity.supportActionBar?.title = title
        baseActivity.supportActionBar?.setDisplayHomeAsUpEnabled(showHome)
        setHasOptionsMenu(true)
    }
}
