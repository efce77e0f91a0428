/*
 * Concrete binding for the targeted customer message layout. A bit field of dirty flags tracks
 * which inputs changed. Each setter sets its bit and requests a rebind. executeBindings then
 * snapshots and clears the bits, reads the title, description and button from the view model, and
 * binds each one to its view together with the subscription manager. All access to the dirty flags
 * is synchronized on the instance.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessageViewModel;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ActivityTargetedCustomerMessageTvBindingImpl extends ActivityTargetedCustomerMessageTvBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only message_image is mapped by id, into binding slot 4.
        sViewsWithIds.put(R.id.message_image, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityTargetedCustomerMessageTvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 5 binding slots: 0 for the root layout, 1 for the title, 2 for the message, 3
        // for the button and 4 for the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityTargetedCustomerMessageTvBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (TextView) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[1]
            );
        // Tags are cleared once the views have been captured into their fields.
        this.acknowledgeBtn.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Schedules the first bind so the views are filled even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so only bit 2 remains set. That bit is still inside the 0x7
                // mask, so a full rebind follows.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 27 maps to the subscription manager and id 29 to the view model. Any other
        // id returns false without changing anything.
        if (27 == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (29 == variableId) {
            setViewModel((TargetedCustomerMessageViewModel) variable);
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
            // Bit 0 marks the subscription manager as changed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable TargetedCustomerMessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 1 marks the view model as changed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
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
            // The flags are read and cleared under the lock, so a setter call during binding sets
            // fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        TargetedCustomerMessageViewModel viewModel = mViewModel;
        MetaLabel viewModelTitle = null;
        MetaLabel viewModelDescription = null;
        MetaButtonEx viewModelButton = null;

        // The mask 0x7 covers all three bits, so any change rebinds all three views together.
        if ((dirtyFlags & 0x7L) != 0) {

                // With a null view model the three values stay null and are passed to the binders
                // as null.
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.title();
                    // read viewModel.description
                    viewModelDescription = viewModel.description();
                    // read viewModel.button
                    viewModelButton = viewModel.button();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The message image is never bound here.
            MetaViewBinderButtonKt.bind(this.acknowledgeBtn, viewModelButton, subscriptionManager);
            MetaViewBinderTextViewKt.bind(this.message, viewModelDescription, subscriptionManager);
            MetaViewBinderTextViewKt.bind(this.title, viewModelTitle, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subscriptionManager
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
