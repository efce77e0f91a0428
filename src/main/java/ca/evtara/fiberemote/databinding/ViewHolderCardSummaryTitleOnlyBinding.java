/*
 * Base for a title-only card-summary binding. It holds one located TextView and the same two
 * variables, a subscription manager and a decorator, and leaves the setters to an implementing
 * class.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class ViewHolderCardSummaryTitleOnlyBinding extends ViewDataBinding {

    @NonNull
    public final TextView cardTitle;
    protected SCRATCHSubscriptionManager mSubscriptionManager;
    protected MobileCardDecorator2 mDecorator;

    protected ViewHolderCardSummaryTitleOnlyBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView cardTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardTitle = cardTitle;
    }

    /**
     * Because the setters are abstract, how the decorator reaches cardTitle depends entirely on
     * the implementing class.
     */
    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);
    public abstract void setDecorator(@Nullable MobileCardDecorator2 decorator);

}
