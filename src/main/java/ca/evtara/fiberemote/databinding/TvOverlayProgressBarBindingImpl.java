/*
 * Binds the start, current and end time labels of the TV overlay progress bar to the decorator's
 * progress bar. The two setters store their variable, set a dirty bit and request a rebind.
 * executeBindings reads and clears the bits under a lock and binds only when both variables are
 * present. For each label it binds the accessibility of the value and then the text that the
 * value's get() returns. The views are cast from mapBindings slots 1 to 8, in the order that
 * sViewsWithIds gives them.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.dynamic.ui.MetaPlayerProgressBar;
import ca.virginmobile.tv.android.R;

/**
 * Binds the start, current and end times of the overlay decorator's progress bar to their labels;
 * the seek bar itself is bound by the control row.
 */
public class TvOverlayProgressBarBindingImpl extends TvOverlayProgressBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each index is the slot the private constructor casts; for example, the seek bar at 8 is
        // bindings[8].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.end_time, 1);
        sViewsWithIds.put(R.id.start_time, 2);
        sViewsWithIds.put(R.id.time_feed_container, 3);
        sViewsWithIds.put(R.id.time_feed_current_time, 4);
        sViewsWithIds.put(R.id.time_feed_left_image, 5);
        sViewsWithIds.put(R.id.time_feed_popup, 6);
        sViewsWithIds.put(R.id.time_feed_right_image, 7);
        sViewsWithIds.put(R.id.tv_overlay_controls_progress_bar, 8);
    }
    // 0x1 overlayDecorator, 0x2 subscriptionManager, 0x4 everything.
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The layout has several roots: the first root becomes the binding's root, and mapBindings
     * searches the whole array for the views.
     */
    public TvOverlayProgressBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] root) {
        this(bindingComponent, root[0], mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TvOverlayProgressBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (ca.evtara.fiberemote.consumption.view.ThreeStatesTvSeekBar) bindings[8]
            );
        // Clears the first root's tag before setRootTag records this binding.
        root.setTag(null);
        setRootTag(root);
        // Sets the everything bit, so the first pass binds as soon as both variables are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is inside the 0x7 mask, so a full invalidation always rebinds.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Each known id returns true after calling its setter; any other id returns false.
        if (ca.virginmobile.tv.android.BR.overlayDecorator == variableId) {
            setOverlayDecorator((ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator) variable);
            return true;
        }
        if (ca.virginmobile.tv.android.BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setOverlayDecorator(@Nullable ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator OverlayDecorator) {
        this.mOverlayDecorator = OverlayDecorator;
        synchronized(this) {
            // The decorator bit 0x1 lies inside the 0x7 mask, so changing the decorator rebinds
            // all three labels.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            // The subscription manager bit 0x2 also lies inside the mask, so changing the manager
            // rebinds everything.
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator overlayDecorator = mOverlayDecorator;
        // The 0x7 mask covers all three bits, so any set bit rebinds once both variables are
        // non-null; otherwise the bits are still cleared and nothing is bound.
        if ((dirtyFlags & 0x7L) != 0 && overlayDecorator != null && subscriptionManager != null) {
            MetaPlayerProgressBar progressBar = overlayDecorator.progressBar();
            // Accessibility takes the value object, while the text binding that follows takes what
            // its get() returns at this moment.
            AccessibleBinder.bindAccessible(progressBar.startTimeValue(), this.startTime, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.startTime, progressBar.startTimeValue().get(), subscriptionManager);
            // The current time in the popup is bound the same way as the start time.
            AccessibleBinder.bindAccessible(progressBar.currentTimeValue(), this.timeFeedCurrentTime, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.timeFeedCurrentTime, progressBar.currentTimeValue().get(), subscriptionManager);
            // The end time is bound last, in the same two steps.
            AccessibleBinder.bindAccessible(progressBar.endTimeValue(), this.endTime, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.endTime, progressBar.endTimeValue().get(), subscriptionManager);
        }
    }
}
