/*
 * Concrete binding for the purchase flow dialog that forwards its two variables into the included
 * footer binding. Setting the step view model marks bit 0x2 and setting the subscription manager
 * marks bit 0x4, while invalidateAll marks 0x8 and also invalidates the footer. executeBindings
 * copies and clears the flags, pushes each changed variable to the footer, then runs the footer's
 * own bindings, so the footer stays in step with the dialog.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepViewModelImpl;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

public class OnScreenPurchaseFlowDialogBindingImpl extends OnScreenPurchaseFlowDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: the root, the LinearLayout at 1, the footer at 2, and four IDed views at 3
        // to 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The footer layout is included inside the view at slot 1, and its binding object is
        // placed in slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"fragment_on_screen_purchase_footer"},
            new int[] {2},
            new int[] {ca.virginmobile.tv.android.R.layout.fragment_on_screen_purchase_footer});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.on_screen_purchase_flow, 3);
        sViewsWithIds.put(R.id.dialog_header, 4);
        sViewsWithIds.put(R.id.activity_indicator, 5);
        sViewsWithIds.put(R.id.dialog_content, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public OnScreenPurchaseFlowDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private OnScreenPurchaseFlowDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, is passed as dialogContainer, and slot 2 holds a binding object that
        // is cast to the footer binding type.
        super(bindingComponent, root, 1
            , (ca.evtara.fiberemote.view.ActivityIndicator) bindings[5]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[6]
            , (ca.evtara.fiberemote.dynamic.dialog.MetaDialogHeaderView) bindings[4]
            , (ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseFooterBinding) bindings[2]
            , (ca.evtara.fiberemote.view.CardView) bindings[3]
            );
        this.dialogContainer.setTag(null);
        // Registers the footer as a contained binding, so the footer's rebind requests go through
        // this binding.
        setContainedBinding(this.footer);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit, and it falls inside both forwarding masks used in
                // executeBindings.
                mDirtyFlags = 0x8L;
        }
        // Invalidating the footer as well makes a full rebind refresh both layouts.
        footer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the footer counts as pending here, because this binding runs the
        // footer's bindings.
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown IDs return false. A value of the wrong type throws ClassCastException on the
        // cast.
        if (BR.stepViewModel == variableId) {
            setStepViewModel((OnScreenPurchaseStepViewModelImpl) variable);
        }
        else if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStepViewModel(@Nullable OnScreenPurchaseStepViewModelImpl StepViewModel) {
        this.mStepViewModel = StepViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners receive property ID 26 for the step view model and 27 for the subscription
        // manager.
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepViewModelImpl stepViewModel = mStepViewModel;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;

        // The mask 0xa covers bits 0x2 and 0x8, so the footer gets the view model when it changed
        // or on a full invalidate. For example, flags of 0x4 alone skip this call.
        if ((dirtyFlags & 0xaL) != 0) {

            this.footer.setStepViewModel(stepViewModel);
        }
        // The mask 0xc covers bits 0x4 and 0x8, which applies the same rule to the subscription
        // manager.
        if ((dirtyFlags & 0xcL) != 0) {

            this.footer.setSubscriptionManager(subscriptionManager);
        }
        // Runs the footer's pending bindings right after its variables are set, so the footer does
        // not wait for a separate pass.
        executeBindingsOn(footer);
    }
    /**
     * The initial value is replaced by 0x8 in the constructor's invalidateAll, which still makes
     * the first pass forward both variables, even when they are null.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
