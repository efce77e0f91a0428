/*
 * Base binding for a TV button item: it exposes the item's single text view and passes the binding
 * component, root and local field count up to ViewDataBinding.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ViewHolderTvButtonItemBinding extends ViewDataBinding {

    /** The {@code text} field */
    @NonNull
    public final TextView text;

    protected ViewHolderTvButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text=text;
    }
}
