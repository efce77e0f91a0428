/*
 * Declares the typed binding for the additional message card item: a ConstraintLayout root with an
 * image and a label, plus two bound variables, a message and a subscription manager.
 * Implementations store each variable in its protected field and bind the views from these fields.
 * Both inflate overloads end in inflateInternal with this layout, and the short overload supplies
 * the default component.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class ViewHolderCardAdditionnalMessageItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cardAdditionalMessage;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView label;

  /**
   * Read by the implementation's executeBindings; it is null until setMessage is called, and it
   * may be set back to null.
   */
  protected MetaMessageLabel mMessage;

  /**
   * Passed to both view binders in executeBindings; it is null until setSubscriptionManager is
   * called.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected ViewHolderCardAdditionnalMessageItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout cardAdditionalMessage, ImageView image,
      TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardAdditionalMessage = cardAdditionalMessage;
    this.image = image;
    this.label = label;
  }

  public abstract void setMessage(@Nullable MetaMessageLabel message);

  public abstract void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager subscriptionManager);

  @NonNull
  public static ViewHolderCardAdditionnalMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHolderCardAdditionnalMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewHolderCardAdditionnalMessageItemBinding>inflateInternal(inflater, R.layout.view_holder_card_additionnal_message_item, root, attachToRoot, component);
  }
}
