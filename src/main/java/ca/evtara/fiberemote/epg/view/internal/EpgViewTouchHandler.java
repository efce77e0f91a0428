/*
 * Turns raw touches on the guide into taps, double taps, long presses, drags and flings.
 * handleEvent feeds each event to a velocity tracker and dispatches down, move, up and cancel. A
 * down records the finger and list positions and arms a long press on an action item; moving past
 * the touch slop starts a drag locked to its dominant axis. On release, a fast drag starts a fling
 * stepped on each animation frame by FlingDynamics, and a slow one settles, snapping a vertical
 * move to a whole row. The executor runs every delayed and per-frame step, so cancelling a
 * runnable stops it.
 */
package ca.evtara.fiberemote.epg.view.internal;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.epg.view.ActionViewInfo;

/**
 * Turns the touches on the guide into taps, long presses, double taps, drags and flings. A drag
 * follows the axis it starts on; on release it flings or, when too slow, settles the rows on a
 * whole channel. Scroll states are those of AbsListView.OnScrollListener: idle, touch scroll and
 * fling.
 */
public class EpgViewTouchHandler
{
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    private static final int SCROLL_STATE_FLING = 2;
    /**
     * Share of the velocity kept after one second of fling.
     */
    private static final float FLING_FRICTION_PER_SECOND = 0.05f;
    /**
     * A fling whose speed falls below this, in pixels per second, counts as at rest and then
     * settles.
     */
    private static final float FLING_REST_VELOCITY = 20f;

    private final EpgMovableView view;
    private final RunnableExecutor executor;
    private final FlingDynamics flingDynamics = new FlingDynamics();
    /**
     * The runnables are kept as fields so the same instance that was posted can be cancelled.
     */
    private final Runnable flingStep = this::stepFling;
    private final Runnable longPress = this::performLongPress;
    private final Runnable pendingTap = this::performPendingTap;

    /**
     * 16 px until setScaledTouchSlop sets the device value.
     */
    private int scaledTouchSlop = 16;
    private boolean detectDoubleTap;
    private int scrollState = SCROLL_STATE_IDLE;

    @Nullable
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    /**
     * Drag positions are computed from the list origin at the down plus the finger's total
     * distance, not added up move by move.
     */
    private int downListLeft;
    private int downListTop;
    private boolean isDragging;
    private boolean isScrollingVertically;
    /**
     * Once a long press is consumed, later moves do not start a drag and the release does not tap.
     */
    private boolean isLongPressPerformed;
    @Nullable
    private ActionViewInfo touchedAction;
    /**
     * The first tap held back while a second tap on the same view may still come.
     */
    @Nullable
    private ActionViewInfo tappedAction;

    public EpgViewTouchHandler(EpgMovableView view, RunnableExecutor executor)
    {
        this.view = view;
        this.executor = executor;
    }

    public void setDetectDoubleTap(boolean detectDoubleTap)
    {
        this.detectDoubleTap = detectDoubleTap;
    }

    public void setScaledTouchSlop(int scaledTouchSlop)
    {
        this.scaledTouchSlop = scaledTouchSlop;
    }

    public int getScrollState()
    {
        return scrollState;
    }

    public boolean isScrollingVertically()
    {
        // The axis flag keeps the last drag's value, so it counts only while the list is not idle.
        return scrollState != SCROLL_STATE_IDLE && isScrollingVertically;
    }

    /**
     * Every touch goes to the handler, which finds the touched item itself.
     */
    public boolean onInterceptTouchEvent()
    {
        return true;
    }

    public boolean handleEvent(MotionEvent event)
    {
        // The tracker is created at the first event of a gesture and recycled at its up or cancel.
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                onCancel();
                break;
            default:
                break;
        }
        // Every event is consumed, including pointer actions that are ignored.
        return true;
    }

    private void onDown(MotionEvent event)
    {
        // Read before stopMoving, which cancels the fling and the smooth scroll.
        boolean wasMoving = scrollState != SCROLL_STATE_IDLE;
        stopMoving();
        downX = event.getX();
        downY = event.getY();
        downListLeft = view.currentListLeft();
        downListTop = view.currentListTop();
        isDragging = false;
        isLongPressPerformed = false;
        // A touch that stops a moving list only stops it.
        touchedAction = wasMoving ? null : view.getActionViewInfoAtPosition((int) downX, (int) downY);
        if (touchedAction != null)
        {
            // The long press fires after the system's long press timeout unless a drag, up or
            // cancel comes first.
            executor.startDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        }
        else
        {
            // A down on no action item, or one that stopped a moving list, leaves the list idle.
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void onMove(MotionEvent event)
    {
        float distanceX = event.getX() - downX;
        float distanceY = event.getY() - downY;
        if (!isDragging)
        {
            // With a slop of 16, a move of 10 px across and 12 down stays a touch; 20 across and 5
            // down starts a drag.
            if (isLongPressPerformed || (Math.abs(distanceX) <= scaledTouchSlop && Math.abs(distanceY) <= scaledTouchSlop))
            {
                return;
            }
            isDragging = true;
            executor.cancelRunnable(longPress);
            touchedAction = null;
            // The drag takes the axis of the larger distance; a tie goes horizontal.
            isScrollingVertically = Math.abs(distanceY) > Math.abs(distanceX);
            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        }
        // Only the drag axis moves: down at list left -300 with the finger moved 50 px right asks
        // for -250.
        moveTo(isScrollingVertically ? downListLeft : downListLeft + (int) distanceX,
                isScrollingVertically ? downListTop + (int) distanceY : downListTop,
                true);
    }

    private void onUp()
    {
        executor.cancelRunnable(longPress);
        if (isDragging)
        {
            isDragging = false;
            view.reportEndOfTouch();
            // 1000 makes the velocity pixels per second, the unit of the snapping velocity
            // threshold.
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = isScrollingVertically ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
            if (Math.abs(velocity) > view.getSnappingVelocityThreshold())
            {
                // The fling keeps only the drag axis's velocity; the other axis stays still.
                startFling(isScrollingVertically ? 0 : velocity, isScrollingVertically ? velocity : 0);
            }
            else
            {
                // A release slower than the threshold does not fling but settles in place.
                settle();
            }
        }
        else if (touchedAction != null && !isLongPressPerformed)
        {
            // A tap counts only when there was no drag and no consumed long press.
            onTap(touchedAction);
        }
        recycleVelocityTracker();
    }

    private void onCancel()
    {
        executor.cancelRunnable(longPress);
        if (isDragging)
        {
            isDragging = false;
            view.reportEndOfTouch();
            // A cancelled drag settles without flinging.
            settle();
        }
        touchedAction = null;
        recycleVelocityTracker();
    }

    private void onTap(ActionViewInfo action)
    {
        if (!detectDoubleTap)
        {
            action.getActionViewCallback().performTap();
        }
        else if (tappedAction != null && tappedAction.getView() == action.getView())
        {
            executor.cancelRunnable(pendingTap);
            tappedAction = null;
            action.getActionViewCallback().performDoubleTap();
        }
        else
        {
            // A held tap on another view is performed first, then this tap waits for its own
            // double tap timeout.
            performPendingTap();
            tappedAction = action;
            executor.startDelayed(pendingTap, ViewConfiguration.getDoubleTapTimeout());
        }
    }

    private void performPendingTap()
    {
        executor.cancelRunnable(pendingTap);
        if (tappedAction != null)
        {
            ActionViewInfo action = tappedAction;
            tappedAction = null;
            action.getActionViewCallback().performTap();
        }
    }

    private void performLongPress()
    {
        if (touchedAction != null && !isDragging)
        {
            // The callback's result decides whether the long press is consumed and the following
            // tap suppressed.
            isLongPressPerformed = touchedAction.getActionViewCallback().performLongPress();
        }
    }

    /**
     * Moves the list within the content; a move past an edge is shown as an over-scroll while
     * dragging.
     */
    private void moveTo(int listLeft, int listTop, boolean isTouching)
    {
        // Positions are 0 or negative, so only the start edge is clamped here, e.g. 30 becomes 0;
        // the view clamps the far end.
        int left = view.isMoveableHorizontally() ? Math.min(0, listLeft) : view.currentListLeft();
        int top = view.isMoveableVertically() ? Math.min(0, listTop) : view.currentListTop();
        view.scrollUpdated(left, top, false);
        if (isTouching)
        {
            // Over-scroll is what was asked minus what the view kept: asking for -5000 when the
            // view stops at -4200 reports -800.
            int overScrollX = view.isMoveableHorizontally() ? listLeft - view.currentListLeft() : 0;
            int overScrollY = view.isMoveableVertically() ? listTop - view.currentListTop() : 0;
            if (overScrollX != 0 || overScrollY != 0)
            {
                view.reportOverScroll(overScrollX, overScrollY);
            }
        }
    }

    private void startFling(float velocityX, float velocityY)
    {
        // The fling starts from the list's current position with a maximum of 0 on both axes.
        flingDynamics.setState(view.currentListLeft(), view.currentListTop(), velocityX, velocityY, System.currentTimeMillis());
        flingDynamics.setMaximumXPosition(0);
        flingDynamics.setMaximumYPosition(0);
        setScrollState(SCROLL_STATE_FLING);
        executor.startOnAnimation(flingStep);
    }

    private void stepFling()
    {
        // A fling step left over after the state changed does nothing and does not reschedule.
        if (scrollState != SCROLL_STATE_FLING)
        {
            return;
        }
        flingDynamics.update(System.currentTimeMillis());
        int left = (int) flingDynamics.getCurrentXPosition();
        int top = (int) flingDynamics.getCurrentYPosition();
        moveTo(left, top, false);
        // The view stops the list at the end of the content.
        if (view.currentListLeft() != left)
        {
            // The view stopped the list short on this axis, so its fling velocity is dropped.
            flingDynamics.stopX();
        }
        if (view.currentListTop() != top)
        {
            flingDynamics.stopY();
        }
        // Once at rest the fling settles instead of scheduling another frame.
        if (flingDynamics.isAtRestInsideBounds(FLING_REST_VELOCITY, 1))
        {
            settle();
        }
        else
        {
            executor.startOnAnimation(flingStep);
        }
    }

    /**
     * Ends a vertical move on a whole channel row, unless the list is at the end of the channels.
     */
    private void settle()
    {
        // The snapping interval is used as the row height.
        int rowHeight = view.getSnappingIntervalX();
        int listTop = view.currentListTop();
        if (isScrollingVertically && rowHeight > 0 && listTop % rowHeight != 0)
        {
            // With rows of 100 px, -260 snaps to -300; -250 gives -2.5, which Math.round takes to
            // -2, so -200.
            int snappedTop = Math.round(listTop / (float) rowHeight) * rowHeight;
            // Near the end of the channels the list is left where it stopped instead of snapping.
            boolean isAtLastRows = view.getMaximumListVerticalPosition() - view.getScrollableHeight() < view.getSnappingLastCellThreshold();
            if (!isAtLastRows && view.smoothScrollToPositionY(snappedTop))
            {
                // The state stays at fling during the smooth scroll until onSnapCompleted sets it
                // idle.
                setScrollState(SCROLL_STATE_FLING);
                return;
            }
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    /**
     * Called once a smooth scroll of the view ends.
     */
    public void onSnapCompleted(int listLeft, int listTop)
    {
        // The positions are not used; a finished snap only ends the scrolling state.
        setScrollState(SCROLL_STATE_IDLE);
    }

    public void stopScrolling()
    {
        stopMoving();
        // A long press pending from the current touch is also dropped.
        executor.cancelRunnable(longPress);
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void stopMoving()
    {
        executor.cancelRunnable(flingStep);
        view.cancelSmoothScroll();
    }

    private void setScrollState(int newScrollState)
    {
        // The view hears only real changes, so repeated calls with the same state are silent.
        if (scrollState != newScrollState)
        {
            scrollState = newScrollState;
            view.scrollStateChanged(newScrollState);
        }
    }

    private void recycleVelocityTracker()
    {
        if (velocityTracker != null)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Positions follow the velocities, which fall off with friction.
     */
    private static class FlingDynamics extends EpgFlingDynamics
    {
        @Override
        protected void onUpdate(int millis)
        {
            // At 1000 px/s, a 16 ms frame moves the list 16 px, and friction 0.05 to the power
            // 0.016 (about 0.953) leaves about 953 px/s.
            float seconds = millis / 1000f;
            currentXPosition += currentXVelocity * seconds;
            currentYPosition += currentYVelocity * seconds;
            float friction = (float) Math.pow(FLING_FRICTION_PER_SECOND, seconds);
            currentXVelocity *= friction;
            currentYVelocity *= friction;
        }

        @Override
        protected void onBoundReached()
        {
        }
    }
}
