/*
 * Binds a message row to a message label and a subscription manager. Each setter stores its value,
 * sets a dirty bit and schedules a rebind. executeBindings then takes and clears the bits, reads
 * the image observable from the message, and binds both the image view and the label. Every dirty
 * bit triggers both bindings, since both use both variables.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CardMessageRowBindingImpl extends CardMessageRowBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * With no id-only views, all three slots are filled from binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public CardMessageRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of bound views, slots 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CardMessageRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.cardAdditionalMessage.setTag(null);
        this.image.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // This sets the all-bit so the first pass binds both views even before any variable is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the all-bit and replaces the all-ones starting value.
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

    // Variable ids are the generated binding resource ids used by notifyPropertyChanged below
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than the two handled here return false.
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
    public void setMessage(@Nullable ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    // This layout has no observable fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so changes made during binding are
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel message = mMessage;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        com.dralanor.scratch.core.event.SCRATCHObservable messageImage = null;

        // 0x7 covers message, subscription manager and all. Example: after only
        // setSubscriptionManager the flags are 0x2, and 0x2 & 0x7 is nonzero, so the image is read
        // again.
        if ((dirtyFlags & 0x7L) != 0) {



                // With a null message the image observable stays null and is passed on as null.
                if (message != null) {
                    // read message.image
                    messageImage = message.image();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt.bindMetaLabelImage(this.image, messageImage, subscriptionManager);
            // The label is bound with the whole message object, not a field read from it.
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.label, message, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): subscriptionManager
        flag 2 (0x4L): null
    flag mapping end*/
}
