/*
 * Binds the height variable onto a Space root. setHeight, or setVariable with the height ID,
 * stores the value and sets dirty bit 0x1, while invalidateAll sets bit 0x2. executeBindings takes
 * and clears the flags under the lock; if either bit was set, it converts height to an int and
 * passes it with the Space to HeaderPresenterSelectorKt.bind.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.BR;

public class LbHeaderSpacerBindingImpl extends LbHeaderSpacerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no IDed views, so the root in slot 0 is the only mapped view.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.Space mboundView0;

    public LbHeaderSpacerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LbHeaderSpacerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.Space) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind bit in the flag mapping below. executeBindings tests
                // the mask 0x3, so this bit alone still triggers the bind call.
                mDirtyFlags = 0x2L;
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
        // Only BR.height is accepted and any other ID returns false. A value that is not an
        // Integer throws ClassCastException on the cast.
        if (BR.height == variableId) {
            setHeight((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHeight(@Nullable Integer Height) {
        this.mHeight = Height;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are notified with property ID 8 before the rebind is requested.
        notifyPropertyChanged(8);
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
            // The flags are copied and zeroed together under the lock, so a setHeight that arrives
            // during this pass stays dirty for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer height = mHeight;
        int heightColor = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // read height != null ? safeUnbox(height) : 0
                heightColor = (height) != null ? androidx.databinding.ViewDataBinding.safeUnbox(height) : 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // mboundView0 is the Space root taken from slot 0.
            ca.evtara.fiberemote.tv.HeaderPresenterSelectorKt.bind(this.mboundView0, heightColor);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): height
        flag 1 (0x2L): null
    flag mapping end*/
}
