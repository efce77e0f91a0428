/*
 * Fills the title and headerLink fields of a HeaderItemPresenter.ViewHolder from an inflated
 * header view, and later clears them. unbind clears target first, so it works once per instance
 * and throws IllegalStateException on any later call.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.header;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class HeaderItemPresenter$ViewHolder_ViewBinding implements Unbinder {
  private HeaderItemPresenter.ViewHolder target;

  @UiThread
  public HeaderItemPresenter$ViewHolder_ViewBinding(HeaderItemPresenter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.dynamic_panel_header_title, "field 'title'", TextView.class);
    // findOptionalViewAsType leaves headerLink null when the layout has no view with this id,
    // which is why ViewHolder checks headerLink for null before using it.
    target.headerLink = Utils.findOptionalViewAsType(source, R.id.dynamic_panel_header_link, "field 'headerLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderItemPresenter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title = null;
    target.headerLink = null;
  }
}
