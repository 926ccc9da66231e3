/*
 * Retrofit GET on api/ that asks for a number of random users, 20 unless given, parsed into
 * RandomUserResponse.
 */
package bewe.sfgq.fuge.prjj.data.api

import bewe.sfgq.fuge.prjj.data.models.RandomUserResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface RandomUserService {

    @GET("api/")
    suspend fun getRandomUsers(@Query("results") results: Int = 20): Response<RandomUserResponse>
}
