/*
 * Robolectric tests that run MainActivity against a MockWebServer acting as both web services.
 * They check the list, its root-locale translation, opening a chat, bot replies and the up arrow.
 * The dispatcher reads usersCode, usersJson and translatedText at request time, so a test changes
 * them before start(). The server answers on its own threads, so cards() and waitFor() alternate
 * real sleeps with running the paused main looper.
 */
package bewe.sfgq.fuge.prjj

import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import bewe.sfgq.fuge.prjj.ui.MainActivity
import bewe.sfgq.fuge.prjj.ui.RandomUsersViewModel
import bewe.sfgq.fuge.prjj.ui.fragments.ChatFragment
import bewe.sfgq.fuge.prjj.ui.fragments.UsersFragment
import com.squareup.picasso.PicassoProvider
import java.time.Duration
import java.util.Locale
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Runs MainActivity as the host starts it, against a fake random-user and translate server. */
@RunWith(RobolectricTestRunner::class)
// Messages then take their time from Robolectric's clock, which idleFor moves on.
@Config(instrumentedPackages = ["bewe.sfgq.fuge.prjj.data"])
class MainActivityTest {

    private val server = MockWebServer()
    private var usersCode = 200
    /**
     * Ann is 25 and Bob is 64, which lies outside the 18 to 30 that the list test expects on
     * screen.
     */
    private var usersJson = """{"results":[${user("Ann", "Lee", 25)},${user("Bob", "Ray", 64)}]}"""
    /**
     * It is inserted into the JSON unescaped, so it must hold no quote or backslash.
     */
    private var translatedText = ""

    @Before
    fun setUp() {
        // One port for every test: the app keeps the ChatRepository that it made first.
        server.start(18090)
        // These are set before any activity starts, since RetrofitFactory reads them when a
        // service is built.
        System.setProperty("randomUserUrl", server.url("/").toString())
        System.setProperty("translateUrl", server.url("/").toString())
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Retrofit sends the users call as /api/ plus a query, and picture requests such
                // as /Ann.png get a 404.
                request.path.startsWith("/api/?") -> MockResponse().setResponseCode(usersCode).setBody(usersJson)
                request.path.startsWith("/api/v1.5/tr.json/translate?") ->
                    MockResponse().setBody("""{"code":200,"lang":"ru","text":["$translatedText"]}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun user(first: String, last: String, age: Int) =
        """{"name":{"first":"$first","last":"$last"},"picture":{"medium":"","large":"http://127.0.0.1:18090/$first.png"},"dob":{"age":$age}}"""

    /**
     * Runs up to 200 rounds of idling the main looper, checking value and sleeping 25 ms, which is
     * about five seconds of real time before timing out; null means not ready yet.
     */
    private fun <T : Any> waitFor(value: () -> T?): T {
        repeat(200) {
            shadowOf(getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun start(): AppCompatActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Waits until the users request has been answered and returns the texts of the cards. */
    private fun cards(activity: AppCompatActivity): List<String> {
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as UsersFragment
        waitFor { ViewModelProvider(fragment).get(RandomUsersViewModel::class.java).getRandomUsersLiveData().value }
        // Moves Robolectric's clock 100 ms so that delayed work queued when the value arrived runs
        // before the rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        val list = activity.findViewById<RecyclerView>(R.id.usersRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.nameUserTextView).text.toString() }
    }

    private fun title(activity: AppCompatActivity) = activity.supportActionBar?.title.toString()

    private fun openChat(): AppCompatActivity {
        val activity = start()
        cards(activity)
        activity.findViewById<RecyclerView>(R.id.usersRecyclerView).getChildAt(0).performClick()
        shadowOf(getMainLooper()).idle()
        return activity
    }

    @Test
    fun startShowsUsersListWithToolbar() {
        val activity = start()
        shadowOf(getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(android.R.id.content) is UsersFragment)
        assertEquals(activity.getString(R.string.app_name), title(activity))
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).isShown)
    }

    @Test
    fun listShowsOneCardPerUserWithAgesUpTo30() {
        val cards = cards(start())
        assertEquals(2, cards.size)
        assertEquals("Ann Lee, 25", cards[0])
        // Bob is served aged 64, so his card must show an age changed to a number from 18 to 30.
        assertTrue(cards[1], Regex("Bob Ray, (\\d+)").matchEntire(cards[1])!!.groupValues[1].toInt() in 18..30)
    }

    @Test
    fun failedRequestLeavesEmptyList() {
        usersCode = 500
        // cards() waits for a non-null value, so an HTTP 500 must still publish an empty list.
        assertEquals(emptyList<String>(), cards(start()))
        server.shutdown()
        // Now the connection itself fails, and the result must again be an empty list.
        assertEquals(emptyList<String>(), cards(start()))
    }

    @Test
    fun rootLocaleListsUsersFromTranslateReply() {
        // Both ages are at most 30, so the expected card texts are exact.
        usersJson = """{"results":[${user("Ann", "Lee", 25)},${user("Bob", "Ray", 28)}]}"""
        // The cards come from this reply, where each part between ' @ ' holds the translated name,
        // the picture URL and the age.
        translatedText = "Анна Ли http://127.0.0.1:18090/Ann.png 25 @ Боб Рэй http://127.0.0.1:18090/Bob.png 28"
        val locale = Locale.getDefault()
        // The default locale is JVM-wide, so the finally block restores it for the other tests.
        Locale.setDefault(Locale.ROOT)
        try {
            assertEquals(listOf("Анна Ли, 25", "Боб Рэй, 28"), cards(start()))
        } finally {
            Locale.setDefault(locale)
        }
        // Skips the users request; the next one is the translate call, whose text joins each user
        // as first name, last name, large URL and age, with ' @ ' between users.
        server.takeRequest()
        assertEquals(
            "Ann Lee http://127.0.0.1:18090/Ann.png 25 @ Bob Ray http://127.0.0.1:18090/Bob.png 28",
            server.takeRequest().requestUrl.queryParameter("text")
        )
    }

    @Test
    fun tapOnCardOpensChatWithUserName() {
        val activity = openChat()
        assertTrue(activity.supportFragmentManager.findFragmentById(android.R.id.content) is ChatFragment)
        assertEquals("Ann Lee", title(activity))
        assertTrue(upArrow(activity).isShown)
    }

    @Test
    fun sentMessagesGetBotReplies() {
        val activity = openChat()
        val chat = activity.findViewById<RecyclerView>(R.id.messengerRecyclerView)
        val field = activity.findViewById<EditText>(R.id.messageEditText)
        fun send(text: String) {
            field.setText(text)
            activity.findViewById<Button>(R.id.sendMessageButton).performClick()
            shadowOf(getMainLooper()).idle()
        }
        fun row(position: Int, id: Int): String? =
            chat.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()

        send("Hello")
        assertEquals("Hello", row(0, R.id.text_message_body))
        assertTrue(row(0, R.id.text_message_time)!!.matches(Regex("\\d\\d:\\d\\d")))
        assertEquals("", field.text.toString())
        assertEquals(1, chat.adapter!!.itemCount)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000))

        // Sent before the first reply, which still greets.
        send("How are you?")
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000))
        // The second message sitting at row 1 shows that no reply came within the first second.
        assertEquals("How are you?", row(1, R.id.text_message_body))
        // Row 2 is a greeting from message_hello_bot under the user's name and row 3 an answer
        // from message_bot, both within three seconds of the second send.
        assertTrue(row(2, R.id.text_message_body) in activity.resources.getStringArray(R.array.message_hello_bot))
        assertEquals("Ann Lee", row(2, R.id.text_message_name))
        assertTrue(row(3, R.id.text_message_body) in activity.resources.getStringArray(R.array.message_bot))

        // A full minute passes, so the next message's minute-precision time must differ from row
        // 3's.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1))
        send("")
        assertEquals("", row(4, R.id.text_message_body))
        // Sent rows have no name view, so this lookup gives null.
        assertEquals(null, row(4, R.id.text_message_name))
        assertTrue(row(3, R.id.text_message_time)!! != row(4, R.id.text_message_time))
    }

    @Test
    fun upArrowGoesBackToList() {
        val activity = openChat()
        upArrow(activity).performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(android.R.id.content) is UsersFragment)
        assertEquals(activity.getString(R.string.app_name), title(activity))
        // The list fragment kept its ViewModel while on the back stack, so the users show again
        // without a new fetch.
        assertEquals(2, cards(activity).size)
    }

    private fun upArrow(activity: AppCompatActivity): ImageButton {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The navigation button is the toolbar's only ImageButton, and single() fails if there are
        // none or several.
        return (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single()
    }
}
