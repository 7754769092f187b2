/*
 * Base state holder for settings prompts. It exposes form fields plus loading, dismiss and error
 * LiveData for the view to observe. submit runs save in viewModelScope. By default save only
 * requests dismissal; subclasses may override it to do work first.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.asLiveData
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import kotlinx.coroutines.launch

abstract class PWSettingsContextPromptViewModel: ViewModel() {
    /**
     * Set by the view's settingsContextPromptViewModel accessor. Reading it earlier throws.
     */
    lateinit var settingsContextPrompt: ContextPrompt
    abstract val formFields: PCFormFieldListViewModel

    val pIsLoadingLiveData = MutableLiveData(false)
    val isLoadingLiveData: LiveData<Boolean> = pIsLoadingLiveData.asLiveData()

    val pDismissLiveData = MutableLiveData(false)
    val dismissLiveData: LiveData<Boolean> = pDismissLiveData.asLiveData()
    fun clearDismiss() {
        // postValue delivers on the main thread later. If several posts happen before that, only
        // the last one is delivered.
        pDismissLiveData.postValue(false)
    }

    val pErrorMessageLiveData = MutableLiveData<String?>(null)
    val errorMessageLiveData: LiveData<String?> = pErrorMessageLiveData.asLiveData()
    fun clearErrorMessage() {
        pErrorMessageLiveData.postValue(null)
    }

    /**
     * Default behaviour: just asks the view to close.
     */
    open suspend fun save() {
        pDismissLiveData.postValue(true)
    }


    /**
     * Tied to viewModelScope, so the save is cancelled when the ViewModel is cleared. Returns the
     * launched Job.
     */
    fun submit() = viewModelScope.launch {
        save()
    }
}
