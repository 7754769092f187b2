/*
 * Opens the date-range prompt. It records a button tap, fetches the prompt for the given range
 * type, and broadcasts it in an intent for whatever receiver displays context prompts. When the
 * activity is a TimeoutToolbarActivity, a delegate is registered first. That delegate makes the
 * resulting dialog refresh the options menu and close itself.
 */
package app.helpers

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.analytics2.EventTracker
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptDialogFragment
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager

object ContextPromptLauncher {
    @JvmStatic
    fun showDateRangeContextPrompt(activity: FragmentActivity, dateRangeType: DateRangeType) {
        EventTracker.getInstance().trackButtonSelect("accounts_calendar", null)
        // The prompt comes from the shared DateRangeSelectionManager. Activities of any other type
        // get no delegate registered.
        val dateRangePrompt = DateRangeSelectionManager.getInstance().getDateRangeContextPromptForType(dateRangeType)
        (activity as? TimeoutToolbarActivity)?.setContextPromptDelegate { dialogFragment, contextPrompt, contextPromptResponseType ->
            dismissContextPrompt(activity, dialogFragment, contextPrompt, contextPromptResponseType)
        }
        // The prompt travels in the intent keyed by the ContextPrompt class's simple name. The
        // extra flag allows the prompt to be dismissed by tapping outside it.
        val i = Intent("CONTEXT_PROMPT_NOTIFICATION")
        i.putExtra(ContextPrompt::class.java.simpleName, dateRangePrompt)
        i.putExtra("CONTEXT_PROMPT_TAP_OUTSIDE_DISMISS", true)
        BroadcastManager.broadcastIntent(i)
    }

    /**
     * The prompt and response type are ignored. Every response refreshes the options menu and then
     * closes the dialog.
     */
    private fun dismissContextPrompt(activity: FragmentActivity, dialogFragment: ContextPromptDialogFragment,
                                     contextPrompt: ContextPrompt, contextPromptResponseType: Int) {
        activity.invalidateOptionsMenu()
        dialogFragment.dismiss()
    }
}
