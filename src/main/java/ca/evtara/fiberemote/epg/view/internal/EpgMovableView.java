package ca.evtara.fiberemote.epg.view.internal;

import android.view.MotionEvent;

import ca.evtara.fiberemote.epg.view.ActionViewInfo;

/**
 * The guide view as its touch handler sees it. The list position is the offset of the content:
 * 0 at the start, negative once scrolled toward later times (left) and lower channels (top).
 */
public interface EpgMovableView
{
    /**
     * Receives the scroll state changes, with the values of AbsListView.OnScrollListener.
     */
    interface OnScrollStateChangedListener
    {
        void onScrollStateChanged(int scrollState);
    }

    int currentListLeft();

    int currentListTop();

    int currentListLeftOffset();

    int currentListTopOffset();

    int maximumVerticalOffset();

    int getScrollableWidth();

    int getScrollableHeight();

    int getMaximumListHorizontalPosition();

    int getMaximumListVerticalPosition();

    boolean isAtEndOfHorizontalSpan();

    boolean isMoveableHorizontally();

    boolean isMoveableVertically();

    /**
     * The height of a channel row.
     */
    int getSnappingIntervalX();

    /**
     * The width of a time slot.
     */
    int getSnappingIntervalY();

    int getSnappingLastCellThreshold();

    float getSnappingVelocityThreshold();

    /**
     * The view with its tap, long press and double tap actions under the point, or null.
     */
    ActionViewInfo getActionViewInfoAtPosition(int x, int y);

    boolean eventIsInEpgArea(MotionEvent event);

    /**
     * Moves the list; the view keeps it within the content, so the position read back may differ.
     */
    void scrollUpdated(int newListLeft, int newListTop, boolean cancelScrolling);

    void scrollStateChanged(int scrollState);

    /**
     * Returns false when the position is past the end of the content and nothing moves.
     */
    boolean smoothScrollToPositionX(int x);

    boolean smoothScrollToPositionY(int y);

    void cancelSmoothScroll();

    void reportOverScroll(int distX, int distY);

    void reportEndOfTouch();
}
