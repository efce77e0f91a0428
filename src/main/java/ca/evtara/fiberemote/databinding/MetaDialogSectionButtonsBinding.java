/*
 * Abstract data-binding base that exposes one public final LinearLayout, metaDialogSectionButtons.
 * The subclass fills it with the root view, and it declares no binding variables.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MetaDialogSectionButtonsBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout metaDialogSectionButtons;

    protected MetaDialogSectionButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout metaDialogSectionButtons) {
        super(_bindingComponent, _root, _localFieldCount);
        this.metaDialogSectionButtons = metaDialogSectionButtons;
    }

}
