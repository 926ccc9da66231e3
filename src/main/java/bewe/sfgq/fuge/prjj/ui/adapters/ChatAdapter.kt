/*
 * Shows chat messages in a RecyclerView, picking a sent or received row layout for each message
 * from its sender flag. getItemViewType turns that flag into a ViewType constant,
 * onCreateViewHolder inflates the layout for that constant, and onBindViewHolder casts the holder
 * back by the same constant before binding. update replaces the whole list and sendMessage adds to
 * its head; each then refreshes every row. Received rows also show the one user given to the
 * constructor, with name and circular picture, while sent rows show only text and time.
 */
package bewe.sfgq.fuge.prjj.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import bewe.sfgq.fuge.prjj.R
import bewe.sfgq.fuge.prjj.data.models.Message
import bewe.sfgq.fuge.prjj.data.models.User
import bewe.sfgq.fuge.prjj.ui.CircleTransform
import bewe.sfgq.fuge.prjj.ui.base.ViewType

import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class ChatAdapter(
    private var user: User?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * update copies the caller's elements into this list, so later changes to the caller's list
     * show only after the next update.
     */
    private val listMessages = ArrayList<Message>()

    override fun getItemViewType(position: Int): Int {
        // A true sender flag selects the sent layout, and false selects the received one.
        return if (listMessages[position].sender) {
            ViewType.MESSAGE_SENT
        } else {
            ViewType.MESSAGE_RECEIVED
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.MESSAGE_SENT) SenderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_message_sent, parent, false)
        )
        else ReceiverViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_message_received, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = listMessages[position]
        // Each holder was built by onCreateViewHolder for this same view type, so each cast
        // matches its holder class.
        when (holder.itemViewType) {
            ViewType.MESSAGE_SENT -> (holder as SenderViewHolder).bind(message)
            ViewType.MESSAGE_RECEIVED -> (holder as ReceiverViewHolder).bind(message)
        }
    }


    override fun getItemCount(): Int {
        return listMessages.size
    }

    /**
     * Replaces every message and redraws all rows, so anything sendMessage inserted earlier is
     * dropped unless the new list contains it.
     */
    fun update(list: ArrayList<Message>) {
        listMessages.clear()
        listMessages.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Inserts a copy at index 0, which is the first row under a top-to-bottom layout manager.
     */
    fun sendMessage(message: Message) {
        val messageCopy = Message(message.text, message.sender, message.time)
        listMessages.add(0, messageCopy)
        notifyDataSetChanged()
    }

    inner class ReceiverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(message: Message) {
            itemView.findViewById<TextView>(R.id.text_message_body).text = message.text
            // If user or its name is null, StringBuilder appends the text "null" for that part.
            itemView.findViewById<TextView>(R.id.text_message_name).text = StringBuilder().append(user?.name?.first).append(' ').append(user?.name?.last).toString()

            // Every received row loads the same user's picture, whatever message it holds.
            Picasso.get().load(user?.picture?.large).transform(CircleTransform()).into(itemView.findViewById<ImageView>(R.id.image_message_profile))
            // The message's own time, as 24-hour "HH:mm", e.g. 14:05.
            val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(message.time))
            itemView.findViewById<TextView>(R.id.text_message_time).text = time
        }

    }

    inner class SenderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(message: Message) {
            itemView.findViewById<TextView>(R.id.text_message_body).text = message.text
            // Uses the same 24-hour "HH:mm" form as received rows.
            val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(message.time))
            itemView.findViewById<TextView>(R.id.text_message_time).text = time
        }
    }
}
