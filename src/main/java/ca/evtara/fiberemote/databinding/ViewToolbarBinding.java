/*
 * Declares the typed views of a toolbar layout (a button container, a label and the toolbar root)
 * and the two bound variables, the toolbar model and the subscription manager.
 * ViewToolbarBindingImpl implements both setters by storing the value in these protected fields
 * and requesting a rebind of the views.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class ViewToolbarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout toolbarButtons;

  @NonNull
  public final TextView toolbarLabel;

  @NonNull
  public final LinearLayout viewToolbar;

  /**
   * Written through setToolbar; when it is null, executeBindings in the subclass passes null label
   * and buttons to the binders.
   */
  protected MetaToolbar mToolbar;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected ViewToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout toolbarButtons, TextView toolbarLabel, LinearLayout viewToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarButtons = toolbarButtons;
    this.toolbarLabel = toolbarLabel;
    this.viewToolbar = viewToolbar;
  }

  public abstract void setToolbar(@Nullable MetaToolbar toolbar);

  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);
}
