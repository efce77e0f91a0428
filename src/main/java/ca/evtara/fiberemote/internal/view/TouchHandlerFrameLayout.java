/*
 * Frame layout that gives an optional TouchHandler the first say on intercepting and handling
 * touches, falling back to normal frame layout behavior.
 */
package ca.evtara.fiberemote.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ca.evtara.fiberemote.internal.TouchHandler;

public class TouchHandlerFrameLayout extends FrameLayout
{
    private TouchHandler touchHandler;

    public TouchHandlerFrameLayout(Context context)
    {
        super(context);
    }

    public TouchHandlerFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TouchHandlerFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // && binds tighter than ||, so the superclass runs only when no handler is set or the
        // handler returns false; a true from the handler skips it.
        return touchHandler != null && touchHandler.onInterceptTouchEvent(ev, this) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return touchHandler != null && touchHandler.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Passing null restores plain frame layout behavior.
     */
    public void setTouchHandler(TouchHandler touchHandler)
    {
        this.touchHandler = touchHandler;
    }

}
