/*
 * Lets the user choose how soon re-authentication is required, through a selection dialog that
 * serves as its own data source and delegate. The rows come from one string array, and the stored
 * value comes from a parallel values array at the same index, so the two arrays must keep the same
 * length and order. The current row is read from ProfileManager's auto-lock preference. Picking a
 * row writes the parsed value back, dismisses the dialog and then runs the optional callback.
 */
package com.bridezo.pcapandroid.ui.settings

import androidx.fragment.app.FragmentActivity
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.widget.SelectionDialogFragment
import com.bridezo.pcapandroid.manager.ProfileManager
import app.helpers.TextFormatter

class AuthenticationTimeDialogFragment(
    private val onSelectListener: Runnable? = null
) :
    SelectionDialogFragment(),
    SelectionDialogFragment.SelectionDialogFragmentDataSource,
    SelectionDialogFragment.SelectionDialogFragmentDelegate {

    override fun getSelectionDialogFragmentData(fragment: SelectionDialogFragment?): List<String> {
        return fragment!!.resources.getStringArray(R.array.require_authentication_entries).toList()
    }

    override fun getSelectionDialogFragmentTitle(fragment: SelectionDialogFragment?): String {
        return TextFormatter.getResourceString(R.string.require_authentication)
    }

    override fun getSelectionDialogFragmentTitleResourceId(fragment: SelectionDialogFragment?): Int {
        return -1
    }

    override fun getSelectionDialogFragmentIconResourceId(fragment: SelectionDialogFragment?): Int {
        return -1
    }

    override fun getSelectionDialogFragmentSelection(fragment: SelectionDialogFragment?): Int {
        return ProfileManager.getInstance(fragment!!.context).getAutoLockPreference()
    }

    override fun onSelectionDialogFragmentSelect(fragment: SelectionDialogFragment?, i: Int) {
        val selectedTime = fragment!!.resources.getStringArray(R.array.require_authentication_values)[i]
        // The chosen values entry is parsed with toInt, which throws if that entry is not a plain
        // integer string.
        ProfileManager.getInstance(fragment.context).setAutoLockPreference(selectedTime!!.toInt())
        dismiss()
        onSelectListener?.run()
    }

    companion object {
        fun displayAuthenticationTimeSelector(activity: FragmentActivity, runnable: Runnable?) {
            val fragment = AuthenticationTimeDialogFragment(runnable)
            // Both links are set before show, so the dialog already has its rows and its click
            // handler when it appears.
            fragment.dataSource = fragment
            fragment.delegate = fragment
            fragment.show(activity.supportFragmentManager, null)
        }
    }
}
