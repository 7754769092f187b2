/*
 * Builds a strategy dashboard in code: a scrolling column of cards, one per eStrategy value in
 * declaration order (gain/loss only when the profile enables it). Each card is described by a
 * StrategyDisplayContent giving its texts, view IDs, icon and tap behavior. onCreateView builds
 * the tree through setupUI and finds the changing text views by those IDs. updateUI fills them
 * from the manager singletons on start, on four broadcasts and when recommendation refreshing
 * ends. Taps, dispatched by view ID, and deep-link keys read once from the arguments push detail
 * fragments onto the host activity.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.PCStyledCardView;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.TaxableGains;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.resources2.DrawableIds;
import app.resources2.ResourceIdLookup;
import app.resources2.StringResourceIds;
import app.resources2.StringResources;

import app.resources7.NavigationListener;

import app.analytics2.AnalyticsTracker;

import app.transfer.TransferNavigation;

import galdera.GaldeRaManager;

import strategy.chart.StrategyChartMapper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import app.core.NumberFormatUtils;

import app.helpers.AppLauncher;
import app.helpers.ButtonUtils;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

/**
 * Card dashboard fragment that acts as the click listener for every clickable card and footer. It
 * reports its navigation code for banner navigation and serves as both data source and delegate of
 * its Tutorial.
 */
public class GaldeRaFragment
    extends BaseFragment
    implements View.OnClickListener, BannerFragmentNavigationCode, Tutorial.TutorialDataSource, Tutorial.TutorialDelegate {

    /**
     * When false, the next onCreateView reads deep-link keys from the arguments and then sets this
     * to true, so a rebuilt view does not open the same detail screen again. Setting it to true
     * beforehand skips deep links entirely.
     */
    protected boolean shouldBypassDeepLink = false;
    /**
     * Root ScrollView returned by setupUI. updateUI's text views are found inside it, and tutorial
     * steps look up their anchor cards in it.
     */
    private ViewGroup fContainerView;
    private DefaultTextView fActivityTitleTV;
    private DefaultTextView fActivitySubtitleTV;
    private DefaultTextView fStrategyTitleTV;
    private DefaultTextView fPerformanceSubtitleTV;
    private DefaultTextView fBalanceSubtitleTV;
    private DefaultTextView fBalanceTitleTV;
    private DefaultTextView fProjectionTitleTV;
    private DefaultTextView fProjectionSubtitleTV;
    private DefaultTextView fStrategySubtitleTV;
    private DefaultTextView fTaxSavingsSubtitleTV;
    private DefaultTextView fGainLossSubtitleTV;
    private DefaultTextView fGainLossTitleTV;
    /**
     * The host activity, captured in onCreateView before setupUI, because every view builder
     * constructs its views with it.
     */
    private Context mContext;
    /**
     * Read from the arguments during deep-link handling. onStart clears it after scheduling the
     * tutorial, so each value starts the tutorial at most once.
     */
    private String userMilestoneId;
    private Tutorial tutorial;
    /**
     * Sentinel meaning no view ID. Builders skip setId for it, and sub-text and subtitle views
     * with empty text and this ID are hidden.
     */
    private static final int DEFAULT_ID  = -1;

    /**
     * Computed from the accounts lookup in setupUI before the cards are built, because the footer
     * builder and the tax-savings subtitle both branch on it.
     */
    boolean hasOnUsIraAndTaxableAccount;
    /**
     * Also set in setupUI. It decides whether the gain/loss card exists, and so whether updateUI
     * may touch the gain/loss text views, which are null without that card.
     */
    boolean isGainLossEnabled;

    /**
     * Maps each emitted data status collection to whether it contains REFRESHING. onCreateView
     * observes it and calls updateUI on each false value, that is, once refreshing is over.
     */
    LiveData<Boolean> mStrategyRecommendationIsLoading = Transformations.map(GaldeRaManager.getInstance().getDataStatusLiveData(), input -> input.contains(DataStatus.REFRESHING));

    /**
     * Outer wrapper for one card. It carries the card's view ID, which onClick and the tutorial
     * use, and registers this fragment as click listener unless the content disables it. Only
     * TAX_SAVINGS disables it, so that card reacts only through its footer.
     */
    private LinearLayout createCardView(StrategyDisplayContent strategyDisplayContent) {
        int cardId = strategyDisplayContent.getCardID();

        LinearLayout cardView = new LinearLayout(mContext);
        LinearLayout.LayoutParams cardViewLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        cardView.setLayoutParams(cardViewLayoutParams);
        // Only set id if cardID != DEFAULT_ID
        if (cardId != DEFAULT_ID) {
            cardView.setId(cardId);
        }
        if(!strategyDisplayContent.isDisableOnClick()){
            cardView.setOnClickListener(this);
        }
        cardView.addView(getCardContentLayout(strategyDisplayContent));

        return cardView;
    }

    /**
     * Builds the optional bottom row. Only TAX_SAVINGS supplies footer text, so on every other
     * card the row is GONE and takes no space. The footer is a styled button when the user lacks
     * the combined retirement-and-investment accounts, otherwise bold primary text; either way it
     * gets the footer ID and this fragment as listener.
     */
    private LinearLayout createFooterLayout(StrategyDisplayContent strategyDisplayContent) {
        String footerText = strategyDisplayContent.getFooterText();
        int footerId = strategyDisplayContent.getFooterID();

        LinearLayout footerLayout = new LinearLayout(mContext);
        footerLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // Top padding of three half units; with a half unit of 8 px, for example, the footer sits
        // 24 px below the content above it.
        int topPadding = Dimens.Companion.getHalfUnit(mContext) * 3;
        footerLayout.setPadding(0, topPadding, 0, 0);
        footerLayout.setLayoutParams(footerLayoutParams);
        footerLayout.setOrientation(LinearLayout.VERTICAL);

        View  footerDisplay;
        // hasOnUsIraAndTaxableAccount must already be set here, which setupUI guarantees by
        // computing it before building any card.
        if(!hasOnUsIraAndTaxableAccount){
            footerDisplay = ButtonUtils.createStyledButton(mContext,footerText,ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        } else {
            footerDisplay = new DefaultTextView(mContext);
            TextStyles.styleBodyLargeBoldPrimary((DefaultTextView) footerDisplay);
            ((TextView) footerDisplay).setText(footerText);
        }
        footerLayout.addView(footerDisplay);

        if (footerId != DEFAULT_ID) {
            footerDisplay.setId(footerId);
        }
        // The listener is set whatever the ID, but onClick reacts only to the tax-savings footer
        // ID.
        footerDisplay.setOnClickListener(this);
        // If the text is not set, set the visibility to GONE to hide the hidden margin space
        footerLayout.setVisibility(TextUtils.isEmpty(footerText) ? View.GONE : View.VISIBLE);
        return footerLayout;
    }

    /**
     * Builds the grey line under the subtitle, which stays visible when either text or an ID is
     * present. ACTIVITY has no text but an ID, so its empty line is kept for updateUI to fill.
     * PERFORMANCE has fixed text and no ID. ADD_FUNDS, STRATEGY and TAX_SAVINGS have neither, so
     * their line is hidden.
     */
    private LinearLayout createSubTextLayout(StrategyDisplayContent strategyDisplayContent) {
        String grayTitle = strategyDisplayContent.getGreyTitle();
        int grayTitleId = strategyDisplayContent.getGreyTitleID();

        LinearLayout subTextLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams subTextLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        subTextLayout.setLayoutParams(subTextLayoutParams);
        subTextLayout.setOrientation(LinearLayout.HORIZONTAL);

        DefaultTextView subText = new DefaultTextView(mContext);
        LinearLayout.LayoutParams subTextParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        subText.setLayoutParams(subTextParams);
        // Only set id if grayTitleId != DEFAULT_ID
        if (grayTitleId != DEFAULT_ID) {
            subText.setId(grayTitleId);
        }
        // Label size and subtitle color set this line apart from the bold title above it.
        subText.setLabelTextSize();
        subText.setText(grayTitle);
        subText.setGravity(GravityCompat.START);
        subText.setSubtitleTextColor();

        subTextLayout.addView(subText);
        // If both text and ID is missing, trigger to setVisibility(View.GONE) to hide the hidden unit space
        subText.setVisibility(TextUtils.isEmpty(grayTitle) && grayTitleId == DEFAULT_ID ? View.GONE : View.VISIBLE);
        return subTextLayout;
    }

    /**
     * Builds a row holding the main subtitle, which updateUI fills through its ID on most cards,
     * followed by an optional secondary text a half unit to its right. ACTIVITY uses that
     * secondary text as a label after its unread count.
     */
    private LinearLayout createSubtitleLayout(StrategyDisplayContent strategyDisplayContent) {
        boolean isLargeFont = strategyDisplayContent.isLargeSubtitleFontSize();
        boolean isSmallFont = strategyDisplayContent.isSmallSubtitleFontSize();
        String blueSubtitleText = strategyDisplayContent.getBlueSubtitle();
        String blackSubtitleText = strategyDisplayContent.getBlackSubtitle();
        int blueSubtitleId = strategyDisplayContent.getBlueSubtitleID();

        int baseUnit = Dimens.Companion.getHalfUnit(mContext);
        LinearLayout subTitleLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams subTitleLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        subTitleLayout.setLayoutParams(subTitleLayoutParams);
        subTitleLayout.setOrientation(LinearLayout.HORIZONTAL);

        DefaultTextView titleSubTitle = new DefaultTextView(mContext);
        LinearLayout.LayoutParams titleSubTitleParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        titleSubTitle.setLayoutParams(titleSubTitleParams);
        // Only set id if blueSubtitleId != DEFAULT_ID
        if (blueSubtitleId != DEFAULT_ID) {
            titleSubTitle.setId(blueSubtitleId);
        }
        // Large size wins if both flags were set. Large text is bold with no top padding, small
        // text gets a full half unit of top padding, and the default case gets half of that.
        if (isLargeFont) {
            titleSubTitle.setExtraLargeTextSize();
            titleSubTitle.setBold(true);

        } else if (isSmallFont) {
            // Small style, used only by TAX_SAVINGS, is padded by one half unit from the top.
            titleSubTitle.setPadding(0, baseUnit, 0, 0);
            titleSubTitle.setMediumTextSize();
            titleSubTitle.setBold(false);

        } else {
            // Integer division: a half unit of 8 px gives 4 px of padding here, and 7 px gives 3
            // px.
            titleSubTitle.setPadding(0,(baseUnit /2), 0, 0);
            titleSubTitle.setDefaultTextSize();
            titleSubTitle.setBold(false);
        }
        titleSubTitle.setText(blueSubtitleText);
        titleSubTitle.setGravity(GravityCompat.START);

        DefaultTextView titleBlackSubtitle = new DefaultTextView(mContext);
        LinearLayout.LayoutParams titleBlackSubtitleParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Half-unit gap between the secondary text and the main subtitle when both show.
        titleBlackSubtitleParams.leftMargin = baseUnit;
        titleBlackSubtitle.setLayoutParams(titleBlackSubtitleParams);
        titleBlackSubtitle.setText(blackSubtitleText);
        titleBlackSubtitle.setGravity(GravityCompat.START);

        subTitleLayout.addView(titleSubTitle);
        subTitleLayout.addView(titleBlackSubtitle);

        // If both text and ID is missing, trigger to setVisibility(View.GONE) to hide the hidden unit space
        titleSubTitle.setVisibility(TextUtils.isEmpty(blueSubtitleText) && blueSubtitleId == DEFAULT_ID ? View.GONE : View.VISIBLE);
        // If the text is not set, set the visibility to GONE to hide the view
        titleBlackSubtitle.setVisibility(TextUtils.isEmpty(blackSubtitleText) ? View.GONE : View.VISIBLE);

        return subTitleLayout;
    }

    /**
     * Stacks the title, the subtitle row and the grey line vertically, in that order, forming the
     * card's text column.
     */
    private LinearLayout createTextLayout(StrategyDisplayContent strategyDisplayContent) {
        LinearLayout textLayout = new LinearLayout(mContext);
        // A width of 0 becomes a match-constraints width once the view sits in the card's
        // ConstraintLayout, so the column stretches between the card start and the icon.
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        textLayout.setLayoutParams(textLayoutParams);
        textLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleLayout = createTitleLayout(strategyDisplayContent);
        LinearLayout subTitleLayout = createSubtitleLayout(strategyDisplayContent);
        LinearLayout subTextLayout = createSubTextLayout(strategyDisplayContent);

        textLayout.addView(titleLayout);
        textLayout.addView(subTitleLayout);
        textLayout.addView(subTextLayout);

        return textLayout;
    }

    /**
     * Builds the bold title row. Only STRATEGY gives its title an ID, which lets onCreateView find
     * it and lets updateUI replace the text when a recommendation exists. All other titles stay
     * fixed.
     */
    private LinearLayout createTitleLayout(StrategyDisplayContent strategyDisplayContent) {
        String blackTitle = strategyDisplayContent.getBlackTitle();
        int blackTitleId = strategyDisplayContent.getBlackTitleID();

        LinearLayout titleLayout = new LinearLayout(mContext);

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        DefaultTextView titleTextView = new DefaultTextView(mContext);

        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextView.setLayoutParams(titleViewLayoutParams);
        // Only set id if blackTitleId != DEFAULT_ID
        if (blackTitleId != DEFAULT_ID) {
            titleTextView.setId(blackTitleId);
        }
        titleTextView.setText(blackTitle);
        titleTextView.setBold(true);
        titleTextView.setTextColor(ColorPalette.getPrimaryTextColor());
        titleTextView.setGravity(GravityCompat.START);

        titleLayout.addView(titleTextView);
        return titleLayout;
    }

    /**
     * Each display method pushes a new detail fragment through the host's addFragment, casting the
     * host to BaseToolbarActivity, so these methods need a host of that type. The deep-link path
     * checks the type first.
     */
    private void displayGaldeRaActivityDetails() {
        GaldeRaActivityFragment fragment = new GaldeRaActivityFragment();
        ((BaseToolbarActivity)getActivity()).addFragment(fragment, null);
    }

    private void displayGaldeRaBalanceDetails() {
        GaldeRaBalanceFragment fragment = new GaldeRaBalanceFragment();
        ((BaseToolbarActivity)getActivity()).addFragment(fragment, null);
    }

    private void displayGaldeRaGainLossDetails() {
        ((BaseToolbarActivity) getActivity()).addFragment(new GaldeRaGainLossFragment(), null);
    }

    private void displayGaldeRaPerformanceDetails() {
        GaldeRaPerformanceFragment fragment = new GaldeRaPerformanceFragment();
        ((BaseToolbarActivity)getActivity()).addFragment(fragment, null);
    }

    private void displayGaldeRaProjectionDetails() {
        GaldeRaProjectionFragment fragment = new GaldeRaProjectionFragment();
        ((BaseToolbarActivity)getActivity()).addFragment(fragment, null);
    }

    private void displayGaldeRaStrategyDetails(Long openToInstructionId) {
        GaldeRaRecommendationFragment fragment = new GaldeRaRecommendationFragment();

        ((BaseToolbarActivity)getActivity()).addFragment(fragment, null);
    }

    private void displayGaldeRaTaxSavingsDetails() {
        GaldeRaTaxSavingsFragment fragment = new GaldeRaTaxSavingsFragment();
        ((BaseToolbarActivity)getActivity()).addFragment(fragment, null);
    }

    /**
     * Lays out one card's content in a ConstraintLayout with double-unit margins: text column on
     * the left, icon on the right, footer row across the bottom. It then wraps that content in a
     * PCStyledCardView with double-unit side margins and base-unit vertical margins.
     */
    private View getCardContentLayout(StrategyDisplayContent galdeRaItem) {
        int baseUnit = Dimens.Companion.getBaseUnit(requireContext());
        int doubleUnit = Dimens.Companion.getDoubleUnit(requireContext());
        ConstraintLayout cardContentView = new ConstraintLayout(mContext);
        // The container and each child need generated IDs, because ConstraintSet connects views
        // only by ID.
        int cardViewId = ViewHelper.generateId();
        cardContentView.setId(cardViewId);
        ConstraintLayout.LayoutParams cardContentLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cardContentLayoutParams.setMargins(doubleUnit, doubleUnit, doubleUnit, doubleUnit);
        cardContentView.setLayoutParams(cardContentLayoutParams);

        LinearLayout textLayout = createTextLayout(galdeRaItem);
        int textLayoutId = ViewHelper.generateId();
        textLayout.setId(textLayoutId);

        ImageView imageView = new ImageView(mContext);
        int imageViewId = ViewHelper.generateId();
        imageView.setId(imageViewId);

        // The drawable ID comes from the content object, resolved per card type in its
        // constructor.
        imageView.setImageDrawable(ContextCompat.getDrawable(mContext, galdeRaItem.getImageResID()));

        LinearLayout footerLayout = createFooterLayout(galdeRaItem);
        int footerViewId = ViewHelper.generateId();
        footerLayout.setId(footerViewId);

        cardContentView.addView(textLayout);
        cardContentView.addView(imageView);
        cardContentView.addView(footerLayout);

        // Horizontal constraints
        int widthMargin = Dimens.Companion.getBaseUnit(mContext);

        ConstraintSet cardContentViewConstraintSet = new ConstraintSet();
        // Cloning must follow the addView calls so the set knows all three children. The
        // connections below replace the cloned ones for those sides.
        cardContentViewConstraintSet.clone(cardContentView);
        cardContentViewConstraintSet.connect(textLayoutId, ConstraintSet.START, cardViewId, ConstraintSet.START, 0);
        cardContentViewConstraintSet.connect(imageViewId, ConstraintSet.END, cardViewId, ConstraintSet.END, 0);
        // The text end is chained to the icon start with a base-unit gap, so together with the
        // zero width the text column ends before the icon.
        cardContentViewConstraintSet.connect(textLayoutId, ConstraintSet.END, imageViewId, ConstraintSet.START, widthMargin);

        // Vertical constraints - Top
        cardContentViewConstraintSet.connect(textLayoutId, ConstraintSet.TOP, cardViewId, ConstraintSet.TOP, 0);
        cardContentViewConstraintSet.connect(imageViewId, ConstraintSet.TOP, cardViewId, ConstraintSet.TOP, 0);

        // Vertical constraints - Bottom
        int topMarginValue =  widthMargin / 2;
        cardContentViewConstraintSet.connect(textLayoutId, ConstraintSet.BOTTOM, footerViewId, ConstraintSet.TOP, topMarginValue);
        cardContentViewConstraintSet.connect(imageViewId, ConstraintSet.BOTTOM, footerViewId, ConstraintSet.TOP, topMarginValue);

        // Footer bottom, start and end are tied to the container, so the footer spans the card
        // width beneath both text and icon.
        cardContentViewConstraintSet.connect(footerViewId, ConstraintSet.BOTTOM, cardViewId, ConstraintSet.BOTTOM, topMarginValue);
        cardContentViewConstraintSet.connect(footerViewId, ConstraintSet.START, cardViewId, ConstraintSet.START, 0);
        cardContentViewConstraintSet.connect(footerViewId, ConstraintSet.END, cardViewId, ConstraintSet.END, 0);

        // applyTo writes the constraints into the children's layout params; none of the
        // connections above take effect without it.
        cardContentViewConstraintSet.applyTo(cardContentView);

        PCStyledCardView cardView = new PCStyledCardView(requireContext());
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WRAP_CONTENT);
        cardLayoutParams.setMargins(doubleUnit, baseUnit, doubleUnit, baseUnit);
        cardView.setLayoutParams(cardLayoutParams);
        cardView.addView(cardContentView);
        cardView.applyDefaultSelector();

        return cardView;
    }

    /**
     * Builds the gain/loss year line from the first value the account-gains map yields. With no
     * gains, or a null map, the not-available text goes into the year format instead.
     */
    private String getGainLossSubtitle() {
        String year = TextFormatter.getString(StringResourceIds.data_not_available);
        Map<String, TaxableGains.AccountGain> gains = GaldeRaManager.getInstance().getAccountGains();
        if (gains != null && gains.size() > 0) {
            // Only one year is shown; if entries held different years, which one appears depends
            // on the map's iteration order.
            TaxableGains.AccountGain gain = (TaxableGains.AccountGain) gains.values().toArray()[0];
            year = String.valueOf(gain.year);
        }

        return TextFormatter.getFormattedString(StringResourceIds.personal_strategy_gain_loss_year, year);
    }

    /**
     * Totals realized gains across all accounts and formats the sum as currency; for example,
     * 150.00 and -30.50 give 119.50. With no gains it returns the not-available text unformatted.
     */
    private String getGainLossTitle() {
        String realizedGains = TextFormatter.getString(StringResourceIds.data_not_available);
        Map<String, TaxableGains.AccountGain> gains = GaldeRaManager.getInstance().getAccountGains();
        if (gains != null && gains.size() > 0) {
            Double sum = 0.0;
            for (TaxableGains.AccountGain gain : gains.values()) {
                sum += gain.getRealizedGains();
            }
            realizedGains = NumberFormatUtils.formatCurrency(sum, true, false, 2);
        }

        return realizedGains;
    }

    /**
     * Picks the singular string only for exactly one account; 0 or 3 accounts both take the plural
     * string with the count inserted.
     */
    private String getNumberOfAccountsText() {
        int numberOfAccounts = AccountManager.getInstance().getGaldeRaAccountCount();
        return numberOfAccounts == 1
                ? TextFormatter.getFormattedString(StringResourceIds.personal_strategy_no_of_accounts_singular, String.valueOf(numberOfAccounts))
                : TextFormatter.getFormattedString(StringResourceIds.personal_strategy_no_of_accounts_plural, String.valueOf(numberOfAccounts));
    }

    /**
     * Chooses the projection label. If the final projected age equals the main person's retirement
     * age, it returns the at-retirement text. Otherwise a positive last projection index, such as
     * 12, gives the plural in-n-years string for 12. No main person, or an index of 0 or less,
     * gives an empty string.
     */
    private String getProjectionTimeRange() {
        Person person = PersonManager.getInstance().getMainPerson();
        int age = GaldeRaManager.getInstance().getFinalProjectedAge();
        int lastProj = GaldeRaManager.getInstance().getLastProjectionIndex();
        if (person != null) {
            if (age == person.retirementAge) {
                return TextFormatter.getString(StringResourceIds.personal_strategy_at_retirement);
            }
            else if (lastProj > 0) {
                return TextFormatter.getPluralString(StringResources.in_n_years, lastProj, lastProj);
            }
        }

        return "";
    }

    /**
     * Prefers the recommendation's current-or-recommended label. With no recommendation, or a null
     * label, it formats the name pattern with the main person's last name.
     */
    private String getStrategySubtitle(StrategyRecommendation ppRecommendation) {
        if (ppRecommendation != null) {
            String label = ppRecommendation.currentOrRecommendedStrategyLabel();
            if (label != null) {
                return label;
            }
        }

        // This fallback reads the main person's last name, and uses the default name when no person is loaded.
        Person person = PersonManager.getInstance().getMainPerson();
        String lastName = person != null ? person.name.lastName : null;
        if (TextUtils.isEmpty(lastName)) lastName = TextFormatter.getString(StringResourceIds.personal_strategy_name_default);

        // Locale.US keeps the formatting the same whatever the device locale.
        return String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_name_format), lastName);
    }

    /**
     * Builds the whole screen as a ScrollView holding a vertical column of cards. It must run
     * before any findViewById in onCreateView, since card views get their IDs here, and it sets
     * both account flags that the builders read.
     */
    private ViewGroup setupUI() {
        int baseUnit = Dimens.Companion.getBaseUnit(mContext);
        ViewGroup.LayoutParams baseLayoutParams = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        ScrollView baseLayout = new ScrollView(mContext);
        baseLayout.setLayoutParams(baseLayoutParams);
        baseLayout.setBackgroundColor(ThemeColors.getInverseSurface());

        LinearLayout mainDashboardLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams mainDashboardLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        mainDashboardLayout.setLayoutParams(mainDashboardLayoutParams);
        mainDashboardLayout.setOrientation(LinearLayout.VERTICAL);
        mainDashboardLayout.setBackgroundColor(ThemeColors.getInverseSurface());

        mainDashboardLayout.setPadding(0, baseUnit, 0, baseUnit);

        Hashtable<String, Account> accountsLookup = AccountManager.getInstance().getAccountsLookup();
        // Must be computed before the loop, because createFooterLayout chooses between button and
        // text from it.
        hasOnUsIraAndTaxableAccount = StrategyChartMapper.Companion.hasRetirementAndInvestmentAccounts(accountsLookup);
        isGainLossEnabled = BaseProfileManager.getInstance().isGainLossEnabled();
        // eStrategy's declaration order is the on-screen order: activity, performance, balance,
        // projection, add funds, gain/loss, tax savings, strategy.
        for (eStrategy strategy : eStrategy.values()) {
            // Skips only GAIN_LOSS, and only when gain/loss is disabled; in that case seven cards
            // are built instead of eight.
            if (isGainLossEnabled || strategy != eStrategy.GAIN_LOSS) {
                StrategyDisplayContent strategyDisplayContent = new StrategyDisplayContent(strategy);
                LinearLayout cardView = createCardView(strategyDisplayContent);

                mainDashboardLayout.addView(cardView);
            }
        }

        baseLayout.addView(mainDashboardLayout);

        return baseLayout;
    }

    /**
     * Refreshes every changing text from the managers. It needs the text views found in
     * onCreateView, so it works only after the view exists. It is called from onStart, from the
     * broadcast observer and from the loading observer.
     */
    private void updateUI() {
        StrategyRecommendation recommendation = GaldeRaManager.getInstance().getRecommendation();

        // The activity text goes into the activity card's grey line, which was created empty but
        // with an ID.
        fActivityTitleTV.setText(GaldeRaManager.getInstance().getActivityText());

        int unreadTransactionCount = GaldeRaManager.getInstance().getUnreadTransactionCount();
        // Shown as a bare number; the card's secondary text labels it.
        fActivitySubtitleTV.setText(String.valueOf(unreadTransactionCount));
        fPerformanceSubtitleTV.setText(GaldeRaManager.getInstance().getPerformancePercentageText());
        // The balance is read as a double before currency formatting; the projection below uses
        // the short currency formatter instead.
        fBalanceSubtitleTV.setText(NumberFormatUtils.formatCurrency(AccountManager.getInstance().getGaldeRaBalance().doubleValue(), true, false, true, 0));
        fBalanceTitleTV.setText(getNumberOfAccountsText());
        fProjectionTitleTV.setText(getProjectionTimeRange());
        double projectedValue = GaldeRaManager.getInstance().getFinalProjectedValue();
        fProjectionSubtitleTV.setText(NumberFormatUtils.formatShortCurrency(projectedValue, false));

        fStrategySubtitleTV.setText(getStrategySubtitle(recommendation));
        fTaxSavingsSubtitleTV.setText(getTaxSavingsSubtitle());

        // The strategy title is replaced only when a recommendation exists; otherwise the fixed
        // title set at construction stays.
        if (recommendation != null && recommendation.hasRecommendation()) {
            fStrategyTitleTV.setText(TextFormatter.getString(StringResourceIds.personal_strategy_strategy_recommendation));
        }

        // Guarded because these fields are null when the gain/loss card was skipped. The total
        // goes into the card's subtitle view and the year line into its grey line.
        if (isGainLossEnabled) {
            fGainLossTitleTV.setText(getGainLossTitle());
            fGainLossSubtitleTV.setText(getGainLossSubtitle());
        }
    }

    /**
     * Reacts only to a successful result for the contact-advisor request, matched by that enum's
     * ordinal. It switches the host to the advisor screen when the host implements
     * NavigationListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == ActivityRequestCode.CONTACT_ADVISOR.ordinal()) {
            if (getActivity() instanceof NavigationListener) {
                NavigationListener navListener = (NavigationListener) getActivity();
                navListener.selectNavigationCode(NavigationCode.AppNavigationScreenAdvisor);
            }
        }
    }

    /**
     * Dispatches by the view IDs set from the content objects: card IDs for whole cards and the
     * tax-savings footer ID for its footer. Views with any other ID are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIdLookup.personal_strategy_activity_card) {
            displayGaldeRaActivityDetails();
        }
        else if (viewId == ResourceIdLookup.personal_strategy_performance_card) {
            displayGaldeRaPerformanceDetails();
        }
        else if (viewId == ResourceIdLookup.personal_strategy_balance_card) {
            displayGaldeRaBalanceDetails();
        }
        else if (viewId == ResourceIdLookup.personal_strategy_projection_card) {
            displayGaldeRaProjectionDetails();
        }
        else if (viewId == ResourceIdLookup.personal_strategy_strategy_card) {
            displayGaldeRaStrategyDetails(null);
        }
        else if (viewId == ResourceIdLookup.personal_strategy_add_fund_card) {
            // Add funds opens the transfer flow from the strategy page instead of a detail
            // fragment.
            TransferNavigation.navigateToAccount((BaseToolbarActivity) getActivity(), "STRATEGY_PAGE", -1L, -1L, null);
        }
        else if (viewId == ResourceIdLookup.personal_strategy_tax_savings_footer) {
            // Both tracked taps log an analytics event before navigating.
            AnalyticsTracker.getInstance().trackEvent(getContext(), "Learn More",null, "Tax Savings", null);
            displayGaldeRaTaxSavingsDetails();
        }
        else if (viewId == ResourceIdLookup.personal_strategy_gain_loss_card) {
            AnalyticsTracker.getInstance().trackEvent(getContext(), "Taxable Gain/Loss Widget",null, "Strategy", null);
            displayGaldeRaGainLossDetails();
        }
    }

    /**
     * Sets the title unless it is hidden, builds the screen and caches text views by ID. It then
     * creates the tutorial, handles deep links once and subscribes updateUI to data changes.
     */
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        if(!AppLauncher.isTitleHidden()){
            setTitle(TextFormatter.getString(StringResourceIds.personal_strategy));
        }

        // Must precede setupUI, whose builders create every view with mContext.
        mContext = getActivity();

        fContainerView = setupUI();
        // These lookups depend on the IDs assigned in StrategyDisplayContent; the gain/loss
        // lookups return null when that card was skipped.
        fActivityTitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_activity_grey_title);
        fStrategyTitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_strategy_black_title);
        fActivitySubtitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_activity_subtitle);
        fPerformanceSubtitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_performance_subtitle);
        fBalanceSubtitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_balance_subtitle);
        fBalanceTitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_balance_grey_title);
        fProjectionTitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_projection_grey_title);
        fProjectionSubtitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_projection_subtitle);
        fStrategySubtitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_strategy_subtitle);
        fTaxSavingsSubtitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_tax_savings_subtitle);
        fGainLossTitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_gain_loss_subtitle);
        fGainLossSubtitleTV = fContainerView.findViewById(ResourceIdLookup.personal_strategy_gain_loss_grey_title);

        // This fragment is the tutorial's data source and also its delegate for step changes.
        tutorial = new Tutorial(this);
        tutorial.setDelegate(this);

        // Deep-link handling runs once per fragment instance; see shouldBypassDeepLink.
        if (!shouldBypassDeepLink) {
            Bundle args = getArguments();
            ArrayList<String> navigationRemainingPathComponentStack = null;
            if(args != null) {
                navigationRemainingPathComponentStack = args.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
            }
            // Only the second path component chooses the detail screen, so at least two entries
            // are required. Matching ignores case, so a second entry of Tax-Savings opens tax
            // savings, and an unknown key opens nothing.
            if(navigationRemainingPathComponentStack != null && navigationRemainingPathComponentStack.size() > 1) {
                String secondaryGaldeRaScreenKey = navigationRemainingPathComponentStack.get(1);
                if (getActivity() instanceof BaseToolbarActivity) {
                    // Three keys share the activity detail screen.
                    if (secondaryGaldeRaScreenKey.equalsIgnoreCase("activity")
                            || secondaryGaldeRaScreenKey.equalsIgnoreCase("trades")
                            || secondaryGaldeRaScreenKey.equalsIgnoreCase("dividends")){
                        displayGaldeRaActivityDetails();
                    } else if (secondaryGaldeRaScreenKey.equalsIgnoreCase("performance")) {
                        displayGaldeRaPerformanceDetails();
                    } else if (secondaryGaldeRaScreenKey.equalsIgnoreCase("balance")) {
                        displayGaldeRaBalanceDetails();
                    } else if (secondaryGaldeRaScreenKey.equalsIgnoreCase("projection")) {
                        displayGaldeRaProjectionDetails();
                    } else if (secondaryGaldeRaScreenKey.equalsIgnoreCase("strategy")) {
                        displayGaldeRaStrategyDetails(null);
                    } else if (secondaryGaldeRaScreenKey.equalsIgnoreCase("tax-savings")) {
                        displayGaldeRaTaxSavingsDetails();
                    }
                }
            }
            if (args != null) {
                // Read only when arguments exist; onStart later consumes it.
                userMilestoneId = retrieveUserMilestoneId();
            }
            shouldBypassDeepLink = true;
        }

        // One observer serves four broadcast keys, and each of them triggers a full updateUI.
        BroadcastObserver updateUIReceiver = new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                updateUI();
            }
        };
        BroadcastManager.observe(this, "PERSONAL_STRATEGY_PROJECTION_REFRESH", updateUIReceiver);
        BroadcastManager.observe(this, "PERSONAL_STRATEGY_ACCOUNT_GAINS_REFRESH", updateUIReceiver);
        BroadcastManager.observe(this, "PERSONAL_STRATEGY_PERFORMANCE_REFRESH", updateUIReceiver);
        BroadcastManager.observe(this, "TRANSACTION_REFRESH", updateUIReceiver);

        // Observed with the view lifecycle owner so the observer stops with the view. Each false
        // value triggers updateUI, and true values are ignored.
        mStrategyRecommendationIsLoading.observe(getViewLifecycleOwner(), shouldAnimate -> {
            if (!shouldAnimate) {
                updateUI();
            }
        });

        return fContainerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Dismisses any open tutorial step when the screen pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        tutorial.dismiss(getActivity());
    }


    /**
     * Navigation code this screen reports for banner navigation.
     */
    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenMyStrategy;
    }

    /**
     * Refreshes the texts from cached data, schedules a pending tutorial, and starts a data
     * refresh when one is needed.
     */
    @Override
    public void onStart() {
        super.onStart();

        updateUI();

        // Clearing the ID before scheduling means a later onStart does not start the tutorial
        // again.
        if (!TextUtils.isEmpty(userMilestoneId)) {
            userMilestoneId = null;
            // A Handler built without a looper posts to the current thread's looper, here the main
            // thread, and runs startTutorial 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTutorial();
                }
            }, 500L);
        }

        GaldeRaManager manager = GaldeRaManager.getInstance();
        // Skips the refresh if one is already running or none is needed. Otherwise the projection
        // refresh runs only in the callback, after the standing funding instructions are fetched.
        if (!manager.isRefreshing() && manager.needsRefresh()) {
            manager.fetchStandingFundingInstructions(() -> manager.refreshProjection());
        }

        // Queries advisor info only if it is not loaded yet.
        if (!AdvisorManager.getInstance().isAdvisorInfoLoaded()) {
            AdvisorManager.getInstance().queryAdvisor();
        }
    }

    // Tutorial
    @Override
    public int getTutorialNumSteps(Tutorial tutorial) {
        // FINALE's ordinal 6 plus one gives 7 steps, so FINALE must stay the last step.
        return GaldeRaTutorialStep.FINALE.ordinal()+1;
    }

    @Override
    public String getTutorialKey(Tutorial tutorial) {
        // The key and component strings identify this tutorial to the Tutorial class.
        return "personalstrategytutorialsummary";
    }

    @Override
    public String getTutorialComponent(Tutorial tutorial) {
        return "Strategy Main";
    }

    @Override
    public int getScrollingViewId() {
        return -1;
    }

    /**
     * Shows the current step anchored on its card. Steps 1 and 2 both point at the activity card,
     * 3 at performance, 4 at projection, and 5 at the strategy card with TOP gravity. INTRO and
     * FINALE (0 and 6) are centered on the whole screen without an anchor card.
     */
    @Override
    public void tutorialDidUpdateStep(Tutorial tutorial) {
        // A step at or past the count, such as 7 of 7, ends the walk without showing anything.
        if (tutorial.getCurrentStep() >= tutorial.getNumSteps()) {
            return;
        }
        if (tutorial.getCurrentStep() == GaldeRaTutorialStep.ACTIVITY.ordinal() || tutorial.getCurrentStep() == GaldeRaTutorialStep.ACTIVITY_TRADES.ordinal()) {
            tutorial.displayTutorial(getActivity(), fContainerView.findViewById(ResourceIdLookup.personal_strategy_activity_card), Gravity.BOTTOM, true);
        }
        else if (tutorial.getCurrentStep() == GaldeRaTutorialStep.PERFORMANCE.ordinal()) {
            tutorial.displayTutorial(getActivity(), fContainerView.findViewById(ResourceIdLookup.personal_strategy_performance_card), Gravity.BOTTOM, true);
        }
        else if (tutorial.getCurrentStep() == GaldeRaTutorialStep.PROJECTION.ordinal()) {
            tutorial.displayTutorial(getActivity(), fContainerView.findViewById(ResourceIdLookup.personal_strategy_projection_card), Gravity.BOTTOM, true);
        }
        else if (tutorial.getCurrentStep() == GaldeRaTutorialStep.STRATEGY.ordinal()) {
            tutorial.displayTutorial(getActivity(), fContainerView.findViewById(ResourceIdLookup.personal_strategy_strategy_card), Gravity.TOP, true);
        }
        else {
            tutorial.displayTutorial(getActivity(), fContainerView, Gravity.CENTER, false);
        }
    }

    @Override
    public void didMarkUserMessageViewed() {

    }

    /**
     * Tutorial steps in display order. tutorialDidUpdateStep and getTutorialNumSteps compare
     * against ordinals, so the declaration order defines the numbering.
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

        GaldeRaTutorialStep(int aInt) {
            nativeInt = aInt;
        }
    }

    /**
     * Restarts from INTRO, step 0, and shows it at once; onStart calls this after its delay.
     */
    public void startTutorial() {
        tutorial.setCurrentStep(0);
        tutorialDidUpdateStep(tutorial);
    }

    // Utility Functions
    private String getTaxSavingsSubtitle() {
        // Depends on hasOnUsIraAndTaxableAccount from setupUI, so the result is meaningful only
        // after the view is built.
        String taxesSubtitle = hasOnUsIraAndTaxableAccount
                ? TextFormatter.getString(StringResourceIds.personal_strategy_tax_savings_double_account_type)
                : TextFormatter.getString(StringResourceIds.personal_strategy_tax_savings_single_account_type);
        return taxesSubtitle;
    }

    /**
     * Card kinds. setupUI builds one card per value in this order, and StrategyDisplayContent
     * gives each kind its content.
     */
    public enum eStrategy {
        ACTIVITY,
        PERFORMANCE,
        BALANCE,
        PROJECTION,
        ADD_FUNDS,
        GAIN_LOSS,
        TAX_SAVINGS,
        STRATEGY
    }

    /**
     * Inner class holding one card's fixed content and the IDs later used for lookups, clicks and
     * tutorial anchors. Being non-static, it needs an enclosing fragment instance.
     */
    public class StrategyDisplayContent {
        private eStrategy type;
        private String blackTitle;
        private String greyTitle;
        private String footerText;
        private String blackSubtitle;
        private String blueSubtitle;
        private int imageResID; // image resolved in the constructor
        private int cardID = DEFAULT_ID; // Set in the constructor
        private int blackTitleID = DEFAULT_ID; // Set in the constructor
        private int greyTitleID = DEFAULT_ID; // Set in the constructor
        private int footerID = DEFAULT_ID; // Set in the constructor
        private int blueSubtitleID; // Set in the constructor
        /**
         * At most one of the two font flags is true for any type; when both are false the subtitle
         * uses the default size.
         */
        private boolean largeSubtitleFontSize;
        private boolean smallSubtitleFontSize;
        /**
         * True only for TAX_SAVINGS, whose card is then not clickable as a whole.
         */
        private boolean disableOnClick = false;
        private boolean isFooterButton;

        /**
         * Every eStrategy value has a branch, so each field, including blueSubtitleID, is set for
         * every card. A null text paired with an ID means updateUI fills that view, while a text
         * with DEFAULT_ID is a fixed label.
         */
        public StrategyDisplayContent(eStrategy type) {
            this.type = type;

            // Create Cards w/header titles - Blue Subtitles - Black Subtitles -> Image - Footer Text
            if (type == eStrategy.ACTIVITY) {
                this.cardID = ResourceIdLookup.personal_strategy_activity_card;
                this.blackTitleID = DEFAULT_ID;
                this.blackTitle = TextFormatter.getString(StringResourceIds.personal_strategy_activity);
                this.greyTitle = null;
                // Null text with an ID, so updateUI writes the activity text here.
                this.greyTitleID = ResourceIdLookup.personal_strategy_activity_grey_title;
                this.blueSubtitle = null;
                this.blueSubtitleID = ResourceIdLookup.personal_strategy_activity_subtitle;
                this.blackSubtitle = TextFormatter.getString(StringResourceIds.personal_strategy_unread);
                this.largeSubtitleFontSize = true;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = ResourceIds.getIdentity(DrawableIds.ic_icon_strategy_activity);
            } else if (type == eStrategy.PERFORMANCE) {
                this.cardID = ResourceIdLookup.personal_strategy_performance_card;
                this.blackTitleID = DEFAULT_ID;
                this.blackTitle = TextFormatter.getString(StringResourceIds.personal_strategy_performance);
                // Fixed grey text with no ID, so this line never changes after construction.
                this.greyTitle = TextFormatter.getString(StringResourceIds.daterangevalue_since_inception);
                this.greyTitleID = DEFAULT_ID;
                this.blueSubtitle = null;
                this.blueSubtitleID = ResourceIdLookup.personal_strategy_performance_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = true;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = ResourceIds.getIdentity(DrawableIds.ic_icon_strategy_performance);
            } else if (type == eStrategy.BALANCE) {
                this.cardID = ResourceIdLookup.personal_strategy_balance_card;
                this.blackTitleID = DEFAULT_ID;
                this.blackTitle = TextFormatter.getString(StringResourceIds.personal_strategy_balance);
                this.greyTitle = null;
                this.greyTitleID = ResourceIdLookup.personal_strategy_balance_grey_title;
                this.blueSubtitle = null;
                this.blueSubtitleID = ResourceIdLookup.personal_strategy_balance_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = true;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = ResourceIds.getIdentity(DrawableIds.ic_icon_strategy_balance);
            } else if (type == eStrategy.PROJECTION) {
                this.cardID = ResourceIdLookup.personal_strategy_projection_card;
                this.blackTitleID = DEFAULT_ID;
                this.blackTitle = TextFormatter.getString(StringResourceIds.personal_strategy_projection);
                this.greyTitle = null;
                this.greyTitleID = ResourceIdLookup.personal_strategy_projection_grey_title;
                this.blueSubtitle = null;
                this.blueSubtitleID = ResourceIdLookup.personal_strategy_projection_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = true;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = ResourceIds.getIdentity(DrawableIds.ic_icon_strategy_projection);
            } else if (type == eStrategy.STRATEGY) {
                this.cardID = ResourceIdLookup.personal_strategy_strategy_card;
                // The only title with an ID, so updateUI can switch it to the recommendation
                // title.
                this.blackTitleID = ResourceIdLookup.personal_strategy_strategy_black_title;
                this.blackTitle = TextFormatter.getString(StringResourceIds.personal_strategy_strategy);
                this.greyTitle = null;
                this.greyTitleID = DEFAULT_ID;
                this.blueSubtitle = null;
                this.blueSubtitleID = ResourceIdLookup.personal_strategy_strategy_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = false;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = ResourceIds.getIdentity(DrawableIds.ic_icon_strategy_strategy);
            } else if (type == eStrategy.TAX_SAVINGS) {
                // Initialize Attributes
                this.cardID = ResourceIdLookup.personal_strategy_tax_savings_card;
                this.blackTitleID = DEFAULT_ID;
                this.blackTitle = TextFormatter.getString(StringResourceIds.personal_strategy_tax_savings);
                this.greyTitle = null;
                this.greyTitleID = DEFAULT_ID;
                this.blueSubtitle = null;
                this.blueSubtitleID = ResourceIdLookup.personal_strategy_tax_savings_subtitle;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = false;
                // Small subtitle font; the subtitle itself is filled from getTaxSavingsSubtitle.
                this.smallSubtitleFontSize = true;
                this.footerID = ResourceIdLookup.personal_strategy_tax_savings_footer;
                // The only card with footer text, so only its footer row is shown, as a button or
                // as bold text.
                this.footerText = TextFormatter.getString(StringResourceIds.learn_more);
                this.imageResID = ResourceIds.getIdentity(DrawableIds.ic_icon_strategy_tax_savings);
                this.disableOnClick = true;
            } else if(type == eStrategy.ADD_FUNDS) {
                this.cardID = ResourceIdLookup.personal_strategy_add_fund_card;
                this.blackTitleID = DEFAULT_ID;
                this.blackTitle = TextFormatter.getString(StringResourceIds.personal_strategy_add_funds);
                this.greyTitle = null;
                this.greyTitleID = DEFAULT_ID;
                // Fixed subtitle text with no ID, so updateUI never changes this card; its tap
                // opens the transfer flow.
                this.blueSubtitle = TextFormatter.getString(StringResourceIds.personal_strategy_add_funds_subtitle);
                this.blueSubtitleID = DEFAULT_ID;
                this.blackSubtitle = null;
                this.largeSubtitleFontSize = false;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = ResourceIds.getIdentity(DrawableIds.icon_strategy_add_funds);
            } else if(type == eStrategy.GAIN_LOSS) {
                this.cardID = ResourceIdLookup.personal_strategy_gain_loss_card;
                this.blackTitleID = DEFAULT_ID;
                this.blackTitle = TextFormatter.getString(StringResourceIds.personal_strategy_gain_loss);
                this.greyTitle = null;
                this.greyTitleID = ResourceIdLookup.personal_strategy_gain_loss_grey_title;
                this.blueSubtitle = null;
                this.blueSubtitleID = ResourceIdLookup.personal_strategy_gain_loss_subtitle;
                this.blackSubtitle = null;
                // Large subtitle for the realized-gain total; the grey line shows the year.
                this.largeSubtitleFontSize = true;
                this.smallSubtitleFontSize = false;
                this.footerID = DEFAULT_ID;
                this.footerText = null;
                this.imageResID = ResourceIds.getIdentity(DrawableIds.ic_taxable_gain_loss);
            }
        }

        // GETTERS
        public String getBlackSubtitle() {
            return blackSubtitle;
        }

        public String getBlackTitle() {
            return blackTitle;
        }

        public int getBlackTitleID() {
            return blackTitleID;
        }

        public String getBlueSubtitle() {
            return blueSubtitle;
        }

        public int getBlueSubtitleID() {
            return blueSubtitleID;
        }

        public int getCardID() {
            return cardID;
        }

        public int getFooterID() {
            return footerID;
        }

        public String getFooterText() {
            return footerText;
        }

        public String getGreyTitle() {
            return greyTitle;
        }

        public int getGreyTitleID() {
            return greyTitleID;
        }

        public int getImageResID() {
            return imageResID;
        }

        public eStrategy getType() {
            return type;
        }

        public boolean isLargeSubtitleFontSize() {
            // Read by createSubtitleLayout, where large takes precedence over small.
            return largeSubtitleFontSize;
        }

        public boolean isSmallSubtitleFontSize() {
            return smallSubtitleFontSize;
        }

        public boolean isDisableOnClick(){
            return disableOnClick;
        }
    }
}
