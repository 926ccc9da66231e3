/*
 * Runs a chat with one user passed in through arguments: each send adds the typed text, and 3000
 * ms later a bot reply is picked at random from string arrays. The fragment keeps its own
 * oldest-first list, mMessageList, and hands it to ChatAdapter.update. ChatAdapter.sendMessage
 * also inserts at the adapter's head, but the update that follows replaces that insert, so rows
 * show mMessageList's order. The first send of a chat gets a reply from the greeting array, and
 * later sends get one from the general array. newInstance stores the user under the USER key that
 * onCreate reads back.
 */
package bewe.sfgq.fuge.prjj.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bewe.sfgq.fuge.prjj.R
import bewe.sfgq.fuge.prjj.data.models.Message
import bewe.sfgq.fuge.prjj.data.models.User
import bewe.sfgq.fuge.prjj.ui.adapters.ChatAdapter
import bewe.sfgq.fuge.prjj.ui.base.BaseFragment

import java.util.ArrayList

class ChatFragment : BaseFragment() {

    private var user: User? = null

    /**
     * Oldest message first, and the list every update passes to the adapter.
     */
    private val mMessageList = ArrayList<Message>()

    /**
     * True only when the latest send found the list empty.
     */
    internal var firstMessage: Boolean = false

    private lateinit var receivedMessageHelloList: Array<String>
    private lateinit var receivedMessageList: Array<String>
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Built on first use in onViewCreated, after onCreate has set user, and the adapter keeps that
     * user.
     */
    private val chatAdapter by lazy {
        ChatAdapter(user)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the fragment was made without newInstance arguments.
        user = arguments?.getParcelable(USER)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(
                requireView().findViewById<Toolbar>(R.id.toolbar),
                true,
                "${user?.name?.first} ${user?.name?.last}"
        )
        layoutManager = LinearLayoutManager(context)
        layoutManager.reverseLayout = true
        with(requireView().findViewById<RecyclerView>(R.id.messengerRecyclerView)) {
            // Inside with, layoutManager names the RecyclerView's property, so the list gets a new
            // top-to-bottom manager here.
            layoutManager = LinearLayoutManager(this@ChatFragment.context)
            adapter = chatAdapter
        }

        receivedMessageList = resources.getStringArray(R.array.message_bot)
        receivedMessageHelloList = resources.getStringArray(R.array.message_hello_bot)

        requireView().findViewById<Button>(R.id.sendMessageButton).setOnClickListener {
            try {
                val message: Message = Message(requireView().findViewById<EditText>(R.id.messageEditText).text.toString(), true)
                // Read before the add, so it is true only for the first message of the chat.
                firstMessage = mMessageList.isEmpty()
                mMessageList.add(message)
                // Captured now, so the delayed reply uses this send's value.
                val greeting = firstMessage
                // The reply runs 3000 ms later on this thread's looper, and its try catches a
                // requireView failure if the view is already gone.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        try {
                             sendBotMessage(greeting)
                             chatAdapter.update(mMessageList)
                             // The last index is the newest message, because the list is oldest
                             // first.
                             requireView().findViewById<RecyclerView>(R.id.messengerRecyclerView).scrollToPosition(chatAdapter.itemCount - 1)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }, 3000)
                // The update on the next line replaces this head insert with the whole fragment
                // list.
                chatAdapter.sendMessage(message)
                chatAdapter.update(mMessageList)
                requireView().findViewById<EditText>(R.id.messageEditText).setText("")
                requireView().findViewById<RecyclerView>(R.id.messengerRecyclerView).scrollToPosition(chatAdapter.itemCount - 1)

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    companion object {

        const val TAG = "ChatFragment"
        private const val USER = "user"

        fun newInstance(user: User) =
                ChatFragment().apply {
                    arguments = bundleOf(USER to user)
                }
    }

    private fun receivedMessageHello(): String {
        // random throws on an empty array, and the caller's try block catches it.
        return receivedMessageHelloList.random()
    }

    private fun receivedMessage(): String {
        return receivedMessageList.random()
    }

    private fun sendBotMessage(greeting: Boolean) {
        // greeting is firstMessage as it was at the send, so a second send within 3000 ms keeps it.
        val message = Message(if (greeting) receivedMessageHello() else receivedMessage(), false)
    // A false sender flag shows the reply as a received row.
    mMessageList.add(message)
    chatAdapter.sendMessage(message)
}

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                android.R.id.home -> {
                    // Pops this fragment off the activity's back stack instead of leaving the
                    // activity.
                    baseActivity.supportFragmentManager.popBackStack()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

}
