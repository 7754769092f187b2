package com.bridezo.pcapandroid.core.ui.openaccount

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.ViewModelProvider
import app.analytics2.EventTracker
import app.analytics2.LocaleResources
import app.core.DeviceUtils
import app.helpers.IntentHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.UrlOpener
import app.helpers.getViewDoubleUnit
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.RetailProductOption
import com.bridezo.pcapandroid.core.ui.PCEmpowerActivity
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate
import com.bridezo.pcapandroid.core.ui.PCOpenAccountCardView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import java.util.Hashtable

class PCEmpowerOpenAccountsFragment : BaseFragment() {
    private lateinit var viewModel: PCEmpowerOpenAccountsViewModel
    private lateinit var loadingView: PCLoaderView

    // Closes this screen once a launched flow reports success.
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(OpenAccountContract()) { result ->
            if (result == true) {
                activity?.finish()
            }
        }

    /**
     * The launch input is already the complete intent and is passed through unchanged; only the
     * result code is read and the result data is ignored.
     */
    class OpenAccountContract : ActivityResultContract<Intent, Boolean?>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }

        /**
         * Any result code other than RESULT_OK, including a cancel, maps to null, so the launcher
         * callback leaves this screen open.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean? {
            return if (resultCode == Activity.RESULT_OK) {
                true
            } else {
                null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its loaded data survive a configuration
        // change.
        viewModel = ViewModelProvider(this).get(PCEmpowerOpenAccountsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        setTitle(TextFormatter.getResourceString(ResourceIds.open_account_title))

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        content.setBackgroundColor(ThemeColors.getIvory())

        val headerView = DefaultTextView(context)
        TextStyles.styleBodyToggle(headerView, false)
        headerView.text = TextFormatter.getResourceString(ResourceIds.open_account_subTitle)

        val headerLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Header and cards get no bottom margin; the gap between them comes from the next item's
        // top margin. Only the footer adds a bottom margin, leaving space after the last item.
        headerLayoutParams.setMargins(
            headerView.getViewDoubleUnit(),
            headerView.getViewDoubleUnit(),
            headerView.getViewDoubleUnit(),
            0
        )
        headerView.layoutParams = headerLayoutParams

        // The loader must be assigned before the isLoading observer can run, because the observer
        // writes to this lateinit field.
        loadingView = createLoadingView(requireContext())
        viewModel.isLoading.observe(viewLifecycleOwner) {
            loadingView.displayLoader(it)
        }
        // Header, cards and footer are added only once marketing numbers arrive, because the cash
        // card subtitle and the footer read that value. The product list is read at this same
        // moment, so cards reflect whatever options are loaded then.
        viewModel.marketingNumbers.observe(viewLifecycleOwner) {
            if (it != null) {
                content.addView(headerView)
                content.addView(createCardView(requireContext()))
                content.addView(createFooterView(requireContext()))
            }
        }

        val scrollView = ScrollView(context)
        // Fill-viewport stretches the wrap-content column to at least the screen height, so the
        // ivory background covers the whole screen when the content is short.
        scrollView.isFillViewport = true
        scrollView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        scrollView.addView(content)

        rootView.addView(scrollView)
        // The loader is added after the scroll view so it is drawn above the content while
        // loading.
        rootView.addView(loadingView)

        // Loading starts only after both observers are registered.
        viewModel.getRetailProductOptions()

        return rootView
    }

    private fun createCardView(context: Context): LinearLayout {
        val cardsContainer = LinearLayout(context)
        cardsContainer.orientation = LinearLayout.VERTICAL
        cardsContainer.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val clickStyle = TextStyles.SpanClickListener { type, url ->
            UrlOpener.openWebViewLocked(requireContext(), url, "", null, false)
        }
        // Products with a null id or an id not handled below are skipped. Cards appear in list
        // order.
        viewModel.productOptions.value?.forEach { product ->
            if (product?.id != null) {
                when (product.id) {
                    RetailProductOption.EMPOWER_PREMIER -> {
                        val cardView = PCOpenAccountCardView(context)
                        // For self-serve products this line shows the open-account label rather
                        // than a number, matching the button, which then starts the in-app flow
                        // instead of dialing.
                        val phoneNumber = if (product.isSelfServe) {
                            TextFormatter.getResourceString(
                                ResourceIds.open_account_type,
                                product.name
                            )
                        } else {
                            TextFormatter.getResourceString(
                                ResourceIds.call_number,
                                product.phoneNumber
                            )
                        }
                        val bulletPoints = listOf(
                            TextFormatter.getResourceString(ResourceIds.open_accounts_premier_list_item_1),
                            TextFormatter.getResourceString(ResourceIds.open_accounts_premier_list_item_2),
                            TextFormatter.getResourceString(ResourceIds.open_accounts_premier_list_item_3),
                            TextFormatter.getResourceString(ResourceIds.open_accounts_premier_list_item_4)
                        )
                        cardView.bind(
                            product.name,
                            TextFormatter.getResourceString(ResourceIds.open_accounts_premier_account_subtitle),
                            TextFormatter.getResourceString(ResourceIds.features),
                            bulletPoints,
                            phoneNumber
                        )

                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams.setMargins(
                            cardView.getViewDoubleUnit(),
                            cardView.getViewDoubleUnit(),
                            cardView.getViewDoubleUnit(),
                            0
                        )
                        cardView.layoutParams = layoutParams
                        cardView.bindButtonOnClick {
                            if (product.isSelfServe) {
                                val intent = Intent(requireContext(), PCEmpowerActivity::class.java)
                                val bundle = Bundle()
                                // The fragment to show is passed as a class-name string, so this
                                // file has no compile-time reference to it.
                                bundle.putString(
                                    "bridezo.extra.FRAGMENT_CLASS_NAME",
                                    "com.bridezo.pcapandroid.pcempowerrpp.ui.PCRppEnrollmentFragment"
                                )
                                // The navigation delegate is added only when this fragment has
                                // one, stored under the interface's simple name.
                                empowerNavigationDelegate?.let {
                                    bundle.putSerializable(
                                        PCEmpowerNavigationDelegate::class.java.simpleName,
                                        empowerNavigationDelegate
                                    )
                                }
                                intent.putExtras(bundle)
                                // Launching through the contract means a RESULT_OK from this flow
                                // finishes the host activity.
                                launcher.launch(intent)
                            } else {
                                IntentHelper.dialNumber(requireContext(), product.phoneNumber)
                            }
                        }
                        cardView.bindClickableText1(
                            "${TextFormatter.getResourceString(ResourceIds.learn_more)} ${
                                TextFormatter.getResourceString(
                                    ResourceIds.open_account_ira
                                )
                            }",
                            "https://www.empower.com/workplace-retirement/what-we-offer/iras",
                            clickStyle
                        )
                        cardView.bindClickableText2(
                            "${TextFormatter.getResourceString(ResourceIds.learn_more)} ${
                                TextFormatter.getResourceString(
                                    ResourceIds.open_account_investment_account
                                )
                            }",
                            "https://www.empower.com/workplace-retirement/empower-investment-accounts",
                            clickStyle
                        )
                        cardsContainer.addView(cardView)
                    }
                    RetailProductOption.EMPOWER_CASH -> {
                        val cardView = PCOpenAccountCardView(context)
                        val phoneNumber = if (product.isSelfServe) {
                            TextFormatter.getResourceString(
                                ResourceIds.open_account_type,
                                product.name
                            )
                        } else {
                            TextFormatter.getResourceString(
                                ResourceIds.call_number,
                                product.phoneNumber
                            )
                        }
                        val bulletPoints = listOf(
                            TextFormatter.getResourceString(ResourceIds.open_accounts_cash_list_item_1),
                            TextFormatter.getResourceString(ResourceIds.open_accounts_cash_list_item_2),
                            TextFormatter.getResourceString(ResourceIds.open_accounts_cash_list_item_3),
                            TextFormatter.getResourceString(ResourceIds.open_accounts_cash_list_item_4)
                        )
                        // Both numbers come from the current marketing value. This card is only
                        // built after that value is non-null, but apy or its comparison may still
                        // be null here.
                        cardView.bind(
                            product.name,
                            TextFormatter.getResourceString(
                                ResourceIds.open_accounts_cash_subtitle,
                                viewModel.marketingNumbers.value?.apy?.actual,
                                viewModel.marketingNumbers.value?.comparedToNationalAverage?.actual
                            ),
                            TextFormatter.getResourceString(ResourceIds.features),
                            bulletPoints,
                            phoneNumber
                        )

                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams.setMargins(
                            cardView.getViewDoubleUnit(),
                            cardView.getViewDoubleUnit(),
                            cardView.getViewDoubleUnit(),
                            0
                        )
                        cardView.layoutParams = layoutParams
                        cardView.bindButtonOnClick {
                            if (product.isSelfServe) {
                                // The event label joins the open-account text and the screen title
                                // with "_", for example "<open account text>_<title>".
                                EventTracker.getInstance().trackButtonSelect(
                                    TextFormatter.getResourceString(
                                        ResourceIds.open_account_type,
                                        product.name
                                    ) + "_" + LocaleResources.get(
                                        ResourceIds.open_account_title
                                    ),
                                    null
                                )
                                // Tablets get the dialog variant of the enrollment screen; phones
                                // get the full-screen activity.
                                val intent = Intent(
                                    requireContext(),
                                    if (DeviceUtils.isTablet(requireContext())) {
                                        // Both enrollment screens are looked up by name at
                                        // runtime, so this file needs no compile-time reference to
                                        // them; Class.forName throws ClassNotFoundException if the
                                        // class is not in the app.
                                        Class.forName("com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentActivityDialog")
                                    } else {
                                        Class.forName("com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentActivity")
                                    }
                                )
                                val bundle = Bundle()
                                // Hashtable is Serializable, which putSerializable requires; the
                                // component entry tells the enrollment flow it was opened from
                                // this screen.
                                val queryParams = Hashtable<String, String>()
                                queryParams["component"] = "open-account-options"
                                bundle.putSerializable(
                                    "NAVIGATION_URI_QUERY",
                                    queryParams
                                )
                                empowerNavigationDelegate?.let {
                                    bundle.putSerializable(
                                        PCEmpowerNavigationDelegate::class.java.simpleName,
                                        empowerNavigationDelegate
                                    )
                                }
                                intent.putExtras(bundle)
                                launcher.launch(intent)
                            } else {
                                IntentHelper.dialNumber(requireContext(), product.phoneNumber)
                            }
                        }
                        // The URL is left empty because this listener ignores it and opens the
                        // enrollment screen instead. It uses startActivity rather than the
                        // launcher, so finishing that flow does not close this screen, and no
                        // query or delegate extras are passed.
                        cardView.bindClickableText1(
                            TextFormatter.getResourceString(ResourceIds.learn_more),
                            "",
                            TextStyles.SpanClickListener { _, _ ->
                                EventTracker.getInstance().trackButtonSelect(
                                    LocaleResources.get(ResourceIds.learn_more) + "_" + LocaleResources.get(
                                        ResourceIds.open_account_title
                                    ),
                                    null
                                )
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        if (DeviceUtils.isTablet(requireContext())) {
                                            Class.forName("com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentActivityDialog")
                                        } else {
                                            Class.forName("com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentActivity")
                                        }
                                    )
                                )
                            }
                        )
                        cardsContainer.addView(cardView)
                    }
                    RetailProductOption.EMPOWER_PERSONAL_STRATEGY -> {
                        val cardView = PCOpenAccountCardView(context)
                        // This product always shows a call number and its button always dials,
                        // whatever isSelfServe says.
                        val phoneNumber = TextFormatter.getResourceString(
                            ResourceIds.call_number,
                            product.phoneNumber
                        )
                        val bulletPoints = listOf(
                            TextFormatter.getResourceString(ResourceIds.open_accounts_ps_list_item_1),
                            TextFormatter.getResourceString(ResourceIds.open_accounts_ps_list_item_2),
                            TextFormatter.getResourceString(ResourceIds.open_accounts_ps_list_item_3),
                            TextFormatter.getResourceString(ResourceIds.open_accounts_ps_list_item_4)
                        )
                        cardView.bind(
                            product.name,
                            TextFormatter.getResourceString(ResourceIds.open_accounts_ps_subtitle),
                            TextFormatter.getResourceString(ResourceIds.features),
                            bulletPoints,
                            phoneNumber
                        )

                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams.setMargins(
                            cardView.getViewDoubleUnit(),
                            cardView.getViewDoubleUnit(),
                            cardView.getViewDoubleUnit(),
                            0
                        )
                        cardView.layoutParams = layoutParams
                        cardView.bindButtonOnClick {
                            IntentHelper.dialNumber(requireContext(), product.phoneNumber)
                        }
                        cardView.bindClickableText1(
                            TextFormatter.getResourceString(ResourceIds.learn_more),
                            "https://www.empower.com/personal-investors/personal-strategy",
                            clickStyle
                        )
                        cardsContainer.addView(cardView)
                    }
                    else -> {}
                }
            }
        }
        return cardsContainer
    }

    private fun createFooterView(context: Context): TextView {
        val textView = DefaultTextView(context)
        TextStyles.styleSubtitleAccent(textView)
        // A missing disclosure at any level falls back to empty text rather than null.
        val disclosures =
            viewModel.marketingNumbers.value?.data?.disclosures?.content_html.orEmpty()
        TextStyles.setHtmlTextWithLinks(textView, disclosures) {}

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            textView.getViewDoubleUnit(),
            textView.getViewDoubleUnit(),
            textView.getViewDoubleUnit(),
            textView.getViewDoubleUnit()
        )
        textView.layoutParams = layoutParams

        return textView
    }

    /**
     * The loader starts hidden and fills its parent, with its content centered; visibility is then
     * driven by isLoading.
     */
    fun createLoadingView(context: Context): PCLoaderView {
        return PCLoaderView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply { gravity = Gravity.CENTER }
            displayLoader(false)
        }
    }

    fun String?.fromHtml(): Spanned {
        // On API 24 and up FROM_HTML_MODE_LEGACY keeps the same parsing as the one-argument call
        // used on older versions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(this)
        }
    }
}
