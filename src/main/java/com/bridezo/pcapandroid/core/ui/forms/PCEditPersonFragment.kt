/*
 * Edits person data. On submit it hides the keyboard and subscribes to the view model's update
 * result before running the base submit, then sends a true or false result to the analytics hook
 * and to the success or error hook. onAttach turns an integer argument into the view model's
 * PersonUpdateSource.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.app.Activity
import app.core.ViewUtils2
import com.bridezo.pcapandroid.core.model.person.Person

open class PCEditPersonFragment : PCFormFieldListCoordinatorFragment() {

    override fun onSubmit() {
        ViewUtils2.hideKeyboardFromView(activity, view)
        val vm = viewModel as? PCEditPersonViewModel
        // Removing earlier observers stops repeated submits from stacking handlers, and take()
        // lets each posted result be handled only once.
        vm?.updatePersonResult?.removeObservers(viewLifecycleOwner)
        vm?.updatePersonResult?.observe(viewLifecycleOwner) {
            it.take()?.let {
                if (it) {
                    postSubmitFormAnalytics(true)
                    onSubmitSuccess()
                } else {
                    postSubmitFormAnalytics(false)
                    onSubmitError()
                }
            }
        }

        // The base submit runs only after the result observer is in place.
        super.onSubmit()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        arguments?.let {
            // The argument, keyed by the enum's simple class name, holds an ordinal; the -1
            // default and the range check leave updateSource unchanged when it is missing or out
            // of range.
            val sourceInt = it.getInt(Person.PersonUpdateSource::class.java.simpleName, -1)
            if (sourceInt > -1 && sourceInt < Person.PersonUpdateSource.values().size) {
                (viewModel as? PCEditPersonViewModel)?.updateSource = Person.PersonUpdateSource.values()[sourceInt]
            }
        }
    }

    /**
     * Fired on submit
     */
    open fun postSubmitFormAnalytics(submitSuccess: Boolean) = Unit

    /**
     * Fired on success
     */
    open fun onSubmitSuccess() {
        activity?.finish()
    }

    /**
     * Fired on error
     */
    open fun onSubmitError() = Unit
}
