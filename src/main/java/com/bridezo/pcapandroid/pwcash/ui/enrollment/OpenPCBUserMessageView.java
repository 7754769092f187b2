/*
 * Builds the open-account splash screen as a UserMessageView subclass. It stacks these parts with
 * RelativeLayout rules inside scrollingContentLayout: a title image over the title text, one
 * positive action button, a hidden wait-list confirmation row, a row with an FAQ button and an
 * optional disclaimer button, and a marketing view. The overridden hooks create and place the
 * title, the action button and the resource chart. The constructor adds the remaining rows below
 * actionsLayout and then relabels the buttons. Later, setMarketingNumbers and signupWaitList each
 * update this view and the marketing view together.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCBMarketingNumbers;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentView;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.messages.ActionButton;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageResource;
import com.bridezo.pcapandroid.pcnotification.ui.UserMessageView;

import java.util.List;

import app.core.DrawableHelper;
import app.core.UriUtils;

import app.pcb.forms.PcbCashManager;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.DeepLinkRouter;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

import app.resource.drawable.DrawableIds;
import app.resource.drawable.StringResources;

public class OpenPCBUserMessageView extends UserMessageView {
    /**
     * Assigned in addActionButtons and read by updateButtonTextIfNecessary, so that method needs
     * addActionButtons to have run first.
     */
    private ActionButton actionButton;
    private ImageView titleImageView;
    private PCBMarketingView marketingView;
    private LinearLayout waitListLayout;
    private boolean isDefaultSplashPage;
    private View.OnClickListener mOnActionButtonClickListener;

    public OpenPCBUserMessageView(Context context, UserMessage message, View.OnClickListener onActionButtonClickListener, View.OnClickListener onSupportButtonClickListener, View.OnClickListener btnDisclaimerClickListener){
        super(context, message);

        // Taken from the argument rather than from userMessage, because initializeUserMessage
        // replaces a null userMessage with a default message; after that, the field alone no
        // longer shows that this is the default splash.
        isDefaultSplashPage = (message == null);

        mOnActionButtonClickListener = onActionButtonClickListener;

        //wait list view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wait-list row is anchored directly under the action buttons, so when signupWaitList
        // hides actionsLayout and shows this row, it appears where the buttons were.
        layoutParams.addRule(RelativeLayout.BELOW, actionsLayout.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = getVerticalPadding();
        layoutParams.bottomMargin = getVerticalPadding();

        waitListLayout = createWaitListLayout(context);
        // Hidden until signupWaitList runs; while it is GONE, RelativeLayout resolves the support
        // row's BELOW rule through this view's own anchor, so the support row sits under the
        // action buttons.
        waitListLayout.setVisibility(View.GONE);
        scrollingContentLayout.addView(waitListLayout, layoutParams);

        //support buttons
        LinearLayout supportButtons = new LinearLayout(context);
        // Needs an id because the marketing view is anchored BELOW it.
        supportButtons.setId(ViewHelper.generateId());
        supportButtons.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, waitListLayout.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // alignWithParent lets RelativeLayout fall back to the parent when the BELOW anchor cannot
        // be found.
        layoutParams.alignWithParent = true;
        layoutParams.bottomMargin = getVerticalPadding();
        supportButtons.setLayoutParams(layoutParams);
        scrollingContentLayout.addView(supportButtons);

        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on each button splits the row's spare width evenly; when no disclaimer listener
        // is given, the FAQ button gets all of it. Both buttons share this one params object.
        buttonLayoutParam.weight = 1f;

        Button btnSupport = ButtonUtils.createDefaultButton(context);
        btnSupport.setText(TextFormatter.resolveStringRes(StringResources.btn_faq));
        btnSupport.setOnClickListener(onSupportButtonClickListener);
        supportButtons.addView(btnSupport, buttonLayoutParam);

        if (btnDisclaimerClickListener != null) {
            Button btnDisclaimer = ButtonUtils.createDefaultButton(context);
            btnDisclaimer.setText(TextFormatter.resolveStringRes(StringResources.disclaimer));
            btnDisclaimer.setOnClickListener(btnDisclaimerClickListener);
            supportButtons.addView(btnDisclaimer, buttonLayoutParam);
        }

        //marketing view
        marketingView = new PCBMarketingView(context, isDefaultSplashPage, userMessage, mOnActionButtonClickListener, onSupportButtonClickListener);
        // The marketing view built just above gets the wait-list flag and the userMessage field
        // rather than the raw argument, and it goes last, under the support row.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, supportButtons.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.alignWithParent = true;
        scrollingContentLayout.addView(marketingView, layoutParams);

        // Must come last because it dereferences actionButton and marketingView.
        updateButtonTextIfNecessary(context);
    }

    @Override
    public void createTitleView() {
        Context context = getContext();
        // Created here, before super.createTitleView, so addTitleView finds titleImageView set;
        // the generated id is what titleView is anchored below.
        titleImageView = new ImageView(context);
        titleImageView.setId(ViewHelper.generateId());
        titleImageView.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.ic_pcb_splash_title)));
        super.createTitleView();
    }

    @Override
    public void addTitleView() {
        //title image view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The image takes the top of scrollingContentLayout, offset by startContentY(), and
        // titleView is placed BELOW it by id.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.alignWithParent = true;
        layoutParams.topMargin = startContentY();
        layoutParams.bottomMargin = getVerticalPadding();
        scrollingContentLayout.addView(titleImageView, layoutParams);

        //title view
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, titleImageView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scrollingContentLayout.addView(titleView, layoutParams);

    }

    @Override
    public void addActionButtons() {
        // The wrapper reads mOnActionButtonClickListener at tap time, not when the button is
        // built, so a listener stored after this method runs still takes effect, and a null one
        // turns the tap into a no-op.
        actionButton = createActionButton(getContext(), userMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionButtonClickListener != null) {
                    mOnActionButtonClickListener.onClick(v);
                }
            }
        });

        actionsLayout.addView(actionButton);
    }

    @Override
    public void initializeUserMessage() {
        // Only a missing message is replaced; a supplied one is used untouched. The default
        // message gets the localized splash summary wrapped in center tags.
        if (userMessage == null) {
            Context context = getContext();
            userMessage = UserMessage.getPCBOpenAccountNetWorth();
            userMessage.summary = "<center>" + TextFormatter.getString(StringResources.pcb_splash_content_summary) + "</center>";
        }
    }

    /**
     * Builds the positive open-account button from the message's actions, falling back to a fixed
     * open-bank-account link with the default title.
     */
    public static ActionButton createActionButton(Context context, UserMessage userMessage, View.OnClickListener buttonOnClickListener) {
        String buttonTitle = TextFormatter.getString(StringResources.pcb_splash_button_title);
        ActionButton result = null;

        //use the message's open-account action, if it has one
        if (userMessage != null && userMessage.action != null) {
            // The loop does not stop at a match, so the last action routing to the PCB
            // open-account screen wins with its label and index; for actions [other, openA, openB]
            // the button uses openB's label and index 2, and the one built for openA is dropped.
            for (int i = 0; i < userMessage.action.size(); i++) {
                NavigationAction action = userMessage.action.get(i);
                Uri uri = userMessage.getActionUri(action);
                NavigationCode navigationCode = DeepLinkRouter.getNavigationCodeForUri(uri);
                if (navigationCode == NavigationCode.AppNavigationScreenPCBOpenAccount) {
                    buttonTitle = action.label;
                    result = PCContentView.createActionButton(context, buttonTitle, uri, i, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, buttonOnClickListener);
                }
            }
        }

        // Covers a missing message, a missing action list, or no open-account action: default
        // title, the open-bank-account URI and index 0.
        if (result == null) {
            result = PCContentView.createActionButton(context, buttonTitle, UriUtils.parseUri("open-bank-account"), 0, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, buttonOnClickListener);
        }

        // Rebuilds the params as LinearLayout params that keep the width and height and add side
        // margins of one spacing unit.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(result.getLayoutParams());
        int margin = Dimens.INSTANCE.getSpacing(context);
        layoutParams.setMargins(margin, 0, margin, 0);
        result.setLayoutParams(layoutParams);
        return result;
    }

    @Override
    public void setResourceContent(List<UserMessageResource> resources) {
        // A null list means the default splash, which shows the splash resource view; that is the
        // only resource view setMarketingNumbers later fills.
        if (resources == null) {
            resourceContentLayout.setVisibility(View.VISIBLE);
            resourceView = new PCBSplashResourceView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            resourceContentLayout.addView(resourceView, layoutParams);
        } else {
            // Only the first resource of either chart type is built, from its jsonContent, and the
            // method then returns; later resources are ignored.
            for (UserMessageResource resource : resources) {
                if (resource.isChartTypeTargetedBank()) {
                    resourceView = new PCBComparisonBarChart(getContext());

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    ((PCBComparisonBarChart)resourceView).updateData(resource.jsonContent);
                    resourceContentLayout.addView(resourceView, layoutParams);
                    return;
                } else if (resource.isChartTypeInvestableCashPieChart()) {
                    resourceView = new PCBInvestableCashPieChart(getContext());

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    ((PCBInvestableCashPieChart)resourceView).updateData(resource.jsonContent);
                    resourceContentLayout.addView(resourceView, layoutParams);
                    return;
                }
            }

            // Reached only when no resource is a targeted-bank or investable-cash chart; the
            // superclass then handles the whole list.
            super.setResourceContent(resources);
        }
    }

    public void setMarketingNumbers(PCBMarketingNumbers marketingNumbers) {
        // Null numbers leave both views as they were.
        if (marketingNumbers == null) {
            return;
        }

        // Only the splash resource view from the null-list case takes the numbers; charts and
        // views built by the superclass are skipped.
        if (resourceView != null && resourceView instanceof PCBSplashResourceView) {
            ((PCBSplashResourceView) resourceView).setMarketingNumbers(marketingNumbers);
        }

        marketingView.setMarketingNumbers(marketingNumbers);
    }

    /**
     * Builds the row shown after wait-list signup: a checkmark in a blue circle, then the
     * confirmation text. One params object with a right margin of one spacing unit serves both
     * children.
     */
    public static LinearLayout createWaitListLayout(Context context) {
        LinearLayout waitListLayout = new LinearLayout(context);
        waitListLayout.setId(ViewHelper.generateId());
        waitListLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = Dimens.INSTANCE.getSpacing(context);

        ImageView checkImageView = new ImageView(context);
        // An oval ShapeDrawable tinted primary blue is the background, so the checkmark icon
        // appears inside a blue circle.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        DrawableHelper.applyTint(shapeDrawable, ThemeColors.getPrimaryBlueTint());
        checkImageView.setBackground(shapeDrawable);
        checkImageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_checkmark));
        waitListLayout.addView(checkImageView, layoutParams);

        DefaultTextView messageTextView = new DefaultTextView(context);
        messageTextView.setText(TextFormatter.resolveStringRes(StringResources.pcb_waitlist_confirmation));
        messageTextView.setSmallTextSize();
        waitListLayout.addView(messageTextView, layoutParams);

        return waitListLayout;
    }

    public void signupWaitList() {
        // Swaps the action buttons for the confirmation row, and switches the marketing view too
        // so both parts of the screen agree.
        actionsLayout.setVisibility(View.GONE);
        waitListLayout.setVisibility(View.VISIBLE);
        marketingView.signupWaitList();
    }

    public void updateButtonTextIfNecessary(Context context) {
        // The wait-list label takes priority. Otherwise, if an on-us bank is already opened, only
        // the default splash switches to the alternative title, and a supplied message keeps the
        // label chosen in createActionButton. Each branch gives both buttons the same text.
        if (PcbCashManager.getInstance().isWaitlistEnabled()) {
            actionButton.setText(TextFormatter.resolveStringRes(StringResources.pcb_waitlist_button_text));
            marketingView.getActionButton().setText(TextFormatter.resolveStringRes(StringResources.pcb_waitlist_button_text));
        } else if (AccountManager.getInstance().hasOnUsBankOpened) {
            if (isDefaultSplashPage) {
                actionButton.setText(TextFormatter.resolveStringRes(StringResources.pcb_splash_alternative_button_title));
                marketingView.getActionButton().setText(TextFormatter.resolveStringRes(StringResources.pcb_splash_alternative_button_title));
            }
        }
    }
}
