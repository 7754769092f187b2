package app.helpers;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * The handler is built without a Looper argument, so it is bound to the Looper of the thread that
 * creates the timer. That thread must have one, and callbacks run on it.
 */
public abstract class CountdownTimer {

    /*
     * The interval in millis that the user receives callbacks
     */
    public final long countdownInterval;
    public final long millisInFuture;
    public long targetTime;
    public boolean cancelled = false;

    // handles counting down
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Takes the same lock as start(), so targetTime and cancelled are read as start() left
            // them.
            synchronized (CountdownTimer.this) {
                // elapsedRealtime is monotonic, so changing the wall clock does not shift the
                // countdown.
                final long millisLeft = targetTime - SystemClock.elapsedRealtime();
                // A message already being handled when cancel() runs stops here instead of
                // rescheduling.
                if (!cancelled) {
                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countdownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) {
                            // Interval 1000 and an onTick of 300 ms give a delay of 700. An onTick
                            // of 2300 ms gives -1300, which becomes 700 after two steps.
                            delay += countdownInterval;
                        }

                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        }
    };

    private final static int MSG = 1;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // Pending messages are removed first. The flag covers a message already in flight.
        handler.removeMessages(MSG);
        cancelled = true;
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        // A non-positive duration calls onFinish synchronously, with no ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        targetTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        // Clearing the flag after posting is fine: handleMessage needs this lock, which start()
        // still holds.
        cancelled = false;
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
