/*
 * Binds the purchase footer layout to a step view model. The cancel button, next button and
 * question label each receive a meta element read from the view model, together with the
 * subscription manager. Setters record a value, raise a dirty bit and request a rebind.
 * executeBindings then takes and clears the bits under the lock and pushes the current values into
 * the views. Any dirty bit rebinds all three views.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepViewModelImpl;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentTvOnScreenPurchaseFooterBindingImpl extends FragmentTvOnScreenPurchaseFooterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the button row is located by id, into slot 4; the root and the three bound views
        // fill slots 0 to 3 from their layout tags, which the constructor later clears.
        sViewsWithIds.put(R.id.buttons, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FragmentTvOnScreenPurchaseFooterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns five slots: 0 root, 1 question label, 2 next
        // button, 3 cancel button, 4 button row.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentTvOnScreenPurchaseFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Tags used to locate bound views are cleared once each view is held in a field.
        this.cancelButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nextButton.setTag(null);
        this.offerQuestionLabel.setTag(null);
        // Links the root view back to this binding so it can be retrieved from the view later.
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x4, so the first pass binds every view even
        // if neither variable has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: any pending bits are replaced by the full-refresh bit,
                // which lies inside the 0x7 mask that executeBindings tests.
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
            setStepViewModel((OnScreenPurchaseStepViewModelImpl) variable);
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
    public void setStepViewModel(@Nullable OnScreenPurchaseStepViewModelImpl StepViewModel) {
        // The field is written before the lock, and bit 0x1 is then set under it so a concurrent
        // executeBindings either sees both or picks the bit up on the next pass.
        this.mStepViewModel = StepViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        // Schedules executeBindings rather than running it here, so several setter calls in a row
        // share one pass.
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
        // Copying and clearing under the lock means a setter that runs during this pass raises a
        // fresh bit and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnScreenPurchaseStepViewModelImpl stepViewModel = mStepViewModel;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButton stepViewModelNextStepButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButton stepViewModelCancelButton = null;
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelQuestionLabel = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // A null view model leaves all three elements null and they are still passed to
                // the binders; for example, setStepViewModel(null) sets 0x1, 0x1 & 0x7 is nonzero,
                // so each view is bound with null.
                if (stepViewModel != null) {
                    // read stepViewModel.nextStepButton()
                    stepViewModelNextStepButton = stepViewModel.nextStepButton();
                    // read stepViewModel.cancelButton()
                    stepViewModelCancelButton = stepViewModel.cancelButton();
                    // read stepViewModel.questionLabel()
                    stepViewModelQuestionLabel = stepViewModel.questionLabel();
                }
        }
        // Uses the same mask as the read above, so a change to the subscription manager alone
        // (0x2) also re-reads the view model and rebinds every view.
        if ((dirtyFlags & 0x7L) != 0) {

            MetaViewBinderButtonKt.bind(this.cancelButton, stepViewModelCancelButton, subscriptionManager);
            MetaViewBinderButtonKt.bind(this.nextButton, stepViewModelNextStepButton, subscriptionManager);
            MetaViewBinderTextViewKt.bind(this.offerQuestionLabel, stepViewModelQuestionLabel, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): stepViewModel
        flag 1 (0x2L): subscriptionManager
        flag 2 (0x4L): null
    flag mapping end*/
}
