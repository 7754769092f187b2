/*
 * Builds the screen for a user whose login already exists. A title and description block is pinned
 * to the top and a continue button to the bottom, over a subtle tint. The button tells the shared
 * IdProofFoundState to push OTS_COMPLETE. Because the state comes from activityViewModels, inside
 * PWOTSActivity it is the same instance that activity observes, so that push ends the flow there.
 */
package com.talrador.pwuser.ots.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.registration.idproof.LayoutBuilder
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment

class LoginFoundFragment : BaseFragment() {

    /**
     * Scoped to the host activity rather than this fragment, so screen pushes reach the activity's
     * observer.
     */
    private val viewModel by activityViewModels<IdProofFoundState>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The rules added below only take effect if rootView is a RelativeLayout.
        val root = this.rootView
        root.setBackgroundColor(ThemeColors.getSubtleTint())

        val header = LayoutBuilder.createLabeledBlock(requireContext(),
            TextFormatter.getString(StringResources.ots_id_proof_found_title),
            TextFormatter.getString(StringResources.ots_existing_user_description))

        // The header is pinned to the top and the button to the bottom.
        root.addView(header, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        })

        val bottomUi = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL

            addView(
                LayoutBuilder.createButton(
                    requireContext(),
                    StringResources.btn_continue
                ) {
                    // Sends the screen's ordinal, not the enum. PWOTSActivity matches it by
                    // ordinal and then calls complete and finish.
                    viewModel.pushScreen(IdProofFoundState.Screen.OTS_COMPLETE.ordinal, false)
                }
            )
        }
        root.addView(bottomUi, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })

        return root
    }
}
