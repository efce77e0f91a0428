/*
 * Binds a panels page whose only bound content is the included toolbar: the subscription manager
 * and meta toolbar set here are forwarded to the toolbar binding during executeBindings. The
 * constructor maps nine slots, including the toolbar include and an optional toggle include, then
 * links and invalidates the toolbar so that full refreshes and pending-state checks cover both
 * bindings. Dirty bits follow the same set-under-lock and snapshot-and-clear pattern as the other
 * bindings.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentPanelsPageBindingImpl extends FragmentPanelsPageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots; the include entry for slot 0, the root, puts the view_toolbar layout's
        // binding in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"view_toolbar"},
            new int[] {2},
            new int[] {R.layout.view_toolbar});
        // The plain views with ids fill slots 3 to 8, matching the casts in the private
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 3);
        sViewsWithIds.put(R.id.view_animator, 4);
        sViewsWithIds.put(R.id.loading_container, 5);
        sViewsWithIds.put(R.id.refresh_layout, 6);
        sViewsWithIds.put(R.id.recycler_view, 7);
        sViewsWithIds.put(R.id.no_data_view, 8);
    }
    // included layout, absent from some layout variants
    @Nullable
    private final LayoutTogglePageContentSwitchBinding mboundView1;

    public FragmentPanelsPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 here must equal the slot count given to IncludedLayouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentPanelsPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (ca.evtara.fiberemote.internal.view.BaseHeaderLayout) bindings[3]
            , (ca.evtara.fiberemote.view.ActivityIndicator) bindings[5]
            , (ca.evtara.fiberemote.view.PagePlaceHolderView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (ca.evtara.fiberemote.view.FibeSwipeRefreshLayout) bindings[6]
            , (ca.evtara.fiberemote.databinding.ViewToolbarBinding) bindings[2]
            , (android.widget.ViewAnimator) bindings[4]
            );
        // Only the root's mapping tag is cleared; the other views were found by id.
        this.fragmentPanelsPage.setTag(null);
        // When slot 1 is empty, no toggle binding is created and the field stays null.
        this.mboundView1 = (bindings[1] != null) ? LayoutTogglePageContentSwitchBinding.bind((android.view.View) bindings[1]) : null;
        // Links the toolbar binding to this binding as its container.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (BR.metaToolbar == variableId) {
            setMetaToolbar((MetaToolbar) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setMetaToolbar(@Nullable MetaToolbar MetaToolbar) {
        this.mMetaToolbar = MetaToolbar;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar metaToolbar = mMetaToolbar;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;

        if ((dirtyFlags & 0xcL) != 0) {
            this.toolbar.setSubscriptionManager(subscriptionManager);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.toolbar.setToolbar(metaToolbar);
        }
        // Runs the toolbar's pending bindings within this pass, so the forwarded values are
        // applied together with this binding's pass.
        executeBindingsOn(toolbar);
    }
    // dirty flag: 0x2 metaToolbar, 0x4 subscriptionManager, 0x8 all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
