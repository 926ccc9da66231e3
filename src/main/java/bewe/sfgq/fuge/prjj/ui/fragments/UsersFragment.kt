/*
 * Lists random users. onCreate takes the fragment's ViewModel and requests users only if it holds
 * none, and onViewCreated sets up the toolbar and the RecyclerView, with every LiveData value
 * replacing the adapter's list. The ViewModel lives with the fragment, not its view, so users that
 * have already arrived survive view recreation.
 */
package bewe.sfgq.fuge.prjj.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bewe.sfgq.fuge.prjj.R
import bewe.sfgq.fuge.prjj.ui.RandomUsersViewModel
import bewe.sfgq.fuge.prjj.ui.adapters.UserAdapter
import bewe.sfgq.fuge.prjj.ui.base.BaseFragment

/**
 * The users list. A tap on a card opens the chat with that user on the back stack.
 */
class UsersFragment : BaseFragment() {

    private lateinit var viewModel: RandomUsersViewModel

    /**
     * The lambda runs only on a tap, after construction, and uses the position to pick the user
     * from the list the adapter currently shows.
     */
    private val userAdapter: UserAdapter = UserAdapter { position ->
        baseActivity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, ChatFragment.newInstance(userAdapter.listUsers[position]))
            .addToBackStack(ChatFragment.TAG)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(RandomUsersViewModel::class.java)
        // A held value means users were already fetched, so no second request is made.
        if (viewModel.getRandomUsersLiveData().value == null) viewModel.showRandomUsers()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_users, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view.findViewById(R.id.toolbar), false, getString(R.string.app_name))
        with(view.findViewById<RecyclerView>(R.id.usersRecyclerView)) {
            layoutManager = LinearLayoutManager(context)
            adapter = userAdapter
        }
        // Observing with viewLifecycleOwner ends with each view, and a new view receives the
        // current value as soon as it observes.
        viewModel.getRandomUsersLiveData().observe(viewLifecycleOwner, Observer { userAdapter.listUsers = it })
    }
}
