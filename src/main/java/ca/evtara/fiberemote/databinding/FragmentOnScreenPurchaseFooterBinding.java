/*
 * Declares the footer binding contract for purchase steps: cancel and next buttons, a divider and
 * a question label, plus the step view model and subscription manager that the subclass stores.
 * Unlike the other step bindings here it has no getters, so the stored variables can be read only
 * from subclasses.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepViewModelImpl;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentOnScreenPurchaseFooterBinding extends ViewDataBinding {

    /**
     * This is typed as OnScreenPurchaseStepViewModelImpl, the type whose next and cancel buttons
     * and question label the subclass reads.
     */
    protected OnScreenPurchaseStepViewModelImpl mStepViewModel;
    protected SCRATCHSubscriptionManager mSubscriptionManager;

    protected FragmentOnScreenPurchaseFooterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , @NonNull Button cancelButton
        , @NonNull View footerDivider
        , @NonNull Button nextButton
        , @NonNull TextView offerQuestionLabel
    ) {
        // The views arrive already cast by the subclass from its mapped slots; the divider is
        // typed only as View.
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.footerDivider = footerDivider;
        this.nextButton = nextButton;
        this.offerQuestionLabel = offerQuestionLabel;
    }

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final View footerDivider;

    @NonNull
    public final Button nextButton;

    @NonNull
    public final TextView offerQuestionLabel;

    public abstract void setStepViewModel(@Nullable OnScreenPurchaseStepViewModelImpl stepViewModel);

    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

}
