/*
 * Abstract base for a card model that publishes its title, subtitle, summary, artwork, channel
 * logo, sections, buttons and status label as observables, most of them backed by behavior
 * subjects. Its services are transient and are looked up again from EnvironmentFactory both in the
 * constructor and after deserialization. On attach it picks a debug-information source from an
 * application preference and subscribes to parental-control settings and session configuration. It
 * also logs a page-view analytics event carrying the card title. Subclasses override getters such
 * as getTitle and call notifyDataChanged, which tells the registered OnCardUpdatedListeners first
 * and then re-feeds the title, subtitle and artwork-loaded subjects.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardSummary;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService2;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"javadoc", "squid:MethodCyclomaticComplexity"})
public abstract class CardImpl extends SCRATCHAttachableOnce implements Card
{
    // These service references are not serialized. initializeTransients fills them from the
    // current service factory, both at construction and in readObject.
    protected transient NavigationService navigationService;
    protected transient ParentalControlService parentalControlService;
    protected transient MetaUserInterfaceService metaUserInterfaceService;
    protected transient Toaster toaster;
    protected transient SCRATCHObservable<SessionConfiguration> sessionConfiguration;

    // This list is rebuilt empty by initializeTransients, so listeners registered before
    // serialization are not present after deserialization.
    private transient SCRATCHRegisteredListeners<OnCardUpdatedListener> onCardUpdatedListenerList;

    // The summary starts with the shared NoCardSummary instance, so the subject holds a value from
    // construction on.
    protected final SCRATCHBehaviorSubject<CardSummary> summary = SCRATCHObservables.behaviorSubject(NoCardSummary.sharedInstance());
    // The title, subtitle and subtitle description subjects start without a value.
    // notifyDataChanged fills them from getTitle, getSubtitle and
    // getSubtitleAccessibleDescription.
    protected final SCRATCHBehaviorSubject<String> title = SCRATCHObservables.behaviorSubject();
    protected final SCRATCHBehaviorSubject<String> subtitle = SCRATCHObservables.behaviorSubject();
    protected final SCRATCHBehaviorSubject<String> subtitleAccessibleDescription = SCRATCHObservables.behaviorSubject();
    protected final SCRATCHBehaviorSubject<List<CardSection>> cardSections = SCRATCHObservables.behaviorSubject(Collections.<CardSection>emptyList());
    protected final SCRATCHBehaviorSubject<CardStatusLabel> statusLabel = SCRATCHObservables.behaviorSubject(CardStatusLabel.NONE);
    // This subject is only written in notifyDataChanged, from isPrimaryArtworkUrlLoaded().
    private final SCRATCHBehaviorSubject<Boolean> primaryArtworkUrlLoaded = SCRATCHObservables.behaviorSubject();
    // This field initializer runs before the constructor body. The subject therefore already holds
    // the default not-loaded-yet manager when initializeTransients is called.
    protected final SCRATCHBehaviorSubject<CardArtworkManager> cardArtworkManager = SCRATCHObservables.behaviorSubject(createDefaultCardArtworkManager());
    // A proxy whose delegate doAttach sets to either createDebugInfoObservable() or an
    // empty-string observable.
    protected final SCRATCHObservableDelegateProxy<String> debugInformation = new SCRATCHObservableDelegateProxy<String>();
    // The source-definition icon starts hidden.
    protected final MetaImageImpl sourceDefinitionIcon = new MetaImageImpl().setIsVisible(false);
    // This subject starts without a value. channelLogoInfo maps whatever CardLogoInfoManager is
    // later pushed into it.
    protected final SCRATCHBehaviorSubject<CardLogoInfoManager> channelLogoManager = SCRATCHObservables.behaviorSubject();
    protected final SCRATCHBehaviorSubject<List<CardButtonEx>> buttonsEx = SCRATCHObservables.behaviorSubject(Collections.<CardButtonEx>emptyList());

    // Set by attachCardView and reset to null by detachCardView.
    protected transient Card.CardView cardView;
    // Unlike the services, this field is not transient. It starts as the shared no-session
    // placeholder and is replaced by SessionConfigurationCallback on each session configuration
    // emission.
    protected SessionConfiguration currentSessionConfiguration = NoSessionConfiguration.sharedInstance();
    protected transient FirebaseLogger firebaseLogger;
    protected transient PlaybackAvailabilityService playbackAvailabilityService;
    protected transient PlaybackAvailabilityService2 playbackAvailabilityService2;

    // This package-private constructor limits direct subclasses to this package.
    CardImpl()
    {
        initializeTransients();
    }

    // Java serialization hook. defaultReadObject restores the non-transient fields (the subjects
    // and the session configuration), and initializeTransients then rebuilds the services and the
    // listener list. Without this step they would be null after deserialization.
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        stream.defaultReadObject();
        initializeTransients();
    }

    // Captures a requested size so that every manager the subject emits is asked for artwork at
    // that size. For example, artworkInfo(320, 180, true) maps each new manager to
    // getArtworkInfo(320, 180, true).
    protected static class ArtworkInfoMapper implements SCRATCHFunction<CardArtworkManager, ArtworkInfo>
    {
        private final int widthPixels;
        private final int heightPixels;
        private final boolean allowFallbackRatios;

        ArtworkInfoMapper(int widthPixels, int heightPixels, boolean allowFallbackRatios)
        {
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
            this.allowFallbackRatios = allowFallbackRatios;
        }

        @Override
        public ArtworkInfo apply(CardArtworkManager input)
        {
            return input.getArtworkInfo(widthPixels, heightPixels, allowFallbackRatios);
        }
    }

    // Same pattern as ArtworkInfoMapper, but it asks each emitted manager for background artwork
    // at the captured size.
    protected static class BackgroundArtworkMapper implements SCRATCHFunction<CardArtworkManager, ArtworkInfo>
    {
        private final int widthPixels;
        private final int heightPixels;

        BackgroundArtworkMapper(int widthPixels, int heightPixels)
        {
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
        }

        @Override
        public ArtworkInfo apply(CardArtworkManager input)
        {
            return input.getBackgroundArtworkInfo(widthPixels, heightPixels);
        }
    }

    // Same pattern, but for iconic artwork at the captured size.
    protected static class IconicArtworkMapper implements SCRATCHFunction<CardArtworkManager, ArtworkInfo>
    {
        private final int widthPixels;
        private final int heightPixels;

        IconicArtworkMapper(int widthPixels, int heightPixels)
        {
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
        }

        @Override
        public ArtworkInfo apply(CardArtworkManager input)
        {
            return input.getIconicArtworkInfo(widthPixels, heightPixels);
        }
    }

    // Reads every service from EnvironmentFactory at call time, so the card uses whichever
    // factories are installed when it is constructed or deserialized. The constructor calls this
    // method, so an override in a subclass runs before that subclass's own field initializers.
    protected void initializeTransients()
    {
        onCardUpdatedListenerList = new SCRATCHRegisteredListeners<OnCardUpdatedListener>();
        parentalControlService = EnvironmentFactory.currentServiceFactory.provideParentalControlService();
        sessionConfiguration = EnvironmentFactory.currentServiceFactory.provideSessionConfiguration();
        navigationService = EnvironmentFactory.currentServiceFactory.provideNavigationService();
        metaUserInterfaceService = EnvironmentFactory.currentServiceFactory.provideMetaUserInterfaceService();
        toaster = EnvironmentFactory.currentServiceFactory.provideToaster();
        playbackAvailabilityService = EnvironmentFactory.currentServiceFactory.providePlaybackAvailabilityService();
        playbackAvailabilityService2 = EnvironmentFactory.currentServiceFactory.providePlaybackAvailabilityService2();
        firebaseLogger = EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().provideFirebaseLogger();
    }

    // Everything subscribed here is tied to the given subscriptionManager. The card is also
    // registered with the integration-test card registry under that same manager.
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        EnvironmentFactory.currentEnvironment.provideIntegrationTestComponentRegistrations().card.register(this, subscriptionManager);

        // The preference is read once per attach. Changing it later does not swap the delegate
        // until the next attach.
        if (isSendDebugCardButtonEnabled())
        {
            debugInformation.setDelegate(createDebugInfoObservable());
        }
        else
        {
            debugInformation.setDelegate(SCRATCHObservables.justEmptyString());
        }

        // The callback ignores the settings value. Any emission calls forceReloadAll, which sends
        // onInvalidateCardData to each listener. The card is passed as the owner argument, so the
        // static callback class does not capture it.
        parentalControlService.parentalControlSettings().subscribe(subscriptionManager, this, new ParentalControlSettingsConfigurationCallback());
        // Each emitted configuration is stored in currentSessionConfiguration, and then
        // notifyDataChanged republishes the title and related values.
        sessionConfiguration.subscribe(subscriptionManager, this, new SessionConfigurationCallback());
        // When the title promise delivers, LogPageViewEvent sends a PAGE_VIEW event named after
        // the title.
        getTitlePromise(subscriptionManager).doOnEvent(new LogPageViewEvent());
    }

    // By default this returns a promise already resolved with getTitle() at attach time. With the
    // base getTitle returning null, the page view is logged as UNKNOWN_CARD_TITLE.
    protected SCRATCHPromise<String> getTitlePromise(SCRATCHSubscriptionManager subscriptionManager)
    {
        return SCRATCHPromise.resolved(getTitle());
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();
    }

    // Each call builds a new mapped observable. It re-emits whenever cardArtworkManager gets a new
    // manager.
    @Override
    public SCRATCHObservable<ArtworkInfo> artworkInfo(int widthPixels, int heightPixels, boolean allowFallbackRatios)
    {
        return cardArtworkManager.map(new ArtworkInfoMapper(widthPixels, heightPixels, allowFallbackRatios));
    }

    @Override
    public SCRATCHObservable<ArtworkInfo> iconicArtworkInfo(int widthPixels, int heightPixels)
    {
        return cardArtworkManager.map(new IconicArtworkMapper(widthPixels, heightPixels));
    }

    @Override
    public SCRATCHObservable<ArtworkInfo> backgroundArtworkInfo(int widthPixels, int heightPixels)
    {
        return cardArtworkManager.map(new BackgroundArtworkMapper(widthPixels, heightPixels));
    }

    @Override
    public SCRATCHObservable<LogoInfo> channelLogoInfo(int widthPixels, int heightPixels)
    {
        // Maps each emitted logo manager to LogoInfo at the requested size through
        // ChannelLogoInfoMapper.
        return channelLogoManager.map(new ChannelLogoInfoMapper(widthPixels, heightPixels));
    }

    @Override
    public String getPrimaryArtworkUrl(int widthPixels, int heightPixels)
    {
        // Reads the manager the subject holds right now and requires it to be non-null through
        // Validate.notNull before asking it for the URL.
        return Validate.notNull(SCRATCHObservableUtil.captureInnerValueOrNull(cardArtworkManager)).getPrimaryArtworkUrl(widthPixels, heightPixels);
    }

    @Override
    public void registerOnCardUpdatedListener(OnCardUpdatedListener listener, SCRATCHDispatchQueue dispatchQueue)
    {
        // The listener is checked for null, added with its dispatch queue, and then called
        // directly on the caller's thread. That direct call gives it an initial onCardUpdated
        // without waiting for a data change.
        onCardUpdatedListenerList.add(Validate.notNull(listener), dispatchQueue);
        listener.onCardUpdated();
    }

    @Override
    public void unregisterOnCardUpdatedListener(OnCardUpdatedListener listener)
    {
        onCardUpdatedListenerList.remove(Validate.notNull(listener));
    }

    @Override
    public void attachCardView(CardView cardView)
    {
        this.cardView = cardView;
    }

    @Override
    public void detachCardView(CardView cardView)
    {
        // Only the same instance that was attached (compared by reference) may detach.
        Validate.isTrue(this.cardView == cardView);
        this.cardView = null;
    }

    public boolean isPrimaryArtworkUrlLoaded()
    {
        CardArtworkManager cardArtworkManager = SCRATCHObservableUtil.captureInnerValueOrNull(this.cardArtworkManager);
        // With no manager captured, the artwork is reported as not loaded.
        if (cardArtworkManager == null)
        {
            return false;
        }
        return cardArtworkManager.isPrimaryArtworkUrlLoaded();
    }

    void notifyReloadAllData()
    {
        // Each registered listener receives onInvalidateCardData.
        onCardUpdatedListenerList.notifyAllListeners(new NotifyReloadAllDataCallbackGenerator());
    }

    protected void notifyDataChanged()
    {
        // Listeners get onCardUpdated before the subjects are re-fed from their getters.
        // Subscribers to title, subtitle and the artwork-loaded flag therefore see the new values
        // after listeners are told.
        onCardUpdatedListenerList.notifyAllListeners(new NotifyDataChangedCallbackGenerator());
        this.title.notifyEventIfChanged(getTitle());
        this.subtitle.notifyEventIfChanged(getSubtitle());
        this.subtitleAccessibleDescription.notifyEventIfChanged(getSubtitleAccessibleDescription());
        this.primaryArtworkUrlLoaded.notifyEventIfChanged(isPrimaryArtworkUrlLoaded());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels()
    {
        // The default is a single success state holding an empty panel list.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(Collections.<Panel>emptyList()));
    }

    /**
     * This method forces to reload the data for this card and notify the listeners/subscribers
     */
    protected void forceReloadAll()
    {
        // Only listeners are told to invalidate. The title, subtitle and other subjects are not
        // re-fed here.
        notifyReloadAllData();
    }

    private CardArtworkManager createDefaultCardArtworkManager()
    {
        // The default manager is constructed with true. It is also what isPrimaryArtworkUrlLoaded
        // consults before a subclass pushes another manager.
        return new ArtworksNotLoadedYetCardManager(true);
    }

    @Override
    public boolean isSendDebugCardButtonEnabled()
    {
        // The preference is read on every call. doAttach uses it to choose the debug-information
        // source.
        return EnvironmentFactory.currentServiceFactory.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.DEBUG_SHOWCARD_SEND_DEBUG_INFO_BUTTON);
    }

    @Override
    public final SCRATCHObservable<List<CardButtonEx>> buttonsEx()
    {
        return buttonsEx;
    }

    @Override
    public SCRATCHObservable<List<CardSection>> cardSections()
    {
        return cardSections;
    }

    // Subclasses supply the debug text source. doAttach uses it only when the send-debug-info
    // preference is on.
    protected abstract SCRATCHObservable<String> createDebugInfoObservable();

    @Override
    public SCRATCHObservable<String> debugInformation()
    {
        return debugInformation;
    }

    @Override
    public String getSubtitle()
    {
        // The base getters return null. notifyDataChanged pushes their results into the subjects,
        // so subclasses override them to publish text.
        return null;
    }

    @Override
    public String getSubtitleAccessibleDescription()
    {
        return null;
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public MetaImage sourceDefinitionIcon()
    {
        return sourceDefinitionIcon;
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel()
    {
        return statusLabel;
    }

    @Override
    public SCRATCHObservable<String> subtitle()
    {
        return subtitle;
    }

    @Override
    public SCRATCHObservable<String> subtitleAccessibleDescription()
    {
        return subtitleAccessibleDescription;
    }

    @Override
    public SCRATCHObservable<CardSummary> summary()
    {
        return summary;
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return title;
    }

    private static class NotifyReloadAllDataCallbackGenerator implements SCRATCHRegisteredListeners.CallbackGenerator<OnCardUpdatedListener>
    {
        @Override
        public void executeCallbackForListener(OnCardUpdatedListener listener)
        {
            // Used by notifyReloadAllData to call onInvalidateCardData on each listener.
            listener.onInvalidateCardData();
        }
    }

    private static class NotifyDataChangedCallbackGenerator implements SCRATCHRegisteredListeners.CallbackGenerator<OnCardUpdatedListener>
    {
        @Override
        public void executeCallbackForListener(OnCardUpdatedListener listener)
        {
            // Used by notifyDataChanged to call onCardUpdated on each listener.
            listener.onCardUpdated();
        }
    }

    // The static consumer classes below receive the card as their second argument instead of
    // holding a reference to it.
    private static class ParentalControlSettingsConfigurationCallback implements SCRATCHConsumer2<SCRATCHStateData<ParentalControlSettingsConfiguration>, CardImpl>
    {
        @Override
        public void accept(SCRATCHStateData<ParentalControlSettingsConfiguration> parentalControlSettingsConfiguration, CardImpl owner)
        {
            owner.forceReloadAll();
        }
    }

    private static class SessionConfigurationCallback implements SCRATCHConsumer2<SessionConfiguration, CardImpl>
    {
        @Override
        public void accept(SessionConfiguration currentSessionConfiguration, CardImpl owner)
        {
            owner.currentSessionConfiguration = currentSessionConfiguration;
            owner.notifyDataChanged();
        }
    }

    private static class LogPageViewEvent implements SCRATCHConsumer<String>
    {
        @Override
        public void accept(String title)
        {
            // A null title becomes "UNKNOWN_CARD_TITLE". A title such as "News" is logged as the
            // page name "News" unchanged.
            title = SCRATCHStringUtils.defaultString(title, "UNKNOWN_CARD_TITLE");
            FonseAnalyticsLog.event(FonseAnalyticsEventName.PAGE_VIEW, new ShowCardFonseAnalyticsPageName(title));
        }
    }

    // Wraps the card title so that the analytics log reports it as the page name.
    private static class ShowCardFonseAnalyticsPageName implements FonseAnalyticsEventPageName
    {
        private final String pageName;

        ShowCardFonseAnalyticsPageName(String pageName)
        {
            this.pageName = pageName;
        }

        @Override
        public String getReportingName()
        {
            return pageName;
        }
    }

    // Captures the requested size and asks each emitted logo manager for LogoInfo at that size.
    private static class ChannelLogoInfoMapper implements SCRATCHFunction<CardLogoInfoManager, LogoInfo>
    {
        private final int widthPixels;
        private final int heightPixels;

        ChannelLogoInfoMapper(int widthPixels, int heightPixels)
        {
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
        }

        @Override
        public LogoInfo apply(CardLogoInfoManager input)
        {
            return input.getLogoInfo(widthPixels, heightPixels);
        }
    }
    
    // Turns channel state data into an observable of channel-plus-availability pairs. A loaded
    // channel switches to the availability service's stream for that channel, while a pending or
    // failed channel state is forwarded as a single value of the same state.
    protected static class EpgChannelToPlaybackAvailabilityBundleMapper implements SCRATCHFunction<SCRATCHStateData<EpgChannel>, SCRATCHObservable<SCRATCHStateData<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>>>>
    {
        private final PlaybackAvailabilityService2 playbackAvailabilityService2;
        
        public EpgChannelToPlaybackAvailabilityBundleMapper(PlaybackAvailabilityService2 playbackAvailabilityService2)
        {
            this.playbackAvailabilityService2 = playbackAvailabilityService2;
        }
        
        @Override
        public SCRATCHObservable<SCRATCHStateData<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>>> apply(SCRATCHStateData<EpgChannel> epgChannelStateData)
        {
            EpgChannel epgChannel;
            
            // The data is read only when the state is neither pending nor in error. For example, a
            // pending channel yields just(pending) and never queries the availability service.
            if (!epgChannelStateData.isPending() && !epgChannelStateData.hasErrors())
            {
                epgChannel = epgChannelStateData.getData();
                // Each availability emission for this channel is paired with the channel by the
                // inner mapper.
                return playbackAvailabilityService2.getPlaybackAvailabilityBundle(epgChannel).map(new EpgChannelToPlaybackAvailabilityBundleMapper.PlaybackAvailabilityBundleMapper(epgChannel));
            }
            
            return SCRATCHObservables.just(SCRATCHStateDataUtils.<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>>clonePendingOrErrorState(epgChannelStateData));
        }
        
        /**
         * Pairs the captured channel with each successful availability bundle. Pending and error
         * states are passed on unchanged apart from their type.
         */
        private static class PlaybackAvailabilityBundleMapper implements SCRATCHFunction<SCRATCHStateData<PlaybackAvailabilityBundle>, SCRATCHStateData<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>>>
        {
            private final EpgChannel epgChannel;
            
            public PlaybackAvailabilityBundleMapper(EpgChannel epgChannel)
            {
                this.epgChannel = epgChannel;
            }
            
            @Override
            public SCRATCHStateData<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>> apply(SCRATCHStateData<PlaybackAvailabilityBundle> playbackAvailabilityBundleScratchStateData)
            {
                PlaybackAvailabilityBundle playbackAvailabilityBundle;
                
                if (!playbackAvailabilityBundleScratchStateData.isPending() && !playbackAvailabilityBundleScratchStateData.hasErrors())
                {
                    playbackAvailabilityBundle = playbackAvailabilityBundleScratchStateData.getData();
                    return SCRATCHStateData.<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>>createSuccess(new SCRATCHPair<>(epgChannel, playbackAvailabilityBundle));
                }
                
                // Copies the pending or error state into the pair-typed state data, so downstream
                // code sees the same status without a bundle.
                return SCRATCHStateDataUtils.clonePendingOrErrorState(playbackAvailabilityBundleScratchStateData);
            }
            
        }
    }
}
