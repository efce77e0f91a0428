/*
 * Contract for a card whose content is exposed as observables: title, subtitle, summary, artwork
 * sized to requested pixel bounds, buttons, status label, sections, channel logo and panels. Plain
 * getters sit beside these and return the title, subtitle, accessible subtitle and a primary
 * artwork URL directly. Views are linked through attachCardView and detachCardView. Update
 * listeners are registered together with a dispatch queue and removed by the listener alone. Every
 * card is also attachable and serializable.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import java.io.Serializable;
import java.util.List;

public interface Card extends SCRATCHAttachable, Serializable
{
    SCRATCHObservable<String> title();

    SCRATCHObservable<String> subtitle();

    SCRATCHObservable<String> subtitleAccessibleDescription();

    SCRATCHObservable<String> debugInformation();

    SCRATCHObservable<CardSummary> summary();

    /**
     * Returned as a plain MetaImage rather than an observable, unlike the other visual members.
     */
    MetaImage sourceDefinitionIcon();

    /**
     * Both sizes are upper bounds in pixels, as the parameter names state; artworkInfo adds an
     * isIconic flag to the same bounds.
     */
    SCRATCHObservable<ArtworkInfo> backgroundArtworkInfo(final int maxWidthInPixels,
                                                         final int maxHeightInPixels);

    SCRATCHObservable<ArtworkInfo> artworkInfo(final int maxWidthInPixels,
                                               final int maxHeightInPixels,
                                               final boolean isIconic);

    SCRATCHObservable<ArtworkInfo> iconicArtworkInfo(final int maxWidthInPixels,
                                                     final int maxHeightInPixels);

    SCRATCHObservable<List<CardButtonEx>> buttonsEx();

    SCRATCHObservable<CardStatusLabel> statusLabel();

    SCRATCHObservable<List<CardSection>> cardSections();

    SCRATCHObservable<LogoInfo> channelLogoInfo(int widthInPixels, int heightInPixels);

    SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels();

    void attachCardView(CardView cardView);

    void detachCardView(CardView cardView);

    boolean isSendDebugCardButtonEnabled();

    String getTitle();

    String getSubtitle();

    String getSubtitleAccessibleDescription();

    /**
     * Gives a URL string immediately, unlike the observable artwork methods that take similar size
     * arguments.
     */
    String getPrimaryArtworkUrl(int widthInPixels, int heightInPixels);

    /**
     * The route arrives asynchronously and may be absent, which the optional expresses.
     */
    SCRATCHPromise<SCRATCHOptional<String>> getTargetRoute();

    /**
     * Register and Unregister OnCardUpdatedListener to notify it of card updates.
     */
    void registerOnCardUpdatedListener(OnCardUpdatedListener onCardUpdatedListener, SCRATCHDispatchQueue dispatchQueue);
    /**
     * Takes only the listener; the dispatch queue given at registration is not needed to remove
     * it.
     */
    void unregisterOnCardUpdatedListener(OnCardUpdatedListener onCardUpdatedListener);

    @Deprecated
    public interface CardView
    {
        void closeCard();
    }

    interface OnCardUpdatedListener
    {
        void onCardUpdated();
        void onInvalidateCardData();
    }
}
