/*
 * Builds a scrolling detail screen for one planning history entry passed in the fragment
 * arguments. onCreate reads the entry and the paddings, then onCreateView stacks a header, an
 * optional body and a footer inside a scroll view, with a progress bar overlaid. The header shows
 * the status date and, depending on snapshot type, the takeaway and advisor notes; a long notes or
 * question text can be tapped to expand or collapse. The footer lists attachments, which can be
 * downloaded, and opens a disclaimer. An options-menu action picks a file, uploads it and reveals
 * the attachments section.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.app.Activity
import android.content.Context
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
import cd.DrawableChecks
import cd.FileUtils

import com.bridezo.pcapandroid.R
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
import com.bridezo.pcapandroid.manager.PlanningHistoryManager
import com.bridezo.pcapandroid.model.financialplanning.PlanningHistory

import java.util.Locale

import od.DocumentDownloadTask

import ub.CurrentDate
import ub.DateFormatter
import ub.DefaultPaddingProvider
import app.helpers.DialogHelper
import ub.DimensionUtils
import ub.DocumentDownloader
import ub.DrawableResolver
import app.helpers.ColorPalette
import ub.FileChooserIntents
import ub.StringResources
import ub.ViewStyler

/**
 * Open base screen: the default and list body builders return null here, so a subclass must
 * override them for an entry with content detail to show a body.
 */
open class FPPlanningHistoryDetailBaseFragment : BaseFragment(), View.OnClickListener {
    /**
     * Assigned in onCreate from the arguments; every builder reads it, so onCreate must run before
     * onCreateView.
     */
    lateinit var planningHistory: PlanningHistory
    private lateinit var fRootView: View
    /**
     * Assigned only in createHeaderLayout, and only for REQUEST_ADVICE or when advisor notes
     * exist; the layout listener and onClick use it together with fTakeawayContentView.
     */
    private lateinit var fTakeawayTitleView: DefaultTextView
    private lateinit var fTakeawayContentView: DefaultTextView
    private lateinit var fFooterLayout: View
    /**
     * Assigned at the end of createFooterLayout and shown again after a successful upload.
     */
    private var mAttachmentsLayout: View? = null
    private lateinit var mFPAttachmentsAdapter: FPAttachmentsAdapter
    /**
     * Most recent download task; it limits new downloads and is cancelled in onDestroy.
     */
    private var mDownloader: DocumentDownloadTask? = null
    private lateinit var fPCProgressBar: PCProgressBar
    /**
     * Chooses which header variant createHeaderLayout builds.
     */
    private lateinit var mSnapshotType: PlanningHistory.PlanningHistorySnapshotType

    /**
     * Number of lines shown while the takeaway content is collapsed; onClick also reads a maxLines
     * equal to this value as the collapsed state.
     */
    val HEADER_MAX_LINE_COUNT = 3

    /**
     * Both paddings are filled in onCreate and stay 0 until then.
     */
    var mSmallPadding = 0
    var mContentPadding = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The argument key is the class simple name; a missing or non-PlanningHistory value makes
        // this cast throw.
        val milestone = requireArguments().getSerializable(PlanningHistory::class.java.simpleName) as PlanningHistory
        planningHistory = milestone
        mSnapshotType = planningHistory.snapshotType

        mSmallPadding = DefaultPaddingProvider.get(requireContext())
        mContentPadding = DimensionUtils.getContentPadding(context)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title is set again whenever the fragment returns to the
        // foreground.
        setTitle(planningHistory.name)
    }

    //region Layout
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return setupUI()
    }

    private fun setupUI(): View {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // A FrameLayout lets the progress bar sit centered on top of the scroll view instead of
        // scrolling with the content.
        val frameLayout = FrameLayout(activity as Context)
        frameLayout.layoutParams = params

        val scrollView = NestedScrollView(activity as Context)
        frameLayout.addView(scrollView, params)

        fRootView = createRootView()
        scrollView.addView(fRootView)

        fPCProgressBar = PCProgressBar(activity as Context)
        fPCProgressBar.animate(false)

        // FrameLayout.LayoutParams sizes are in pixels, so the bar is 150 by 150 px regardless of
        // screen density.
        frameLayout.addView(
            fPCProgressBar,
            FrameLayout.LayoutParams(150, 150, Gravity.CENTER)
        )

        return frameLayout
    }

    private fun createRootView(): View {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val rootView = LinearLayout(context)
        rootView.layoutParams = params
        rootView.orientation = LinearLayout.VERTICAL

        val headerView = createHeaderLayout()
        headerView?.let {
            rootView.addView(headerView)
        }

        // An entry with content detail gets the list body or the default body; one without it gets
        // the fallback text. For example, hasContentDetail true and showMultipleItemsListView
        // false calls createDefaultBodylayout.
        val bodyView =
            if (planningHistory.hasContentDetail()) {
                if (planningHistory.showMultipleItemsListView()) {
                    createListBodylayout()
                } else {
                    createDefaultBodylayout()
                }
            } else {
                createNoContentView()
            }

        // A null body, as the base builders return, simply adds nothing between header and footer.
        bodyView?.let {
            rootView.addView(bodyView)
        }

        // The footer is always added and kept so the upload callback can make it visible.
        fFooterLayout = createFooterLayout()
        rootView.addView(fFooterLayout)

        return rootView
    }

    /**
     * Expanded shows every line with no ellipsis and the ic_expand icon at the header's start;
     * collapsed limits to HEADER_MAX_LINE_COUNT lines ending in an ellipsis and shows ic_collapse.
     * If the fragment has no context, only the line limit changes and the icon stays as it was.
     */
    private fun switchContentView(
        headerView: DefaultTextView,
        contentView: DefaultTextView,
        isExpand: Boolean
    ) {
        if (isExpand) {
            contentView.maxLines = Int.MAX_VALUE
            contentView.ellipsize = null

            context?.let { context ->
                headerView.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableChecks.tint(
                        ContextCompat.getDrawable(context, DrawableResolver.resolve(R.drawable.ic_expand)),
                        ColorPalette.iconColor()
                    ),
                    null,
                    null,
                    null
                )
                headerView.compoundDrawablePadding = mSmallPadding
            }
        } else {
            contentView.maxLines = HEADER_MAX_LINE_COUNT
            contentView.ellipsize = TextUtils.TruncateAt.END

            context?.let { context ->
                headerView.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableChecks.tint(
                        ContextCompat.getDrawable(context, DrawableResolver.resolve(R.drawable.ic_collapse)),
                        ColorPalette.iconColor()
                    ),
                    null,
                    null,
                    null
                )
                headerView.compoundDrawablePadding = mSmallPadding
            }
        }
    }
    //endregion

    //region Header layout
    open fun createHeaderLayout(): View? {
        // Always starts with the "as of" status date caption. Beneficiary reviews stop there; an
        // empty takeaway adds a spacer and stops. REQUEST_ADVICE shows the question as collapsible
        // content, while other types show optional collapsible notes followed by the takeaway as a
        // plain subtitle.
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val headerLayout = LinearLayout(context)
        headerLayout.layoutParams = params
        headerLayout.orientation = LinearLayout.VERTICAL
        headerLayout.setPadding(mSmallPadding, 0, mSmallPadding, 0)

        val textViewParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val takeawayStatusAsOfText = DefaultTextView(context)
        takeawayStatusAsOfText.text = StringResources.getFormattedResourceString(
            R.string.fp_planning_history_takeway_as_of,
            DateFormatter.formatDate(planningHistory.milestoneStatusDate)
        )
        ViewStyler.styleCaption(takeawayStatusAsOfText)
        takeawayStatusAsOfText.setMediumTextSize()
        headerLayout.addView(takeawayStatusAsOfText, textViewParams)

        // Beneficiary reviews show only the status date, with no takeaway, notes or spacer.
        if (mSnapshotType == PlanningHistory.PlanningHistorySnapshotType.ACCOUNT_BENEFICIARY_REVIEW) {
            return headerLayout
        }

        if (planningHistory.mainTakeaway.isNullOrEmpty()) {
            // add an empty view between header and detail layout
            val spaceView = DimensionUtils.addSeparatorView(headerLayout)
            // New params keep the separator's height but add a top margin of mContentPadding,
            // separating the date from the body.
            val emptyLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                spaceView.layoutParams.height
            )
            emptyLayoutParams.topMargin = mContentPadding
            spaceView.layoutParams = emptyLayoutParams

            return headerLayout
        }

        // Besides recording whether notes exist, this value becomes the starting expand state:
        // notes start expanded and a REQUEST_ADVICE question starts collapsed.
        var hasNotes = false

        if (mSnapshotType == PlanningHistory.PlanningHistorySnapshotType.REQUEST_ADVICE) {
            val takeawaySubTitleView = DefaultTextView(context)
            takeawaySubTitleView.text = StringResources.getResourceString(R.string.fp_planning_history_you_asked)
            ViewStyler.styleSubtitle(takeawaySubTitleView)
            takeawaySubTitleView.setPadding(0, mSmallPadding, 0, mSmallPadding)
            fTakeawayTitleView = takeawaySubTitleView

            headerLayout.addView(fTakeawayTitleView, textViewParams)

            val takeawayTextView = DefaultTextView(context)
            takeawayTextView.text = planningHistory.mainTakeaway
            ViewStyler.styleBody(takeawayTextView)
            takeawayTextView.setPadding(0, 0, 0, mContentPadding)
            fTakeawayContentView = takeawayTextView

            headerLayout.addView(fTakeawayContentView, textViewParams)

            DimensionUtils.addDividerView(headerLayout)
        } else {
            // Only notes decide whether the notes block is built; the takeaway below is added
            // either way.
            hasNotes = planningHistory.message.notes.isNotEmpty()
            if (hasNotes) {
                val takeawaySubTitleView = DefaultTextView(context)
                takeawaySubTitleView.text = StringResources.getResourceString(R.string.fp_planning_history_advisor_notes)
                ViewStyler.styleSubtitle(takeawaySubTitleView)
                takeawaySubTitleView.setPadding(0, mSmallPadding, 0, mSmallPadding)
                fTakeawayTitleView = takeawaySubTitleView

                headerLayout.addView(fTakeawayTitleView, textViewParams)

                val takeawayTextView = DefaultTextView(context)
                // Notes are separated by a blank line, so ["A", "B"] displays as "A", an empty
                // line, then "B".
                takeawayTextView.text = planningHistory.message.notes.joinToString(separator = "\n\n")
                ViewStyler.styleBody(takeawayTextView)
                takeawayTextView.setPadding(0, 0, 0, mContentPadding)
                fTakeawayContentView = takeawayTextView

                headerLayout.addView(fTakeawayContentView, textViewParams)

                DimensionUtils.addDividerView(headerLayout)
            }

            val takeawayTextView = DefaultTextView(context)
            takeawayTextView.text = planningHistory.mainTakeaway
            ViewStyler.styleSubtitle(takeawayTextView)
            // With notes above, the takeaway follows a divider and gets the larger content padding
            // on top; otherwise only the small padding.
            takeawayTextView.setPadding(0, if (hasNotes) mContentPadding else mSmallPadding, 0, mContentPadding)
            headerLayout.addView(takeawayTextView, textViewParams)

            DimensionUtils.addSeparatorView(headerLayout)
        }

        // If the takeaway content runs past HEADER_MAX_LINE_COUNT lines,
        // show the expand/collapse icon and let the user tap to toggle it
        if (this::fTakeawayContentView.isInitialized) {
            // The line count is only known after the first layout pass. Content of three lines or
            // fewer gets no icon and no click listener; for example, a five-line note starts
            // expanded with ic_expand shown, and a tap collapses it to three lines.
            fTakeawayContentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first makes this run once, so relayouts caused by
                    // later toggling do not reset the state.
                    fTakeawayContentView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val layout = fTakeawayContentView.layout
                    // layout is null if the view has not been laid out yet, and then nothing is
                    // made tappable.
                    if (layout != null && layout.lineCount > HEADER_MAX_LINE_COUNT) {
                        switchContentView(
                            fTakeawayTitleView,
                            fTakeawayContentView,
                            hasNotes
                        )
                        fTakeawayTitleView.setOnClickListener(this@FPPlanningHistoryDetailBaseFragment)
                        fTakeawayContentView.setOnClickListener(this@FPPlanningHistoryDetailBaseFragment)
                    }
                }
            })
        }

        return headerLayout
    }
    //endregion

    //region Body layout default
    open fun createDefaultBodylayout(): View? {
        // Returning null adds no body; subclasses override this for single-item content.
        return null
    }
    //endregion

    //region Body List layout
    open fun createListBodylayout(): View? {
        // Returning null adds no body; subclasses override this for multi-item content.
        return null
    }
    //endregion

    //region No content view
    open fun createNoContentView(): View {
        // Shown when the entry has no content detail, with padding matching the header's side
        // insets.
        val contentText = DefaultTextView(context)
        contentText.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentText.text = StringResources.getResourceString(R.string.fp_planning_history_advice_response_fallback)
        ViewStyler.styleBody(contentText)
        contentText.setPadding(mSmallPadding, mContentPadding, mSmallPadding, mContentPadding)

        return contentText
    }
    //endregion

    //region Footer Layout
    open fun createFooterLayout(): View {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val footerLayout = LinearLayout(context).apply {
            layoutParams = params
            orientation = LinearLayout.VERTICAL
        }

        // If there are attachments.
        val attachmentsLayout = LinearLayout(footerLayout.context).apply {
            layoutParams = params
            orientation = LinearLayout.VERTICAL
        }

        // The attachments section is always built, even with no documents, so a successful upload
        // can reveal it without rebuilding the footer.
        val subTitleView = DefaultTextView(footerLayout.context)
        subTitleView.text = StringResources.getResourceString(R.string.fp_planning_history_attachments)
        ViewStyler.styleSubtitle(subTitleView)
        val topPadding = DimensionUtils.getSectionTopPadding(subTitleView.context)
        subTitleView.setPadding(mSmallPadding, topPadding, mSmallPadding, mSmallPadding)

        attachmentsLayout.addView(subTitleView, params)

        val attachmentView = RecyclerView(activity as Context)
        attachmentView.layoutManager = LinearLayoutManager(footerLayout.context)
        val documents = planningHistory.documents
        // Tapping a row starts a download of that document through downloadDocument.
        mFPAttachmentsAdapter = FPAttachmentsAdapter(documents, DocumentsAdapter.OnDocumentClickListener { document ->
            downloadDocument(document)
        })
        attachmentView.adapter = mFPAttachmentsAdapter
        attachmentView.addItemDecoration(PCDividerItemDecoration())
        attachmentsLayout.addView(attachmentView, params)

        footerLayout.addView(attachmentsLayout)

        // Hidden when the entry has no documents; the upload callback makes it visible again.
        attachmentsLayout.visibility = if (planningHistory.hasDocuments()) View.VISIBLE else View.GONE
        mAttachmentsLayout = attachmentsLayout

        // A single footer button opens the disclaimer.
        val pwFooterButtonsView = PWFooterButtonsView(requireContext())
        val footerButtonData = PWFooterButtonData(
            StringResources.getResourceString(R.string.disclaimer),
            View.OnClickListener {
                // Tablets get the dialog-style text activity; other devices get the full-screen
                // one.
                val intent = Intent(
                    activity, if (DeviceUtils.isTablet(
                            pwFooterButtonsView.context
                        )
                    ) TextViewActivityDialog::class.java else TextViewActivity::class.java
                )
                intent.putExtra(Intent.EXTRA_TITLE, StringResources.getTitleString(R.string.disclaimer))

                // The current date is inserted into the disclaimer template, using Locale.US for
                // formatting.
                val text = String.format(
                    Locale.US,
                    StringResources.getResourceString(R.string.planning_history_disclaimer),
                    CurrentDate.formatted()
                )
                intent.putExtra(Intent.EXTRA_TEXT, text)
                startActivity(intent)
            }
        )

        pwFooterButtonsView.bind(listOf(footerButtonData))

        footerLayout.addView(pwFooterButtonsView)

        return footerLayout
    }

    /**
     * A document with a null or empty URL is ignored. A new download starts when there is no
     * earlier task, or when the earlier one has FINISHED and this document has a non-null file
     * type; taps made while a download is running do nothing.
     */
    private fun downloadDocument(document: Document) {
        if (TextUtils.isEmpty(document.url)) {
            return
        }
        // TextUtils.isEmpty returns true for null, so the URL is non-null by this point.
        val url = document.url!!
        if (mDownloader == null ||
            (mDownloader?.status == DocumentDownloadTask.DownloadStatus.FINISHED && document.getFileType() != null)
        ) {
            mDownloader = DocumentDownloader.download(activity, url, document.documentTitle, document.getFileType())
        }
    }
    //endregion

    //region Lifecycles
    override fun onDestroy() {
        // Cancels any running download with true so it does not keep working after the fragment is
        // destroyed.
        mDownloader?.cancel(true)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The upload action is always shown in the action bar and launches the file chooser below.
        val uploadItem = menu.add(
            Menu.NONE,
            R.id.menu_upload,
            Menu.CATEGORY_CONTAINER,
            "Upload Documents"
        )
        setMenuItemIcon(uploadItem, R.drawable.ic_action_upload)
        uploadItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_upload) {
            // Request code 10200 is the one onActivityResult checks; the selection still falls
            // through to the superclass result.
            startActivityForResult(FileUtils.createFileChooserIntent(FileChooserIntents.FileType.allTypes()), 10200)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick returns without uploading.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // file picked for upload
        if (requestCode == 10200) {
            // The progress dialog is dismissed in both the success and error callbacks.
            DialogHelper.showProgressDialog(context, StringResources.getResourceString(R.string.uploading_file))
            // A RESULT_OK result is expected to carry the picked file URI, which is uploaded
            // against this entry's id.
            PlanningHistoryManager.getInstance()
                .uploadMilestoneDocument(planningHistory.id, data!!.data, null, object :
                        PlanningHistoryManager.UploadMilestoneDocumentListener {
                        override fun onUploadMilestoneDocumentComplete() {
                            DialogHelper.dismissProgressDialog()
                            // When an upload succeeds, the footer and the attachments section
                            // are made visible and the attachment list is redrawn.
                            fFooterLayout.visibility = View.VISIBLE
                            mAttachmentsLayout?.visibility = View.VISIBLE
                            mFPAttachmentsAdapter.notifyDataSetChanged()
                        }

                        override fun onUploadMilestoneDocumentError(errorMessage: String) {
                            DialogHelper.dismissProgressDialog()
                            // Upload failures show the manager's message in an error dialog; the
                            // footer and attachments stay as they were.
                            DialogHelper.showErrorDialog(activity, errorMessage, false)
                        }
                    })
        }
    }

    /**
     * Tapping either the title or the content toggles the state: maxLines equal to
     * HEADER_MAX_LINE_COUNT means collapsed, so it expands, and any other value collapses it.
     */
    override fun onClick(view: View?) {
        when (view) {
            fTakeawayTitleView, fTakeawayContentView -> {
                if (fTakeawayContentView.maxLines == HEADER_MAX_LINE_COUNT) {
                    switchContentView(fTakeawayTitleView, fTakeawayContentView, true)
                } else {
                    switchContentView(fTakeawayTitleView, fTakeawayContentView, false)
                }
            }
        }
    }
    //endregion
}
