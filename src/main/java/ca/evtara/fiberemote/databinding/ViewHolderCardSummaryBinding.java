/*
 * Declares the views and variables shared by card-summary bindings. The constructor receives
 * fourteen views that are already located and stores each one in a public final field. The
 * subscription manager and decorator are kept in protected fields, which an implementation fills
 * through the two abstract setters and reads when it binds.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2;

import com.google.android.flexbox.FlexboxLayout;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class ViewHolderCardSummaryBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout cardButtons;
    @NonNull
    public final TextView cardStatusLabel;
    @NonNull
    public final FlexboxLayout cardSummaryBadgesAndCriticsScores;
    @NonNull
    public final FrameLayout cardSummaryButtonsContainer;
    @NonNull
    public final View cardSummaryButtonsOverlay;
    @NonNull
    public final HorizontalScrollView cardSummaryButtonsScrollview;
    @NonNull
    public final TextView cardSummaryDescription;
    @NonNull
    public final TextView cardSummaryHeadline;
    @NonNull
    public final LinearLayout cardSummaryLabels;
    @NonNull
    public final ProgressBar cardSummaryProgress;
    @NonNull
    public final TextView cardSummarySubtitle;
    @NonNull
    public final TextView cardSummaryTitle;
    @NonNull
    public final ImageView gradient;
    @NonNull
    public final LinearLayout infoContainer;
    /**
     * Default null until the setter runs. The implementation passes this value to every binder
     * call, so the observables are subscribed through it.
     */
    protected SCRATCHSubscriptionManager mSubscriptionManager;
    /**
     * Source of the buttons, the status label and the summary for the views. When it is null, the
     * implementation's bind pass hands null to every binder.
     */
    protected MobileCardDecorator2 mDecorator;

    /**
     * The parameter order must match the order in which the implementation passes its cast views.
     * Swapping two parameters of the same type, such as two TextViews, would still compile but
     * would send data to the wrong view.
     */
    protected ViewHolderCardSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout cardButtons, TextView cardStatusLabel, FlexboxLayout cardSummaryBadgesAndCriticsScores,
        FrameLayout cardSummaryButtonsContainer, View cardSummaryButtonsOverlay,
        HorizontalScrollView cardSummaryButtonsScrollview, TextView cardSummaryDescription,
        TextView cardSummaryHeadline, LinearLayout cardSummaryLabels, ProgressBar cardSummaryProgress,
        TextView cardSummarySubtitle, TextView cardSummaryTitle, ImageView gradient, LinearLayout infoContainer) {
        // _localFieldCount is the number of observable fields the binding tracks, and the
        // implementation shown passes zero.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardButtons = cardButtons;
        this.cardStatusLabel = cardStatusLabel;
        this.cardSummaryBadgesAndCriticsScores = cardSummaryBadgesAndCriticsScores;
        this.cardSummaryButtonsContainer = cardSummaryButtonsContainer;
        this.cardSummaryButtonsOverlay = cardSummaryButtonsOverlay;
        this.cardSummaryButtonsScrollview = cardSummaryButtonsScrollview;
        this.cardSummaryDescription = cardSummaryDescription;
        this.cardSummaryHeadline = cardSummaryHeadline;
        this.cardSummaryLabels = cardSummaryLabels;
        this.cardSummaryProgress = cardSummaryProgress;
        this.cardSummarySubtitle = cardSummarySubtitle;
        this.cardSummaryTitle = cardSummaryTitle;
        this.gradient = gradient;
        this.infoContainer = infoContainer;
    }

    /**
     * In the implementation, each setter stores the value, marks it dirty and requests a rebind,
     * rather than writing to the views right away.
     */
    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);
    public abstract void setDecorator(@Nullable MobileCardDecorator2 decorator);

}
