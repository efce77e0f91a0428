/*
 * Binds the banner holder's root frame and image view by id on construction, throwing if either is
 * missing or mistyped. unbind clears both fields and the target, and throws on a second call.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class BannerPanelViewHolder_ViewBinding implements Unbinder {
    private BannerPanelViewHolder target;

    public BannerPanelViewHolder_ViewBinding(BannerPanelViewHolder target, View source) {
        this.target = target;

        target.root = Utils.findRequiredViewAsType(source, R.id.view_holder_banner_panel, "field 'root'", FrameLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    }

    @Override
    public void unbind() {
        BannerPanelViewHolder target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.root = null;
        target.banner = null;
    }
}
