package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;

import androidx.legacy.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

/**
 * Connects the separator holder's space and line fields to the views with ids space and line under
 * source, and unbind clears both.
 */
public class SeparatorSubSectionViewHolder_ViewBinding implements Unbinder {
  private SeparatorSubSectionViewHolder target;

  public SeparatorSubSectionViewHolder_ViewBinding(SeparatorSubSectionViewHolder target, View source) {
    this.target = target;

    target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
    // The line field is a plain View, so this lookup needs no type check and throws only when the
    // id is missing.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    SeparatorSubSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.space = null;
    target.line = null;
  }
}
