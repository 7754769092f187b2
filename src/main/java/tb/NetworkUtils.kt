package tb

import android.content.Context
import app.helpers.DemoMode

/**
 * The demo-mode checks of [DemoMode] under the names that the older strategy screens give them
 * (their live copies call DemoMode): a feature is blocked, with a message, while the demo runs.
 */
object NetworkUtils {
    @JvmField
    val connectivity = Connectivity

    @JvmField
    val errorChecker = Connectivity

    /** True when the action may go on, that is when the demo does not block it. */
    @JvmStatic
    fun disconnectedDialog(context: Context): Boolean = !DemoMode.blockIfDemoMode(context)

    object Connectivity {
        @JvmStatic
        fun isConnected(context: Context): Boolean = DemoMode.blockIfDemoMode(context)

        @JvmStatic
        fun isOffline(context: Context): Boolean = DemoMode.blockIfDemoMode(context)

        @JvmStatic
        fun hasNetworkError(context: Context): Boolean = DemoMode.blockIfDemoMode(context)
    }
}
