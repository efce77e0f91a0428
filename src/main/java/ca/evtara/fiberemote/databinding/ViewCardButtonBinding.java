package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of view_card_button, a layout with no variables.
 */
public abstract class ViewCardButtonBinding extends ViewDataBinding {
  protected ViewCardButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
