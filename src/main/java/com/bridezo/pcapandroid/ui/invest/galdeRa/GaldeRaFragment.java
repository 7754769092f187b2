/*
 * Builds a scrollable summary screen of strategy cards in code, then fills their changing text
 * from manager singletons. setupUI creates one card per eStrategy value, each described by a
 * StrategyDisplayContent, and gives every text view that changes a fixed resource id. onCreateView
 * then finds those views by id, and updateUI rewrites them on start, on four named broadcasts and
 * whenever the recommendation status stops refreshing. Card taps, the tax savings footer and
 * deep-link path segments push detail fragments onto MainActivity. A step-driven Tutorial
 * highlights the cards one at a time.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial;
import com.bridezo.pcapandroid.manager.GaldeRaManager;
import com.bridezo.pcapandroid.model.strategy.Strategy;
import com.bridezo.pcapandroid.model.strategy.StrategyRecommendation;
import com.bridezo.pcapandroid.model.strategy.TaxableGains;
import com.bridezo.pcapandroid.ui.main.MainActivity;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaGainLossFragment;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaRecommendationFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import analytics.AccountNavigator;

import uiutils.SelectorColors;
import tb.ScrollUtils;
import ub.ButtonFactory;
import tb.ColorFormats;
import uiutils.DrawableResources;
import tb.ResourceStrings;
import tb.DialogUtils;
import app.helpers.ThemeColors;

import utils.AppContext;
import ub.DimensionUtils;
import xc.CurrencyFormatter;
import utils.FundingNavigator;

/**
 * Acts as its own click listener for every clickable card and footer, and as both data source and
 * delegate of the Tutorial, so the step count, key and step changes are all answered by this
 * class.
 */
public class GaldeRaFragment extends BaseFragment implements View.OnClickListener,
        BannerFragmentNavigationCode, Tutorial.TutorialDataSource, Tutorial.TutorialDelegate {
    /**
     * Marks "no view id" in StrategyDisplayContent and in the view builders; any id still equal to
     * -1 is never applied to a view. getScrollingViewId also returns it.
     */
    private static final int DEFAULT_ID = -1;
    /**
     * Set true once the deep-link arguments have been handled in onCreateView, so a view rebuilt
     * later for the same fragment instance does not push the detail screen a second time.
     */
    protected boolean shouldBypassDeepLink = false;
    /**
     * True while the recommendation data status set contains REFRESHING. onCreateView observes it
     * and refreshes the cards on each false value. The mapping is built when the fragment object
     * is constructed, so the manager singleton must already exist at that point.
     */
    LiveData<Boolean> mStrategyRecommendationIsLoading = Transformations.map(GaldeRaManager.getInstance().getStrategyRecommendationDataStatus(), input -> input.contains(DataStatus.REFRESHING));
    /**
     * Assigned to the hosting activity in onCreateView. Every view builder reads it, so setupUI
     * can only run after this assignment.
     */
    private Context mContext;
    /**
     * The ScrollView returned by setupUI; it is both the fragment's root view and the view that
     * the id lookups and the tutorial search.
     */
    private ViewGroup fContainerView;
    /**
     * These text views are filled by updateUI. Each one is found by the resource id that
     * StrategyDisplayContent assigns, so changing an id in one place needs the matching change in
     * the other.
     */
    private DefaultTextView fActivityTitleTV;
    private DefaultTextView fActivitySubtitleTV;
    private DefaultTextView fProjectionTitleTV;
    private DefaultTextView fProjectionSubtitleTV;
    private DefaultTextView fBalanceTitleTV;
    private DefaultTextView fBalanceSubtitleTV;
    private DefaultTextView fPerformanceSubtitleTV;
    private DefaultTextView fGainLossTitleTV;
    private DefaultTextView fGainLossSubtitleTV;
    private DefaultTextView fStrategyTitleTV;
    private DefaultTextView fStrategySubtitleTV;
    private DefaultTextView fTaxSavingsSubtitleTV;
    /**
     * Created in onCreateView with this fragment as its data source and delegate; onPause
     * dismisses it.
     */
    private Tutorial tutorial;
    /**
     * Non-empty only between the deep-link handling in onCreateView and the next onStart, which
     * clears it and starts the tutorial.
     */
    private String userMilestoneId;
    /**
     * Read in setupUI. When it is false the gain/loss card is never built, so its two text views
     * are null and updateUI must skip them.
     */
    boolean isGainLossEnabled;
    /**
     * Set in setupUI before any card is built, because createFooterLayout reads it to pick the
     * footer style; getTaxSavingsSubtitle also reads it to pick the subtitle text.
     */
    boolean hasOnUsIraAndTaxableAccount;

    /**
     * Wraps the constraint-based card content in a full-width row with a pressed-state selector
     * background. Horizontal padding is 2 gutters and vertical padding is 2 half gutters; for
     * example, with a 16px gutter and an 8px half gutter that gives 32px on the sides and 16px on
     * the top and bottom.
     */
    private LinearLayout createCardView(StrategyDisplayContent type) {
        int cardID = type.getCardID();
        int halfGutter = DimensionUtils.getDimension(mContext, R.dimen.half_gutter);
        int gutter = DimensionUtils.getDimension(mContext, R.dimen.gutter);
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every current type supplies a card id, and both onClick and the tutorial find cards by
        // that id.
        if (cardID != DEFAULT_ID) {
            linearLayout.setId(cardID);
        }
        linearLayout.setPadding(2 * gutter, 2 * halfGutter, 2 * gutter, 2 * halfGutter);
        linearLayout.setBackground(new DefaultSelector(SelectorColors.getSelectorColor(), ThemeColors.getBackgroundColor()));
        // The tax savings card turns this off, so only its footer reacts to taps; onClick also has
        // no case for that card's id.
        if (!type.isDisableOnClick()) {
            linearLayout.setOnClickListener(this);
        }
        linearLayout.addView(getCardContentLayout(type));
        return linearLayout;
    }

    /**
     * Builds the centered footer under a card's text and icon, with a top padding of three half
     * gutters. The footer id, when set, goes on the inner button or link, not on this wrapper,
     * because getCardContentLayout gives the wrapper a generated id for its constraints.
     */
    private LinearLayout createFooterLayout(StrategyDisplayContent type) {
        String text = type.getFooterText();
        int id = type.getFooterID();
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topPadding = 3 * DimensionUtils.getDimension(mContext, R.dimen.half_gutter);
        linearLayout.setPadding(0, topPadding, 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        View view;
        // Accounts without both an on-us IRA and a taxable account get a default-style button;
        // accounts with both get a text view styled as a link. Both carry the same text and the
        // same click handling.
        if (!hasOnUsIraAndTaxableAccount) {
            view = ButtonFactory.createButton(mContext, text, ButtonFactory.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        } else {
            DefaultTextView textView = new DefaultTextView(mContext);
            DialogUtils.applyLinkStyle(textView);
            textView.setText(text);
            view = textView;
        }
        linearLayout.addView(view);
        if (id != DEFAULT_ID) {
            view.setId(id);
        }
        // The listener is set even when the footer ends up hidden, but a GONE view receives no
        // taps. Only TAX_SAVINGS has footer text, so only that footer appears on screen.
        view.setOnClickListener(this);
        // Null or empty text, as with every type except TAX_SAVINGS, collapses the footer
        // entirely, so it takes up no space in the card.
        linearLayout.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return linearLayout;
    }

    /**
     * Builds the small grey line under the subtitle. It shows static text from the content object,
     * or an empty view that has an id so that updateUI can fill it later.
     */
    private LinearLayout createSubTextLayout(StrategyDisplayContent type) {
        String greyTitle = type.getGreyTitle();
        int greyTitleID = type.getGreyTitleID();
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        DefaultTextView greyTextView = new DefaultTextView(mContext);
        greyTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (greyTitleID != DEFAULT_ID) {
            greyTextView.setId(greyTitleID);
        }
        greyTextView.setLabelTextSize();
        greyTextView.setText(greyTitle);
        greyTextView.setGravity(Gravity.START);
        greyTextView.setSubtitleTextColor();
        linearLayout.addView(greyTextView);
        // The view stays visible when it has text or an id. For example, PERFORMANCE shows its
        // fixed since-inception label, ACTIVITY shows an id-only view that later receives the date
        // range, and ADD_FUNDS hides it because it has neither.
        greyTextView.setVisibility(TextUtils.isEmpty(greyTitle) && greyTitleID == DEFAULT_ID ? View.GONE : View.VISIBLE);
        return linearLayout;
    }

    /**
     * Builds the row with the blue value next to an optional black label. For ACTIVITY, the
     * id-only blue view later gets the unread count and the black view beside it shows the fixed
     * "unread" text.
     */
    private LinearLayout createSubtitleLayout(StrategyDisplayContent type) {
        boolean isLarge = type.isLargeSubtitleFontSize();
        boolean isSmall = type.isSmallSubtitleFontSize();
        String blueTitle = type.getBlueSubtitle();
        String blackTitle = type.getBlackSubtitle();
        int blueSubtitleID = type.getBlueSubtitleID();
        int halfGutter = DimensionUtils.getDimension(mContext, R.dimen.half_gutter);
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        DefaultTextView blueTextView = new DefaultTextView(mContext);
        blueTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (blueSubtitleID != DEFAULT_ID) {
            blueTextView.setId(blueSubtitleID);
        }
        // Picks one of three sizes. Large values are extra large and bold with no top padding.
        // Small values use the medium size with a top padding of one half gutter. Anything else
        // uses the default size with half that padding, for example 4px when the half gutter is
        // 8px.
        if (isLarge) {
            blueTextView.setExtraLargeTextSize();
            blueTextView.setBold(true);
        } else if (isSmall) {
            blueTextView.setPadding(0, halfGutter, 0, 0);
            blueTextView.setMediumTextSize();
            blueTextView.setBold(false);
        } else {
            blueTextView.setPadding(0, halfGutter / 2, 0, 0);
            blueTextView.setDefaultTextSize();
            blueTextView.setBold(false);
        }
        blueTextView.setText(blueTitle);
        blueTextView.setGravity(Gravity.START);
        DefaultTextView blackTextView = new DefaultTextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The half-gutter left margin keeps the black label from touching the blue value in the
        // same horizontal row.
        layoutParams.leftMargin = halfGutter;
        blackTextView.setLayoutParams(layoutParams);
        blackTextView.setText(blackTitle);
        blackTextView.setGravity(Gravity.START);
        linearLayout.addView(blueTextView);
        linearLayout.addView(blackTextView);
        // As with the grey line, an id keeps the blue view visible even with no text, so values
        // set later by updateUI have a view to land in.
        blueTextView.setVisibility(TextUtils.isEmpty(blueTitle) && blueSubtitleID == DEFAULT_ID ? View.GONE : View.VISIBLE);
        blackTextView.setVisibility(TextUtils.isEmpty(blackTitle) ? View.GONE : View.VISIBLE);
        return linearLayout;
    }

    /**
     * Lays out one card as a ConstraintLayout: the text column starts at the left edge, the icon
     * sits at the top-right corner, and the footer spans the full width along the bottom.
     */
    private View getCardContentLayout(StrategyDisplayContent type) {
        ConstraintLayout constraintLayout = new ConstraintLayout(mContext);
        // ConstraintSet connects views by id, so each of the four views needs an id here. The text
        // column is built with zero width, which lets its start and end constraints decide how
        // wide it is.
        int id1 = ScrollUtils.generateViewId();
        constraintLayout.setId(id1);
        constraintLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        View textLayout = createTextLayout(type);
        int id2 = ScrollUtils.generateViewId();
        textLayout.setId(id2);
        ImageView imageView = new ImageView(mContext);
        int id3 = ScrollUtils.generateViewId();
        imageView.setId(id3);
        imageView.setImageDrawable(ContextCompat.getDrawable(mContext, type.getImageResID()));
        View footerLayout = createFooterLayout(type);
        int id4 = ScrollUtils.generateViewId();
        footerLayout.setId(id4);
        constraintLayout.addView(textLayout);
        constraintLayout.addView(imageView);
        constraintLayout.addView(footerLayout);

        int gutter = DimensionUtils.getDimension(mContext, R.dimen.gutter);
        ConstraintSet layoutConstraint = new ConstraintSet();
        // Cloning copies the current children into the set before any connections are made.
        // applyTo then writes the finished constraints back, so none of the connections take
        // effect until that last call.
        layoutConstraint.clone(constraintLayout);
        layoutConstraint.connect(id2, ConstraintSet.START, id1, ConstraintSet.START, 0);
        layoutConstraint.connect(id3, ConstraintSet.END, id1, ConstraintSet.END, 0);
        // The text ends one gutter before the icon begins, so long titles wrap instead of running
        // underneath the icon.
        layoutConstraint.connect(id2, ConstraintSet.END, id3, ConstraintSet.START, gutter);
        layoutConstraint.connect(id2, ConstraintSet.TOP, id1, ConstraintSet.TOP, 0);
        layoutConstraint.connect(id3, ConstraintSet.TOP, id1, ConstraintSet.TOP, 0);
        // Both the text and the icon end half a gutter above the footer, and the footer ends half
        // a gutter above the card's bottom edge.
        layoutConstraint.connect(id2, ConstraintSet.BOTTOM, id4, ConstraintSet.TOP, gutter / 2);
        layoutConstraint.connect(id3, ConstraintSet.BOTTOM, id4, ConstraintSet.TOP, gutter / 2);
        layoutConstraint.connect(id4, ConstraintSet.BOTTOM, id1, ConstraintSet.BOTTOM, gutter / 2);
        layoutConstraint.connect(id4, ConstraintSet.START, id1, ConstraintSet.START, 0);
        layoutConstraint.connect(id4, ConstraintSet.END, id1, ConstraintSet.END, 0);
        layoutConstraint.applyTo(constraintLayout);
        return constraintLayout;
    }

    /**
     * Inserts a year into the gain/loss year format, or inserts the not-available string when the
     * gains map is null or empty.
     */
    private String getGainLossSubtitle() {
        String yearString = ResourceStrings.getString(R.string.data_not_available);
        Map<String, TaxableGains.AccountGain> accountGain = GaldeRaManager.getInstance().getAccountGains();
        if (accountGain != null && accountGain.size() > 0) {
            // The year comes from whichever entry the map's values iterate first. Other entries
            // are not compared, so the result assumes that they all share the same year.
            TaxableGains.AccountGain item = (TaxableGains.AccountGain) accountGain.values().toArray()[0];
            yearString = String.valueOf(item.year);
        }
        return ResourceStrings.formatString(R.string.personal_strategy_gain_loss_year, yearString);
    }

    /**
     * Returns the sum of realized gains over all accounts as currency with two decimals, or the
     * not-available string when the map is null or empty.
     */
    private String getGainLossTitle() {
        String gainsString = ResourceStrings.getString(R.string.data_not_available);
        Map<String, TaxableGains.AccountGain> accountGains = GaldeRaManager.getInstance().getAccountGains();
        if (accountGains != null && accountGains.size() > 0) {
            Double inceptionGains = 0.0;
            // For example, accounts with realized gains of 150.0 and -40.5 give a total of 109.5,
            // which is then passed to the currency formatter with two decimals.
            for (TaxableGains.AccountGain item : accountGains.values()) {
                inceptionGains += item.getRealizedGains();
            }
            gainsString = CurrencyFormatter.formatCurrency(inceptionGains, true, false, 2);
        }
        return gainsString;
    }

    /**
     * A count of exactly 1 uses the singular format string; 0, 2 or more use the plural one. For
     * example, a count of 3 yields the plural text with "3" filled in.
     */
    private String getNumberOfAccountsText() {
        int numberOfAccounts = AccountManager.getInstance().getGaldeRaAccountCount();
        String stringFormat;
        if (numberOfAccounts == 1) {
            stringFormat = ResourceStrings.formatString(R.string.personal_strategy_no_of_accounts_singular, String.valueOf(numberOfAccounts));
        } else {
            stringFormat = ResourceStrings.formatString(R.string.personal_strategy_no_of_accounts_plural, String.valueOf(numberOfAccounts));
        }
        return stringFormat;
    }

    /**
     * Returns the label for the projection card's grey line, or an empty string when there is no
     * main person or no case matches.
     */
    private String getProjectionTimeRange() {
        Person person = PersonManager.getInstance().getMainPerson();
        int galdeRaProjectionAge = GaldeRaManager.getInstance().getGaldeRaProjectionAge();
        int galdeRaProjectionYear = GaldeRaManager.getInstance().getGaldeRaProjectionYear();
        String projectionTimeRange = "";
        if (person != null) {
            // For example, with a retirement age of 65, a projection age of 65 gives the
            // at-retirement text. A projection age of 60 with a projection year of 5 gives the
            // plural "in n years" text with quantity 5. A year of 0 or less leaves the label
            // empty.
            if (galdeRaProjectionAge == person.retirementAge) {
                //At retirement
                projectionTimeRange = ResourceStrings.getString(R.string.personal_strategy_at_retirement);
            } else if (galdeRaProjectionYear > 0) {
                //In n years
                projectionTimeRange = ResourceStrings.getQuantityString(R.plurals.in_n_years, galdeRaProjectionYear, galdeRaProjectionYear);
            }
        }
        return projectionTimeRange;
    }

    /**
     * Each display helper pushes a new detail fragment through MainActivity.addFragment, so it
     * requires the host activity to be MainActivity.
     */
    private void displayGaldeRaActivityDetails() {
        GaldeRaActivityFragment galdeRaActivityFragment = new GaldeRaActivityFragment();
        ((MainActivity) getActivity()).addFragment(galdeRaActivityFragment, null);
    }

    private void displayGaldeRaProjectionDetails() {
        GaldeRaProjectionFragment galdeRaProjectionFragment = new GaldeRaProjectionFragment();
        ((MainActivity) getActivity()).addFragment(galdeRaProjectionFragment, null);
    }

    private void displayGaldeRaBalanceDetails() {
        GaldeRaBalanceFragment galdeRaBalanceFragment = new GaldeRaBalanceFragment();
        ((MainActivity) getActivity()).addFragment(galdeRaBalanceFragment, null);
    }

    private void displayGaldeRaTaxSavingsDetails() {
        GaldeRaTaxSavingsFragment galdeRaTaxSavingsFragment = new GaldeRaTaxSavingsFragment();
        ((MainActivity) getActivity()).addFragment(galdeRaTaxSavingsFragment, null);
    }

    private void displayGaldeRaPerformanceDetails() {
        GaldeRaPerformanceFragment galdeRaPerformanceFragment = new GaldeRaPerformanceFragment();
        ((MainActivity) getActivity()).addFragment(galdeRaPerformanceFragment, null);
    }

    private void displayGaldeRaGainLossDetails() {
        GaldeRaGainLossFragment galdeRaGainLossFragment = new GaldeRaGainLossFragment();
        ((MainActivity) getActivity()).addFragment(galdeRaGainLossFragment, null);
    }

    /**
     * Opens the recommendation detail screen. onClick and the deep-link handler both reach it
     * through the strategy entry.
     */
    private void displayGaldeRaStrategyDetails(Long prcJson) {
        GaldeRaRecommendationFragment holdingReviewFragment = new GaldeRaRecommendationFragment();
        ((MainActivity) getActivity()).addFragment(holdingReviewFragment, null);
    }

    /**
     * Picks the text for the strategy card's value. It uses the recommended strategy's label when
     * a recommendation exists, otherwise the current strategy's label. When neither is available,
     * it falls back to a name-based label.
     */
    private String getStrategySubtitle(StrategyRecommendation strategyRecommendation) {
        if (strategyRecommendation != null) {
            if (strategyRecommendation.hasRecommendation()) {
                Strategy recommendedStrategy = strategyRecommendation.result.allocation.recommended;
                if (recommendedStrategy != null) {
                    return recommendedStrategy.label;
                }
            }
            // When a recommendation exists but its recommended strategy is null, this block is
            // skipped too, so that case ends at the name-based label below.
            if (!strategyRecommendation.hasRecommendation()) {
                Strategy currentStrategy = strategyRecommendation.result.allocation.current;
                if (currentStrategy != null) {
                    return currentStrategy.label;
                }
            }
        }
        Person person = PersonManager.getInstance().getMainPerson();
        String userLastName = person != null ? person.name.lastName : null;
        if (TextUtils.isEmpty(userLastName)) {
            userLastName = ResourceStrings.getString(R.string.personal_strategy_name_default);
        }
        // A missing main person, or an empty last name, is replaced by the default name string
        // before it is put into the format. Locale.US fixes the formatting rules no matter what
        // the device locale is.
        return String.format(Locale.US, ResourceStrings.getString(R.string.personal_strategy_name_format), userLastName);
    }

    /**
     * Chooses between two fixed texts using the same account flag that chose the footer style in
     * createFooterLayout.
     */
    private String getTaxSavingsSubtitle() {
        return hasOnUsIraAndTaxableAccount ? ResourceStrings.getString(R.string.personal_strategy_tax_savings_double_account_type) :
                ResourceStrings.getString(R.string.personal_strategy_tax_savings_single_account_type);
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        // Identifies this screen in the app's navigation scheme as the strategy summary screen.
        return NavigationCode.AppNavigationScreenMyStrategy;
    }

    @Override
    public int getScrollingViewId() {
        // Returns -1, so no child view is reported as the scrolling view.
        return DEFAULT_ID;
    }

    /**
     * Builds the bold title row for a card. Only STRATEGY gives the title an id, so that is the
     * only title updateUI can change later.
     */
    private LinearLayout createTitleLayout(StrategyDisplayContent type) {
        String blackTitle = type.getBlackTitle();
        int blackTitleID = type.getBlackTitleID();
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        DefaultTextView blackTextView = new DefaultTextView(mContext);
        blackTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (blackTitleID != DEFAULT_ID) {
            blackTextView.setId(blackTitleID);
        }
        blackTextView.setText(blackTitle);
        blackTextView.setBold(true);
        blackTextView.setTextColor(ColorFormats.getTitleTextColor());
        blackTextView.setGravity(Gravity.START);
        linearLayout.addView(blackTextView);
        return linearLayout;
    }

    /**
     * Stacks the title, subtitle and grey line vertically. The zero width is deliberate:
     * getCardContentLayout's start and end constraints set the real width.
     */
    private LinearLayout createTextLayout(StrategyDisplayContent type) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLayout = createTitleLayout(type);
        LinearLayout subtitleLayout = createSubtitleLayout(type);
        LinearLayout subTextLayout = createSubTextLayout(type);
        linearLayout.addView(titleLayout);
        linearLayout.addView(subtitleLayout);
        linearLayout.addView(subTextLayout);
        return linearLayout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Only a successful result from the contact-advisor request does anything, and it opens the
     * advisor screen. Any other result code, or any other request code, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else if (requestCode == ActivityRequestCode.CONTACT_ADVISOR.ordinal()) {
            ((MainActivity) getActivity()).viewAdvisor();
        }
    }

    /**
     * Builds the card views, keeps the text views that updateUI needs, handles a one-time deep
     * link, and registers the refresh observers.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // This must run before the lookups below, because setupUI both sets the two flags and
        // builds the only views that carry these ids.
        fContainerView = setupUI();
        fActivityTitleTV = fContainerView.findViewById(R.id.personal_strategy_activity_grey_title);
        fStrategyTitleTV = fContainerView.findViewById(R.id.personal_strategy_strategy_black_title);
        fActivitySubtitleTV = fContainerView.findViewById(R.id.personal_strategy_activity_subtitle);
        fPerformanceSubtitleTV = fContainerView.findViewById(R.id.personal_strategy_performance_subtitle);
        fBalanceSubtitleTV = fContainerView.findViewById(R.id.personal_strategy_balance_subtitle);
        fBalanceTitleTV = fContainerView.findViewById(R.id.personal_strategy_balance_grey_title);
        fProjectionTitleTV = fContainerView.findViewById(R.id.personal_strategy_projection_grey_title);
        fProjectionSubtitleTV = fContainerView.findViewById(R.id.personal_strategy_projection_subtitle);
        fStrategySubtitleTV = fContainerView.findViewById(R.id.personal_strategy_strategy_subtitle);
        fTaxSavingsSubtitleTV = fContainerView.findViewById(R.id.personal_strategy_tax_savings_subtitle);
        // When the gain/loss card was skipped, both of these lookups return null. The field called
        // title receives the blue subtitle view, which updateUI fills with the gains total, and
        // the subtitle field receives the grey line that holds the year.
        fGainLossTitleTV = fContainerView.findViewById(R.id.personal_strategy_gain_loss_subtitle);
        fGainLossSubtitleTV = fContainerView.findViewById(R.id.personal_strategy_gain_loss_grey_title);

        tutorial = new Tutorial(this);
        tutorial.setDelegate(this);

        if (!shouldBypassDeepLink) {
            Bundle args = this.getArguments();
            if (args != null) {
                // Only the second element of the stack is read, so a list with one element opens
                // nothing. For example, a stack whose second element is "Trades" opens the
                // activity details, because the match below ignores case.
                ArrayList<String> navigationCodes = args.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
                if (navigationCodes != null && navigationCodes.size() > 1) {
                    String remainingPath = navigationCodes.get(1);
                    if (getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // The three segments activity, trades and dividends all lead to the same
                        // activity screen. A segment that matches none of the cases opens nothing,
                        // and no error is raised.
                        if (remainingPath.equalsIgnoreCase("activity")
                                || remainingPath.equalsIgnoreCase("trades")
                                || remainingPath.equalsIgnoreCase("dividends")) {
                            displayGaldeRaActivityDetails();
                        } else if (remainingPath.equalsIgnoreCase("performance")) {
                            displayGaldeRaPerformanceDetails();
                        } else if (remainingPath.equalsIgnoreCase("balance")) {
                            displayGaldeRaBalanceDetails();
                        } else if (remainingPath.equalsIgnoreCase("projection")) {
                            displayGaldeRaProjectionDetails();
                        } else if (remainingPath.equalsIgnoreCase("strategy")) {
                            displayGaldeRaStrategyDetails(null);
                        } else if (remainingPath.equalsIgnoreCase("tax-savings")) {
                            displayGaldeRaTaxSavingsDetails();
                        }
                    }
                }
                // The milestone id is read whenever arguments are present, even when there is no
                // path to follow; onStart uses it to decide whether to start the tutorial.
                userMilestoneId = retrieveUserMilestoneId();
            }
            // This is set even when there were no arguments, so the deep-link handling runs at
            // most once for each fragment instance.
            shouldBypassDeepLink = true;
        }

        // Refresh the cards whenever related data changes
        BroadcastObserver broadcastObserver = new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent data) {
                updateUI();
            }
        };
        BroadcastRegistry.observe(this, "PERSONAL_STRATEGY_PROJECTION_REFRESH", broadcastObserver);
        BroadcastRegistry.observe(this, "PERSONAL_STRATEGY_ACCOUNT_GAINS_REFRESH", broadcastObserver);
        BroadcastRegistry.observe(this, "PERSONAL_STRATEGY_PERFORMANCE_REFRESH", broadcastObserver);
        BroadcastRegistry.observe(this, "TRANSACTION_REFRESH", broadcastObserver);
        // The observer is tied to the view's lifecycle, so it goes away together with the view.
        // Only false values refresh the cards, because a true value means the recommendation data
        // is still being refreshed.
        mStrategyRecommendationIsLoading.observe(getViewLifecycleOwner(), isLoading -> {
            if (!isLoading) {
                updateUI();
            }
        });
        return fContainerView;
    }

    /**
     * Sends each tap to its detail screen by the view id set in StrategyDisplayContent. Two of the
     * cases record an analytics event before opening their screen. An id with no matching case
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_strategy_activity_card:
                displayGaldeRaActivityDetails();
                break;
            case R.id.personal_strategy_projection_card:
                displayGaldeRaProjectionDetails();
                break;
            case R.id.personal_strategy_balance_card:
                displayGaldeRaBalanceDetails();
                break;
            case R.id.personal_strategy_tax_savings_footer:
                AccountNavigator.getInstance().trackEvent(getContext(), "Learn More", null, "Tax Savings", null);
                displayGaldeRaTaxSavingsDetails();
                break;
            case R.id.personal_strategy_gain_loss_card:
                AccountNavigator.getInstance().trackEvent(getContext(), "Taxable Gain/Loss Widget", null, "Strategy", null);
                displayGaldeRaGainLossDetails();
                break;
            case R.id.personal_strategy_add_fund_card:
                // Opens the add-funds flow from the strategy page, passing -1 for both numeric
                // arguments.
                FundingNavigator.openAddFunds((BaseToolbarActivity) getActivity(), "STRATEGY_PAGE", -1L, -1L);
                break;
            case R.id.personal_strategy_performance_card:
                displayGaldeRaPerformanceDetails();
                break;
            case R.id.personal_strategy_strategy_card:
                displayGaldeRaStrategyDetails(null);
                break;
        }
    }

    /**
     * Creates one card per eStrategy value, in the order they are declared, with a separator after
     * each card, and wraps the whole list in a ScrollView.
     */
    private ViewGroup setupUI() {
        int halfGutter = DimensionUtils.getDimension(mContext, R.dimen.half_gutter);
        int paddingBottom = 2 * halfGutter;
        ScrollView scrollView = new ScrollView(mContext);
        LinearLayout containerLayout = new LinearLayout(mContext);
        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setBackgroundColor(ThemeColors.getBackgroundColor());
        containerLayout.setPadding(0, 0, 0, paddingBottom);
        Hashtable<String, Account> accountsLookup = AccountManager.getInstance().getAccountsLookup();
        // Both flags are computed before the loop, because createFooterLayout and the gain/loss
        // skip below depend on them while the cards are being built.
        hasOnUsIraAndTaxableAccount = AppContext.Companion.hasOnUsIraAndTaxableAccount(accountsLookup);
        isGainLossEnabled = BaseProfileManager.getInstance().isGainLossEnabled();

        eStrategy[] list = eStrategy.values();
        for (eStrategy type : list) {
            // When gain/loss is turned off, its card is never created, so there is no view with
            // that card id or with its text ids.
            if (!isGainLossEnabled && type == eStrategy.GAIN_LOSS) {
                continue;
            }
            containerLayout.addView(createCardView(new StrategyDisplayContent(type)));
            // A separator follows every card, including the last one, which is why the list ends
            // with a divider above the bottom padding.
            ScrollUtils.addSeparator(containerLayout);
        }
        scrollView.addView(containerLayout);
        return scrollView;
    }

    /**
     * Rewrites every changing text from the current manager data. It can run many times, and each
     * call fully replaces the text that the previous call set.
     */
    private void updateUI() {
        StrategyRecommendation recommendation = GaldeRaManager.getInstance().getStrategyRecommendation();
        String projectionTimeRange = getProjectionTimeRange();

        fActivityTitleTV.setText(GaldeRaManager.getInstance().getActivityDateRangeStr());
        int numUnread = GaldeRaManager.getInstance().getUnreadTradeActivity();
        fActivitySubtitleTV.setText(String.valueOf(numUnread));
        fPerformanceSubtitleTV.setText(GaldeRaManager.getInstance().getSinceInceptionPercentage());
        // The balance is formatted with zero decimals, while the gain/loss total uses two
        // decimals.
        fBalanceSubtitleTV.setText(CurrencyFormatter.formatAmount(AccountManager.getInstance().getGaldeRaBalance().doubleValue(), true, false, true, 0));
        fBalanceTitleTV.setText(getNumberOfAccountsText());
        fProjectionTitleTV.setText(projectionTimeRange);

        double projection = GaldeRaManager.getInstance().getGaldeRaProjection();
        fProjectionSubtitleTV.setText(CurrencyFormatter.formatNumber(projection, false));
        fStrategySubtitleTV.setText(getStrategySubtitle(recommendation));
        fTaxSavingsSubtitleTV.setText(getTaxSavingsSubtitle());

        // The title is replaced only when a recommendation exists. Otherwise it keeps its initial
        // text, and once replaced it is never set back while the same view exists.
        if (recommendation != null && recommendation.hasRecommendation()) {
            fStrategyTitleTV.setText(ResourceStrings.getString(R.string.personal_strategy_strategy_recommendation));
        }
        // This guard is what prevents null access, because these two views do not exist when the
        // card was skipped in setupUI.
        if (isGainLossEnabled) {
            fGainLossTitleTV.setText(getGainLossTitle());
            fGainLossSubtitleTV.setText(getGainLossSubtitle());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any tutorial that is still showing, so it does not stay on screen after the
        // fragment loses focus.
        tutorial.dismiss(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on every start keeps the cards current after returning from a detail screen,
        // even when no broadcast fired in between.
        updateUI();
        boolean isMilestoneTutorial = !TextUtils.isEmpty(userMilestoneId);
        if (isMilestoneTutorial) {
            // The id is cleared before anything else, so a later onStart does not start the
            // tutorial again. The tutorial itself starts 500 ms afterwards through a Handler on
            // the current thread's looper.
            userMilestoneId = null;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTutorial();
                }
            }, 500);
        }
    }

    public void startTutorial() {
        // Resets the tutorial to step 0 and shows that step directly, without waiting for a
        // step-change callback.
        tutorial.setCurrentStep(0);
        tutorialDidUpdateStep(tutorial);
    }

    @Override
    public String getTutorialKey(Tutorial tutorial) {
        return "personalstrategytutorialsummary";
    }

    @Override
    public int getTutorialNumSteps(Tutorial tutorial) {
        // With FINALE at ordinal 6, this reports 7 steps, numbered 0 through 6.
        return GaldeRaTutorialStep.FINALE.ordinal() + 1;
    }

    @Override
    public String getTutorialComponent(Tutorial tutorial) {
        return "Strategy Main";
    }

    @Override
    public void didMarkUserMessageViewed() {
    }

    /**
     * Anchors each tutorial step to its card. Steps 1 and 2 point to the activity card, 3 to
     * performance and 4 to projection, each shown below the card. Step 5 points to the strategy
     * card and is shown above it.
     */
    @Override
    public void tutorialDidUpdateStep(Tutorial tutorial) {
        // A step number at or past the step count, such as 7, means the tutorial is finished, so
        // nothing is displayed.
        if (tutorial.getCurrentStep() >= tutorial.getNumSteps()) {
            return;
        }
        if (tutorial.getCurrentStep() == GaldeRaTutorialStep.ACTIVITY.ordinal() || tutorial.getCurrentStep() == GaldeRaTutorialStep.ACTIVITY_TRADES.ordinal()) {
            tutorial.displayTutorial(getActivity(), fContainerView.findViewById(R.id.personal_strategy_activity_card), Gravity.BOTTOM, true);
        } else if (tutorial.getCurrentStep() == GaldeRaTutorialStep.PERFORMANCE.ordinal()) {
            tutorial.displayTutorial(getActivity(), fContainerView.findViewById(R.id.personal_strategy_performance_card), Gravity.BOTTOM, true);
        } else if (tutorial.getCurrentStep() == GaldeRaTutorialStep.PROJECTION.ordinal()) {
            tutorial.displayTutorial(getActivity(), fContainerView.findViewById(R.id.personal_strategy_projection_card), Gravity.BOTTOM, true);
        } else if (tutorial.getCurrentStep() == GaldeRaTutorialStep.STRATEGY.ordinal()) {
            tutorial.displayTutorial(getActivity(), fContainerView.findViewById(R.id.personal_strategy_strategy_card), Gravity.TOP, true);
        } else {
            // This covers step 0 (INTRO), step 6 (FINALE) and any other step not matched above.
            // Those are centered on the whole screen and passed false instead of true.
            tutorial.displayTutorial(getActivity(), fContainerView, Gravity.CENTER, false);
        }
    }

    /**
     * Step numbers are compared by ordinal, so the declaration order here must stay in step with
     * the Tutorial's step numbers. Each stored value equals its ordinal.
     */
    public enum GaldeRaTutorialStep {
        INTRO(0),
        ACTIVITY(1),
        ACTIVITY_TRADES(2),
        PERFORMANCE(3),
        PROJECTION(4),
        STRATEGY(5),
        FINALE(6);

        private final int nativeInt;

        GaldeRaTutorialStep(int value) {
            nativeInt = value;
        }
    }

    /**
     * An inner class, so each instance is created with an enclosing fragment, as setupUI does. It
     * holds one card's static texts, its view ids, the subtitle size and the icon, all chosen by
     * type.
     */
    public class StrategyDisplayContent {
        private eStrategy type;
        /**
         * The card, title, grey-line and footer ids default to -1. blueSubtitleID has no default,
         * so every branch in the constructor sets it explicitly.
         */
        private int cardID = DEFAULT_ID;
        private String blackTitle;
        private int blackTitleID = DEFAULT_ID;
        private String greyTitle;
        private int greyTitleID = DEFAULT_ID;
        private String blueSubtitle;
        private int blueSubtitleID;
        private boolean largeSubtitleFontSize;
        private boolean smallSubtitleFontSize;
        private String blackSubtitle;
        private int imageResID;
        private String footerText;
        private int footerID = DEFAULT_ID;
        private boolean isFooterButton;
        private boolean disableOnClick = false;

        /**
         * The rule in every branch is that text which changes at runtime is left null and given an
         * id for updateUI to fill. Fixed text is set here and given no id.
         */
        public StrategyDisplayContent(eStrategy type) {
            this.type = type;
            if (type == eStrategy.ACTIVITY) {
                this.cardID = R.id.personal_strategy_activity_card;
                this.blackTitle = ResourceStrings.getString(R.string.personal_strategy_activity);
                this.blackTitleID = DEFAULT_ID;
                this.greyTitle = null;
                this.greyTitleID = R.id.personal_strategy_activity_grey_title;
                this.blueSubtitle = null;
                this.blueSubtitleID = R.id.personal_strategy_activity_subtitle;
                this.blackSubtitle = ResourceStrings.getString(R.string.personal_strategy_unread);
                this.largeSubtitleFontSize = true;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = DrawableResources.getDrawableId(R.drawable.ic_icon_strategy_activity);
            } else if (type == eStrategy.PERFORMANCE) {
                this.cardID = R.id.personal_strategy_performance_card;
                this.blackTitle = ResourceStrings.getString(R.string.personal_strategy_performance);
                this.blackTitleID = DEFAULT_ID;
                this.greyTitle = ResourceStrings.getString(R.string.daterangevalue_since_inception);
                this.greyTitleID = DEFAULT_ID;
                this.blueSubtitle = null;
                this.blueSubtitleID = R.id.personal_strategy_performance_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = true;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = DrawableResources.getDrawableId(R.drawable.ic_icon_strategy_performance);
            } else if (type == eStrategy.BALANCE) {
                this.cardID = R.id.personal_strategy_balance_card;
                this.blackTitle = ResourceStrings.getString(R.string.personal_strategy_balance);
                this.blackTitleID = DEFAULT_ID;
                this.greyTitle = null;
                this.greyTitleID = R.id.personal_strategy_balance_grey_title;
                this.blueSubtitle = null;
                this.blueSubtitleID = R.id.personal_strategy_balance_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = true;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = DrawableResources.getDrawableId(R.drawable.ic_icon_strategy_balance);
            } else if (type == eStrategy.PROJECTION) {
                this.cardID = R.id.personal_strategy_projection_card;
                this.blackTitle = ResourceStrings.getString(R.string.personal_strategy_projection);
                this.blackTitleID = DEFAULT_ID;
                this.greyTitle = null;
                this.greyTitleID = R.id.personal_strategy_projection_grey_title;
                this.blueSubtitle = null;
                this.blueSubtitleID = R.id.personal_strategy_projection_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = true;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = DrawableResources.getDrawableId(R.drawable.ic_icon_strategy_projection);
            } else if (type == eStrategy.STRATEGY) {
                this.cardID = R.id.personal_strategy_strategy_card;
                this.blackTitle = ResourceStrings.getString(R.string.personal_strategy_strategy);
                this.blackTitleID = R.id.personal_strategy_strategy_black_title;
                this.greyTitle = null;
                this.greyTitleID = DEFAULT_ID;
                this.blueSubtitle = null;
                this.blueSubtitleID = R.id.personal_strategy_strategy_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = false;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = DrawableResources.getDrawableId(R.drawable.ic_icon_strategy_strategy);
            } else if (type == eStrategy.TAX_SAVINGS) {
                this.cardID = R.id.personal_strategy_tax_savings_card;
                this.blackTitle = ResourceStrings.getString(R.string.personal_strategy_tax_savings);
                this.blackTitleID = DEFAULT_ID;
                this.greyTitle = null;
                this.greyTitleID = DEFAULT_ID;
                this.blueSubtitle = null;
                this.blueSubtitleID = R.id.personal_strategy_tax_savings_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = false;
                this.smallSubtitleFontSize = true;
                this.footerID = R.id.personal_strategy_tax_savings_footer;
                this.footerText = ResourceStrings.getString(R.string.learn_more);
                this.imageResID = DrawableResources.getDrawableId(R.drawable.ic_icon_strategy_tax_savings);
                this.disableOnClick = true;
            } else if (type == eStrategy.ADD_FUNDS) {
                this.cardID = R.id.personal_strategy_add_fund_card;
                this.blackTitle = ResourceStrings.getString(R.string.personal_strategy_add_funds);
                this.blackTitleID = DEFAULT_ID;
                this.greyTitle = null;
                this.greyTitleID = DEFAULT_ID;
                this.blueSubtitle = ResourceStrings.getString(R.string.personal_strategy_add_funds_subtitle);
                this.blueSubtitleID = DEFAULT_ID;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = false;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = DrawableResources.getDrawableId(R.drawable.icon_strategy_add_funds);
            } else if (type == eStrategy.GAIN_LOSS) {
                this.cardID = R.id.personal_strategy_gain_loss_card;
                this.blackTitle = ResourceStrings.getString(R.string.personal_strategy_gain_loss);
                this.blackTitleID = DEFAULT_ID;
                this.greyTitle = null;
                this.greyTitleID = R.id.personal_strategy_gain_loss_grey_title;
                this.blueSubtitle = null;
                this.blueSubtitleID = R.id.personal_strategy_gain_loss_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = true;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = DrawableResources.getDrawableId(R.drawable.ic_taxable_gain_loss);
            }
        }

        public eStrategy getType() {
            return type;
        }

        public int getCardID() {
            return cardID;
        }

        public String getBlackTitle() {
            return blackTitle;
        }

        public int getBlackTitleID() {
            return blackTitleID;
        }

        public String getGreyTitle() {
            return greyTitle;
        }

        public int getGreyTitleID() {
            return greyTitleID;
        }

        public String getBlueSubtitle() {
            return blueSubtitle;
        }

        public int getBlueSubtitleID() {
            return blueSubtitleID;
        }

        public boolean isLargeSubtitleFontSize() {
            return largeSubtitleFontSize;
        }

        public boolean isSmallSubtitleFontSize() {
            return smallSubtitleFontSize;
        }

        public String getBlackSubtitle() {
            return blackSubtitle;
        }

        public int getImageResID() {
            return imageResID;
        }

        public int getFooterID() {
            return footerID;
        }

        public String getFooterText() {
            return footerText;
        }

        public boolean isDisableOnClick() {
            return disableOnClick;
        }
    }

    /**
     * The declaration order here sets the order of the cards on screen, because setupUI iterates
     * over values().
     */
    public enum eStrategy {
        ACTIVITY,
        PERFORMANCE,
        BALANCE,
        PROJECTION,
        ADD_FUNDS,
        GAIN_LOSS,
        TAX_SAVINGS,
        STRATEGY;
    }
}
