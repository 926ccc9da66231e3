/*
 * Translate reply, with Gson filling text from the JSON array of strings.
 */
package bewe.sfgq.fuge.prjj.data.models

data class YandexResponse(val text: List<String>)
