package ca.evtara.fiberemote.internal;

import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Claims touch events of a layout before its default handling; true means the event is taken.
 */
public interface TouchHandler
{
    boolean onInterceptTouchEvent(MotionEvent motionEvent, ViewGroup layout);

    boolean onTouchEvent(MotionEvent motionEvent);
}
