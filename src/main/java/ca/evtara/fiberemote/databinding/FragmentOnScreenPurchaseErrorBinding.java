/*
 * Declares the error-step binding contract: a message text view, a message image and a title, plus
 * the step view model and subscription manager that a subclass stores and binds. The getters
 * return the protected fields as last set, or null before any setter runs.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepErrorViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentOnScreenPurchaseErrorBinding extends ViewDataBinding {

    /**
     * These fields are written only by the subclass setters, which also mark the binding dirty.
     */
    protected OnScreenPurchaseStepErrorViewModel mStepViewModel;
    protected SCRATCHSubscriptionManager mSubscriptionManager;

    protected FragmentOnScreenPurchaseErrorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , @NonNull TextView message
        , @NonNull ImageView messageImage
        , @NonNull TextView title
    ) {
        // The views arrive already cast by the subclass, taken from its mapped slots.
        super(_bindingComponent, _root, _localFieldCount);
        this.message = message;
        this.messageImage = messageImage;
        this.title = title;
    }

    @NonNull
    public final TextView message;

    @NonNull
    public final ImageView messageImage;

    @NonNull
    public final TextView title;

    public abstract void setStepViewModel(@Nullable OnScreenPurchaseStepErrorViewModel stepViewModel);

    @Nullable
    public OnScreenPurchaseStepErrorViewModel getStepViewModel() {
        return mStepViewModel;
    }

    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

    @Nullable
    public SCRATCHSubscriptionManager getSubscriptionManager() {
        return mSubscriptionManager;
    }

}
