/*
 * Runs a one-field options form for picking a college. Typed text goes to the education planner
 * manager's college search, and the results fill the field's options by college name. When the
 * choice changes, the chosen name is matched back to a college and then saved to the stored goal
 * through the manager, or written into the cached planner's what-if goal, depending on shouldSave.
 * Set goalKey, cachedPlanner and shouldSave before calling startFeature, since it picks the goal
 * that later edits change.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import androidx.lifecycle.MutableLiveData
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldOptionsViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegeList
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile

class EPCollegeFinderViewModel : PCFormFieldOptionsViewModel() {

    var goalKey: String? = null
    var currentCollegeGoal: CollegePlannerProfile.CollegePlannerGoal? = null
    var cachedPlanner: CollegePlanner? = null
    /**
     * When true, the profile goal is edited and saved through the manager; when false, only the
     * what-if goal inside cachedPlanner is changed.
     */
    var shouldSave: Boolean = true

    val selectedCollege: MutableLiveData<CollegeList.CollegeDescription> = MutableLiveData()
    val preSelectedCollegeName: MutableLiveData<CharSequence> = MutableLiveData()

    /**
     * Builds one required field with one empty OPTIONS part; onSubmit and updateFormData reach
     * that part as the first part of the first prompt of the first list view model.
     */
    init {
        val field = FormField()
        field.isRequired = true
        val part = FormFieldPart()
        part.type = "OPTIONS"
        part.dropDownStyle = FormFieldPart.FormDropDownStyle.NEXT
        field.parts = ArrayList()
        part.validValues = ArrayList()
        part.validIds = ArrayList()
        field.parts.add(part)
        setPrompt(field)
    }

    var filterString: MutableLiveData<String> = MutableLiveData("")
    /**
     * Latest search result; onSubmit looks up the chosen name here.
     */
    var colleges: List<CollegeList.CollegeDescription>? = null

    fun filterColleges(name: String?) {
        filterString.value = name
        if (name.isNullOrEmpty()) {
            // Clear the offered options.
            updateFormData(null)
        } else {
            // Both search listener callbacks reset this flag.
            isLoadingLiveData.value = true
            EducationPlannerManager.getInstance().getCollegeList(name, searchCollegeListener)
        }
    }

    // A changed choice is submitted right away.
    override fun onListModified() {
        super.onListModified()
        if (isListModified) {
            onSubmit()
        }
    }

    override fun onSubmit() {
        var selectedCollege: CollegeList.CollegeDescription? = null
        val selectedValue = listViewModels
                .first()
                .prompts
                .first()
                .parts
                .first()
                .value
        // The first college whose name equals the chosen value wins, so duplicate names resolve to
        // the earliest entry; with no match or no list, null is passed on and clears the goal's
        // name and state.
        colleges?.let {
            for (college in it) {
                if (college.collegeName == selectedValue) {
                    selectedCollege = college
                    break
                }
            }
        }
        if (shouldSave) {
            saveSelectedCollege(selectedCollege)
        } else {
            updateCachedCollegePlanner(selectedCollege)
        }
    }

    fun saveSelectedCollege(newCollege: CollegeList.CollegeDescription?) {
        isLoadingLiveData.postValue(true)
        // The goal is changed before the save call, so after a failed save the in-memory goal
        // still holds the new college.
        currentCollegeGoal?.collegeGoal?.collegeName = newCollege?.collegeName
        currentCollegeGoal?.collegeGoal?.collegeState = newCollege?.collegeState
        EducationPlannerManager.getInstance().saveCollegePlannerGoalDetail(currentCollegeGoal?.collegeGoal, object : EducationPlannerManager.SaveCollegeGoalDetailListener {
            override fun onSaveCollegeGoalDetailComplete() {
                isLoadingLiveData.postValue(false)
                // Observers hear about the new college only after a successful save.
                selectedCollege.value = newCollege
            }

            override fun onSaveCollegeGoalDetailError(errorCode: Int, errorMessage: String?, errorList: List<PCError>?) {
                isLoadingLiveData.postValue(false)
                errorMessageLiveData.postValue(errorMessage)
            }
        })
    }

    fun startFeature() {
        // A true shouldSave looks the goal up by goalKey in the profile; a false one takes the
        // first what-if college goal, and first() throws if that list is empty.
        currentCollegeGoal = (if (shouldSave)
            cachedPlanner?.profile?.getCollegeGoalByKey(goalKey)
        else
            cachedPlanner?.whatIf?.collegeGoals?.first())
        preSelectedCollegeName.value = currentCollegeGoal?.collegeGoal?.collegeName
    }

    fun updateCachedCollegePlanner(description: CollegeList.CollegeDescription?) {
        cachedPlanner?.let { planner ->
            val goal = planner.whatIfGoal
            // Without a what-if goal the college fields are left unchanged, yet selectedCollege is
            // still emitted below.
            if (goal != null) {
                currentCollegeGoal?.collegeGoal?.collegeName = description?.collegeName
                currentCollegeGoal?.collegeGoal?.collegeState = description?.collegeState
                // The whole goal is stored as a JSON string, so the cached what-if goal carries
                // the new name and state.
                goal.additionalAttributes.collegeGoalDetail = currentCollegeGoal?.collegeGoal?.jsonString
            }
            selectedCollege.value = description
        }
    }

    fun updateFormData(colleges: List<CollegeList.CollegeDescription>?) {
        val selectedPart = listViewModels
                .first()
                .prompts
                .first()
                .parts
                .first()
        // Fresh lists replace the old options: three colleges give three ids and three values,
        // each the college name, while null gives two empty lists.
        selectedPart.validIds = ArrayList(colleges?.size ?: 0)
        selectedPart.validValues = ArrayList(colleges?.size ?: 0)
        colleges?.let {
            for (college in it) {
                selectedPart.validIds.add(college.collegeName)
                selectedPart.validValues.add(college.collegeName)
            }
        }
        notifyFormFieldChanged()
    }

    val searchCollegeListener = object : EducationPlannerManager.SearchCollegeListener {
        override fun onSearchCollegeComplete(colleges: List<CollegeList.CollegeDescription>?) {
            isLoadingLiveData.value = false
            // Results that arrive after the filter was cleared are dropped.
            if (filterString.value.isNullOrEmpty()) {
                this@EPCollegeFinderViewModel.colleges = null
            } else {
                this@EPCollegeFinderViewModel.colleges = colleges
            }
            updateFormData(this@EPCollegeFinderViewModel.colleges)
        }

        override fun onSearchCollegeError(errorCode: Int, errorMessage: String?, errorList: List<PCError>?) {
            // On error the earlier options and colleges stay as they were, and no error message is
            // posted.
            isLoadingLiveData.value = false
        }
    }

    override fun getTitle(): String {
        return TextFormatter.getString(ResourceIds.ep_find_a_college_title)
    }
}
