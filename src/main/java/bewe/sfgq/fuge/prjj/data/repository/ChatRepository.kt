/*
 * Wraps two Retrofit services from RetrofitFactory, one fetching random users and one translating
 * text. Both suspend calls return the raw Retrofit Response, so callers must check the status and
 * body themselves.
 */
package bewe.sfgq.fuge.prjj.data.repository

import bewe.sfgq.fuge.prjj.data.api.RandomUserService
import bewe.sfgq.fuge.prjj.data.api.RetrofitFactory
import bewe.sfgq.fuge.prjj.data.api.YandexTranslateService
import bewe.sfgq.fuge.prjj.data.models.RandomUserResponse
import bewe.sfgq.fuge.prjj.data.models.YandexResponse
import retrofit2.Response

class ChatRepository {

    private val randomUserService: RandomUserService = RetrofitFactory.getRandomUserService()
    private val translateService: YandexTranslateService = RetrofitFactory.getTranslateService()

    suspend fun getRandomUsers(): Response<RandomUserResponse> = randomUserService.getRandomUsers()

    /**
     * Passes text, key and lang straight through in that order, with no checks or defaults.
     */
    suspend fun getTranslatedText(
        text: String,
        key: String,
        lang: String
    ): Response<YandexResponse> = translateService.translateText(text, key, lang)

}
