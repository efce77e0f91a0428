/*
 * Binds the seasonal-package add step of the on-screen purchase layout to an add-package step view
 * model and a subscription manager, and passes both on to an included footer binding. Each setter
 * stores its value, ORs a bit into mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits under the object lock, reads the view model's labels and hands each label,
 * with the subscription manager, to the meta view binder helpers. The footer's pending state is
 * counted in hasPendingBindings, and its bindings run at the end of this binding's pass.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.R;

public class FragmentTvOnScreenPurchaseAddSeasonalPackageBindingImpl extends FragmentTvOnScreenPurchaseAddSeasonalPackageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the 10 binding slots that mapBindings fills; slot 5, the LinearLayout, hosts
        // the footer layout, and the footer's binding object goes into slot 6.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(5, 
            new String[] {"fragment_tv_on_screen_purchase_footer"},
            new int[] {6},
            new int[] {R.layout.fragment_tv_on_screen_purchase_footer});
        // These views are found by id only: slots 7, 8 and 9 are handed to the base class but
        // never receive data in executeBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.offer_pane_description, 7);
        sViewsWithIds.put(R.id.seasonalImageContainer, 8);
        sViewsWithIds.put(R.id.seasonalImage, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView5;

    public FragmentTvOnScreenPurchaseAddSeasonalPackageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into a 10-entry array: 0 is the root, 1 to 4 are the
        // four text views, 5 is the footer host, 6 is the footer binding and 7 to 9 are the
        // id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentTvOnScreenPurchaseAddSeasonalPackageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the footer entry (0x1) in the flag mapping below; the
        // argument order must match the base-class constructor exactly.
        super(bindingComponent, root, 1
            , (ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseFooterBinding) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (ca.evtara.fiberemote.artwork.view.ArtworkView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[8]
            );
        setContainedBinding(this.footer);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tags removes the binding markers that mapBindings used to find these views.
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.offerDisclaimers.setTag(null);
        this.offerPayments.setTag(null);
        this.offerPrice.setTag(null);
        this.offerTitle.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; without it the text views stay unbound until a setter
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning replaces any pending bits rather than adding to them; 0x8 is inside
                // every mask in executeBindings (0xe, 0xa, 0xc), so every block runs on the next
                // pass.
                mDirtyFlags = 0x8L;
        }
        // The footer keeps its own dirty state, so it has to be invalidated separately.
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
        // Work still pending in the footer counts as pending here too.
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26: stepViewModel, 27: subscriptionManager
        if (26 == variableId) {
            setStepViewModel((ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel) variable);
        }
        else if (27 == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else {
            // Any other id returns false, which tells the caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setStepViewModel(@Nullable ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel StepViewModel) {
        this.mStepViewModel = StepViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners on this binding that property id 26 changed; the views only update
        // when the scheduled rebind runs.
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
        // No observed field is handled, so no field change causes a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setter that runs during this pass
        // sets bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel stepViewModel = mStepViewModel;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel offerNameLabel = null;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        com.dralanor.scratch.core.event.SCRATCHObservable<ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString> priceLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel paymentsLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel disclaimersLabel = null;

        // Mask 0xe is view model, subscription manager or invalidate-all; the labels are read
        // again even when only the subscription manager changed, because every bind call below
        // needs both. A null view model leaves all four labels null, and they are passed to the
        // binders as null.
        if ((dirtyFlags & 0xeL) != 0) {



                if (stepViewModel != null) {
                    // read stepViewModel.offerNameLabel()
                    offerNameLabel = stepViewModel.offerNameLabel();
                    // read stepViewModel.priceLabel()
                    priceLabel = stepViewModel.priceLabel();
                    // read stepViewModel.paymentsLabel()
                    paymentsLabel = stepViewModel.paymentsLabel();
                    // read stepViewModel.disclaimersLabel()
                    disclaimersLabel = stepViewModel.disclaimersLabel();
                }
        }
        // For example, setSubscriptionManager alone leaves 0x4: 0x4 & 0xa is 0, so this block is
        // skipped, while 0x4 & 0xc is non-zero, so the next block runs.
        if ((dirtyFlags & 0xaL) != 0) {

            this.footer.setStepViewModel(stepViewModel);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.footer.setSubscriptionManager(subscriptionManager);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // All four text views are bound again together, so each one uses the current
            // subscription manager.
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerDisclaimers, disclaimersLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerPayments, paymentsLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bindMetaAttributedString(this.offerPrice, priceLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerTitle, offerNameLabel, subscriptionManager);
        }
        // Runs after both footer setters, so the footer binds with the values it was just given in
        // this same pass.
        executeBindingsOn(footer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: footer
        0x2L: stepViewModel
        0x4L: subscriptionManager
        0x8L: invalidate all
    */
}
