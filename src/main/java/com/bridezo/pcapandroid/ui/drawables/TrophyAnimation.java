/*
 * One-shot animation of twelve trophy frames, loaded from drawable resources through the
 * application context. Each frame shows for the same duration, so a full run takes 1.2 seconds.
 */
package com.bridezo.pcapandroid.ui.drawables;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.R;

import app.core.AppContext;

public class TrophyAnimation extends AnimationDrawable {

    /**
     * Frame time in milliseconds, as AnimationDrawable.addFrame expects; twelve frames at 100 ms
     * give 1200 ms.
     */
    private static final int FRAME_DURATION = 100;

    public TrophyAnimation() {
        super();

        // The application context is used because no caller context is passed in.
        Context context = AppContext.getAppContext();

        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_1), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_2), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_3), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_4), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_5), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_6), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_7), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_8), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_9), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_10), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_11), FRAME_DURATION);
        addFrame(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_12), FRAME_DURATION);
        // With one-shot set, a started animation plays the frames once and stays on the last frame
        // instead of looping.
        setOneShot(true);
    }

}
