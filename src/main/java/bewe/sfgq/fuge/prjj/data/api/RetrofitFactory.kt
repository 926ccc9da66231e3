/*
 * Each call to a getter builds a new Retrofit client with a Gson converter and creates one service
 * from it.
 */
package bewe.sfgq.fuge.prjj.data.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The base URLs are the system properties randomUserUrl and translateUrl, else the real services.
 */
object RetrofitFactory {

    /**
     * getProperty returns defaultUrl only when the property is unset, and Retrofit requires the
     * base URL to end in a slash.
     */
    private fun retrofit(property: String, defaultUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty(property, defaultUrl))
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun getRandomUserService(): RandomUserService =
        retrofit("randomUserUrl", "https://randomuser.me/").create(RandomUserService::class.java)

    fun getTranslateService(): YandexTranslateService =
        retrofit("translateUrl", "https://translate.yandex.net/").create(YandexTranslateService::class.java)
}
