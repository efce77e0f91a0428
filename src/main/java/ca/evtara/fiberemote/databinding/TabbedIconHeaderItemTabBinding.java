/*
 * Declares the binding for a header tab whose layout exposes a single label TextView.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

    public abstract class TabbedIconHeaderItemTabBinding extends ViewDataBinding {
    @NonNull
public final TextView label;
 protected TabbedIconHeaderItemTabBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
        }

    }
