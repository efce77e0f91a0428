/*
 * Implements the seasonal programming binding by recording which inputs changed in a bit mask.
 * When the data binding library runs executeBindings, it pushes the step view model's message and
 * title labels into the description and title views. Each setter stores its value, sets its own
 * bit and asks for a rebind. invalidateAll sets a separate bit so that a full refresh happens
 * without any variable changing. executeBindings takes and clears the mask under the object's
 * lock, so changes made before it runs are applied together.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepSeasonalProgrammingInfoViewModel;
import ca.virginmobile.tv.android.BR;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentOnScreenPurchaseSeasonalProgrammingInformationBindingImpl extends FragmentOnScreenPurchaseSeasonalProgrammingInformationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 marks the step view model, 0x2 the subscription manager and 0x4 a full invalidation.
     * The starting value of -1 sets every bit until the constructor's invalidateAll replaces it
     * with 0x4.
     */
    private long mDirtyFlags = -1;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentOnScreenPurchaseSeasonalProgrammingInformationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: slot 0 holds the root LinearLayout, slot 1 the
        // title and slot 2 the description, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentOnScreenPurchaseSeasonalProgrammingInformationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags on the root and on both text views are cleared now that the views have been placed
        // in their fields.
        this.mboundView0.setTag(null);
        this.seasonalProgrammingDescription.setTag(null);
        this.seasonalProgrammingTitle.setTag(null);
        setRootTag(root);
        // Schedules a first binding pass, so the views are bound even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so earlier bits are replaced. A full pass
                // still follows, because executeBindings tests 0x4 under the same 0x7 mask as the
                // other bits.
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
        if (BR.stepViewModel == variableId) {
            setStepViewModel((OnScreenPurchaseStepSeasonalProgrammingInfoViewModel) variable);
        }
        else if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStepViewModel(@Nullable OnScreenPurchaseStepSeasonalProgrammingInfoViewModel StepViewModel) {
        this.mStepViewModel = StepViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnScreenPurchaseStepSeasonalProgrammingInfoViewModel stepViewModel = mStepViewModel;
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl stepViewModelMessageLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl stepViewModelTitleLabel = null;

        // Example: after only setStepViewModel the mask is 0x1, and 0x1 & 0x7 is nonzero, so both
        // labels are read again. A null view model leaves both labels null.
        if ((dirtyFlags & 0x7L) != 0) {

                    if (stepViewModel != null) {
                        // read stepViewModel.messageLabel()
                        stepViewModelMessageLabel = stepViewModel.messageLabel();
                        // read stepViewModel.titleLabel()
                        stepViewModelTitleLabel = stepViewModel.titleLabel();
                    }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Both views are rebound on any dirty bit, including a change to the subscription
            // manager alone, because each bind call takes the manager as well as its label.
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.seasonalProgrammingDescription, stepViewModelMessageLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.seasonalProgrammingTitle, stepViewModelTitleLabel, subscriptionManager);
        }
    }
}
