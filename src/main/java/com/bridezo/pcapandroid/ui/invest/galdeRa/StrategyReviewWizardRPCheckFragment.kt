/*
 * Builds one step of a strategy review wizard that shows a title, an optional success-rate alert,
 * a list of goals with their own alerts, and confirm and deny buttons, all driven by a
 * StrategyReviewWizardRPCheckViewModel. createContentView builds the whole view tree in code, and
 * updateUI copies the view model's alert text and goal list into it. Tapping a goal's edit icon
 * calls the view model's onClickEditGoal. The view model's editingGoalLiveData, observed from
 * onCreateView, feeds onEditingGoalChanged, which opens an edit screen with
 * startActivityForResult. onActivityResult then passes the saved-result flags back to the view
 * model's saveMyLifeProfile.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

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

import cd.AppContextProvider
import app.core.DeviceUtils
import cd.DensityUtils
import cd.DrawableChecks

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.defaults.DefaultRecyclerViewAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailActivity
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailType
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditPromptsActivity
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditPromptsActivityDialog
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditType
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastGoalListItem

import app.analytics2.AnalyticsTracker

import se.y_2

import ub.ButtonFactory
import app.helpers.ColorPalette
import ub.ColorResources
import ub.CurrentDate
import ub.DefaultPaddingProvider
import ub.DimensionUtils
import ub.DrawableResolver
import ub.StringResources
import ub.ViewStyler

class StrategyReviewWizardRPCheckFragment : StrategyReviewWizardBaseFragment() {

    private lateinit var mScrollView: NestedScrollView
    private lateinit var mContainerView: LinearLayout
    private lateinit var mTitleView: DefaultTextView
    private lateinit var mExplanationView: DefaultTextView
    private lateinit var mSuccessRateAlertView: PCAlertLabel
    private lateinit var mGoalRecyclerViewAdapter: RPCheckGoalRecyclerViewAdapter
    /**
     * Lazy because requireContext only works once the fragment is attached, so the value is first
     * read inside createContentView.
     */
    private val mPadding by lazy {
        DefaultPaddingProvider.getPadding(requireContext())
    }
    private lateinit var mGoalRecyclerView: RecyclerView
    private lateinit var mConfirmButtonView: Button
    private lateinit var mDenyButtonView: Button
    private lateinit var mButtonContainer: LinearLayout

    /**
     * Casts the base class's viewModel to this step's type. The cast holds because createViewModel
     * below always creates a StrategyReviewWizardRPCheckViewModel.
     */
    private val mRPCheckViewModel: StrategyReviewWizardRPCheckViewModel
        get() = viewModel as StrategyReviewWizardRPCheckViewModel

    override fun createViewModel(): StrategyReviewWizardBaseViewModel {
        return ViewModelProvider(this).get(StrategyReviewWizardRPCheckViewModel::class.java)
    }

    override fun createContentView(): View {
        mTitleView = DefaultTextView(requireActivity()).apply {
            ViewStyler.applyTitleStyle(this)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = StringResources.getString(R.string.strategy_review_rp_check_msg_title)
        }

        mExplanationView = DefaultTextView(requireActivity()).apply {
            ViewStyler.applyBodyStyle(this)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, mPadding, 0, 0)
            text = StringResources.getString(R.string.strategy_review_rp_check_msg)
        }

        mSuccessRateAlertView = PCAlertLabel(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, mPadding, 0, 0)
        }

        // The adapter only reports which goal was tapped, and the view model decides what editing
        // means.
        mGoalRecyclerViewAdapter = RPCheckGoalRecyclerViewAdapter().apply {
            editButtonClickListener = { goal ->
                mRPCheckViewModel.onClickEditGoal(goal)
            }
        }
        // Double top padding sets the goal list further apart from the alert above it than the
        // text blocks are from each other.
        mGoalRecyclerView = RecyclerView(requireActivity()).apply {
            adapter = mGoalRecyclerViewAdapter
            layoutManager = LinearLayoutManager(context)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, mPadding * 2, 0, 0)
        }

        mConfirmButtonView = ButtonFactory.apply(requireActivity(),
            StringResources.getString(R.string.strategy_review_rp_check_btn_confirm_title),
            ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_POSITIVE,
            true).apply {
            setOnClickListener{
                mRPCheckViewModel.onClickConfirm()
            }
        }

        mDenyButtonView = ButtonFactory.apply(requireActivity(),
            StringResources.getString(R.string.strategy_review_rp_check_btn_deny_title),
            ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_DEFAULT,
            true).apply {
            // Copies the layout params the factory set into LinearLayout params so a top margin
            // can be added, which spaces the deny button below the confirm button.
            val params = LinearLayout.LayoutParams(layoutParams)
            params.topMargin = DimensionUtils.getDefaultMargin(requireActivity())
            layoutParams = params
            setOnClickListener {
                mRPCheckViewModel.onClickDeny()
            }
        }

        mButtonContainer = LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, DimensionUtils.getDefaultPadding(requireActivity()), 0, 0)
            addView(mConfirmButtonView)
            addView(mDenyButtonView)
        }

        val contentFooterTextView = DefaultTextView(requireActivity()).apply {
            ViewStyler.applyFooterStyle(this)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, DimensionUtils.getDefaultMargin(context), 0, 0)
            text = StringResources.getString(R.string.strategy_review_rp_check_btn_footer)
        }

        // The children stack vertically in this order: title, explanation, alert label, goal list,
        // buttons, footer.
        mContainerView = LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(mPadding, mPadding, mPadding, mPadding)
            addView(mTitleView)
            addView(mExplanationView)
            addView(mSuccessRateAlertView)
            addView(mGoalRecyclerView)
            addView(mButtonContainer)
            addView(contentFooterTextView)
        }

        // The scroll view is the only view returned, so the whole column scrolls as one when it is
        // taller than the screen.
        mScrollView = NestedScrollView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(mContainerView)
        }

        return mScrollView
    }

    /**
     * Can be called again after the view model changes, and it redraws the current state each
     * time.
     */
    override fun updateUI() {
        mRPCheckViewModel.run {
            val successRateAlert = successRateAlert
            // A null alert collapses the label with GONE, so it takes no space. Any non-null text,
            // even empty text, shows it.
            if (successRateAlert != null) {
                mSuccessRateAlertView.textView.text = successRateAlert
                mSuccessRateAlertView.visibility = View.VISIBLE
            } else {
                mSuccessRateAlertView.visibility = View.GONE
            }
            // Replaces the whole adapter data set, so every row is rebound even if only one goal
            // changed.
            mGoalRecyclerViewAdapter.notifyGoalsChanged(goals, name, spouseBirthYear, spouseName)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view=super.onCreateView(inflater, container, savedInstanceState)
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed and
        // is added again each time the view is recreated.
        mRPCheckViewModel.editingGoalLiveData.observe(viewLifecycleOwner) { goal ->
            onEditingGoalChanged(goal)
        }
        return view
    }

    private fun onEditingGoalChanged(goal: MyLifeGoal?) {
        // A null goal does nothing. For a non-null goal, the view model's editing goal is cleared
        // before the edit screen starts, so each goal is handled here once per emission.
        val goalExists= goal ?: return
        mRPCheckViewModel.clearEditingGoal()
        val goalKey = goalExists.goalKey
        val resultCode: Int
        val activity = requireActivity()
        // Education goals open the education detail editor. Every other category opens the
        // forecast edit prompts screen.
        val intent = if (MyLifeGoal.isEducationGoal(goalExists.goalCategoryKey)) {
            val version = goalExists.additionalAttributes.version
            // Only the exact string "2" passes false as the fourth startGoalEdit argument. Any
            // other version, null included, passes true. Both branches use the GOAL_OVERVIEW
            // ordinal as the request code.
            if ("2" == version) {
                resultCode = EducationGoalDetailType.GOAL_OVERVIEW.ordinal
                EducationGoalDetailActivity.startGoalEdit(activity, goalKey, false, false)
            } else {
                resultCode = EducationGoalDetailType.GOAL_OVERVIEW.ordinal
                EducationGoalDetailActivity.startGoalEdit(activity, goalKey, false, true)
            }
        } else {
            // Tablets get the dialog-styled activity and phones get the full-screen one. Both
            // receive the same extras.
            val cls = if (DeviceUtils.isTablet(activity)) ForecastEditPromptsActivityDialog::class.java else ForecastEditPromptsActivity::class.java
            resultCode = ForecastEditType.EDIT_GOAL.ordinal
            Intent(activity, cls).apply {
                // The edit type is stored under the enum class's simple name as the EDIT_GOAL
                // ordinal, together with the goal key and a disablePreview flag set to true.
                putExtra(ForecastEditType::class.java.simpleName, ForecastEditType.EDIT_GOAL.ordinal)
                putExtra("goalKey", goalKey)
                putExtra("disablePreview", true)
            }
        }
        // The request code chosen in the branches above comes back as requestCode in
        // onActivityResult.
        startActivityForResult(intent, resultCode)
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEvent(requireContext(), "Retirement Plan Check", "Strategy Review Wizard", null)
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the wizard title is restored after returning from an edit
        // screen.
        setTitle(StringResources.getString(R.string.strategy_review_rp_check_title))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that are not RESULT_OK, that carry a request code equal to the NONE ordinal, or
        // that have no data intent are dropped before any extras are read.
        if (resultCode != Activity.RESULT_OK || requestCode == ForecastEditType.NONE.ordinal || data == null) {
            return
        }

        // The SAVE flag must be true. A missing extra counts as false, so a result without it
        // changes nothing.
        val saved = data.getBooleanExtra("SAVE", false)
        if (!saved) {
            return
        }

        // Each flag also defaults to false when missing, so the view model only hears about the
        // changes the edit screen reports.
        val isPersonDataUpdated = data.getBooleanExtra("PERSON_UPDATED", false)
        val isGoalRemoved = data.getBooleanExtra("GOAL_REMOVED", false)
        val isGoalUpdated = data.getBooleanExtra("GOAL_UPDATED", false)

        AnalyticsTracker.trackSave(requireActivity())
        // The save event is tracked first, and then the view model is asked to persist the profile
        // with the three change flags.
        mRPCheckViewModel.saveMyLifeProfile(isPersonDataUpdated, isGoalRemoved, isGoalUpdated)
    }

    /**
     * Horizontal row made of a solid color strip, the width of the chicklet dimension and the full
     * height of the row, followed by footer-styled text.
     */
    class PCAlertLabel(context: Context) : LinearLayout(context) {
        private val mChickletWidth by lazy {
            resources.getDimensionPixelSize(R.dimen.chicklet_width)
        }

        private val mChickletView by lazy {
            View(context).apply {
                layoutParams = ViewGroup.LayoutParams(mChickletWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundColor(ColorPalette.getChickletColor())
            }
        }

        /**
         * Public so callers can set the message. Its left padding equals the strip width, which
         * puts a gap as wide as the strip between the strip and the text.
         */
        val textView by lazy {
            DefaultTextView(context).apply {
                ViewStyler.applyFooterStyle(this)
                setTextColor(ColorPalette.getTextColor())
                setPadding(mChickletWidth, 0, 0, 0)
            }
        }

        init {
            orientation = HORIZONTAL
            addView(mChickletView)
            addView(textView)
        }
    }

    /**
     * Stacks a goal row over its alert label inside a stroked rectangle background, and forms one
     * list entry.
     */
    class RPCheckGoalAlertListItem(context: Context) : LinearLayout(context) {
        private val mPadding = DefaultPaddingProvider.getPadding(context)
        val goalListItemView = RPCheckGoalListItem(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        private val mAlertTextView = PCAlertLabel(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(mPadding, 0, mPadding, mPadding)
        }

        init {
            orientation = VERTICAL
            background = RPCheckGoalBackgroundDrawable()
            addView(goalListItemView)
            addView(mAlertTextView)
        }

        /**
         * Fills the goal row first, then shows the alert label only when the goal has a non-empty
         * alert list.
         */
        fun setData(goal: MyLifeGoal, name: String?, spouseBirthYear: Int, spouseName: String?) {
            goalListItemView.setData(goal,name, spouseBirthYear, spouseName)
            val alertList = goal.additionalAttributes?.alertListFromJsonString
            // A missing additionalAttributes, a null list and an empty list all hide the label the
            // same way.
            if (alertList == null || alertList.isEmpty()) {
                mAlertTextView.visibility = View.GONE
            } else {
                mAlertTextView.textView.text = y_2.R(alertList)
                mAlertTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A goal row that hides the amount and right subtitle labels, shows their text inside the left
     * subtitle instead, and adds an edit icon.
     */
    class RPCheckGoalListItem(context: Context) : ForecastGoalListItem(context) {

        /**
         * Init blocks and property initializers run in the order they are written: this block
         * hides the labels, then mEditButton is built, then the next init block adds it.
         */
        init {
            amountLabel.visibility = View.GONE
            subtitleRightLabel.visibility = View.GONE
        }

        private val mEditButton= ImageView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setImageDrawable(
                DrawableChecks.tint(
                    ContextCompat.getDrawable(context, DrawableResolver.resolve(R.drawable.ic_action_edit)),
                    CurrentDate.getAccentColor()))
            // Places the tinted edit icon to the right of the title label.
            scaleType = ImageView.ScaleType.CENTER
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.RIGHT_OF, titleLabel.id)
            }
        }

        init {
            addView(mEditButton)
        }

        override fun setData(goal: MyLifeGoal?, name: String?, spouseBirthYear: Int, spouseName: String?) {
            super.setData(goal, name, spouseBirthYear, spouseName)
            // Merges the texts into one line. For example, left "Retire at 65", amount "$2,000"
            // and right "per month" become "Retire at 65 | $2,000 per month". It reads whatever
            // text the hidden labels hold after the base setData.
            subtitleLeftLabel.text = StringBuilder(subtitleLeftLabel.text)
                .append(" | ")
                .append(amountLabel.text)
                .append(" ")
                .append(subtitleRightLabel.text)
                .toString()
        }

        fun setEditButtonClickListener(listener: View.OnClickListener) {
            mEditButton.setOnClickListener(listener)
        }
    }

    /**
     * Holds the goal list and the person data shared by every row, and sends edit taps to
     * editButtonClickListener.
     */
    class RPCheckGoalRecyclerViewAdapter : DefaultRecyclerViewAdapter() {
        private var mGoals: List<MyLifeGoal> = emptyList()
        private var mName: String? = null
        /**
         * Holds the spouseBirthYear value given to notifyGoalsChanged and passes it unchanged to
         * each row. It is -1 until the first call.
         */
        private var mSpouseAge = -1
        private var mSpouseName: String = ""

        lateinit var mContext: Context

        var editButtonClickListener: ((MyLifeGoal) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Kept for onBindViewHolder, which always runs after at least one holder has been
            // created, so the lateinit field is set by then.
            mContext = parent.context
            return RPCheckGoalViewHolder(RPCheckGoalAlertListItem(mContext))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders of any other type are left unbound.
            if (holder !is RPCheckGoalViewHolder) {
                return
            }

            val padding = DefaultPaddingProvider.getPadding(mContext)
            val goal = mGoals[position]
            holder.goalItemView.run {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // Only the first row has no top margin. With a padding of 16 px, row 0 gets 0
                    // and rows 1 and later get 16, spacing the cards apart.
                    topMargin = if (position > 0) {
                        padding
                    } else {
                        0
                    }
                }
                setData(goal, mName, mSpouseAge, mSpouseName)
                // The listener is replaced on every bind and captures the goal bound at this
                // moment, so a recycled row reports its current goal, not an earlier one.
                goalListItemView.setEditButtonClickListener(View.OnClickListener { editButtonClickListener?.invoke(goal) })
            }
        }

        override fun getItemCount(): Int {
            return mGoals.size
        }

        /**
         * Replaces all stored data at once and refreshes every row.
         */
        fun notifyGoalsChanged(goals: List<MyLifeGoal>, name: String?, spouseBirthYear: Int, spouseName: String) {
            mGoals = goals
            mName = name
            mSpouseAge = spouseBirthYear
            mSpouseName = spouseName
            notifyDataSetChanged()
        }
    }

    class RPCheckGoalViewHolder(val goalItemView: RPCheckGoalAlertListItem) : RecyclerView.ViewHolder(goalItemView)

    /**
     * Draws only a 1 dp outline in the stroke color around the bounds, with no fill.
     */
    class RPCheckGoalBackgroundDrawable : ShapeDrawable(RectShape()) {
        private val mColor = ColorResources.strokeColor
        private val mStrokeWidth: Float = DensityUtils.dpToPx(AppContextProvider.getContext(), 1)
        /**
         * Half the stroke width. At density 2 the stroke is 2 px and the offset is 1 px, so bounds
         * from 0 to 100 give a rectangle from 1 to 99 and the full 2 px line stays visible.
         */
        private val mStrokeOffset = mStrokeWidth / 2.0f
        override fun draw(canvas: Canvas) {
            paint.style = Paint.Style.STROKE
            // Inset by half the stroke so the outline stays inside the bounds
            val cornerRect = RectF(
                bounds.left + mStrokeOffset,
                bounds.top + mStrokeOffset,
                bounds.right - mStrokeOffset,
                bounds.bottom - mStrokeOffset
            )
            // The paint style is set to STROKE above before each draw, so
            // DrawableChecks.drawStroke strokes the outline instead of filling the rectangle.
            DrawableChecks.drawStroke(canvas, cornerRect, paint, mColor, mStrokeWidth)
        }
    }
}
