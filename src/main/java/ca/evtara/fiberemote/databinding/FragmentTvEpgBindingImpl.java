/*
 * Completes the program guide binding: it locates the guide screen's views, keeps the controller
 * and date provider set on it, and hands both to the EpgView on each binding pass. Each setter
 * stores its value, sets a dirty bit under the instance lock and requests a rebind.
 * executeBindings then takes and clears the bits and calls EpgView.setDateProviderAndEpgController
 * with both current values. Bits 0x1 and 0x2 mark the controller and the date provider, and 0x4
 * marks a full invalidation.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.R;

public class FragmentTvEpgBindingImpl extends FragmentTvEpgBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 14 are found by id. Slot 0, the ViewAnimator root, and slot 1, the EpgView,
        // are not listed here; they are located by binding tag, which is why only those two have
        // their tags cleared in the constructor. The title id comes from butterknife.R instead of
        // the app's R.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fragment_tv_epg, 2);
        sViewsWithIds.put(R.id.program_details_layout, 3);
        sViewsWithIds.put(R.id.artwork_container, 4);
        sViewsWithIds.put(R.id.background, 5);
        sViewsWithIds.put(R.id.artwork, 6);
        sViewsWithIds.put(R.id.text_placeholder, 7);
        sViewsWithIds.put(R.id.cell_marker, 8);
        sViewsWithIds.put(R.id.item_state_marker, 9);
        sViewsWithIds.put(butterknife.R.id.title, 10);
        sViewsWithIds.put(R.id.summary, 11);
        sViewsWithIds.put(R.id.subtitle, 12);
        sViewsWithIds.put(R.id.description, 13);
        sViewsWithIds.put(R.id.hint, 14);
    }

    public FragmentTvEpgBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots cover indexes 0 to 14, and the constructor casts each slot to the type of
        // its parameter, so the slot numbers and the casts must stay in step.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentTvEpgBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (ca.evtara.fiberemote.epg.view.EpgView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ViewAnimator) bindings[0]
            );
        this.epgView.setTag(null);
        this.viewAnimator.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x4 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so earlier bits are dropped, but 0x4 alone still
                // passes the 0x7 test in executeBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 is the controller and 5 the date provider, matching the ids given to
        // notifyPropertyChanged; any other id returns false and changes nothing.
        if (7 == variableId) {
            setEpgController((ca.evtara.fiberemote.epg.EpgController) variable);
        }
        else if (5 == variableId) {
            setDateProvider((ca.evtara.fiberemote.core.dateprovider.DateProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEpgController(@Nullable ca.evtara.fiberemote.epg.EpgController EpgController) {
        this.mEpgController = EpgController;
        synchronized(this) {
            // Set under the lock so the bit cannot be lost to the clear at the start of
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setDateProvider(@Nullable ca.evtara.fiberemote.core.dateprovider.DateProvider DateProvider) {
        this.mDateProvider = DateProvider;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    // No observable fields are tracked by this binding.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags together; a setter that runs after this sets fresh bits and
        // requests a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.epg.EpgController epgController = mEpgController;
        ca.evtara.fiberemote.core.dateprovider.DateProvider dateProvider = mDateProvider;

        // A change to just one value, such as flags 0x2 after setDateProvider, still passes both
        // current values, so the view always receives them as a pair; either value may be null.
        if ((dirtyFlags & 0x7L) != 0) {
            ca.evtara.fiberemote.epg.view.EpgView.setDateProviderAndEpgController(this.epgView, dateProvider, epgController);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
