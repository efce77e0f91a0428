/*
 * Binds the purchase footer, a linear layout with a question label, cancel and next buttons and a
 * divider, to a step view model and a subscription manager. Each setter, and invalidateAll, sets a
 * bit in mDirtyFlags under the instance lock and requests a rebind. executeBindings later takes
 * and clears the bits. If any bit is set, it reads both buttons and the question label from the
 * view model and hands each to the button or text binder helper. The divider is found by id and
 * never bound.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepViewModelImpl;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentOnScreenPurchaseFooterBindingImpl extends FragmentOnScreenPurchaseFooterBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // footer_divider has an id but no binding, so it gets slot 4 after the tagged slots 0 to
        // 3. That is why five slots are mapped.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.footer_divider, 4);
    }
    @NonNull
    private final android.widget.LinearLayout linearLayout;

    public FragmentOnScreenPurchaseFooterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentOnScreenPurchaseFooterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, so cancelButton is slot 2 and nextButton
        // is slot 3. The divider, found by id, has no mapping tag to clear below.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.view.View) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.cancelButton.setTag(null);
        this.linearLayout = (android.widget.LinearLayout) bindings[0];
        this.linearLayout.setTag(null);
        this.nextButton.setTag(null);
        this.offerQuestionLabel.setTag(null);
        setRootTag(root);
        // This is called last, so the first scheduled bind reads fully assigned view fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment is enough because 0x4 on its own passes the 0x7 test in
                // executeBindings.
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
        // Unknown ids return false, so the caller can tell the variable was not applied.
        if (26 == variableId) {
            setStepViewModel((OnScreenPurchaseStepViewModelImpl) variable);
        }
        else if (27 == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStepViewModel(@Nullable OnScreenPurchaseStepViewModelImpl stepViewModel) {
        this.mStepViewModel = stepViewModel;
        synchronized(this) {
            // The lock pairs with the read-and-clear in executeBindings, so the bit cannot be lost
            // between two binds.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26); // stepViewModel
        super.requestRebind();
    }
    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager) {
        this.mSubscriptionManager = subscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27); // subscriptionManager
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there are no observed fields, so the method returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Setters that run after this reset schedule a fresh pass with new bits.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaButton stepViewModelNextStepButton = null;
        ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepViewModelImpl stepViewModel = mStepViewModel;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButton stepViewModelCancelButton = null;
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelQuestionLabel = null;

        // Any bit triggers the three reads. Example: invalidateAll leaves 0x4, and 0x4 & 0x7 is 4,
        // so both buttons and the label are rebound.
        if ((dirtyFlags & 0x7L) != 0) {

                // With a null view model the buttons and the label are bound to null.
                if (stepViewModel != null) {
                    // read stepViewModel.nextStepButton
                    stepViewModelNextStepButton = stepViewModel.nextStepButton();
                    // read stepViewModel.cancelButton
                    stepViewModelCancelButton = stepViewModel.cancelButton();
                    // read stepViewModel.questionLabel
                    stepViewModelQuestionLabel = stepViewModel.questionLabel();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // Both buttons use the button binder, while the question label uses the text
                // binder; all three receive the same subscription manager.
                ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt.bind(this.cancelButton, stepViewModelCancelButton, subscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt.bind(this.nextButton, stepViewModelNextStepButton, subscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerQuestionLabel, stepViewModelQuestionLabel, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): stepViewModel
        flag 1 (0x2L): subscriptionManager
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
