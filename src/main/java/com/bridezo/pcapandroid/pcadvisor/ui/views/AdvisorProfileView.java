/*
 * Renders an advisor profile card with photo, name, schedule-a-call link, hours, phone, email link
 * and bio. Each value comes from either the sales or the service fields of the AdvisorInfo held by
 * AdvisorManager, chosen by isSalesAdv. The constructor reads the model and any matching
 * appointment, then starts an async image download that replaces a placeholder logo. It then
 * builds the text views, places them in either the wide or the collapsible arrangement, and
 * finally hides sales contacts for investment-service clients. In the collapsible arrangement,
 * More and Less taps switch states through collapseAdvisorView. Phone and email taps navigate by
 * deep link unless demo mode blocks them, and detaching cancels a pending download.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.analytics2.AnalyticsTracker;
import app.core.ViewUtils2;
import app.helpers.DeepLinkRouter;
import app.helpers.DemoMode;
import app.helpers.ImageLoader;
import app.helpers.BitmapCache;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.resources.DimenResources;
import app.resources.DrawableRes2;
import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;

public class AdvisorProfileView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept so that onDetachedFromWindow can reset the BitmapCache download flag under the same URL
     * it requested.
     */
    protected String imageUrl;
    /**
     * This is the in-flight photo download. It is cancelled if still running and then set to null
     * when the view detaches.
     */
    protected WebServiceTask downloadTask;
    private AdvisorProfileImageView advisorImageView;
    private DefaultTextView nameTextView;
    private DefaultTextView hoursTextView;
    private DefaultTextView phoneNumberTextView;
    private DefaultTextView emailTextView;
    private DefaultTextView bioTextView;
    private DefaultTextView lessTextView;
    private DefaultTextView moreTextView;

    private DefaultTextView scheduleACallTextView;
    private LinearLayout bioLayout;

    private AdvisorInfo advisorInfo;
    private Appointment appointment;
    /**
     * This id goes into the call deep link: advisorInfo.id for a sales advisor, serviceId
     * otherwise.
     */
    private String phoneAdvisorId;
    /**
     * This boxed Boolean is assigned in the constructor before any use, and every condition
     * auto-unboxes it.
     */
    private Boolean isSalesAdvisor;

    /**
     * Defaults to a sales advisor in the collapsible arrangement, built expanded, with a null
     * listener. With that null listener, tapping the schedule-a-call link does nothing.
     */
    public AdvisorProfileView(Context context){
        this(context, true, false, false, null);
    }

    public AdvisorProfileView(Context context, final boolean isSalesAdv, boolean collapseView, boolean enableWideLayout, final View.OnClickListener listener) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ThemeColors.getSubtleTint());

        // Get Advisor model
        advisorInfo = AdvisorManager.getInstance().getAdvisorInfo();
        isSalesAdvisor = isSalesAdv;
        // advisorInfo is dereferenced with no null check, so AdvisorManager must already hold
        // advisor info. The appointment lookup, image URL and phone id all follow the same rule:
        // id for sales, serviceId for service.
        appointment = AppointmentManager.getInstance().getAppointmentsByAdvisorId(isSalesAdvisor ? advisorInfo.id : advisorInfo.serviceId);
        phoneAdvisorId = isSalesAdvisor ? advisorInfo.id : advisorInfo.serviceId;
        advisorImageView = new AdvisorProfileImageView(context);
        advisorImageView.setBackgroundColor(ThemeColors.getPlainSurface());
        // The placeholder logo fills the image slot while the download runs; the listener below
        // swaps in the downloaded bitmap.
        setAdvisorImage(app.helpers.ResourceIds.identity(DrawableRes2.ic_logo));
        imageUrl = AdvisorInfo.getAdvisorImageUrl(context, isSalesAdv ? advisorInfo.id : advisorInfo.serviceId, AdvisorInfo.IMAGE_SIZE.DEFAULT);
        downloadTask = ImageLoader.loadImage(imageUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void OnImageDownloadFinish(Bitmap b) {
                // A null bitmap leaves the placeholder logo in place.
                if (b != null) {
                    setAdvisorImage(b);
                }
            }
        });

        nameTextView = new DefaultTextView(context, true);
        nameTextView.setHeaderTitleSize();
        nameTextView.setGravity(Gravity.LEFT);
        nameTextView.setPadding(0, 0, 0, 0);
        nameTextView.setText(advisorInfo.getAdvisorName(isSalesAdv));

        scheduleACallTextView = new DefaultTextView(context, true);
        scheduleACallTextView.setBold(true);
        scheduleACallTextView.setGravity(Gravity.LEFT);
        scheduleACallTextView.setLinkColor();
        // When an appointment exists for this advisor, its own text replaces the generic
        // schedule-a-call string.
        if (appointment != null) {
            scheduleACallTextView.setText(appointment.getScheduleACallText());
        } else {
            scheduleACallTextView.setText(TextFormatter.getString(ResourceIds.schedule_a_call));
        }
        // Clicks on this link go to the caller's listener, not to onClick here, so onClick never
        // handles it.
        scheduleACallTextView.setOnClickListener(listener);

        hoursTextView = new DefaultTextView(context, true);
        hoursTextView.setGravity(Gravity.LEFT);
        hoursTextView.setSubtitleTextColor();
        hoursTextView.setText(isSalesAdv ? advisorInfo.hours : advisorInfo.serviceHours);

        phoneNumberTextView = new DefaultTextView(context, true);
        phoneNumberTextView.setGravity(Gravity.LEFT);
        phoneNumberTextView.setLinkColor();
        phoneNumberTextView.setText(isSalesAdv ? advisorInfo.phone : advisorInfo.servicePhone);
        // Phone, email, Less and More all use this view as their listener, and onClick tells them
        // apart by reference.
        phoneNumberTextView.setOnClickListener(this);

        emailTextView = new DefaultTextView(context, true);
        emailTextView.setGravity(Gravity.RIGHT);
        emailTextView.setLinkColor();
        // The email view shows a fixed resource label. onClick passes that label text as the email
        // argument to emailAdvisor.
        emailTextView.setText(TextFormatter.getString(ResourceIds.advisor_profile_email));
        emailTextView.setOnClickListener(this);

        bioTextView = new DefaultTextView(context, true);
        bioTextView.setTextSize(16);
        bioTextView.setGravity(Gravity.LEFT);
        bioTextView.setText(isSalesAdv ? advisorInfo.about : advisorInfo.serviceAbout);

        lessTextView = new DefaultTextView(context, true);
        lessTextView.setGravity(Gravity.LEFT);
        lessTextView.setLinkColor();
        lessTextView.setText("Less...");
        lessTextView.setOnClickListener(this);

        moreTextView = new DefaultTextView(context, true);
        moreTextView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        moreTextView.setLinkColor();
        moreTextView.setText(TextFormatter.getString(ResourceIds.advisor_profile_more));
        moreTextView.setOnClickListener(this);

        // Holds everything that collapsing hides. In the collapsible arrangement that is the
        // phone/email row, the bio and Less; in the wide arrangement it is the bio and the email
        // link.
        bioLayout = new LinearLayout(getContext());
        bioLayout.setOrientation(LinearLayout.VERTICAL);

        // Setup views
        if (enableWideLayout) {
            // The wide arrangement has no More or Less control and never calls
            // collapseAdvisorView, so only hideSalesAdviserContacts changes its visibility.
            setupWideLayout();
        } else {
            setupCollapsableLayout(collapseView);
        }

        // This runs after the layout setup, so its GONE settings override the visibilities that
        // the setup chose. For example, hours made visible by an expanded collapsible card end up
        // hidden again.
        hideSalesAdviserContacts();
    }

    /**
     *  Collapse or expand the advisor view. Hide all non essentials if collapse is true
     */
    private void collapseAdvisorView(boolean collapse){
        // When collapsed, More takes the place of hours in their shared FrameLayout slot, and the
        // whole bioLayout disappears, including phone, email, bio and Less.
        if(collapse) {
            bioLayout.setVisibility(GONE);
            moreTextView.setVisibility(VISIBLE);
            hoursTextView.setVisibility(GONE);
        } else {
            bioLayout.setVisibility(VISIBLE);
            moreTextView.setVisibility(GONE);
            // Hours return only if hideSalesAdviserContacts would not hide them, that is, unless
            // the user is an investment-service client with a sales advisor. Without this check,
            // expanding would undo that rule.
            if(!UserStage.isInvestmentServiceClient(getContext()) || !isSalesAdvisor){
                hoursTextView.setVisibility(VISIBLE);
            }
        }
    }

    /** Advisor Action Button Handling **/

    private void callAdvisor() {
        // An empty or null id skips navigation without any feedback.
        if (!TextUtils.isEmpty(phoneAdvisorId)) {
            AppNavigationManager.getInstance().broadcastPendingNavigation(getContext(), DeepLinkRouter.callUsPath(phoneAdvisorId));
        }
    }

    private void emailAdvisor(String email) {
        Context context = getContext();
        // The analytics key is the role's advisor name, while the navigation path uses advisoryKey
        // for the same role.
        String key = isSalesAdvisor ? advisorInfo.name : advisorInfo.serviceName;
        AnalyticsTracker.getInstance().trackEmailAdvisorClick(context, "Advisor Page", "Advisor", isSalesAdvisor, key, email);
        AppNavigationManager.getInstance().broadcastPendingNavigation(context, DeepLinkRouter.contactUsPath(advisorInfo.advisoryKey(isSalesAdvisor)));
    }

    /** Sales Advisor Handling **/

    /**
     * This method hides the contact info that is not applicable for an investment service client
     * whose advisor is a sales advisor
     */
    private void hideSalesAdviserContacts(){
        // Only this combination hides the four views. Nothing later shows them again except hours,
        // and collapseAdvisorView guards hours with the same test.
        if(UserStage.isInvestmentServiceClient(getContext()) && isSalesAdvisor){
            scheduleACallTextView.setVisibility(GONE);
            hoursTextView.setVisibility(GONE);
            emailTextView.setVisibility(GONE);
            phoneNumberTextView.setVisibility(GONE);
        }
    }

    /** Full view rendering methods for expanded and collapse views **/

    private void setupCollapsableLayout(Boolean toggle){
        // The margin is 20 dp; half of it separates the stacked items under the name.
        int margin = ViewUtils2.dpToPxInt(getContext(), 20);

        LinearLayout imageNameLinearLayout = new LinearLayout(getContext());
        imageNameLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        imageNameLinearLayout.setPadding(margin, margin, margin, margin);
        addView(imageNameLinearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int imageSize = ViewUtils2.getDimensionPixels(getContext(), DimenResources.advisor_image_size);
        imageNameLinearLayout.addView(advisorImageView, imageSize, imageSize);


        LinearLayout nameLinearLayout = new LinearLayout(getContext());
        nameLinearLayout.setOrientation(LinearLayout.VERTICAL);
        nameLinearLayout.addView(nameTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scheduleACallTextView.setPadding(0, margin/2, 0, 0);
        nameLinearLayout.addView(scheduleACallTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Hours and More share one FrameLayout slot, and collapseAdvisorView keeps at most one of
        // them visible at a time.
        FrameLayout frameLayout = new FrameLayout(getContext());
        hoursTextView.setPadding(0, margin/2, 0, 0);
        frameLayout.addView(hoursTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreTextView.setPadding(0, margin/2, 0, 0);
        frameLayout.addView(moreTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLinearLayout.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLinearLayout.setPadding(margin/2, 0, 0, 0);
        imageNameLinearLayout.addView(nameLinearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(bioLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout phoneEmailLinearLayout = new LinearLayout(getContext());
        phoneEmailLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        phoneEmailLinearLayout.setPadding(margin, 0, margin, margin);
        phoneEmailLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        bioLayout.addView(phoneEmailLinearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One shared params object with weight 1 is used for phone, email and Less, so phone and
        // email split their row evenly.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        phoneNumberTextView.setPadding(0, 0, margin, 0);
        phoneEmailLinearLayout.addView(phoneNumberTextView, linearLayoutParams);
        emailTextView.setPadding(margin, 0, 0, 0);
        phoneEmailLinearLayout.addView(emailTextView, linearLayoutParams);

        bioTextView.setPadding(margin, 0, margin, margin);
        bioLayout.addView(bioTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout moreTextLayout = new LinearLayout(getContext());
        moreTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        moreTextLayout.setPadding(margin, 0, margin, margin);
        moreTextLayout.setGravity(Gravity.CENTER_VERTICAL);
        bioLayout.addView(moreTextLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Less sits inside bioLayout, so it vanishes on collapse and reappears when More expands
        // the card.
        moreTextLayout.addView(lessTextView, linearLayoutParams);

        // Sets the starting visibilities with the same routine that handles the More and Less
        // taps.
        collapseAdvisorView(toggle);
        // A card built expanded gets Less as INVISIBLE. Invisible views receive no taps, and
        // onClick also requires VISIBLE, so such a card stays expanded. A card built collapsed
        // keeps Less visible inside bioLayout, which lets the user collapse it again after
        // expanding.
        if(!toggle) {
            lessTextView.setVisibility(INVISIBLE);
        }
    }

    /** Full view rendering method for the wide layout.
     * The text size of hours and phone number is also larger.
     **/

    public void setupWideLayout() {
        int margin = ViewUtils2.dpToPxInt(getContext(), 20);

        LinearLayout imageNameLinearLayout = new LinearLayout(getContext());
        imageNameLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        imageNameLinearLayout.setPadding(margin, margin, margin, margin);
        addView(imageNameLinearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int imageSize = ViewUtils2.getDimensionPixels(getContext(), DimenResources.advisor_image_size);
        imageNameLinearLayout.addView(advisorImageView, imageSize, imageSize);


        LinearLayout nameLinearLayout = new LinearLayout(getContext());
        nameLinearLayout.setOrientation(LinearLayout.VERTICAL);
        nameLinearLayout.addView(nameTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hoursTextView.setPadding(0, margin/2, 0, 0);
        hoursTextView.setTextSize(16);
        nameLinearLayout.addView(hoursTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneNumberTextView.setPadding(0, margin/2, 0, 0);
        phoneNumberTextView.setTextSize(16);
        nameLinearLayout.addView(phoneNumberTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLinearLayout.setPadding(margin/2, 0, 0, 0);
        imageNameLinearLayout.addView(nameLinearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        scheduleACallTextView.setPadding(margin, 0,0, 0);
        addView(scheduleACallTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bioLayout.setGravity(Gravity.LEFT);
        addView(bioLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bioTextView.setPadding(margin, margin, margin, margin);
        bioLayout.addView(bioTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The email link comes after the bio here, and it is left-aligned, replacing the right
        // gravity set in the constructor.
        emailTextView.setPadding(margin, 0, 0, margin);
        emailTextView.setGravity(Gravity.LEFT);
        bioLayout.addView(emailTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Advisor Image State Handling **/
    public void setAdvisorImage(int resId) {
        advisorImageView.setImageResource(resId);
        advisorImageView.setVisibility(VISIBLE);
    }

    public void setAdvisorImage(Bitmap bitmap) {
        advisorImageView.setImageBitmap(bitmap);
        advisorImageView.setVisibility(VISIBLE);
    }

    /** Public Methods **/

    public View getScheduleACallTextView() {
        return scheduleACallTextView;
    }

    /** Lifecycle Callbacks **/

    @Override
    public void onDetachedFromWindow() {
        // Only an unfinished task is cancelled, and its BitmapCache flag for this URL is reset to
        // false. An already-cancelled task is simply dropped.
        if (getContext() != null) {
            if (downloadTask != null) {
                if (!downloadTask.isCancelled()) {
                    BitmapCache.setDownloadFlag(imageUrl, false);
                    downloadTask.cancel(true);
                }
                downloadTask = null;
            }
        }
        // The superclass call comes last, after the download cleanup.
        super.onDetachedFromWindow();
    }

    /** OnClickListener **/

    @Override
    public void onClick(View v) {
        // Less and More act only while visible, so a tap on a toggle that is not currently shown
        // changes nothing.
        if(v == lessTextView){
            if(v.getVisibility() == VISIBLE){
                collapseAdvisorView(true);
            }
        } else if(v == moreTextView) {
            if(v.getVisibility() == VISIBLE) {
                collapseAdvisorView(false);
            }
        } else if(v == emailTextView) {
            // blockIfDemoMode returning true ends the tap here. Email and phone both pass through
            // this check before navigating.
            if (DemoMode.Companion.blockIfDemoMode(getContext())) return;
            emailAdvisor(emailTextView.getText().toString());
        } else if(v == phoneNumberTextView) {
            if (DemoMode.Companion.blockIfDemoMode(getContext())) return;
            callAdvisor();
        }
    }

}
