/*
 * Base for a binding whose root is a single label; it only stores a meta label and a subscription
 * manager, leaving the setters and the binding to a subclass.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentTvOptionsCardFooterBinding extends ViewDataBinding {

    protected SCRATCHSubscriptionManager mSubscriptionManager;

    protected MetaLabel mViewModel;

    protected FragmentTvOptionsCardFooterBinding(Object bindingComponent, View root, int localFieldCount
) {
        super(bindingComponent, root, localFieldCount);
    }
}
