/*
 * Builds a wizard step's review screen in code: explanation text, a document button, an
 * illustration, a summary title with three bullet lines and a continue button. createContentView
 * creates each view and stores it in a lateinit field. It then stacks them in one vertical
 * container inside a ScrollView, so those fields can be read only after that call. The document
 * button hands a fixed PDF address to DocumentDownloader. Continue is forwarded to the view model,
 * reached by casting the base class's viewModel, which createViewModel creates. onResume reapplies
 * the screen title each time the step comes back to the foreground.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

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

import cd.DensityUtils
import cd.DrawableChecks

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCBulletTextView

import app.analytics2.AnalyticsTracker

import ub.ButtonFactory
import app.helpers.ColorPalette
import ub.DefaultPaddingProvider
import ub.DimensionUtils
import ub.DocumentDownloader
import ub.FileChooserIntents
import ub.StringResources
import ub.ViewStyler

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
     * Lazy, so it is computed on first read, which happens inside createContentView once a context
     * is attached (requireContext throws otherwise); the value is then cached for the fragment's
     * lifetime.
     */
    private val mPadding by lazy { DefaultPaddingProvider.DensityConverter.getPadding(requireContext()) }

    private fun createSummaryBulletView(stringId: String): PCBulletTextView {
        // Looks the string up by resource name at run time, so callers pass names such as
        // "strategy_review_ps_review_summary2" rather than R.string ids.
        val stringKey = StringResources.getResourceString(resources.getIdentifier(stringId, "string", requireActivity().packageName))
        val bulletDrawable = ShapeDrawable(OvalShape())
        val bulletSize = DensityUtils.dpToPx(context, 4)
        // ShapeDrawable has no size of its own, so the oval dot is given an explicit 4dp square
        // before it is tinted.
        bulletDrawable.intrinsicWidth = bulletSize
        bulletDrawable.intrinsicHeight = bulletSize
        DrawableChecks.setTint(bulletDrawable, ColorPalette.getBulletColor())

        val bulletParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DensityUtils.dpToPx(context, 10)
        }

        val bulletTextView = PCBulletTextView(context, bulletDrawable, bulletParams, stringKey)
        // Takes the last child of the bullet view, if there is one, and applies the body style
        // only when that child is a DefaultTextView; any other child keeps its default look.
        bulletTextView.getChildAt(bulletTextView.childCount - 1)?.apply {
            if (this is DefaultTextView) {
                ViewStyler.applyBodyStyle(this)
            }
        }
        // Replaces whatever layout params the bullet view had so each bullet line spans the full
        // width of the summary container.
        bulletTextView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return bulletTextView
    }

    /**
     * Creation order matters: each block assigns its field, and the container further down adds
     * those fields, so every view must exist before the container is built.
     */
    override fun createContentView(): View {
        DefaultTextView(requireActivity()).apply {
            ViewStyler.applyBodyStyle(this)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only top padding is set; the horizontal inset comes from the container's side
            // padding, applied once for all children.
            setPadding(0, mPadding, 0, 0)
            text = StringResources.getString(R.string.strategy_review_ps_review_explanation)
            mExplanationView = this
        }
        ButtonFactory.createButton(requireActivity(), StringResources.getString(R.string.strategy_review_ps_review_document_title)).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, mPadding, 0, 0)
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            setOnClickListener { onClickDocumentButton() }
            mDocumentButton = this
        }
        ImageView(requireActivity()).apply {
            setImageResource(R.drawable.ic_strategy_review)
            // The image is fixed at 160dp tall with wrapped width; LinearLayout params are used so
            // the top margin takes effect in the vertical container.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 160)).apply {
                topMargin = DimensionUtils.getDefaultPadding(context)
            }
            mStrategyReviewImageView = this
        }
        DefaultTextView(requireActivity()).apply {
            ViewStyler.applyTitleStyle(this)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, DimensionUtils.getDefaultPadding(context), 0, 0)
            text = StringResources.getString(R.string.strategy_review_ps_review_summary_title)
            mTitleView = this
        }

        LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, mPadding, 0, 0)
            mSummaryContainer = this
        }
        // The range is inclusive, giving string names summary1, summary2 and summary3; adding a
        // bullet needs both a wider range and a matching string resource.
        for (idx in 1..3) {
            mSummaryContainer.addView(createSummaryBulletView("strategy_review_ps_review_summary$idx"))
        }

        ButtonFactory.createStyledButton(requireActivity(), StringResources.getString(R.string.btn_continue), ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_POSITIVE, true).apply {
            // Copies the width and height the factory set on the button and adds equal top and
            // bottom margins around it.
            layoutParams = LinearLayout.LayoutParams(layoutParams).apply {
                topMargin = DimensionUtils.getButtonMargin(context)
                bottomMargin = DimensionUtils.getButtonMargin(context)
            }
            setOnClickListener { onClickContinueButton() }
            mContinueButton = this
        }

        // Container View
        LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            // Centers children narrower than the container, such as the wrap-content image;
            // full-width children are unaffected.
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(mPadding, 0, mPadding, 0)
            addView(mExplanationView)
            addView(mDocumentButton)
            addView(mStrategyReviewImageView)

            addView(mTitleView)
            addView(mSummaryContainer)
            addView(mContinueButton)

            mContainerView = this
        }

        // Scroll View
        ScrollView(context).apply {
            // A ScrollView takes only one direct child, which is why every view is first nested in
            // the container added here.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(mContainerView)

            mScrollView = this
        }

        return mScrollView
    }

    /**
     * The cast runs on every access and throws ClassCastException if viewModel holds another type;
     * createViewModel below returns a StrategyReviewWizardPSReviewViewModel.
     */
    private val mPSReviewViewModel: StrategyReviewWizardPSReviewViewModel
        get() = viewModel as StrategyReviewWizardPSReviewViewModel

    private fun onClickContinueButton() {
        mPSReviewViewModel.onClickContinue()
    }

    private fun onClickDocumentButton() {
        // Passes the fixed PDF address, the document button's title text as its name, and the PDF
        // file type to the downloader.
        DocumentDownloader.download(requireActivity(), getGaldeRaDocument(), StringResources.getResourceString(R.string.strategy_review_ps_review_document_title), FileChooserIntents.FileType.PDF)
    }

    override fun createViewModel(): StrategyReviewWizardBaseViewModel {
        // ViewModelProvider(this) scopes the instance to this fragment, so the same view model is
        // returned across configuration changes.
        return ViewModelProvider(this)[StrategyReviewWizardPSReviewViewModel::class.java]
    }

    override fun sendMixpanelEvent() {
        // Reports a fixed event name and category with no extra properties.
        AnalyticsTracker.trackEvent(requireContext(), "Personal Strategy Review Intro", "Strategy Review Wizard", null)
    }

    override fun updateUI() {

    }

    override fun onResume() {
        super.onResume()
        // Set here rather than at creation so the title is reapplied whenever this step resumes,
        // for example after the user returns from viewing the document.
        setTitle(StringResources.getString(R.string.strategy_review_ps_review_title))
    }

    companion object {
        private fun getGaldeRaDocument(): String {
            return "https://docs.example/PDF/p/marketing/Personal-Strategy.pdf"
        }
    }
}
