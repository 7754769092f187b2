/*
 * Builds a form fragment whose list is a FooterFormFieldListView. The list's footer comes from the
 * overridable createContentView, and its header is a labeled block built from getHeaderTitle and
 * getHeaderText. The list view gets its view model and this fragment as delegate before it is
 * returned. Subclasses override the open methods to supply header text and footer content; by
 * default the text is empty and there is no footer.
 */
package app.resources8

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.registration.idproof.LayoutBuilder
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

open class FormListFragment: PCFormFieldListCoordinatorFragment() {

    override fun createListView(viewModel: PCFormFieldListViewModel): PCFormFieldListView {
        val context: Context = requireContext()
        // The lambda runs createContentView only when the list view asks for its footer, passing
        // along the same view model.
        val listView = FooterFormFieldListView(context) { createContentView(viewModel) }
        listView.setViewModel(viewModel)
        listView.setDelegate(this)
        // Zero height with weight 1 makes the list take the leftover height of a LinearLayout
        // parent; both side margins use LayoutBuilder.getContentWidth.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            1.0f
        )
        layoutParams.leftMargin = LayoutBuilder.getContentWidth(listView.context)
        layoutParams.rightMargin = LayoutBuilder.getContentWidth(listView.context)
        listView.layoutParams = layoutParams
        return listView
    }

    open fun createContentView(viewModel: PCFormFieldListViewModel): View? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(StringResources.reg_toolbar_title)
    }

    override fun updateGroupListFooterData() {
        super.updateGroupListFooterData()
        footerView.updateButtonStyle(true, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    }

    open fun getHeaderTitle(): CharSequence {
        return ""
    }

    open fun getHeaderText(): CharSequence {
        return ""
    }

    override fun createHeaderView(): View {
        return LayoutBuilder.createLabeledBlock(requireContext(), getHeaderTitle(), getHeaderText())
    }
}
