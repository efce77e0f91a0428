/*
 * Fills the banner ImageView and provider-logo ArtworkView fields of a VOD provider banner view
 * holder with the views found by id in the source view. Unbind clears both fields again.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.virginmobile.tv.android.R;

public class VodProviderBannerPanelPresenter$ViewHolder_ViewBinding implements Unbinder {
  private VodProviderBannerPanelPresenter.ViewHolder target;

  public VodProviderBannerPanelPresenter$ViewHolder_ViewBinding(
      VodProviderBannerPanelPresenter.ViewHolder target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    target.providerLogo = Utils.findRequiredViewAsType(source, R.id.provider_logo, "field 'providerLogo'", ArtworkView.class);
  }

  @Override
  public void unbind() {
    VodProviderBannerPanelPresenter.ViewHolder target = this.target;
    // Target is nulled by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.providerLogo = null;
  }
}
