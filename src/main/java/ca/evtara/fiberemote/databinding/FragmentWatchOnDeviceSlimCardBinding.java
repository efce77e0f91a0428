/*
 * Abstract data-binding base that exposes four views of a slim card layout as public final fields:
 * a LinearLayout of control buttons, a FrameLayout for the playable card, and two
 * TintedStateButton instances. It declares no binding variables.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.view.TintedStateButton;

public abstract class FragmentWatchOnDeviceSlimCardBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout controlButtons;
    @NonNull
    public final FrameLayout slimCardPlayableCard;
    @NonNull
    public final TintedStateButton slimcardButton1;
    @NonNull
    public final TintedStateButton slimcardButton2;

    /**
     * Each view reference is stored as passed. The subclass supplies them already cast from its
     * bindings array, so the argument order decides which view lands in which field.
     */
    protected FragmentWatchOnDeviceSlimCardBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout controlButtons, FrameLayout slimCardPlayableCard, TintedStateButton slimcardButton1, TintedStateButton slimcardButton2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.controlButtons = controlButtons;
        this.slimCardPlayableCard = slimCardPlayableCard;
        this.slimcardButton1 = slimcardButton1;
        this.slimcardButton2 = slimcardButton2;
    }

}
