/*
 * Wires the header holder's annotated fields to views found by id in the inflated layout, and
 * clears them again on unbind.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class HeaderItemViewHolder_ViewBinding implements Unbinder {
  private HeaderItemViewHolder target;

  public HeaderItemViewHolder_ViewBinding(HeaderItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout, and
    // the typed lookups also check the view's class.
    target.root = Utils.findRequiredView(source, R.id.view_holder_header_item, "field 'root'");
    target.artworkContainer = Utils.findRequiredViewAsType(source, R.id.icon_container, "field 'artworkContainer'", FrameLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderItemViewHolder target = this.target;
    // Clearing target first makes a second unbind fail loudly instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.artworkContainer = null;
    target.icon = null;
    target.title = null;
    target.subtitle = null;
  }
}
