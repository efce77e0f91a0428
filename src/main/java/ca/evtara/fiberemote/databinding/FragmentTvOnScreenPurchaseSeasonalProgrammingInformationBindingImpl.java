/*
 * Binds the seasonal programming step layout and drives the included footer binding from the same
 * two variables. Setters raise one dirty bit each: 0x2 for the view model, 0x4 for the
 * subscription manager, and 0x8 on a full refresh. executeBindings checks them against separate
 * masks so that each of the footer's setters only runs when its own input changed. It then binds
 * the title and description labels and finally runs the footer's own pending bindings. Pending
 * work is reported while either this binding or the footer has dirty bits.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentTvOnScreenPurchaseSeasonalProgrammingInformationBindingImpl extends FragmentTvOnScreenPurchaseSeasonalProgrammingInformationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots in total; slot 3, the inner linear layout, holds the footer layout include,
        // whose binding is stored in slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(3, 
            new String[] {"fragment_tv_on_screen_purchase_footer"},
            new int[] {4},
            new int[] {R.layout.fragment_tv_on_screen_purchase_footer});
        sViewsWithIds = new SparseIntArray();
        // The description pane is the only view located by id and goes to slot 5.
        sViewsWithIds.put(R.id.offer_pane_description, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout innerLayout;

    public FragmentTvOnScreenPurchaseSeasonalProgrammingInformationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 root, 1 title, 2 description, 3 inner layout, 4 footer binding, 5 description
        // pane.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentTvOnScreenPurchaseSeasonalProgrammingInformationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseFooterBinding) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.innerLayout = (android.widget.LinearLayout) bindings[3];
        this.innerLayout.setTag(null);
        this.seasonalProgrammingDescription.setTag(null);
        this.seasonalProgrammingTitle.setTag(null);
        // Registers the footer as a nested binding of this one, so its rebind requests are routed
        // through this binding.
        setContainedBinding(this.footer);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside all three masks used in executeBindings (0xe, 0xa, 0xc), so a
                // full refresh touches every view and both footer setters.
                mDirtyFlags = 0x8L;
        }
        // The footer is invalidated as well, since its flags are separate from these.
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
        // The footer's own dirty bits count as pending here, so a caller waiting on this binding
        // also waits for the footer.
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.stepViewModel == variableId) {
            setStepViewModel((ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepSeasonalProgrammingInfoViewModel) variable);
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
    public void setStepViewModel(@Nullable ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepSeasonalProgrammingInfoViewModel StepViewModel) {
        this.mStepViewModel = StepViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        // Rebind is requested on this binding; the footer only receives the new value during
        // executeBindings.
        super.requestRebind();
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
        ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepSeasonalProgrammingInfoViewModel stepViewModel = mStepViewModel;
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl stepViewModelMessageLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl stepViewModelTitleLabel = null;

        // 0xe is 0x2 | 0x4 | 0x8; for example, a lone setSubscriptionManager raises 0x4, which
        // passes this test, so both labels are read again.
        if ((dirtyFlags & 0xeL) != 0) {



                if (stepViewModel != null) {
                    // read stepViewModel.messageLabel()
                    stepViewModelMessageLabel = stepViewModel.messageLabel();
                    // read stepViewModel.titleLabel()
                    stepViewModelTitleLabel = stepViewModel.titleLabel();
                }
        }
        // 0xa is 0x2 | 0x8; with only 0x4 raised, 0x4 & 0xa is 0, so the footer's view model is
        // left as it was.
        if ((dirtyFlags & 0xaL) != 0) {

            this.footer.setStepViewModel(stepViewModel);
        }
        // 0xc is 0x4 | 0x8, so the footer gets a new subscription manager only when that variable
        // changed or on a full refresh.
        if ((dirtyFlags & 0xcL) != 0) {

            this.footer.setSubscriptionManager(subscriptionManager);
        }
        // A null view model leaves both labels null, and they are still passed to the binder.
        if ((dirtyFlags & 0xeL) != 0) {

            MetaViewBinderTextViewKt.bind(this.seasonalProgrammingDescription, stepViewModelMessageLabel, subscriptionManager);
            MetaViewBinderTextViewKt.bind(this.seasonalProgrammingTitle, stepViewModelTitleLabel, subscriptionManager);
        }
        // Runs the footer's pending bindings after its variables were set above, so the footer
        // updates in this same pass instead of waiting for its own scheduled rebind.
        executeBindingsOn(footer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): footer
        flag 1 (0x2L): stepViewModel
        flag 2 (0x4L): subscriptionManager
        flag 3 (0x8L): null
    flag mapping end*/
}
