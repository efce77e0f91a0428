/*
 * Concrete options card binding for a layout variant that also contains a card container view,
 * which is why it maps nine view slots instead of eight. It shares the base class's fields and
 * inflate path, and follows the same dirty-mask scheme. Each setter ORs in its own bit,
 * invalidateAll sets 0x4, and executeBindings clears the mask before reading. The binding pass
 * walks the view model, its controller, then the header and footer, and binds the footer, the
 * header title and the play-on button through the subscription manager. The container is exposed
 * as a field but is never written to by the binding pass.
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

public class FragmentOptionsCardBindingW656dpImpl extends FragmentOptionsCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-mapped views take slots 4 to 8, with the card container first. Slots 0 to 3 hold the
        // root, the title, the play-on button and the footer, so mapBindings receives nine slots.
        sViewsWithIds.put(R.id.card_container, 4);
        sViewsWithIds.put(R.id.card_options_header, 5);
        sViewsWithIds.put(R.id.header_button_back, 6);
        sViewsWithIds.put(R.id.header_button_close, 7);
        sViewsWithIds.put(R.id.card_options_sections, 8);
    }
    /**
     * Bit 0x1 is the subscription manager, 0x2 the view model and 0x4 invalidateAll. The all-ones
     * start value is replaced by 0x4 in the constructor.
     */
    private long mDirtyFlags = -1;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentOptionsCardBindingW656dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentOptionsCardBindingW656dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the variant without a container, this one passes a real CardView from slot 4. The
        // header, section list, back and close buttons therefore sit one slot higher here, at 5 to
        // 8.
        super(bindingComponent, root, 0
            , (ca.evtara.fiberemote.view.CardView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[2]
            );
        // Only the root and the three views bound in executeBindings have their tags cleared; the
        // card container is reached through its id mapping.
        this.cardOptionsFooter.setTag(null);
        this.cardOptionsHeaderTitle.setTag(null);
        this.headerButtonPlayOn.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding for a full first pass, so the footer, title and button are bound
        // before any setter runs.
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
                // True while any bit is set, including 0x4 left by the constructor until the first
                // pass runs.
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
            // For an unknown id nothing is stored and no rebind is requested, so the caller can
            // try another binding.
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
    public void setViewModel(@Nullable OptionsCardAndroidViewModel ViewModel) {
        this.mViewModel = ViewModel;
        // Setting the same view model twice still sets the bit and triggers a pass; no equality
        // check is made.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is tracked, so no change requests a rebind
        // through this path.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear in one locked block. A bit set after this point belongs to the next
            // pass, not to the current one.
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


                    // The footer comes straight from the controller, while the title and play-on
                    // button need a non-null header. Example: a non-null controller with a null
                    // header binds a footer but gives null title and button.
                    if (viewModelViewModelController != null) {
                        // read viewModel.viewModelController.header()
                        viewModelViewModelControllerHeader = viewModelViewModelController.header();
                        // read viewModel.viewModelController.footer()
                        viewModelViewModelControllerFooter = viewModelViewModelController.footer();
                    }


                    if (viewModelViewModelControllerHeader != null) {
                        // read viewModel.viewModelController.header().playOnButton()
                        headerPlayOnButton = viewModelViewModelControllerHeader.playOnButton();
                        // read viewModel.viewModelController.header().title()
                        headerTitle = viewModelViewModelControllerHeader.title();
                    }
        }
        // Guarded by the same mask as the reads above, so any change, even to the subscription
        // manager alone, rebinds all three views.
        if ((dirtyFlags & 0x7L) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsFooter, viewModelViewModelControllerFooter, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsHeaderTitle, headerTitle, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderImageButtonKt.bind(this.headerButtonPlayOn, headerPlayOnButton, subscriptionManager);
        }
    }
}
