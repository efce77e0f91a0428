/*
 * Declares the binding type for a ripple layout, which holds one drawable icon that subclasses
 * store through setIcon.
 */
package ca.evtara.fiberemote.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class CardRippleBinding extends ViewDataBinding {
  protected Drawable mIcon;

  protected CardRippleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setIcon(@Nullable Drawable icon);
}
