/*
 * Builds the data for a documents screen from the shared documents manager: a category picker
 * field, a filtered, searched and sorted document list, a loading flag and a date-range label.
 * start() shows whatever is cached, listens for the manager's "queryingDocuments" property and
 * fetches if nothing is held; when a query ends, propertyChange rebuilds everything through
 * filterDocuments. The category choice lives in the first part of the category FormField, and
 * searchText and the sort pair are read at each rebuild, so changing them shows only after the
 * next filterDocuments call. stop() removes the listener.
 */
package com.bridezo.pcapandroid.core.ui.document

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.helpers.DateRange
import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.manager.DocumentsManager
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

class PWDocumentsViewModel: ViewModel(), PropertyChangeListener {
    /**
     * Read once at construction; every later label update reformats this same object.
     */
    private val mDateRange: DateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DOCUMENTS)

    private val mDocumentsLiveData = MutableLiveData<List<PWDocumentViewData>>(listOf())
    val documentsLiveData: LiveData<List<PWDocumentViewData>> = mDocumentsLiveData
    /**
     * documentsManager is a getter with no backing field, so using it here works even though it is
     * declared further down.
     */
    private val mIsLoadingLiveData = MutableLiveData(documentsManager.queryingDocuments())
    val isLoadingLiveData: LiveData<Boolean> = mIsLoadingLiveData
    /**
     * Starts as one OPTIONS part with no ids or values; filterDocuments fills them and picks a
     * default.
     */
    private val mCategoryOptionsLiveData = MutableLiveData(FormField().also { formField ->
        formField.parts.add(FormFieldPart().also { formFieldPart ->
            formFieldPart.type = "OPTIONS"
        })
    })
    val categoryOptionsLiveData: LiveData<FormField> = mCategoryOptionsLiveData
    private val mDateRangeLiveData = MutableLiveData(dateRangeDisplay())
    val dateRangeLiveData: LiveData<String> = mDateRangeLiveData
    /**
     * Default order is newest date first.
     */
    private val mSortOptionLiveData = MutableLiveData(Pair(DATE_SORT_INDEX, SortHeaderItem.SortDirection.SORT_DESCENDING))
    val sortOptionLiveData: LiveData<Pair<Int, SortHeaderItem.SortDirection>> = mSortOptionLiveData
    var searchText: String = ""

    private fun dateRangeDisplay(): String {
        return DateUtils2.formatDateWithUtcFlag(mDateRange.getStartDate(true), "M/d/yyyy", false) + " - " + DateUtils2.formatDateWithUtcFlag(mDateRange.getEndDate(true), "M/d/yyyy", false)
    }

    /**
     * Order is fixed: all categories, then tax, then the manager's types whose key does not
     * contain "TAX" ignoring case, so every tax-like type folds into the one tax entry. Types
     * "TAX_1099" and "STATEMENT" give [ALL_CATEGORIES, TAX, STATEMENT]; with null types only the
     * first two remain.
     */
    private fun availableCategories(): List<Pair<String, String>> {
        val formFieldParts: MutableList<Pair<String, String>> = ArrayList<Pair<String, String>>()
        formFieldParts.add(Pair(ALL_CATEGORIES_ID, TextFormatter.getString(ResourceIds.all_document_categories)))
        formFieldParts.add(Pair(TAX_CATEGORY_ID, TextFormatter.getString(ResourceIds.tax)))
        documentsManager.documentTypes?.forEach { documentType ->
            if (!documentType.key.contains(TAX_CATEGORY_ID, true)) {
                formFieldParts.add(Pair(documentType.key, documentType.label))
            }
        }
        return formFieldParts
    }

    private fun filteredDocuments(): List<PWDocumentViewData> {
        val selectedCategoryId = selectedCategoryId()
        val documentViewData: MutableList<PWDocumentViewData> = mutableListOf()
        val documents = documentsManager.documents
        if (documents != null) {
            // Tax matches by case-insensitive containment while other categories need an exact
            // key, so selecting TAX keeps a "tax_1099" document but selecting STATEMENT keeps only
            // documents typed exactly "STATEMENT".
            val filtered = documents.filter { document ->
                val isAllCategories = selectedCategoryId == ALL_CATEGORIES_ID
                val isSameCategory = selectedCategoryId == document.documentType
                val isTaxSelected = selectedCategoryId == TAX_CATEGORY_ID
                val isTaxDocument = document.documentType.contains(TAX_CATEGORY_ID, true)
                isAllCategories || isSameCategory || (isTaxSelected && isTaxDocument)
            }
            val mapped = filtered.map { document ->
                PWDocumentViewData(document.documentTitle,
                        document.date(),
                        documentsManager.documentTypes?.firstOrNull { type -> type.key == document.documentType }?.label ?: "",
                        document.url)
            }
            documentViewData.addAll(mapped)
        }

        // Filter by search text
        val filteredDocuments = mutableListOf<PWDocumentViewData>()
        for (data in documentViewData) {
            // An empty searchText matches every document, since any string contains the empty
            // string.
            val dateFormatted = DateUtils2.formatDateWithUtcFlag(data.date, "MMMM d yyyy", false)
            if (data.title.contains(searchText, true) || data.category.contains(searchText, true) || dateFormatted.contains(searchText, true)) {
                filteredDocuments.add(data)
            }
        }

        // Sort filtered documents based on sort option
        val pair = mSortOptionLiveData.value
        // A null pair or any index other than DESCRIPTION_SORT_INDEX sorts by date, and any
        // direction other than ascending sorts descending.
        return if (pair?.first == DESCRIPTION_SORT_INDEX) {
            if (pair?.second == SortHeaderItem.SortDirection.SORT_ASCENDING) {
                filteredDocuments.sortedBy { document -> document.title }
            } else {
                filteredDocuments.sortedByDescending { document -> document.title }
            }
        } else {
            if (pair?.second == SortHeaderItem.SortDirection.SORT_ASCENDING) {
                filteredDocuments.sortedBy { document -> document.date }
            } else {
                filteredDocuments.sortedByDescending { document -> document.date }
            }
        }
    }

    /**
     * Refreshes the category choices on every call, since the manager's types may have arrived
     * since the last one.
     */
    fun filterDocuments() {
        val categoryField = mCategoryOptionsLiveData.value
        categoryField?.let {
            val part = categoryField.parts.firstOrNull()
            part?.let {
                val categories = availableCategories()
                part.validIds = ArrayList(categories.map { pair -> pair.first })
                part.validValues = ArrayList(categories.map { pair -> pair.second })
                // Keeps an existing choice; otherwise picks the first id, ALL_CATEGORIES. The part
                // is changed in place, so filteredDocuments below sees the new value at once even
                // though postValue is delivered later.
                if (part.value.isNullOrEmpty()) {
                    part.apply {
                        value = categories.firstOrNull()?.first ?: ""
                    }
                }
            }

            mCategoryOptionsLiveData.postValue(it)
        }
        mDocumentsLiveData.postValue(filteredDocuments())
        mDateRangeLiveData.postValue(dateRangeDisplay())
    }

    /**
     * Only the querying flag matters; the list is rebuilt just when a query has finished, not
     * while it runs.
     */
    override fun propertyChange(evt: PropertyChangeEvent?) {
        if ("queryingDocuments" == evt?.propertyName) {
            val isQuerying = documentsManager.queryingDocuments()
            mIsLoadingLiveData.postValue(isQuerying)
            if (!isQuerying) {
                filterDocuments()
            }
        }
    }

    fun setSortIndex(index: Int, direction: SortHeaderItem.SortDirection) {
        mSortOptionLiveData.postValue(Pair(index, direction))
    }

    fun start() {
        // Runs first so cached documents show at once; the listener is added before the fetch so
        // the end of that query is not missed.
        filterDocuments()
        documentsManager.addPropertyChangeListener("queryingDocuments", this)
        if (!documentsManager.hasDocuments()) {
            documentsManager.getDocuments()
        }
    }

    fun stop() {
        documentsManager.removePropertyChangeListener("queryingDocuments", this)
    }

    private fun selectedCategoryId(): String {
        // Falls back to all categories when the field or its first part is missing.
        return mCategoryOptionsLiveData.value?.parts?.firstOrNull()?.value ?: ALL_CATEGORIES_ID
    }

    private val documentsManager: DocumentsManager
        get() = DocumentsManager.getInstance()

    companion object {
        const val ALL_CATEGORIES_ID = "ALL_CATEGORIES"
        const val TAX_CATEGORY_ID = "TAX"
        const val DESCRIPTION_SORT_INDEX = 0
        const val DATE_SORT_INDEX = 1
    }
}
