package ca.evtara.fiberemote.tv;

/**
 * Callback interface for objects that want to know when a browse menu transition starts.
 */
public interface BrowseMenuTransitionListener {

    /**
     * Callback that notifies when the browse menu transition starts.
     */
    void onBrowseMenuTransitionStart(boolean toVisible, boolean withHeaders);
}
