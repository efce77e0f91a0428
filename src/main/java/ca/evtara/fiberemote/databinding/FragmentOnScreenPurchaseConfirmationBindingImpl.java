/*
 * Binds the confirmation-step layout, a linear layout with six text views and one image view, to
 * its step view model and subscription manager. Both setters, and invalidateAll, set a bit in
 * mDirtyFlags under the instance lock and request a rebind. executeBindings later takes and clears
 * the bits. If any bit is set, it reads seven values from the view model and pushes each into its
 * view through the plain, markdown, attributed-string or image binder helpers. Every view here is
 * reached by a binding tag, so no id table is needed.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepConfirmationViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentOnScreenPurchaseConfirmationBindingImpl extends FragmentOnScreenPurchaseConfirmationBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This is null because all eight views are found through binding tags and none through an
        // id alone.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout linearLayout;

    public FragmentOnScreenPurchaseConfirmationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are eight slots: the root linear layout in slot 0 and the seven bound views in
        // slots 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentOnScreenPurchaseConfirmationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order does not follow parameter order. For example, offerAdded comes from slot 3
        // and offerTitleImage from slot 1, so any change to the layout's tags must be matched
        // here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.linearLayout = (android.widget.LinearLayout) bindings[0];
        // Each mapping tag is cleared once its view is held; setRootTag then stores this binding
        // on the root.
        this.linearLayout.setTag(null);
        this.offerAdded.setTag(null);
        this.offerMessageBody.setTag(null);
        this.offerMessageTitle.setTag(null);
        this.offerPayments.setTag(null);
        this.offerPrice.setTag(null);
        this.offerTitle.setTag(null);
        this.offerTitleImage.setTag(null);
        setRootTag(root);
        // This is called last, because the bind it schedules reads every view field assigned
        // above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment is enough here, since the 0x4 bit alone passes the 0x7 test that
                // drives every read and bind.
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
        // Ids other than 26 and 27 fall through to false, so the caller can detect a variable this
        // layout lacks.
        if (26 == variableId) {
            setStepViewModel((OnScreenPurchaseStepConfirmationViewModel) variable);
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
    public void setStepViewModel(@Nullable OnScreenPurchaseStepConfirmationViewModel stepViewModel) {
        this.mStepViewModel = stepViewModel;
        synchronized(this) {
            // The lock pairs with the read-and-clear in executeBindings, so this bit is never lost
            // between two binds.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding learn the property changed before the rebind is requested.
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
        // No observable fields are registered (the local field count is 0), so there is nothing to
        // react to and the method always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // A setter that runs after this reset re-dirties the flags and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelProgrammingAddedLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelMessageTitleLabel = null;
        com.dralanor.scratch.core.event.SCRATCHBehaviorSubject<ca.evtara.fiberemote.core.dynamic.ui.MetaImage.Image> stepViewModelConfirmationImage = null;
        ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepConfirmationViewModel stepViewModel = mStepViewModel;
        ca.evtara.fiberemote.core.dynamic.ui.MetaMarkdownLabel stepViewModelMessageBodyLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelPaymentsLabel = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString> stepViewModelPriceLabel = null;
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelTitleLabel = null;

        // Any set bit causes all seven reads. With a null view model each value stays null and is
        // still bound below.
        if ((dirtyFlags & 0x7L) != 0) {

                if (stepViewModel != null) {
                    // read stepViewModel.confirmationImage
                    stepViewModelConfirmationImage = stepViewModel.confirmationImage();
                    // read stepViewModel.programmingAddedLabel
                    stepViewModelProgrammingAddedLabel = stepViewModel.programmingAddedLabel();
                    // read stepViewModel.messageTitleLabel
                    stepViewModelMessageTitleLabel = stepViewModel.messageTitleLabel();
                    // read stepViewModel.priceLabel
                    stepViewModelPriceLabel = stepViewModel.priceLabel();
                    // read stepViewModel.messageBodyLabel
                    stepViewModelMessageBodyLabel = stepViewModel.messageBodyLabel();
                    // read stepViewModel.paymentsLabel
                    stepViewModelPaymentsLabel = stepViewModel.paymentsLabel();
                    // read stepViewModel.titleLabel
                    stepViewModelTitleLabel = stepViewModel.titleLabel();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerAdded, stepViewModelProgrammingAddedLabel, subscriptionManager);
                // The message body is a markdown label and the price is an observable attributed
                // string, so each uses its own helper. The image goes through the image-view
                // binder as a behavior subject.
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bindMetaMarkdownLabel(this.offerMessageBody, stepViewModelMessageBodyLabel, subscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerMessageTitle, stepViewModelMessageTitleLabel, subscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerPayments, stepViewModelPaymentsLabel, subscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bindMetaAttributedString(this.offerPrice, stepViewModelPriceLabel, subscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerTitle, stepViewModelTitleLabel, subscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt.bind(this.offerTitleImage, stepViewModelConfirmationImage, subscriptionManager);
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
