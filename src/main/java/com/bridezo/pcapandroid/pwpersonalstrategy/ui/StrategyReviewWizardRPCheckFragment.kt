/*
 * Builds one step of the strategy review wizard entirely in code: a title, an explanation, an
 * optional success-rate alert, a list of goal cards and confirm/deny buttons, all inside a scroll
 * view. Taps on confirm, deny or a card's edit icon are passed to the view model rather than
 * handled here. The fragment observes the view model's editingGoalLiveData and opens the matching
 * editor activity for the goal it receives. When an editor returns a saved result, the fragment
 * asks the view model to save the profile. updateUI copies the view model's alert text and goal
 * list into the adapter, which binds each goal to a bordered card holding a goal row and its alert
 * label.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AnalyticsTracker
import app.core.AppContext
import app.core.DeviceUtils
import app.core.DrawableHelper
import app.core.ViewUtils2
import app.helpers.BrandingHelper
import app.helpers.ButtonUtils
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.helpers.ResourceIds
import app.resources2.DimenIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultRecyclerViewAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailActivity
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailType
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditPromptsActivity
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditPromptsActivityDialog
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditType
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastGoalListItem

class StrategyReviewWizardRPCheckFragment : StrategyReviewWizardBaseFragment() {
    /**
     * Lazy because requireContext() throws before the fragment is attached; it is first read
     * inside createContentView, when a context exists.
     */
    private val mPadding by lazy { Dimens.getBaseUnit(requireContext()) }
    /**
     * Cast of the base class's viewModel; it holds only because createViewModel below returns this
     * type, and any other type would throw ClassCastException on first access.
     */
    private val mRPCheckViewModel: StrategyReviewWizardRPCheckViewModel
        get() {
            return viewModel as StrategyReviewWizardRPCheckViewModel
        }

    private lateinit var mScrollView: NestedScrollView
    private lateinit var mContainerView: LinearLayout
    private lateinit var mExplanationView: DefaultTextView
    private lateinit var mSuccessRateAlertView: PCAlertLabel
    private lateinit var mTitleView: DefaultTextView
    private lateinit var mButtonContainer: LinearLayout
    private lateinit var mGoalRecyclerViewAdapter: RPCheckGoalRecyclerViewAdapter
    private lateinit var mGoalRecyclerView: RecyclerView
    private lateinit var mConfirmButtonView : Button
    private lateinit var mDenyButtonView: Button

    /**
     * Scoped to this fragment, so the same instance is returned while the fragment lives.
     */
    override fun createViewModel(): StrategyReviewWizardBaseViewModel {
        return ViewModelProvider(this).get(StrategyReviewWizardRPCheckViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        var v = super.onCreateView(inflater, container, savedInstanceState)
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and
        // registered again when it is recreated.
        mRPCheckViewModel.editingGoalLiveData.observe(viewLifecycleOwner) { goal ->
            onEditingGoalChanged(goal)
        }
        return v
    }

    /**
     * A null goal means no edit is pending, so nothing is launched.
     */
    fun onEditingGoalChanged(goal: MyLifeGoal?) {
        if (goal == null) {
            return
        }
        // Clears the pending request before any activity starts, so each request is handled once
        // here.
        mRPCheckViewModel.clearEditingGoal()
        // Education goals open the education detail screen. Version "2" passes false as the last
        // flag and every other version passes true. Both use GOAL_OVERVIEW's ordinal as the
        // request code.
        if(MyLifeGoal.isEducationGoal(goal.goalCategoryKey)){
            if(goal.additionalAttributes.version == "2"){
                startActivityForResult(EducationGoalDetailActivity.startGoalEdit(requireActivity(), goal.goalKey, false, false), EducationGoalDetailType.GOAL_OVERVIEW.ordinal)
            }else{
                startActivityForResult(EducationGoalDetailActivity.startGoalEdit(requireActivity(), goal.goalKey, false, true), EducationGoalDetailType.GOAL_OVERVIEW.ordinal)
            }
        }else{
            var intent : Intent
            // Tablets get the dialog-styled editor activity and phones get the full-screen one.
            // Both receive the same extras.
            if(DeviceUtils.isTablet(requireActivity())){
                intent = Intent(requireActivity(), ForecastEditPromptsActivityDialog::class.java)
            } else {
                intent = Intent(requireActivity(), ForecastEditPromptsActivity::class.java)
            }
            val type = ForecastEditType.EDIT_GOAL
            // The edit type is stored under the enum's simple class name as an ordinal Int, and
            // the same ordinal is the request code, which is never NONE's ordinal.
            intent.putExtra(ForecastEditType::class.java.simpleName, type.ordinal)
            intent.putExtra("goalKey", goal.goalKey)
            intent.putExtra("disablePreview", true)
            startActivityForResult(intent, type.ordinal)
        }
    }

    /**
     * Children are added in display order: title, explanation, alert, goal list, buttons and
     * footer. The padded column sits in a NestedScrollView so the whole page scrolls when it is
     * taller than the screen.
     */
    override fun createContentView(): android.view.View {
        mTitleView = DefaultTextView(requireActivity())
        TextStyles.styleTitleBoldSecondary(mTitleView)
        mTitleView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mTitleView.setText(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_rp_check_msg_title))

        mExplanationView = DefaultTextView(requireActivity())
        TextStyles.styleSecondaryCaption(mExplanationView)
        mExplanationView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mExplanationView.setPadding(0, mPadding, 0, 0)
        mExplanationView.setText(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_rp_check_msg))

        mSuccessRateAlertView = PCAlertLabel(requireActivity())
        mSuccessRateAlertView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mSuccessRateAlertView.setPadding(0, mPadding, 0, 0)

        mGoalRecyclerViewAdapter = RPCheckGoalRecyclerViewAdapter()
        // Edit taps go only to the view model. The editor is opened later from
        // onEditingGoalChanged.
        mGoalRecyclerViewAdapter.editButtonClickListener = {
            goal -> mRPCheckViewModel.onClickEditGoal(goal)
        }

        mGoalRecyclerView = RecyclerView(requireActivity())
        mGoalRecyclerView.adapter = mGoalRecyclerViewAdapter
        mGoalRecyclerView.layoutManager = LinearLayoutManager(mGoalRecyclerView.context)
        mGoalRecyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mGoalRecyclerView.setPadding(0, mPadding*2, 0, 0)

        mConfirmButtonView = ButtonUtils.createStyledButton(requireActivity(),
            TextFormatter.resolveStringRes(StringResourceIds.strategy_review_rp_check_btn_confirm_title),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true)
        mConfirmButtonView.setOnClickListener {
            mRPCheckViewModel.onClickConfirm()
        }

        mDenyButtonView = ButtonUtils.createStyledButton(requireActivity(),
            TextFormatter.resolveStringRes(StringResourceIds.strategy_review_rp_check_btn_deny_title),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true)
        // Wraps the params produced by createStyledButton in LinearLayout params so a top margin
        // can separate deny from confirm. This needs those params to be non-null.
        val denyLayoutParams = LinearLayout.LayoutParams(mDenyButtonView.layoutParams)
        denyLayoutParams.topMargin = ViewHelper.getPaddingSize(requireActivity())
        mDenyButtonView.layoutParams = denyLayoutParams
        mDenyButtonView.setOnClickListener {
            mRPCheckViewModel.onClickDeny()
        }

        mButtonContainer = LinearLayout(requireActivity())
        mButtonContainer.orientation = LinearLayout.VERTICAL
        mButtonContainer.gravity = Gravity.CENTER_HORIZONTAL
        mButtonContainer.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mButtonContainer.setPadding(0, ViewHelper.getSpacing(requireActivity()),0, 0)
        mButtonContainer.addView(mConfirmButtonView)
        mButtonContainer.addView(mDenyButtonView)

        var footerTextView = DefaultTextView(requireActivity())
        TextStyles.styleSubtitleAccent(footerTextView)
        footerTextView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        footerTextView.setPadding(0, ViewHelper.getPaddingSize(footerTextView.context), 0, 0)
        footerTextView.setText(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_rp_check_btn_footer))

        mContainerView = LinearLayout(requireActivity())
        mContainerView.orientation = LinearLayout.VERTICAL
        mContainerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mContainerView.setPadding(mPadding,mPadding,mPadding,mPadding)
        mContainerView.addView(mTitleView)
        mContainerView.addView(mExplanationView)
        mContainerView.addView(mSuccessRateAlertView)
        mContainerView.addView(mGoalRecyclerView)
        mContainerView.addView(mButtonContainer)
        mContainerView.addView(footerTextView)

        mScrollView = NestedScrollView(requireActivity())
        mScrollView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mScrollView.addView(mContainerView)

        return mScrollView
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the title comes back after an editor activity closes.
        setTitle(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_rp_check_title))
    }

    /**
     * A null alert hides the label and removes its space (GONE). Any text shows it. The goal list
     * is then fully rebound; spouseBirthYear is passed as the adapter's spouseAge argument.
     */
    override fun updateUI() {
        val successRateAlert = mRPCheckViewModel.successRateAlert
        if (successRateAlert != null) {
            mSuccessRateAlertView.textView.text = successRateAlert
            mSuccessRateAlertView.visibility = android.view.View.VISIBLE
        } else {
            mSuccessRateAlertView.visibility = android.view.View.GONE
        }
        mGoalRecyclerViewAdapter.notifyGoalsChanged(mRPCheckViewModel.goals, mRPCheckViewModel.name, mRPCheckViewModel.spouseBirthYear, mRPCheckViewModel.spouseName)
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireContext(), "Retirement Plan Check", "Strategy Review Wizard", null)
    }

    /**
     * Cancelled or failed results are ignored. An OK result only triggers a save when the request
     * code is not NONE's ordinal and the returned intent carries SAVE=true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode != ForecastEditType.NONE.ordinal && data != null && data.getBooleanExtra("SAVE", false)) {
            // Flags missing from the intent default to false. For example, SAVE=true with only
            // GOAL_REMOVED=true calls saveMyLifeProfile(false, true, false).
            val hasUpdatedProfile = data.getBooleanExtra("PERSON_UPDATED", false)
            val hasRemovedGoal = data.getBooleanExtra("GOAL_REMOVED", false)
            val hasUpdatedGoal = data.getBooleanExtra("GOAL_UPDATED", false)
            AnalyticsTracker.trackSaveAsPlanClick(requireActivity())
            mRPCheckViewModel.saveMyLifeProfile(hasUpdatedProfile, hasRemovedGoal, hasUpdatedGoal)
        }
    }

    /**
     * Horizontal label: a light-gray vertical bar, chicklet_width wide and as tall as the row,
     * followed by the text.
     */
    class PCAlertLabel internal constructor(context: Context) : LinearLayout(context) {
        private val mChickletWidth by lazy { resources.getDimensionPixelSize(DimenIds.chicklet_width) }
        private val mChickletView : View by lazy { View(context).apply {
            layoutParams = ViewGroup.LayoutParams(mChickletWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(ThemeColors.getLightGray())
        } }
        val textView : DefaultTextView by lazy { DefaultTextView(context).apply {
            TextStyles.styleSubtitleAccent(this)
            setTextColor(ThemeColors.getHeaderTint())
            // The text's left padding equals the bar width, so the gap between bar and text is as
            // wide as the bar.
            setPadding(mChickletWidth, 0, 0, 0)
        } }

        /**
         * The lazy views are created here, the first time they are read, with the bar added before
         * the text so it sits on the left.
         */
        init {
            orientation = HORIZONTAL
            addView(mChickletView)
            addView(textView)
        }
    }

    /**
     * Holds the goal list plus the person and spouse details that every row needs for binding.
     * Uses one view type.
     */
    class RPCheckGoalRecyclerViewAdapter() : DefaultRecyclerViewAdapter() {
        /**
         * Set in onCreateViewHolder and read in onBindViewHolder; binding always follows the
         * creation of at least one holder, so it is set by then.
         */
        lateinit var mContext: Context
        private var mGoals : List<MyLifeGoal> = emptyList()
        private var mName: String? = null
        /**
         * -1 until notifyGoalsChanged supplies a real value.
         */
        private var mSpouseAge = -1
        private var mSpouseName : String = ""
        var editButtonClickListener: ((MyLifeGoal) -> Unit)? = null

        override fun getItemCount(): Int {
            return mGoals.count()
        }

        /**
         * Stores the given list reference instead of a copy, then rebinds every row.
         */
        fun notifyGoalsChanged(goals: List<MyLifeGoal>, name: String?, spouseAge: Int, spouseName: String) {
            mGoals = goals
            mName = name
            mSpouseAge = spouseAge
            mSpouseName = spouseName
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            mContext = parent.context
            val view = RPCheckGoalAlertListItem(parent.context)
            return RPCheckGoalViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Read on every bind from the context captured at holder creation.
            val paddingSize = Dimens.getBaseUnit(mContext)
            if (holder is RPCheckGoalViewHolder) {
                val goal = mGoals[position]
                val itemView = holder.goalItemView
                // Only rows after the first get a top margin, so spacing appears between cards and
                // not above the first. With a base unit of 8px, positions 1, 2, … each get 8px.
                itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = if(position > 0){ paddingSize } else { 0 }
                }
                itemView.setData(goal, mName, mSpouseAge, mSpouseName)
                // Reassigned on every bind, so a recycled holder calls back with the goal it now
                // shows and not the one it showed before.
                itemView.goalListItemView.setEditButtonClickListener {
                    editButtonClickListener?.invoke(goal)
                }
            }
        }
    }

    class RPCheckGoalViewHolder internal constructor(val goalItemView: RPCheckGoalAlertListItem) : RecyclerView.ViewHolder(goalItemView)

    /**
     * Goal card: the goal row sits above an alert label, and the card has a 1dp gray border.
     */
    class RPCheckGoalAlertListItem(context: Context) : LinearLayout(context) {
        private val mPadding = Dimens.getBaseUnit(context)
        private val mAlertTextView: PCAlertLabel
        val goalListItemView: RPCheckGoalListItem

        init {
            orientation = LinearLayout.VERTICAL
            background = RPCheckGoalBackgroundDrawable()
            goalListItemView = RPCheckGoalListItem(context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
            mAlertTextView = PCAlertLabel(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(mPadding, 0, mPadding, mPadding)
            }
            addView(goalListItemView)
            addView(mAlertTextView)
        }

        fun setData(goal: MyLifeGoal, name: String?, spouseAge: Int, spouseName: String?) {
            goalListItemView.setData(goal, name, spouseAge, spouseName)
            // A goal with null additionalAttributes is treated as having no alerts.
            val alertList: MutableList<String>? = if(goal.additionalAttributes != null) {
                goal.additionalAttributes.getAlertListFromJsonString()
            } else {
                null
            }
            val hasAlerts = alertList != null && alertList.isNotEmpty()
            if (hasAlerts) {
                // Parses the JSON again and joins the entries with joinToString's default ", ", so
                // ["A", "B"] shows as "A, B".
                mAlertTextView.textView.text = (goal.additionalAttributes.getAlertListFromJsonString()).joinToString()
                mAlertTextView.visibility = View.VISIBLE
            } else {
                mAlertTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Draws only a stroked rectangular border; the fill is never painted because the style is
     * forced to STROKE.
     */
    class RPCheckGoalBackgroundDrawable : ShapeDrawable(RectShape()) {
        /**
         * Converted from 1dp using the application context, so the width follows the device
         * density.
         */
        private val mStrokeWidth = ViewUtils2.dpToPxInt(AppContext.getAppContext(), 1).toFloat()
        // Inset by half the stroke so the border is drawn inside the bounds
        private val mStrokeOffset = mStrokeWidth / 2
        private val mColor = ColorPalette.colorGrayPrimary

        override fun draw(canvas: Canvas) {
            paint.style = Paint.Style.STROKE
            // With bounds 0..100 and a 3px stroke, the rectangle runs from 1.5 to 98.5, so the
            // outer edge of the stroke meets the bounds.
            DrawableHelper.drawStrokeRect(canvas, RectF(bounds.left + mStrokeOffset,
                    bounds.top + mStrokeOffset,
                    bounds.right - mStrokeOffset,
                    bounds.bottom - mStrokeOffset),
                    paint,
                    mColor,
                    mStrokeWidth)
        }
    }

    /**
     * Goal row adapted for this screen. The amount and right subtitle are hidden, and their text
     * is moved into the left subtitle. An edit icon is added beside the title.
     */
    class RPCheckGoalListItem(context: Context) : ForecastGoalListItem(context) {
        private val mEditButton: ImageView

        init {
            mEditButton = ImageView(context).apply {
                    setBackgroundColor(Color.TRANSPARENT)
                    // The edit icon is tinted with the value of BrandingHelper.getLogoRes().
                    setImageDrawable(DrawableHelper.applyTint(ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.ic_action_edit)), BrandingHelper.getLogoRes()))
                    scaleType = ImageView.ScaleType.CENTER
                    // Placed to the right of the title through a RelativeLayout rule, which uses
                    // the title label's id.
                    layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.RIGHT_OF, titleLabel.id) }
                }
            // Hidden labels still get their text from super.setData; setData below reads that
            // text.
            amountLabel.visibility = View.GONE
            subtitleRightLabel.visibility = View.GONE
            addView(mEditButton)
        }

        override fun setData(goal: MyLifeGoal?, name: String?, spouseAge: Int, spouseName: String?) {
            super.setData(goal, name, spouseAge, spouseName)
            // Combines the labels after the base class has filled them. For example, left "Age
            // 65", amount "$500" and right "monthly" become "Age 65 | $500 monthly". An empty
            // label still adds its separator.
            val goalAttributesString = StringBuilder(subtitleLeftLabel.text)
            goalAttributesString.append(" | ").append(amountLabel.text).append(" ").append(subtitleRightLabel.text)
            subtitleLeftLabel.text = goalAttributesString.toString()
        }

        /**
         * Replaces any earlier listener, so only the latest bind's callback fires.
         */
        fun setEditButtonClickListener(editButtonClickListener: View.OnClickListener) {
            mEditButton.setOnClickListener(editButtonClickListener)
        }
    }
}
