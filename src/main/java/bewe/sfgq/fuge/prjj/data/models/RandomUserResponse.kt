/*
 * Top-level users reply, with Gson filling results from the JSON results array.
 */
package bewe.sfgq.fuge.prjj.data.models

data class RandomUserResponse(val results: List<User>)
