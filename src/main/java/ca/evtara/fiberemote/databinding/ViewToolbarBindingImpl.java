/*
 * Pushes a toolbar model's label and buttons, and the model itself, into three views through
 * binder functions, which are also given the subscription manager. Each setter records its
 * variable in a bit mask and requests a rebind. executeBindings later snapshots and clears that
 * mask under the lock and reapplies every view. Construction clears the view tags and marks
 * everything dirty, so the first pass binds all three views.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.BR;

public class ViewToolbarBindingImpl extends ViewToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ViewToolbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 3-slot array indexed by each view's binding tag; with no included
        // layouts and no id map, only tagged views are found.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the toolbar root, 1 the label and 2 the button container; the 0 means no
        // observable local fields are tracked, which matches onFieldChange returning false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        // The tags only served to locate the views during mapBindings, so they are cleared before
        // the root gets its binding tag.
        this.toolbarButtons.setTag(null);
        this.toolbarLabel.setTag(null);
        this.viewToolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit, and 0x1 and 0x2 belong to the toolbar and the
                // subscription manager; the 0x7 mask in executeBindings covers all three.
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
        boolean variableSet = true;
        if (BR.toolbar == variableId) {
            setToolbar((ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar) variable);
        }
        else if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setToolbar(@Nullable ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar Toolbar) {
        this.mToolbar = Toolbar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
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
            // Copying and then zeroing under the lock means a setter that runs during binding sets
            // fresh bits for another pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar toolbar = mToolbar;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel toolbarLabelLabelDtoObj = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.util.List<ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx>> toolbarButtonsButtonsDtoObj = null;

        // Any set bit rebinds all three views, so changing only the subscription manager still
        // rereads label and buttons from the toolbar.
        if ((dirtyFlags & 0x7L) != 0) {



                if (toolbar != null) {
                    // read Toolbar.label
                    toolbarLabelLabelDtoObj = toolbar.label();
                    // read Toolbar.buttons
                    toolbarButtonsButtonsDtoObj = toolbar.buttons();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderLinearLayoutKt.bindToolbarButtonsEx(this.toolbarButtons, toolbarButtonsButtonsDtoObj, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.toolbarLabel, toolbarLabelLabelDtoObj, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt.bind(this.viewToolbar, toolbar, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
