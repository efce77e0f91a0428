/*
 * Binds the error-step layout, a linear layout with a title, a message and an image, to an error
 * step view model and a subscription manager. Each setter, and invalidateAll, sets a bit in
 * mDirtyFlags under the instance lock and requests a rebind. executeBindings later takes and
 * clears the bits. If any bit is set, it reads the description, title and image from the view
 * model and hands each, with the subscription manager, to the matching binder helper.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepErrorViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentOnScreenPurchaseErrorBindingImpl extends FragmentOnScreenPurchaseErrorBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This is null because all four views are reached through binding tags.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout linearLayout;

    public FragmentOnScreenPurchaseErrorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are four slots: the root layout in slot 0, then the image in slot 1, the title in
        // slot 2 and the message in slot 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentOnScreenPurchaseErrorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order (message, image, title), not slot order,
        // so message comes from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.linearLayout = (android.widget.LinearLayout) bindings[0];
        this.linearLayout.setTag(null);
        this.message.setTag(null);
        this.messageImage.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // This is called after all fields are set, so the first scheduled bind sees every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 0x4 bit alone makes executeBindings rebind every view, whatever the other
                // bits are.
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
        // Any id other than 26 or 27 returns false, so the caller knows this layout has no such
        // variable.
        if (26 == variableId) {
            setStepViewModel((OnScreenPurchaseStepErrorViewModel) variable);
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
    public void setStepViewModel(@Nullable OnScreenPurchaseStepErrorViewModel stepViewModel) {
        this.mStepViewModel = stepViewModel;
        synchronized(this) {
            // The bit is raised under the lock that executeBindings uses, so a concurrent bind
            // either consumes it or leaves it for the next pass.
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
        // The local field count is 0, so no observable field can report a change and false is
        // returned.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and reset together; a later setter call dirties them again for
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaMarkdownLabel stepViewModelDescriptionLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel stepViewModelTitleLabel = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<ca.evtara.fiberemote.core.dynamic.ui.MetaImage.Image> stepViewModelMessageImage = null;
        ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepErrorViewModel stepViewModel = mStepViewModel;
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;

        // Any set bit triggers all three reads. Example: after a new view model is set, dirtyFlags
        // is 0x1, and 0x1 & 0x7 is 1, so all three views are rebound.
        if ((dirtyFlags & 0x7L) != 0) {

                // With a null view model the three values stay null and are still passed on below.
                if (stepViewModel != null) {
                    // read stepViewModel.descriptionLabel
                    stepViewModelDescriptionLabel = stepViewModel.descriptionLabel();
                    // read stepViewModel.titleLabel
                    stepViewModelTitleLabel = stepViewModel.titleLabel();
                    // read stepViewModel.messageImage
                    stepViewModelMessageImage = stepViewModel.messageImage();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // The description goes to the markdown helper, while the title uses the plain
                // label binder.
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bindMetaMarkdownLabel(this.message, stepViewModelDescriptionLabel, subscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt.bind(this.messageImage, stepViewModelMessageImage, subscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.title, stepViewModelTitleLabel, subscriptionManager);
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
