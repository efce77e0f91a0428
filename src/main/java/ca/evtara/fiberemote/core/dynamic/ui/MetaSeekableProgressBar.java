package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Adds seeking, a buffer range and tracking transactions on top of MetaProgressBar.
 */
public interface MetaSeekableProgressBar extends MetaProgressBar
{
    /**
     * STOP_TRACKING and CANCEL_TRACKING are distinct: the first follows a confirmed user action,
     * the second may end tracking without confirmation.
     */
    public enum TouchEvent
    {
        START_TRACKING,
        STOP_TRACKING,
        CANCEL_TRACKING
    }

    /**
     * Allows to check if you can seek onto a progress bar or not. 
     */
    public SCRATCHObservable<Boolean>       isSeekable();
 
    /**
     * Allows to check if the buffer bar should be shown or not. 
     */
    public SCRATCHObservable<Boolean>       showBuffer();
    
    /**
     * @return a float representing the percentage of the start of the buffer bar 
     */
    public SCRATCHObservable<Float>      bufferStartPercentage();
    
    /**
     * @return a float representing the percentage of the end of the buffer bar 
     */
    public SCRATCHObservable<Float>      bufferEndPercentage();
    
    /**
     * Call this function to indicate the start of a tracking transaction started
     * by:
     * <ul>
     * <li>user interaction (mouse button is pressed)
     * <li>keyboard interaction
     * </ul>
     */
    public void startTracking(Integer value);

    /**
     * Call this function to seek to a certain point in the content when it
     * doesn't require an explicit mouse button release event nor a series of multiple
     * key commands (pressing and holding). For example a mouse single click
     * or a key stroke to move the progress indicator right or left.
     */
    public void seek(int value);

    /**
     * Call this function to end a tracking transaction after some user
     * interaction (mouse up or pressing ENTER), as opposed to cancelTracking(),
     * which can be entered without user's confirmation of his intentions.
     */
    public void stopTracking();

    /**
     * Call this function to cancel a tracking transaction started with startTracking(Integer).
     */
    public void cancelTracking();
    
    /**
     * Emits the phase of the current tracking transaction. seek(int) is documented as a one-shot
     * move that needs no transaction.
     */
    public SCRATCHObservable<TouchEvent> trackingTouchEvent();
    
}
