package ca.evtara.fiberemote.tv.card;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

/**
 * Logo presenter of the cards without description, which show a channel logo: the logo is centered
 * inside the artwork area with a margin, and is read out with the card status.
 */
public class CardImageChannelPresenter extends CardImagePresenter
{
    private final SCRATCHObservable<CardStatusLabel> cardStatusLabel;
    private final SCRATCHSubscriptionManager subscriptionManager;
    private final int logoPadding;

    public CardImageChannelPresenter(CardArtworkDimensionProvider dimensionProvider, SCRATCHObservable<CardStatusLabel> cardStatusLabel, SCRATCHSubscriptionManager subscriptionManager, Resources resources)
    {
        super(dimensionProvider);
        this.cardStatusLabel = cardStatusLabel;
        this.subscriptionManager = subscriptionManager;
        this.logoPadding = resources.getDimensionPixelSize(R.dimen.lb_details_v2_logo_margin_start);
    }

    @Override
    public View onCreateView(ViewGroup parent)
    {
        ImageView imageView = (ImageView) super.onCreateView(parent);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(logoPadding, logoPadding, logoPadding, logoPadding);
        // The logo says nothing by itself: it is announced with the status of the channel.
        cardStatusLabel
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, statusLabel -> imageView.setContentDescription(statusLabel.accessibleDescription()));
        return imageView;
    }
}
