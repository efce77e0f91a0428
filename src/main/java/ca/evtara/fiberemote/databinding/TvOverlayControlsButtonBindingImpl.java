/*
 * Binds one overlay control ImageButton, which is the layout's only view, to a MetaButtonEx model
 * and a subscription manager. Each setter stores its value, sets a dirty bit and requests a
 * rebind. executeBindings clears the bits and, if any were set, hands the button, model and
 * manager to a single bind helper.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.BR;

public class TvOverlayControlsButtonBindingImpl extends TvOverlayControlsButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views, so mapBindings needs neither table.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bits: 0x2 subscription manager, 0x4 meta button, 0x8 full invalidation; -1 marks all dirty
     * until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.ImageButton metaButtonView;

    public TvOverlayControlsButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private TvOverlayControlsButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields; the root itself, slot 0 of the one-element bindings array,
        // is the button.
        super(bindingComponent, root, 0
            );
        this.metaButtonView = (android.widget.ImageButton) bindings[0];
        this.metaButtonView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 is enough, because the only bind step tests it.
                mDirtyFlags = 0x8L;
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
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (BR.metaButton == variableId) {
            setMetaButton((ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is accepted and later handed to the bind helper unchanged.
     */
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.subscriptionManager);
        super.requestRebind();
    }
    public void setMetaButton(@Nullable ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx MetaButton) {
        this.mMetaButton = MetaButton;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.metaButton);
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
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx metaButton = mMetaButton;
        // Mask 0xe covers all three bits, so any change rebinds the button with both current
        // values; for example, a lone subscription-manager change gives 0x2 & 0xe = 2, which is
        // nonzero.
        if ((dirtyFlags & 0xeL) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderImageButtonKt.bind(this.metaButtonView, metaButton, subscriptionManager);
        }
    }
}
