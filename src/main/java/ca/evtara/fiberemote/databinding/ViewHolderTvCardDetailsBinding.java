/*
 * Base binding for a TV card details row. It holds seven views: badges, critics scores,
 * description, divider, headline, labels and a right-side container. It also holds the decorator
 * and subscription manager that feed those views. Both setters are abstract, so a subclass decides
 * how a new value marks the binding for rebind, while the getters just return the protected
 * fields.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2;

import com.google.android.flexbox.FlexboxLayout;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class ViewHolderTvCardDetailsBinding extends ViewDataBinding {
    /**
     * Source of the observables shown in the row; it stays null until set, and getDecorator
     * returns whatever was last stored.
     */
    protected TvCardDecorator2.Detail mDecorator;
    /**
     * Kept for subclasses to pass along with their bindings; getSubscriptionManager returns it
     * unchanged.
     */
    protected SCRATCHSubscriptionManager mSubscriptionManager;

    @NonNull
    public final FlexboxLayout cardDetailBadges;
    @NonNull
    public final LinearLayout cardDetailCriticsScores;
    @NonNull
    public final TextView cardDetailDescription;
    @NonNull
    public final ImageView cardDetailDivider;
    @NonNull
    public final TextView cardDetailHeadline;
    @NonNull
    public final LinearLayout cardDetailLabels;
    @NonNull
    public final LinearLayout cardDetailRightContainer;

    /**
     * The views arrive already resolved, so this constructor only stores the references.
     */
    protected ViewHolderTvCardDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, FlexboxLayout cardDetailBadges, LinearLayout cardDetailCriticsScores, TextView cardDetailDescription, ImageView cardDetailDivider, TextView cardDetailHeadline, LinearLayout cardDetailLabels, LinearLayout cardDetailRightContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardDetailBadges=cardDetailBadges;
        this.cardDetailCriticsScores=cardDetailCriticsScores;
        this.cardDetailDescription=cardDetailDescription;
        this.cardDetailDivider=cardDetailDivider;
        this.cardDetailHeadline=cardDetailHeadline;
        this.cardDetailLabels=cardDetailLabels;
        this.cardDetailRightContainer=cardDetailRightContainer;
    }

    /**
     * Set the value of {@link #mDecorator}.
     * @param decorator New value to set.
     */
    public abstract void setDecorator(@Nullable TvCardDecorator2.Detail decorator);

    @Nullable
    public TvCardDecorator2.Detail getDecorator() {
        return mDecorator;
    }

    /**
     * Set the value of {@link #mSubscriptionManager}.
     * @param subscriptionManager New value to set.
     */
    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

    @Nullable
    public SCRATCHSubscriptionManager getSubscriptionManager() {
        return mSubscriptionManager;
    }
}
