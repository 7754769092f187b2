/*
 * Form fragment that hands its model to a SocialInfoViewModel and supplies that view model as the
 * form coordinator. It submits the form when a group footer button is clicked, and takes its
 * header title and text from string resources.
 */
package app.registration.idproof

import android.os.Bundle
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.talrador.pwuser.ots.ui.SocialInfoViewModel
import app.helpers.TextFormatter
import app.resources8.StringResources

class SocialInfoFragment: OtsViewModelFragment() {

    val socialViewModel: SocialInfoViewModel by viewModels()

    override fun createScrollView(): NestedScrollView {
        val scrollView = super.createScrollView()
        // Fill the viewport so short content still stretches to the scroll view's full height.
        scrollView.isFillViewport = true
        return scrollView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is assigned before init() is called.
        socialViewModel.viewModel = model
        socialViewModel.init()
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        return socialViewModel
    }

    override fun didClickPromptListGroupFooterViewButton(groupIndex: Int) {
        // Every footer button submits, whatever groupIndex is.
        viewModel.submit()
    }

    override fun getHeaderText(): CharSequence {
        return TextFormatter.getResourceString(StringResources.ots_social_info_description)
    }

    override fun getHeaderTitle(): CharSequence {
        return TextFormatter.getResourceString(StringResources.ots_social_info_title)
    }

}
