/*
 * Exposes a Card's display data as observables for a TV card view and keeps its time-dependent
 * text current. Attaching attaches the card, registers this object as listener and card view,
 * subscribes to the card summary, starts the refresh timer and builds sub-section panels from the
 * card's sections and panels. Each non-null summary is stored and then drives the summary texts,
 * scores and description. Time-sensitive fields (summary and subtitle texts) are also recomputed
 * on card updates and timer ticks. Subclasses shape the text by overriding the protected getters
 * and getTimeUntilNextRefreshInMillis.
 */
package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.asd.datasource.programdetail.ProgramDetailUtils;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardSummary;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.dynamic.CardSectionToDynamicPanelProcessor;
import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionProcessorCallback;
import ca.evtara.fiberemote.core.card.impl.EmptyCardSectionFilterHelper;
import ca.evtara.fiberemote.core.card.transformers.AdditionalMessagesTransformerFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TvCardDecoratorGenericCard<T extends Card> extends SCRATCHAttachableOnce
    implements TvCardDecorator, Card.OnCardUpdatedListener, Card.CardView
{
    /**
     * Nothing in this class writes to this subject; subclasses such as TvCardDecoratorShowCard
     * feed it, otherwise progress() carries no value.
     */
    protected final SCRATCHBehaviorSubject<VisibilityDecorator<ProgressInfo>> progressInfo = SCRATCHObservables.behaviorSubject();

    /**
     * Subscribers keep this one observable while summaryChanged repoints its source to each new
     * summary's isNew.
     */
    private final SCRATCHObservableDelegateProxy<Boolean> isNew = new SCRATCHObservableDelegateProxy<>();

    private final SCRATCHBehaviorSubject<String> summary = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<String> summaryAccessible = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<RottenTomatoesScore> rottenTomatoesScore = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<CinocheScore> cinocheScore = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<String> subtitle = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<String> subtitleAccessibleDescription = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<String> description = SCRATCHObservables.behaviorSubject();
    /**
     * Holds the manager owning the currently scheduled refresh timer; startRefreshTimer swaps in a
     * new manager and cancels the old one, and doDetach cancels whichever is current.
     */
    private final AtomicReference<SCRATCHSubscriptionManager> timerSubscriptionManager =
        new AtomicReference<>(new SCRATCHSubscriptionManager());
    private final SCRATCHBehaviorSubject<List<CardSection>> filteredCardSections = SCRATCHObservables.behaviorSubject();
    /**
     * attachSubSections marks this pending and FlattenCardSectionProcessorCallback publishes the
     * built panels into it.
     */
    protected final SCRATCHObservableStateImpl<List<Panel>> subSections = new SCRATCHObservableStateImpl<>();

    /**
     * Last summary received, or null; written inside the synchronized summaryChanged and read into
     * a local by the getters.
     */
    private CardSummary cardSummary;
    protected final T card;
    private final CardSectionToDynamicPanelProcessor cardSectionToDynamicPanelProcessor;
    private final SCRATCHTimerFactory timerFactory;

    /**
     * Comes from the factory's isFullCard; when true the description is prefixed with the quoted
     * episode title and the episode line.
     */
    protected final boolean addTitleAndEpisodeInfoToDisplayDescription;

    private final SCRATCHObservable<List<MetaMessageLabel>> additionalMessages;

    public TvCardDecoratorGenericCard(T card,
                                      CardSectionToDynamicPanelProcessor cardSectionToDynamicPanelProcessor,
                                      SCRATCHTimerFactory timerFactory,
                                      boolean addTitleAndEpisodeInfoToDisplayDescription,
                                      SCRATCHObservable<Boolean> canMakeAssetTransactionsObservable)
    {
        // The card goes through Validate.notNull first, and the returned value is also written
        // back to the parameter so the calls below use it.
        this.card = card = Validate.notNull(card);
        this.cardSectionToDynamicPanelProcessor = cardSectionToDynamicPanelProcessor;
        this.timerFactory = timerFactory;
        this.addTitleAndEpisodeInfoToDisplayDescription = addTitleAndEpisodeInfoToDisplayDescription;

        // Built once per decorator from the card's summary, status label, source-definition image
        // and the asset-transaction flag, so additionalMessages() hands every caller this same
        // observable.
        this.additionalMessages =
            AdditionalMessagesTransformerFactory.additionalMessagesObservable(card.summary(),
                                                                              card.statusLabel(),
                                                                              card.sourceDefinitionIcon().image(),
                                                                              canMakeAssetTransactionsObservable
            );
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // The card's attach handle goes into this decorator's manager, so the card stays attached
        // only as long as the decorator does.
        subscriptionManager.add(card.attach());
        card.registerOnCardUpdatedListener(this, null);
        card.attachCardView(this);
        // Summary events reach summaryChanged together with the subscription manager the callback
        // passes in, and that manager then owns the new summary's attach handle.
        card.summary().subscribe(new CardSummaryCallback(subscriptionManager, this));

        // With the default negative delay, this only refreshes the time-sensitive fields once.
        startRefreshTimer();

        // Filtered sections are wired first because attachSubSections combines
        // filteredCardSections with the card's panels.
        EmptyCardSectionFilterHelper.attachCardSections(subscriptionManager, card.cardSections(), filteredCardSections);
        attachSubSections(subscriptionManager);
    }

    /**
     * Builds the sub section panels from the filtered card sections and the card panels.
     * @param subscriptionManager
     */
    protected void attachSubSections(SCRATCHSubscriptionManager subscriptionManager) {
        // Marks the panels pending before subscribing, so observers see a loading state until the
        // first sections-and-panels pair has been processed.
        subSections.notifyPending();
        new SCRATCHObservableCombinePair<>(filteredCardSections,
                                           card.panels())
            .subscribeWithChildSubscriptionManager(subscriptionManager, new FlattenCardSectionProcessorCallback(
                card,
                cardSectionToDynamicPanelProcessor,
                subSections
            ));
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();
        // Undoes the registrations made in doAttach. Cancelling the current timer manager stops a
        // pending refresh, and the isAttached check in the timer callback keeps a callback that
        // has already fired from scheduling another.
        card.detachCardView(this);
        card.unregisterOnCardUpdatedListener(this);
        this.timerSubscriptionManager.get().cancel();
    }

    @Override
    public void onCardUpdated()
    {
        // A card has been updated, we want to update all time-sensitive fields
        timeSensitiveFieldsChanged();
    }

    @Override
    public void onInvalidateCardData()
    {
        // Do Nothing
    }

    @Override
    public void closeCard()
    {
        // Do Nothing: this decorator only exposes the card's fields; it has no screen to close.
    }

    @Override
    public LayoutHint getLayoutHint()
    {
        return LayoutHint.NONE;
    }

    @Override
    public SCRATCHObservable<ArtworkInfo> artworkInfo(int width, int height, boolean exactRequestedSize)
    {
        return card.artworkInfo(width, height, exactRequestedSize);
    }

    @Override
    public SCRATCHObservable<ArtworkInfo> iconicArtworkInfo(int width, int height)
    {
        return card.iconicArtworkInfo(width, height);
    }

    @Override
    public SCRATCHObservable<LogoInfo> channelLogoInfo(int width, int height)
    {
        return card.channelLogoInfo(width, height);
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel()
    {
        return card.statusLabel();
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return card.title();
    }


    @Override
    public SCRATCHObservable<List<MetaMessageLabel>> additionalMessages()
    {
        return additionalMessages;
    }

    @Override
    public SCRATCHObservable<String> description()
    {
        return description;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<RottenTomatoesScore>> rottenTomatoesScore()
    {
        // Each call builds a new mapped observable: a null score becomes GONE, and any other score
        // VISIBLE with the value kept.
        return rottenTomatoesScore.map(new VisibilityGoneIfNull<RottenTomatoesScore>());
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<CinocheScore>> cinocheScore()
    {
        return cinocheScore.map(new VisibilityGoneIfNull<CinocheScore>());
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttonsEx()
    {
        return card.buttonsEx();
    }

    @Override
    public MetaImage sourceDefinitionIcon()
    {
        return card.sourceDefinitionIcon();
    }

    /**
     * A null summary clears the stored summary, so the time-sensitive pass republishes summary and
     * accessible summary as null. Description, scores and isNew keep their last values.
     */
    private synchronized void summaryChanged(CardSummary cardSummary, SCRATCHSubscriptionManager subscriptionManager)
    {
        this.cardSummary = cardSummary;
        if (cardSummary != null)
        {
            // The summary's attach handle is tied to the manager passed in by CardSummaryCallback,
            // not to the decorator's own manager.
            subscriptionManager.add(cardSummary.attach());
            summaryChanged();
        }
        else
        {
            timeSensitiveFieldsChanged();
        }
    }

    private void summaryChanged()
    {
        // Repointing the proxy lets existing isNew subscribers follow the new summary without
        // resubscribing.
        isNew.setDelegate(cardSummary.isNew());

        summary.notifyEventIfChanged(getSummary());
        summaryAccessible.notifyEventIfChanged(getSummaryAccessible());

        rottenTomatoesScore.notifyEventIfChanged(cardSummary.getRottenTomatoesScore());
        cinocheScore.notifyEventIfChanged(cardSummary.getCinocheScore());

        // Only a non-null summary reaches this method; getDisplayDescription reads cardSummary
        // without a null check and depends on that.
        description.notifyEventIfChanged(getDisplayDescription());

        // Ends with the time-sensitive pass, which also recomputes the subtitle and its accessible
        // description from the card.
        timeSensitiveFieldsChanged();
    }

    /**
     * Reached from summary changes, card updates, timer ticks and the negative-delay branch of
     * startRefreshTimer.
     */
    private void timeSensitiveFieldsChanged()
    {
        summary.notifyEventIfChanged(getSummary());
        summaryAccessible.notifyEventIfChanged(getSummaryAccessible());
        subtitle.notifyEventIfChanged(getSubtitle());
        subtitleAccessibleDescription.notifyEventIfChanged(getSubtitleAccessibleDescription());
    }

    protected String getSummary()
    {
        // Reading the field once means the null check and the parse see the same summary, even if
        // summaryChanged replaces it meanwhile.
        CardSummary cardSummary = this.cardSummary;
        if (cardSummary == null)
        {
            return null;
        }

        return parseSummary(cardSummary);
    }

    protected String getSummaryAccessible()
    {
        CardSummary cardSummary = this.cardSummary;
        if (cardSummary == null)
        {
            return null;
        }

        return parseSummaryAccessible(cardSummary);
    }

    protected static String parseSummary(CardSummary summary)
    {
        // Parts in order are duration, genres, rating and production year; for example genres
        // [Drama, Comedy] become "Drama, Comedy" before the dot-separated join.
        List<String> summaryStrings = Arrays.asList(
                summary.getDisplayDuration(),
                joinGenres(summary.getGenres()),
                generateRatingString(summary),
                StringUtils.defaultString(summary.getProductionYear()));

        return StringUtils.joinStringsWithDotSeparator(summaryStrings);
    }

    protected static String parseSummaryAccessible(CardSummary summary)
    {
        // Same order as parseSummary, but it uses the accessible duration and a comma join, and it
        // converts the year with toStringOrDefault and a null default rather than defaultString.
        List<String> summaryStrings = Arrays.asList(
                summary.getDisplayDurationAccessibleDescription(),
                joinGenres(summary.getGenres()),
                generateRatingString(summary),
                StringUtils.toStringOrDefault(summary.getProductionYear(), null));

        return StringUtils.joinStringsWithCommaSeparator(summaryStrings);
    }

    protected String getDisplayDescription()
    {
        // The episode title is quoted only for full cards whose summary does not hide it. The
        // episode line gets a trailing period only for full cards. The three parts are then joined
        // with spaces; for example "S2 E4" becomes "S2 E4.".
        String episodeTitle = (addTitleAndEpisodeInfoToDisplayDescription && !cardSummary.hideEpisodeTitle()) ? addQuotes(cardSummary.getEpisodeTitle()) : null;
        String displayEpisode = (addTitleAndEpisodeInfoToDisplayDescription) ? addFullStop(cardSummary.getDisplayEpisode()) : null;
        String displayDescription = cardSummary.getDisplayDescription();

        return StringUtils.joinStrings(Arrays.asList(episodeTitle, displayEpisode, displayDescription), " ");
    }

    protected String addQuotes(String value)
    {
        return ProgramUtils.quoteEpisodeTitle(value);
    }

    protected String addFullStop(String value)
    {
        // Null or empty input yields null rather than a lone period.
        if (SCRATCHStringUtils.isNullOrEmpty(value))
        {
            return null;
        }
        return value + ".";
    }

    protected static String joinGenres(List<String> genres)
    {
        return StringUtils.joinStrings(genres, ", ");
    }

    protected static String generateRatingString(CardSummary summary)
    {
        // nullSafe keeps split from receiving a null rating. Only part index 1 is shown: with two
        // or more parts the localized rating label is joined to it by a space, while a single part
        // yields null.
        List<String> displayRatingStrings = StringUtils.split(StringUtils.nullSafe(summary.getDisplayRating()),
                ProgramDetailUtils.DISPLAY_RATING_SEPARATOR);

        if (displayRatingStrings.size() > 1)
        {
            return joinStringsIfNotBlank(CoreLocalizedStrings.SHOWCARD_DESCRIPTION_RATING_FIELD_LABEL.get(), displayRatingStrings.get(1));
        }
        else
        {
            return null;
        }
    }

    protected static String joinStringsIfNotBlank(String label, String value)
    {
        return StringUtils.joinStrings(Arrays.asList(label, value), " ");
    }

    protected String getSubtitle()
    {
        return card.getSubtitle();
    }

    protected String getSubtitleAccessibleDescription()
    {
        return card.getSubtitleAccessibleDescription();
    }

    private void startRefreshTimer()
    {
        // Each call starts a fresh manager for the timer it may schedule, so the previous timer
        // can be cancelled as a unit at the end.
        SCRATCHSubscriptionManager refreshSubscriptionManager = new SCRATCHSubscriptionManager();
        long timeUntilNextRefreshInMillis = getTimeUntilNextRefreshInMillis();
        // A delay of zero or more schedules a one-shot timer whose tick refreshes and calls this
        // method again, forming a chain while attached. A negative delay, like this class's
        // default, refreshes at once and schedules nothing.
        if (timeUntilNextRefreshInMillis >= 0)
        {
            SCRATCHTimer timer = timerFactory.createNew();
            timer.schedule(new SCRATCHTimerCallback()
            {
                @Override
                public void onTimeCompletion()
                {
                    // Ticks that arrive after detach do nothing, which ends the chain.
                    if (isAttached())
                    {
                        // Notify all time-sensitive fields
                        timeSensitiveFieldsChanged();
                        startRefreshTimer();
                    }
                }
            }, timeUntilNextRefreshInMillis);

            refreshSubscriptionManager.add(timer);
        }
        else
        {
            timeSensitiveFieldsChanged();
        }

        // Swaps in the new manager and cancels the previous one; when this runs from a tick, the
        // cancelled manager holds the timer that just fired.
        this.timerSubscriptionManager.getAndSet(refreshSubscriptionManager).cancel();
    }

    protected long getTimeUntilNextRefreshInMillis()
    {
        // Do not refresh
        return -1;
    }

    /**
     * Shared by both score observables; it wraps the value unchanged and adds its visibility.
     */
    private static class VisibilityGoneIfNull<T> implements SCRATCHFunction<T, VisibilityDecorator<T>>
    {
        @Override
        public VisibilityDecorator<T> apply(T value)
        {
            return VisibilityDecoratorImpl.create(value == null ? Visibility.GONE : Visibility.VISIBLE, value);
        }
    }

    /**
     * The base class supplies the decorator and a subscription manager to each onEvent, and both
     * are passed on to summaryChanged.
     */
    private static class CardSummaryCallback
            extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<CardSummary, TvCardDecoratorGenericCard>
    {
        CardSummaryCallback(SCRATCHSubscriptionManager subscriptionManager, TvCardDecoratorGenericCard cardDecorator)
        {
            super(subscriptionManager, cardDecorator);
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, CardSummary cardSummary, TvCardDecoratorGenericCard cardDecorator)
        {
            cardDecorator.summaryChanged(cardSummary, subscriptionManager);
        }
    }

    @Override
    public SCRATCHObservable<Boolean> isNew()
    {
        return isNew;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progress()
    {
        return progressInfo;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> subSections() {
        return subSections;
    }

    @Override
    public SCRATCHObservable<String> subtitle()
    {
        return subtitle;
    }

    @Override
    public SCRATCHObservable<String> summary()
    {
        return summary;
    }
}
