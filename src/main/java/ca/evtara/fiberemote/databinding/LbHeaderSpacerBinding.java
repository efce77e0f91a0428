/*
 * Abstract binding for a spacer with one nullable Integer variable, height. The getter reads
 * mHeight directly, and the subclass's setter stores the value and schedules a rebind.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class LbHeaderSpacerBinding extends ViewDataBinding {

    protected Integer mHeight;

    protected LbHeaderSpacerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setHeight(@Nullable Integer height);

    @Nullable
    public Integer getHeight() {
        return mHeight;
    }

}
