/*
 * Binds the conflicts card layout. It maps its views, wraps the included back-button layout in its
 * own binding, and optionally binds a squashed header found in the tree. The only work done in a
 * binding pass is setting the back icon on a full refresh and then flushing the back-button
 * binding. It has no variables, so the single dirty bit is only ever set by invalidateAll.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentCardConflictsBindingImpl extends FragmentCardConflictsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine binding slots. Slot 2 (the back container) holds the card_ripple include, whose
        // binding is stored in slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(2, 
            new String[] {"card_ripple"},
            new int[] {4},
            new int[] {ca.virginmobile.tv.android.R.layout.card_ripple});
        // Views found by id fill slots 5 to 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.card_image_background, 5);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.header_with_content, 6);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.activityIndicator, 7);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.conflict_loaded_container, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Slot 3 may be null in the mapped array. In that case no squashed header binding is created.
     */
    @Nullable
    private final ca.evtara.fiberemote.databinding.ViewSquashedHeaderBinding mboundView11;

    public FragmentCardConflictsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 9 entries laid out as in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentCardConflictsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0 and 1 are the root and an inner ConstraintLayout, which are not exposed by the
        // base class. Slot 3 is handled below.
        super(bindingComponent, root, 1
            , (ca.evtara.fiberemote.view.ActivityIndicator) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (ca.evtara.fiberemote.databinding.CardRippleBinding) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            );
        this.backContainer.setTag(null);
        // Links the back-button binding as a contained binding. invalidateAll, hasPendingBindings
        // and executeBindings below also reach into it.
        setContainedBinding(this.headerButtonBack);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Wraps slot 3 in its own binding when present. Nothing in this class later sets variables
        // on it or executes it.
        this.mboundView11 = bindings[3] != null ? ca.evtara.fiberemote.databinding.ViewSquashedHeaderBinding.bind((android.view.View) bindings[3]) : null;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag, and it selects the back-icon branch.
                mDirtyFlags = 0x2L;
        }
        // The back-button binding keeps separate flags and must be invalidated itself.
        headerButtonBack.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding or the back-button binding has dirty bits.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerButtonBack.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared for this layout. The method stores nothing and returns true
        // for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, as in every binding pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The icon is set only on a full refresh, because no variable can change it.
        if ((dirtyFlags & 0x2L) != 0) {
            // Loads the back icon through the root view's context and hands it to the back-button
            // binding.
            this.headerButtonBack.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), ca.virginmobile.tv.android.R.drawable.header_icn_back));
        }
        // Runs the back-button binding's pending work after the icon has been set on it.
        executeBindingsOn(headerButtonBack);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): null
    flag mapping end*/
}
