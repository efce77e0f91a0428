/*
 * Links the holder's three view fields to views found by id in the inflated layout, and sets them
 * back to null on unbind. If a view is missing or has the wrong type, lookup stops at once with an
 * error that names the field.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.virginmobile.tv.android.R;

public class VodProviderBannerPanelViewHolder_ViewBinding implements Unbinder {
  private VodProviderBannerPanelViewHolder target;

  public VodProviderBannerPanelViewHolder_ViewBinding(VodProviderBannerPanelViewHolder target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.view_holder_provider_banner_panel, "field 'rootView'", FrameLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    target.providerLogo = Utils.findRequiredViewAsType(source, R.id.provider_logo, "field 'providerLogo'", ArtworkView.class);
  }

  @Override
  public void unbind() {
    VodProviderBannerPanelViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the holder's references to the layout's views.
    target.rootView = null;
    target.banner = null;
    target.providerLogo = null;
  }
}
