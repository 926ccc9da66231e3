/*
 * Retrofit GET to the translate endpoint that sends text, key and lang as query parameters and
 * parses a YandexResponse.
 */
package bewe.sfgq.fuge.prjj.data.api

import bewe.sfgq.fuge.prjj.data.models.YandexResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface YandexTranslateService {

    @GET("api/v1.5/tr.json/translate")
    suspend fun translateText(
        @Query("text") text: String,
        @Query("key") key: String,
        @Query("lang") lang: String
    ): Response<YandexResponse>
}
