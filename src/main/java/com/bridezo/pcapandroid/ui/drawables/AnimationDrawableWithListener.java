package com.bridezo.pcapandroid.ui.drawables;

import android.graphics.drawable.AnimationDrawable;

/**
 * The listener here is a convenience for controlling the UX outside of the drawable.
 */
public class AnimationDrawableWithListener extends AnimationDrawable {

    /**
     * Frame sequence that notifies a listener the first time its last frame is selected.
     */
    public AnimationDrawableWithListener() {
        finished = false;
    }

    /**
     * Copies only the frames and their durations from the given drawable.
     */
    public AnimationDrawableWithListener( AnimationDrawable ad ) {
        finished = false;
        for ( int i = 0; i < ad.getNumberOfFrames(); i++ ) {
            addFrame( ad.getFrame( i ), ad.getDuration( i ) );
        }
    }

    private IAnimationFinishListener animationFinishListener;
    private boolean finished;

    public interface IAnimationFinishListener {
        void onAnimationFinished();
    }

    /**
     * AnimationDrawable advances frames through this method. The listener fires once per instance
     * because finished is never reset, and it never fires for a single-frame animation, where the
     * last index is 0. With a null listener the finish is still recorded.
     */
    @Override
    public boolean selectDrawable( int index ) {
        boolean set = super.selectDrawable( index );
        int last = getNumberOfFrames()-1;

        // Notify once, when the last frame is selected; index 0 never counts
        //      as the end of the animation.
        if ( index != 0 && index == last ) {
            if ( ! finished ) {
                finished = true;
                if (animationFinishListener != null) {
                    animationFinishListener.onAnimationFinished();
                }
            }
        }

        return set;
    }

    public void setAnimationFinishListener(final IAnimationFinishListener animationFinishListener){
        this.animationFinishListener = animationFinishListener;
    }
}
