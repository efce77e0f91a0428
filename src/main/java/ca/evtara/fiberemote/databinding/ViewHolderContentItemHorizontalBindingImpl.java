/*
 * Binds the horizontal content item layout without any variables or expressions: it finds its
 * views and tracks a single dirty bit. The constructor maps 16 slots, wires them into the
 * superclass fields and calls invalidateAll. invalidateAll sets bit 0x1 and requests a rebind.
 * executeBindings only clears the flags, so hasPendingBindings becomes false after the first pass,
 * and the binding itself never updates a view.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewHolderContentItemHorizontalBindingImpl extends ViewHolderContentItemHorizontalBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.artwork_container, 1);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.background, 2);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.artwork, 3);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.text_placeholder, 4);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.overlay_gradient, 5);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.marker, 6);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.channel_logo_background, 7);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.progress, 8);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.channel_logo_artwork, 9);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.channel_logo_text, 10);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.selected_border, 11);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.channel_logo_group, 12);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.texts_container, 13);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.text_marker, 14);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.cell_texts_container, 15);
    }

    public ViewHolderContentItemHorizontalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 16 slots, one per view field of the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ViewHolderContentItemHorizontalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass field order, so slots are taken out of order. For
        // example, artwork comes from slot 3, marker from slot 6 and progress from slot 8.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[15]
            , (ca.evtara.fiberemote.view.ElevationImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Only the root's tag is cleared, and then setRootTag tags the root with this binding.
        this.viewHolderContentItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables, a single bit 0x1 is enough. It overwrites the all-ones start
                // value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to read or apply, so clearing the flags under the lock is the whole
        // rebind, and it ends the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
