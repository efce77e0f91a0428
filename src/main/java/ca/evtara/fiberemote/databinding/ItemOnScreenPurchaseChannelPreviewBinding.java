/*
 * Abstract data-binding base for a channel preview item. It exposes the background ImageView and
 * the logo ArtworkView as public final fields, set once by the constructor from views the subclass
 * has already cast, and it defines no binding variables.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.artwork.view.ArtworkView;

public abstract class ItemOnScreenPurchaseChannelPreviewBinding extends ViewDataBinding {

    @NonNull
    public final ImageView onScreenPurchaseChannelBackground;
    @NonNull
    public final ArtworkView onScreenPurchaseChannelLogo;

    protected ItemOnScreenPurchaseChannelPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView onScreenPurchaseChannelBackground, ArtworkView onScreenPurchaseChannelLogo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.onScreenPurchaseChannelBackground = onScreenPurchaseChannelBackground;
        this.onScreenPurchaseChannelLogo = onScreenPurchaseChannelLogo;
    }

}
