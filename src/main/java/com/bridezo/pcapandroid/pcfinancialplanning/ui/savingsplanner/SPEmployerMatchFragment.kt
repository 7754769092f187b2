/*
 * Asks whether the user's employer matches savings contributions. It offers yes, no and no-match
 * buttons, built in code over a centered progress bar. onCreate reads the padding sizes and the
 * wizard type that setupUI later needs. A click shows the loader and sends the choice through
 * SavingsPlannerManager. When the listener reports back, the loader is hidden and either the next
 * wizard screen is pushed onto the TimeoutToolbarActivity or a dialog shows the error message.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.navigation.FPNavigator
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SPWizardType

class SPEmployerMatchFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created in setupUI and used by displayLoader, so displayLoader must not run before
     * onCreateView.
     */
    private lateinit var fLoadingView: PCProgressBar
    private lateinit var mWizardType: SPWizardType
    /**
     * Filled in onCreate: mOuterPadding separates the first button from the subtitle,
     * mInnerPadding spaces the two buttons below it, and mSmallPadding pads the subtitle's sides.
     */
    private var mInnerPadding = 0
    private var mOuterPadding = 0
    private var mSmallPadding = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(TextFormatter.resolveStringRes(ResourceIds.savings_planner_empolyer_match_title))

        mSmallPadding = Dimens.getBaseUnit(requireContext())
        mInnerPadding = ViewHelper.getPaddingSize(context)
        mOuterPadding = ViewHelper.getSpacing(context)
        // The wizard type arrives as its constant name under the enum's simple class name. A
        // missing string falls back to PERSONAL_SAVINGS_STRATEGY, while a string that names no
        // constant makes valueOf throw.
        val wizardTypeStr = arguments?.getString(SPWizardType::class.java.simpleName)
        mWizardType = wizardTypeStr?.let{ SPWizardType.valueOf(it)} ?: SPWizardType.PERSONAL_SAVINGS_STRATEGY
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return setupUI()
    }

    override fun sendMixpanelEvent() {
        // Reports this screen as the Employer Match step of whichever wizard opened it.
        FPNavigator.trackWizardEvent(context, mWizardType, "Employer Match", null)
    }

    private fun setupUI(): View {
        val masterLayout = FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val fLayout = LinearLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        masterLayout.addView(fLayout)

        fLoadingView = PCProgressBar(requireContext()).apply {
            // 150 by 150 raw pixels, since layout params take pixel sizes; it starts with
            // animate(false), the same call displayLoader(false) makes.
            layoutParams = FrameLayout.LayoutParams(150, 150).apply {
                gravity = Gravity.CENTER
            }
            animate(false)
        }
        masterLayout.addView(fLoadingView)

        val subtitle = DefaultTextView(context).apply {
            val paddingSize = ViewHelper.getPaddingSize(context)
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = TextFormatter.getString(ResourceIds.savings_planner_empolyer_match_header)
            TextStyles.styleSecondaryCaption(this)
            setPadding(mSmallPadding, paddingSize, mSmallPadding, 0)
        }
        fLayout.addView(subtitle)

        val buttonYes = ButtonUtils.createTypedButton(context, TextFormatter.resolveStringRes(ResourceIds.yes), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true).apply {
            // The button's width and height are copied into LinearLayout params so a top margin
            // can be set; the yes button gets the larger outer spacing below the subtitle.
            layoutParams = LinearLayout.LayoutParams(layoutParams.width, layoutParams.height).apply {
                topMargin = mOuterPadding
            }
            // All three buttons share this fragment as listener, and onClick tells them apart only
            // by their text.
            setOnClickListener(this@SPEmployerMatchFragment)
        }
        fLayout.addView(buttonYes)

        val buttonNo = ButtonUtils.createTypedButton(context, TextFormatter.resolveStringRes(ResourceIds.no), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true).apply {
            layoutParams = LinearLayout.LayoutParams(layoutParams.width, layoutParams.height).apply {
                topMargin = mInnerPadding
            }
            setOnClickListener(this@SPEmployerMatchFragment)
        }
        fLayout.addView(buttonNo)

        val buttonNoMatch = ButtonUtils.createTypedButton(context, TextFormatter.resolveStringRes(ResourceIds.savings_planner_no_match_button), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true).apply {
            layoutParams = LinearLayout.LayoutParams(layoutParams.width, layoutParams.height).apply {
                topMargin = mInnerPadding
            }
            setOnClickListener(this@SPEmployerMatchFragment)
        }
        fLayout.addView(buttonNoMatch)

        return masterLayout
    }

    override fun onClick(view: View) {
        // The loader goes up and the UI is disabled before the request; every callback below turns
        // it off again before doing anything else.
        displayLoader(true)
        // The branch is chosen by comparing the clicked label to the localized yes and no strings,
        // so any other button, here the no-match one, takes the last branch.
        if ((view as Button).text == TextFormatter.getString(ResourceIds.yes)) {
            // Yes sends true with null. On success, the main person's id is written into this
            // fragment's own arguments bundle, or into a new one if there is none, and the detail
            // screen is pushed with it.
            SavingsPlannerManager.getInstance().updateSponsorMatchSelection(true, null, object : RemoteCallListener {
                override fun onRemoteCallComplete(result: Any?) {
                    displayLoader(false)
                    val args = arguments ?: Bundle()
                    args.putLong("personId", PersonManager.getInstance().mainPersonId.toLong())
                    (activity as? TimeoutToolbarActivity)?.addFragment(SPEmployerMatchDetailFragment(), args)
                }

                override fun onRemoteCallError(code: Int, message: String?, errors: MutableList<out PCError>) {
                    displayLoader(false)
                    // Any failure is shown through the sign-out dialog with the returned message.
                    DialogHelper.showSignOutDialog(activity, message, false)
                }
            })
        } else if (((view as Button)).text == TextFormatter.getString(ResourceIds.no)) {
            // Same flow as yes, but sends false; it still leads to the detail screen.
            SavingsPlannerManager.getInstance().updateSponsorMatchSelection(false, null, object : RemoteCallListener {
                override fun onRemoteCallComplete(result: Any?) {
                    displayLoader(false)
                    val args = arguments ?: Bundle()
                    args.putLong("personId", PersonManager.getInstance().mainPersonId.toLong())
                    (activity as? TimeoutToolbarActivity)?.addFragment(SPEmployerMatchDetailFragment(), args)
                }

                override fun onRemoteCallError(code: Int, message: String?, errors: MutableList<out PCError>) {
                    displayLoader(false)
                    DialogHelper.showSignOutDialog(activity, message, false)
                }
            })
        } else {
            // No match sends true and false and skips the detail screen. A DEBT_MANAGEMENT_REVIEW
            // wizard continues to budgeting and every other type to target spending, each with the
            // unchanged arguments.
            SavingsPlannerManager.getInstance()
                .updateSponsorMatchSelection(true, false, object : RemoteCallListener {
                    override fun onRemoteCallComplete(result: Any?) {
                        displayLoader(false)
                        if (mWizardType === SPWizardType.DEBT_MANAGEMENT_REVIEW) {
                            (activity as? TimeoutToolbarActivity)?.addFragment(SPDebtManagementBudgetingFragment(), arguments)
                        } else {
                            (activity as? TimeoutToolbarActivity)?.addFragment(SPTargetSpendingFragment(), arguments)
                        }
                    }

                    override fun onRemoteCallError(code: Int, message: String?, errors: MutableList<out PCError>) {
                        displayLoader(false)
                        DialogHelper.showSignOutDialog(activity, message, false)
                    }
                })
        }

    }

    /**
     * Starts or stops the progress animation and sets the rest of the UI to the opposite state, so
     * true disables the buttons.
     */
    fun displayLoader(show: Boolean) {
        fLoadingView.animate(show)
        setUIElementsEnabled(!show)
    }
}
