/*
 * Binds a MetaMessageLabel to the card's image and label views. Each of the two setters stores its
 * value, sets one dirty bit and requests a rebind. executeBindings then takes and clears the
 * accumulated bits under the lock. If a message change, a subscription manager change or a full
 * invalidation is pending, it rebinds both views from the current fields. setVariable routes
 * generic variable ids to the same setters.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ViewHolderCardAdditionnalMessageItemBindingImpl extends ViewHolderCardAdditionnalMessageItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, mapBindings finds all three views through their layout tags, placing
        // them at indexes 0 to 2 in the order the constructor reads them.
        sViewsWithIds = null;
    }

    public ViewHolderCardAdditionnalMessageItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewHolderCardAdditionnalMessageItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags frees each view's tag once the binding holds direct references to the
        // views.
        this.cardAdditionalMessage.setTag(null);
        image.setTag(null);
        label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation bit, separate from the per-variable bits 0x1 and
                // 0x2; assigning it replaces the initial all-ones value.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // 15 is the message property id, 27 the subscriptionManager one
        boolean variableSet = true;
        if (15 == variableId) {
            setMessage((ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel) variable);
        }
        else if (27 == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable MetaMessageLabel Message) {
        this.mMessage = Message;
        synchronized(this) {
            // 0x1 marks the message as changed; the OR keeps any bit that another setter has
            // already left pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter that runs during the rest of this
            // pass sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel message = mMessage;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        SCRATCHObservable messageImage = null;

        // 0x7 covers all three bits, so a change to either variable rebinds both views. For
        // example, calling only setSubscriptionManager leaves 0x2, and 0x2 & 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {
                if (message != null) {
                    // With a null message, messageImage stays null and the image binder receives
                    // null.
                    messageImage = message.image();
                }

                MetaViewBinderImageViewKt.bindMetaLabelImage(image, messageImage, subscriptionManager);
                MetaViewBinderTextViewKt.bind(label, message, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
