/*
 * Plays a welcome-screen chart animation. The labels and a positive/negative bar chart fade in,
 * then a Handler timer calls animateChart again and again. That sequence first reveals twelve
 * months of fixed money-in and money-out bars one month per tick, then turns on the net line, then
 * adds an average annotation. The state enum, the index, the index limit and the tick interval are
 * shared by animateChart, the timer and the two display methods, which reset them to the start or
 * the end of the sequence. The delegate is told once the last stage has rendered.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCPositiveNegativeChart;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.chart.ChartType;
import app.core.NumberFormatUtils;
import chart.style.ColorStyle;
import chart.style.StrokeStyle;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class WelcomeCashFlowFragment extends WelcomeMarketingFragment {

    /**
     * Stages of animateChart in the order it moves through them; FINISHED stops drawing and no
     * further tick is posted.
     */
    public enum WelcomeCashFlowAnimationState {
        INCOME_EXPENSE,
        CASH_FLOW,
        AVERAGE,
        FINISHED,
    }

    /**
     * Delay in milliseconds before the first tick of each stage.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Each tick inside a stage multiplies the delay by this factor, so the bars come faster as
     * they go.
     */
    private static final float ANIMATION_DURATION_FACTOR = 0.9f;

    private DefaultPCPositiveNegativeChart chartView;

    private WelcomeCashFlowAnimationState animationState;

    /**
     * Sample values, one per month; the three trailing zeros leave the last months empty.
     * moneyOutData is read with the same index, so it must be at least as long.
     */
    private int[] moneyInData = {13000, 10000, 6000, 8000, 6000, 7000, 7000, 7000, 2000, 0, 0, 0};
    private int[] moneyOutData = {6000, 4000, 6000, 9000, 8000, 6000, 8000, 6000, 3000, 0, 0, 0};

    /**
     * Field initializers run before the constructor body, so this is already 12 when the
     * constructor reads it.
     */
    private int NUM_DATAPOINTS = moneyInData.length;

    /**
     * Created lazily by startTimer; a Handler built with no arguments posts to the looper of the
     * thread that creates it.
     */
    private Handler animationHandler = null;
    private Runnable animationRunnable = null;
    private int animationTimeInterval = ANIMATION_DURATION;
    /**
     * Last month revealed in INCOME_EXPENSE; -1 means none, so the first tick draws all bars at
     * zero.
     */
    private int animationIndex;
    /**
     * Tick count at which the stage advances: 12 for the month-by-month stage and 1 for each later
     * stage.
     */
    private int animationIndexMax;

    public WelcomeCashFlowFragment() {
        super();
        animationState = WelcomeCashFlowAnimationState.INCOME_EXPENSE;
        animationRunnable = null;
        animationTimeInterval = ANIMATION_DURATION;
        animationIndex = -1;
        animationIndexMax = NUM_DATAPOINTS;
    }

    // -- animations --

    @Override
    public void animation0() {
        if (!isValid) return;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // This fragment is the set's listener, so its Animator callbacks receive the fade's
        // events; displayInitialMiscViews leaves the chart at alpha 0 for this fade to raise.
        animatorSet.addListener(this);

        List<Animator> theAnimators = new ArrayList<Animator>(2);
        Animator anim;
        anim = ObjectAnimator.ofFloat(topLabel, "alpha", 1).setDuration(200);
        theAnimators.add(anim);
        anim = ObjectAnimator.ofFloat(bottomLabel, "alpha", 1).setDuration(200);
        theAnimators.add(anim);
        anim = ObjectAnimator.ofFloat(chartView, "alpha", 1).setDuration(200);
        theAnimators.add(anim);

        animatorSet.playTogether(theAnimators);
        animatorSet.start();
    }

    public void animation1() {
        if (!isValid) return;

        animateChart();
    }

    /**
     * One tick. It redraws the chart for the current stage, advances the index, and then either
     * moves to the next stage or shortens the interval before scheduling the next tick. From the
     * start state it renders 13 times in INCOME_EXPENSE (index -1 to 11), once in CASH_FLOW and
     * once in AVERAGE, then calls the delegate and stops. After displayFinalMiscViews it skips
     * drawing and goes straight to the delegate call.
     */
    private void animateChart() {
        if (!isValid) return;

        FragmentActivity activity = this.getActivity();

        if (animationState != WelcomeCashFlowAnimationState.FINISHED) {
            ArrayList<Long> xValues = new ArrayList<Long>(NUM_DATAPOINTS);
            ArrayList<PCDataPoint> dpPoints = new ArrayList<PCDataPoint>(NUM_DATAPOINTS);
            ArrayList<PCDataPoint> expensePoints = new ArrayList<PCDataPoint>(NUM_DATAPOINTS);

            Calendar calendar = DateUtils2.getCalendar(true);
            // Setting day 1 before the month changes keeps a day such as the 31st from rolling
            // into the following month.
            calendar.set(Calendar.DATE, 1);// the first day of the month
            int totalMoneyIn = 0;
            int totalMoneyOut = 0;
            for (int index = 0; index < NUM_DATAPOINTS; index++){
                // Month index 0 to 11 gives January to December of the calendar's year, one bar
                // pair per month.
                calendar.set(Calendar.MONTH, index + 0);
                calendar.set(Calendar.DATE, 1);// the first day of the month
                long nextMillis = DateUtils2.truncateToDay(calendar).getTime();

                xValues.add(new Long(nextMillis));

                int moneyInValue = 0;
                int moneyOutValue = 0;
                // Later stages show every month. In INCOME_EXPENSE only months up to
                // animationIndex get values, and the rest still get a point at zero; on the tick
                // with animationIndex 3, months 0 to 3 are filled.
                if ((animationState != WelcomeCashFlowAnimationState.INCOME_EXPENSE) || (index <= animationIndex)) {
                    moneyInValue = moneyInData[index];
                    moneyOutValue = moneyOutData[index];
                }

                // Totals count only revealed months, but the average is only drawn in AVERAGE,
                // when all months are revealed.
                totalMoneyIn += moneyInValue;
                totalMoneyOut += moneyOutValue;
                PCDataPoint moneyInPoint = new PCDataPoint(ChartType.BAR, DefaultPCPositiveNegativeChart.positiveDataSeriesId(), nextMillis, moneyInValue);
                dpPoints.add(moneyInPoint);
                // Money out is negated so it plots below zero in the negative series.
                PCDataPoint moneyOutPoint = new PCDataPoint(ChartType.BAR, DefaultPCPositiveNegativeChart.negativeDataSeriesId(), nextMillis, -moneyOutValue);
                expensePoints.add(moneyOutPoint);
            }

            // averages
            double averageMoneyIn = (double) totalMoneyIn / NUM_DATAPOINTS;
            double averageMoneyOut = (double) totalMoneyOut / NUM_DATAPOINTS;
            // Both averages are divided as doubles, so fractions are kept. Totals of 66000 and
            // 56000 over 12 months give 5500 and 4666.67, so this is 833.33. The three zero
            // months count in the divisor.
            double averageCashFlow = averageMoneyIn - averageMoneyOut;

            chartView.setDataPoints(dpPoints, expensePoints);
            chartView.getyAxis().reset();
            // The net line is switched on here and not switched off again in animateChart, so it
            // stays on through the AVERAGE tick.
            if (animationState == WelcomeCashFlowAnimationState.CASH_FLOW) {
                chartView.setRenderNetLine(true);
            }
            if (animationState == WelcomeCashFlowAnimationState.AVERAGE) {
                // The annotation sits at averageCashFlow on the y axis, 833.33 for the data above,
                // with its label built from a format string and the formatted currency.
                chartView.getyAxis().addAnnotation(activity, TextFormatter.getFormattedString(R.string.cash_flow_yaxis_average_annotation, NumberFormatUtils.formatCurrency(averageCashFlow, true, false, true, 2)), averageCashFlow);
            }
            chartView.getxAxis().setValues(xValues);

            chartView.renderChart();
        }

        // With a limit of 12, the index reaches 12 right after the tick that shows month 11, and
        // the stage changes.
        animationIndex++;
        if (animationIndex >= animationIndexMax) {
            switch (animationState) {
                case INCOME_EXPENSE:
                    animationState = WelcomeCashFlowAnimationState.CASH_FLOW;
                    break;
                case CASH_FLOW:
                    animationState = WelcomeCashFlowAnimationState.AVERAGE;
                    break;
                // AVERAGE, or any call after displayFinalMiscViews, ends here with no further tick
                // scheduled.
                default:
                    animationState = WelcomeCashFlowAnimationState.FINISHED;
                    if (delegate != null) {
                        delegate.onStartFragmentCompleteAnimations(this, isValid);
                    }
                    return;
            }
            // Each later stage takes a single tick at the full delay.
            animationIndex = 0;
            animationIndexMax = 1;
            animationTimeInterval = ANIMATION_DURATION;
        } else {
            // The compound assignment truncates to int: 250, 225, 202, 181 and so on.
            animationTimeInterval *= ANIMATION_DURATION_FACTOR;
        }

        if (animationState != WelcomeCashFlowAnimationState.FINISHED) {
            startTimer();
        }
    }

    // -- overrides --

    @Override
    public void applyAnimationViewConstraint(Context context) {
        super.applyAnimationViewConstraint(context);

        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(animationView);

        // Pinned to all four edges of the animation view with no margin, so the chart fills it.
        constraints.connect(chartView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraints.connect(chartView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        constraints.connect(chartView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraints.connect(chartView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        constraints.applyTo(animationView);
    }

    @Override
    public void createAnimationView(Context context) {
        super.createAnimationView(context);

        // chartView must exist before applyAnimationViewConstraint and animateChart, which both
        // dereference it.
        chartView = new DefaultPCPositiveNegativeChart(context);
        chartView.setId(R.id.login_registration_cashflow_chart);
        chartView.setBackgroundColor(Color.TRANSPARENT);
        chartView.setBackgroundFill(new ColorStyle(Color.TRANSPARENT));
        chartView.setxAxisLabelDateFormat("MMM");
        chartView.setIsSelectionTappable(false);
        chartView.setIsSelectionDraggable(false);
        chartView.setIsMultiSelectionAllowed(false);
        chartView.setEmptyTouchClearsSelection( false );
        chartView.getyAxis().setRange(15000, -1000, true);
        // Series colors: primary accent where the fourth argument is true and alternate orange
        // where it is false, each set for both values of the last argument.
        chartView.setDataSeriesStroke(null, new ColorStyle(ThemeColors.getPrimaryAccent()), null, true, false);
        chartView.setDataSeriesStroke(null, new ColorStyle(ThemeColors.getAlternateOrange()), null, false, false);
        chartView.setNetDataSeriesStroke(new StrokeStyle(StrokeStyle.defaultColor(), StrokeStyle.defaultWidth(context)), null);
        chartView.setDataSeriesStroke(null, new ColorStyle(ThemeColors.getPrimaryAccent()), null, true, true);
        chartView.setDataSeriesStroke(null, new ColorStyle(ThemeColors.getAlternateOrange()), null, false, true);
        // Stays off until the CASH_FLOW stage turns it on.
        chartView.setRenderNetLine(false);

        animationView.addView(chartView);
    }

    @Override
    public void displayFinalMiscViews() {
        super.displayFinalMiscViews();

        // Leaves the state as if the sequence had played out; a later animateChart call only fires
        // the delegate.
        animationState = WelcomeCashFlowAnimationState.FINISHED;
        animationIndex = 0;
        animationIndexMax = 0;
        animationTimeInterval = ANIMATION_DURATION;
        chartView.setAlpha(1);
    }

    @Override
    public void displayInitialMiscViews() {
        super.displayInitialMiscViews();

        // Back to the start: no months revealed, 12 ticks in the first stage, full delay, and the
        // chart hidden until animation0 fades it in.
        animationState = WelcomeCashFlowAnimationState.INCOME_EXPENSE;
        animationIndex = -1;
        animationIndexMax = NUM_DATAPOINTS;
        animationTimeInterval = ANIMATION_DURATION;
        chartView.setAlpha(0);
    }

    // -- Chart timer --

    public void startTimer() {
        // The runnable and handler are reused across ticks; each call posts one delayed
        // animateChart with the current interval.
        if (animationRunnable == null) {
            animationRunnable = new Runnable() {
                @Override
                public void run() {
                    animateChart();
                }
            };
        }
        if (animationHandler == null) {
            animationHandler = new Handler();
        }
        animationHandler.postDelayed(animationRunnable, animationTimeInterval);
    }

    public void stopTimer() {
        if (animationHandler != null) {
            // A null token removes every pending callback and message on this handler, which
            // cancels the next tick; the animation state is left as it is.
            animationHandler.removeCallbacksAndMessages(null);
        }
    }
}
