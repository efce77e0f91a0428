/*
 * Declares the confirmation-step binding contract: seven view references fixed at construction,
 * plus the step view model and subscription manager. A concrete subclass stores and binds those
 * two variables. The setters are abstract so the subclass can flag and schedule a rebind, while
 * the getters just return the protected fields.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepConfirmationViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentOnScreenPurchaseConfirmationBinding extends ViewDataBinding {

    /**
     * This field is written only by the subclass setters, so getStepViewModel returns the last
     * value set, or null before any set.
     */
    protected OnScreenPurchaseStepConfirmationViewModel mStepViewModel;
    protected SCRATCHSubscriptionManager mSubscriptionManager;

    protected FragmentOnScreenPurchaseConfirmationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , @NonNull TextView offerAdded
        , @NonNull TextView offerMessageBody
        , @NonNull TextView offerMessageTitle
        , @NonNull TextView offerPayments
        , @NonNull TextView offerPrice
        , @NonNull TextView offerTitle
        , @NonNull ImageView offerTitleImage
    ) {
        // The local field count is passed straight to ViewDataBinding; the concrete subclass
        // passes zero.
        super(_bindingComponent, _root, _localFieldCount);
        // Each view arrives already cast by the subclass, which takes it from its mapped slot.
        this.offerAdded = offerAdded;
        this.offerMessageBody = offerMessageBody;
        this.offerMessageTitle = offerMessageTitle;
        this.offerPayments = offerPayments;
        this.offerPrice = offerPrice;
        this.offerTitle = offerTitle;
        this.offerTitleImage = offerTitleImage;
    }

    @NonNull
    public final TextView offerAdded;

    @NonNull
    public final TextView offerMessageBody;

    @NonNull
    public final TextView offerMessageTitle;

    @NonNull
    public final TextView offerPayments;

    @NonNull
    public final TextView offerPrice;

    @NonNull
    public final TextView offerTitle;

    /**
     * This is the only view that is not a text view; the subclass binds the confirmation image
     * into it.
     */
    @NonNull
    public final ImageView offerTitleImage;

    /**
     * An implementation must mark the binding dirty here so that the new model reaches the views
     * on the next bind.
     */
    public abstract void setStepViewModel(@Nullable OnScreenPurchaseStepConfirmationViewModel stepViewModel);

    @Nullable
    public OnScreenPurchaseStepConfirmationViewModel getStepViewModel() {
        return mStepViewModel;
    }

    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

    @Nullable
    public SCRATCHSubscriptionManager getSubscriptionManager() {
        return mSubscriptionManager;
    }

}
