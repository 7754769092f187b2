/*
 * Builds the personal strategy review step of the wizard entirely in code. The screen stacks an
 * explanation, a button that downloads a PDF, an illustration, a titled list of three bullets and
 * a continue button in a vertical LinearLayout inside a ScrollView. The base fragment gets its
 * view model through createViewModel, and a typed getter casts it back so the continue click can
 * reach onClickContinue. onResume sets the screen title each time the fragment returns, and
 * sendMixpanelEvent reports the intro screen with the wizard as its source.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.lifecycle.ViewModelProvider

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCBulletTextView

import app.analytics2.AnalyticsTracker
import app.core.DrawableHelper
import app.core.ViewUtils2
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.FileDownloadTask
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.UrlOpener
import app.helpers.ViewHelper
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

class StrategyReviewWizardPSReviewFragment : StrategyReviewWizardBaseFragment() {

    private lateinit var mContainerView: LinearLayout
    private lateinit var mScrollView: ScrollView
    private lateinit var mExplanationView: DefaultTextView
    private lateinit var mDocumentButton: Button
    private lateinit var mStrategyReviewImageView: ImageView
    private lateinit var mTitleView: DefaultTextView
    private lateinit var mSummaryContainer: LinearLayout
    private lateinit var mContinueButton: Button

    /**
     * Lazy because requireContext throws before the fragment is attached. The first read happens
     * in createContentView, and the value is cached from then on.
     */
    private val mPadding: Int by lazy {
        Dimens.getBaseUnit(requireContext())
    }

    companion object {
        private fun getGaldeRaDocument(): String {
            return "https://docs.example/PDF/p/marketing/Personal-Strategy.pdf"
        }
    }

    /**
     * Casts the base viewModel. This holds only while createViewModel returns a
     * StrategyReviewWizardPSReviewViewModel; otherwise the first continue tap throws
     * ClassCastException.
     */
    private val mPSReviewViewModel: StrategyReviewWizardPSReviewViewModel
        get() = viewModel as StrategyReviewWizardPSReviewViewModel

    override fun createViewModel(): StrategyReviewWizardBaseViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so other wizard steps do
        // not share it.
        return ViewModelProvider(this).get<StrategyReviewWizardPSReviewViewModel>(
            StrategyReviewWizardPSReviewViewModel::class.java
        )
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireContext(), "Personal Strategy Review Intro", "Strategy Review Wizard", null)
    }

    /**
     * Empty because every view on this screen gets its content once, in createContentView.
     */
    override fun updateUI() {
    }

    override fun onResume() {
        super.onResume()
        setTitle(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_ps_review_title))
    }

    private fun onClickContinueButton() {
        mPSReviewViewModel.onClickContinue()
    }

    private fun onClickDocumentButton() {
        UrlOpener.startDownloadWithType(
            requireActivity(),
            Companion.getGaldeRaDocument(),
            TextFormatter.getResourceString(StringResourceIds.strategy_review_ps_review_document_title),
            FileDownloadTask.FileType.PDF
        )
    }

    override fun createContentView(): View {
        mExplanationView = DefaultTextView(requireActivity())
        TextStyles.applySecondaryCaptionStyle(mExplanationView)
        mExplanationView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mExplanationView.setPadding(0, mPadding, 0, 0)
        mExplanationView.setText(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_ps_review_explanation))

        // The same string resource labels this button and names the download in
        // onClickDocumentButton.
        mDocumentButton =
            ButtonUtils.createDefaultResButton(
                requireActivity(),
                TextFormatter.resolveStringRes(StringResourceIds.strategy_review_ps_review_document_title)
            )
        mDocumentButton.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mDocumentButton.setPadding(0, mPadding, 0, 0)
        mDocumentButton.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        mDocumentButton.setOnClickListener {
            onClickDocumentButton()
        }

        mStrategyReviewImageView = ImageView(requireActivity())
        mStrategyReviewImageView.setImageResource(DrawableIds.ic_strategy_review)
        // LinearLayout.LayoutParams is needed here for topMargin. The height is fixed at 160 dp
        // converted to pixels, and the width follows the drawable.
        mStrategyReviewImageView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            ViewUtils2.dpToPxInt(mStrategyReviewImageView.context, 160)
        ).apply {
            topMargin = ViewHelper.getPaddingSize(mStrategyReviewImageView.context)
        }

        mTitleView = DefaultTextView(requireActivity())
        TextStyles.applyTitleBoldSecondaryStyle(mTitleView)
        mTitleView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mTitleView.setPadding(0, ViewHelper.getPaddingSize(mTitleView.context), 0, 0)
        mTitleView.setText(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_ps_review_summary_title))

        mSummaryContainer = LinearLayout(requireActivity())
        mSummaryContainer.orientation = LinearLayout.VERTICAL
        mSummaryContainer.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mSummaryContainer.setPadding(0, mPadding, 0, 0)

        // 1 until 4 yields 1, 2 and 3, so exactly three bullets are added, from
        // strategy_review_ps_review_summary1 to summary3. A fourth string would need the bound
        // raised to 5.
        for (i in 1 until 4) {
            mSummaryContainer.addView(createSummaryBulletView("strategy_review_ps_review_summary$i"))
        }

        mContinueButton =
            ButtonUtils.createStyledButton(
                requireActivity(),
                TextFormatter.resolveStringRes(StringResourceIds.btn_continue),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
                true
            )
        // Copies the size that createStyledButton gave the button into LinearLayout.LayoutParams,
        // so the vertical margins apply inside mContainerView.
        mContinueButton.layoutParams = LinearLayout.LayoutParams(mContinueButton.layoutParams).apply {
            topMargin = ViewHelper.getSpacing(mContinueButton.context)
            bottomMargin = ViewHelper.getSpacing(mContinueButton.context)
        }
        mContinueButton.setOnClickListener {
            onClickContinueButton()
        }

        // Children are added below in display order. The gravity centers narrower children, such
        // as the image, horizontally.
        mContainerView = LinearLayout(requireActivity())
        mContainerView.orientation = LinearLayout.VERTICAL
        mContainerView.gravity = Gravity.CENTER_HORIZONTAL
        mContainerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Padding the sides here gives every child the same inset, so the children set only top
        // padding.
        mContainerView.setPadding(mPadding, 0, mPadding, 0)

        mContainerView.addView(mExplanationView)
        mContainerView.addView(mDocumentButton)
        mContainerView.addView(mStrategyReviewImageView)
        mContainerView.addView(mTitleView)
        mContainerView.addView(mSummaryContainer)
        mContainerView.addView(mContinueButton)

        // mContainerView wraps its content height inside this scroll view, so the page scrolls
        // when the text and buttons are taller than the screen.
        mScrollView = ScrollView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(mContainerView)
        }

        return mScrollView
    }

    /**
     * Looks up the string by name at runtime with getIdentifier, so a renamed or removed resource
     * is not caught at compile time. Android returns 0 for an unknown name.
     */
    private fun createSummaryBulletView(stringName: String): PCBulletTextView {
        val summaryItem = TextFormatter.getResourceString(
            resources.getIdentifier(stringName, "string", requireActivity().packageName)
        )

        // A 4 dp circle tinted with the header tint serves as the bullet; its intrinsic size sets
        // how large it is drawn.
        val bulletShape = ShapeDrawable(OvalShape()).apply {
            val size = ViewUtils2.dpToPxInt(context, 4)
            intrinsicWidth = size
            intrinsicHeight = size
            DrawableHelper.applyTint(this, ThemeColors.getHeaderTint())
        }

        val pcBulletTextView = PCBulletTextView(
            context,
            bulletShape,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = ViewUtils2.dpToPxInt(context, 10)
            },
            summaryItem
        )

        // Assumes the text is the last child of PCBulletTextView. If that child is not a
        // DefaultTextView, the caption style is skipped.
        val textView = pcBulletTextView.getChildAt(pcBulletTextView.childCount - 1)
        if (textView is DefaultTextView) {
            TextStyles.applySecondaryCaptionStyle(textView)
        }

        // Makes each bullet row span the container width.
        pcBulletTextView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return pcBulletTextView
    }
}
