/*
 * Binds a content item's marker and progress observables onto a list cell layout whose sixteen
 * views are resolved once, at construction. Setting any of the three variables stores the value,
 * sets one bit in mDirtyFlags and requests a rebind. The variables are the subscription manager,
 * the content item and the list-layout flag. executeBindings later snapshots and clears those bits
 * and reruns only the binder calls whose inputs changed. The marker observable goes to two image
 * views through ContentItemViewHolderBinder.bindMarker, and the progress observable goes to a
 * progress bar through ContentItemViewHolderBinder.bind, each with the current subscription
 * manager.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.ContentItemViewHolderBinder;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ViewHolderContentItemListBindingImpl extends ViewHolderContentItemListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.artwork_container, 4);
        sViewsWithIds.put(R.id.background, 5);
        sViewsWithIds.put(R.id.artwork, 6);
        sViewsWithIds.put(R.id.text_placeholder, 7);
        sViewsWithIds.put(R.id.channel_logo_group, 8);
        sViewsWithIds.put(R.id.channel_logo_background, 9);
        sViewsWithIds.put(R.id.channel_logo_artwork, 10);
        sViewsWithIds.put(R.id.channel_logo_text, 11);
        sViewsWithIds.put(R.id.cell_texts_container, 12);
        sViewsWithIds.put(R.id.states_container, 13);
        sViewsWithIds.put(R.id.button_progress, 14);
        sViewsWithIds.put(R.id.button, 15);
    }

    public ViewHolderContentItemListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots cover indexes 0 through 15, the highest index in sViewsWithIds;
        // mapBindings walks the view tree once and fills the array that the private constructor
        // unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ViewHolderContentItemListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (ca.evtara.fiberemote.view.TintedStateButton) bindings[15]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // The views that mapBindings found by their layout tags have those tags cleared once they
        // are mapped, and setRootTag then ties the root view to this binding.
        this.cellMarker.setTag(null);
        this.marker.setTag(null);
        this.progress.setTag(null);
        this.viewHolderContentItem.setTag(null);
        setRootTag(root);
        // Starting dirty makes sure the first executeBindings pass runs every binder call, even if
        // no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is flag 3, which lies inside both the 0xf and 0xb masks, so a full
                // invalidation reruns both the marker and the progress bindings.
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
        // Variable ids are matched as plain numbers that agree with the ids the setters below pass
        // to notifyPropertyChanged; an unknown id returns false and leaves all state untouched.
        if (27 == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (4 == variableId) {
            setContentItem((ContentItem) variable);
        }
        else if (12 == variableId) {
            // Unboxes the Boolean, so passing a null variable for this id throws
            // NullPointerException.
            setIsListLayout((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager) {
        this.mSubscriptionManager = subscriptionManager;
        synchronized(this) {
            // The bit is set under the lock so it cannot be lost while executeBindings is reading
            // and clearing mDirtyFlags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setContentItem(@Nullable ContentItem contentItem) {
        this.mContentItem = contentItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setIsListLayout(boolean isListLayout) {
        this.mIsListLayout = isListLayout;
        synchronized(this) {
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
        // Takes and clears the pending flags in one locked step; a setter that runs after this
        // point schedules a fresh pass instead of being absorbed into this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        SCRATCHObservable markerObj = null;
        SCRATCHObservable progressObj1 = null;
        ContentItem contentItem = mContentItem;
        boolean isListLayout = mIsListLayout;

        // Example: after only setIsListLayout the flags are 0x4, and 0x4 & 0xf is nonzero, so the
        // markers rebind; 0x4 & 0xb is zero, so progress is skipped.
        if ((dirtyFlags & 0xfL) != 0) {
                    if (contentItem != null) {
                        markerObj = contentItem.marker();
                    }
        }
        // The 0xb mask covers the subscription manager, the content item and invalidation, but not
        // isListLayout, which the progress binding does not read.
        if ((dirtyFlags & 0xbL) != 0) {
                if(contentItem != null) {
                    progressObj1 = contentItem.progress();
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // With a null content item, markerObj stays null and is still passed, so both marker
            // binders receive null when the item is cleared.
            ContentItemViewHolderBinder.bindMarker(this.cellMarker, markerObj, isListLayout, subscriptionManager);
            ContentItemViewHolderBinder.bindMarker(this.marker, markerObj, isListLayout, subscriptionManager);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            ContentItemViewHolderBinder.bind(this.progress, progressObj1, subscriptionManager);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll call then replaces this value
     * with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subscriptionManager
        flag 1 (0x2L): contentItem
        flag 2 (0x4L): isListLayout
        flag 3 (0x8L): null
    flag mapping end*/
}
