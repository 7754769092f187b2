package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bridezo.pcapandroid.contextprompt.ContextPrompt

/**
 * A context prompt view backed by a view model: each subclass names its view model's class, and
 * the first read of viewModel gets it from the hosting activity's store (a new instance where the
 * context has no store).
 */
abstract class PWContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener: View.OnClickListener) :
    ContextPromptView(context, contextPrompt, buttonListener) {

    abstract val viewModelQualifiedClassName: String?

    // Null when the subclass names no view model.
    val viewModel: ViewModel? by lazy {
        val name = viewModelQualifiedClassName ?: return@lazy null
        @Suppress("UNCHECKED_CAST")
        val modelClass = Class.forName(name) as Class<ViewModel>
        var base: Context? = context
        while (base is ContextWrapper && base !is ViewModelStoreOwner) base = base.baseContext
        (base as? ViewModelStoreOwner)?.let { ViewModelProvider(it)[modelClass] } ?: modelClass.newInstance()
    }
}
