/*
 * Builds the documents screen as a vertical column: search and date-range bar, category prompt,
 * date-range label, sort header and a list that fills the remaining height, with a loader view
 * layered on top. User input (search text, category edits, sort taps) goes into the view model,
 * which refilters. LiveData observers then push the category options, date text, document list and
 * loading flag back into those views. The view model is started in onResume and stopped in
 * onPause, and a tapped document is downloaded as a PDF through a single tracked task.
 */
package com.bridezo.pcapandroid.core.ui.document

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.resources7.MainDrawerView
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.component.PWSearchAndDateRangeView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.sort.SortHeader
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView

import android.os.AsyncTask

import app.helpers.FileDownloadTask
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.UrlOpener
import app.helpers.viewDoubleUnit
import app.helpers.viewUnit

class DocumentsFragment : BaseFragment(), FormEditPromptView.FormEditPromptViewDelegate {

    /**
     * The viewModels() delegate scopes the view model to this fragment, so its state outlives a
     * rebuilt view; onCreateView therefore seeds every view from the current LiveData values
     * before observing them.
     */
    private val mViewModel: PWDocumentsViewModel by viewModels()

    /**
     * Null until the first tap; afterwards it keeps the last task, even a finished one, so its
     * status can gate the next download and onDestroy can cancel it.
     */
    private var downloader: FileDownloadTask? = null

    // Starts a new PDF download only when no download is running
    private fun downloadDocument(document: PWDocumentViewData) {
        // A task that is PENDING or RUNNING blocks a new one, so a second tap during a download is
        // dropped, not queued.
        if (downloader == null || downloader?.status == AsyncTask.Status.FINISHED) {
            downloader = UrlOpener.startDownload(requireContext(), document.url, document.title, FileDownloadTask.FileType.PDF)
        }
    }

    /**
     * Among these delegate callbacks only didEndEditing does any work; the rest are empty or
     * return false.
     */
    override fun didChangeCharacters(formEditPromptView: FormEditPromptView, promptPartId: String, s: String?) {
    }

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        // Refiltering runs when a category edit ends, using whatever search text and sort the view
        // model already holds.
        mViewModel.filterDocuments()
    }

    override fun didPressNext(formEditPromptView: FormEditPromptView, promptPartId: String): Boolean {
        return false
    }

    override fun didClickFooterInfo(formEditPromptView: FormEditPromptView, promptPartId: String) {
    }

    override fun didClickMultiOption(formEditPromptView: FormEditPromptView, promptPartId: String) {
    }

    override fun didClickButtonOption(formEditPromptView: FormEditPromptView, promptPartId: String) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setTitle(TextFormatter.stringFromId(ResourceIds.menu_documents))
        (activity as? MainDrawerView)?.showBackArrow()

        // Search and Date Range

        val searchAndDateRangeView = PWSearchAndDateRangeView(requireContext())
        // Restores the stored search text so it survives view recreation.
        searchAndDateRangeView.setText(mViewModel.searchText)
        val searchAndDateRangeViewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        searchAndDateRangeViewParams.leftMargin = searchAndDateRangeView.viewDoubleUnit
        searchAndDateRangeViewParams.topMargin = searchAndDateRangeView.viewDoubleUnit
        searchAndDateRangeViewParams.rightMargin = searchAndDateRangeView.viewDoubleUnit
        searchAndDateRangeView.layoutParams = searchAndDateRangeViewParams
        val dateRangeType = DateRangeType.DOCUMENTS
        // The selected range comes from the shared DateRangeSelectionManager for the DOCUMENTS
        // type, not from this view model.
        val dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType)
        searchAndDateRangeView.setDateRangeType(dateRangeType, dateRange)
        // Each text change stores the text first and then refilters, so the filter always sees the
        // latest text.
        searchAndDateRangeView.setTextChangedListener { text ->
            mViewModel.searchText = text
            mViewModel.filterDocuments()
        }

        // Category

        val categoryView = FormEditPromptView(requireContext(), mViewModel.categoryOptionsLiveData.value ?: FormField())
        val categoryViewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        categoryView.layoutParams = categoryViewParams
        categoryView.setDelegate(this)

        // Date Range Text View

        val dateRangeTextView = DefaultTextView(requireContext())
        val dateRangeTextViewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dateRangeTextViewParams.leftMargin = dateRangeTextView.viewDoubleUnit
        dateRangeTextViewParams.rightMargin = dateRangeTextView.viewDoubleUnit
        dateRangeTextView.layoutParams = dateRangeTextViewParams
        TextStyles.styleBodyAccent(dateRangeTextView)
        dateRangeTextView.gravity = Gravity.END
        // This may be null on first build; the dateRangeLiveData observer fills it in later.
        dateRangeTextView.text = mViewModel.dateRangeLiveData.value

        // Sort Header

        val sortHeaderView = SortHeader(requireContext())
        val sortHeaderViewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        sortHeaderViewParams.topMargin = sortHeaderView.viewUnit
        sortHeaderView.layoutParams = sortHeaderViewParams
        val descriptionLabel = TextFormatter.stringFromId(ResourceIds.description)
        // Zero width with weight 1 lets the description column take all width that the
        // wrap-content date column leaves.
        val descriptionParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        descriptionParams.leftMargin = sortHeaderView.viewUnit
        sortHeaderView.addSortHeaderItem(descriptionLabel, false, descriptionParams)
        val dateLabel = TextFormatter.stringFromId(ResourceIds.date)
        val dateParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dateParams.rightMargin = sortHeaderView.viewUnit
        sortHeaderView.addSortHeaderItem(dateLabel, true, dateParams)
        // The pair's first value is the column index and its second the direction, matching what
        // setSortIndex receives.
        mViewModel.sortOptionLiveData.value?.let { sortOption ->
            sortHeaderView.setSort(sortOption.first, sortOption.second)
        }
        // The !! throws if the header ever reports a null direction.
        sortHeaderView.setListener { _, index, direction ->
            mViewModel.setSortIndex(index, direction!!)
        }

        // Documents

        val adapter = PWDocumentViewAdapter(requireContext())
        adapter.onDocumentClickedListener = { document -> downloadDocument(document) }
        // orEmpty turns a not-yet-loaded null list into an empty one, so the adapter always gets a
        // list.
        val documents = mViewModel.documentsLiveData.value.orEmpty()
        adapter.bind(documents)

        val documentsList = RecyclerView(requireContext())
        // Height 0 with weight 1 makes the list fill the space left below the four header views.
        val documentsListParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        documentsListParams.weight = 1f
        documentsList.layoutParams = documentsListParams
        documentsList.adapter = adapter
        documentsList.layoutManager = LinearLayoutManager(documentsList.context)
        documentsList.addItemDecoration(PCDividerItemDecoration())
        documentsList.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Returning true while loading makes the RecyclerView consume touches itself, so
                // rows cannot be tapped to start a download during a load.
                return mViewModel.isLoadingLiveData.value == true
            }
        })

        val container = LinearLayout(requireContext())
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(searchAndDateRangeView)
        container.addView(categoryView)
        container.addView(dateRangeTextView)
        container.addView(sortHeaderView)
        container.addView(documentsList)

        // Loader View

        val loadingIndicator = PCLoaderView(requireContext())
        loadingIndicator.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        loadingIndicator.displayLoader(mViewModel.isLoadingLiveData.value == true)

        // ViewModel Observers

        mViewModel.categoryOptionsLiveData.observe(viewLifecycleOwner, Observer<FormField> {
            categoryView.refreshPromptParts(it)
        })
        mViewModel.dateRangeLiveData.observe(viewLifecycleOwner, Observer<String> {
            dateRangeTextView.text = it
        })
        mViewModel.documentsLiveData.observe(viewLifecycleOwner, Observer<List<PWDocumentViewData>> {
            adapter.bind(it)
        })
        mViewModel.isLoadingLiveData.observe(viewLifecycleOwner, Observer<Boolean> {
            loadingIndicator.displayLoader(it)
        })
        // LiveData also delivers its current value to a newly active observer, so filterDocuments
        // runs once when the view starts if a sort option is already set, and again on every sort
        // change.
        mViewModel.sortOptionLiveData.observe(viewLifecycleOwner, { mViewModel.filterDocuments() })

        // Views

        rootView.addView(container)
        rootView.addView(loadingIndicator)

        return rootView
    }

    override fun onDestroy() {
        // The cancel happens only in onDestroy, not onPause, so a download keeps running while the
        // fragment is paused.
        downloader?.cancel(true)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // stop here pairs with start in onResume, so the view model works only while the screen is
        // resumed.
        mViewModel.stop()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.start()
    }

    override fun navigationCodeForScreen(): NavigationCode? {
        // Always reports the documents screen code.
        return NavigationCode.AppNavigationScreenDocuments
    }
}
