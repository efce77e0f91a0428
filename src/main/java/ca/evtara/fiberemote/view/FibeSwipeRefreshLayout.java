/*
 * A swipe-to-refresh container that uses the theme's colours for its spinner and stops
 * intercepting a gesture once it has moved sideways more than the touch slop. Horizontally
 * scrolling children can then receive the gesture.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.virginmobile.tv.android.R;

public class FibeSwipeRefreshLayout extends SwipeRefreshLayout
{
    /**
     * The x position at the last ACTION_DOWN. It is not updated on moves, so the distance is
     * measured from where the gesture started.
     */
    private float mPrevX;
    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays 0, so
     * any sideways movement passes the check.
     */
    private int touchSlop;

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The spinner cycles through these four colours, alternating accent and dark.
        setColorSchemeResources(
            R.color.application_theme_accent,
            R.color.application_theme_dark,
            R.color.application_theme_accent,
            R.color.application_theme_dark);
    }

    public FibeSwipeRefreshLayout(Context context)
    {
        super(context);
    }

    public FibeSwipeRefreshLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // getAction() is not masked, so secondary-pointer actions match neither case and go
        // straight to super.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                MotionEvent event = MotionEvent.obtain(ev);
                mPrevX = event.getX();
                event.recycle();
                break;

            case MotionEvent.ACTION_MOVE:
                final float eventX = ev.getX();
                // For example, with a slop of 24, a down at x=100 and a move to x=130 give 30 >
                // 24, so the event is not intercepted.
                float xDiff = Math.abs(eventX - mPrevX);

                // Let horizontal swipes through to the children
                if (xDiff > touchSlop)
                {
                    // super is not consulted for this event.
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
