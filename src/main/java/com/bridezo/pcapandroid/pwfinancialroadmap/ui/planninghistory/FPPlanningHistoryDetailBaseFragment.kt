/*
 * Shows the detail screen for one planning history entry taken from the fragment arguments. The
 * screen has a date and takeaway header, a body picked from the entry's content, and a footer with
 * attachments and a disclaimer button, all in a scroll view with a centered progress bar on top.
 * onCreate must run before setupUI, because every builder reads planningHistory and the paddings
 * set there. Subclasses supply the body through createDefaultBodylayout or createListBodylayout. A
 * toolbar action uploads a picked file and reveals the attachments list; tapping an attachment
 * starts a download that onDestroy cancels.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.DeviceUtils
import app.core.DrawableHelper
import app.core.UriUtils2
import app.helpers.BrandingHelper
import app.helpers.DateUtils2
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.FileDownloadTask
import app.helpers.ResourceIds
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.UrlOpener
import app.helpers.ViewHelper
import app.resources2.DrawableIds
import app.resources.ResourceIds as StringResources
import com.bridezo.pcapandroid.R
import app.roadmap.MilestoneManager
import android.os.AsyncTask

import com.bridezo.pcapandroid.core.model.Document
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.document.DocumentsAdapter
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistory

import java.util.Locale

/**
 * Is open so that subclasses can supply the body views. Also acts as the click listener for the
 * takeaway title and content, but only after onGlobalLayout finds that the content needs
 * collapsing.
 */
open class FPPlanningHistoryDetailBaseFragment : BaseFragment(), View.OnClickListener {

    /**
     * Is read from the arguments in onCreate and used by every layout builder, so accessing it
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var planningHistory: PlanningHistory
    private lateinit var mSnapshotType: PlanningHistory.PlanningHistorySnapshotType
    /**
     * Is created in createFooterLayout and refreshed after a successful upload. That upload path
     * relies on the footer having been built first.
     */
    private lateinit var mFPAttachmentsAdapter: FPAttachmentsAdapter

    /**
     * Holds one base unit from Dimens, used for side padding and for small gaps between rows. It
     * stays 0 until onCreate runs.
     */
    var mSmallPadding = 0
    var mContentPadding = 0
    /**
     * Stays null unless the header builds a titled content section, meaning a REQUEST_ADVICE
     * snapshot or one with advisor notes. onClick and the layout listener depend on that null.
     */
    private var fTakeawayTitleView: DefaultTextView? = null
    private var fTakeawayContentView: DefaultTextView? = null
    /**
     * Holds the last download started from the attachments list. It is kept so that a second tap
     * does not start a parallel download and so that onDestroy can cancel it.
     */
    private var mDownloader: FileDownloadTask? = null
    /**
     * Is assigned in createRootView. The upload callback makes it visible again.
     */
    private lateinit var fFooterLayout: View
    private var fAttachmentsLayout: View? = null
    lateinit var fRootView: View
    private lateinit var fPCProgressBar: PCProgressBar

    /**
     * Sets the number of lines above which the takeaway content becomes collapsible. It is also
     * the maxLines value that onClick uses to tell that the content is collapsed.
     */
    val HEADER_MAX_LINE_COUNT = 3
    /**
     * Serves only as the request code linking startActivityForResult to onActivityResult. It is
     * not a menu item id; the menu uses R.id.menu_upload.
     */
    private val MENU_ITEM_UPLOAD = 10200

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The entry is stored under the simple class name of PlanningHistory. requireArguments
        // throws if no arguments were set, and the cast fails if that key is absent.
        planningHistory = requireArguments().getSerializable(PlanningHistory::class.java.simpleName) as PlanningHistory
        mSnapshotType = planningHistory.snapshotType
        mSmallPadding = Dimens.baseUnit(requireContext())
        mContentPadding = ViewHelper.getPaddingSize(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return setupUI()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The order argument is Menu.CATEGORY_CONTAINER, and the item is always shown as an action
        // rather than in the overflow.
        val item = menu.add(Menu.NONE, R.id.menu_upload, Menu.CATEGORY_CONTAINER, "Upload Documents")
        setMenuItemIcon(item, DrawableIds.ic_action_upload)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_upload) {
            // Opens the system document picker, limited to the MIME types that FileDownloadTask
            // can handle. The chosen file comes back in onActivityResult under MENU_ITEM_UPLOAD.
            val intent = UriUtils2.createOpenDocumentIntent(FileDownloadTask.FileType.getAllMimeTypes())
            startActivityForResult(intent, MENU_ITEM_UPLOAD)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title is restored whenever the fragment becomes visible
        // again.
        setTitle(planningHistory.name)
    }

    private fun downloadDocument(document: Document) {
        val url = document.url
        if (!url.isNullOrEmpty()) {
            // A new download starts when none exists yet. It also starts when the previous one has
            // FINISHED and this document has a file type. A tap while a download is still running
            // is ignored.
            if (mDownloader == null || mDownloader!!.status == AsyncTask.Status.FINISHED && document.fileType != null) {
                mDownloader = UrlOpener.startDownloadWithType(activity, url, document.documentTitle, document.fileType)
            }
        }
    }

    /**
     * Wraps the content in a NestedScrollView so that long headers and lists scroll. The progress
     * bar is added after the scroll view, so it draws above the content, centered at 150 by 150
     * pixels.
     */
    open fun setupUI(): View {
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val rootFrame = FrameLayout(requireActivity())
        rootFrame.layoutParams = layoutParams
        val scrollView = NestedScrollView(requireActivity())
        rootFrame.addView(scrollView, layoutParams)

        fRootView = createRootView()
        scrollView.addView(fRootView)


        fPCProgressBar = PCProgressBar(requireActivity())
        // The bar is created without animating.
        fPCProgressBar.animate(false)
        rootFrame.addView(fPCProgressBar, FrameLayout.LayoutParams(150, 150, Gravity.CENTER))
        return rootFrame
    }

    /**
     * Stacks the header, body and footer vertically in that order. A null header or body is
     * skipped, but the footer is always added because fFooterLayout must be set.
     */
    private fun createRootView(): View {
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val root = LinearLayout(context)
        root.layoutParams = layoutParams
        root.orientation = LinearLayout.VERTICAL

        val headerView = createHeaderLayout()
        if (headerView != null)
            root.addView(headerView)

        val bodyView = createBodyLayout()
        if (bodyView != null)
            root.addView(bodyView)

        fFooterLayout = createFooterLayout()
        root.addView(fFooterLayout)

        return root
    }

    /**
     * Builds the "as of" date row and then one of three layouts. Beneficiary reviews stop after
     * the date. An empty main takeaway gets a thick divider with a top margin. Otherwise the
     * takeaway section is built, and it may register a layout listener that makes the content
     * collapsible.
     */
    open fun createHeaderLayout(): View? {
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val root = LinearLayout(context)
        root.layoutParams = layoutParams
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(mSmallPadding, 0, mSmallPadding, 0)

        val rowLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val takeawayDateLabelView = DefaultTextView(context)
        takeawayDateLabelView.text = TextFormatter.getFormattedString(StringResources.fp_planning_history_takeway_as_of, DateUtils2.formatLocalDate(planningHistory.milestoneStatusDate))
        TextStyles.styleSubtitleAccent(takeawayDateLabelView)
        takeawayDateLabelView.setMediumTextSize()
        root.addView(takeawayDateLabelView, rowLayoutParams)

        // Beneficiary review snapshots show only the date header
        if (mSnapshotType == PlanningHistory.PlanningHistorySnapshotType.ACCOUNT_BENEFICIARY_REVIEW) {
            return root
        }
        if (TextUtils.isEmpty(planningHistory.mainTakeaway)) {
            // The divider's existing height is kept, and only its top margin is replaced by
            // mContentPadding.
            val thickDivider = ViewHelper.addThickDivider(root)
            val dividerLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thickDivider.layoutParams.height)
            dividerLayoutParams.topMargin = mContentPadding
            thickDivider.layoutParams = dividerLayoutParams
            return root
        }

        val hasAdvisorNotes: Boolean
        // For advice requests, the user's question shows under a "you asked" title and is
        // collapsible. hasAdvisorNotes is false here, so a long question starts collapsed.
        if (mSnapshotType == PlanningHistory.PlanningHistorySnapshotType.REQUEST_ADVICE) {
            hasAdvisorNotes = false
            val takeAwayTitleView = DefaultTextView(context)
            takeAwayTitleView.text = TextFormatter.getString(StringResources.fp_planning_history_you_asked)
            TextStyles.styleTitleBoldSecondary(takeAwayTitleView)
            takeAwayTitleView.setPadding(0, mSmallPadding, 0, mSmallPadding)
            fTakeawayTitleView = takeAwayTitleView
            root.addView(takeAwayTitleView, rowLayoutParams)

            val takeawayContentView = DefaultTextView(context)
            takeawayContentView.text = planningHistory.mainTakeaway
            TextStyles.styleSecondaryCaption(takeawayContentView)
            takeawayContentView.setPadding(0, 0, 0, mContentPadding)
            fTakeawayContentView = takeawayContentView
            root.addView(takeawayContentView, rowLayoutParams)
            ViewHelper.addDefaultDivider(root)
        } else {
            // For other snapshot types, advisor notes are shown only when the message has at least
            // one note. The notes are joined with blank lines between them and form the
            // collapsible content. The main takeaway follows as a bold title without collapsing.
            hasAdvisorNotes = planningHistory.message.notes.isNotEmpty()
            if (hasAdvisorNotes) {
                val takeAwayTitleView = DefaultTextView(context)
                takeAwayTitleView.text = TextFormatter.getString(StringResources.fp_planning_history_advisor_notes)
                TextStyles.styleTitleBoldSecondary(takeAwayTitleView)
                takeAwayTitleView.setPadding(0, mSmallPadding, 0, mSmallPadding)
                fTakeawayTitleView = takeAwayTitleView
                root.addView(takeAwayTitleView, rowLayoutParams)

                val takeawayContentView = DefaultTextView(context)
                takeawayContentView.text = planningHistory.message.notes.joinToString("\n\n")
                TextStyles.styleSecondaryCaption(takeawayContentView)
                takeawayContentView.setPadding(0, 0, 0, mContentPadding)
                fTakeawayContentView = takeawayContentView
                root.addView(takeawayContentView, rowLayoutParams)
                ViewHelper.addDefaultDivider(root)
            }

            val takeAwayTitleView = DefaultTextView(context)
            takeAwayTitleView.text = planningHistory.mainTakeaway
            TextStyles.styleTitleBoldSecondary(takeAwayTitleView)
            // The main takeaway gets a larger top gap when advisor notes sit above it, and a
            // smaller one when it comes straight after the date row.
            takeAwayTitleView.setPadding(0, (if (hasAdvisorNotes) mContentPadding else mSmallPadding), 0, mContentPadding)
            root.addView(takeAwayTitleView, rowLayoutParams)
            ViewHelper.addThickDivider(root)
        }


        // Once laid out, make the takeaway collapsible if it exceeds the header line limit
        fTakeawayContentView?.let { view ->
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the check runs only on the first
                    // layout pass, once real line counts exist.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val layout = view.layout
                    if (layout != null) {
                        // For example, content that lays out in 5 lines exceeds 3 and gets the
                        // toggle. Content with 3 or fewer lines gets no icon and no click
                        // listeners. With advisor notes it starts expanded; for an advice request
                        // it starts collapsed.
                        if (layout.lineCount > HEADER_MAX_LINE_COUNT) {
                            fTakeawayTitleView?.let { switchContentView(it, view, hasAdvisorNotes); it.setOnClickListener(this@FPPlanningHistoryDetailBaseFragment); view.setOnClickListener(this@FPPlanningHistoryDetailBaseFragment) }
                        }
                    }
                }
            })
        }

        return root
    }

    /**
     * Despite its name, the flag selects the state to show. True expands the content to unlimited
     * lines with no ellipsis and the ic_expand icon. False collapses it to HEADER_MAX_LINE_COUNT
     * lines ending in an ellipsis, with the ic_collapse icon.
     */
    private fun switchContentView(takeawayTitleView: DefaultTextView, takeawayContentView: DefaultTextView, hasAdvisorNotes: Boolean) {
        if (hasAdvisorNotes) {
            takeawayContentView.maxLines = Int.MAX_VALUE
            takeawayContentView.ellipsize = null
            // The icon is set only while the fragment is attached, because a detached fragment has
            // no context to load the drawable from.
            context?.let {
                takeawayTitleView.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.applyTint(ContextCompat.getDrawable(it, ResourceIds.resolveThemedResource(DrawableIds.ic_expand)), ThemeColors.getHeaderTint()), null, null, null)
                takeawayTitleView.compoundDrawablePadding = mSmallPadding
            }
        } else {
            takeawayContentView.maxLines = HEADER_MAX_LINE_COUNT
            takeawayContentView.ellipsize = TextUtils.TruncateAt.END
            context?.let {
                takeawayTitleView.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.applyTint(ContextCompat.getDrawable(it, ResourceIds.resolveThemedResource(DrawableIds.ic_collapse)), ThemeColors.getHeaderTint()), null, null, null)
                takeawayTitleView.compoundDrawablePadding = mSmallPadding
            }
        }
    }


    /**
     * Entries without content detail get a fallback message. Entries flagged for multiple items
     * use the list layout, and all others use the default layout. Both of those return null in
     * this class, so nothing is added unless a subclass overrides them.
     */
    private fun createBodyLayout(): View? {
        if (!planningHistory.hasContentDetail()) {
            return createNoContentView()
        } else if (planningHistory.showMultipleItemsListView()) {
            return createListBodylayout()
        }
        return createDefaultBodylayout()
    }

    /**
     * Builds the attachments section, which stays hidden when the entry has no documents, followed
     * by a disclaimer button.
     */
    open fun createFooterLayout(): View {
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val root = LinearLayout(context)
        root.layoutParams = layoutParams
        root.orientation = LinearLayout.VERTICAL

        val attachmentsRoot = LinearLayout(root.context)
        attachmentsRoot.layoutParams = layoutParams
        attachmentsRoot.orientation = LinearLayout.VERTICAL

        val attachmentsTitleView = DefaultTextView(root.context)
        attachmentsTitleView.text = TextFormatter.getString(StringResources.fp_planning_history_attachments)
        TextStyles.styleTitleBoldSecondary(attachmentsTitleView)
        attachmentsTitleView.setPadding(mSmallPadding, ViewHelper.getSpacing(attachmentsTitleView.context), mSmallPadding, mSmallPadding)
        attachmentsRoot.addView(attachmentsTitleView, layoutParams)

        val list = RecyclerView(requireActivity())
        list.layoutManager = LinearLayoutManager(root.context)
        // The adapter is given the entry's documents list, and tapping a row passes through
        // downloadDocument.
        mFPAttachmentsAdapter = FPAttachmentsAdapter(planningHistory.documents, DocumentsAdapter.OnDocumentClickListener { document -> downloadDocument(document) })
        list.adapter = mFPAttachmentsAdapter
        list.addItemDecoration(PCDividerItemDecoration())
        attachmentsRoot.addView(list, layoutParams)

        root.addView(attachmentsRoot)
        attachmentsRoot.visibility = if (planningHistory.hasDocuments()) View.VISIBLE else View.GONE
        fAttachmentsLayout = attachmentsRoot


        val disclaimerButtonView = PWFooterButtonsView(requireContext())
        disclaimerButtonView.bind(listOf(PWFooterButtonData(TextFormatter.getString(StringResources.disclaimer), View.OnClickListener {
            // Tablets open the disclaimer as a dialog-styled activity, while phones open it full
            // screen.
            val intent = Intent(activity, if (DeviceUtils.isTablet(disclaimerButtonView.context)) TextViewActivityDialog::class.java else TextViewActivity::class.java)
            intent.putExtra(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(StringResources.disclaimer))
            // The disclaimer template is formatted with the sponsor name using Locale.US, so the
            // result does not depend on the device locale.
            intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.US, TextFormatter.getString(StringResources.planning_history_disclaimer), BrandingHelper.getSponsorName()))
            startActivity(intent)
        })))

        root.addView(disclaimerButtonView)

        return root
    }

    open fun createDefaultBodylayout(): View? = null

    open fun createListBodylayout(): View? = null

    /**
     * Shows the advice response fallback text with padding on all sides. Subclasses may replace
     * it.
     */
    open fun createNoContentView(): View {
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val contentView = DefaultTextView(context)
        contentView.layoutParams = layoutParams
        contentView.text = TextFormatter.getString(StringResources.fp_planning_history_advice_response_fallback)
        TextStyles.styleSecondaryCaption(contentView)
        contentView.setPadding(mSmallPadding, mContentPadding, mSmallPadding, mContentPadding)
        return contentView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker or any other non-OK result is ignored, so the upload branch runs only
        // when the result is OK.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            MENU_ITEM_UPLOAD -> {
                DialogHelper.showProgressDialog(context, TextFormatter.getString(StringResources.uploading_file))
                // Expects the result Intent to be present, since data!! throws on null. The picked
                // URI is uploaded against this entry's id, and a progress dialog is shown until
                // one of the callbacks dismisses it.
                MilestoneManager.getInstance().uploadDocument(planningHistory.id, data!!.data, null, object : MilestoneManager.UploadDocumentListener {
                    override fun onUploadMilestoneDocumentComplete() {
                        DialogHelper.dismissProgressDialog()
                        // The footer and attachments section are made visible even if they were
                        // hidden because there were no documents. The adapter is then redrawn from
                        // the list it was given.
                        fFooterLayout.visibility = View.VISIBLE
                        fAttachmentsLayout?.visibility = View.VISIBLE
                        mFPAttachmentsAdapter.notifyDataSetChanged()
                    }

                    override fun onUploadMilestoneDocumentError(errorMessage: String) {
                        DialogHelper.dismissProgressDialog()
                        // Upload errors are shown through DialogHelper.showSignOutDialog with the
                        // returned message. The third argument passed is false.
                        DialogHelper.showSignOutDialog(activity, errorMessage, false)
                    }
                })
            }
        }
    }

    /**
     * Toggles collapse state using maxLines. Exactly HEADER_MAX_LINE_COUNT means the content is
     * collapsed, so it expands; any other value collapses it. This only fires once onGlobalLayout
     * has registered the listeners, so both takeaway fields are non-null here.
     */
    override fun onClick(view: View) {
        if (view == fTakeawayTitleView || view == fTakeawayContentView) {
            if (fTakeawayContentView!!.maxLines == HEADER_MAX_LINE_COUNT) {
                switchContentView(fTakeawayTitleView!!, fTakeawayContentView!!, true)
            } else {
                switchContentView(fTakeawayTitleView!!, fTakeawayContentView!!, false)
            }
        }
    }

    override fun onDestroy() {
        if (mDownloader != null) {
            // Cancelling with true lets the running download be interrupted, so it does not
            // continue after the fragment is destroyed.
            mDownloader!!.cancel(true)
        }
        super.onDestroy()
    }
}
