/*
 * Connects HyperlinkSubSectionViewHolder's hyperlink field to the view with id hyperlink under the
 * given source; the lookup throws if that view is missing or is not a TextView.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class HyperlinkSubSectionViewHolder_ViewBinding implements Unbinder {
  private HyperlinkSubSectionViewHolder target;

  public HyperlinkSubSectionViewHolder_ViewBinding(HyperlinkSubSectionViewHolder target, View source) {
    this.target = target;

    target.hyperlink = Utils.findRequiredViewAsType(source, R.id.hyperlink, "field 'hyperlink'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes any second unbind call throw.
    HyperlinkSubSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hyperlink = null;
  }
}
