/*
 * Binds the playable information views of the TV overlay to a decorator, using a subscription
 * manager for every binding. Each setter stores its variable, sets its dirty bit and requests a
 * rebind. executeBindings then reads and clears the bits under a lock and binds the status label,
 * the two lines and both feedback views. It binds only when a relevant bit is set and both the
 * decorator and the subscription manager are present. The image flow binder's bit never triggers a
 * rebinding. The views come from mapBindings at indexes 1 to 8, in the order that sViewsWithIds
 * gives them.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.R;

/**
 * Binds the status label, the two lines and the input feedback of the playable information. The
 * artwork is loaded by the overlay fragment once its size is known.
 */
public class TvOverlayPlayableInformationBindingImpl extends TvOverlayPlayableInformationBinding {

    /**
     * No included layouts, so sIncludes stays null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; the slots must match the casts in the
     * constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each index here is the one the private constructor casts: for example, the status label
        // put at 8 is bindings[8].
        sViewsWithIds.put(R.id.playable_information_artwork, 1);
        sViewsWithIds.put(R.id.playable_information_artwork_background, 2);
        sViewsWithIds.put(R.id.playable_information_artwork_text, 3);
        sViewsWithIds.put(R.id.playable_information_feedback_image, 4);
        sViewsWithIds.put(R.id.playable_information_feedback_text, 5);
        sViewsWithIds.put(R.id.playable_information_line1, 6);
        sViewsWithIds.put(R.id.playable_information_line2, 7);
        sViewsWithIds.put(R.id.playable_information_status_label, 8);
    }
    // 0x1 subscriptionManager, 0x2 imageFlowBinder, 0x4 decorator, 0x8 everything.
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The bindings array has 9 slots: the eight ids above plus one slot that these ids never use.
     */
    public TvOverlayPlayableInformationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TvOverlayPlayableInformationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, so no observable field is tracked, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the root's tag before setRootTag stores this binding on the root.
        root.setTag(null);
        setRootTag(root);
        // Sets the everything bit, so the first executeBindings pass binds every view once both
        // variables are present.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces every other bit with the everything bit, which the 0xd mask in
                // executeBindings accepts.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit that is still set counts as pending, including the image flow binder's bit
            // 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (ca.virginmobile.tv.android.BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (ca.virginmobile.tv.android.BR.imageFlowBinder == variableId) {
            // Stores the binder but does not rebind the views: 0x2 & 0xd is 0, so executeBindings
            // skips the block.
            setImageFlowBinder((com.dralanor.imageloader.ImageFlowBinder) variable);
        }
        else if (ca.virginmobile.tv.android.BR.decorator == variableId) {
            // A decorator change sets 0x4, which brings all five bindings back on the next pass.
            setDecorator((ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setImageFlowBinder(@Nullable com.dralanor.imageloader.ImageFlowBinder ImageFlowBinder) {
        this.mImageFlowBinder = ImageFlowBinder;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setDecorator(@Nullable ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator Decorator) {
        this.mDecorator = Decorator;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared in one locked step, so a setter that runs later
            // starts a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied into locals first, so this pass uses one consistent pair of
        // values.
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator decorator = mDecorator;
        // The image flow binder only serves the artwork, which is not bound here.
        if ((dirtyFlags & 0xdL) != 0 && decorator != null && subscriptionManager != null) {
            // The lines and the feedback are read from the playable information, while the status
            // label comes straight from the decorator.
            ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator.PlayableInformation playableInformation = decorator.playableInformation();
            ca.evtara.fiberemote.tv.card.revamp.CardDecoratorBinderKt.bindCardStatusLabel(this.playableInformationStatusLabel, decorator.statusLabel(), subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.playableInformationLine1, playableInformation.playableInformationLine1(), subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.playableInformationLine2, playableInformation.playableInformationLine2(), subscriptionManager);
            // The same feedback observable drives both the image and the text view.
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorFragmentKt.bindFeedback(this.playableInformationFeedbackImage, playableInformation.feedback(), subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorFragmentKt.bindFeedback(this.playableInformationFeedbackText, playableInformation.feedback(), subscriptionManager);
        }
    }
}
