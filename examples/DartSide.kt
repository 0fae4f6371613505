// The Dart side of the app, played from a script: starts MainActivity under Robolectric and replays the
// script's calls, printing each reply and each call the app makes to Dart. Run it as the README says:
//   mvn -q test -Dtest=DartSide -Dscript=examples/xmpp.calls
// A line of the script is one of:
//   <channel> <method> [json arguments]     a method call from Dart
//   wait <ms>                               lets that much time pass, running the main looper
//   listen <channel> / cancel <channel>     Dart listens to an event channel, or stops
//   view <viewType> <id> [json arguments]   Dart embeds a platform view; prints its views and texts
//   click <id> <view id name>               taps the view R.id.<name> inside platform view <id>
//   detach                                  the activity goes away from the plugins
//   rotate                                  a config change: a new activity, the engine kept (as when cached)
//   setup <class> [text]                    runs an examples/ class (a Runnable made with the activity and the
//                                           text, if its constructor takes them) that plays the device's part
// In a line, $<key> stands for the last value of <key> in a map that the app sent to Dart.
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.chatbot.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DartSide {
    @Test
    fun play() {
        val script = File(System.getProperty("script") ?: error("give -Dscript=<file>"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity: Activity = controller.get()
        val engine = controller.get().flutterEngine
        val dart = engine.dartExecutor
        dart.setDartListener { channel, method, arguments ->
            remember(arguments)
            println("app -> dart  $channel $method ${show(arguments)}")
        }
        val views = mutableMapOf<Int, View>()
        for (raw in script.readLines()) {
            var line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            for ((key, value) in seen) line = line.replace("$$key", value)
            println("dart -> app  $line")
            val words = line.split(" ", limit = 3)
            when (words[0]) {
                "wait" -> pass(words[1].toLong())
                "detach" -> engine.plugins.detachFromActivity()
                "rotate" -> {
                    engine.plugins.detachFromActivityForConfigChanges()
                    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
                    engine.plugins.attachToActivity(activity)
                }
                "setup" -> {
                    val constructor = Class.forName(words[1]).constructors.first()
                    val arguments = listOf(activity, words.getOrElse(2) { "" }).take(constructor.parameterCount)
                    (constructor.newInstance(*arguments.toTypedArray()) as Runnable).run()
                }
                "click" -> {
                    val name = words[2]
                    views.getValue(words[1].toInt()).findViewById<View>(activity.resources.getIdentifier(name, "id", activity.packageName))!!.performClick()
                }
                "listen" -> dart.listenFromDart(words[1], null)
                "cancel" -> dart.cancelFromDart(words[1], null)
                "view" -> {
                    val rest = words.getOrElse(2) { "" }.split(" ", limit = 2)
                    val view = engine.platformViewRegistry.createView(activity, words[1], rest[0].toInt(), parse(rest.getOrNull(1)))
                    activity.addContentView(view.view, ViewGroup.LayoutParams(1080, 1920))
                    views[rest[0].toInt()] = view.view
                    pass(100)
                    println("view ${words[1]} ${rest[0]}: ${describe(view.view)}")
                }
                else -> dart.invokeFromDart(words[0], words[1], parse(words.getOrNull(2)), Reply(line))
            }
            pass(0)
        }
        controller.pause().stop().destroy()
    }

    private inner class Reply(val call: String) : MethodChannel.Result {
        override fun success(result: Any?) = println("reply        ${show(result)}    <- $call")
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("reply error  $errorCode ${show(errorMessage)} ${show(errorDetails)}    <- $call")
        override fun notImplemented() = println("reply        notImplemented    <- $call")
    }

    /** Lets real time pass, and the main looper's clock with it, running what the app posts there. */
    private fun pass(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + millis
        do {
            looper.idle()
            if (millis > 0) {
                Thread.sleep(10)
                looper.idleFor(Duration.ofMillis(10))
            }
        } while (System.currentTimeMillis() < end)
    }

    private val seen = mutableMapOf<String, String>()

    private fun remember(value: Any?) {
        if (value is Map<*, *>) value.forEach { (key, item) ->
            if (item is Map<*, *>) remember(item) else if (item != null && item !is Collection<*>) seen[key.toString()] = item.toString()
        }
    }

    private fun parse(json: String?): Any? = json?.let { plain(JSONTokener(it).nextValue()) }

    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }

    private fun show(value: Any?): String = when (value) {
        null -> "null"
        is String -> "\"" + value.replace("\"", "\\\"") + "\""
        is ByteArray -> "<${value.size} bytes>"
        is Map<*, *> -> value.entries.joinToString(", ", "{", "}") { "${show(it.key)}: ${show(it.value)}" }
        is Collection<*> -> value.joinToString(", ", "[", "]") { show(it) }
        else -> value.toString()
    }

    private fun describe(view: View): String = when {
        view is TextView -> "${view.javaClass.simpleName}(${show(view.text.toString())})"
        view is ViewGroup && view.childCount > 0 ->
            (0 until view.childCount).joinToString(", ", "${view.javaClass.simpleName}[", "]") { describe(view.getChildAt(it)) }
        else -> view.javaClass.simpleName
    }
}
