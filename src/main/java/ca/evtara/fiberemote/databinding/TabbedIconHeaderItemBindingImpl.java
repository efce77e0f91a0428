/*
 * Binds the tabbed icon header layout. It resolves the root, an included icon header and the tabs
 * container from a 3-slot array, then wraps the included view in its own IconHeaderItemBinding.
 * The layout has no variables, so a binding pass only clears the single dirty bit.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TabbedIconHeaderItemBindingImpl extends TabbedIconHeaderItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The tabs container is found by view id and placed in slot 2, which the constructor hands
        // to the superclass field.
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.tabs_container, 2);
    }
    // views
    @Nullable
    private final ca.evtara.fiberemote.databinding.IconHeaderItemBinding iconHeaderBinding;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public TabbedIconHeaderItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The three slots are 0 for the root, 1 for the included header and 2 for the tabs
        // container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TabbedIconHeaderItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ca.evtara.fiberemote.tv.dynamic.panel.header.TabsContainerView) bindings[2]
            );
        final Object includedView0 = bindings[1];
        // If slot 1 holds no view, iconHeaderBinding stays null, which matches its @Nullable
        // field.
        this.iconHeaderBinding = includedView0 != null ? ca.evtara.fiberemote.databinding.IconHeaderItemBinding.bind((android.view.View) includedView0) : null;
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, and it stands for a full invalidation.
                mDirtyFlags = 0x1L;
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes are never reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind; clearing the flags makes hasPendingBindings report false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
