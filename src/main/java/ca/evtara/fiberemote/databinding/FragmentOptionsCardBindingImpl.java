/*
 * Concrete options card binding for a layout that has no card container view. It maps eight view
 * slots and keeps a three-bit dirty mask, which its two setters and invalidateAll update. On each
 * binding pass it reads the view model's controller, then the controller's header and footer, then
 * the header's title and play-on button. It then binds the footer text, the header title and the
 * play-on button through the subscription manager. A null anywhere along that chain leaves the
 * later values null instead of throwing.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.card.options.OptionsCardAndroidViewModel;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentOptionsCardBindingImpl extends FragmentOptionsCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by resource id get slots 4 to 7. Slots 0 to 3 hold the root, the header
        // title, the play-on button and the footer, which gives the eight slots passed to
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_options_header, 4);
        sViewsWithIds.put(R.id.header_button_back, 5);
        sViewsWithIds.put(R.id.header_button_close, 6);
        sViewsWithIds.put(R.id.card_options_sections, 7);
    }
    /**
     * Bit 0x1 marks the subscription manager, 0x2 the view model and 0x4 a full invalidation; -1
     * sets every bit until the constructor resets the mask.
     */
    private long mDirtyFlags = -1;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentOptionsCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentOptionsCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The card container argument is null because this layout maps no view for it. The other
        // casts follow the slot numbers given above.
        super(bindingComponent, root, 0
            , null
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[2]
            );
        // Tags are cleared only on the root and on the three views that executeBindings writes to;
        // the header, back, close and section views are exposed as fields only.
        this.cardOptionsFooter.setTag(null);
        this.cardOptionsHeaderTitle.setTag(null);
        this.headerButtonPlayOn.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((OptionsCardAndroidViewModel) variable);
        }
        else {
            // Returning false tells the caller that the id is not a variable of this layout; both
            // fields are left unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            // Each setter ORs in its own bit, so setting both variables before a pass leaves 0x3,
            // and a single pass handles both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable OptionsCardAndroidViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count passed up is 0), so no field
        // change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The mask is read and cleared under the lock, so a setter that runs during the pass
            // sets a fresh bit and schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        OptionsCardAndroidViewModel viewModel = mViewModel;
        ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController viewModelViewModelController = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelViewModelControllerFooter = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx headerPlayOnButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel headerTitle = null;
        ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController.HeaderViewModel viewModelViewModelControllerHeader = null;

        if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getViewModelController()
                        viewModelViewModelController = viewModel.getViewModelController();
                    }


                    // The header and footer are read only from a non-null controller; with a null
                    // view model both stay null.
                    if (viewModelViewModelController != null) {
                        // read viewModel.viewModelController.header()
                        viewModelViewModelControllerHeader = viewModelViewModelController.header();
                        // read viewModel.viewModelController.footer()
                        viewModelViewModelControllerFooter = viewModelViewModelController.footer();
                    }


                    // Example: if the controller's header() returns null, the footer is still
                    // bound, while the title and the play-on button are passed to bind as null.
                    if (viewModelViewModelControllerHeader != null) {
                        // read viewModel.viewModelController.header().playOnButton()
                        headerPlayOnButton = viewModelViewModelControllerHeader.playOnButton();
                        // read viewModel.viewModelController.header().title()
                        headerTitle = viewModelViewModelControllerHeader.title();
                    }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // All three views are rebound on any dirty bit, since each bind call also takes the
            // subscription manager.
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsFooter, viewModelViewModelControllerFooter, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsHeaderTitle, headerTitle, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderImageButtonKt.bind(this.headerButtonPlayOn, headerPlayOnButton, subscriptionManager);
        }
    }
}
