/*
 * On construction, binds the fragment's badge image and background frame from the inflated view by
 * id. The required-view lookup fails if either view is absent or of another type. unbind clears
 * both references.
 */
package ca.evtara.fiberemote.tv.card;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class CardTvFragment_ViewBinding implements Unbinder
{
  private CardTvFragment target;

  public CardTvFragment_ViewBinding(CardTvFragment target, View source)
  {
    this.target = target;

    target.badgeImageView = Utils.findRequiredViewAsType(source, R.id.title_badge, "field 'badgeImageView'", ImageView.class);
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.details_background_view, "field 'backgroundView'", FrameLayout.class);
  }

  @Override
  public void unbind()
  {
    CardTvFragment target = this.target;
    // unbind may run only once; a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.badgeImageView = null;
    target.backgroundView = null;
  }
}
