/*
 * Fills a MetaDialogHeaderView's title, subtitle and close-button fields from its view tree by id,
 * and clears them on unbind. Each view is required, so a missing id fails at construction.
 */
package ca.evtara.fiberemote.dynamic.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public final class MetaDialogHeaderView_ViewBinding implements Unbinder {

  private MetaDialogHeaderView target;

  @UiThread
  public MetaDialogHeaderView_ViewBinding(MetaDialogHeaderView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.meta_dialog_header_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.meta_dialog_header_subtitle, "field 'subtitle'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.meta_dialog_header_close_button, "field 'closeButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MetaDialogHeaderView target = this.target;
    // Target is nulled first, so a repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.closeButton = null;
  }
}
