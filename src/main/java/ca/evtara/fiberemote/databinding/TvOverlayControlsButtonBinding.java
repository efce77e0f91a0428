/*
 * Abstract base for a single overlay control button binding, holding the button model and
 * subscription manager that a subclass stores and binds to its view.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class TvOverlayControlsButtonBinding extends ViewDataBinding {
  protected MetaButtonEx mMetaButton;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected TvOverlayControlsButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
