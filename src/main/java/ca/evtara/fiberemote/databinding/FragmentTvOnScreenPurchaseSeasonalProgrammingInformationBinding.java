/*
 * Declares the views of the seasonal programming information step: title and description labels, a
 * description pane and an included footer binding. It also holds the step view model and
 * subscription manager, which the concrete subclass forwards to the footer as well as binding them
 * itself. The getters return the last values passed to the setters, or null before any call.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentTvOnScreenPurchaseSeasonalProgrammingInformationBinding extends ViewDataBinding {

    @NonNull
    public final FragmentTvOnScreenPurchaseFooterBinding footer;
    @NonNull
    public final LinearLayout offerPaneDescription;
    @NonNull
    public final TextView seasonalProgrammingDescription;
    @NonNull
    public final TextView seasonalProgrammingTitle;

    protected SCRATCHSubscriptionManager mSubscriptionManager;

    /**
     * Source of the title and message labels, and also the footer's step view model.
     */
    protected ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepSeasonalProgrammingInfoViewModel mStepViewModel;

    protected FragmentTvOnScreenPurchaseSeasonalProgrammingInformationBinding(Object bindingComponent, View root, int localFieldCount,
                                                                              FragmentTvOnScreenPurchaseFooterBinding footer, LinearLayout offerPaneDescription,
                                                                              TextView seasonalProgrammingDescription, TextView seasonalProgrammingTitle) {
        super(bindingComponent, root, localFieldCount);
        this.footer = footer;
        this.offerPaneDescription = offerPaneDescription;
        this.seasonalProgrammingDescription = seasonalProgrammingDescription;
        this.seasonalProgrammingTitle = seasonalProgrammingTitle;
    }

    public abstract void setStepViewModel(@Nullable ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepSeasonalProgrammingInfoViewModel stepViewModel);

    /**
     * Returns the stored field directly, null until setStepViewModel has been called.
     */
    @Nullable
    public ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepSeasonalProgrammingInfoViewModel getStepViewModel() {
        return mStepViewModel;
    }
    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

    @Nullable
    public SCRATCHSubscriptionManager getSubscriptionManager() {
        return mSubscriptionManager;
    }
}
