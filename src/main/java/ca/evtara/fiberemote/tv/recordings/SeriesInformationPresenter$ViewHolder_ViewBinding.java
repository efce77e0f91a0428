/*
 * Looks up each view of a series-information row holder by id in the inflated source view and
 * writes it into the holder's fields, then clears those fields again on unbind. The constructor
 * does every lookup at once, so the layout must contain all twelve ids. It also reads the corner
 * radius from the source view's resources. Unbind may run only once, and unbind leaves the
 * primitive corner radius as it is.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SeriesInformationPresenter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in. Unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private SeriesInformationPresenter.ViewHolder target;

  public SeriesInformationPresenter$ViewHolder_ViewBinding(SeriesInformationPresenter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field description when the id is absent from source or
    // the found view is not of the given class, so a missing or retyped view fails here rather
    // than later in bind.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.description, "field 'description'", TextView.class);
    target.accessibleDescriptionFrame = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.accessible_description_frame, "field 'accessibleDescriptionFrame'", FrameLayout.class);
    target.background = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.background, "field 'background'", ImageView.class);
    target.episodeInfoContainer = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.episodeInfoContainer, "field 'episodeInfoContainer'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.image, "field 'image'", ImageView.class);
    target.overlayGradient = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.overlay_gradient, "field 'overlayGradient'", ImageView.class);
    target.providerInfoContainer = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.provider_poster_info_container, "field 'providerInfoContainer'", FrameLayout.class);
    target.providerArtwork = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.provider_poster_artwork, "field 'providerArtwork'", ImageView.class);
    target.providerBackground = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.provider_poster_background, "field 'providerBackground'", ImageView.class);
    target.providerText = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.provider_poster_text, "field 'providerText'", TextView.class);
    target.settings = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.settings, "field 'settings'", Button.class);

    // Read through the source view's context so the radius matches that view's display density.
    // getDimensionPixelSize rounds to whole pixels, so a 2dp dimension at density 2.0 becomes 4.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.cornerRadius = res.getDimensionPixelSize(ca.virginmobile.tv.android.R.dimen.lb_rounded_rect_corner_radius);
  }

  @Override
  public void unbind() {
    SeriesInformationPresenter.ViewHolder target = this.target;
    // Guards against a double unbind. The second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so later calls see the cleared state
    // even if clearing fails part way.
    this.target = null;

    // Nulling the view fields lets the holder outlive its view tree without keeping it reachable.
    target.title = null;
    target.description = null;
    target.accessibleDescriptionFrame = null;
    target.background = null;
    target.episodeInfoContainer = null;
    target.image = null;
    target.overlayGradient = null;
    target.providerInfoContainer = null;
    target.providerArtwork = null;
    target.providerBackground = null;
    target.providerText = null;
    target.settings = null;
  }
}
