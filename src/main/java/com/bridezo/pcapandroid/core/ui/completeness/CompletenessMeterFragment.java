/*
 * Builds the completeness meter screen entirely in code and fills it from
 * CompletenessMeterManager. setupUI assembles a header with a title, a progress label and two
 * stacked bars, a suggestion row, and a ViewPager of tip pages with a PageControl of dots over its
 * bottom edge. onCreateView must run setupUI first, because it then looks up the header views by
 * the IDs set during construction, and updateUI writes to those fields. updateUI runs on every
 * onStart and on each "COMPLETENESS_METER_REFRESH" broadcast; it pushes the tip list into the
 * adapter and clamps the remembered page. Page changes record the tip being left in analytics
 * before the new position is stored.
 */
package com.bridezo.pcapandroid.core.ui.completeness;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bridezo.pcapandroid.core.manager.CompletenessMeterManager;
import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo;
import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo.CompletenessMeterStepDetailAction;
import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo.CompletenessMeterStepTip;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.chart.networth.Bar;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.EllipseImageView;
import com.bridezo.pcapandroid.core.ui.widget.PageControl;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.List;

import app.core.ViewUtils2;

import app.resources2.DimenIds;
import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public class CompletenessMeterFragment extends BaseFragment {
    protected LinearLayout fContainerView;
    private ViewPager fViewPager;

    private DefaultTextView fTitle;
    private DefaultTextView fProgress;
    private Bar fProgressBar;
    private PageControl fPageControl;
    private CompletenessMeterTipsPagerAdapter mPagerAdapter;
    private CompletenessMeterInfo mCompletenessMeterInfo;
    /**
     * Index of the tip page last shown; updateUI clamps it when the list shrinks, and
     * onPageSelected reads it before overwriting it.
     */
    private int mCurrentTip = 0;
    /**
     * Handed to every tip fragment through the adapter, so a click inside a tip closes this screen
     * through goBack.
     */
    private OnHandleClickListener mOnHandleClickListener = new OnHandleClickListener() {
        @Override
        public void OnHandleClick() {
            goBack();
        }
    };

    public interface OnHandleClickListener {
        void OnHandleClick();
    }

    /**
     * The title is pinned top-left and the progress label top-right, and the two bars sit below
     * the title.
     */
    private RelativeLayout createHeaderView(@NonNull final Context context) {
        int baseUnit = Dimens.Companion.getBaseUnit(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        DefaultTextView title = new DefaultTextView(context);
        TextStyles.styleBodyToggle(title, true);
        title.setLayoutParams(relativeLayoutParams);
        // The ID must be set here, before the BELOW rule further down reads title.getId(), and
        // onCreateView uses it to find this view again.
        title.setId(IdRes2.completeness_meter_title);
        title.setPadding(baseUnit, 2 * baseUnit, baseUnit, 0);

        relativeLayout.addView(title);

        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        DefaultTextView progress = new DefaultTextView(context);
        TextStyles.styleBodyToggle(progress, true);
        progress.setLayoutParams(relativeLayoutParams);
        progress.setId(IdRes2.completeness_meter_progress);
        progress.setPadding(baseUnit, 2 * baseUnit, baseUnit, 0);

        relativeLayout.addView(progress);

        int barHeight = ViewUtils2.getDimensionPixels(context, DimenIds.ui_bar_height_double);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, title.getId());
        relativeLayoutParams.setMargins(baseUnit, baseUnit, baseUnit, 0);

        // This first bar is set to 100 and the second bar, added after it with the same layout
        // params, occupies the same area on top of it; updateUI later gives the second bar the
        // score percentage.
        Bar gray = new Bar(context);
        gray.setColor((ThemeColors.getButtonBlue()));
        gray.setLayoutParams(relativeLayoutParams);
        gray.setCurrentValue(100.0);

        relativeLayout.addView(gray);

        Bar progressBar = new Bar(context);
        progressBar.setId(IdRes2.completeness_meter_bar);
        progressBar.setColor(ColorPalette.getPositiveAltColor());
        progressBar.setLayoutParams(relativeLayoutParams);

        relativeLayout.addView(progressBar);

        return relativeLayout;
    }

    @NonNull
    private LinearLayout createStatusView(final @NonNull Context context) {
        int baseUnit = Dimens.Companion.getBaseUnit(context);
        int halfUnit = Dimens.Companion.getHalfUnit(context);
        int cornerRadius = ViewUtils2.getDimensionPixels(context, DimenIds.completeness_card_corner_radius);
        // Start padding clears the card's rounded corner plus one base unit, for example a radius
        // of 8 px and a base unit of 16 px give 24 px.
        int start = cornerRadius + baseUnit;

        LinearLayout popTopView = new LinearLayout(context);
        popTopView.setOrientation(LinearLayout.HORIZONTAL);
        popTopView.setPadding(start, ViewHelper.getSpacing(context), baseUnit, 0);
        popTopView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popTopView.setGravity(Gravity.CENTER_VERTICAL);

        EllipseImageView ellipseImageView = new EllipseImageView(context);
        ellipseImageView.setBackgroundTint(BrandingHelper.getAccentColorRes());
        // The dot is square, one and a half base units on each side when the half unit is half the
        // base unit.
        int size = (halfUnit + baseUnit);
        ellipseImageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));

        popTopView.addView(ellipseImageView);

        //title
        DefaultTextView title = new DefaultTextView(context);
        TextStyles.styleSubtitleAccent(title);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setTextColor(ThemeColors.getHeaderTint());
        title.setText(TextFormatter.resolveStringRes(ResourceIds.completeness_meter_suggestion));
        title.setPadding(baseUnit, 0, 0, 0);

        popTopView.addView(title);

        return popTopView;
    }

    /**
     * Tip fragments are created empty by getItem and receive their data in instantiateItem.
     */
    public static class CompletenessMeterTipsPagerAdapter extends FragmentPagerAdapter {
        private List<CompletenessMeterStepTip> mList = new ArrayList<>();
        private OnHandleClickListener mListener;

        public CompletenessMeterTipsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment that already exists in the
            // FragmentManager for this position, so the tip and listener are set on every call to
            // keep reused fragments current.
            final CompletenessMeterTipsFragment fragment = (CompletenessMeterTipsFragment) super.instantiateItem(container, position);
            fragment.setMeterInfoTip(mList.get(position), mListener);
            return fragment;
        }

        /**
         * Replaces the list reference and the listener, then notifies the pager so the page count
         * and the pages are rebuilt.
         */
        public void setData(List<CompletenessMeterStepTip> list, OnHandleClickListener listener) {
            mList = list;
            mListener = listener;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CompletenessMeterTipsFragment getItem(int position) {
            return new CompletenessMeterTipsFragment();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as stale after notifyDataSetChanged,
         * so each page goes through instantiateItem again and gets the new tip.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    private View setupUI() {
        // Without an activity there is no context, so no view is built and onCreateView skips the
        // field lookups.
        if (getActivity() == null) {
            return null;
        }

        final Context context = getActivity();

        int navigationBarMargin = ViewHelper.getSpacing(getActivity());
        int halfUnit = Dimens.Companion.getHalfUnit(context);
        int baseUnit = Dimens.Companion.getBaseUnit(context);

        //Layout ContainerView based on frame.
        fContainerView = new LinearLayout(context);
        fContainerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fContainerView.setOrientation(LinearLayout.VERTICAL);
        fContainerView.setBackgroundColor(ThemeColors.getInverseSurface());

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(headerParams);
        header.setOrientation(LinearLayout.VERTICAL);

        header.addView(createHeaderView(context));
        header.addView(createStatusView(context));

        fContainerView.addView(header);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(containerParams);
        fContainerView.addView(container);

        FrameLayout.LayoutParams fViewPagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fViewPager = new ViewPager(context);
        fViewPager.setLayoutParams(fViewPagerParams);
        // A ViewPager backed by FragmentPagerAdapter needs a view ID, which the adapter uses to
        // tag the fragments it adds.
        fViewPager.setId(ViewHelper.generateId());
        // The bottom padding equals the PageControl height set below, so the dots drawn over the
        // pager's bottom edge fall in padding rather than over page content.
        fViewPager.setPadding(baseUnit, halfUnit, baseUnit, navigationBarMargin);
        fViewPager.setPageMargin(halfUnit);
        // With clipping off, neighbouring pages show in the side padding, separated by a half-unit
        // page margin.
        fViewPager.setClipToPadding(false);

        container.addView(fViewPager);

        FrameLayout.LayoutParams pageControlParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationBarMargin);
        pageControlParams.gravity = Gravity.BOTTOM;
        fPageControl = new PageControl(context);
        fPageControl.setLayoutParams(pageControlParams);
        fPageControl.setCurrentPageColor(Color.BLACK);
        fPageControl.setOtherPageColor(Color.GRAY);

        int dotDiameter = PageControl.defaultDotDiameter(context);
        fPageControl.setDotDiameter(dotDiameter);
        // Spacing equal to the diameter leaves one empty dot width between dots.
        fPageControl.setDotSpacing(dotDiameter);
        fPageControl.setPadding(0, 0, 0, baseUnit);
        container.addView(fPageControl);

        mPagerAdapter = new CompletenessMeterTipsPagerAdapter(getChildFragmentManager());
        fViewPager.setAdapter(mPagerAdapter);
        fViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // When this runs, mCurrentTip still holds the previous page, so the analytics
                // event describes the tip being left.
                List<CompletenessMeterStepTip> list = mCompletenessMeterInfo != null ? mCompletenessMeterInfo.getInfoList() : null;
                if (list != null && mCurrentTip < list.size()) {
                    CompletenessMeterStepTip tipStep = list.get(mCurrentTip);
                    // Each tip is expected to carry at least one action; its first action supplies
                    // the label and key for the event.
                    CompletenessMeterStepDetailAction detailAction = tipStep.actions.get(0);
                    String label = detailAction.title;
                    String key = detailAction.key;
                    AnalyticsTracker.trackCompletenessNextTip(context, label, key, mCompletenessMeterInfo.scorePercentage);
                }
                mCurrentTip = position;
                fPageControl.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        return fContainerView;
    }

    private void updateUI() {
        // Reads the latest meter info on each call; with no info the screen keeps whatever it last
        // showed.
        mCompletenessMeterInfo = CompletenessMeterManager.getInstance().getMeterInfo();
        if (mCompletenessMeterInfo == null) {
            return;
        }
        // Nothing is updated unless the score is above zero.
        if (mCompletenessMeterInfo.scorePercentage > 0) {
            setTitle(mCompletenessMeterInfo.meterTitle);
            fTitle.setText(mCompletenessMeterInfo.meterTitle);
            fProgress.setText(mCompletenessMeterInfo.scoreTitle);
            fProgressBar.setCurrentValue(mCompletenessMeterInfo.scorePercentage);
            List<CompletenessMeterStepTip> tipList = mCompletenessMeterInfo.getInfoList();
            // The adapter gets the list before setCurrentItem, so the pager already knows the new
            // page count when it moves.
            mPagerAdapter.setData(tipList, mOnHandleClickListener);
            if (!tipList.isEmpty()) {
                // Keeps the remembered page in range when the list shrinks, for example index 4
                // with three tips becomes index 2.
                if (mCurrentTip >= tipList.size()) {
                    mCurrentTip = tipList.size() - 1;
                }
                fViewPager.setCurrentItem(mCurrentTip);
                fPageControl.setNumPages(tipList.size());
                fPageControl.setCurrentPage(mCurrentTip);
            } else {
                // With no tips left, the screen closes itself.
                goBack();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Fields are looked up only after setupUI has built the hierarchy that carries these IDs.
        View rootView = setupUI();
        if (rootView != null) {
            fTitle = (DefaultTextView) rootView.findViewById(IdRes2.completeness_meter_title);
            fProgress = (DefaultTextView) rootView.findViewById(IdRes2.completeness_meter_progress);
            fProgressBar = (Bar) rootView.findViewById(IdRes2.completeness_meter_bar);
        }
        setOnHandleClickListener(mOnHandleClickListener);

        // Each refresh broadcast re-reads the meter info, so the screen updates while it is
        // showing.
        BroadcastManager.observe(this, "COMPLETENESS_METER_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent value) {
                updateUI();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter keeps its own reference to the listener it was given, so clearing this field
        // does not reach tip fragments that are already bound.
        mOnHandleClickListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes from the manager each time the fragment starts, including on return from
        // another screen.
        updateUI();
    }

    private void setOnHandleClickListener(OnHandleClickListener onHandleClickListener) {
        this.mOnHandleClickListener = onHandleClickListener;
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenCompletenessMeter;
    }
}
