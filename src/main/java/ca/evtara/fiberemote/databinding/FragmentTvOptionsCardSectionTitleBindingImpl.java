/*
 * Binds a section title TextView, which is also the layout's root, to a MetaLabel and a
 * subscription manager. Each setter sets a dirty bit under the lock and requests a rebind.
 * executeBindings reads and clears the mask and, if any bit is set, binds the label to the text
 * view through the subscription manager.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.BR;

public class FragmentTvOptionsCardSectionTitleBindingImpl extends FragmentTvOptionsCardSectionTitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FragmentTvOptionsCardSectionTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough because the title TextView is the root view itself, taken from slot
        // 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private FragmentTvOptionsCardSectionTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        this.cardOptionsSectionTitle.setTag(null);
        setRootTag(root);
        // Swaps the all-ones initial mask for the full-invalidation bit 0x4, so the first bind
        // covers the title.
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
        // An unknown variable ID makes this return false and leaves both variables as they were.
        boolean variableSet = true;
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (BR.sectionTitleLabel == variableId) {
            setSectionTitleLabel((ca.evtara.fiberemote.core.dynamic.ui.MetaLabel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        // The lock matches the one in executeBindings, so a bit set while a bind runs survives to
        // the next pass.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setSectionTitleLabel(@Nullable ca.evtara.fiberemote.core.dynamic.ui.MetaLabel SectionTitleLabel) {
        this.mSectionTitleLabel = SectionTitleLabel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the mask in one locked step lets new changes schedule a fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel sectionTitleLabel = mSectionTitleLabel;

        // 0x7 spans both variable bits and the full-invalidation bit, so any change rebinds the
        // title, even when the label is null.
        if ((dirtyFlags & 0x7L) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsSectionTitle, sectionTitleLabel, (com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subscriptionManager
        flag 1 (0x2L): sectionTitleLabel
        flag 2 (0x4L): null
    flag mapping end*/
}
