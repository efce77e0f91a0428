/*
 * Abstract data-binding base for the purchase flow dialog. It exposes the container, content,
 * header, activity indicator, card and an included footer binding as fields. It also holds two
 * nullable variables, a step view model and a subscription manager, whose getters read the fields
 * and whose setters the subclass implements.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepViewModelImpl;
import ca.evtara.fiberemote.dynamic.dialog.MetaDialogHeaderView;
import ca.evtara.fiberemote.view.ActivityIndicator;
import ca.evtara.fiberemote.view.CardView;

public abstract class OnScreenPurchaseFlowDialogBinding extends ViewDataBinding {

    /**
     * Set only through setStepViewModel or setVariable; it is null until then.
     */
    protected OnScreenPurchaseStepViewModelImpl mStepViewModel;
    protected com.dralanor.scratch.core.event.SCRATCHSubscriptionManager mSubscriptionManager;
    @NonNull
    public final ActivityIndicator activityIndicator;
    @NonNull
    public final FrameLayout dialogContainer;
    @NonNull
    public final FrameLayout dialogContent;
    @NonNull
    public final MetaDialogHeaderView dialogHeader;
    /**
     * The footer is a nested binding object for an included layout, not a View, so it has its own
     * variables and its own binding pass.
     */
    @NonNull
    public final FragmentOnScreenPurchaseFooterBinding footer;
    @NonNull
    public final CardView onScreenPurchaseFlow;

    protected OnScreenPurchaseFlowDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, ActivityIndicator activityIndicator, FrameLayout dialogContainer, FrameLayout dialogContent, MetaDialogHeaderView dialogHeader, FragmentOnScreenPurchaseFooterBinding footer, CardView onScreenPurchaseFlow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityIndicator = activityIndicator;
        this.dialogContainer = dialogContainer;
        this.dialogContent = dialogContent;
        this.dialogHeader = dialogHeader;
        this.footer = footer;
        this.onScreenPurchaseFlow = onScreenPurchaseFlow;
    }

    /**
     * The implementation stores the value, sets a dirty bit and requests a rebind, which is how
     * the value reaches the footer.
     */
    public abstract void setStepViewModel(@Nullable OnScreenPurchaseStepViewModelImpl stepViewModel);

    @Nullable
    public OnScreenPurchaseStepViewModelImpl getStepViewModel() {
        return mStepViewModel;
    }

    public abstract void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager);

    @Nullable
    public com.dralanor.scratch.core.event.SCRATCHSubscriptionManager getSubscriptionManager() {
        return mSubscriptionManager;
    }

}
