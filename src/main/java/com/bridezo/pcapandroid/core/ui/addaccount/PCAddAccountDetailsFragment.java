package com.bridezo.pcapandroid.core.ui.addaccount;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderView;

import app.core.AppContext;
import app.core.ViewUtils2;

import app.resources2.DrawableIds;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;
import app.analytics2.TriState;

import app.helpers.ButtonUtils;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

/**
 * Form screen for entering or editing an account's credentials. It also acts as the delegate for
 * link taps in its header and footer WebViews.
 */
public class PCAddAccountDetailsFragment extends PCFormFieldListCoordinatorFragment implements LimitedWebViewClient.LimitedWebViewClientDelegate {
    protected PCAddAccountDetailsViewModel addAccountDetailsViewModel;

    /**
     * Adapter that fills empty field placeholders with "required", "optional" or "for <firm>",
     * depending on whether the account or site is manual.
     */
    public static class PCAddAccountDetailsListAdapter extends PCFormFieldListAdapter {
        private PCAddAccountDetailsViewModel mAddAccountDetailsViewModel = null;

        @Override
        public FormEditPromptView getPromptView(ViewGroup parent, FormField formField) {
            // Without the details view model there is nothing to derive placeholders from, so the
            // base prompt is used unchanged.
            if (mAddAccountDetailsViewModel == null) {
                return super.getPromptView(parent, formField);
            }

            Account userAccount = mAddAccountDetailsViewModel.getAccount();
            Site site = mAddAccountDetailsViewModel.getSite();

            String promptSubHeading = "";
            String firmName = "";

            if (userAccount == null) {
                if (site != null) {
                    firmName = site.name;
                }
            } else {
                firmName = userAccount.firmName;
            }

            // For the manual flag and firm name, the user account wins over the site, and the site
            // is used only when there is no account. For example, a required field on a non-manual
            // account with firmName "Acme" gets "for Acme".
            boolean isManual = userAccount == null ? (site != null && site.isManual) : userAccount.isManual;
            if (isManual) {
                promptSubHeading = TextFormatter.getString(formField.isRequired ? ResourceIds.required : ResourceIds.optional);
            } else {
                promptSubHeading = formField.isRequired ? "for " + firmName : TextFormatter.getString(ResourceIds.optional);
            }

            // The placeholder is written into the FormField's own parts, not into a copy. Parts
            // that already have a placeholder keep it.
            for (FormFieldPart formFieldPart : formField.parts) {
                if (!formFieldPart.hasPlaceholder()) {
                    formFieldPart.placeholderValue = promptSubHeading;
                }
            }
            return super.getPromptView(parent, formField);
        }

        public void setAddAccountDetailsViewModel(PCAddAccountDetailsViewModel addAccountDetailsViewModel) {
            mAddAccountDetailsViewModel = addAccountDetailsViewModel;
        }
    }

    /**
     * List view that adds a firm header with optional HTML instructions, and a footer with a
     * troubleshooting pull-down and a single action button.
     */
    public static class PCAddAccountDetailsListView extends PCFormFieldListView {
        private PCAddAccountDetailsViewModel mAddAccountDetailsViewModel = null;
        private LimitedWebViewClient.LimitedWebViewClientDelegate mWebViewClientDelegate = null;

        public PCAddAccountDetailsListView(Context context) {
            super(context);
        }

        @Override
        public PCFormFieldListAdapter createRecyclerViewAdapter() {
            return new PCAddAccountDetailsListAdapter();
        }

        public Button createActionButton(@Nullable Account userAccount, @Nullable Site site) {
            Button actionButton;

            // The checks are order-sensitive. With no account and no linkable site the button
            // reads Back. A blackout site reads as add-more. Everything else reads Continue. All
            // three labels share onActionButtonSelect, which always submits.
            if (userAccount == null && (site == null || !site.isLinkable)) {
                actionButton = ButtonUtils.createButton(getContext(), TextFormatter.getText(ResourceIds.btn_back), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
            }
            else if (site != null && site.isSiteInBlackoutPeriod) {
                actionButton = ButtonUtils.createButton(getContext(), TextFormatter.getText(ResourceIds.btn_addaccount_addmore), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true);
            }
            else {
                actionButton = ButtonUtils.createButton(getContext(), TextFormatter.getText(ResourceIds.btn_continue), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true);
            }

            actionButton.setOnClickListener(view -> {
                PCAddAccountDetailsListView.this.onActionButtonSelect(view);
            });
            return actionButton;
        }

        protected void onActionButtonSelect(View view) {
            // The same event name is logged whichever label the button shows.
            EventTracker.getInstance().trackButtonSelect("link_account_add_manual_account_continue", null);
            ViewUtils2.hideKeyboardFromView(getContext(), this);
            mAddAccountDetailsViewModel.submit();
        }

        @Override
        @Nullable
        public View createFooterView() {
            Account userAccount = mAddAccountDetailsViewModel.getAccount();
            Site site = mAddAccountDetailsViewModel.getSite();

            LinearLayout footerView = new LinearLayout(getContext());
            footerView.setOrientation(LinearLayout.VERTICAL);
            footerView.setGravity(Gravity.CENTER_HORIZONTAL);
            footerView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // The troubleshooting pull-down appears only for an existing account whose nextAction
            // reports a login issue.
            if (userAccount != null && userAccount.nextAction != null && userAccount.nextAction.isLoginIssue()) {
                int padding = Dimens.companion.getDefaultPadding(getContext());
                LinearLayout pullDownLayout = new LinearLayout(getContext());
                pullDownLayout.setOrientation(LinearLayout.VERTICAL);
                pullDownLayout.setBackgroundColor(ThemeColors.sectionBackgroundColor());
                footerView.addView(pullDownLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                DefaultTextView stillHavingTroubleLabel = new DefaultTextView(getContext());
                stillHavingTroubleLabel.setBackgroundColor(ThemeColors.sectionBackgroundColor());
                stillHavingTroubleLabel.setLinkColor();
                stillHavingTroubleLabel.setInputLabelTextSize();
                stillHavingTroubleLabel.setText(TextFormatter.getText(ResourceIds.addaccount_still_having_trouble));
                stillHavingTroubleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                stillHavingTroubleLabel.setPadding(padding, padding * 2, padding, padding);
                stillHavingTroubleLabel.setCompoundDrawablePadding(padding / 2);
                stillHavingTroubleLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.dropdownclosed, 0);
                // Toggles the text below the label and flips the dropdown arrow
                stillHavingTroubleLabel.setOnClickListener(view -> {
                    // This relies on the child order inside pullDownLayout: the label at index 0
                    // and the description WebView at index 1. Inserting any view before them
                    // breaks the cast or toggles the wrong view.
                    ViewGroup parentView = (ViewGroup) view.getParent();
                    DefaultTextView titleTextView = (DefaultTextView) parentView.getChildAt(0);
                    View descriptionView = parentView.getChildAt(1);
                    if (descriptionView.getVisibility() == View.GONE) {
                        descriptionView.setVisibility(View.VISIBLE);
                        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.dropdownopen, 0);
                    }
                    else {
                        descriptionView.setVisibility(View.GONE);
                        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.dropdownclosed, 0);
                    }
                });
                pullDownLayout.addView(stillHavingTroubleLabel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                // The login URL is preferred over the home URL, and an empty string counts as
                // missing. With neither, the firm name is shown as plain text instead of a link.
                String loginUrl = null;
                if (userAccount.loginUrl != null && !userAccount.loginUrl.isEmpty()) {
                    loginUrl = userAccount.loginUrl;
                } else if (userAccount.homeUrl != null && !userAccount.homeUrl.isEmpty()) {
                    loginUrl = userAccount.homeUrl;
                }

                // Only the text colour goes through String.format. Firm names, URLs and messages
                // are appended afterwards, so a '%' in them is never read as a format specifier.
                // The script blocks touch-move scrolling inside this WebView.
                String stillHavingTroubleText = String.format(
                        "<script>document.ontouchmove = function(event) {event.preventDefault();}</script>"
                      + "<font face=\"Avenir-Roman\" style=\"font-size:17;color:%s;word-wrap:break-word\">"
                      + "Make sure you are using the credentials for ",ColorPalette.toColorString(ThemeColors.textColor()));

                StringBuilder stringBuilder = new StringBuilder(stillHavingTroubleText);

                if (loginUrl == null) {
                    stringBuilder.append(userAccount.firmName == null ? null : TextUtils.htmlEncode(userAccount.firmName));
                }
                else {
                    // The encoded URL serves as both the href and the visible link text.
                    String encodedLoginUrl = TextUtils.htmlEncode(loginUrl);
                    stringBuilder.append(
                            "<a href=\"" + encodedLoginUrl + "\" " +
                            "style=\"color:rgb(59,143,255);\">" + encodedLoginUrl + "</a>");
                }

                // A non-empty message produces text such as ", which only supports Checking
                // accounts.  ". Otherwise the sentence just ends with ".".
                String userAccountTypeMessage = userAccount.nextAction.getSupportedAccountTypesMessage();
                if (userAccountTypeMessage != null && !userAccountTypeMessage.isEmpty()) {
                    stringBuilder.append(", which only supports " + TextUtils.htmlEncode(userAccountTypeMessage) + " accounts.  ");
                } else {
                    stringBuilder.append(".");
                }

                stringBuilder.append(userAccount.nextAction.getPromptsMaximumLengthMessage());
                stringBuilder.append("</font>");

                stillHavingTroubleText = stringBuilder.toString();

                WebView stillHavingTroubleView = new WebView(getContext());
                stillHavingTroubleView.setPadding(padding, padding, padding, padding * 3);
                stillHavingTroubleView.setBackgroundColor(Color.TRANSPARENT);
                LimitedWebViewClient limitedWebViewClient = new LimitedWebViewClient(userAccount.firmName);
                limitedWebViewClient.setDelegate(mWebViewClientDelegate);
                stillHavingTroubleView.setWebViewClient(limitedWebViewClient);

                // The WebView is disabled. Link taps go through LimitedWebViewClient to the
                // delegate, which is this fragment.
                stillHavingTroubleView.setEnabled(false);
                // The server root is the base URL, so relative links in the HTML resolve against
                // it.
                stillHavingTroubleView.loadDataWithBaseURL(PCServerEnvironmentUtils.rootUrl(getContext()), stillHavingTroubleText, "text/html", "UTF-8", null);
                // The description starts hidden. Tapping the label reveals it and swaps the arrow
                // drawable.
                stillHavingTroubleView.setVisibility(View.GONE);
                pullDownLayout.addView(stillHavingTroubleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }

            Button actionButton = createActionButton(userAccount, site);

            ButtonUtils.applyDefaultMargins(actionButton, true, true);
            footerView.addView(actionButton);

            return footerView;
        }

        @Override
        @Nullable
        public View createHeaderView() {
            // Here the site wins over the account, which is the reverse of the precedence used for
            // prompt placeholders.
            Site site = mAddAccountDetailsViewModel.getSite();
            Account userAccount = mAddAccountDetailsViewModel.getAccount();
            String instructions = mAddAccountDetailsViewModel.getInstructions();

            PCAccountHeaderView headerView = new PCAccountHeaderView(getContext());
            if (site != null) {
                headerView.setAccountInfo(site.name, site.logoPath, site.isManual, site.homeUrl);
            }
            else if (userAccount != null) {
                headerView.setAccountInfo(userAccount.firmName, userAccount.logoPath, userAccount.isManual, userAccount.homeUrl);
            }

            // Instructions are HTML and get a WebView only when non-empty.
            if (!TextUtils.isEmpty(instructions)) {
                WebView instructionView = new WebView(getContext());
                instructionView.setBackgroundColor(Color.TRANSPARENT);
                LimitedWebViewClient limitedWebViewClient = new LimitedWebViewClient();
                limitedWebViewClient.setDelegate(mWebViewClientDelegate);
                instructionView.setWebViewClient(limitedWebViewClient);
                instructionView.setEnabled(false);
                instructionView.loadDataWithBaseURL(PCServerEnvironmentUtils.rootUrl(getContext()), instructions, "text/html", "UTF-8", null);

                int padding = Dimens.companion.getDefaultPadding(getContext());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(padding, padding, padding, padding);
                headerView.addView(instructionView, layoutParams);
            }

            headerView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return headerView;
        }

        @Override
        public void setViewModel(PCFormFieldListViewModel viewModel) {
            // The adapter is cast to PCAddAccountDetailsListAdapter, so it relies on
            // createRecyclerViewAdapter having built that type.
            super.setViewModel(viewModel);
            ((PCAddAccountDetailsListAdapter) this.recyclerViewAdapter).setAddAccountDetailsViewModel(mAddAccountDetailsViewModel);
        }

        public void setAddAccountDetailsViewModel(PCAddAccountDetailsViewModel vm) {
            mAddAccountDetailsViewModel = vm;
        }

        public void setWebViewClientDelegate(LimitedWebViewClient.LimitedWebViewClientDelegate webViewClientDelegate) {
            mWebViewClientDelegate = webViewClientDelegate;
        }

    }

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel viewModel) {
        PCAddAccountDetailsListView listView = new PCAddAccountDetailsListView(requireActivity());
        // Both setters must run before setViewModel below. setViewModel hands
        // mAddAccountDetailsViewModel on to the adapter, which then falls back to the plain prompt
        // view if it is still null. createHeaderView and createFooterView also read it without a
        // null check.
        listView.setAddAccountDetailsViewModel(addAccountDetailsViewModel);
        listView.setWebViewClientDelegate(this);
        listView.setViewModel(viewModel);
        return listView;
    }

    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        addAccountDetailsViewModel = createAddAccountDetailsViewModel();

        // The observer is registered before init() runs. The field is assigned first because both
        // init() and the observer read it.
        addAccountDetailsViewModel.getAddAccountScreenLiveData().observe(this, addAccountScreen -> {
            onAddAccountScreenChanged(addAccountScreen);
        });

        init();
        return addAccountDetailsViewModel;
    }

    private void onAddAccountScreenChanged(@Nullable PCAddAccountDetailsViewModel.AddAccountDetailsScreen addAccountScreen) {
        // A null screen value is ignored.
        if (addAccountScreen == null) {
            return;
        }

        Site site = addAccountDetailsViewModel.getSite();
        Account userAccount = addAccountDetailsViewModel.getAccount();
        Account pendingNewAccount = addAccountDetailsViewModel.getNewAccount();

        // If the host is not an AddAccountActivity, the navigation cases below do nothing, while
        // the analytics cases still log.
        AddAccountActivity linkAccountActivity = getActivity() instanceof AddAccountActivity ? (AddAccountActivity) getActivity() : null;

        switch (addAccountScreen) {
            case SUBMIT:
                if (site != null) {
                    AnalyticsTracker.getInstance().trackFiCredentialsSubmit(AppContext.getAppContext(), TriState.TRUE, site.name);
                }
                break;
            case ADD_ACCOUNT:
                if (linkAccountActivity != null) {
                    linkAccountActivity.onAddAccountAdded(site, pendingNewAccount);
                }
                break;
            case ADD_ACCOUNT_WAIT:
                // The wait case passes no new account, unlike ADD_ACCOUNT.
                if (linkAccountActivity != null) {
                    linkAccountActivity.onAddAccountAdded(site, null);
                }
                break;
            case ADD_ACCOUNT_FAIL:
                if (site != null) {
                    AnalyticsTracker.getInstance().trackFiCredentialsSubmit(AppContext.getAppContext(), TriState.FALSE, site.name);
                }
                break;
            case UPDATE_ACCOUNT:
                // Finishing needs an account id, so this does nothing when there is no account.
                if (linkAccountActivity != null && userAccount != null) {
                    linkAccountActivity.finish(userAccount.userAccountId);
                }
                break;
            case LINK_ANOTHER:
                EventTracker.getInstance().trackButtonSelect("link_account_link_another", null);
                if (linkAccountActivity != null) {
                    linkAccountActivity.onAddAnotherAccount();
                }
                break;
            case FINISH:
                goBack();
                break;
        }
    }

    public PCAddAccountDetailsViewModel createAddAccountDetailsViewModel() {
        // The view model is scoped to this fragment, so repeated calls return the same instance
        // for its lifetime.
        return new ViewModelProvider(this).get(PCAddAccountDetailsViewModel.class);
    }

    @Override
    public View getContainerView() {
        return scrollView;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public boolean isLinksEnabled() {
        // Links in the WebViews are refused while the loading view is visible.
        return !(mLoadingView.getVisibility() == View.VISIBLE);
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenAddAccount;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

    }

    @Override
    public String getEventTrackingExtraPath() {
        Site site = addAccountDetailsViewModel.getSite();
        if(site != null && !TextUtils.isEmpty(site.name)) {
            // For a site named "Bank" this gives "/manual/Bank". The result is null when there is
            // no site or its name is empty.
            return "/manual/" + site.name;
        }

        return null;
    }

    @Override
    public void updateSite(Site site) {
        addAccountDetailsViewModel.updateSite(site);
    }

    public void init() {
        Account account = null;
        Site site = null;
        boolean isEditLogin = false;
        // Without arguments, init receives a null account, a null site and false.
        if (getArguments() != null) {
            account = (Account) getArguments().getSerializable("ua");
            site = (Site) getArguments().getSerializable("args.SITE");
            isEditLogin = getArguments().getBoolean("isEditLogin", false);
        }
        addAccountDetailsViewModel.init(account, site, isEditLogin);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The credentials view is logged only when linking a new site (no existing account), and
        // again on every resume.
        if (addAccountDetailsViewModel.getAccount() == null && addAccountDetailsViewModel.getSite() != null) {
            //Log events from the details screen
            AnalyticsTracker.getInstance().trackFiCredentialsView(AppContext.getAppContext(), addAccountDetailsViewModel.getSite().name);
        }
    }

    @Override
    public void onShowErrorMessage(final String error) {
        //Log a failed submit for the site
        final Site site = addAccountDetailsViewModel.getSite();
        // The failed submit is logged before the base class shows the error.
        if (site != null) {
            AnalyticsTracker.getInstance().trackFiCredentialsSubmit(AppContext.getAppContext(), TriState.FALSE, site.name);
        }
        super.onShowErrorMessage(error);
    }
}
