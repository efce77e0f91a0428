/*
 * Binds one TextView, which is the layout's root, to a meta label together with a subscription
 * manager. setViewModel and setSubscriptionManager store their value, set dirty bit 0x1 or 0x2 and
 * request a rebind, and invalidateAll sets 0x4. executeBindings clears the flags under the lock
 * and passes both current values to the text view binder whenever any bit is set.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.BR;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentTvOptionsCardFooterBindingImpl extends FragmentTvOptionsCardFooterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No ids and no includes: the only view is the root, so a null id table is enough.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView rootLabel;

    public FragmentTvOptionsCardFooterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A single slot, which holds the root label itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private FragmentTvOptionsCardFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLabel = (android.widget.TextView) bindings[0];
        this.rootLabel.setTag(null);
        setRootTag(root);
        // Sets 0x4 so the first pass binds the label even when no meta label has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an unknown id; a known id given a value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ca.evtara.fiberemote.core.dynamic.ui.MetaLabel) variable);
        }
        else if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The base class declares no abstract setter, so this setter is public API only on this
     * subclass, and code holding the base type has to use setVariable.
     */
    public void setViewModel(@Nullable ca.evtara.fiberemote.core.dynamic.ui.MetaLabel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the BR constants directly for the change notification.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.subscriptionManager);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets a setter call during this pass raise a new bit
        // and schedule another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModel = mViewModel;
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        // Any of the three bits rebinds the label; a null meta label or subscription manager is
        // passed to the binder as is.
        if ((dirtyFlags & 0x7L) != 0) {

            MetaViewBinderTextViewKt.bind(this.rootLabel, viewModel, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
