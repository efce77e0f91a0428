/*
 * Measures scroll speed from successive view positions and reports whether scrolling is fast, with
 * a 300 ms hysteresis in both directions so short spikes or dips don't flip the state. Speed is
 * kept in px/s and returned in dp/s.
 */
package ca.evtara.fiberemote.epg.view;

import android.content.Context;

public class ScrollSpeed {

    private final int fastScrollThresholdPx;
    private final float speedInDPRatio;

    private int lastViewTop;
    private int lastViewLeft;

    private long lastTimeStamp;

    private float lastCurrentSpeed;

    private boolean fastScrolling;

    private long lastFastScrollTimeStamp;
    private long firstFastScrollTimeStamp;

    public ScrollSpeed(Context context) {
        // The threshold is 500 dp/s in pixels; at density 2 it is 1000 px/s.
        fastScrollThresholdPx = (int) (500 * context.getResources().getDisplayMetrics().density);
        speedInDPRatio = context.getResources().getDisplayMetrics().density;
    }

    public void updatePositions(int viewLeftPx, int viewTopPx, boolean resetValues) {
        int deltaTopPx = Math.abs(viewTopPx - lastViewTop);
        int deltaLeftPx = Math.abs(viewLeftPx - lastViewLeft);
        long currentTime = System.currentTimeMillis();
        float speedPxPerSec;
        // Uses the larger of the two axis moves. Example: 30 px in 20 ms gives 1500 px/s.
        int maxDelta = Math.max(deltaTopPx, deltaLeftPx);
        long timeDelta = (currentTime - lastTimeStamp);
        // Two calls in the same millisecond count as zero speed rather than dividing by zero.
        if (timeDelta != 0) {
            speedPxPerSec = (maxDelta / (float) timeDelta) * 1000;
        } else {
            speedPxPerSec = 0;
        }
        lastTimeStamp = currentTime;
        lastViewTop = viewTopPx;
        lastViewLeft = viewLeftPx;

        if (resetValues) {
            lastCurrentSpeed = 0;
            fastScrolling = false;
            firstFastScrollTimeStamp = 0;

        } else if (speedPxPerSec > fastScrollThresholdPx) {
            fastScrolling = true;
            if (firstFastScrollTimeStamp == 0) {
                firstFastScrollTimeStamp = currentTime;
            }
            // Fast speed must last 300 ms from its first sample before it is reported; until then
            // the state stays slow and the stored speed is kept.
            boolean hasBeenScrollingFastLongEnough = (currentTime - firstFastScrollTimeStamp) >= 300;
            if (hasBeenScrollingFastLongEnough) {
                lastFastScrollTimeStamp = currentTime;
                lastCurrentSpeed = speedPxPerSec;
            } else {
                fastScrolling = false;
            }
        } else {
            fastScrolling = false;
            // After the last reported fast sample, slow speed must last 300 ms before the fast
            // state and the stored speed are dropped.
            boolean hasBeenScrollingSlowLongEnough = (currentTime - lastFastScrollTimeStamp) >= 300;
            if (hasBeenScrollingSlowLongEnough) {
                firstFastScrollTimeStamp = 0;
                lastCurrentSpeed = speedPxPerSec;
            } else {
                fastScrolling = true;
            }
        }

    }

    public float getLastKnownSpeed() {
        return lastCurrentSpeed / speedInDPRatio;
    }

    public boolean isScrollingFast() {
        return fastScrolling;
    }
}
