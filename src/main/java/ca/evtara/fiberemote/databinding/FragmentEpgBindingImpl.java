/*
 * Binds the EPG fragment layout to two variables, an EPG controller and a date provider, and hands
 * both to the EpgView through one static call. Each setter stores its value, sets its bit in
 * mDirtyFlags under the instance lock and requests a rebind. executeBindings later takes a
 * snapshot of the flags, clears them and applies the current values. Bit 0x1 tracks the
 * controller, 0x2 the date provider and 0x4 a full invalidation, which the constructor triggers so
 * the first pass always binds.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

public class FragmentEpgBindingImpl extends FragmentEpgBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are found by id and stored at these
        // indices of the bindings array; indices 0 and 1 hold the root layout and the EpgView, as
        // the private constructor reads them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 2);
        sViewsWithIds.put(R.id.activityIndicator, 3);
        sViewsWithIds.put(R.id.epg_shadow_timebar, 4);
        sViewsWithIds.put(R.id.epg_shadow_channel, 5);
        sViewsWithIds.put(R.id.no_data_view, 6);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentEpgBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 7 must exceed the highest index, 6, that the private constructor reads from
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentEpgBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ca.evtara.fiberemote.view.ActivityIndicator) bindings[3]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[4]
            , (ca.evtara.fiberemote.epg.view.EpgView) bindings[1]
            , (ca.evtara.fiberemote.epg.view.EpgHeaderLayout) bindings[2]
            , (ca.evtara.fiberemote.view.SwipeableEmptyView) bindings[6]
            );
        // Only the views that take part in binding have their tags cleared; setRootTag then ties
        // the root view to this binding.
        this.epgView.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer for mDirtyFlags (all bits set) runs after the super constructor
        // returns, so this call replaces it with 0x4 before any binding pass, and the first pass
        // pushes whatever values are set then, possibly null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone already passes the 0x7 check in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit, including the invalidation bit, counts as pending until executeBindings
            // clears the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.epgController == variableId) {
            setEpgController((ca.evtara.fiberemote.epg.EpgController) variable);
        }
        else if (BR.dateProvider == variableId) {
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
            // OR keeps bits set by the other setter since the last pass, so two setters before one
            // rebind are applied together in a single pass.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given zero local fields, so no observed field can ask for a
        // rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the same lock means a setter running during binding
            // leaves fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.epg.EpgController epgController = mEpgController;
        ca.evtara.fiberemote.core.dateprovider.DateProvider dateProvider = mDateProvider;
        // Any of the three bits sends both values, even if only one changed; e.g. setDateProvider
        // alone gives flags 0x2, 0x2 & 0x7 = 0x2, and the call passes the new provider with the
        // current controller.
        if ((dirtyFlags & 0x7L) != 0) {
            ca.evtara.fiberemote.epg.view.EpgView.setDateProviderAndEpgController(this.epgView, dateProvider, epgController);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
