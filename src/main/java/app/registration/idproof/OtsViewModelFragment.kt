/*
 * Lets form list fragments that subclass it reach the id-proofing state held in the hosting
 * activity's view model store, so every subclass sees one shared instance.
 */
package app.registration.idproof

import androidx.fragment.app.createViewModelLazy
import com.talrador.pwuser.ots.ui.IdProofFoundState
import app.resources8.FormListFragment

open class OtsViewModelFragment : FormListFragment() {

    // Shared with the hosting activity
    val model: IdProofFoundState by createViewModelLazy(
        IdProofFoundState::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { requireActivity().defaultViewModelProviderFactory }
    )

}
