/*
 * Builds, entirely in code, a screen that charts a projected balance from the main person's age to
 * their retirement age and lets the user try a different periodic contribution or withdrawal
 * amount with a slider or a typed amount. A new amount goes to
 * GaldeRaManager.onContributionChanged, and the manager's chart listener, loading property and
 * refresh broadcast lead back to updateUI. updateUI reads the manager's current and comparison
 * projections and redraws the chart, headers, status text and buttons. Listeners are attached in
 * onResume and detached in onPause. The fields mCurrentAmount, mProjectionList and
 * recurringTransfers carry state between input handling, redraws and the submit button, which
 * picks a transfer flow from the loaded recurring transfers.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView;
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.PCQuantityTextWatcher;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressFrameLayout;
import com.bridezo.pcapandroid.core.ui.widget.PCSlider;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager;
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.FundingInstruction;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import resources.R;
import app.resources2.StringResources;
import app.resources2.StringResourceIds;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.core.NumberFormatUtils;
import app.core.NumberUtils;
import app.core.ViewUtils2;

import app.resources7.MainDrawerView;

import app.analytics2.AnalyticsTracker;

import app.helpers.ButtonUtils;
import app.helpers.ChartUtils;
import app.helpers.DeepLinkRouter;
import app.helpers.DemoMode;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.EditTextFactory;
import app.helpers.AppLauncher;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

import app.registry.ServiceRegistry;

import app.referral.CampaignIdProvider;
import app.referral.ReferralLauncher;

import galdera.GaldeRaManager;

import app.transfer.TransferNavigation;

/**
 * Acts as its own click listener for every button and icon, and as a property listener for the
 * manager's loading flag, which drives the spinner.
 */
public class GaldeRaProjectionFragment extends BaseFragment implements View.OnClickListener, PropertyChangeListener, BannerFragmentNavigationCode {
    /**
     * Chosen in updateUI from how many periodic funding instructions exist (none, one, or more)
     * and from the sign of the monthly contribution, where a negative value means a withdrawal.
     */
    public enum eContributionState {
        NO_FUNDING,
        SINGLE_CONTRIBUTION,
        SINGLE_WITHDRAWAL,
        MULTIPLE_CONTRIBUTION,
        MULTIPLE_WITHDRAWAL
    }


    private final static int EDIT_TEXT_MAX_INTEGER_DIGITS = 6;
    /**
     * Passed to setMinimumWidth, so the amount field is at least this many pixels wide even when
     * it holds a short value.
     */
    private final static int EDIT_TEXT_MIN_WIDTH = 300;
    /**
     * Text of the right-hand slider label; it matches getSliderValueFromAmount, which returns
     * SLIDER_MAX for any amount of 10000 or more.
     */
    private final static String TEN_GRAND_DOLLAR = "$10,000";
    /**
     * Top progress value of the seek bar. The slider maps non-linearly to dollars: 0–40 in $25
     * steps, 41–70 in $50 steps, 71–95 in $100 steps and 96–115 in $250 steps, so 115 maps to
     * $10,000.
     */
    private final static int SLIDER_MAX = 115;

    private final static float WEIGHT_FULL = 1.0f;
    private final static float WEIGHT_HALF = 0.5f;

    /**
     * Fills in the status label, the formatted amount and the frequency name, in that order.
     */
    private final static String CURRENT_AMOUNT_FREQUENCY_FORMAT = "%s: %s %s";
    private final static String FREQUENCY_FORMAT = " %s";
    /**
     * Amount followed by the frequency name, used for each row of the view-all dialog.
     */
    private final static String VIEW_ALL_FORMAT = "%s %s";

    private Context mContext;
    private PCProgressBar loadingView;
    private DefaultTextView fHeaderProjectionFirstLine, fHeaderProjectionSecondLine, fHeaderPreviewFirstLine, fHeaderPreviewSecondLine;
    private ImageView fHeaderProjectioninfoIcon;
    private DefaultTextView fSuggestion, fCurrentStatus, fAccountName, fFrequency, fViewAll, fFooterText, fCurrentStatusAmountFrequency;
    private DefaultEditText fEditText;
    private ImageView fCurrentStatusIcon;
    private Button fRevertButton, fUpdateButton, fRecurringTransfersButton;
    private SeekBar fSeekbar;
    /**
     * Last amount sent to the manager or synced from its saved contribution. The focus and slider
     * handlers compare against it so that an unchanged amount does not trigger another
     * recalculation, and the submit button uses it as the transfer amount.
     */
    private double mCurrentAmount;
    /**
     * Projection currently shown in the headers: the saved projection when nothing is pending,
     * otherwise the comparison. The refresh broadcast checks whether it is empty to decide whether
     * to redraw.
     */
    private List<ProjectionSeriesDataPoint> mProjectionList = new ArrayList<>();
    private GaldeRaProjectionChart fChartSection;
    /**
     * Stays null until getTransferInstructions gets a non-empty reply, and the submit button
     * treats null the same as having no recurring transfers.
     */
    private List<TransferInstruction> recurringTransfers;

    /**
     * Keeps the amount field in step with the slider while it moves. The manager is told only
     * once, when the drag ends.
     */
    SeekBar.OnSeekBarChangeListener mSeeBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs on programmatic setProgress calls as well as drags whenever this listener is
            // attached, which is why setSeekBarValue detaches it first.
            int value = getAmountValueFromSlider();
            fEditText.setText(String.valueOf(value));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Commits the amount from the slider's final position. A drag ending at progress 80
            // sends (80 - 70) * 100 + 2500 = 3500.
            setEditTextValue();
            AnalyticsTracker.getInstance().trackStrategySliderDrag(mContext);
        }
    };

    /**
     * Commits a typed amount when the field loses focus. Gaining focus only records an analytics
     * event.
     */
    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                // The amount is rounded to two decimals. Text that does not parse gives null and
                // is ignored, so the previous amount stays in effect.
                Number currentAmount = NumberUtils.parseRoundedNumber(fEditText.getText().toString(), 2);
                if (null != currentAmount && mCurrentAmount != currentAmount.doubleValue()) {
                    GaldeRaManager.getInstance().onContributionChanged(currentAmount.doubleValue());
                    // Moves the slider without its listener so the typed value is not overwritten
                    // by the slider's coarser step. For example, 3550 maps to progress 80, which
                    // would read back as 3500.
                    setSeekBarValue(getSliderValueFromAmount(currentAmount.doubleValue()));
                    mCurrentAmount = currentAmount.doubleValue();
                }
            } else {
                AnalyticsTracker.getInstance().trackStrategyContributionInput(mContext);
            }
        }
    };

    /**
     * Set on the manager in onResume and cleared in onPause, so chart recalculations redraw the
     * screen only while the fragment is in the foreground.
     */
    GaldeRaManager.ChartDataChangeListener mChartDataChangeListener = new GaldeRaManager.ChartDataChangeListener() {
        @Override
        public void onChartDataChange() {
            updateUI();
        }
    };

    @Override
    public void didMarkUserMessageViewed() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Stored before setupUI, because every view builder below uses mContext.
        mContext = getActivity();
        setTitle(TextFormatter.getString(StringResourceIds.personal_strategy_projection));
        if (getActivity() instanceof MainDrawerView) {
            ((MainDrawerView) getActivity()).showBackArrow();
        }
        // Must run before getTransferInstructions, which animates loadingView, and before the
        // lookups below, which find the views by the ids setupUI assigned.
        View v = setupUI();
        // Starts the asynchronous fetch of recurring transfers that the submit button later
        // inspects.
        getTransferInstructions();
        fHeaderProjectionFirstLine = v.findViewById(R.id.personal_strategy_projection_projection_header_first_line);
        fHeaderProjectionSecondLine = v.findViewById(R.id.personal_strategy_projection_projection_header_second_line);
        fHeaderProjectioninfoIcon = v.findViewById(R.id.personal_strategy_projection_projection_info_icon);
        fHeaderPreviewFirstLine = v.findViewById(R.id.personal_strategy_projection_preivew_header_first_line);
        fHeaderPreviewSecondLine = v.findViewById(R.id.personal_strategy_projection_preivew_header_second_line);
        fSuggestion = v.findViewById(R.id.personal_strategy_projection_suggestion);
        fCurrentStatus = v.findViewById(R.id.personal_strategy_projection_current_status);
        fCurrentStatusIcon = v.findViewById(R.id.personal_strategy_projection_current_status_info_icon);
        fAccountName = v.findViewById(R.id.personal_strategy_projection_account_name);
        fEditText = v.findViewById(R.id.personal_strategy_projection_edit_text);
        fFrequency = v.findViewById(R.id.personal_strategy_projection_frequency);
        fRevertButton = v.findViewById(R.id.personal_strategy_projection_revert_button);
        fViewAll = v.findViewById(R.id.personal_strategy_projection_view_all);
        fSeekbar = v.findViewById(R.id.personal_strategy_projection_seekbar);
        fCurrentStatusAmountFrequency = v.findViewById(R.id.personal_strategy_projection_current_status_amount_frequency);
        fUpdateButton = v.findViewById(R.id.personal_strategy_projection_update_button);
        fRecurringTransfersButton = v.findViewById(R.id.personal_strategy_projection_recurring_transfers_button);
        fFooterText = v.findViewById(R.id.personal_strategy_projection_footer_text);

        // Request to refresh projection
        GaldeRaManager.getInstance().refreshProjection();

        BroadcastManager.observe(this, "PERSONAL_STRATEGY_PROJECTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                // Redraws when nothing has been shown yet, or when a comparison projection exists
                // to preview. Otherwise the broadcast is ignored, and the displayed projection
                // stays as it is.
                if ( mProjectionList.isEmpty() || !GaldeRaManager.getInstance().getComparisonProjectionPoints().isEmpty() ) {
                    updateUI();
                }
            }
        });

        return v;
    }

    @Override
    public int getScrollingViewId() {
        // Returns -1 because no child view id is reported as the scrolling view.
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard, which may still be open from the amount field, when the
        // fragment is torn down.
        ViewUtils2.hideKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each removal here matches a registration in onResume. Between onPause and onResume,
        // slider moves, focus changes and manager updates do not reach this fragment.
        GaldeRaManager.getInstance().removePropertyChangeListener("mStrategyProjectionLoading", this);

        fSeekbar.setOnSeekBarChangeListener(null);
        fEditText.setOnFocusChangeListener(null);
        GaldeRaManager.getInstance().setChartListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered before the slider and focus listeners, so the spinner follows the manager's
        // loading flag while the screen is visible.
        GaldeRaManager.getInstance().addPropertyChangeListener("mStrategyProjectionLoading", this);

        fSeekbar.setOnSeekBarChangeListener(mSeeBarChangeListener);
        fEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        GaldeRaManager.getInstance().setChartListener(mChartDataChangeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Draws from the manager's current state as soon as the fragment starts, before any
        // refresh result arrives.
        updateUI();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("mStrategyProjectionLoading")) {
            Object value = event.getNewValue();
            // The new value is read through its string form, so only a value whose text is "true",
            // ignoring case, starts the spinner.
            loadingView.animate(Boolean.valueOf(value.toString()));
        }
    }

    private View setupUI() {
        // The frame asks isDataLoading whenever it needs to know whether the page is still
        // loading, so it reflects the manager's refresh and projection flags.
        PCProgressFrameLayout frame = new PCProgressFrameLayout(mContext, new PCProgressFrameLayout.PageLoadingInterface() {
            @Override
            public boolean isPageLoading() {
                return isDataLoading();
            }
        });

        frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final LinearLayout contentLayout = new LinearLayout(mContext);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(ThemeColors.getSubtleTint());
        // Tapping empty space in the content hides the keyboard opened by the amount field.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils2.hideKeyboardFromView(mContext, fEditText);
            }
        });

        setupHeaderView(contentLayout);

        fChartSection = new GaldeRaProjectionChart(mContext);
        // The chart's height is derived from the chart width value, converted from dp to pixels.
        int chartHeight = ViewUtils2.dpToPxInt(mContext, ChartUtils.getChartWidth(mContext));
        LinearLayout.LayoutParams chartLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartHeight);
        chartLayoutParams.topMargin = Dimens.Companion.getBaseUnit(mContext);
        fChartSection.setLayoutParams(chartLayoutParams);

        contentLayout.addView(fChartSection);

        setupBottomLayout(contentLayout);

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(contentLayout);

        frame.addView(scrollView);

        loadingView = new PCProgressBar(mContext);
        loadingView.animate(false);

        // The spinner is 150 by 150 pixels and centered over the scroll view, because it is added
        // to the frame after the scroll view.
        frame.addView(loadingView, new FrameLayout.LayoutParams(150, 150, Gravity.CENTER));

        if (!isDataLoading()) {
            loadingView.animate(false);
        }

        return frame;
    }

    /**
     * Adds two header rows. The first holds the projected total and a preview line, and the second
     * holds the age or deplete text with an info icon and the preview's second line.
     */
    private void setupHeaderView(LinearLayout contentLayout) {
        int baseSize = Dimens.Companion.getBaseUnit(mContext);

        final LinearLayout firstHeaderLayout = createHeaderFirstLine(baseSize);
        final LinearLayout secondHeaderLayout = createHeaderSecondLine(baseSize);

        contentLayout.addView(firstHeaderLayout);
        contentLayout.addView(secondHeaderLayout);
    }

    @NonNull
    private LinearLayout createHeaderFirstLine(int padding) {
        final LinearLayout headerFirstLine = new LinearLayout(mContext);
        headerFirstLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerFirstLine.setOrientation(LinearLayout.HORIZONTAL);
        headerFirstLine.setPadding(padding, padding, padding, 0);

        final DefaultTextView projectionTextView = new DefaultTextView(mContext);
        projectionTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, WEIGHT_HALF));
        projectionTextView.setLabelTextSize();
        projectionTextView.setGravity(Gravity.LEFT);
        projectionTextView.setId(R.id.personal_strategy_projection_projection_header_first_line);
        projectionTextView.setBold(true);
        headerFirstLine.addView(projectionTextView);

        final DefaultTextView previewTextView = new DefaultTextView(mContext);
        previewTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, WEIGHT_HALF));
        previewTextView.setLabelTextSize();
        previewTextView.setGravity(Gravity.RIGHT);
        previewTextView.setId(R.id.personal_strategy_projection_preivew_header_first_line);
        headerFirstLine.addView(previewTextView);

        return headerFirstLine;
    }

    @NonNull
    private LinearLayout createHeaderSecondLine(int padding) {
        final LinearLayout headerSecondLine = new LinearLayout(mContext);
        headerSecondLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerSecondLine.setOrientation(LinearLayout.HORIZONTAL);
        headerSecondLine.setGravity(Gravity.CENTER_VERTICAL);
        headerSecondLine.setPadding(padding, 0, padding, 0);

        final LinearLayout firstItemLayout = new LinearLayout(mContext);
        firstItemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        firstItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstItemLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        final DefaultTextView firstItemTextView = new DefaultTextView(mContext);
        firstItemTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        firstItemTextView.setSmallTextSize();
        firstItemTextView.setId(R.id.personal_strategy_projection_projection_header_second_line);

        final View firstItemImageView = ButtonUtils.createDefaultIconButton(mContext);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.leftMargin = Dimens.Companion.getHalfUnit(mContext);
        firstItemImageView.setLayoutParams(imageParams);
        firstItemImageView.setId(R.id.personal_strategy_projection_projection_info_icon);
        // The fragment handles this icon's click in onClick, which opens the learn-more dialog.
        firstItemImageView.setOnClickListener(this);
        firstItemLayout.addView(firstItemTextView);
        firstItemLayout.addView(firstItemImageView);

        headerSecondLine.addView(firstItemLayout);

        final DefaultTextView previewTextView = new DefaultTextView(mContext);
        previewTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        previewTextView.setSmallTextSize();
        previewTextView.setGravity(Gravity.RIGHT);
        previewTextView.setId(R.id.personal_strategy_projection_preivew_header_second_line);
        headerSecondLine.addView(previewTextView);

        return headerSecondLine;
    }

    /**
     * Stacks the lower controls in display order: suggestion, status row, account name, amount
     * input, view-all link, slider and footer. Their visibility is decided later in updateUI.
     */
    private void setupBottomLayout(LinearLayout contentLayout) {

        int baseSize = Dimens.Companion.getBaseUnit(mContext);

        final DefaultTextView suggestionTextView = new DefaultTextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = baseSize;
        suggestionTextView.setLayoutParams(params);
        suggestionTextView.setPadding(baseSize, Dimens.Companion.getHalfUnit(mContext), baseSize, Dimens.Companion.getHalfUnit(mContext));
        suggestionTextView.setSmallTextSize();
        suggestionTextView.setText(TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_suggestion));
        suggestionTextView.setBackgroundColor(ThemeColors.getPlainSurface());
        suggestionTextView.setId(R.id.personal_strategy_projection_suggestion);

        contentLayout.addView(suggestionTextView);

        contentLayout.addView(createStatusLayout());

        final DefaultTextView accountNameTextView = new DefaultTextView(mContext);
        accountNameTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        accountNameTextView.setPadding(baseSize, 0, baseSize, 0);
        accountNameTextView.setLabelTextSize();
        accountNameTextView.setBold(true);
        accountNameTextView.setId(R.id.personal_strategy_projection_account_name);
        contentLayout.addView(accountNameTextView);

        contentLayout.addView(createInputLayout());

        final DefaultTextView viewAll = new DefaultTextView(mContext);
        viewAll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewAll.setPadding(baseSize, 0, baseSize, 0);
        viewAll.setSmallTextSize();
        viewAll.setBrandColor();
        viewAll.setText(TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_view_all));
        // Underlines the link text. It is only made visible when there are two or more periodic
        // instructions.
        viewAll.setPaintFlags(viewAll.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewAll.setId(R.id.personal_strategy_projection_view_all);
        viewAll.setOnClickListener(this);
        contentLayout.addView(viewAll);

        contentLayout.addView(createSeekbarLayout());

        contentLayout.addView(createFooterLayout());
    }

    /**
     * Holds the submit and recurring-transfers buttons, an optional FAQ footer shown only in the
     * alternate theme, and the underlined footer text that updateUI shows only for withdrawals.
     */
    private LinearLayout createFooterLayout() {
        int baseSize = Dimens.Companion.getBaseUnit(mContext);

        final LinearLayout baseLayout = new LinearLayout(mContext);
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        baseLayout.setPadding(baseSize, Dimens.Companion.getHalfUnit(mContext), baseSize, 0);

        final View updateButton = ButtonUtils.createStyledButton(mContext, TextFormatter.resolveStringRes(StringResourceIds.btn_submit),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true);
        updateButton.setId(R.id.personal_strategy_projection_update_button);
        updateButton.setOnClickListener(this);
        ButtonUtils.applyDefaultMargins(updateButton, true, false);
        baseLayout.addView(updateButton);

        final View button = ButtonUtils.createStyledButton(mContext, TextFormatter.resolveStringRes(StringResourceIds.view_recurring_transfers),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        button.setId(R.id.personal_strategy_projection_recurring_transfers_button);
        button.setOnClickListener(this);
        ButtonUtils.applyDefaultMargins(button, false, true);
        baseLayout.addView(button);

        if (AppLauncher.isAlternateTheme()) {

            final PWFooterButtonsView pwFooterButtonsView = new PWFooterButtonsView(mContext);
            List<PWFooterButtonData> buttonData = Arrays.asList(new PWFooterButtonData(TextFormatter.getString(StringResourceIds.menu_faq), v -> {
                // In demo mode, blockIfDemoMode returns true and the FAQ page is not opened.
                if (!DemoMode.Companion.blockIfDemoMode(requireContext())) {
                    openGaldeRaWebsite();
                }
            }));
            pwFooterButtonsView.bind(buttonData);

            baseLayout.addView(pwFooterButtonsView);
        }

        final DefaultTextView clickableTextView = new DefaultTextView(mContext);
        clickableTextView.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        clickableTextView.setPadding(0, Dimens.Companion.getHalfUnit(mContext), 0, baseSize);
        clickableTextView.setSmallTextSize();
        clickableTextView.setSubtitleTextColor();
        clickableTextView.setText(TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_footer));
        clickableTextView.setPaintFlags(clickableTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        clickableTextView.setId(R.id.personal_strategy_projection_footer_text);
        clickableTextView.setOnClickListener(this);
        baseLayout.addView(clickableTextView);

        return baseLayout;
    }

    /**
     * Records analytics, then looks up the launcher and campaign id through the shared service
     * registry and starts the standalone flow with that campaign id.
     */
    private void openGaldeRaWebsite() {
        AnalyticsTracker.getInstance().trackStrategyProjectionFaq(mContext);

        ReferralLauncher launcher = ServiceRegistry.getShared().findComponent(ReferralLauncher.class);
        CampaignIdProvider campaignIdProvider = ServiceRegistry.getShared().findComponent(CampaignIdProvider.class);
        launcher.launchStandalone(mContext, campaignIdProvider.getCampaignId());
    }

    @NonNull
    private LinearLayout createSeekbarLayout() {
        int largePadding = Dimens.Companion.getBaseUnit(mContext);
        int contentMargin = Dimens.Companion.getHalfUnit(mContext);

        final LinearLayout seekbarLayout = new LinearLayout(mContext);
        seekbarLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seekbarLayout.setOrientation(LinearLayout.VERTICAL);
        seekbarLayout.setPadding(largePadding, 0, largePadding, 0);

        final SeekBar seekBar = new SeekBar(mContext);
        seekBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Together with the two labels below, the progress range 0–115 spans $0 to $10,000 through
        // getAmountValueFromSlider.
        seekBar.setMax(SLIDER_MAX);
        seekBar.setPadding(largePadding, largePadding, largePadding, largePadding);
        seekBar.setId(R.id.personal_strategy_projection_seekbar);
        PCSlider.setSeekbarBackgroundColor(seekBar);

        seekbarLayout.addView(seekBar);

        final RelativeLayout labelsLayout = new RelativeLayout(mContext);
        labelsLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final DefaultTextView firstLabel = new DefaultTextView(mContext);
        RelativeLayout.LayoutParams minParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        minParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        firstLabel.setLayoutParams(minParams);
        firstLabel.setPadding(contentMargin, 0, 0, 0);
        firstLabel.setSmallTextSize();
        firstLabel.setText("$0");
        labelsLayout.addView(firstLabel);

        final DefaultTextView lastLabel = new DefaultTextView(mContext);
        RelativeLayout.LayoutParams maxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        maxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lastLabel.setLayoutParams(maxParams);
        lastLabel.setSmallTextSize();
        lastLabel.setText(TEN_GRAND_DOLLAR);
        labelsLayout.addView(lastLabel);

        seekbarLayout.addView(labelsLayout);

        final DefaultTextView textView = new DefaultTextView(mContext);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(0, contentMargin, 0, 0);
        textView.setSmallTextSize();
        // Shows the saved amount and frequency beneath the slider, but only while a different
        // amount is being previewed.
        textView.setId(R.id.personal_strategy_projection_current_status_amount_frequency);

        seekbarLayout.addView(textView);

        return seekbarLayout;
    }

    @NonNull
    private LinearLayout createStatusLayout() {
        int largePadding = Dimens.Companion.getBaseUnit(mContext);
        int mediumPadding = Dimens.Companion.getHalfUnit(mContext);

        final LinearLayout statusLayout = new LinearLayout(mContext);
        statusLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        statusLayout.setPadding(largePadding, mediumPadding, 0, 0);
        statusLayout.setOrientation(LinearLayout.HORIZONTAL);
        statusLayout.setGravity(Gravity.CENTER_VERTICAL);

        final DefaultTextView currentStatusTextView = new DefaultTextView(mContext);
        currentStatusTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        currentStatusTextView.setLabelTextSize();
        currentStatusTextView.setId(R.id.personal_strategy_projection_current_status);
        statusLayout.addView(currentStatusTextView);

        final View imageView = ButtonUtils.createDefaultIconButton(mContext);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.leftMargin = Dimens.Companion.getHalfUnit(mContext);
        imageView.setLayoutParams(imageParams);
        imageView.setId(R.id.personal_strategy_projection_current_status_info_icon);
        imageView.setOnClickListener(this);
        statusLayout.addView(imageView);

        return statusLayout;
    }

    @NonNull
    private RelativeLayout createInputLayout() {
        int largePadding = Dimens.Companion.getBaseUnit(mContext);

        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        relativeLayout.setPadding(largePadding, 0, largePadding, 0);

        final LinearLayout amountLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        amountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        amountLayout.setLayoutParams(amountLayoutParams);
        amountLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Passes "$0" as the hint, matching the slider's lowest label.
        final DefaultEditText editText = EditTextFactory.createEditText(mContext, 1, "$0");
        editText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setMinimumWidth(EDIT_TEXT_MIN_WIDTH);
        editText.setMaxLines(1);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter only hides the keyboard. Returning false lets the edit text handle the key
                // as usual.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    ViewUtils2.hideKeyboardFromView(mContext, fEditText);
                }
                return false;
            }
        });
        // The watcher formats the typed value with a "$" prefix and two decimals. The focus
        // handler parses that text back to two decimals.
        editText.addTextChangedListener(new PCQuantityTextWatcher(editText, "$", 2, null));
        editText.setId(R.id.personal_strategy_projection_edit_text);

        amountLayout.addView(editText);

        final DefaultTextView frequencyTextView = new DefaultTextView(mContext);
        RelativeLayout.LayoutParams frequencyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frequencyParams.leftMargin = Dimens.Companion.getBaseUnit(mContext);
        frequencyTextView.setLayoutParams(frequencyParams);
        frequencyTextView.setLabelTextSize();
        frequencyTextView.setId(R.id.personal_strategy_projection_frequency);

        amountLayout.addView(frequencyTextView);
        relativeLayout.addView(amountLayout);

        // Clicking it calls refreshProjection and redraws. updateUI enables it only while a
        // preview is pending.
        View revertButton = ButtonUtils.createStyledButton(mContext, TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_button_revert),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, false);
        RelativeLayout.LayoutParams revertButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        revertButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        revertButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        revertButton.setLayoutParams(revertButtonParams);
        revertButton.setOnClickListener(this);
        revertButton.setId(R.id.personal_strategy_projection_revert_button);

        relativeLayout.addView(revertButton);

        return relativeLayout;
    }

    /**
     * Rebuilds the whole screen from the manager's state: the chart, the status section, the
     * amount controls, the preview headers and the projected total and age. It runs on start, on
     * chart-data changes, on qualifying refresh broadcasts and after revert.
     */
    private void updateUI() {
        final List<ProjectionSeriesDataPoint> projectionPoints = GaldeRaManager.getInstance().getProjectionPoints();
        final List<ProjectionSeriesDataPoint> comparisonProjectionPoints = GaldeRaManager.getInstance().getComparisonProjectionPoints();
        final double monthlyContribution = GaldeRaManager.getInstance().getMonthlyContribution();

        Number editTextAmount = NumberUtils.parseRoundedNumber(fEditText.getText().toString(), 2);
        // Compares the typed amount with the saved contribution's absolute value. A saved -500 and
        // a typed 500 count as unchanged, and text that does not parse also counts as unchanged.
        boolean isAmountUnchanged = null == editTextAmount || Math.abs(monthlyContribution) == editTextAmount.doubleValue();

        // A preview is pending only when the manager has a comparison projection and the typed
        // amount differs from the saved one. Either condition failing shows the saved state
        // instead.
        boolean noPendingChange = comparisonProjectionPoints.isEmpty() || isAmountUnchanged;

        Person person = PersonManager.getInstance().getMainPerson();
        // Draws the saved and comparison series over the main person's current age up to their
        // retirement age.
        fChartSection.loadProjectionDataForCurrentProjection(
            projectionPoints,
            comparisonProjectionPoints,
            person.age,
            person.retirementAge
        );

        // Update status layout
        List<FundingInstruction> periodicInstructions = GaldeRaManager.getInstance().getPeriodicInstructions();
        eContributionState currentState = eContributionState.NO_FUNDING;
        // Zero instructions gives NO_FUNDING, one gives a single state and two or more give a
        // multiple state. The contribution's sign then chooses contribution or withdrawal, and
        // zero counts as a contribution.
        int periodicInstructionsSize = periodicInstructions.size();
        if (periodicInstructionsSize == 0) {
            currentState = (eContributionState.NO_FUNDING);
        } else if (periodicInstructionsSize == 1) {
            currentState = monthlyContribution >= 0 ? eContributionState.SINGLE_CONTRIBUTION : eContributionState.SINGLE_WITHDRAWAL;
        } else {
            currentState = monthlyContribution >= 0 ? eContributionState.MULTIPLE_CONTRIBUTION : eContributionState.MULTIPLE_WITHDRAWAL;
        }
        boolean isContribution = false;
        // The suggestion text appears only for contributions, and the footer link only for
        // withdrawals.
        if (monthlyContribution >= 0) {
            isContribution = true;
            fSuggestion.setVisibility(View.VISIBLE);
            fFooterText.setVisibility(View.GONE);
        } else {
            fSuggestion.setVisibility(View.GONE);
            fFooterText.setVisibility(View.VISIBLE);
        }
        switch (currentState) {
            case NO_FUNDING:
                String noFundingStatusText;
                String noFundingType = TextFormatter.getString(StringResourceIds.personal_strategy_projection_contribution_singular);
                fAccountName.setVisibility(View.GONE);
                fCurrentStatusIcon.setVisibility(View.GONE);
                fViewAll.setVisibility(View.GONE);
                fCurrentStatusAmountFrequency.setVisibility(View.GONE);
                // With nothing pending, the text says there is no contribution. With a pending
                // amount, it uses the new-contribution wording instead.
                if (noPendingChange) {
                    noFundingStatusText = String.format(Locale.US, TextFormatter.getString
                        (StringResourceIds.personal_strategy_projection_current_status_no_format), noFundingType);
                } else {
                    noFundingStatusText = String.format(Locale.US, TextFormatter.getString
                        (StringResourceIds.personal_strategy_projection_current_status_new_format), noFundingType);
                }
                fCurrentStatus.setText(noFundingStatusText);
                break;

            case SINGLE_CONTRIBUTION:
            case SINGLE_WITHDRAWAL:
                // Stays empty when the instruction's target account is not found, so the account
                // line shows blank text.
                String accountName = "";
                if (!periodicInstructions.isEmpty()) {
                    FundingInstruction singleInstruction = periodicInstructions.get(0);
                    final Account account = AccountManager.getInstance(mContext).getAccountWithUserAccountId(singleInstruction.getTargetAccountId());
                    if (null != account) {
                        accountName = account.name;
                    }
                }

                String singleType = TextFormatter.getString(isContribution ? StringResourceIds.personal_strategy_projection_contribution_singular : StringResourceIds.personal_strategy_projection_withdrawal_singular);
                fAccountName.setVisibility(View.VISIBLE);
                fAccountName.setText(accountName);
                fCurrentStatusIcon.setVisibility(View.GONE);
                fViewAll.setVisibility(View.GONE);

                String statusText;
                if (noPendingChange) {
                    statusText = String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_current_status_current_format), singleType);
                } else {
                    statusText = String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_current_status_new_format), singleType);
                }
                fCurrentStatus.setText(statusText);

                // INVISIBLE rather than GONE keeps the line's space, so the layout does not shift
                // when a preview starts or ends.
                if (noPendingChange) {
                    fCurrentStatusAmountFrequency.setVisibility(View.INVISIBLE);
                } else {
                    fCurrentStatusAmountFrequency.setVisibility(View.VISIBLE);
                    // Reads as the current label, then the saved amount as a positive currency
                    // with two decimals, then the manager's frequency name. A saved -300 is shown
                    // as 300.
                    fCurrentStatusAmountFrequency.setText(String.format(Locale.US, CURRENT_AMOUNT_FREQUENCY_FORMAT,
                        String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_current_status_current_format), singleType),
                        NumberFormatUtils.formatCurrency(Math.abs(monthlyContribution), true, false, 2),
                        TextFormatter.getString(GaldeRaManager.getInstance().getFundingFrequency().getDisplayRes())));
                }

                break;

            case MULTIPLE_CONTRIBUTION:
            case MULTIPLE_WITHDRAWAL:
                String multipleType = TextFormatter.getString(isContribution ? StringResourceIds.personal_strategy_projection_contribution_plural : StringResourceIds.personal_strategy_projection_withdrawal_plural);
                fAccountName.setVisibility(View.GONE);
                fCurrentStatusIcon.setVisibility(View.VISIBLE);
                fViewAll.setVisibility(View.VISIBLE);
                String multiStatusText;
                if (noPendingChange) {
                    // The multiple-instruction wording uses the net formats, since the amount
                    // combines several instructions.
                    multiStatusText = String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_current_status_current_net_format), multipleType);
                } else {
                    multiStatusText = String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_current_status_new_net_format), multipleType);
                }
                fCurrentStatus.setText(multiStatusText);

                if (noPendingChange) {
                    fCurrentStatusAmountFrequency.setVisibility(View.INVISIBLE);
                } else {
                    fCurrentStatusAmountFrequency.setVisibility(View.VISIBLE);
                    fCurrentStatusAmountFrequency.setText(String.format(Locale.US, CURRENT_AMOUNT_FREQUENCY_FORMAT,
                            String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_current_status_current_net_format), multipleType),
                            NumberFormatUtils.formatCurrency(Math.abs(monthlyContribution), true, false, 2),
                            TextFormatter.getString(GaldeRaManager.getInstance().getFundingFrequency().getDisplayRes())));
                }

                break;
        }
        // Reflects the manager's funding frequency. The submit button maps this same text back to
        // a frequency code.
        fFrequency.setText(TextFormatter.getString(GaldeRaManager.getInstance().getFundingFrequency().getDisplayRes()));

        ProjectionSeriesDataPoint endingDataPoint = null;
        if (noPendingChange) {
            fHeaderPreviewFirstLine.setVisibility(View.GONE);
            fHeaderPreviewSecondLine.setVisibility(View.GONE);
            // setProgress fires the slider listener when it is attached, which writes the slider's
            // stepped amount into the field. The setText that follows replaces it with the exact
            // saved amount, so this order must be kept.
            fSeekbar.setProgress(getSliderValueFromAmount(Math.abs(monthlyContribution)));
            final String amountText = NumberFormatUtils.formatShortCurrency(Math.abs(monthlyContribution), false, false, false, 2);
            // Syncing to the saved amount means a later focus loss or drag sends
            // onContributionChanged only when the value really differs.
            mCurrentAmount = Math.abs(monthlyContribution);
            fEditText.setText(amountText);
            if (fEditText.hasFocus()) {
                // Keeps the cursor at the end when the user is still editing while the text is
                // replaced.
                fEditText.setSelection(amountText.length());
            }

            if (!projectionPoints.isEmpty()) {
                endingDataPoint = projectionPoints.get(projectionPoints.size() - 1);
                mProjectionList = projectionPoints;
            }

            fUpdateButton.setEnabled(false);
            fRevertButton.setEnabled(false);
        } else {
            fHeaderPreviewFirstLine.setVisibility(View.VISIBLE);
            fHeaderPreviewSecondLine.setVisibility(View.VISIBLE);

            String headerSign = TextFormatter.getString(isContribution ? StringResourceIds.personal_strategy_projection_contribution_plural : StringResourceIds.personal_strategy_projection_withdrawal_plural);
            fHeaderPreviewSecondLine.setText(String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_preview_header_second_line_format), headerSign));

            // The comparison list is non-empty here, since an empty one would have made
            // noPendingChange true.
            endingDataPoint = comparisonProjectionPoints.get(comparisonProjectionPoints.size() - 1);
            ProjectionSeriesDataPoint originalEndingDataPoint = projectionPoints.get(projectionPoints.size() - 1);

            double endingDiff = Math.abs(endingDataPoint.value - originalEndingDataPoint.value);
            
            // When both projections end at zero, the balance runs out in each. They are compared
            // by how many points stay non-zero, treating each point as a year.
            if (endingDataPoint.value == 0 && originalEndingDataPoint.value == 0) {
                // Do a count
                int proposedCount = 0;
                for (ProjectionSeriesDataPoint point: comparisonProjectionPoints) {
                    if (point.value != 0) {
                        proposedCount++;
                    }
                }
                int projectionCount = 0;
                for (ProjectionSeriesDataPoint point: projectionPoints) {
                    if (point.value != 0) {
                        projectionCount++;
                    }
                }

                // For example, 25 non-zero comparison points against 22 original points shows "3
                // more years" in the positive color, and the reverse shows "3 fewer years" in the
                // muted color.
                if (proposedCount > projectionCount) {
                    // Set year
                    int yearsEarlier =  proposedCount - projectionCount;
                    fHeaderPreviewFirstLine.setTextColor(AppLauncher.isAlternateTheme() ? ThemeColors.getPrimaryBlueGlow() : ThemeColors.getHeaderTint());
                    fHeaderPreviewFirstLine.setText(TextFormatter.getPluralString(StringResources.personal_strategy_projection_projection_more_years, yearsEarlier, yearsEarlier));
                } else if (proposedCount < projectionCount) {
                    // Set year
                    int yearsLater = projectionCount - proposedCount;
                    fHeaderPreviewFirstLine.setTextColor(ThemeColors.getMutedSurface());
                    fHeaderPreviewFirstLine.setText(TextFormatter.getPluralString(StringResources.personal_strategy_projection_projection_less_years, yearsLater, yearsLater));
                } else {
                    // Same count check dollars
                    if (proposedCount != 0 && projectionCount != 0) {
                        // With equal counts, this reads the value at index count minus one in each
                        // list and shows the dollar difference rounded to whole dollars. Equal
                        // values hide both preview lines.
                        double proposedEnding = comparisonProjectionPoints.get(proposedCount - 1).value;
                        double projectionEnding = projectionPoints.get(projectionCount - 1).value;
                        double differenceAmount = Math.abs(proposedEnding - projectionEnding);
                        if (proposedEnding > projectionEnding) {
                            fHeaderPreviewFirstLine.setTextColor(AppLauncher.isAlternateTheme() ? ThemeColors.getPrimaryBlueGlow() : ThemeColors.getHeaderTint());
                            fHeaderPreviewFirstLine.setText(String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_preview_header_more_format), NumberFormatUtils.formatCurrency(differenceAmount, true, false, 0)));
                        } else if (proposedEnding < projectionEnding) {
                            fHeaderPreviewFirstLine.setTextColor(ThemeColors.getMutedSurface());
                            fHeaderPreviewFirstLine.setText(String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_preview_header_less_format), NumberFormatUtils.formatCurrency(differenceAmount, true, false, 0)));

                        } else {
                            fHeaderPreviewFirstLine.setVisibility(View.INVISIBLE);
                            fHeaderPreviewSecondLine.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        fHeaderPreviewFirstLine.setVisibility(View.INVISIBLE);
                        fHeaderPreviewSecondLine.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (endingDataPoint.value >= originalEndingDataPoint.value) {
                fHeaderPreviewFirstLine.setTextColor(AppLauncher.isAlternateTheme() ? ThemeColors.getPrimaryBlueGlow() : ThemeColors.getHeaderTint());
                fHeaderPreviewFirstLine.setText(String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_preview_header_more_format), NumberFormatUtils.formatCurrency(endingDiff, true, false, 0)));
            } else {
                fHeaderPreviewFirstLine.setTextColor(ThemeColors.getMutedSurface());
                fHeaderPreviewFirstLine.setText(String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_preview_header_less_format), NumberFormatUtils.formatCurrency(endingDiff, true, false, 0)));
            }

            // Later counts, and the refresh broadcast's emptiness check, use the previewed series.
            mProjectionList = comparisonProjectionPoints;

            // Submit and revert are enabled only while a preview differs from the saved state.
            fUpdateButton.setEnabled(true);
            fRevertButton.setEnabled(true);
        }

        // Falls back to the not-available text when there is no ending point. That happens when
        // nothing is pending and the saved projection is empty.
        String formattedTotal = TextFormatter.getString(StringResourceIds.data_not_available);
        if (endingDataPoint != null) {

            if (endingDataPoint.value != 0.0f) {
                formattedTotal = NumberFormatUtils.formatCurrency(endingDataPoint.value, true, false, 0);
            } else {
                // A zero ending value means the balance ran out. The header then shows how many
                // non-zero points the displayed list has, as years, and keeps the not-available
                // text when there are none.
                int count = 0;
                for (ProjectionSeriesDataPoint point: mProjectionList) {
                    if (point.value != 0) {
                        count++;
                    }
                }
                if (count != 0) {
                    formattedTotal = TextFormatter.getPluralString(StringResources.personal_strategy_projection_projection_years, count, count);
                }
            }
        }
        fHeaderProjectionFirstLine.setText(formattedTotal);

        String formattedAge = TextFormatter.getString(StringResourceIds.data_not_available);
        if (endingDataPoint != null) {
            if (endingDataPoint.value != 0) {
                // When the final projected age differs from the retirement age, the plural format
                // is given the manager's last projection index. When they match, the fixed
                // retirement text is used.
                int endingAge = GaldeRaManager.getInstance().getFinalProjectedAge();
                int endingIndex = GaldeRaManager.getInstance().getLastProjectionIndex();

                if (endingAge != person.retirementAge) {
                    formattedAge = TextFormatter.getPluralString(StringResources.personal_strategy_projection_projection_header_future_format, endingIndex, endingIndex);
                } else {
                    formattedAge = TextFormatter.getString(StringResourceIds.personal_strategy_projection_projection_header_retirement);
                }
            } else {
                // We go broke
                formattedAge = TextFormatter.getString(StringResourceIds.personal_strategy_projection_projection_header_deplete);
            }
        }
        fHeaderProjectionSecondLine.setText(formattedAge);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Revert asks the manager to refresh, which drops the preview, and redraws right away from
        // whatever state the manager has at that moment.
        if (viewId == R.id.personal_strategy_projection_revert_button) {
            GaldeRaManager.getInstance().refreshProjection();
            updateUI();
        } else if (viewId == R.id.personal_strategy_projection_update_button) {
            String frequency;
            // Turns the displayed frequency name back into a code by comparing it, ignoring case,
            // with the localized weekly, monthly and yearly names. Any other text becomes MONTHLY.
            String frequencyText = fFrequency.getText().toString();
            if (frequencyText.equalsIgnoreCase(TextFormatter.getString(StringResourceIds.form_value_frequency_weekly))) {
                frequency = "WEEKLY";
            } else if (frequencyText.equalsIgnoreCase(TextFormatter.getString(StringResourceIds.form_value_frequency_monthly))) {
                frequency = "MONTHLY";
            } else if (frequencyText.equalsIgnoreCase(TextFormatter.getString(StringResourceIds.form_value_frequency_yearly))) {
                frequency = "YEARLY";
            } else {
                frequency = "MONTHLY";
            }

            boolean off_US = false;
            TransferInstruction offUsInstruction = null;
            if (recurringTransfers != null && !recurringTransfers.isEmpty()) {
               // A transfer from an on-us account, or a second transfer into one, opens the transfers list instead
               for (TransferInstruction transferInstruction : recurringTransfers) {
                   Account sourceAccount = AccountManager.getInstance().getAccountWithUserAccountId(transferInstruction.sourceAccountId);
                   // A transfer whose source is a usable on-us account sets off_US at once. A
                   // transfer where both source and target are unusable is skipped. A transfer
                   // into a usable on-us target from elsewhere is kept as the candidate, and a
                   // second such transfer also sets off_US.
                   if (sourceAccount == null || !sourceAccount.isOnUs || sourceAccount.isClosed()) {
                       Account targetAccount = AccountManager.getInstance().getAccountWithUserAccountId(transferInstruction.targetAccountId);
                       if (targetAccount == null || !targetAccount.isOnUs || targetAccount.isClosed()) {
                           continue;
                       }
                       if (offUsInstruction == null) {
                           offUsInstruction = transferInstruction;
                           continue;
                       }
                   }
                   off_US = true;
                   break;
               }
                if (off_US) {
                    // The first argument, true, opens the existing transfers rather than a
                    // prefilled new transfer.
                    TransferNavigation.navigateToTransfer(this, true, 0.0, "", null, "STRATEGY_PAGE", null);
                    return;
                }
                if (offUsInstruction != null) {
                    // Changes the same object held in recurringTransfers, so the new amount and
                    // frequency remain on that list entry after navigation.
                    offUsInstruction.transferAmount = mCurrentAmount;
                    offUsInstruction.frequency = frequency;
                    TransferNavigation.navigateToTransfer(this, true, 0.0, "", offUsInstruction, "STRATEGY_PAGE", null);
                    return;
                }
            }
            // Reached when no recurring transfers were loaded, or none matched. It opens a new
            // transfer prefilled with mCurrentAmount and the mapped frequency.
            TransferNavigation.navigateToTransfer(this, false, mCurrentAmount, frequency, null, "STRATEGY_PAGE", null);

        } else if (viewId == R.id.personal_strategy_projection_projection_info_icon) {
            DialogHelper.showOkDialogRes(mContext, TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_learn_more), null);
        } else if (viewId == R.id.personal_strategy_projection_current_status_info_icon) {
            DialogHelper.showOkDialogRes(mContext, TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_projection_more_info), null);
        } else if (viewId == R.id.personal_strategy_projection_view_all) {
            // Builds a scrolling dialog that sorts periodic instructions by sign into a
            // contributions section and a withdrawals section. A section is added only if it
            // received at least one instruction.
            final ScrollView scrollView = new ScrollView(mContext);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final LinearLayout layout = new LinearLayout(mContext);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            final LinearLayout contributionLayout = createAccountDetailLayout(String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_current_status_current_format), TextFormatter.getString(StringResourceIds.personal_strategy_projection_contribution_plural)));
            final LinearLayout withdrawalLayout = createAccountDetailLayout(String.format(Locale.US, TextFormatter.getString(StringResourceIds.personal_strategy_projection_current_status_current_format), TextFormatter.getString(StringResourceIds.personal_strategy_projection_withdrawal_plural)));

            boolean hasContribution = false;
            boolean hasWithdrawal = false;
            for (FundingInstruction instruction : GaldeRaManager.getInstance().getPeriodicInstructions()) {
                // A zero amount is listed under contributions, just as zero counts as a
                // contribution in updateUI.
                if (instruction.getAmount() >= 0) {
                    addAccountDetail(contributionLayout, instruction);
                    hasContribution = true;
                } else {
                    addAccountDetail(withdrawalLayout, instruction);
                    hasWithdrawal = true;
                }
            }

            if (hasContribution) {
                layout.addView(contributionLayout);
            }

            if (hasWithdrawal) {
                layout.addView(withdrawalLayout);
            }

            scrollView.addView(layout);
            DialogHelper.showViewDialog(mContext, null, scrollView, null);
        } else if (viewId == R.id.personal_strategy_projection_footer_text) {
            // Sends the user to the contact path for the service advisor key through the app's
            // pending-navigation broadcast.
            AppNavigationManager.getInstance().broadcastPendingNavigation(getActivity(), DeepLinkRouter.contactUsPath(AdvisorInfo.serviceAdvisorKey()));
        } else if (viewId == R.id.personal_strategy_projection_recurring_transfers_button) {
            TransferNavigation.navigateToTransfer(this, true, 0.0, "", null, "STRATEGY_PAGE", null);
        }
    }

    /**
     * Returns a vertical section holding a centered title and a divider in the header tint.
     * addAccountDetail appends rows to it.
     */
    private LinearLayout createAccountDetailLayout(String title) {

        final LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        final DefaultTextView textView = new DefaultTextView(mContext);
        int padding = Dimens.Companion.getBaseUnit(mContext);
        int bottompadding = Dimens.Companion.getHalfUnit(mContext);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(0, padding, 0, bottompadding);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(textView);

        ViewHelper.addDividerWithColor(layout, ViewHelper.generateId(), ThemeColors.getHeaderTint());

        return layout;
    }

    /**
     * Appends the target account's name, or blank text when the account is not found, and then a
     * bold line with the amount's absolute value and its frequency name.
     */
    private void addAccountDetail(LinearLayout linearLayout, FundingInstruction fundingInstruction) {
        int smallPadding = Dimens.Companion.getHalfUnit(mContext);

        DefaultTextView accountName = new DefaultTextView(mContext);
        accountName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        accountName.setPadding(0, smallPadding, 0, 0);
        accountName.setLabelTextSize();
        final Account account = AccountManager.getInstance(mContext).getAccountWithUserAccountId(fundingInstruction.getTargetAccountId());
        accountName.setText(null != account ? account.name : "");
        accountName.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(accountName);

        String text = String.format(Locale.US, VIEW_ALL_FORMAT, NumberFormatUtils.formatCurrency(Math.abs(fundingInstruction.getAmount()), true, false, 2), getString(fundingInstruction.getFrequency().getDisplayRes()));

        DefaultTextView singleDetailTextView = new DefaultTextView(mContext);
        singleDetailTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        singleDetailTextView.setPadding(0, smallPadding, 0, 0);
        singleDetailTextView.setLabelTextSize();
        singleDetailTextView.setText(text);
        singleDetailTextView.setBold(true);
        singleDetailTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(singleDetailTextView);
    }

    private boolean isDataLoading() {
        // True while the manager is either refreshing or computing a projection. setupUI's frame
        // uses it to judge whether the page is loading.
        return GaldeRaManager.getInstance().isRefreshing() || GaldeRaManager.getInstance().isProjectionLoading();
    }

    /**
     * Detaches the listener around setProgress so moving the slider in code does not rewrite the
     * amount field.
     */
    private void setSeekBarValue(int value) {
        fSeekbar.setOnSeekBarChangeListener(null);
        fSeekbar.setProgress(value);
        fSeekbar.setOnSeekBarChangeListener(mSeeBarChangeListener);
    }

    /**
     * Writes the slider's amount as a plain integer, tells the manager only if it differs from
     * mCurrentAmount, then clears focus.
     */
    private void setEditTextValue(){
        int value = getAmountValueFromSlider();
        fEditText.setText(String.valueOf(value));
        if (mCurrentAmount != value) {
            GaldeRaManager.getInstance().onContributionChanged(value);
            mCurrentAmount = value;
        }

        // The focus listener is detached while focus is cleared, so losing focus here does not
        // parse the field again and send the same amount twice.
        fEditText.setOnFocusChangeListener(null);
        fEditText.clearFocus();
        fEditText.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    /**
     * Inverse of getAmountValueFromSlider, with the fractional part dropped first. Each band is
     * divided down and then offset. For example, 3550 gives (3550 - 2500) / 100 + 70 = 80, 1000
     * gives 40, and 10000 or more gives 115.
     */
    private int getSliderValueFromAmount(double amount){
        int intAmount = (int) amount ;

        if (intAmount >= 10000 ){
            return SLIDER_MAX;
        } else if (intAmount <= 1000){
            return  intAmount / 25;
        } else if (intAmount > 1000 && intAmount <= 2500){
            return (intAmount - 1000) / 50 + 40;
        } else if (intAmount > 2500 && intAmount <= 5000){
            return (intAmount - 2500) / 100 + 70;
        } else if (intAmount > 5000 && intAmount <= 10000){
            return (intAmount - 5000) / 250 + 95;
        }
        return 0;
    }

    /**
     * Maps progress to dollars in four bands. Progress 40 gives 1000, 70 gives 2500, 95 gives
     * 5000, and 115 gives (115 - 95) * 250 + 5000 = 10000.
     */
    private int getAmountValueFromSlider(){
        int sliderValue = fSeekbar.getProgress();
        int amount = 0;

        if ( sliderValue <= 40 ) {
            amount = sliderValue * 25;
        } else if ( sliderValue > 40 && sliderValue <= 70 ) {
            amount = (sliderValue - 40) * 50 + 1000;
        } else if ( sliderValue > 70 && sliderValue <= 95 ) {
            amount = (sliderValue - 70) * 100 + 2500;
        } else if ( sliderValue > 95) {
            amount = (sliderValue - 95) * 250 + 5000;
        }
        return amount;
    }

    /**
     * Shows the spinner until the transfer request finishes, either way. It needs loadingView to
     * exist, so it is called after setupUI.
     */
    public final void getTransferInstructions() {
        loadingView.animate(true);
        TransferManager.getInstance().getTransferInstructions(new TransferManager.OnGetTransferInstructions() {
            @Override
            public void onGetTransferInstructionsSuccess(@Nullable List<TransferInstruction> onUsInstruction) {
                // A null or empty reply leaves recurringTransfers unchanged, so the submit button
                // falls back to a new prefilled transfer.
                if (onUsInstruction != null && !onUsInstruction.isEmpty()) {
                    recurringTransfers = onUsInstruction;
                }
                loadingView.animate(false);
            }

            @Override
            public void onGetTransferInstructionsError(@Nullable String errorMessage, @Nullable List<PCError> errors) {
                // On error, only the spinner is stopped. recurringTransfers keeps whatever it held
                // before.
                loadingView.animate(false);
            }
        });
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        // Identifies this screen to the app's navigation as the strategy projection page.
        return NavigationCode.AppNavigationScreenMyStrategyProjection;
    }
}
