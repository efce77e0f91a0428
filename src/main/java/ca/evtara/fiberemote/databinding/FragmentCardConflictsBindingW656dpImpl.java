/*
 * Binds the wide conflicts card layout to its views. The static tables tell mapBindings where each
 * view and the included card_ripple layout sit in the bindings array. The constructor hands those
 * views to the parent class and clears their tags. One dirty bit drives the single binding step,
 * which loads the back icon into the included header button. No variables are bound, so
 * invalidateAll is the only thing that schedules work, and executeBindings then runs and forwards
 * to the included binding.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.R;

public class FragmentCardConflictsBindingW656dpImpl extends FragmentCardConflictsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array size of 8 matches the count given to mapBindings; slot 2 holds a container
        // whose included card_ripple layout is bound into slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(2, 
            new String[] {"card_ripple"},
            new int[] {4},
            new int[] {R.layout.card_ripple});
        // Views found only by their id are placed by mapBindings into slots 5 to 7, as mapped
        // here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_image_background, 5);
        sViewsWithIds.put(R.id.activityIndicator, 6);
        sViewsWithIds.put(R.id.conflict_loaded_container, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Stays null when mapBindings left slot 3 empty, as the null check in the constructor allows.
     */
    @Nullable
    private final ViewSquashedHeaderBinding mboundView1;

    public FragmentCardConflictsBindingW656dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the 8-slot array that the private
        // constructor casts from.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentCardConflictsBindingW656dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the local field count passed to the base binding; the slot casts must follow the
        // parent constructor's parameter order.
        super(bindingComponent, root, 1
            , (ca.evtara.fiberemote.view.ActivityIndicator) bindings[6]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (ca.evtara.fiberemote.databinding.CardRippleBinding) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.backContainer.setTag(null);
        // Registers the included button as a child of this binding.
        setContainedBinding(this.headerButtonBack);
        this.headerWithContent.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (bindings[3] != null) ? ViewSquashedHeaderBinding.bind((android.view.View) bindings[3]) : null;
        // Stores this binding on the root view before invalidateAll schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x2 is the only bit executeBindings tests, so the next
                // pass reloads the icon.
                mDirtyFlags = 0x2L;
        }
        // The included button keeps its own flags, so it has to be invalidated separately.
        headerButtonBack.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included button counts as pending for this binding.
        if (headerButtonBack.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout keeps no variables; the id and value are ignored and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched here, so a change never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so that a bit set during this pass is kept for the next
        // pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                    this.headerButtonBack.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.header_icn_back));
        }
        // Runs the included button's own pending bindings after its icon has been set above.
        executeBindingsOn(headerButtonBack);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
