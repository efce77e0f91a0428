/*
 * Throttles focus moves in a horizontal grid and blocks moving left out of its first child when
 * the window holds a tabs container. focusSearch applies the time check first, then the left-edge
 * rule, and only otherwise asks the grid for the next view; returning the focused view keeps focus
 * where it is.
 */
package ca.evtara.fiberemote.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.leanback.widget.HorizontalGridView;

import ca.virginmobile.tv.android.R;

/**
 * Custom HorizontalGridView that supports configuring the minimum delay in milliseconds between two focusSearch calls.
 */
public class VariableFocusSpeedHorizontalGridView extends HorizontalGridView {
    private long minimumFocusSearchDelayInMs;
    private long lastFocusSearchTimestamp;

    public VariableFocusSpeedHorizontalGridView(Context context) {
        super(context);
    }

    public VariableFocusSpeedHorizontalGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VariableFocusSpeedHorizontalGridView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    /**
     * E.g. with a 300 ms delay, a search at 1000 ms is accepted, one at 1200 ms returns the
     * focused view, and one at 1350 ms is accepted, because the timestamp moves only on accepted
     * calls. A zero or negative delay turns throttling off; the timestamp starts at 0, so the
     * first search passes.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (minimumFocusSearchDelayInMs > 0) {
            long currentTimestamp = System.currentTimeMillis();
            long timeDiff = currentTimestamp - this.lastFocusSearchTimestamp;
            if (timeDiff < this.minimumFocusSearchDelayInMs) {
                return focused;
            } else {
                this.lastFocusSearchTimestamp = currentTimestamp;
            }
        }

        return shouldPreventFocusChange(focused, direction) ? focused : super.focusSearch(focused, direction);
    }

    /**
     * Blocks only FOCUS_LEFT from a view whose direct parent is a grid of this class and which is
     * that parent's child at index 0, and only if a tabs_container view exists under the root
     * view.
     */
    private boolean shouldPreventFocusChange(View focused, int direction) {
        if (direction != FOCUS_LEFT) {
            return false;
        }

        ViewParent parent = focused.getParent();
        if (!(parent instanceof VariableFocusSpeedHorizontalGridView)) {
            return false;
        }

        boolean hasTabs = getRootView() != null && getRootView().findViewById(R.id.tabs_container) != null;
        boolean firstChild = ((VariableFocusSpeedHorizontalGridView) parent).indexOfChild(focused) == 0;
        return hasTabs && firstChild;
    }

    /**
     * Read on every focusSearch, so a new delay applies from the next focus move.
     */
    public void setMinimumFocusSearchDelayInMs(long delay) {
        this.minimumFocusSearchDelayInMs = delay;
    }
}
