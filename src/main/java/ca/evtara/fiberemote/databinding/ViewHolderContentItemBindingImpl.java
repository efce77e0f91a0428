/*
 * Binds the content item cell layout: it maps 21 view slots, holds the subscription manager,
 * content item and list flag, and pushes the item's marker and progress observables into two
 * static binder methods. Each setter stores its value, ORs in one dirty bit under the lock and
 * requests a rebind: 0x1 for the manager, 0x2 for the item and 0x4 for the list flag, while
 * invalidateAll sets 0x8. executeBindings takes a snapshot of the bits and clears them. Two masks
 * then decide which observables are read and which binders run, so a change to the list flag alone
 * touches only the marker.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.ContentItemViewHolderBinder;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ViewHolderContentItemBindingImpl extends ViewHolderContentItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.artwork_container, 3);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.background, 4);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.artwork, 5);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.overlay_gradient, 6);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.text_placeholder, 7);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.text_marker, 8);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.channel_logo_background, 9);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.channel_logo_spacer, 10);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.channel_logo_artwork, 11);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.channel_logo_text, 12);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.channel_logo_provider_barrier, 13);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.channel_logo_group, 14);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.selected_border, 15);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.badge_background, 16);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.badge_artwork, 17);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.badge_placeholder, 18);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.badge_group, 19);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.cell_texts_container, 20);
    }

    public ViewHolderContentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 21 slots, matching the 21 views handed to the superclass constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ViewHolderContentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes its arguments in field order, not slot order, so each cast picks
        // its slot by index. For example, artwork comes from slot 5, marker from slot 1 and the
        // root container from slot 0.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (androidx.constraintlayout.widget.Group) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (android.widget.LinearLayout) bindings[20]
            , (ca.evtara.fiberemote.view.ElevationImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.Group) bindings[14]
            , (androidx.constraintlayout.widget.Barrier) bindings[13]
            , (android.widget.Space) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Only the three views that take part in binding have their tags cleared: the marker, the
        // progress bar and the root.
        this.marker.setTag(null);
        this.progress.setTag(null);
        this.viewHolderContentItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the bit for a full rebind. It is assigned rather than ORed, so it
                // replaces the all-ones start value.
                mDirtyFlags = 0x8L;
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
        // Any id outside the three handled here gives false. For id 12 the cast unboxes a Boolean,
        // so passing null for that id throws NullPointerException.
        if (27 == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (4 == variableId) {
            setContentItem((ContentItem) variable);
        }
        else if (12 == variableId) {
            setIsListLayout((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            // Bit 0x1. Because the lock pairs with the read-and-clear in executeBindings, a bit
            // set while a binding pass runs is kept for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setContentItem(@Nullable ContentItem ContentItem) {
        this.mContentItem = ContentItem;
        synchronized(this) {
            // Bit 0x2 marks the content item, and both masks include it, so a new item rebinds
            // both the marker and the progress bar.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setIsListLayout(boolean IsListLayout) {
        this.mIsListLayout = IsListLayout;
        synchronized(this) {
            // Bit 0x4 is included only in the marker mask 0xf.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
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
            // Clearing the flags while still holding the lock means any setter that runs after
            // this point gets a fresh rebind.
            mDirtyFlags = 0;
        }
        SCRATCHSubscriptionManager SubscriptionManager = mSubscriptionManager;
        // The fields are copied to locals once, so both binder calls see the same values within
        // one pass.
        ContentItem ContentItem = mContentItem;
        boolean IsListLayout = mIsListLayout;

        SCRATCHObservable ContentItemProgress = null;
        SCRATCHObservable ContentItemMarker = null;

        // 0xf covers every bit, so the marker observable is read again on any change.
        if ((dirtyFlags & 0xfL) != 0) {
                if (ContentItem != null) {
                    // read ContentItem.marker()
                    ContentItemMarker = ContentItem.marker();
                }

                // 0xb is 0x8 | 0x2 | 0x1 and leaves out the list flag. If only the list flag is
                // set, the flags are 0x4, 0x4 & 0xb is 0, and the progress observable is neither
                // read again nor rebound.
                if ((dirtyFlags & 0xbL) != 0) {
                        if (ContentItem != null) {
                            // read ContentItem.progress()
                            ContentItemProgress = ContentItem.progress();
                        }
                }
        }

        if ((dirtyFlags & 0xfL) != 0) {
            // bindMarker receives the list flag as well as the observable. When the item is null,
            // it gets a null observable.
            ContentItemViewHolderBinder.bindMarker(this.marker, ContentItemMarker, IsListLayout, SubscriptionManager);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // This uses the same 0xb mask that guarded reading progress, so the observable passed
            // here is the one just read, or null only when the item is null.
            ContentItemViewHolderBinder.bind(this.progress, ContentItemProgress, SubscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
