/*
 * Finds the message text view and the action button in the inflated view, stores them on the view
 * holder, and clears both fields on unbind. Each lookup throws if the id is missing or the view
 * has a different type.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ActionPanelViewHolder_ViewBinding implements Unbinder {
  private ActionPanelViewHolder target;

  public ActionPanelViewHolder_ViewBinding(ActionPanelViewHolder target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
  }

  @Override
  public void unbind() {
    ActionPanelViewHolder target = this.target;
    // A second call to unbind fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.button = null;
  }
}
