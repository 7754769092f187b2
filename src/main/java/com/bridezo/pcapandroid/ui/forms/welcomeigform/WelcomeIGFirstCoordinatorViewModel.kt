/*
 * View model for the first welcome step. It holds one form list whose prompts come from a clone of
 * the main person, and it uses the FIRST_USE update source. On submit it hands the entered prompts
 * to the controller before the base submit runs.
 */
package com.bridezo.pcapandroid.ui.forms.welcomeigform

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import app.helpers.TextFormatter

class WelcomeIGFirstCoordinatorViewModel : PCEditPersonViewModel() {

    /**
     * Declared above init, so it is already set when init calls initializePrompts; Kotlin runs
     * property initializers and init blocks in source order.
     */
    val promptPerson: Person = PersonManager.getInstance().mainPerson.clone() as Person

    init {
        val model: PCFormFieldListViewModel = WelcomeIGFirstFormFieldListViewModel()
        model.setIsSubList(false)
        model.setShowHeader(true)
        updateSource = Person.PersonUpdateSource.FIRST_USE
        setListViewModels(
                listOf(
                        model
                )
        )
        initializePrompts(model)
    }

    fun initializePrompts(vm: PCFormFieldListViewModel) {
        vm.prompts = promptPerson.welcomeIGFirstPrompts
    }

    /**
     * Must be assigned before onSubmit, or accessing it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controllerViewModel: WelcomeIGControllerViewModel

    override fun getGroupListFooterPrimaryTitle() = TextFormatter.getResourceString(R.string.btn_continue)
    override fun getTitle() = TextFormatter.getResourceString(R.string.form_title_welcome_ig)

    override fun onSubmit() {
        // Copying first means the controller already has the step-one prompts when the base submit
        // runs.
        controllerViewModel.stepOnePrompts = listViewModels.first().prompts
        super.onSubmit()
    }
}
