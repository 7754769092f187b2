/*
 * Builds a screen for linking an account, as a fragment with a nested view. The fragment gets a
 * view model scoped to the host activity, observes its loading and error live data to show a
 * loader or a message dialog, and passes the view model to the nested view. The view builds an
 * account header as its title and, below the summary, a hidden block of three bullet lines plus a
 * footer. Each time a view model is assigned, the view resets the header's visibility and content,
 * shows or hides the bullets, and re-anchors the actions layout.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.core.DrawableHelper
import app.core.ViewUtils2
import app.helpers.DialogHelper
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources7.IdRes2
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.Site
import com.bridezo.pcapandroid.core.ui.contentview.PCContentView
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderView
import com.bridezo.pcapandroid.core.ui.widget.PCBulletTextView

class PCFastLinkViewFragment : PCContentViewFragment() {

    /**
     * Set only in createViewModel; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: PCFastLinkViewModel

    override fun createContentView() {
        // requireActivity throws if the fragment is not attached, so this must only run while
        // attached.
        this.contentView = requireActivity().let { PCFastLinkView(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base call's return value is ignored and rootView is returned instead. The as? cast
        // on the next line skips the assignment if the content view is another type, and that line
        // reads mViewModel, so createViewModel must already have run.
        super.onCreateView(inflater, container, savedInstanceState)
        (this.contentView as? PCFastLinkView)?.viewModel = mViewModel
        return rootView
    }

    override fun createViewModel(): PCFastLinkViewModel {
        // Scoped to the activity, so fragments of the same activity get the same instance, and it
        // outlives this fragment's view.
        mViewModel = ViewModelProvider(requireActivity()).get(PCFastLinkViewModel::class.java)
        // Observers are tied to the view lifecycle and are removed when the view is destroyed.
        mViewModel.isLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            displayLoader(isLoading)
        }
        // Null messages are ignored; the dialog's callback calls clearErrorMessageLiveData.
        mViewModel.errorMessageLiveData.observe(viewLifecycleOwner) { message ->
            message?.let {
                requireActivity().let { activity ->
                    DialogHelper.showMessageDialog(activity, null, it) { _, _ ->
                        mViewModel.clearErrorMessageLiveData()
                    }
                }
            }
        }

        return mViewModel
    }

    class PCFastLinkView(context: Context) : PCContentView(context) {

        private lateinit var bulletsLayout: LinearLayout

        /**
         * Every assignment, null included, refreshes the header and the bullets.
         * updateSummaryForOauth reads the lateinit bulletsLayout, so createSummaryView must run
         * before the first assignment or the setter throws.
         */
        var viewModel: PCFastLinkViewModel? = null
            set(value) {
                field = value
                updateAccountHeader()
                updateSummaryForOauth()
            }

        override fun createTitleView() {
            // The fixed id lets other views reference the title by id.
            titleView = PCAccountHeaderView(context, true).apply {
                id = IdRes2.message_view_title_view
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        /**
         * The base summary view is created first because the rules below anchor to summaryView.id.
         */
        override fun createSummaryView() {
            val doubleUnit: Int = Dimens.getDoubleUnit(context)
            val unit: Int = ViewHelper.getPaddingSize(context)
            super.createSummaryView()

            // Create the layout for the bullet view.
            bulletsLayout = LinearLayout(context).apply {
                id = ViewHelper.generateId()
                gravity = Gravity.CENTER_VERTICAL
                orientation = LinearLayout.VERTICAL
                // Starts hidden; updateSummaryForOauth shows it only on the connected screen with
                // an OAuth URL.
                visibility = View.GONE
            }

            val bulletsLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            bulletsLayoutParams.addRule(RelativeLayout.BELOW, summaryView.id)
            bulletsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            bulletsLayout.layoutParams = bulletsLayoutParams

            // Create the bullets
            var previousBulletId = bulletsLayout.id
            // Runs for i = 0, 1 and 2, looking up string names ending in 0, 1 and 2; getIdentifier
            // returns 0 when no string of that name exists.
            for (i in 0..2) {
                val drawable = ShapeDrawable(OvalShape())
                // Each bullet is a 4 dp tinted dot.
                val bulletSize = ViewUtils2.dpToPxInt(context, 4)
                drawable.setIntrinsicWidth(bulletSize)
                drawable.setIntrinsicHeight(bulletSize)

                DrawableHelper.applyTint(drawable, ThemeColors.getHeaderTint())

                val paramsStart = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                paramsStart.topMargin = ViewUtils2.dpToPxInt(context, 10)

                val text = TextFormatter.getString(
                    resources.getIdentifier(
                        String.format("add_oauth_success_message_benefits%d", i),
                        "string",
                        context.packageName
                    )
                )
                val bulletTextView = PCBulletTextView(
                    context,
                    drawable,
                    paramsStart,
                    text
                )

                // style the new text view group view.
                val lastChild = bulletTextView.getChildAt(bulletTextView.childCount - 1)
                // Only styles the text if the bullet view's last child is a DefaultTextView;
                // otherwise it keeps its default style.
                if (lastChild is DefaultTextView) {
                    TextStyles.styleSecondaryCaption(lastChild)
                }
                bulletTextView.setPadding(doubleUnit, unit, doubleUnit, 0)
                // A generated id lets the next bullet anchor below this one through
                // previousBulletId.
                bulletTextView.id = ViewHelper.generateId()

                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )

                // The first bullet anchors to bulletsLayout's own id and each later one to the
                // bullet before it.
                params.addRule(RelativeLayout.BELOW, previousBulletId)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                bulletTextView.layoutParams = params

                bulletsLayout.addView(bulletTextView)
                previousBulletId = bulletTextView.id
            }

            // style the footer.
            val footerTextView = DefaultTextView(context)
            footerTextView.id = ViewHelper.generateId()
            footerTextView.text =
                StringBuilder(TextFormatter.getString(ResourceIds.add_oauth_success_footer))
            TextStyles.styleBodyToggle(footerTextView, false)

            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.BELOW, bulletsLayout.id)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            // Uses the base view's horizontal margin, unlike the bullets, which are padded by
            // doubleUnit.
            params.marginStart = horizontalScreenMargin
            params.marginEnd = horizontalScreenMargin
            params.topMargin = ViewHelper.getPaddingSize(footerTextView.context)
            footerTextView.layoutParams = params

            // The footer goes into bulletsLayout, so it is shown and hidden together with the
            // bullets.
            bulletsLayout.addView(footerTextView)

            val bulletsLayoutParams2 = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            bulletsLayoutParams2.addRule(RelativeLayout.BELOW, summaryView.id)
            // The params passed here are the ones the added view uses, placing the block below the
            // summary.
            scrollingContentLayout.addView(bulletsLayout, bulletsLayoutParams2)
        }

        /**
         * The header is shown only when screen equals the ordinal of PCFastLinkScreenConnected, so
         * screen holds an Int. A site wins over userAccount; if both are null the header stays
         * visible without new account info. A null view model makes screen null, which hides the
         * header.
         */
        private fun updateAccountHeader() {
            val site: Site? = viewModel?.site
            val userAccount: Account? = viewModel?.userAccount
            val accountHeaderView = titleView as? PCAccountHeaderView

            if (accountHeaderView != null) {
                // Made visible first so that each call resets the state and a later call can show
                // a header that an earlier call hid.
                accountHeaderView.visibility = View.VISIBLE
                if (viewModel?.screen != PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenConnected.ordinal) {
                    // Only the header is hidden, not this content view.
                    accountHeaderView.visibility = View.GONE
                } else if (site != null) {
                    accountHeaderView.setAccountInfo(site.name, site.logoPath, site.isManual, "")
                } else if (userAccount != null) {
                    accountHeaderView.setAccountInfo(
                        userAccount.firmName,
                        userAccount.logoPath,
                        userAccount.isManual,
                        ""
                    )
                }
            }
        }

        /**
         * Example: on the connected screen, with oauthUrl set and isEditLogin null, the bullets
         * are shown, because null counts as not editing. If isEditLogin is true, or oauthUrl is
         * null, the bullets are hidden. On any other screen the method returns early and leaves
         * actionsLayout's params unchanged.
         */
        private fun updateSummaryForOauth() {
            if (viewModel?.screen != PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenConnected.ordinal) {
                bulletsLayout.visibility = View.GONE
                return
            }

            // With an OAuth URL, show the bullets and place the actions below them
            if (viewModel?.oauthUrl != null && viewModel?.isEditLogin != true) {
                bulletsLayout.visibility = View.VISIBLE
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                params.addRule(RelativeLayout.BELOW, bulletsLayout.id)
                // Replaces actionsLayout's params as a whole, so rules or margins set on it
                // elsewhere are dropped.
                actionsLayout.layoutParams = params
            } else {
                bulletsLayout.visibility = View.GONE
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // Without the bullets, the actions sit directly below the summary.
                params.addRule(RelativeLayout.BELOW, summaryView.id)
                actionsLayout.layoutParams = params
            }
        }
    }
}
