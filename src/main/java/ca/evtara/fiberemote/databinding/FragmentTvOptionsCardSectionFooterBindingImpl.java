/*
 * Binds a section footer's text view and its enclosing LinearLayout to a MetaLabel and a
 * subscription manager. Each setter records a dirty bit under the lock and requests a rebind.
 * executeBindings then reads and clears the bits, takes the accessible description from the label,
 * and binds the label to the text view and the description to the layout. Every input is in one
 * mask, so any change rebinds both views.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.BR;

public class FragmentTvOptionsCardSectionFooterBindingImpl extends FragmentTvOptionsCardSectionFooterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both lookup tables are null, so the two views are found only through their binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentTvOptionsCardSectionFooterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are needed: slot 0 is the root LinearLayout and slot 1 the footer TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentTvOptionsCardSectionFooterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.cardOptionsSectionFooter.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial mask with the full-invalidation bit 0x4 and schedules the
        // first bind.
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
        // Returns false for any variable ID other than the two declared here, without changing
        // state.
        boolean variableSet = true;
        if (BR.sectionFooterLabel == variableId) {
            setSectionFooterLabel((ca.evtara.fiberemote.core.dynamic.ui.MetaLabel) variable);
        }
        else if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSectionFooterLabel(@Nullable ca.evtara.fiberemote.core.dynamic.ui.MetaLabel SectionFooterLabel) {
        this.mSectionFooterLabel = SectionFooterLabel;
        synchronized(this) {
            // Setting the bit under the lock keeps it from being lost if executeBindings clears
            // the mask at the same moment.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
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
        // The snapshot and the clear happen together, so changes made during this pass schedule
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel sectionFooterLabel = mSectionFooterLabel;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.lang.String> sectionFooterLabelAccessibleDescription = null;

        // 0x7 is all three bits: label, subscription manager and full invalidation.
        if ((dirtyFlags & 0x7L) != 0) {

                // A null label leaves the description null, and that null is still passed to the
                // layout binder.
                if (sectionFooterLabel != null) {
                    // read sectionFooterLabel.accessibleDescription
                    sectionFooterLabelAccessibleDescription = sectionFooterLabel.accessibleDescription();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsSectionFooter, sectionFooterLabel, (com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) subscriptionManager);
            // The root layout receives only the description observable, not the label itself.
            ca.evtara.fiberemote.view.meta.MetaViewBinderLinearLayoutKt.bind(this.mboundView0, sectionFooterLabelAccessibleDescription, (com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sectionFooterLabel
        flag 1 (0x2L): subscriptionManager
        flag 2 (0x4L): null
    flag mapping end*/
}
