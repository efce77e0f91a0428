/*
 * Binds an options-card action item's views to its variables by tracking which variables changed
 * in a bit mask and rebinding only the affected views. Each setter stores its value, sets one bit
 * in mDirtyFlags under the instance lock, notifies property listeners and asks for a rebind.
 * executeBindings later takes and clears the mask and calls the binder functions for each group of
 * views whose mask shares a bit with it. invalidateAll sets a separate bit that is part of every
 * group's mask, so a full invalidation rebinds all views.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

public class FragmentTvOptionsCardSectionActionItemBindingImpl extends FragmentTvOptionsCardSectionActionItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the two barriers are looked up by resource ID, landing in slots 8 and 9 of the
        // bindings array; the other views are found through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_options_item_action_image_left_decoration_barrier, 8);
        sViewsWithIds.put(R.id.card_options_item_action_image_right_barrier, 9);
    }
    // views
    @NonNull
    private final ca.evtara.fiberemote.tv.card.options.OptionsCardListActionView mboundView0;

    public FragmentTvOptionsCardSectionActionItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 10 must cover each slot index used below, 0 through 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentTvOptionsCardSectionActionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches onFieldChange ignoring every field change. The slot
        // order here must match the parent constructor's parameters; for example, slot 7 is the
        // footer and slot 4 the title.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // Clearing the tags removes the binding markers that mapBindings used to find these views.
        this.cardOptionsItemActionFooter.setTag(null);
        this.cardOptionsItemActionHeader.setTag(null);
        this.cardOptionsItemActionImageLeft.setTag(null);
        this.cardOptionsItemActionImageLeftDecoration.setTag(null);
        this.cardOptionsItemActionImageRight.setTag(null);
        this.cardOptionsItemActionSubtitle.setTag(null);
        this.cardOptionsItemActionTitle.setTag(null);
        this.mboundView0 = (ca.evtara.fiberemote.tv.card.options.OptionsCardListActionView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set mDirtyFlags to all ones. It replaces that value
        // with only the full-invalidation bit 0x10 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, whether from a setter or from invalidateAll, counts as pending until
        // executeBindings clears the mask.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for a variable ID this layout does not declare and leaves the stored
        // variables unchanged.
        boolean variableSet = true;
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (BR.imageFlowBinder == variableId) {
            setImageFlowBinder((com.dralanor.imageloader.ImageFlowBinder) variable);
        }
        else if (BR.indexInListForAccessibility == variableId) {
            setIndexInListForAccessibility((java.lang.Integer) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        // The bit is set under the same lock that executeBindings uses to read and clear the mask.
        // A change made while a bind is running is therefore kept for the next bind rather than
        // lost.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setImageFlowBinder(@Nullable com.dralanor.imageloader.ImageFlowBinder ImageFlowBinder) {
        this.mImageFlowBinder = ImageFlowBinder;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setIndexInListForAccessibility(@Nullable java.lang.Integer IndexInListForAccessibility) {
        this.mIndexInListForAccessibility = IndexInListForAccessibility;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setViewModel(@Nullable ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a snapshot of the mask and clearing it in one step lets the setters mark new
        // changes during this pass, and those changes trigger a later rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        com.dralanor.imageloader.ImageFlowBinder imageFlowBinder = mImageFlowBinder;
        java.lang.Integer indexInListForAccessibility = mIndexInListForAccessibility;
        ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel viewModel = mViewModel;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelFooter = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelSubtitle = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelTitle = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelHeader = null;

        // 0x1f covers all five bits. 0x19 narrows this to the subscription manager, view model and
        // full-invalidation bits, the only inputs of the four labels.
        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {

                // With a null view model the four labels stay null and are still passed to the
                // binder functions below.
                if (viewModel != null) {
                    // read viewModel.footer
                    viewModelFooter = viewModel.footer();
                    // read viewModel.subtitle
                    viewModelSubtitle = viewModel.subtitle();
                    // read viewModel.title
                    viewModelTitle = viewModel.title();
                    // read viewModel.header
                    viewModelHeader = viewModel.header();
                }
            }
        }
        int androidxDatabindingViewDataBindingSafeUnboxIndexInListForAccessibility = 0;
        // 0x1d is the subscription manager, accessibility index, view model and full-invalidation
        // bits; safeUnbox turns a null index into 0.
        if ((dirtyFlags & 0x1dL) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(indexInListForAccessibility)
                    androidxDatabindingViewDataBindingSafeUnboxIndexInListForAccessibility = androidx.databinding.ViewDataBinding.safeUnbox(indexInListForAccessibility);
        }

        if ((dirtyFlags & 0x19L) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsItemActionFooter, viewModelFooter, (com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) subscriptionManager);
            // Header and subtitle are bound with an extra true argument that title and footer do
            // not pass.
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsItemActionHeader, viewModelHeader, (java.lang.Boolean) true, (com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) subscriptionManager);
            ca.evtara.fiberemote.card.options.OptionsCardBinderKt.bindLeftImageDecorationFlow(this.cardOptionsItemActionImageLeftDecoration, viewModel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsItemActionSubtitle, viewModelSubtitle, (java.lang.Boolean) true, (com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsItemActionTitle, viewModelTitle, (com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) subscriptionManager);
        }
        // 0x1b adds the image flow binder bit to the label mask, so images rebind when the image
        // flow binder changes but text does not.
        if ((dirtyFlags & 0x1bL) != 0) {

            ca.evtara.fiberemote.card.options.OptionsCardBinderKt.bindLeftImageFlow(this.cardOptionsItemActionImageLeft, viewModel, imageFlowBinder, subscriptionManager);
            ca.evtara.fiberemote.card.options.OptionsCardBinderKt.bindRightImageFlow(this.cardOptionsItemActionImageRight, viewModel, imageFlowBinder, subscriptionManager);
        }
        // Example: after only setIndexInListForAccessibility the mask is 0x4. Both 0x4 & 0x19 and
        // 0x4 & 0x1b are 0, so labels and images are skipped, while 0x4 & 0x1d is 0x4, so only the
        // root view is rebound.
        if ((dirtyFlags & 0x1dL) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderOptionsCardListActionViewKt.bindActionItemViewModel(this.mboundView0, viewModel, androidxDatabindingViewDataBindingSafeUnboxIndexInListForAccessibility, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subscriptionManager
        flag 1 (0x2L): imageFlowBinder
        flag 2 (0x4L): indexInListForAccessibility
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
