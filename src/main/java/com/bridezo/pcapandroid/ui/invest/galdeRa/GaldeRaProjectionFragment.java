/*
 * Shows a contribution projection screen: a chart of the current and preview median series,
 * headers that compare their final values, a dollar amount that can be set by text or by slider,
 * and buttons that pass the amount into the transfer flow. A changed amount is sent to
 * GaldeRaManager.getStrategyProjectionPreview, and updateUI later redraws everything from the
 * manager when the chart-data listener or the "PERSONAL_STRATEGY_PROJECTION_REFRESH" broadcast
 * fires. mCurrentAmount, mProjectionList and recurringTransfers carry state between these
 * callbacks. setupUI must run before the id lookups and before getTransferInstructions, and the
 * slider, focus and chart listeners are attached only between onResume and onPause.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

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

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.R;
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
import com.bridezo.pcapandroid.manager.GaldeRaManager;
import com.bridezo.pcapandroid.model.FundingInstruction;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager;
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction;
import com.bridezo.pcapandroid.ui.main.MainActivity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import analytics.AccountNavigator;

import ub.ButtonFactory;
import app.helpers.EditTextFactory;
import tb.FeatureFlags;
import tb.LinkUtils;
import tb.NavigationIntents;
import tb.NetworkUtils;
import tb.ResourceStrings;
import tb.ScreenUtils;
import tb.ScrollUtils;
import app.helpers.ThemeColors;

import xc.BrowserLauncher;
import xc.CurrencyFormatter;
import ub.DimensionUtils;
import xc.NumberParser;
import xc.WebsiteUrls;

import oc.TransferNavigator;

/**
 * Every tappable view built here routes to the single onClick below by view id, and propertyChange
 * only drives the loading spinner.
 */
public class GaldeRaProjectionFragment extends BaseFragment implements View.OnClickListener,
        PropertyChangeListener, BannerFragmentNavigationCode {

    /**
     * Created inside setupUI, so getTransferInstructions and propertyChange, which both animate
     * it, must not run before setupUI has returned.
     */
    private PCProgressBar loadingView;
    private Context mContext;
    /**
     * Gets both series plus the main person's age and retirement age on every updateUI call.
     */
    private GaldeRaProjectionChart fChartSection;

    private DefaultTextView fAccountName;
    private DefaultTextView fCurrentStatus;
    private DefaultTextView fCurrentStatusAmountFrequency;
    private ImageView fCurrentStatusIcon;
    private DefaultTextView fHeaderProjectionFirstLine;
    private DefaultTextView fHeaderProjectionSecondLine;
    private ImageView fHeaderProjectioninfoIcon;
    private DefaultTextView fHeaderPreviewFirstLine;
    private DefaultTextView fHeaderPreviewSecondLine;
    /**
     * Set only by the id lookup in onCreateView; the root click handler and the Enter key handler
     * read it when they fire, so they work even though they are created before that lookup.
     */
    private DefaultEditText fEditText;
    private DefaultTextView fFrequency;
    private DefaultTextView fSuggestion;
    private DefaultTextView fViewAll;
    private DefaultTextView fFooterText;
    private Button fUpdateButton;
    private Button fRevertButton;
    private Button fRecurringTransfersButton;
    /**
     * Progress is a step index from 0 to SLIDER_MAX, not dollars; always convert with
     * getSliderValueFromAmount and getAmountValueFromSlider.
     */
    private SeekBar fSeekbar;

    /**
     * After updateUI this holds the signed current contribution; after a slider release or a text
     * edit it holds the amount just sent for a preview. New input is compared with it so the same
     * amount is not requested twice, and the update button hands it to the transfer flow.
     */
    private double mCurrentAmount;

    /**
     * Stays null until getTransferInstructions receives a non-empty list; the update button treats
     * null and empty alike.
     */
    private List<TransferInstruction> recurringTransfers;

    /**
     * The series whose figures the left header shows, either the current or the preview one; while
     * it is still empty the refresh broadcast always triggers a redraw.
     */
    private List<ProjectionSeriesDataPoint> mProjectionList = new ArrayList<>();

    /**
     * Chosen in updateUI from how many periodic funding instructions exist (zero, one, more) and
     * from the sign of the current contributions, where zero counts as a contribution. Each single
     * and multiple pair shares one switch branch, and inside it only the keyword changes with the
     * sign.
     */
    public enum eContributionState {
        NO_FUNDING,
        SINGLE_CONTRIBUTION,
        SINGLE_WITHDRAWAL,
        MULTIPLE_CONTRIBUTION,
        MULTIPLE_WITHDRAWAL
    }

    private static final int EDIT_TEXT_MAX_INTEGER_DIGITS = 6;
    /**
     * Label on the slider's right end; it agrees with getAmountValueFromSlider at SLIDER_MAX, (115
     * - 95) * 250 + 5000 = 10,000.
     */
    private static final String TEN_GRAND_DOLLAR = "$10,000";
    /**
     * Joins a status label, a formatted amount and a frequency label as "label: amount frequency".
     */
    private static final String CURRENT_AMOUNT_FREQUENCY_FORMAT = "%s: %s %s";
    /**
     * Used by addAccountDetail to put the formatted amount and the frequency label side by side.
     */
    private static final String VIEW_ALL_FORMAT = "%s %s";
    private static final String FREQUENCY_FORMAT = " %s";
    /**
     * Raw pixels passed straight to setMinimumWidth, so the box does not scale with screen
     * density.
     */
    private static final int EDIT_TEXT_MIN_WIDTH = 300;
    /**
     * 115 steps in total: 40 steps of $25 up to 1,000, 30 of $50 up to 2,500, 25 of $100 up to
     * 5,000 and 20 of $250 up to 10,000.
     */
    private static final int SLIDER_MAX = 115;
    private static final float WEIGHT_FULL = 1.0f;
    /**
     * Both columns of the first header row use zero width with this weight, so each takes half of
     * the row.
     */
    private static final float WEIGHT_HALF = 0.5f;

    @Override
    public int getScrollingViewId() {
        // The ScrollView built in setupUI is given no id, so there is no id to return.
        return -1;
    }

    /**
     * Builds the tree progress frame, then ScrollView, then the vertical root, with a spinner laid
     * over the frame. From top to bottom the root holds the two header rows, the chart and the
     * bottom section. Every view that onCreateView later looks up receives its id here, so a view
     * built without its id would leave its field null after the lookup.
     */
    private View setupUI() {
        PCProgressFrameLayout progressFrameLayout = new PCProgressFrameLayout(mContext, new PCProgressFrameLayout.PageLoadingInterface() {
            @Override
            public boolean isPageLoading() {
                // The frame asks this each time it needs to know whether a load is in progress, so
                // the answer follows the manager's live flags.
                return isDataLoading();
            }
        });
        progressFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(ThemeColors.getScreenBackground());
        // A tap on empty page space dismisses the keyboard; fEditText is read at tap time, after
        // onCreateView has assigned it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DimensionUtils.hideKeyboard(mContext, fEditText);
            }
        });

        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setLayoutParams(scrollViewParams);
        // The root goes inside the scroll view so the tall page can scroll; a ScrollView takes
        // only one direct child, so everything hangs off rootLayout.
        scrollView.addView(rootLayout);

        setupHeaderView(rootLayout);

        /* chart component */
        fChartSection = new GaldeRaProjectionChart(mContext);
        // Chart height is the scaled pixel size of a dimen that ScreenUtils picks for this device;
        // width fills the page.
        LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtils.getScaledPixelSize(mContext, ScreenUtils.getChartHeightDimen(mContext)));
        sectionParams.topMargin = DimensionUtils.getPixelSize(mContext, R.dimen.gutter);
        fChartSection.setLayoutParams(sectionParams);
        rootLayout.addView(fChartSection);

        setupBottomLayout(rootLayout);

        progressFrameLayout.addView(scrollView);

        loadingView = new PCProgressBar(mContext);
        loadingView.animate(false);
        // The spinner is a fixed 150 by 150 pixel square centered over the page, not scaled by
        // density.
        FrameLayout.LayoutParams progress = new FrameLayout.LayoutParams(
                150, 150,
                Gravity.CENTER);
        progressFrameLayout.addView(loadingView, progress);

        if (!isDataLoading()) {
            loadingView.animate(false);
        }

        return progressFrameLayout;
    }

    /**
     * Adds the two header rows in order; the first row carries the top gutter so the second sits
     * directly under it.
     */
    private void setupHeaderView(LinearLayout rootLayout) {
        int margin = DimensionUtils.getPixelSize(mContext, R.dimen.gutter);
        LinearLayout firstLayout = createHeaderFirstLine(margin);
        LinearLayout secondlayout = createHeaderSecondLine(margin);
        rootLayout.addView(firstLayout);
        rootLayout.addView(secondlayout);
    }

    /**
     * Left column holds the bold projected value, right column the preview comparison; updateUI
     * fills both and hides the right one when no preview is shown.
     */
    private LinearLayout createHeaderFirstLine(int margin) {
        LinearLayout.LayoutParams headerFirstLineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //Projection header
        LinearLayout headerFirstLineLayout = new LinearLayout(mContext);
        headerFirstLineLayout.setLayoutParams(headerFirstLineParams);
        headerFirstLineLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerFirstLineLayout.setPadding(margin, margin, margin, 0);

        LinearLayout.LayoutParams projectionFirstLineParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WEIGHT_HALF);
        fHeaderProjectionFirstLine = new DefaultTextView(mContext);
        fHeaderProjectionFirstLine.setLayoutParams(projectionFirstLineParams);
        fHeaderProjectionFirstLine.setLabelTextSize();
        fHeaderProjectionFirstLine.setGravity(Gravity.LEFT);
        fHeaderProjectionFirstLine.setId(R.id.personal_strategy_projection_projection_header_first_line);
        fHeaderProjectionFirstLine.setBold(true);
        headerFirstLineLayout.addView(fHeaderProjectionFirstLine);

        //Preview header
        LinearLayout.LayoutParams previewFirstLineParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WEIGHT_HALF);
        fHeaderPreviewFirstLine = new DefaultTextView(mContext);
        fHeaderPreviewFirstLine.setLayoutParams(previewFirstLineParams);
        fHeaderPreviewFirstLine.setLabelTextSize();
        fHeaderPreviewFirstLine.setGravity(Gravity.RIGHT);
        fHeaderPreviewFirstLine.setId(R.id.personal_strategy_projection_preivew_header_first_line);
        headerFirstLineLayout.addView(fHeaderPreviewFirstLine);

        return headerFirstLineLayout;
    }

    /**
     * The projection duration text and its info icon are grouped on the left, and the preview
     * caption fills the rest of the row right-aligned. A tap on the icon reaches onClick and opens
     * the learn-more dialog.
     */
    private LinearLayout createHeaderSecondLine(int margin) {
        LinearLayout.LayoutParams secondLineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Second Header line
        LinearLayout headerSecondLineLayout = new LinearLayout(mContext);
        headerSecondLineLayout.setLayoutParams(secondLineParams);
        headerSecondLineLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerSecondLineLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerSecondLineLayout.setPadding(margin, 0, margin, 0);

        LinearLayout projectionSeciondLineLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams projectionSecondLineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        projectionSeciondLineLayout.setLayoutParams(projectionSecondLineParams);
        projectionSeciondLineLayout.setOrientation(LinearLayout.HORIZONTAL);
        projectionSeciondLineLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        LinearLayout.LayoutParams projectionSecondTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fHeaderProjectionSecondLine = new DefaultTextView(mContext);
        fHeaderProjectionSecondLine.setLayoutParams(projectionSecondTextParams);
        fHeaderProjectionSecondLine.setSmallTextSize();
        fHeaderProjectionSecondLine.setId(R.id.personal_strategy_projection_projection_header_second_line);

        // Looked up again by this id in onCreateView as fHeaderProjectioninfoIcon.
        View infoIcon = ButtonFactory.createInfoIcon(mContext);
        LinearLayout.LayoutParams infoIconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        infoIconParams.leftMargin = DimensionUtils.getPixelSize(mContext, R.dimen.half_gutter);
        infoIcon.setLayoutParams(infoIconParams);
        infoIcon.setId(R.id.personal_strategy_projection_projection_info_icon);
        infoIcon.setOnClickListener(this);

        projectionSeciondLineLayout.addView(fHeaderProjectionSecondLine);
        projectionSeciondLineLayout.addView(infoIcon);
        headerSecondLineLayout.addView(projectionSeciondLineLayout);

        LinearLayout.LayoutParams previewSecondLineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fHeaderPreviewSecondLine = new DefaultTextView(mContext);
        fHeaderPreviewSecondLine.setLayoutParams(previewSecondLineParams);
        fHeaderPreviewSecondLine.setSmallTextSize();
        fHeaderPreviewSecondLine.setGravity(Gravity.RIGHT);
        fHeaderPreviewSecondLine.setId(R.id.personal_strategy_projection_preivew_header_second_line);
        headerSecondLineLayout.addView(fHeaderPreviewSecondLine);

        return headerSecondLineLayout;
    }


    /**
     * Adds, in this order: suggestion banner, status row, account name, amount input row, the
     * view-all link, the slider block and the footer; updateUI toggles several of these by state.
     */
    private void setupBottomLayout(LinearLayout rootLayout) {
        int margin = DimensionUtils.getPixelSize(mContext, R.dimen.gutter);
        int smallMargin = DimensionUtils.getPixelSize(mContext, R.dimen.half_gutter);

        // Suggestion text
        LinearLayout.LayoutParams suggestionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // updateUI shows this banner only when current contributions are zero or positive and
        // swaps it for the footer text otherwise.
        suggestionParams.topMargin = margin;
        fSuggestion = new DefaultTextView(mContext);
        fSuggestion.setLayoutParams(suggestionParams);
        fSuggestion.setPadding(margin, smallMargin, margin, smallMargin);
        fSuggestion.setSmallTextSize();
        fSuggestion.setText(ResourceStrings.getString(R.string.personal_strategy_projection_suggestion));
        fSuggestion.setBackgroundColor(ThemeColors.getSuggestionBackground());
        fSuggestion.setId(R.id.personal_strategy_projection_suggestion);
        rootLayout.addView(fSuggestion);

        // Current status layout
        LinearLayout statusLayout = createStatusLayout();
        rootLayout.addView(statusLayout);

        // Account name
        LinearLayout.LayoutParams accountNameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fAccountName = new DefaultTextView(mContext);
        fAccountName.setLayoutParams(accountNameParams);
        fAccountName.setPadding(margin, 0, margin, 0);
        fAccountName.setLabelTextSize();
        fAccountName.setBold(true);
        fAccountName.setId(R.id.personal_strategy_projection_account_name);

        rootLayout.addView(fAccountName);

        // Input layout
        RelativeLayout inputLayout = createInputLayout();
        rootLayout.addView(inputLayout);

        // View all text
        LinearLayout.LayoutParams viewAllParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fViewAll = new DefaultTextView(mContext);
        fViewAll.setLayoutParams(viewAllParams);
        fViewAll.setPadding(margin, 0, margin, 0);
        fViewAll.setSmallTextSize();
        fViewAll.setBrandColor();
        fViewAll.setText(ResourceStrings.getString(R.string.personal_strategy_projection_view_all));
        // OR-ing keeps the paint flags already set and adds only the underline.
        fViewAll.setPaintFlags(fViewAll.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        fViewAll.setId(R.id.personal_strategy_projection_view_all);
        // Shown by updateUI only with two or more funding instructions; the tap opens the
        // per-account popup in onClick.
        fViewAll.setOnClickListener(this);
        rootLayout.addView(fViewAll);

        // Seekbar layout
        LinearLayout seekbarLayout = createSeekbarLayout();

        rootLayout.addView(seekbarLayout);

        LinearLayout footerLayout = createFooterLayout();
        rootLayout.addView(footerLayout);
    }

    /**
     * Status row of one text and one info icon; updateUI sets the text for each state and shows
     * the icon only with multiple funding instructions.
     */
    private LinearLayout createStatusLayout() {
        int margin = DimensionUtils.getPixelSize(mContext, R.dimen.gutter);
        int smallMargin = DimensionUtils.getPixelSize(mContext, R.dimen.half_gutter);
        LinearLayout statusLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        statusLayout.setLayoutParams(statusParams);
        statusLayout.setPadding(margin, smallMargin, 0, 0);
        statusLayout.setOrientation(LinearLayout.HORIZONTAL);
        statusLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Current status text
        LinearLayout.LayoutParams currentStatusParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fCurrentStatus = new DefaultTextView(mContext);
        fCurrentStatus.setLayoutParams(currentStatusParams);
        fCurrentStatus.setLabelTextSize();
        fCurrentStatus.setId(R.id.personal_strategy_projection_current_status);
        statusLayout.addView(fCurrentStatus);

        // Info icon
        View infoIcon = ButtonFactory.createInfoIcon(mContext);
        LinearLayout.LayoutParams infoIconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        infoIconParams.leftMargin = DimensionUtils.getPixelSize(mContext, R.dimen.half_gutter);
        infoIcon.setLayoutParams(infoIconParams);
        infoIcon.setId(R.id.personal_strategy_projection_current_status_info_icon);
        infoIcon.setOnClickListener(this);
        statusLayout.addView(infoIcon);

        return statusLayout;
    }

    /**
     * The amount and frequency row spans the full width from the left, and the revert button is
     * pinned to the right edge and centered vertically, so in this RelativeLayout both occupy the
     * same row.
     */
    private RelativeLayout createInputLayout() {
        int margin = DimensionUtils.getPixelSize(mContext, R.dimen.gutter);
        // Input layout
        RelativeLayout inputLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        inputLayout.setLayoutParams(inputLayoutParams);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputLayout.setPadding(margin, 0, margin, 0);

        // Amount and frequency layout
        LinearLayout amountFrequencyLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams amountFrequencyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        amountFrequencyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        amountFrequencyLayout.setLayoutParams(amountFrequencyParams);
        amountFrequencyLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Amount input box
        DefaultEditText inputBox = EditTextFactory.createEditText(
                mContext,
                1,
                "$0");
        RelativeLayout.LayoutParams inputBoxParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        inputBox.setLayoutParams(inputBoxParams);
        inputBox.setMinimumWidth(EDIT_TEXT_MIN_WIDTH);
        inputBox.setMaxLines(1);
        // On Enter key down the keyboard is hidden, but false is returned for every key, so the
        // event is never consumed and default handling still runs.
        inputBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                            DimensionUtils.hideKeyboard(mContext, fEditText);
                            return false;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // The watcher is attached to the same box it is given, so its edits apply to the text the
        // user types.
        inputBox.addTextChangedListener(new PCQuantityTextWatcher(
                inputBox, "$", 2, null));
        inputBox.setId(R.id.personal_strategy_projection_edit_text);
        amountFrequencyLayout.addView(inputBox);

        // Frequency text
        DefaultTextView frequencySelector = new DefaultTextView(mContext);
        RelativeLayout.LayoutParams frequencyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frequencyParams.leftMargin = DimensionUtils.getPixelSize(mContext, R.dimen.gutter);
        frequencySelector.setLayoutParams(frequencyParams);
        frequencySelector.setLabelTextSize();
        frequencySelector.setId(R.id.personal_strategy_projection_frequency);
        amountFrequencyLayout.addView(frequencySelector);
        inputLayout.addView(amountFrequencyLayout);

        // Revert button
        View revertButton = ButtonFactory.createButton(mContext, ResourceStrings.getString(R.string.personal_strategy_projection_button_revert), ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_DEFAULT, false);
        RelativeLayout.LayoutParams revertParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        revertParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        revertParams.addRule(RelativeLayout.CENTER_VERTICAL);
        revertButton.setLayoutParams(revertParams);
        revertButton.setOnClickListener(this);
        revertButton.setId(R.id.personal_strategy_projection_revert_button);
        inputLayout.addView(revertButton);

        return inputLayout;
    }

    /**
     * Vertical block with the slider, a "$0" to "$10,000" range row under it, and the current
     * amount line that updateUI shows only while a preview differs from the current amount.
     */
    private LinearLayout createSeekbarLayout() {
        int margin = DimensionUtils.getPixelSize(mContext, R.dimen.gutter);
        int smallMargin = DimensionUtils.getPixelSize(mContext, R.dimen.half_gutter);
        LinearLayout seekbarLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams seekbarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        seekbarLayout.setLayoutParams(seekbarParams);
        seekbarLayout.setOrientation(LinearLayout.VERTICAL);
        seekbarLayout.setPadding(margin, 0, margin, 0);

        // Seekbar
        SeekBar seekBar = new SeekBar(mContext);
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBar.setLayoutParams(seekBarParams);
        seekBar.setMax(SLIDER_MAX);
        seekBar.setPadding(margin, margin, margin, margin);
        seekBar.setId(R.id.personal_strategy_projection_seekbar);
        PCSlider.setSeekbarBackgroundColor(seekBar);
        seekbarLayout.addView(seekBar);

        RelativeLayout seekbarRangeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams seekbarRangeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        seekbarRangeLayout.setLayoutParams(seekbarRangeLayoutParams);

        DefaultTextView minimumSeekbar = new DefaultTextView(mContext);
        RelativeLayout.LayoutParams minSeekbarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        minSeekbarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        minimumSeekbar.setLayoutParams(minSeekbarParams);
        minimumSeekbar.setPadding(smallMargin, 0, 0, 0);
        minimumSeekbar.setSmallTextSize();
        // Matches getAmountValueFromSlider at progress 0, which gives 0.
        minimumSeekbar.setText("$0");
        seekbarRangeLayout.addView(minimumSeekbar);

        DefaultTextView maximumSeekbar = new DefaultTextView(mContext);
        RelativeLayout.LayoutParams maxSeekbarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        maxSeekbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        maximumSeekbar.setLayoutParams(maxSeekbarParams);
        maximumSeekbar.setSmallTextSize();
        maximumSeekbar.setText(TEN_GRAND_DOLLAR);
        seekbarRangeLayout.addView(maximumSeekbar);
        seekbarLayout.addView(seekbarRangeLayout);

        // Current amount and frequency
        DefaultTextView currentAmountFrequency = new DefaultTextView(mContext);
        LinearLayout.LayoutParams currentAmountFrequencyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        currentAmountFrequency.setLayoutParams(currentAmountFrequencyParams);
        currentAmountFrequency.setPadding(0, smallMargin, 0, 0);
        currentAmountFrequency.setSmallTextSize();
        // updateUI makes this INVISIBLE rather than GONE when there is no preview, so the space is
        // kept and the layout does not jump.
        currentAmountFrequency.setId(R.id.personal_strategy_projection_current_status_amount_frequency);
        seekbarLayout.addView(currentAmountFrequency);

        return seekbarLayout;
    }

    /**
     * Footer block: submit button, recurring-transfers button, FAQ footer button and the
     * underlined footer text, stacked and centered.
     */
    private LinearLayout createFooterLayout() {
        int margin = DimensionUtils.getPixelSize(mContext, R.dimen.gutter);
        int smallMargin = DimensionUtils.getPixelSize(mContext, R.dimen.half_gutter);
        // Buttons layout
        LinearLayout buttonsLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsLayout.setLayoutParams(buttonsParams);
        buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        buttonsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonsLayout.setPadding(margin, smallMargin, margin, 0);

        // Update button
        View updateButton = ButtonFactory.createButton(mContext, ResourceStrings.getString(R.string.btn_submit), ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_POSITIVE, true);
        updateButton.setId(R.id.personal_strategy_projection_update_button);
        updateButton.setOnClickListener(this);
        ButtonFactory.setMargins(updateButton, true, false);
        buttonsLayout.addView(updateButton);

        // Recurring Transfers Button
        View recurringTransfersButton = ButtonFactory.createButton(mContext, ResourceStrings.getString(R.string.view_recurring_transfers), ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_DEFAULT, true);
        recurringTransfersButton.setId(R.id.personal_strategy_projection_recurring_transfers_button);
        recurringTransfersButton.setOnClickListener(this);
        ButtonFactory.setMargins(recurringTransfersButton, false, true);
        buttonsLayout.addView(recurringTransfersButton);

        /*footer buttons*/
        PWFooterButtonsView footerButtonsView = new PWFooterButtonsView(mContext);
        // The FAQ entry opens the website only when online; an offline tap does nothing and shows
        // no message.
        footerButtonsView.bind(Arrays.asList(
            new PWFooterButtonData(ResourceStrings.getLocalizedString(R.string.menu_faq), v -> {
                if (!NetworkUtils.Connectivity.isOffline(requireContext())) {
                    openGaldeRaWebsite();
                }
            })
        ));
        buttonsLayout.addView(footerButtonsView);

        // Footer text
        DefaultTextView footerText = new DefaultTextView(mContext);
        LinearLayout.LayoutParams footerTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerText.setLayoutParams(footerTextParams);
        footerText.setPadding(0, smallMargin, 0, margin);
        footerText.setSmallTextSize();
        footerText.setSubtitleTextColor();
        footerText.setText(ResourceStrings.getString(R.string.personal_strategy_projection_footer));
        footerText.setPaintFlags(footerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        footerText.setId(R.id.personal_strategy_projection_footer_text);
        // Shown only when current contributions are negative; the tap broadcasts a pending
        // navigation to the advisor screen.
        footerText.setOnClickListener(this);
        buttonsLayout.addView(footerText);
        return buttonsLayout;
    }


    /**
     * Appends two centered lines for one funding instruction: the target account's name, then the
     * amount and frequency in bold.
     */
    private void addAccountDetail(LinearLayout layout, FundingInstruction fundingInstruction) {

        int smallMargin = DimensionUtils.getPixelSize(mContext, R.dimen.half_gutter);
        LinearLayout.LayoutParams label1Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        DefaultTextView label1 = new DefaultTextView(mContext);
        label1.setLayoutParams(label1Params);
        label1.setPadding(0, smallMargin, 0, 0);
        label1.setLabelTextSize();
        Account account = AccountManager.getInstance(mContext).getAccountWithUserAccountId(fundingInstruction.getTargetAccountId());
        // An unknown target account gives an empty name line, but the amount line is still added.
        String accountName = (account != null) ? account.name : "";
        label1.setText(accountName);
        label1.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(label1);

        double amount = fundingInstruction.getAmount();
        String frequency = getString(fundingInstruction.getFrequency().getDisplayRes());
        // Math.abs drops the sign, so a withdrawal of -200 reads as the formatted 200 followed by
        // its frequency; the section title gives the direction.
        String label2String = String.format(Locale.US, VIEW_ALL_FORMAT,
                CurrencyFormatter.format(Math.abs(amount), true, false, 2), frequency);
        LinearLayout.LayoutParams label2Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        DefaultTextView label2 = new DefaultTextView(mContext);
        label2.setLayoutParams(label2Params);
        label2.setPadding(0, smallMargin, 0, 0);
        label2.setLabelTextSize();
        label2.setText(label2String);
        label2.setBold(true);
        label2.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(label2);
    }

    /**
     * Bordered vertical box with a centered title; addAccountDetail later appends rows under the
     * title.
     */
    private LinearLayout createAccountDetailLayout(String titleText) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);

        int margin = DimensionUtils.getPixelSize(mContext, R.dimen.gutter);
        int smallMargin = DimensionUtils.getPixelSize(mContext, R.dimen.half_gutter);
        LinearLayout.LayoutParams showPopupTextLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DefaultTextView title = new DefaultTextView(mContext);
        title.setLayoutParams(showPopupTextLayoutParam);
        title.setPadding(0, margin, 0, smallMargin);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(title);

        ScrollUtils.applyBorder(layout, ScrollUtils.getBorderWidth(), ThemeColors.getDefaultColor());
        return layout;
    }

    /**
     * True while either the funding instructions or the strategy projection is loading on the
     * shared manager.
     */
    private boolean isDataLoading() {
        return (GaldeRaManager.getInstance().isFundingInstructionLoading()
                || GaldeRaManager.getInstance().isStrategyProjectionLoading());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Must be set before setupUI, since every view is built with this context.
        mContext = getActivity();
        setTitle(ResourceStrings.getLocalizedString(R.string.personal_strategy_projection));
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).showBackArrow();
        }
        // setupUI has to come first: getTransferInstructions animates loadingView, which setupUI
        // creates, and the lookups below need the ids it sets.
        View view = setupUI();
        getTransferInstructions();
        // Several fields, among them fEditText, fSeekbar, fFrequency, fUpdateButton,
        // fRevertButton, fCurrentStatusIcon, fCurrentStatusAmountFrequency and fFooterText, are
        // assigned only by these lookups; the rest are reassigned to the same views the builders
        // stored.
        fHeaderProjectionFirstLine = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_projection_header_first_line);
        fHeaderProjectionSecondLine = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_projection_header_second_line);
        fHeaderProjectioninfoIcon = (ImageView) view.findViewById(R.id.personal_strategy_projection_projection_info_icon);
        fHeaderPreviewFirstLine = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_preivew_header_first_line);
        fHeaderPreviewSecondLine = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_preivew_header_second_line);
        fSuggestion = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_suggestion);
        fCurrentStatus = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_current_status);
        fCurrentStatusIcon = (ImageView) view.findViewById(R.id.personal_strategy_projection_current_status_info_icon);
        fAccountName = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_account_name);
        fEditText = (DefaultEditText) view.findViewById(R.id.personal_strategy_projection_edit_text);
        fFrequency = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_frequency);
        fRevertButton = (Button) view.findViewById(R.id.personal_strategy_projection_revert_button);
        fViewAll = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_view_all);
        fSeekbar = (SeekBar) view.findViewById(R.id.personal_strategy_projection_seekbar);
        fCurrentStatusAmountFrequency = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_current_status_amount_frequency);
        fUpdateButton = (Button) view.findViewById(R.id.personal_strategy_projection_update_button);
        fRecurringTransfersButton = (Button) view.findViewById(R.id.personal_strategy_projection_recurring_transfers_button);
        fFooterText = (DefaultTextView) view.findViewById(R.id.personal_strategy_projection_footer_text);

        // Asks for a new projection before registering the broadcast observer that reacts to its
        // refresh.
        GaldeRaManager.getInstance().refreshStrategyProjection();
        BroadcastRegistry.register(
                this,
                "PERSONAL_STRATEGY_PROJECTION_REFRESH",
                new BroadcastObserver<Intent>() {
                    @Override
                    public void onChanged(Intent intent) {
                        // Redraws when nothing has been shown yet or when a preview exists; once a
                        // projection is shown and no preview is pending, the broadcast is ignored.
                        if (mProjectionList.isEmpty() || !GaldeRaManager.getInstance().getPreviewMedianSeriesData().isEmpty()) {
                            updateUI();
                        }
                    }
                });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached here and removed in onPause, so slider moves, focus changes and
        // chart updates cause preview requests or redraws only while the screen is resumed.
        GaldeRaManager.getInstance().addPropertyChangeListener("mStrategyProjectionLoading", this);
        fSeekbar.setOnSeekBarChangeListener(mSeeBarChangeListener);
        fEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        GaldeRaManager.getInstance().setChartDataChangeListener(mChartDataChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        GaldeRaManager.getInstance().removePropertyChangeListener("mStrategyProjectionLoading", this);
        fSeekbar.setOnSeekBarChangeListener(null);
        fEditText.setOnFocusChangeListener(null);
        // The manager holds one chart listener at a time, so clearing it here stops redraws into a
        // paused screen.
        GaldeRaManager.getInstance().setChartDataChangeListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any keyboard left open from the amount box as the screen goes away.
        DimensionUtils.hideKeyboardFor(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs while the slider listener is detached, since onResume attaches it later, so the
        // setProgress inside updateUI does not write back into the amount box.
        updateUI();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Only the loading flag is handled; its value is read through toString, and
        // Boolean.valueOf gives true only for "true" in any case, so any other value stops the
        // spinner.
        if (evt.getPropertyName().equals("mStrategyProjectionLoading")) {
            Object newValue = evt.getNewValue();
            loadingView.animate(Boolean.valueOf(newValue.toString()));
        }
    }

    /**
     * Redraws the whole screen from the manager: it loads the chart, picks a contribution state,
     * fills the status texts, and then either shows the current projection with the editor reset
     * or shows the preview and its comparison with the current projection. The left header value
     * and duration are worked out last from the point chosen for display.
     */
    private void updateUI() {
        List<ProjectionSeriesDataPoint> currentProjection = GaldeRaManager.getInstance().getCurrentMedianSeriesData();
        List<ProjectionSeriesDataPoint> previewProjection = GaldeRaManager.getInstance().getPreviewMedianSeriesData();
        boolean isPreviewEmpty;
        double currentAmount = GaldeRaManager.getInstance().getCurrentContributions();
        // Whatever the user typed decides whether a preview is shown; text that cannot be parsed
        // counts as the current value.
        Number previewTest = NumberParser.parse(fEditText.getText().toString(), 2);
        // The absolute value is compared, so a current contribution of -300 with "300" in the box
        // counts as unchanged.
        boolean isCurrentValue = (previewTest == null || Math.abs(currentAmount) == previewTest.doubleValue());
        // No preview is shown when the manager has no preview series or when the typed amount
        // equals the current one.
        isPreviewEmpty = (previewProjection.isEmpty() || isCurrentValue);
        Person mainPerson = PersonManager.getInstance().getMainPerson();
        fChartSection.loadProjectionDataForCurrentProjection(currentProjection, previewProjection, mainPerson.age, mainPerson.retirementAge);

        List<FundingInstruction> fundingInstructions = GaldeRaManager.getInstance().getPeriodicFundingInstructions();
        int fundingAccountAmount = fundingInstructions.size();
        eContributionState state;
        // Zero instructions gives NO_FUNDING whatever the sign of the current amount; otherwise
        // the count and the sign choose among the other four states.
        if (fundingAccountAmount == 0) {
            state = eContributionState.NO_FUNDING;
        } else if (fundingAccountAmount == 1) {
            state = (currentAmount >= 0.0) ?
                    eContributionState.SINGLE_CONTRIBUTION :
                    eContributionState.SINGLE_WITHDRAWAL;
        } else {
            state = (currentAmount >= 0.0) ?
                    eContributionState.MULTIPLE_CONTRIBUTION :
                    eContributionState.MULTIPLE_WITHDRAWAL;
        }

        boolean isContribution;
        // Zero counts as a contribution, so the suggestion banner shows for zero and the footer
        // text only for negative amounts.
        if (currentAmount >= 0.0) {
            isContribution = true;
            fSuggestion.setVisibility(View.VISIBLE);
            fFooterText.setVisibility(View.GONE);
        } else {
            isContribution = false;
            fSuggestion.setVisibility(View.GONE);
            fFooterText.setVisibility(View.VISIBLE);
        }

        switch (state) {
            case NO_FUNDING: {
                /* No funding instructions */

                /* keyword */
                String noFundingKeyword = ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_contribution_singular);

                // With no funding instruction there is no account, no status icon, no popup link
                // and no current amount line to show.
                fAccountName.setVisibility(View.GONE);
                fCurrentStatusIcon.setVisibility(View.GONE);
                fViewAll.setVisibility(View.GONE);
                fCurrentStatusAmountFrequency.setVisibility(View.GONE);

                /* Set current status view */
                String currentStatus;
                // The "no" wording is used when no preview is pending, and the "new" wording once
                // an amount differs from the current one.
                if (isPreviewEmpty) {
                    currentStatus = String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_current_status_no_format), noFundingKeyword);
                } else {
                    currentStatus = String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_current_status_new_format), noFundingKeyword);
                }

                fCurrentStatus.setText(currentStatus);
                break;
            }
            case SINGLE_CONTRIBUTION:
            case SINGLE_WITHDRAWAL: {
                /* Single funding instruction */
                String accountName = "";

                // Redundant for the single state, where exactly one instruction exists; its target
                // account's name is shown, or an empty name if the account is unknown.
                if (!fundingInstructions.isEmpty()) {
                    FundingInstruction fundingInstruction = fundingInstructions.get(0);
                    Account account = AccountManager.getInstance(mContext).getAccountWithUserAccountId(fundingInstruction.getTargetAccountId());
                    if (account != null) {
                        accountName = account.name;
                    }
                }
                /* keyword */
                String singleGoalKeyword;
                if (isContribution) {
                    singleGoalKeyword = ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_contribution_singular);
                } else {
                    singleGoalKeyword = ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_withdrawal_singular);
                }
                fAccountName.setVisibility(View.VISIBLE);
                fAccountName.setText(accountName);
                fCurrentStatusIcon.setVisibility(View.GONE);
                fViewAll.setVisibility(View.GONE);

                /* Set current status view */
                String currentStatus;
                if (isPreviewEmpty) {
                    currentStatus = String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_current_status_current_format), singleGoalKeyword);
                } else {
                    currentStatus = String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_current_status_new_format), singleGoalKeyword);
                }

                fCurrentStatus.setText(currentStatus);

                // INVISIBLE keeps the line's space so the slider block does not shift when a
                // preview appears.
                if (isPreviewEmpty) {
                    /* Set current amount and frequency view */
                    fCurrentStatusAmountFrequency.setVisibility(View.INVISIBLE);
                } else {
                    fCurrentStatusAmountFrequency.setVisibility(View.VISIBLE);
                    // Builds e.g. the current-status wording, a colon, the unsigned current amount
                    // and the frequency label, so users see what they are changing from.
                    fCurrentStatusAmountFrequency.setText(String.format(Locale.US, CURRENT_AMOUNT_FREQUENCY_FORMAT,
                            String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_current_status_current_format), singleGoalKeyword),
                            CurrencyFormatter.format(Math.abs(currentAmount), true, false, 2),
                            ResourceStrings.getLocalizedString(GaldeRaManager.getInstance().getCurrentFrequency().getDisplayRes())));
                }
                break;
            }
            case MULTIPLE_CONTRIBUTION:
            case MULTIPLE_WITHDRAWAL: {
                /* Multiple funding instructions */
                String multiAccountKeyword;
                if (isContribution) {
                    multiAccountKeyword = ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_contribution_plural);
                } else {
                    multiAccountKeyword = ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_withdrawal_plural);
                }

                fAccountName.setVisibility(View.GONE);
                // Multiple instructions show the info icon and the view-all link so the
                // per-account figures can be reached.
                fCurrentStatusIcon.setVisibility(View.VISIBLE);
                fViewAll.setVisibility(View.VISIBLE);

                /* set current status view */
                String currentStatus;
                if (isPreviewEmpty) {
                    currentStatus = String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_current_status_current_net_format), multiAccountKeyword);
                } else {
                    currentStatus = String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_current_status_new_net_format), multiAccountKeyword);
                }

                fCurrentStatus.setText(currentStatus);

                /* set current amount and frequency view */
                if (isPreviewEmpty) {
                    fCurrentStatusAmountFrequency.setVisibility(View.INVISIBLE);
                } else {
                    fCurrentStatusAmountFrequency.setVisibility(View.VISIBLE);
                    fCurrentStatusAmountFrequency.setText(String.format(Locale.US, CURRENT_AMOUNT_FREQUENCY_FORMAT,
                            String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_current_status_current_net_format), multiAccountKeyword),
                            CurrencyFormatter.format(Math.abs(currentAmount), true, false, 2),
                            ResourceStrings.getLocalizedString(GaldeRaManager.getInstance().getCurrentFrequency().getDisplayRes())));
                }
                break;
            }
        }
        // The shown frequency always comes from the manager's current frequency; the editor has no
        // way to change it.
        fFrequency.setText(ResourceStrings.getLocalizedString(GaldeRaManager.getInstance().getCurrentFrequency().getDisplayRes()));

        ProjectionSeriesDataPoint pointToDisplay;
        // No preview: the editor is reset to the current amount and the left header uses the last
        // point of the current series.
        if (isPreviewEmpty) {
            //Current projection series data
            //Hide preview header view, update slider and value, disable buttons
            fHeaderPreviewFirstLine.setVisibility(View.GONE);
            fHeaderPreviewSecondLine.setVisibility(View.GONE);
            // setProgress must come before setText: while the slider listener is attached,
            // onProgressChanged writes the slider's snapped amount into the box, and the setText
            // below then restores the exact amount, e.g. 1,030 snaps to 1,000 and is put back to
            // 1,030.
            fSeekbar.setProgress(getSliderValueFromAmount(Math.abs(currentAmount)));
            String currentAmountString = CurrencyFormatter.formatEditable(Math.abs(currentAmount),
                    false,
                    false,
                    false,
                    2);

            // Recording the current amount here means a later blur with the same text sends no
            // preview request.
            mCurrentAmount = currentAmount;
            fEditText.setText(currentAmountString);
            // Puts the caret at the end so typing continues after the amount just written.
            if (fEditText.hasFocus()) {
                fEditText.setSelection(currentAmountString.length());
            }
            pointToDisplay = null;
            // With an empty current series pointToDisplay stays null and both header lines fall
            // back to the not-available text.
            if (!currentProjection.isEmpty()) {
                mProjectionList = currentProjection;
                pointToDisplay = currentProjection.get(currentProjection.size() - 1);
            }
            // Nothing differs from the current plan, so there is nothing to submit or to revert.
            fUpdateButton.setEnabled(false);
            fRevertButton.setEnabled(false);
        } else {
            //Show preview projection series data
            //Show preview header view, update current amount if necessary
            fHeaderPreviewFirstLine.setVisibility(View.VISIBLE);
            fHeaderPreviewSecondLine.setVisibility(View.VISIBLE);
            String keyword = isContribution ? ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_contribution_plural)
                    : ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_withdrawal_plural);
            fHeaderPreviewSecondLine.setText(String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_preview_header_second_line_format), keyword));

            // previewProjection is non-empty here because isPreviewEmpty is false;
            // currentProjection is indexed without a check, so this step relies on it holding at
            // least one point whenever a preview exists.
            ProjectionSeriesDataPoint previewProjectionLastPoint = previewProjection.get(previewProjection.size() - 1);
            ProjectionSeriesDataPoint currentProjectionLastPoint = currentProjection.get(currentProjection.size() - 1);
            pointToDisplay = previewProjectionLastPoint;
            double previewProjectionLifetimeValue = previewProjectionLastPoint.value;
            double currentProjectionLifetimeValue = currentProjectionLastPoint.value;
            // The unsigned gap between the two final values, e.g. preview 120,000 against current
            // 100,000 gives 20,000.
            double difference = Math.abs(previewProjectionLifetimeValue - currentProjectionLifetimeValue);
            // When both series end at zero, final values cannot be compared, so the number of
            // non-zero points, read as years, is compared instead.
            if ((previewProjectionLifetimeValue == 0.0) && (currentProjectionLifetimeValue == 0.0)) {
                int previewValuePeriods = 0, currentValuePeriods = 0;
                for (ProjectionSeriesDataPoint point : previewProjection) {
                    double value = point.value;
                    if (value != 0.0) {
                        previewValuePeriods++;
                    }
                }
                for (ProjectionSeriesDataPoint point : currentProjection) {
                    double value = point.value;
                    if (value != 0.0) {
                        currentValuePeriods++;
                    }
                }
                // More non-zero points in the preview means it lasts longer, e.g. 12 against 9
                // shows "3 more years" in the positive colour or, without the new colour scheme,
                // in the default one.
                if (previewValuePeriods > currentValuePeriods) {
                    fHeaderPreviewFirstLine.setTextColor(FeatureFlags.isNewColorScheme() ? ThemeColors.getPositiveColor() : ThemeColors.getDefaultColor());
                    int yearsDiff = previewValuePeriods - currentValuePeriods;
                    fHeaderPreviewFirstLine.setText(ResourceStrings.getPluralString(R.plurals.personal_strategy_projection_projection_more_years, yearsDiff, yearsDiff));
                } else if (previewValuePeriods < currentValuePeriods) {
                    fHeaderPreviewFirstLine.setTextColor(ThemeColors.getNegativeColor());
                    int yearsDiff = currentValuePeriods - previewValuePeriods;
                    fHeaderPreviewFirstLine.setText(ResourceStrings.getPluralString(R.plurals.personal_strategy_projection_projection_less_years, yearsDiff, yearsDiff));
                } else {
                    // Equal counts compare the values at index count - 1, which is the last
                    // non-zero point only when the non-zero points come first; e.g. preview 5, 3,
                    // 0 and current 4, 2, 0 both count 2 and compare 3 against 2.
                    int previewLastNonZeroIndex = previewValuePeriods-1;
                    boolean hasLastNonZeroIndex = previewLastNonZeroIndex >= 0;
                    int currentLastNonZeroIndex = currentValuePeriods-1;
                    hasLastNonZeroIndex &= currentLastNonZeroIndex >= 0;
                    // If either count is zero there is nothing to compare, so both preview header
                    // lines are hidden.
                    if (hasLastNonZeroIndex) {
                        double previewLastNonZeroValue = previewProjection.get(previewLastNonZeroIndex).value;
                        double currentLastNonZeroValue = currentProjection.get(currentLastNonZeroIndex).value;
                        double largestNonZeroDifference = Math.abs(previewLastNonZeroValue - currentLastNonZeroValue);
                        if (previewLastNonZeroValue > currentLastNonZeroValue) {
                            fHeaderPreviewFirstLine.setTextColor(FeatureFlags.isNewColorScheme() ? ThemeColors.getPositiveColor() : ThemeColors.getDefaultColor());
                            fHeaderPreviewFirstLine.setText(String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_preview_header_more_format), CurrencyFormatter.format(largestNonZeroDifference, true, false, 0)));
                        } else if (previewLastNonZeroValue < currentLastNonZeroValue) {
                            fHeaderPreviewFirstLine.setTextColor(ThemeColors.getNegativeColor());
                            fHeaderPreviewFirstLine.setText(String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_preview_header_less_format), CurrencyFormatter.format(largestNonZeroDifference, true, false, 0)));
                        } else {
                            // INVISIBLE keeps the header's height, so the chart below does not
                            // move when the comparison vanishes.
                            fHeaderPreviewFirstLine.setVisibility(View.INVISIBLE);
                            fHeaderPreviewSecondLine.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        fHeaderPreviewFirstLine.setVisibility(View.INVISIBLE);
                        fHeaderPreviewSecondLine.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (previewProjectionLifetimeValue >= currentProjectionLifetimeValue) {
                fHeaderPreviewFirstLine.setTextColor(FeatureFlags.isNewColorScheme() ? ThemeColors.getPositiveColor() : ThemeColors.getDefaultColor());
                fHeaderPreviewFirstLine.setText(String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_preview_header_more_format), CurrencyFormatter.format(difference, true, false, 0)));
            } else {
                fHeaderPreviewFirstLine.setTextColor(ThemeColors.getNegativeColor());
                fHeaderPreviewFirstLine.setText(String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_preview_header_less_format), CurrencyFormatter.format(difference, true, false, 0)));
            }
            // From here the left header reads the preview series, so its year count and value
            // follow the amount being previewed.
            mProjectionList = previewProjection;
            fUpdateButton.setEnabled(true);
            fRevertButton.setEnabled(true);
        }
        // Stays as the not-available text when there is no point to show, or when every point in
        // the list is zero.
        String projectionAmountString = ResourceStrings.getLocalizedString(R.string.data_not_available);

        if (pointToDisplay != null) {
            double pointToDisplayValue = pointToDisplay.value;
            // A non-zero final value is shown as whole dollars; a zero final value means the
            // balance runs out, so the number of non-zero years is shown instead, e.g. 18 non-zero
            // points give an "18 years" plural string.
            if (pointToDisplayValue != 0.0) {
                projectionAmountString = CurrencyFormatter.format(pointToDisplayValue, true, false, 0);
            } else {
                int previewProjectionYear = 0;
                for (ProjectionSeriesDataPoint point : mProjectionList) {
                    double value = point.value;
                    if (value != 0.0) {
                        previewProjectionYear++;
                    }
                }
                if (previewProjectionYear != 0) {
                    projectionAmountString = ResourceStrings.getPluralString(R.plurals.personal_strategy_projection_projection_years, previewProjectionYear, previewProjectionYear);
                }
            }
        }
        fHeaderProjectionFirstLine.setText(projectionAmountString);

        String projectionDurationString = ResourceStrings.getLocalizedString(R.string.data_not_available);

        if (pointToDisplay != null) {
            if (pointToDisplay.value != 0.0) {
                // A projection that ends at retirement age shows the retirement wording; any other
                // age shows the plural "in N years" form using the projection year.
                int age = GaldeRaManager.getInstance().getGaldeRaProjectionAge();
                int year = GaldeRaManager.getInstance().getGaldeRaProjectionYear();
                projectionDurationString = (age != mainPerson.retirementAge) ?
                        ResourceStrings.getPluralString(R.plurals.personal_strategy_projection_projection_header_future_format, year, year) :
                        ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_projection_header_retirement);
            } else {
                /* A zero value indicates deplete state. */
                projectionDurationString = ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_projection_header_deplete);
            }
        }
        fHeaderProjectionSecondLine.setText(projectionDurationString);
    }

    /**
     * Moves the slider without firing onProgressChanged, which would otherwise overwrite typed
     * text with the slider's snapped amount, e.g. typed 1,030 would become 1,000.
     */
    private void setSeekBarValue(int amountFromKeyboardInput) {
        fSeekbar.setOnSeekBarChangeListener(null);
        fSeekbar.setProgress(amountFromKeyboardInput);
        fSeekbar.setOnSeekBarChangeListener(mSeeBarChangeListener);
    }

    /**
     * Maps dollars to a slider step in four bands: 0 to 1,000 at $25 per step, up to 2,500 at $50,
     * up to 5,000 at $100 and up to 10,000 at $250. Examples: 999 gives 39, 1,000 gives 40, 3,000
     * gives (500 / 100) + 70 = 75, 9,999 gives 114, and 10,000 or more gives SLIDER_MAX.
     */
    private int getSliderValueFromAmount(double amount) {
        // Cents are truncated, so 1,234.99 is handled as 1,234; a negative amount lands in the
        // first band and gives zero or less, which SeekBar.setProgress clamps to 0.
        int amountValue = (int) amount;
        if (amountValue >= 10000) {
            return SLIDER_MAX;
        } else if (amountValue <= 1000) {
            return amountValue / 25;
        } else if (amountValue > 1000 && amountValue <= 2500) {
            return (amountValue - 1000) / 50 + 40;
        } else if (amountValue > 2500 && amountValue <= 5000) {
            return (amountValue - 2500) / 100 + 70;
        } else if (amountValue > 5000 && amountValue <= 10000) {
            return (amountValue - 5000) / 250 + 95;
        }
        return 0;
    }

    /**
     * Inverse of getSliderValueFromAmount on step boundaries: progress 40 gives 1,000, 50 gives 10
     * * 50 + 1000 = 1,500, 70 gives 2,500, 95 gives 5,000, 100 gives 5 * 250 + 5000 = 6,250 and
     * 115 gives 10,000. Amounts between steps come back snapped down, so 1,030 returns as 1,000.
     */
    private int getAmountValueFromSlider() {
        int seekBarProgress = fSeekbar.getProgress();
        return seekBarProgress <= 40 ? seekBarProgress * 25
                : seekBarProgress > 40 && seekBarProgress <= 70 ? (seekBarProgress - 40) * 50 + 1000
                : seekBarProgress > 70 && seekBarProgress <= 95 ? (seekBarProgress - 70) * 100 + 2500
                : seekBarProgress > 95 ? (seekBarProgress - 95) * 250 + 5000 : 0;
    }

    //Seekbar change listener
    SeekBar.OnSeekBarChangeListener mSeeBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int seekBarProgress = getAmountValueFromSlider();
            fEditText.setText(String.valueOf(seekBarProgress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setEditTextValue();
            AccountNavigator.getInstance().trackSliderRelease(mContext);
        }
    };

    //Amount edit text focus listener
    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Leaving the box is what commits a typed amount; gaining focus is only tracked.
            if (!hasFocus) {
                String previewTest = fEditText.getText().toString();
                Number amountNumber = NumberParser.parse(previewTest, 2);
                // Text that cannot be parsed is ignored, and an unchanged amount sends nothing, so
                // tabbing in and out with 250 still in the box asks for one preview at most.
                if (amountNumber != null && mCurrentAmount != amountNumber.doubleValue()) {
                    GaldeRaManager.getInstance().getStrategyProjectionPreview(amountNumber.doubleValue());
                    // Uses setSeekBarValue so the slider follows the typed amount without
                    // rewriting the text the user entered.
                    setSeekBarValue(getSliderValueFromAmount(amountNumber.doubleValue()));
                    mCurrentAmount = amountNumber.doubleValue();
                }
            } else {
                AccountNavigator.getInstance().trackAmountFocus(mContext);
            }
        }
    };

    /**
     * Writes the slider's dollar amount into the box, requests a preview only when it differs from
     * mCurrentAmount, then drops focus so the keyboard's caret leaves the box.
     */
    private void setEditTextValue() {
        int amountValue = getAmountValueFromSlider();
        // Rewrites the box even when the amount is unchanged, so the box always shows the snapped
        // slider value after a release.
        fEditText.setText(String.valueOf(amountValue));
        if (mCurrentAmount != amountValue) {
            GaldeRaManager.getInstance().getStrategyProjectionPreview(amountValue);
            mCurrentAmount = amountValue;
        }
        // Without detaching, clearFocus would fire onFocusChange with hasFocus false; the listener
        // is put back right after.
        fEditText.setOnFocusChangeListener(null);
        fEditText.clearFocus();
        fEditText.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    private void openGaldeRaWebsite() {
        // The visit is tracked before the browser opens.
        AccountNavigator.getInstance().trackWebsiteVisit(mContext);
        BrowserLauncher.open(mContext, WebsiteUrls.GaldeRa.getProjectionUrl());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.personal_strategy_projection_current_status_info_icon) {
            LinkUtils.showInfoDialog(mContext, ResourceStrings.getString(R.string.personal_strategy_projection_more_info), null);
        } else if (id == R.id.personal_strategy_projection_footer_text) {
            AppNavigationManager.getInstance().broadcastPendingNavigation(getActivity(), NavigationIntents.getAdvisorIntent(AdvisorInfo.serviceAdvisorKey()));
        } else if (id == R.id.personal_strategy_projection_projection_info_icon) {
            LinkUtils.showInfoDialog(mContext, ResourceStrings.getString(R.string.personal_strategy_projection_learn_more), null);
        } else if (id == R.id.personal_strategy_projection_recurring_transfers_button) {
            // Opens the transfer flow in its list mode with no amount, frequency or instruction.
            TransferNavigator.navigate(this, true, 0.0, "", null, "STRATEGY_PAGE");
        } else if (id == R.id.personal_strategy_projection_revert_button) {
            //Reset everything
            GaldeRaManager.getInstance().refreshStrategyProjection();
            updateUI();
        } else if (id == R.id.personal_strategy_projection_update_button) {
            // The shown frequency label is matched, ignoring case, against the localized weekly,
            // monthly and yearly labels; any other text falls back to "MONTHLY".
            String frequencySelected = fFrequency.getText().toString();
            String frequency;
            if (frequencySelected.equalsIgnoreCase(ResourceStrings.getLocalizedString(R.string.form_value_frequency_weekly))) {
                frequency = "WEEKLY";
            } else if (frequencySelected.equalsIgnoreCase(ResourceStrings.getLocalizedString(R.string.form_value_frequency_monthly))) {
                frequency = "MONTHLY";
            } else if (frequencySelected.equalsIgnoreCase(ResourceStrings.getLocalizedString(R.string.form_value_frequency_yearly))) {
                frequency = "YEARLY";
            } else {
                frequency = "MONTHLY";
            }
            // With known recurring transfers, the scan decides whether the amount can be applied
            // to an existing transfer, must start a new one, or has to send the user to the
            // transfer list.
            if (recurringTransfers != null && !recurringTransfers.isEmpty()) {
                    boolean isBlocked = false;
                    TransferInstruction onUsAccountInstruction = null;
                    for (TransferInstruction instruction : recurringTransfers) {
                        Account sourceAccount = AccountManager.getInstance().getAccountWithUserAccountId(instruction.sourceAccountId);
                        // A recurring transfer out of an open on-us account blocks the update at
                        // once.
                        if (sourceAccount != null && sourceAccount.isOnUs && !sourceAccount.isClosed()) {
                            //Recurring transfer out of an open On-Us account
                            isBlocked = true;
                            break;
                        }
                        Account targetAccount = AccountManager.getInstance().getAccountWithUserAccountId(instruction.targetAccountId);
                        // The first open on-us target is kept as the instruction to edit; a second
                        // one blocks, since it is unclear which transfer the amount belongs to.
                        if (targetAccount != null && targetAccount.isOnUs && !targetAccount.isClosed()) {
                            if (onUsAccountInstruction == null) {
                                onUsAccountInstruction = instruction;
                                continue;
                            }
                            //Have multiple On-Us recurring Transfers
                            isBlocked = true;
                            break;
                        }
                    }
                    if (isBlocked) {
                        // Blocked cases open the recurring transfer list, the same destination as
                        // the recurring-transfers button.
                        TransferNavigator.navigate(this, true, 0.0, "", null, "STRATEGY_PAGE");
                    } else {
                        if (onUsAccountInstruction != null) {
                            // The cached instruction is changed in place, so its new amount and
                            // frequency also stay in recurringTransfers for later taps.
                            onUsAccountInstruction.transferAmount = mCurrentAmount;
                            onUsAccountInstruction.frequency = frequency;
                            TransferNavigator.navigate(this, true, 0.0, "", onUsAccountInstruction, "STRATEGY_PAGE");
                        } else {
                            // No on-us transfer to edit, so a new transfer is started with the
                            // previewed amount and frequency.
                            TransferNavigator.navigate(this, false, mCurrentAmount, frequency, null, "STRATEGY_PAGE");
                        }
                    }
            } else {
                TransferNavigator.navigate(this, false, mCurrentAmount, frequency, null, "STRATEGY_PAGE");
            }
        } else if (id == R.id.personal_strategy_projection_view_all) {
            // Builds a scrollable popup listing every periodic funding instruction, split into a
            // contributions section and a withdrawals section.
            ScrollView scrollView = new ScrollView(mContext);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout layout = new LinearLayout(mContext);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            boolean hasSingleContribution = false;
            boolean hasSingleWithdrawal = false;
            String contributionKeyWord = String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_current_status_current_format),
                    ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_contribution_plural));
            String withdrawalKeyword = String.format(Locale.US, ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_current_status_current_format),
                    ResourceStrings.getLocalizedString(R.string.personal_strategy_projection_withdrawal_plural));
            LinearLayout contribution = createAccountDetailLayout(contributionKeyWord);
            LinearLayout withdrawal = createAccountDetailLayout(withdrawalKeyword);
            List<FundingInstruction> fundingInstructionList = GaldeRaManager.getInstance().getPeriodicFundingInstructions();
            for (FundingInstruction fundingInstruction : fundingInstructionList) {
                // A zero amount is listed under contributions, matching updateUI, which treats
                // zero as a contribution.
                if (fundingInstruction.getAmount() >= 0) {
                    hasSingleContribution = true;
                    addAccountDetail(contribution, fundingInstruction);
                } else {
                    hasSingleWithdrawal = true;
                    addAccountDetail(withdrawal, fundingInstruction);
                }
            }
            // A section is added only when it received at least one instruction, so an empty title
            // box is never shown.
            if (hasSingleContribution) {
                layout.addView(contribution);
            }
            if (hasSingleWithdrawal) {
                layout.addView(withdrawal);
            }
            scrollView.addView(layout);
            LinkUtils.showPopup(mContext, null, scrollView, null);
        }
    }

    /**
     * Fetches transfer instructions for the update button's checks and shows the spinner until the
     * call finishes with either a result or an error.
     */
    public final void getTransferInstructions() {
        loadingView.animate(true);
        TransferManager.getInstance().getTransferInstructions(new TransferManager.OnGetTransferInstructions() {
            @Override
            public void onGetTransferInstructionsSuccess(@Nullable List<TransferInstruction> transfers) {
                // A null or empty result keeps the previous list, which at start is null.
                if (transfers != null && !transfers.isEmpty()) {
                    recurringTransfers = transfers;
                }
                loadingView.animate(false);
            }

            @Override
            public void onGetTransferInstructionsError(String errorCode, List<PCError> errors) {
                // On error recurringTransfers is left unchanged, so the update button takes its
                // no-transfers path and starts a new transfer.
                loadingView.animate(false);
            }
        });
    }

    /**
     * Set on the manager in onResume and cleared in onPause; each chart data change redraws the
     * whole screen through updateUI.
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
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenMyStrategyProjection;
    }

}
