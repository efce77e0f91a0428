package ca.evtara.fiberemote.core.card.mobile;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.mobile.mappers.CardSectionTransformerFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Legacy mobile decorator of any card: the texts, images, buttons and status of the card, and one
 * page per kind of card section the card has. Subclasses add the progress of playable cards.
 */
public class MobileCardDecoratorGenericCard<T extends Card> extends SCRATCHAttachableOnce implements MobileCardDecorator
{
    protected final T card;
    /**
     * Hidden unless a subclass forwards a progress into it in doAttachProgressInfo.
     */
    protected final SCRATCHBehaviorSubject<VisibilityDecorator<ProgressInfo>> progressInfo =
            SCRATCHObservables.behaviorSubject(VisibilityDecoratorImpl.<ProgressInfo>create(Visibility.GONE, null));
    private final CardSectionTransformerFactory transformerFactory;
    private final HeaderButtonFactory headerButtonFactory;

    /**
     * The background queue and the logger are not needed: the pages are built as the sections of
     * the card come.
     */
    MobileCardDecoratorGenericCard(T cardToDecorate, CardSectionTransformerFactory transformerFactory, HeaderButtonFactory headerButtonFactory,
                                   SCRATCHOperationQueue backgroundQueue, FirebaseLogger firebaseLogger)
    {
        this.card = cardToDecorate;
        this.transformerFactory = transformerFactory;
        this.headerButtonFactory = headerButtonFactory;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        subscriptionManager.add(card.attach());
        doAttachProgressInfo(subscriptionManager);
    }

    /**
     * Playable cards forward their progress into progressInfo here.
     */
    protected void doAttachProgressInfo(SCRATCHSubscriptionManager subscriptionManager)
    {
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return card.title();
    }

    @Override
    public SCRATCHObservable<String> squashedCardTitle()
    {
        return card.title();
    }

    @Override
    public SCRATCHObservable<String> squashedCardSubTitle()
    {
        return card.subtitle();
    }

    @Override
    public SCRATCHObservable<String> subtitle()
    {
        return card.subtitle();
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel()
    {
        return card.statusLabel();
    }

    /**
     * Hidden while the card has no artwork for the size.
     */
    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> thumbnailImageFlow(int width, int height)
    {
        return card.artworkInfo(width, height, false).map(artworkInfo -> VisibilityDecoratorImpl.create(
                hasArtwork(artworkInfo) ? Visibility.VISIBLE : Visibility.GONE,
                ImageFlowUtils.createFromArtworkInfo(artworkInfo)));
    }

    /**
     * Hidden while the card has no channel logo and no text to show in its place.
     */
    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoImageFlow(int width, int height)
    {
        return card.channelLogoInfo(width, height).map(logoInfo -> VisibilityDecoratorImpl.create(
                logoInfo != null && (SCRATCHStringUtils.isNotBlank(logoInfo.getArtworkUrl()) || SCRATCHStringUtils.isNotBlank(logoInfo.getPlaceholderText()))
                        ? Visibility.VISIBLE : Visibility.GONE,
                ImageFlowUtils.createFromLogoInfo(logoInfo)));
    }

    @Override
    public SCRATCHObservable<ImageFlow> backgroundImageFlow(int width, int height)
    {
        return card.backgroundArtworkInfo(width, height).map(ImageFlowUtils::createFromArtworkInfo);
    }

    /**
     * The channel number for the cards of a channel airing, empty for the others.
     */
    @Override
    public SCRATCHObservable<String> channelDisplayNumber()
    {
        if (card instanceof ShowCard)
        {
            return ((ShowCard) card).channelNumber().map(channelNumber -> CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(channelNumber));
        }
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public ThumbnailImageType thumbnailImageType()
    {
        return ThumbnailImageType.POSTER;
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttonsEx()
    {
        return card.buttonsEx();
    }

    @Override
    public MetaButtonEx playOnButton()
    {
        return headerButtonFactory.playOnButton();
    }

    /**
     * One page per kind of section, in this order: description, show times, shows on the channel,
     * shows of the people, recordings, on demand, people, reviews. A kind the card has no section of,
     * or whose section has no data, gives no page. The pages are pending while one of them is.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Page>>> cardSections()
    {
        SCRATCHObservable<List<CardSection>> cardSections = card.cardSections();
        List<SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>>> transformers = Arrays.asList(
                transformerFactory.descriptionSubsectionTransformer(),
                transformerFactory.showsSubsectionTransformer(),
                transformerFactory.showsChannelSubsectionTransformer(),
                transformerFactory.showsPeopleSubsectionTransformer(),
                transformerFactory.recordingsSubsectionTransformer(),
                transformerFactory.onDemandSubsectionTransformer(),
                transformerFactory.peopleSubsectionTransformer(),
                transformerFactory.reviewsSubsectionTransformer());
        List<SCRATCHObservable<SCRATCHStateData<Page>>> pages = new ArrayList<>(transformers.size());
        for (SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> transformer : transformers)
        {
            pages.add(cardSections.compose(transformer));
        }
        return SCRATCHObservableCombineLatest.newFromList(pages).map(values -> {
            List<Page> successPages = new ArrayList<>();
            for (Object value : values)
            {
                @SuppressWarnings("unchecked")
                SCRATCHStateData<Page> page = (SCRATCHStateData<Page>) value;
                if (page.isPending())
                {
                    return SCRATCHStateData.<List<Page>>createPending();
                }
                if (page.isSuccess() && page.getData() != null)
                {
                    successPages.add(page.getData());
                }
            }
            return SCRATCHStateData.createSuccess(successPages);
        });
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progress()
    {
        return progressInfo;
    }

    @Override
    public MetaImage sourceDefinitionIcon()
    {
        return card.sourceDefinitionIcon();
    }

    private static boolean hasArtwork(ArtworkInfo artworkInfo)
    {
        return artworkInfo != null && SCRATCHStringUtils.isNotBlank(artworkInfo.getArtworkUrl());
    }
}
