/*
 * Completes the add-package binding. It locates the step's views, including a footer layout
 * included inside a LinearLayout, and on each pass it pushes the step view model's labels into
 * four text views and the view model and subscription manager into the footer binding. Setters
 * store a value, OR a dirty bit under the instance lock and request a rebind; executeBindings
 * takes and clears the bits, then uses masks to choose which updates run. Bits 0x2, 0x4 and 0x8
 * mark the view model, the subscription manager and a full invalidation. The footer's own pending
 * bindings run at the end of every pass.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.R;

public class FragmentTvOnScreenPurchaseAddPackageBindingImpl extends FragmentTvOnScreenPurchaseAddPackageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots in all: slot 5, the LinearLayout, contains the footer layout, whose binding
        // lands in slot 6.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(5, 
            new String[] {"fragment_tv_on_screen_purchase_footer"},
            new int[] {6},
            new int[] {R.layout.fragment_tv_on_screen_purchase_footer});
        // Slots 7 to 10 are found by id, while the other non-included views in slots 0 to 5 are
        // located by binding tag and have their tags cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.offer_pane_description, 7);
        sViewsWithIds.put(R.id.offer_channel_grid_layout, 8);
        sViewsWithIds.put(R.id.offer_included_channels_grid, 9);
        sViewsWithIds.put(R.id.offer_included_channels_seekbar, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView5;

    public FragmentTvOnScreenPurchaseAddPackageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentTvOnScreenPurchaseAddPackageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseFooterBinding) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (androidx.leanback.widget.HorizontalGridView) bindings[9]
            , (android.widget.SeekBar) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Registers the footer as contained in this binding, so rebind requests from the footer
        // are routed through this one.
        setContainedBinding(this.footer);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The footer's container has no public field and is kept here only so its tag can be
        // cleared.
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.offerChannelGridLabel.setTag(null);
        this.offerDisclaimer.setTag(null);
        this.offerPrice.setTag(null);
        this.offerTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so earlier bits are dropped, but 0x8 alone falls
                // inside all three masks used in executeBindings.
                mDirtyFlags = 0x8L;
        }
        // A full invalidation also invalidates the footer, so every footer binding reruns, not
        // only the values this binding pushes into it.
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
        // Pending work in the footer counts as pending here even when none of this binding's own
        // bits are set.
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 26 is the step view model and 27 the subscription manager; any other id returns false
        // and leaves the fields unchanged.
        if (26 == variableId) {
            setStepViewModel((ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel) variable);
        }
        else if (27 == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStepViewModel(@Nullable ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel StepViewModel) {
        this.mStepViewModel = StepViewModel;
        synchronized(this) {
            // ORed under the lock, so a bit that the other setter sets in between is kept.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    // No observable fields are tracked by this binding.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags together; a setter that runs later sets new bits and requests
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel stepViewModel = mStepViewModel;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelOfferNameLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelDisclaimersLabel = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString> stepViewModelPriceLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelChannelsGridLabel = null;

        // 0xe is 0x2 | 0x4 | 0x8, so any change rereads all four labels; with a null view model
        // they stay null and are still passed to the bind calls.
        if ((dirtyFlags & 0xeL) != 0) {
                if (stepViewModel != null) {
                    // read stepViewModel.channelsGridLabel()
                    stepViewModelChannelsGridLabel = stepViewModel.channelsGridLabel();
                    // read stepViewModel.offerNameLabel()
                    stepViewModelOfferNameLabel = stepViewModel.offerNameLabel();
                    // read stepViewModel.priceLabel()
                    stepViewModelPriceLabel = stepViewModel.priceLabel();
                    // read stepViewModel.disclaimersLabel()
                    stepViewModelDisclaimersLabel = stepViewModel.disclaimersLabel();
                }
        }
        // 0xa is 0x2 | 0x8, so a subscription manager change alone (flags 0x4) skips this and does
        // not push the view model to the footer again.
        if ((dirtyFlags & 0xaL) != 0) {
            this.footer.setStepViewModel(stepViewModel);
        }
        // 0xc is 0x4 | 0x8, the mirror case: a view model change alone (0x2) leaves the footer's
        // subscription manager as it was.
        if ((dirtyFlags & 0xcL) != 0) {
            this.footer.setSubscriptionManager(subscriptionManager);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerChannelGridLabel, stepViewModelChannelsGridLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerDisclaimer, stepViewModelDisclaimersLabel, subscriptionManager);
            // The price is an observable of MetaAttributedString rather than a MetaLabel, so it
            // goes through bindMetaAttributedString.
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bindMetaAttributedString(this.offerPrice, stepViewModelPriceLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerTitle, stepViewModelOfferNameLabel, subscriptionManager);
        }
        // Runs the footer's pending bindings right away, after the footer setters above, so the
        // footer shows the values just pushed within this same pass.
        executeBindingsOn(footer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
