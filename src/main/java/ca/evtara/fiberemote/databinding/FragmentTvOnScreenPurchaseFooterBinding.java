/*
 * Holds the view references of the purchase footer: a button row, cancel and next buttons and a
 * question label. It also keeps the step view model and subscription manager that a concrete
 * subclass pushes into those views. Callers supply both values through the abstract setters, and
 * the subclass decides when the views are refreshed.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepViewModelImpl;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentTvOnScreenPurchaseFooterBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout buttons;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final Button nextButton;
    @NonNull
    public final TextView offerQuestionLabel;

    /**
     * Handed to each view binder together with a meta element; a null value is passed on as is.
     */
    protected SCRATCHSubscriptionManager mSubscriptionManager;

    protected OnScreenPurchaseStepViewModelImpl mStepViewModel;

    protected FragmentTvOnScreenPurchaseFooterBinding(Object bindingComponent, View root, int localFieldCount,
                                                      LinearLayout buttons, Button cancelButton, Button nextButton,
                                                      TextView offerQuestionLabel) {
        super(bindingComponent, root, localFieldCount);
        this.buttons = buttons;
        this.cancelButton = cancelButton;
        this.nextButton = nextButton;
        this.offerQuestionLabel = offerQuestionLabel;
    }

    /**
     * Implementations store the value and schedule a rebind instead of updating the views at once.
     */
    public abstract void setStepViewModel(@Nullable OnScreenPurchaseStepViewModelImpl stepViewModel);
    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);
}
