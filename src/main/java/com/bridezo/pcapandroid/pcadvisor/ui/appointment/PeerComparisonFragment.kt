/*
 * Shows a peer comparison chart in the top half of the screen, with a description and a continue
 * button in the bottom half. onCreateView first takes the activity-scoped controller viewmodel,
 * then builds the UI from the fragment's own PeerComparisonViewModel. The up arrow is hidden while
 * this screen is shown. Continue turns the arrow back on and asks the controller to switch
 * screens. Back-press hooks are answered with true, and their handlers are empty.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.resources.ResourceIds

class PeerComparisonFragment : BaseFragment(), FragmentNavigationInterceptor {

    val viewmodel: PeerComparisonViewModel by viewModels()
    lateinit var controllerViewmodel: AppointmentControllerViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // This viewmodel is scoped to the activity, so other fragments of the same activity share
        // it. It must be set before setupUI, because the button's click listener uses it.
        controllerViewmodel = requireActivity().run {
            ViewModelProvider(this).get(AppointmentControllerViewModel::class.java)
        }
        
        setupUI()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // The arrow is hidden again on every resume, so coming back here undoes what the continue
        // button turned on.
        setHomeIcon(false)
    }

    fun setHomeIcon(visible: Boolean) {
        (activity as? BaseToolbarActivity)?.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(visible)
        }
    }

    fun setupUI() {
        val ctxt = requireContext()
        val unit = Dimens.getBaseUnit(ctxt)
        setTitle(TextFormatter.resolveStringRes(ResourceIds.peer_comparison))
        
        val chart = PeerComparisonChart(requireContext())
        val description = DefaultTextView(requireContext())
        
        val nextbtn = ButtonUtils.createButton(
            requireContext(),
            TextFormatter.resolveStringRes(ResourceIds.btn_continue),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true
        )
        
        ButtonUtils.applyMarginsDefault(nextbtn, true)
        
        nextbtn.setOnClickListener {
            // The arrow is turned on before switching screens, so the next screen shows it.
            setHomeIcon(true)
            // The controller is told which screen to show by the resolved text of
            // schedule_appointment, not by an id.
            controllerViewmodel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.schedule_appointment))
        }
        
        val texts = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, unit, 0, 0)
            addView(description, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(nextbtn)
        }

        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(unit, unit, unit, unit)
            // Both children have height 0 and weight 1, so the chart and the text block split the
            // height evenly.
            addView(chart, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(texts, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            // This relies on rootView, which this method adds to, having been set up by
            // super.onCreateView in onCreateView.
            this@PeerComparisonFragment.rootView.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        
        // Reading series here builds it lazily on first use. netBucket and ageBucket are
        // recomputed on every read.
        chart.setData(
            viewmodel.series,
            viewmodel.netBucket,
            viewmodel.ageBucket
        )

        description.text = viewmodel.description

    }

    override fun shouldInterceptSetTitle(): Boolean {
        return false
    }

    override fun isRoot(): Boolean {
        return true
    }

    /**
     * Both answers are true, and interceptBackPress and bypassBackPress below are empty, so this
     * fragment takes no action of its own when back is pressed.
     */
    override fun shouldInterceptBackPress(): Boolean {
        return true
    }

    override fun willInterceptFollowingBackPress(): Boolean {
        return true
    }

    override fun interceptBackPress() {
        // Left blank
    }

    override fun bypassBackPress() {
        // Left blank
    }
}
