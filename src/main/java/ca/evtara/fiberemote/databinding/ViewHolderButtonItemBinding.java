/*
 * Declares the typed binding for the button item layout, exposing its text TextView on top of
 * ViewDataBinding. Both inflate overloads end in inflateInternal with this layout. The
 * three-argument overload supplies DataBindingUtil's default component, and the data binding
 * library creates the concrete instance that comes back.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.R;

public abstract class ViewHolderButtonItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView text;

  protected ViewHolderButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  @NonNull
  public static ViewHolderButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component DataBindingUtil currently holds as default, which is null if none
    // was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHolderButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewHolderButtonItemBinding>inflateInternal(inflater, R.layout.view_holder_button_item, root, attachToRoot, component);
  }
}
