/*
 * Binds an options card section: it pushes the section view model's title, footer and accessible
 * description into its views and fills the item container from the item list. The three variables
 * follow a dirty-bit scheme: each setter sets its bit and requests a rebind, and executeBindings
 * takes the bits under the lock and reruns only what depends on the changed inputs. The bit layout
 * here differs from the action item binding, so masks cannot be copied between the two classes.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

import ca.virginmobile.tv.android.BR;

public class FragmentOptionsCardSectionBindingImpl extends FragmentOptionsCardSectionBinding {

    /**
     * With no includes and no id-only views, mapBindings finds all four views through the layout's
     * binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Four slots: 0 is the root container, 1 the title, 2 the item container and 3 the footer, as
     * the private constructor casts them.
     */
    public FragmentOptionsCardSectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentOptionsCardSectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (TextView) bindings[1]
            );
        // The tags were needed only for mapping; they are cleared once the fields hold the views.
        this.cardOptionsSectionFooter.setTag(null);
        this.cardOptionsSectionItems.setTag(null);
        this.cardOptionsSectionTitle.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass binds all views without any setter call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only the 0x8 all bit, which every mask in executeBindings includes.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any setter or invalidateAll until executeBindings clears the flags.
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
        if (BR.imageFlowBinder == variableId) {
            setImageFlowBinder((ImageFlowBinder) variable);
        }
        else if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController.SectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageFlowBinder(@Nullable ImageFlowBinder ImageFlowBinder) {
        this.mImageFlowBinder = ImageFlowBinder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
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
    public void setViewModel(@Nullable ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController.SectionViewModel ViewModel) {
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
        com.dralanor.imageloader.ImageFlowBinder imageFlowBinder = mImageFlowBinder;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController.SectionViewModel viewModel = mViewModel;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelFooter = null;
        List viewModelItems = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel viewModelTitle = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.lang.String> viewModelAccessibleDescription = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xe covers subscriptionManager, viewModel and all; the title, footer and accessible
            // description do not depend on the image binder, so a change to the binder alone skips
            // them.
            if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.footer()
                        viewModelFooter = viewModel.footer();
                        // read viewModel.title()
                        viewModelTitle = viewModel.title();
                        // read viewModel.accessibleDescription()
                        viewModelAccessibleDescription = viewModel.accessibleDescription();
                    }
            }
                // The item list is read whenever any bit is set, because rebinding the items also
                // needs the current image binder.
                if (viewModel != null) {
                    // read viewModel.items()
                    viewModelItems = viewModel.items();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsSectionFooter, viewModelFooter, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardOptionsSectionTitle, viewModelTitle, subscriptionManager);
            // The root container receives the accessible description as an observable, together
            // with the subscription manager, rather than as a plain string.
            ca.evtara.fiberemote.view.meta.MetaViewBinderLinearLayoutKt.bind(this.mboundView0, viewModelAccessibleDescription, subscriptionManager);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Example: after only setImageFlowBinder the flags are 0x1, so the 0xe block is
            // skipped but the items are rebound with the new binder; with a null view model the
            // list passed is null.
            ca.evtara.fiberemote.card.options.OptionsCardFragmentKt.bind(this.cardOptionsSectionItems, viewModelItems, imageFlowBinder, subscriptionManager);
        }
    }
    // dirty flag: 0x1 imageFlowBinder, 0x2 subscriptionManager, 0x4 viewModel, 0x8 all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
