/*
 * Shows the first-use add-account content screen and passes its button click to the hosting
 * activity. The view model is scoped to the activity, and the overrides supply the content view
 * and the thumbs-up image shown in it.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel
import app.helpers.ImageLoader
import app.resources2.DrawableIds

class PCAddAccountFirstUseFragment : PCContentViewFragment() {

    override fun createViewModel(): PCContentViewModel {
        // Activity-scoped, unlike the fragment-scoped duplicate-accounts model, so other fragments
        // of the same activity get this same instance.
        return ViewModelProvider(requireActivity()).get(PCAddAccountFirstUseViewModel::class.java)
    }

    override fun createContentView() {
        contentView = PCAddAccountFirstUseContentView(requireContext())
    }

    override fun setResource() {
        contentView.setResource(ImageLoader.drawableToBitmap(requireActivity(), DrawableIds.ic_thumbup, 1.0))
    }

    /**
     * Requires an AddAccountActivity host; any other activity makes the cast throw.
     */
    override fun onClick(v: View?) {
        (requireActivity() as AddAccountActivity).onFirstUseContinue()
    }
}
