/*
 * Empty frame placeholder that can't take focus, either by key navigation or in touch mode.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.content.Context;
import android.widget.FrameLayout;

public class LoadingDynamicItemView extends FrameLayout {
    public LoadingDynamicItemView(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }
}
