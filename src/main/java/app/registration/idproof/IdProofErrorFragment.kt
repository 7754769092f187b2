/*
 * Shows a static identity-proof error screen: a labeled title and description, then centered
 * support phone text with tappable number links. The content sits inside a full-height scroll view
 * on a tinted root view. The toolbar home item and the back key both finish the hosting activity
 * instead of navigating within it.
 */
package app.registration.idproof

import android.os.Bundle
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor
import com.talrador.pwuser.ots.ui.IdProofFoundState

class IdProofErrorFragment : BaseFragment(), FragmentNavigationInterceptor {

    private val viewModel: IdProofFoundState by activityViewModels()

    fun createErrorView(): View {
        val container = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(
                LayoutBuilder.createLabeledBlock(
                    requireContext(),
                    TextFormatter.getResourceString(StringResources.ots_id_proof_error_title),
                    TextFormatter.getResourceString(StringResources.ots_id_proof_error_description)
                )
            )
            val phoneText = DefaultTextView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                gravity = Gravity.CENTER_HORIZONTAL
                TextStyles.styleSmallPrimary(this)
                text = TextFormatter.getResourceString(StringResources.ots_id_proof_error_phone)
                // Runs after the text is set, because Linkify works on the current text; assigning
                // text afterwards would drop the phone links.
                Linkify.addLinks(this, Linkify.PHONE_NUMBERS)
            }
            addView(phoneText)
        }
        return container
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Called for the base class's setup only. Its returned view is discarded, and rootView is
        // filled and returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        val scrollView = NestedScrollView(requireContext()).apply {
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            // Fill viewport stretches the error content to at least the screen height.
            isFillViewport = true
            addView(createErrorView())
        }

        return rootView.apply {
            setBackgroundColor(ThemeColors.getSubtleTint())
            addView(scrollView)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item returns true, so any menu selection is consumed here even though only home
        // acts.
        when(item.itemId) {
            android.R.id.home -> { requireActivity().finish() }
        }

        return true
    }

    override fun bypassBackPress() {}

    override fun interceptBackPress() {
        requireActivity().finish()
    }

    /**
     * Returning true asks the interceptor contract to handle back presses here, where
     * interceptBackPress finishes the activity.
     */
    override fun shouldInterceptBackPress() = true
    override fun shouldInterceptSetTitle() = false
    override fun isRoot() = false
    override fun willInterceptFollowingBackPress() = false
}
