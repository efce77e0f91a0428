/*
 * Finds the text view by its id and assigns it to the holder's text field. On unbind it drops the
 * holder and nulls that field.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class TextPanelViewHolder_ViewBinding implements Unbinder {
  private TextPanelViewHolder target;

  public TextPanelViewHolder_ViewBinding(TextPanelViewHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.view_holder_text_panel, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    TextPanelViewHolder target = this.target;
    // Only one unbind is allowed; a repeated call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
