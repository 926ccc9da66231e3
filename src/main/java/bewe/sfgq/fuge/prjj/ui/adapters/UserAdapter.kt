/*
 * Shows users as tappable cards, each with name, age and a circular picture, and passes the tapped
 * row's position to the callback given to the constructor. Assigning listUsers swaps in a whole
 * new list and redraws every row, and each bind reads the user at its position from that list.
 */
package bewe.sfgq.fuge.prjj.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import bewe.sfgq.fuge.prjj.R
import bewe.sfgq.fuge.prjj.data.models.User
import bewe.sfgq.fuge.prjj.ui.CircleTransform

import com.squareup.picasso.Picasso

import java.util.ArrayList

class UserAdapter(
  var onItemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<UserAdapter.ViewHolder>() {

  /**
   * Each assignment refreshes all rows, so replace the whole list to show changes.
   */
  var listUsers: List<User> = ArrayList()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  override fun getItemCount(): Int = listUsers.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
    ViewHolder(
      LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_list_user_item, parent, false)
    )

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    with(holder.itemView) {
      // The listener keeps the position from bind time, and the setter's full refresh rebinds rows
      // so positions follow a new list.
      findViewById<CardView>(R.id.cardView).setOnClickListener { onItemClickListener.invoke(position) }
      findViewById<TextView>(R.id.nameUserTextView).text =
        "${listUsers[position].name.first} ${listUsers[position].name.last}, ${listUsers[position].dob.age}"
      Picasso.get().load(listUsers[position].picture.large).transform(CircleTransform())
        .into(findViewById<ImageView>(R.id.userImageView))
    }
  }

  /**
   * Holds no view references, so onBindViewHolder looks up each view on every bind.
   */
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
