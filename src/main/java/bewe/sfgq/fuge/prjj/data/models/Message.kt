/*
 * One chat message whose time defaults to the epoch milliseconds at creation.
 */
package bewe.sfgq.fuge.prjj.data.models

data class Message(val text: String, val sender: Boolean, val time: Long = System.currentTimeMillis())
