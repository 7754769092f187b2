package com.bridezo.pcapandroid.pctransfer.ui.fund

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.pctransfer.ui.accountselector.TransferChooseAccountInfoView
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources.ResourceIds

/**
 * Top of the transfer setup list: the message title, its image and summary, then the "from" and
 * "to" account rows. Tapping a row hands headerDelegate true for the source row and false for
 * the target row, so the fragment opens the account picker for that side.
 */
class TransferFundSetupHeaderView(
    context: Context?,
    val title: String?,
    val res: String?,
    val summary: String?,
    val headerDelegate: (Boolean) -> Unit
) : LinearLayout(context) {

    /** Read by the adapter when it builds the header: whether the target row starts enabled. */
    var shouldTargetAccountBeEnabledOnInit = true

    private val sourceAccountView = TransferChooseAccountInfoView(context)
    private val targetAccountView = TransferChooseAccountInfoView(context)

    init {
        orientation = VERTICAL
        val margin = Dimens.getMargin(getContext())
        if (!TextUtils.isEmpty(title)) {
            addView(DefaultTextView(getContext()).apply {
                text = title
                TextStyles.styleTitleBoldPrimary(this)
                setPadding(margin, margin, margin, 0)
            })
        }
        // A numeric resource is a drawable id, as TransferErrorView reads it.
        res?.toIntOrNull()?.let { drawableId ->
            addView(ImageView(getContext()).apply {
                setImageResource(drawableId)
                setPadding(margin, margin, margin, 0)
            })
        }
        if (!TextUtils.isEmpty(summary)) {
            addView(DefaultTextView(getContext()).apply {
                text = summary
                TextStyles.styleSecondaryCaption(this)
                setPadding(margin, margin, margin, 0)
            })
        }
        addAccountRow(ResourceIds.from, sourceAccountView, true)
        addAccountRow(ResourceIds.to, targetAccountView, false)
    }

    private fun addAccountRow(labelRes: Int, accountView: TransferChooseAccountInfoView, isFrom: Boolean) {
        val margin = Dimens.getMargin(context)
        addView(DefaultTextView(context).apply {
            text = TextFormatter.getString(labelRes)
            TextStyles.styleSubtitleSecondary(this)
            setPadding(margin, margin, margin, 0)
        })
        accountView.setOnClickListener { headerDelegate(isFrom) }
        addView(accountView)
    }

    fun setSourceAccount(account: Account?) {
        sourceAccountView.setDefaultView(account, true)
    }

    fun setTargetAccount(account: Account?) {
        targetAccountView.setDefaultView(account, true)
    }

    /** A disabled row ignores taps and is dimmed. */
    fun accountViewsEnabled(sourceEnabled: Boolean, targetEnabled: Boolean) {
        sourceAccountView.isEnabled = sourceEnabled
        sourceAccountView.alpha = if (sourceEnabled) 1f else 0.5f
        targetAccountView.isEnabled = targetEnabled
        targetAccountView.alpha = if (targetEnabled) 1f else 0.5f
    }
}
