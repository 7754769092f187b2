package com.bridezo.pcapandroid.core.ui.chart.networth;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;

/**
 * A bar that can pulse once: its fill goes from the heartbeat colour to the pulse colour and back,
 * then returns to the bar colour.
 */
public class HeartbeatBar extends Bar {
    private int barColor;
    private int heartbeatColor;
    private int pulseColor;

    public HeartbeatBar(Context context) {
        super(context);
    }

    public void setColor(int barColor, int heartbeatColor, int pulseColor) {
        this.barColor = barColor;
        this.heartbeatColor = heartbeatColor;
        this.pulseColor = pulseColor;
        setColor(barColor);
    }

    public void playHeartbeatAnimation() {
        ValueAnimator pulse = ValueAnimator.ofObject(new ArgbEvaluator(), heartbeatColor, pulseColor, heartbeatColor);
        pulse.setDuration(800);
        pulse.addUpdateListener(a -> setColor((Integer) a.getAnimatedValue()));
        pulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setColor(barColor);
            }
        });
        pulse.start();
    }
}
