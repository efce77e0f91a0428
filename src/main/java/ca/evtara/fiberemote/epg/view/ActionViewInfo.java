/*
 * Pairs a View with the callback that carries out its tap, long-press and double-tap actions. The
 * nested adapter lets implementers supply only the tap.
 */
package ca.evtara.fiberemote.epg.view;

import android.view.View;

public class ActionViewInfo
{
    private final View view;
    private final ActionViewCallback actionViewCallback;

    public ActionViewInfo(View view, ActionViewCallback actionViewCallback)
    {
        this.view = view;
        this.actionViewCallback = actionViewCallback;
    }

    public ActionViewCallback getActionViewCallback()
    {
        return actionViewCallback;
    }

    public View getView()
    {
        return view;
    }

    public interface ActionViewCallback
    {
        void performTap();
        boolean performLongPress();
        void performDoubleTap();
    }

    /**
     * Its defaults report that a long press was not handled and do nothing on a double tap;
     * subclasses must still implement performTap.
     */
    public static abstract class ActionViewCallbackAdapter implements ActionViewCallback
    {
        @Override
        public boolean performLongPress()
        {
            return false;
        }

        @Override
        public void performDoubleTap()
        {

        }
    }
}
