/*
 * Base for account header views. It provides two hidden info buttons that each open an OK dialog
 * with its own help text, and a status area that overlays a dot indicator and an indeterminate
 * spinner in one FrameLayout. Subclasses implement setAccount and must call createStatusView
 * before setAccountStatus or getIndicatorView, because the status views are null until then. The
 * status size is computed lazily and shared by both overlays.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.widget.AnimatedDotIndicatorView;

import app.core.DeviceUtils;

import app.resources.ResourceIds;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public abstract class AccountStatusHeaderView extends RelativeLayout {

    protected FrameLayout statusView;
    protected AnimatedDotIndicatorView indicatorView;
    protected ProgressBar progressView;
    /**
     * MIN_VALUE means "not yet computed". A subclass can store a size here before createStatusView
     * to override the default.
     */
    protected int statusHeight = Integer.MIN_VALUE;
    protected int statusWidth = Integer.MIN_VALUE;
    protected ImageButton topInfoBtn;
    protected ImageButton middleInfoBtn;

    public AccountStatusHeaderView(Context context) {
        super(context);

        setId(ViewHelper.generateId());

        ViewHelper.setDefaultBackground(this);

        createInfoButtons(context);
    }

    /**
     * The buttons start GONE and are not added to this layout here. Their LinearLayout parameters
     * mean a subclass is expected to place them inside a LinearLayout.
     */
    public void createInfoButtons(Context context){
        int padding = Dimens.Companion.getBaseUnit(context);

        this.topInfoBtn = ButtonUtils.createDefaultIconButton(context);
        this.topInfoBtn.setId(ViewHelper.generateId());
        this.topInfoBtn.setVisibility(View.GONE);
        this.topInfoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showOkDialogRes(getContext(), TextFormatter.resolveStringRes(ResourceIds.program_balance_pcb_info), null);
            }
        });

        this.middleInfoBtn = ButtonUtils.createDefaultIconButton(context);
        this.middleInfoBtn.setId(ViewHelper.generateId());
        this.middleInfoBtn.setVisibility(View.GONE);
        this.middleInfoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show another info message
                DialogHelper.showOkDialogRes(getContext(), TextFormatter.resolveStringRes(ResourceIds.account_tooltip_pcb_info), null);
            }
        });
        // Both buttons are square at the non-large icon size.
        int iconSize = ButtonUtils.getIconSize(false);

        {
            LinearLayout.LayoutParams infoBtnLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            boolean isTablet = DeviceUtils.isTablet(context);
            // Phones get a base-unit right margin after the top button; tablets get none.
            infoBtnLayoutParams.setMargins(0, 0, isTablet ? 0 : padding, 0);
            topInfoBtn.setLayoutParams(infoBtnLayoutParams);

            LinearLayout.LayoutParams middleInfoBtnLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            middleInfoBtn.setLayoutParams(middleInfoBtnLayoutParams);
        }

    }

    /**
     * Both overlays share the same width, height and centered gravity, so whichever one is visible
     * sits in the same spot.
     */
    public void createStatusView(Context context) {

        statusView = new FrameLayout(context);
        statusView.setId(ViewHelper.generateId());
        int width = getStatusWidth();
        int height = getStatusHeight();

        FrameLayout.LayoutParams indicatorLayoutParams = new FrameLayout.LayoutParams(width, height);
        indicatorLayoutParams.gravity = Gravity.CENTER;

        indicatorView = new AnimatedDotIndicatorView(context);
        indicatorView.setVisibility(GONE);
        indicatorView.setBackgroundColor(Color.TRANSPARENT);
        indicatorView.setId(ViewHelper.generateId());
        indicatorView.setFocusable(false);

        statusView.addView(indicatorView, indicatorLayoutParams);

        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        progressView.setId(ViewHelper.generateId());

        FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(width, height);
        progressLayoutParams.gravity = Gravity.CENTER;
        statusView.addView(progressView, progressLayoutParams);

        // INVISIBLE rather than GONE keeps the status area's space reserved, so the header layout
        // does not shift when the status later appears.
        statusView.setVisibility(INVISIBLE);
    }


    abstract public void setAccount(Account acc, DateRangeType dateRangeType);


    /**
     * Whichever getter runs first fills both dimensions with the indicator's default size, so a
     * square status area results unless a subclass set a value earlier.
     */
    public int getStatusHeight() {
        if (statusHeight == Integer.MIN_VALUE) {
            statusHeight = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
            statusWidth = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
        }
        return statusHeight;
    }

    public int getStatusWidth() {
        if (statusWidth == Integer.MIN_VALUE) {
            statusWidth = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
            statusHeight = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
        }
        return statusWidth;
    }


    /**
     * Hides the whole status area when displayStatus is false or the account has no icon resource
     * (-1). Otherwise the aggregation spinner takes priority over the dot. If neither applies, the
     * children keep their previous visibility while the container becomes visible.
     */
    public void setAccountStatus(Account account, boolean displayStatus) {
        int iconResID = account.getIconResouce();
        if (!displayStatus || (iconResID == -1)) {
            statusView.setVisibility(INVISIBLE);
            indicatorView.setVisibility(GONE);
            progressView.setVisibility(GONE);
            return;
        }

        if (account.displayAggregationAnimation()) {
            indicatorView.setVisibility(GONE);
            progressView.setVisibility(VISIBLE);
        } else if (account.displayIndicatorDot()) {
            // The dot's color comes from the account's icon color and is updated before the dot is
            // shown.
            indicatorView.updateColor(account.getIconColor());
            indicatorView.setVisibility(VISIBLE);
            progressView.setVisibility(GONE);
        }

        statusView.setVisibility(VISIBLE);
    }

    public AnimatedDotIndicatorView getIndicatorView(){
        return indicatorView;
    }
}
