/*
 * Binds a scroll-view layout holding three text views and an artwork card to an add-package step
 * view model and a subscription manager. Each setter, and invalidateAll, sets a bit in mDirtyFlags
 * under the instance lock and asks for a rebind. When executeBindings later runs, it takes and
 * clears those bits. If any bit is set, it reads the price, payments and disclaimer labels from
 * the view model and passes each, with the subscription manager, to the shared text binder
 * helpers. The image container and the image are looked up by id and are never bound here.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentOnScreenPurchaseAddSeasonalPackageBindingImpl extends FragmentOnScreenPurchaseAddSeasonalPackageBinding {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to build for this root.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These views carry an id but no binding expression, so they are found through this
        // id-to-slot table. Their slots 4 and 5 follow the tagged slots 0 to 3, which is why six
        // slots are requested below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.seasonalImageContainer, 4);
        sViewsWithIds.put(R.id.seasonalImage, 5);
    }
    @NonNull
    private final android.widget.ScrollView scrollView;

    public FragmentOnScreenPurchaseAddSeasonalPackageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a six-slot array, which the private
        // constructor then unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentOnScreenPurchaseAddSeasonalPackageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding tracks, which is why onFieldChange
        // has no cases. The slot indexes must match the layout's tags: for example, offerPrice
        // comes from slot 2 and the card from slot 4.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (ca.evtara.fiberemote.artwork.view.ArtworkView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[4]
            );
        // These tags were used only to find the views during mapping; clearing them leaves each
        // view's tag free.
        this.offerDisclaimers.setTag(null);
        this.offerPayments.setTag(null);
        this.offerPrice.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        // This runs only after every view field is assigned, because it schedules a bind that
        // reads those fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here, because 0x4 alone already passes the 0x7 test
                // in executeBindings.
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
        // Only ids 26 and 27 are handled. Any other id returns false, so the caller can tell the
        // variable does not belong to this layout.
        boolean variableSet = true;
        if (26 == variableId) {
            setStepViewModel((OnScreenPurchaseStepAddPackageViewModel) variable);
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
    public void setStepViewModel(@Nullable OnScreenPurchaseStepAddPackageViewModel stepViewModel) {
        this.mStepViewModel = stepViewModel;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to read and clear the
            // flags. A set that races with a bind is therefore either consumed by that bind or
            // left for the next one.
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and resetting happen in one locked step, so a setter that runs after this
            // point dirties the flags again for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelPaymentsLabel = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString> stepViewModelPriceLabel = null;
        ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel stepViewModel = mStepViewModel;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelDisclaimersLabel = null;
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;

        // All three bits lead to the same reads, so any change rebinds every label. Example: after
        // only setSubscriptionManager, dirtyFlags is 0x2, and 0x2 & 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {

                // With a null view model the three locals stay null and are still passed below.
                // The views are then bound to null rather than left as they were.
                if (stepViewModel != null) {
                    // read stepViewModel.priceLabel
                    stepViewModelPriceLabel = stepViewModel.priceLabel();
                    // read stepViewModel.paymentsLabel
                    stepViewModelPaymentsLabel = stepViewModel.paymentsLabel();
                    // read stepViewModel.disclaimersLabel
                    stepViewModelDisclaimersLabel = stepViewModel.disclaimersLabel();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerDisclaimers, stepViewModelDisclaimersLabel, subscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerPayments, stepViewModelPaymentsLabel, subscriptionManager);
                // Price goes through the attributed-string helper because priceLabel returns an
                // observable of MetaAttributedString, not a MetaLabel.
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bindMetaAttributedString(this.offerPrice, stepViewModelPriceLabel, subscriptionManager);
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
