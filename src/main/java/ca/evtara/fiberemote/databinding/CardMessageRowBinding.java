/*
 * Declares the binding type for a message row. It exposes the row's constraint layout, image and
 * label. It holds the message and subscription manager that subclasses store through their
 * abstract setters, and the getters return the stored values.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class CardMessageRowBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cardAdditionalMessage;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView label;

  /**
   * Written by the subclass setter. It is null until a message is set.
   */
  protected MetaMessageLabel mMessage;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  /**
   * The views arrive already cast by the subclass in the order layout, image, label, and are kept
   * as final fields.
   */
  protected CardMessageRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardAdditionalMessage, ImageView image, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardAdditionalMessage = cardAdditionalMessage;
    this.image = image;
    this.label = label;
  }

  public abstract void setMessage(@Nullable MetaMessageLabel message);

  @Nullable
  public MetaMessageLabel getMessage() {
    return mMessage;
  }

  public abstract void setSubscriptionManager(@Nullable
      SCRATCHSubscriptionManager subscriptionManager);

  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    return mSubscriptionManager;
  }
}
