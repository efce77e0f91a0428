/*
 * Connects a FavoriteChannelCardPresenter.ViewHolder to its channel-number text, placeholder text,
 * logo image and cell marker, all as required lookups that throw if an id is absent from the
 * layout. unbind nulls the four fields and the stored target, and calling it a second time throws
 * IllegalStateException.
 */
package ca.evtara.fiberemote.tv.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FavoriteChannelCardPresenter$ViewHolder_ViewBinding implements Unbinder {
  private FavoriteChannelCardPresenter.ViewHolder target;

  @UiThread
  public FavoriteChannelCardPresenter$ViewHolder_ViewBinding(FavoriteChannelCardPresenter.ViewHolder target,
      View source) {
    this.target = target;

    // title is resolved through the R class imported from butterknife, while the next three
    // lookups name the app's R class in full. Both must resolve to the id used by the
    // view_tv_favorite layout.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.placeholder = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.placeholder_text, "field 'placeholder'", TextView.class);
    target.mainImage = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.main_image, "field 'mainImage'", ImageView.class);
    target.cellMarker = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.cell_marker, "field 'cellMarker'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteChannelCardPresenter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title = null;
    target.placeholder = null;
    target.mainImage = null;
    target.cellMarker = null;
  }
}
