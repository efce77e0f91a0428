/*
 * Binds the options card footer label to a meta label reached through the card view model. It goes
 * from the view model to its controller and then to the controller's footer(). Setters raise one
 * dirty bit each and request a rebind, while invalidateAll raises 0x4. executeBindings clears the
 * flags under the lock and rebinds the label whenever any bit is set.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.card.options.OptionsCardAndroidViewModel;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentTvOptionsCardBindingImpl extends FragmentTvOptionsCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the sections grid is located by id, into slot 2; the root and footer label fill
        // slots 0 and 1 from their tags.
        sViewsWithIds.put(R.id.card_options_sections, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentTvOptionsCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 root layout, 1 footer label, 2 sections grid.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentTvOptionsCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.leanback.widget.VerticalGridView) bindings[2]
            );
        this.cardOptionsFooter.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x4 so the label is bound on the first pass
        // even without a view model.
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
        if (BR.viewModel == variableId) {
            setViewModel((OptionsCardAndroidViewModel) variable);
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
    public void setViewModel(@Nullable OptionsCardAndroidViewModel ViewModel) {
        this.mViewModel = ViewModel;
        // Bit 0x1 is set under the lock, so a pass already running in executeBindings cannot clear
        // it unseen.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
        // Copy and clear under the lock, so a setter call made during the pass gets a fresh bit
        // and its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.card.options.OptionsCardAndroidViewModel viewModel = mViewModel;
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelControllerFooter = null;
        ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController viewModelViewModelController = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // The controller is read fresh on every pass instead of being cached, so the label
                // follows whatever controller the view model currently returns.
                if (viewModel != null) {
                    // read viewModel.viewModelController
                    viewModelViewModelController = viewModel.getViewModelController();
                }


                // A null view model or a null controller leaves the footer label null; for
                // example, with viewModel unset the binder still receives null together with the
                // subscription manager.
                if (viewModelViewModelController != null) {
                    // read viewModel.viewModelController.footer()
                    viewModelControllerFooter = viewModelViewModelController.footer();
                }
        }
        // Same 0x7 mask as the read above, so a change to the subscription manager alone also
        // re-reads the controller's footer.
        if ((dirtyFlags & 0x7L) != 0) {

            MetaViewBinderTextViewKt.bind(this.cardOptionsFooter, viewModelControllerFooter, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): subscriptionManager
        flag 2 (0x4L): null
    flag mapping end*/
}
