/*
 * Declares the bindable surface of a screen that shows a title and a description text view. The
 * two views are fixed at construction. The two variables, a subscription manager and a step view
 * model, are stored by setters that a subclass implements, and the getters here return whatever
 * those setters last stored, with no side effects.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepSeasonalProgrammingInfoViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentOnScreenPurchaseSeasonalProgrammingInformationBinding
        extends ViewDataBinding {

    /**
     * Stored by the subclass setter and returned by getSubscriptionManager; null until a value is
     * set.
     */
    protected SCRATCHSubscriptionManager mSubscriptionManager;

    protected OnScreenPurchaseStepSeasonalProgrammingInfoViewModel mStepViewModel;

    @NonNull
    public final TextView seasonalProgrammingDescription;

    @NonNull
    public final TextView seasonalProgrammingTitle;

    protected FragmentOnScreenPurchaseSeasonalProgrammingInformationBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView seasonalProgrammingDescription, TextView seasonalProgrammingTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seasonalProgrammingDescription = seasonalProgrammingDescription;
        this.seasonalProgrammingTitle = seasonalProgrammingTitle;
    }

    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

    @Nullable
    public SCRATCHSubscriptionManager getSubscriptionManager() {
        return mSubscriptionManager;
    }

    public abstract void setStepViewModel(@Nullable OnScreenPurchaseStepSeasonalProgrammingInfoViewModel stepViewModel);

    @Nullable
    public OnScreenPurchaseStepSeasonalProgrammingInfoViewModel getStepViewModel() {
        return mStepViewModel;
    }

}
