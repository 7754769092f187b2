/*
 * Edits one household member's profile as a list of form prompts built by PersonManager for the
 * person passed in the arguments, or for an empty Person when adding a new member. Submitting
 * validates the prompt list, then either saves through PersonManager.updatePeople or opens
 * HouseholdNewSpouseFragment when the primary user has just switched to married. A Remove footer
 * is offered only for members other than the main and current person. Server callbacks that arrive
 * while the fragment is inactive are stored in inactiveSubmitSuccess or
 * inactiveSubmitFailureMessage instead of acting on the UI.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.EditText
import android.widget.LinearLayout

import app.analytics2.EventTracker
import app.helpers.AppLauncher
import app.helpers.BrandingHelper
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources7.IdRes2
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity

open class HouseholdProfileFragment() : EditPersonCardStyleFragment()
{
    /**
     * Recomputed each time the maritalStatus part finishes editing. It is true only when the
     * edited person is self, is not yet married, and the part now reads MARRIED. It decides both
     * the toolbar item and where submit leads.
     */
    var isNewSpouse: Boolean = false

    /**
     * Set in initializePrompts before createFooterView runs, which only builds the Remove button
     * when this is true.
     */
    private var isRemovable: Boolean = false

    init
    {
        // This source is reused for deletePerson (by name), prompt building, validation, and the
        // spouse screen's bundle (by ordinal).
        updateSource = Person.PersonUpdateSource.SETTINGS
    }

    override fun createFooterView()
    {
        // Non-removable people, including a member being added, get no footer at all.
        if (!isRemovable)
        {
            footerView = null
            return
        }
        val ll = LinearLayout(context)
        // List-view layout params are used because the footer is built as a row for a list.
        ll.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
        ll.gravity = Gravity.CENTER_HORIZONTAL

        val btnRemove = ButtonUtils.createStyledTextButton(requireContext(), TextFormatter.resolveStringRes(ResourceIds.btn_remove), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true)
        ButtonUtils.applyDefaultMargins(btnRemove, true, true)
        // The button's existing params are copied, then widened to full width with a double unit
        // of margin on every side.
        val removeButtonParams = LinearLayout.LayoutParams(btnRemove.layoutParams)
        removeButtonParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        removeButtonParams.setMargins(Dimens.getDoubleUnit(btnRemove.context), Dimens.getDoubleUnit(btnRemove.context),
                       Dimens.getDoubleUnit(btnRemove.context), Dimens.getDoubleUnit(btnRemove.context))
        btnRemove.layoutParams = removeButtonParams
        btnRemove.setOnClickListener {
            // Nothing happens when there is no person, because a new member has no id to delete.
            promptPerson ?: return@setOnClickListener

            displayLoader(true)
            // Deletion runs with the loader shown. On success the fragment leaves through
            // onSubmitSuccess, or sets a flag if it is not active. An error message is shown in a
            // dialog, or stored if the fragment is not active.
            PersonManager.getInstance().deletePerson(promptPerson!!.id, updateSource.name, object : PersonManager.GetPersonsListener
            {
                override fun onGetPersonsComplete()
                {
                    this@HouseholdProfileFragment.displayLoader(false)
                    if (isActive)
                        onSubmitSuccess()
                    else
                        inactiveSubmitSuccess = true
                }

                override fun onGetPersonsError(code: Int, errorResponse: String?, errors: List<PCError>?)
                {
                    this@HouseholdProfileFragment.displayLoader(false)
                    if (isActive)
                        DialogHelper.showSignOutDialog(activity, errorResponse, false)
                    else
                        inactiveSubmitFailureMessage = errorResponse
                }
            })
        }
        ll.addView(btnRemove)
        footerView = ll
    }

    override fun createPromptsListAdapter()
    {
        val context = requireContext()
        // The adapter takes two callbacks: the first runs after a part ends editing, and the
        // second receives the id of the next part to focus.
        promptsListAdapter =
                HouseholdProfilePromptsListAdapter(context, { formEditPromptView, promptPartId ->
                    if (promptPartId == "maritalStatus")
                    {
                        val part = formEditPromptView.prompt.parts.firstOrNull { it.id == promptPartId }
                        part?.let {
                            // Example: a self user who is not married picks MARRIED, so this
                            // becomes true; switching back to SINGLE makes it false.
                            // invalidateOptionsMenu makes initializeNavigationItem run again so
                            // the toolbar item follows.
                            isNewSpouse = promptPerson!!.isSelf && !promptPerson!!.isMarried && part.value == "MARRIED"
                            activity?.invalidateOptionsMenu()
                        }
                    }
                    // Under non-legacy branding, any part whose id starts with birthday makes
                    // Person recompute the maximum retirement age from the whole prompt list.
                    if (!BrandingHelper.isLegacyBranding() && promptPartId.startsWith("birthday"))
                        Person.updateMaxRetirementAge(formEditPromptView.prompt, promptsListAdapter.listData as List<FormField>, promptPerson)
                }) { promptPartId ->
                    promptPartId?.let {
                        // The list scrolls to the prompt that holds the part. If the view tagged
                        // with that part id is an EditText, the cursor moves to its end and it
                        // takes focus.
                        promptsView.setSelection(promptsListAdapter.getPromptPositionByPartId(it))
                        val view = promptsView.findViewWithTag<View>(it)
                        view?.let {
                            if (view is EditText)
                            {
                                view.setSelection(view.text.length)
                                view.requestFocus()
                            }
                        }
                    }
                }
        promptsView.setAdapter(promptsListAdapter)
    }

    override fun getUpdatePeopleList(): List<Person>
    {
        // For an existing person this list comes back empty. Only the add-member case seeds one
        // blank Person.
        val updatePeopleList = ArrayList<Person>(1)
        // A new household member starts out as an empty person
        if (promptPerson == null)
        {
            updatePeopleList.add(Person())
        }
        return updatePeopleList
    }

    override fun initializeNavigationItem(menu: Menu): MenuItem?
    {
        // A new spouse in the new household flow gets an always-visible Next item, because submit
        // moves on to the spouse screen instead of saving.
        if (this.isNewSpouse && AppLauncher.isNewHouseholdFlow())
        {
            val menuItem = menu.add(Menu.NONE,
                                    IdRes2.menu_accept, Menu.CATEGORY_CONTAINER,
                                    TextFormatter.resolveStringRes(ResourceIds.btn_next))
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return menuItem
        }
        return super.initializeNavigationItem(menu)
    }

    override fun initializePrompts()
    {
        // The person is removable only if it is neither the main person nor the current person. A
        // null person gives false.
        this.isRemovable = promptPerson?.let { promptPerson ->
            promptPerson.id != PersonManager.getInstance().getMainPerson().id &&
            promptPerson.id != PersonManager.getInstance().getCurrentPerson().id
        } ?: false
        // In the new household flow a spouse also cannot be removed here.
        if (this.isRemovable && AppLauncher.isNewHouseholdFlow())
            this.isRemovable = !promptPerson!!.isSpouse
        createFooterView()

        // With no person given, prompts are built for an empty Person, which is the add-member
        // form.
        refreshPrompts(PersonManager.getInstance()
                               .getHouseholdProfilePrompts(this.promptPerson ?: Person(), updateSource))
    }

    override fun navigationCodeForScreen(): NavigationCode
    {
        if (promptPerson == null)
            return NavigationCode.AppNavigationScreenProfileAddHouseholdMember
        // Spouse is checked before self, so a person who is both maps to the spouse screen.
        return if (promptPerson!!.isSpouse)
            NavigationCode.AppNavigationScreenProfileSpouse
        else if (promptPerson!!.isSelf)
            NavigationCode.AppNavigationScreenProfilePrimaryUser
        else if (BrandingHelper.isLegacyBranding())
            NavigationCode.AppNavigationScreenProfileEditHouseholdMember
        else
            NavigationCode.AppNavigationScreenNone
    }

    override fun navigationItemTitle(): String
    {
        // Each branch resolves a string id, and getResourceString turns it into the title. The
        // checks run in the same order as navigationCodeForScreen.
        return TextFormatter.getResourceString(
                if (promptPerson == null)
                    TextFormatter.resolveStringRes(ResourceIds.add_household_member)
                else if (promptPerson!!.isSpouse)
                    TextFormatter.resolveStringRes(ResourceIds.spouse)
                else if (promptPerson!!.isSelf)
                    TextFormatter.resolveStringRes(ResourceIds.primary_user)
                else if (BrandingHelper.isLegacyBranding())
                    TextFormatter.resolveStringRes(ResourceIds.edit_household_member)
                else
                    TextFormatter.resolveStringRes(ResourceIds.empower_edit_household_member))
    }

    override fun onSubmit()
    {
        // Prompts are prepared before validation. A non-null result from getUpdatePeople is shown
        // as a dialog, the UI is enabled again, and nothing is saved.
        preSubmitPrompts()
        val updatePeopleList = getUpdatePeopleList()
        val validationErrors = PersonManager.getInstance().getUpdatePeople(updatePeopleList, promptsListAdapter.listData as List<FormField>, updateSource)
        if (validationErrors != null)
        {
            DialogHelper.showSignOutDialog(activity, validationErrors, false)
            enableUI(true)
        }
        else
        {
            if (AppLauncher.isNewHouseholdFlow())
            {
                // Nothing is saved at this point. The spouse screen gets a clone of the stored
                // spouse, or of promptPerson if there is none, along with the update source and
                // the current prompts.
                if (isNewSpouse)
                {
                    val newFragment = HouseholdNewSpouseFragment()
                    var spouse: Person? = PersonManager.getInstance().getSpousePerson(true)
                    if (spouse == null)
                        spouse = promptPerson
                    // The prompt list is copied into an ArrayList, which is Serializable, so
                    // putSerializable accepts it.
                    val previousPrompts = ArrayList(promptsListAdapter.listData as List<FormField>)
                    val activity = activity as BaseToolbarActivity
                    val bundle = Bundle()
                    bundle.putSerializable(Person::class.java.simpleName, spouse!!.clone() as Person)
                    bundle.putInt(Person.PersonUpdateSource::class.java.simpleName, updateSource.ordinal)
                    bundle.putSerializable(HouseholdNewSpouseFragment.ARGUMENT_KEY_PREVIOUS_PROMPTS, previousPrompts)
                    activity.addFragment(newFragment, bundle)
                }
                else
                {
                    displayLoader(true)
                    // sourceParamForPersonUpdate combines the update source with updateSourceStep.
                    // The analytics event reports whether the save succeeded.
                    PersonManager.getInstance().updatePeople(updatePeopleList, Person.PersonUpdateSource.sourceParamForPersonUpdate(updateSource, updateSourceStep), object : PersonManager.GetPersonsListener
                    {
                        override fun onGetPersonsComplete()
                        {
                            displayLoader(false)
                            postSubmitFormAnalytics(true)
                            if (isActive)
                                onSubmitSuccess()
                            else
                                inactiveSubmitSuccess = true
                        }

                        override fun onGetPersonsError(code: Int,
                                                       errorResponse: String,
                                                       errors: List<PCError>)
                        {
                            displayLoader(false)
                            postSubmitFormAnalytics(false)
                            if (isActive)
                                DialogHelper.showSignOutDialog(activity, errorResponse, false)
                            else
                                inactiveSubmitFailureMessage = errorResponse
                        }
                    })
                }
            }
            else
            {
                displayLoader(true)
                // In the older flow, analytics fire before the save. A marital status change by
                // the primary user is tracked with its old and new values.
                if (updatePeopleList.isNotEmpty() && updatePeopleList[0].isSelf)
                {
                    if (promptPerson?.maritalStatus != updatePeopleList[0].maritalStatus)
                        EventTracker.instance.trackValueChange("marital_status_change",
                                                               promptPerson!!.maritalStatus,
                                                               updatePeopleList[0].maritalStatus)
                    EventTracker.instance.trackButtonSelect("profile_primary_user_save", null)
                }
                else
                {
                    EventTracker.instance.trackButtonSelect("profile_non_primary_household_member_save", null)
                }
                PersonManager.getInstance().updatePeople(updatePeopleList, Person.PersonUpdateSource.sourceParamForPersonUpdate(updateSource, updateSourceStep), object : PersonManager.GetPersonsListener
                {
                    override fun onGetPersonsComplete()
                    {
                        displayLoader(false)
                        postSubmitFormAnalytics(true)
                        if (isActive)
                            onSubmitSuccess()
                        else
                            inactiveSubmitSuccess = true
                    }

                    override fun onGetPersonsError(code: Int,
                                                   errorResponse: String,
                                                   errors: List<PCError>)
                    {
                        displayLoader(false)
                        postSubmitFormAnalytics(false)
                        if (isActive)
                            DialogHelper.showSignOutDialog(activity, errorResponse, false)
                        else
                            inactiveSubmitFailureMessage = errorResponse
                    }
                })
            }
        }
    }

    override fun onSubmitSuccess()
    {
        // The UI is enabled again even when the fragment is inactive. Navigation happens only
        // while it is active.
        enableUI(true)
        if (isActive)
        {
            // In the older flow the spouse screen opens only after the save has succeeded, unlike
            // the new flow, which opens it from onSubmit.
            if (this.isNewSpouse && !AppLauncher.isNewHouseholdFlow())
            {
                val newFragment = HouseholdNewSpouseFragment()
                var spouse: Person? = PersonManager.getInstance().getSpousePerson(true)
                if (spouse == null)
                    spouse = promptPerson
                // This form is popped before the spouse screen is added, so the spouse screen
                // replaces it rather than sitting on top of it.
                requireActivity().supportFragmentManager.popBackStack()
                val activity = activity as BaseToolbarActivity
                val bundle = Bundle()
                bundle.putSerializable(Person::class.java.simpleName, spouse!!.clone() as Person)
                bundle.putInt(Person.PersonUpdateSource::class.java.simpleName, updateSource.ordinal)
                activity.addFragment(newFragment, bundle)
            }
            else
            {
                goBack()
            }
        }
    }

    override fun readArguments(args: Bundle)
    {
        super.readArguments(args)
        // The person is read under the Person class's simple name. When it is absent, promptPerson
        // is null and the screen works in add-member mode.
        promptPerson = args.getSerializable(Person::class.java.simpleName) as Person?
    }

    /**
     * Left empty, so promptPerson comes only from readArguments.
     */
    override fun initializePromptPerson()
    {
    }

    override fun navigationItemResourceId(): Int
    {
        // Non-legacy branding labels the action Save. Legacy branding keeps the inherited label.
        return if (BrandingHelper.isLegacyBranding())
            super.navigationItemResourceId()
        else
            TextFormatter.resolveStringRes(ResourceIds.btn_save)
    }

    /**
     * Wraps EditPromptListAdapter so the fragment can react to edits and to Next presses. Both
     * callbacks are optional.
     */
    class HouseholdProfilePromptsListAdapter(context: Context,
                                             val householdProfileEditDelegate: ((FormEditPromptView, String) -> Unit)?,
                                             val pressNextDelegate: ((String?) -> Unit)?) : EditPromptListAdapter(context)
    {
        override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String)
        {
            // The base handling runs first, so the delegate sees the prompt after the adapter has
            // processed the edit.
            super.didEndEditing(formEditPromptView, promptPartId)
            householdProfileEditDelegate?.invoke(formEditPromptView, promptPartId)
        }

        override fun didPressNext(formEditPromptView: FormEditPromptView, promptPartId: String): Boolean
        {
            // Returns false when the prompt has no later focusable part. Otherwise it hands that
            // part id to the delegate, which scrolls and focuses it, and reports the press as
            // handled.
            val nextFocusablePromptPartId = findNextFocusablePart(formEditPromptView.prompt, promptPartId)
            return if (nextFocusablePromptPartId == null) false else {
                pressNextDelegate?.invoke(nextFocusablePromptPartId)
                true
            }
        }
    }
}
