/*
 * Renders one UserMessage as a content view. The two-argument constructor stores the message and
 * calls the initializeUserMessage hook. It then sets the title, explanation, resource and summary,
 * lays each out in that order, and adds action buttons. Title and summary views are built as
 * WebViews, so the overridden setters load them as HTML. The resource area shows one resource,
 * picked in this order: a chart, a video, a GIF, an SVG, then the message's image URL. Button taps
 * go to an optional delegate, and a chart shows a loader until the chart reports it has loaded.
 */
package com.bridezo.pcapandroid.pcnotification.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.ui.chart.InvestableCashChart;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentView;
import com.bridezo.pcapandroid.core.ui.messages.ActionButton;
import com.bridezo.pcapandroid.core.ui.webview.WebView;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageJsonContent;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageResource;

import java.util.List;

import app.core.ViewUtils2;

import app.helpers.BrandingHelper;
import app.helpers.ButtonUtils;
import app.helpers.DeepLinkRouter;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;

import app.resources7.IdRes2;

import notification.util.NotificationViewFactory;

import app.referral.InvestableCashChartListener;

public class UserMessageView extends PCContentView implements InvestableCashChartListener {
    protected UserMessage userMessage;
    /**
     * While this is null, action button taps do nothing.
     */
    protected UserMessageViewDelegate delegate = null;

    public UserMessageView(Context context) {
        super(context);
    }

    @Override
    public void createSummaryView() {
        createSummaryWebView();
    }

    @Override
    public void createTitleView() {
        createTitleWebView();
    }

    /**
     * An empty hook. It runs after userMessage is assigned and before any setter, so an override
     * can prepare state that the setters use.
     */
    public void initializeUserMessage() {

    }

    public interface UserMessageViewDelegate {
        public void onUserMessageViewActionClick(String name, ActionButton button);
    }

    /**
     * All content is set before any layout call, and the buttons come last.
     */
    public UserMessageView(Context context, UserMessage message) {
        super(context);
        userMessage = message;
        initializeUserMessage();
        setTitle(userMessage.getTitle());
        setExplanation(userMessage.explanation);
        setResourceContent(userMessage.resources);
        setSummary(userMessage.getStringSummary());

        layoutTitleView();
        layoutExplanationView();
        layoutResourceContentView();
        layoutSummaryView();
        addActionButtons();
    }

    /**
     * A button is added only when its URI maps to a known navigation screen, or for any action of
     * a native share-referral message. The index passed is the action's position in the list, so
     * skipped actions leave gaps. For example, with actions [unroutable, routable] only the second
     * is added, at index 1 with default style, because the positive style goes only to index 0.
     */
    public void addActionButtons() {
        if (userMessage.action != null) {
            for (int i = 0; i < userMessage.action.size(); i++) {
                NavigationAction action = userMessage.action.get(i);
                Uri uri = userMessage.getActionUri(action);
                if (DeepLinkRouter.getNavigationCodeForUri(uri) != NavigationCode.AppNavigationScreenNone || userMessage.isShareReferralNative()) {
                    // The delegate is read when the button is clicked, not when it is created, so
                    // setDelegate called after construction still receives taps.
                    final String title = action.label;
                    addAction(title,
                            uri,
                            i,
                            (i == 0) ? ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE : ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (delegate != null) {
                                        delegate.onUserMessageViewActionClick(title, (ActionButton)view);
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * An optional "max-width" style value is parsed as an integer in dp and converted to pixels,
     * and it stays 0 when absent. A non-numeric value makes Integer.valueOf throw
     * NumberFormatException. The HTML loaded into the WebView is built from the resource URL and
     * that width.
     */
    public void createResourceWebView(UserMessageResource resource) {
        WebView webView = new WebView(getContext(), HttpUtils.getDefaultUserAgent());
        webView.setupResourceWebView();
        int maxWidth = 0;
        if (resource.jsonContent != null && resource.jsonContent.style != null) {
            if (resource.jsonContent.style.containsKey("max-width")) {
                maxWidth = Integer.valueOf(resource.jsonContent.style.get("max-width"));
            }
        }
        webView.loadData(TextFormatter.buildImageHtml(resource.url, ViewUtils2.dpToPxInt(getContext(), maxWidth)),
                "text/html", "UTF-8");
        setResource(webView);
    }

    public void createTitleWebView() {
        titleView = createTextWebView();
        titleView.setId(IdRes2.message_view_title_view);
        // The title has horizontal screen margins on both sides, a top padding from startContentY
        // and a bottom padding equal to the vertical padding.
        titleView.setPadding(getHorizontalScreenMargin(), startContentY(), getHorizontalScreenMargin(), getVerticalPadding());
    }

    /**
     * A null list leaves the resource area empty. One pass records, for each kind, the last
     * matching resource. IMAGE resources count only as GIF or SVG by URL extension and are never
     * treated as video. Charts are collected only while resourceView is still null.
     */
    public void setResourceContent(List<UserMessageResource> resources) {
        if (resources == null) return;
        UserMessageResource gif = null;
        UserMessageResource video = null;
        UserMessageResource chart = null;
        UserMessageResource svg = null;
        for (UserMessageResource resource : resources) {
            if (!TextUtils.isEmpty(resource.type) && resource.type.equals("IMAGE")) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(resource.url);
                if (extension.equalsIgnoreCase("gif")) {
                    gif = resource;
                } else if (extension.equalsIgnoreCase("svg")) {
                    svg = resource;
                }
            } else if (resource.isVideoResource()) {
                video = resource;
            } else if (resourceView == null && (resource.isChartTypeInvestableCash() || resource.isChartTypeEmergencyFund())) {
                // Add only one chart resource
                chart = resource;
            }
        }
        String image = userMessage.getImageUrl();
        // Only one branch runs, so a chart outranks a video, a video outranks a GIF, a GIF
        // outranks an SVG, and the message's image URL is used only when none of the others exist.
        if (chart != null) {
            InvestableCashChart emergencyFund;
            if (chart.isChartTypeInvestableCash()) {
                emergencyFund = new InvestableCashChart(getContext());
            } else {
                emergencyFund = NotificationViewFactory.createEmergencyFundChart(getContext());
            }
            // If the factory gives no chart, this returns with no resource set and no loader
            // shown.
            if (emergencyFund == null) {
                return;
            }
            emergencyFund.setInvestableCashChartDelegate(this);
            UserMessageJsonContent jsonContent = chart.jsonContent;
            if (jsonContent != null) {
                if (!TextUtils.isEmpty(jsonContent.chartTitle)) {
                    emergencyFund.setTitle(chart.jsonContent.chartTitle);
                }
            }
            // The chart gets full width and a fixed height of 450 dp converted to pixels.
            setResource(emergencyFund, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    ViewUtils2.dpToPxInt(getContext(), 450)));
            // ChartHeaderView pads left, so move resource view container over
            int marginLeft = getHorizontalScreenMargin() - emergencyFund.getChartHeaderView().getTopLeftTextView().getPaddingLeft();
            resourceContentLayout.setPadding(marginLeft, getVerticalPadding(), marginLeft, 0);
            // The delegate was set to this view before queryData, so onInvestableCashChartLoaded
            // can hide this loader when the data arrives.
            displayLoader(true);
            emergencyFund.queryData();
        } else if (video != null) {
            createResourceVideoView(video.url);
        } else if (gif != null) {
            createResourceWebView(gif);
        } else if (svg != null) {
            createResourceWebView(svg);
        } else if (!TextUtils.isEmpty(image)) {
            setResource(image);
        }

    }

    @Override
    public void setSummary(CharSequence text) {
        // When the summary view is a WebView, empty text skips loading and hides the view with
        // GONE. Non-empty text must be a String, because of the cast.
        if (summaryView instanceof WebView) {
            if (!TextUtils.isEmpty(text)) {
                ((WebView) summaryView).loadData(TextFormatter.buildHtmlWithSize((String) text, 0), null, null);
            }
            summaryView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        } else {
            super.setSummary(text);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        if (titleView instanceof WebView) {
            if (!TextUtils.isEmpty(text)) {

                String html;
                // The default brand gets the title in bold at the large font size. Other brands
                // get it at size 16 without added bold. "" + text turns the CharSequence into a
                // String.
                if (BrandingHelper.isDefaultBrand()) {
                    html = TextFormatter.buildHtml("<b>" + text + "</b>", TextStyles.largeFontSize, true, 0);
                } else {
                    html = TextFormatter.buildHtml("" + text, 16, true, 0);
                }

                ((WebView) titleView).loadData(html, "text/html", "utf-8");
            }
            // Empty text hides the title view with GONE instead of loading blank HTML.
            titleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        } else {
            super.setTitle(text);
        }
    }

    @Override
    public void onInvestableCashChartLoaded() {
        // This hides the loader that setResourceContent showed before querying the chart's data.
        displayLoader(false);
    }

    public void setDelegate(UserMessageViewDelegate aDelegate) {
        // The delegate can be replaced or set to null at any time, and taps are then ignored.
        delegate = aDelegate;
    }
}
