/*
 * Loads random users from the repository and publishes them to the UI through LiveData.
 * showRandomUsers fetches on the IO dispatcher and assigns the result on Main. Depending on the
 * default locale language, it either clamps ages on the User objects directly, or flattens the
 * users into one string, sends that string for translation and parses the reply back into User
 * objects. A non-200 response or an IOException gives an empty list. Coroutines run under one job,
 * which onCleared cancels.
 */
package bewe.sfgq.fuge.prjj.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import bewe.sfgq.fuge.prjj.data.models.Dob
import bewe.sfgq.fuge.prjj.data.models.Name
import bewe.sfgq.fuge.prjj.data.models.Picture
import bewe.sfgq.fuge.prjj.data.models.User
import bewe.sfgq.fuge.prjj.data.repository.ChatRepository
import bewe.sfgq.fuge.prjj.data.repository.RepositoryFactory
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class RandomUsersViewModel : ViewModel(), CoroutineScope {

    private val repository: ChatRepository = RepositoryFactory.chatRepository

    private val job: CompletableJob = Job()

    /**
     * Launched coroutines run on Main as children of job, so cancelling job stops them.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private var randomUserLiveData = MutableLiveData<List<User>>()

    fun getRandomUsersLiveData() = randomUserLiveData

    fun showRandomUsers() {
        launch(Dispatchers.Main) {
            // The list is built on IO and assigned back on Main, because LiveData.value must be
            // set on the main thread.
            randomUserLiveData.value = withContext(Dispatchers.IO) {
                try {
                    val listResponse = repository.getRandomUsers()
                    // Only status 200 counts, so any other 2xx code also falls through to the
                    // empty list.
                    if (listResponse.isSuccessful && listResponse.code() == 200) {
                        // Users as "first last picture age", separated by " @ "
                        var line = ""
                        listResponse.body()?.results?.forEachIndexed { index, it ->
                            line += it.name.first + " "
                            line += it.name.last + " "
                            line += it.picture.large + " "
                            // Ages above 30 are replaced by a random value from 18 to 30, so 45
                            // may become 22 while 25 stays. No separator follows the last entry,
                            // giving "first last url 25 @ first last url 19".
                            line +=
                                (if(it.dob.age > 30) (18..30).random() else it.dob.age).toString() +
                                if (listResponse.body()?.results?.lastIndex == index) "" else " @ "
                        }
                        if(Locale.getDefault().language == "")
                            getTranslatedText(line)
                        else
                        {
                            // Applies the same age clamp to the User objects themselves and
                            // returns them without translation.
                            val users = listResponse.body()?.results?.toMutableList()
                            users?.forEach {
                                if(it.dob.age > 30)
                                    it.dob.age = (18..30).random()
                            }
                            users
                        }
                    }
                    else {
                        mutableListOf()
                    }
                }
                catch (e: IOException) {
                    e.printStackTrace()
                    mutableListOf()
                }
            }
        }
    }

    /**
     * Sends the flattened string for translation, then rebuilds one User per '@'-separated entry
     * from the first translated text.
     */
    private suspend fun getTranslatedText(line: String): List<User> {
        return withContext(Dispatchers.IO) {
            try {
                val translateResponse = repository.getTranslatedText(line, "", "")
                val listUsers = mutableListOf<User>()
                if (translateResponse.isSuccessful && translateResponse.code() == 200) {
                    // Parses the "first last picture age" entries built in showRandomUsers
                    val textArray =
                        translateResponse.body()?.text?.get(0)?.split('@')?.map { it.trim() }?.toMutableList()
                    textArray?.forEach {
                        // Fields are read by position 0 to 3, so first, last and picture must each
                        // stay a single token with no spaces.
                        val currentUserString: List<String> = it.split(' ')
                        listUsers.add(
                            User(
                                name = Name(
                                    first = currentUserString[0],
                                    last = currentUserString[1]
                                ),
                                picture = Picture(
                                    medium = "",
                                    large = currentUserString[2]
                                ),
                                dob = Dob(
                                    age = currentUserString[3].toInt()
                                )
                            )
                        )
                    }
                    listUsers
                } else {
                    mutableListOf()
                }
            }
            catch (e: IOException) {
                e.printStackTrace()
                mutableListOf()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any coroutine that showRandomUsers started once the ViewModel is discarded.
        job.cancel()
    }

}
