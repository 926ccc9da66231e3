/*
 * Integer view types that ChatAdapter uses to separate sent rows from received ones.
 */
package bewe.sfgq.fuge.prjj.ui.base

object ViewType {
    const val MESSAGE_SENT = 1
    const val MESSAGE_RECEIVED = 2
}
