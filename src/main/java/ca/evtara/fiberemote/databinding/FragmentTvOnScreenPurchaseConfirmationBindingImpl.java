/*
 * Binds the on-screen purchase confirmation layout to a confirmation step view model, a
 * subscription manager and a markdown plugin, and passes the view model and subscription manager
 * on to the included footer. Each setter stores its value, ORs a dirty bit and requests a rebind.
 * executeBindings takes and clears the bits under the lock, then uses masks to decide which view
 * model values to read and which views to bind again. The markdown plugin affects only the message
 * body. The footer's pending work counts in hasPendingBindings, and its bindings run last.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.R;

public class FragmentTvOnScreenPurchaseConfirmationBindingImpl extends FragmentTvOnScreenPurchaseConfirmationBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 12 slots; slot 8, the LinearLayout, hosts the footer layout, and the footer's binding
        // goes into slot 9.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(8, 
            new String[] {"fragment_tv_on_screen_purchase_footer"},
            new int[] {9},
            new int[] {R.layout.fragment_tv_on_screen_purchase_footer});
        // Slots 10 and 11 are located by id and handed to the base class, but executeBindings
        // never binds data to them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.offer_pane_description, 10);
        sViewsWithIds.put(R.id.offer_message_scroll_view, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView8;

    public FragmentTvOnScreenPurchaseConfirmationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array layout: 0 is the root, 1 to 7 are the bound image and text views, 8 is the footer
        // host, 9 is the footer binding, and 10 and 11 are the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentTvOnScreenPurchaseConfirmationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the footer entry 0x1; the casts must line up with the
        // base-class parameter order, for example offerAdded at slot 3 and offerTitleImage at slot
        // 1.
        super(bindingComponent, root, 1
            , (ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseFooterBinding) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ScrollView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        setContainedBinding(this.footer);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.offerAdded.setTag(null);
        this.offerMessageBody.setTag(null);
        this.offerMessageTitle.setTag(null);
        this.offerPayments.setTag(null);
        this.offerPrice.setTag(null);
        this.offerTitle.setTag(null);
        this.offerTitleImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is inside every mask used below (0x1e, 0x16, 0x12, 0x14), so the next pass
                // binds everything.
                mDirtyFlags = 0x10L;
        }
        // The footer's dirty state is separate from this binding's, so it is invalidated on its
        // own.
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
        // Pending work in the footer keeps this binding reported as pending.
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26: stepViewModel, 27: subscriptionManager, 13: markdownThemedPlugin
        if (26 == variableId) {
            setStepViewModel((ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepConfirmationViewModel) variable);
        }
        else if (27 == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (13 == variableId) {
            setMarkdownThemedPlugin((io.noties.markwon.AbstractMarkwonPlugin) variable);
        }
        else {
            // An unknown id leaves every field unchanged and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setStepViewModel(@Nullable ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepConfirmationViewModel StepViewModel) {
        this.mStepViewModel = StepViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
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
    public void setMarkdownThemedPlugin(@Nullable io.noties.markwon.AbstractMarkwonPlugin MarkdownThemedPlugin) {
        this.mMarkdownThemedPlugin = MarkdownThemedPlugin;
        synchronized(this) {
            // Bit 0x8 is part of the 0x1e mask only, so a plugin change binds just the message
            // body again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so changes to observed fields never trigger a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under one lock, so a setter racing with this pass sets
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepConfirmationViewModel stepViewModel = mStepViewModel;
        ca.evtara.fiberemote.core.dynamic.ui.MetaMarkdownLabel messageBodyLabel = null;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        io.noties.markwon.AbstractMarkwonPlugin markdownThemedPlugin = mMarkdownThemedPlugin;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel messageTitleLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel programmingAddedLabel = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString> priceLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel titleLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel paymentsLabel = null;
        com.dralanor.scratch.core.event.SCRATCHBehaviorSubject<ca.evtara.fiberemote.core.dynamic.ui.MetaImage.Image> confirmationImage = null;

        // 0x1e covers view model, subscription manager, plugin and invalidate-all, since
        // bindMetaMarkdownLabel needs the body label together with both the plugin and the
        // subscription manager.
        if ((dirtyFlags & 0x1eL) != 0) {



                if (stepViewModel != null) {
                    // read stepViewModel.messageBodyLabel()
                    messageBodyLabel = stepViewModel.messageBodyLabel();
                }
        }
        // 0x16 leaves out the plugin bit. For example, setMarkdownThemedPlugin alone leaves 0x8;
        // 0x8 & 0x16 is 0, so the six other view model values are not read and keep their null
        // defaults, which is fine because the block that uses them is skipped under the same mask.
        if ((dirtyFlags & 0x16L) != 0) {



                if (stepViewModel != null) {
                    // read stepViewModel.priceLabel()
                    priceLabel = stepViewModel.priceLabel();
                    // read stepViewModel.titleLabel()
                    titleLabel = stepViewModel.titleLabel();
                    // read stepViewModel.confirmationImage()
                    confirmationImage = stepViewModel.confirmationImage();
                    // read stepViewModel.programmingAddedLabel()
                    programmingAddedLabel = stepViewModel.programmingAddedLabel();
                    // read stepViewModel.messageTitleLabel()
                    messageTitleLabel = stepViewModel.messageTitleLabel();
                    // read stepViewModel.paymentsLabel()
                    paymentsLabel = stepViewModel.paymentsLabel();
                }
        }
        // The footer takes only the view model and the subscription manager; the plugin is never
        // passed to it.
        if ((dirtyFlags & 0x12L) != 0) {

            this.footer.setStepViewModel(stepViewModel);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.footer.setSubscriptionManager(subscriptionManager);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // Each view is bound with the same subscription manager; a null view model sends null
            // labels and a null image to the binders.
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerAdded, programmingAddedLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerMessageTitle, messageTitleLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerPayments, paymentsLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bindMetaAttributedString(this.offerPrice, priceLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.offerTitle, titleLabel, subscriptionManager);
            // The title image comes from a behavior subject on the view model and is bound by the
            // image-view binder helper, not the text binder.
            ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt.bind(this.offerTitleImage, confirmationImage, subscriptionManager);
        }
        if ((dirtyFlags & 0x1eL) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bindMetaMarkdownLabel(this.offerMessageBody, messageBodyLabel, markdownThemedPlugin, subscriptionManager);
        }
        // Runs last, so the footer setters called earlier in this pass are already applied.
        executeBindingsOn(footer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: footer
        0x2L: stepViewModel
        0x4L: subscriptionManager
        0x8L: markdownThemedPlugin
        0x10L: invalidate all
    */
}
