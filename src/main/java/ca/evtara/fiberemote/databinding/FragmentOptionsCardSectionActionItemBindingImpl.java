/*
 * Binds one action row of an options card from three variables: a subscription manager, an image
 * flow binder and an action item view model. Each setter stores its value, sets its own bit in
 * mDirtyFlags under the lock and asks for a rebind. executeBindings then takes and clears those
 * bits in one step and runs only the binder calls whose inputs changed. The constructor maps the
 * row's views from the inflated root, then invalidates everything so the first pass fills every
 * view.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.tv.card.options.OptionsCardListActionView;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentOptionsCardSectionActionItemBindingImpl extends FragmentOptionsCardSectionActionItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the two barriers are looked up by resource id, into slots 9 and 10; mapBindings
        // fills the other slots of the 11-slot array from the layout's bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_options_item_action_image_left_decoration_barrier, 9);
        sViewsWithIds.put(R.id.card_options_item_action_image_right_barrier, 10);
    }
    /**
     * Slot 0, the row itself; it receives the whole view model through bindActionItemViewModel,
     * while its children get individual labels.
     */
    @NonNull
    private final OptionsCardListActionView mboundView0;

    public FragmentOptionsCardSectionActionItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings builds the 11-slot view array, and the private constructor's super call
        // casts each slot, so these indices must match the slots mapBindings fills.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentOptionsCardSectionActionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (Barrier) bindings[9]
            , (ImageView) bindings[6]
            , (Barrier) bindings[10]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            );
        // The tags were needed only to locate these views during mapping; they are cleared once
        // the fields hold the views.
        this.cardOptionsItemActionAdditionalInfo.setTag(null);
        this.cardOptionsItemActionFooter.setTag(null);
        this.cardOptionsItemActionHeader.setTag(null);
        this.cardOptionsItemActionImageLeft.setTag(null);
        this.cardOptionsItemActionImageLeftDecoration.setTag(null);
        this.cardOptionsItemActionImageRight.setTag(null);
        this.cardOptionsItemActionSubtitle.setTag(null);
        this.cardOptionsItemActionTitle.setTag(null);
        this.mboundView0 = (OptionsCardListActionView) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Marks all inputs dirty, so the first pass binds every view even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (BR.imageFlowBinder == variableId) {
            setImageFlowBinder((com.dralanor.imageloader.ImageFlowBinder) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setImageFlowBinder(@Nullable com.dralanor.imageloader.ImageFlowBinder ImageFlowBinder) {
        this.mImageFlowBinder = ImageFlowBinder;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        com.dralanor.imageloader.ImageFlowBinder imageFlowBinder = mImageFlowBinder;
        ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel viewModel = mViewModel;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelAdditionalInfo = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelFooter = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelSubtitle = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelTitle = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelHeader = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd covers subscriptionManager, viewModel and all; the labels do not depend on the
            // image binder. With a null view model, the five label locals stay null and are passed
            // to the binders as null.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.additionalInfo()
                        viewModelAdditionalInfo = viewModel.additionalInfo();
                        // read viewModel.footer()
                        viewModelFooter = viewModel.footer();
                        // read viewModel.subtitle()
                        viewModelSubtitle = viewModel.subtitle();
                        // read viewModel.title()
                        viewModelTitle = viewModel.title();
                        // read viewModel.header()
                        viewModelHeader = viewModel.header();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsItemActionAdditionalInfo, viewModelAdditionalInfo, true, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsItemActionFooter, viewModelFooter, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsItemActionHeader, viewModelHeader, true, subscriptionManager);
            ca.evtara.fiberemote.card.options.OptionsCardBinderKt.bindLeftImageDecorationFlow(this.cardOptionsItemActionImageLeftDecoration, viewModel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsItemActionSubtitle, viewModelSubtitle, true, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsItemActionTitle, viewModelTitle, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderOptionsCardListActionViewKt.bindActionItemViewModel(this.mboundView0, viewModel, subscriptionManager);
        }
        // The images depend on all three variables, so any dirty bit rebinds them.
        if ((dirtyFlags & 0xfL) != 0) {
            ca.evtara.fiberemote.card.options.OptionsCardBinderKt.bindLeftImageFlow(this.cardOptionsItemActionImageLeft, viewModel, imageFlowBinder, subscriptionManager);
            ca.evtara.fiberemote.card.options.OptionsCardBinderKt.bindRightImageFlow(this.cardOptionsItemActionImageRight, viewModel, imageFlowBinder, subscriptionManager);
        }
    }
    // dirty flag: 0x1 subscriptionManager, 0x2 imageFlowBinder, 0x4 viewModel, 0x8 all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
