/*
 * Base binding for the targeted customer message TV layout. It holds the layout's views, the
 * bindable subscription manager and view model, and the static inflate entry points. The setters
 * are abstract, and a generated implementation stores the values and schedules the rebind that
 * writes them into the views.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessageViewModel;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class ActivityTargetedCustomerMessageTvBinding extends ViewDataBinding {
  @NonNull
  public final Button acknowledgeBtn;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView messageImage;

  @NonNull
  public final TextView title;

  /**
   * Protected and written only through the abstract setter, which lets the implementation mark it
   * dirty.
   */
  @Bindable
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  @Bindable
  protected TargetedCustomerMessageViewModel mViewModel;

  /**
   * The view references come from the subclass, which looks them up in the inflated layout.
   */
  protected ActivityTargetedCustomerMessageTvBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button acknowledgeBtn, TextView message, ImageView messageImage,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acknowledgeBtn = acknowledgeBtn;
    this.message = message;
    this.messageImage = messageImage;
    this.title = title;
  }

  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  public abstract void setViewModel(@Nullable TargetedCustomerMessageViewModel viewModel);

  @NonNull
  public static ActivityTargetedCustomerMessageTvBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form with the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static ActivityTargetedCustomerMessageTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToParent false, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ActivityTargetedCustomerMessageTvBinding>inflateInternal(inflater, R.layout.activity_targeted_customer_message_tv, null, false, component);
  }
}
