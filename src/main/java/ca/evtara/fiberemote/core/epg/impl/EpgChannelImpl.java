/*
 * Wraps a CompanionWsChannel as an EpgChannel. Most metadata getters forward to it, and the class
 * adds derived values: a zero-padded display number, a resolution mapped from the format, a
 * playback session type mapped from the channel type, and a paired channel held through a weak
 * reference. createANewFetchEpgScheduleItemObservable runs a retried network fetch of schedule
 * items, combines it with the parental control settings, and wraps each censored item in a
 * decorator. Both constructors look services up from EnvironmentFactory.currentServiceFactory. The
 * no-argument one serves deserialization and leaves channelId, channelNumber, the pair and channel
 * for readExternal to fill. Equality and hashing use only channel, channelId and channelNumber.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.epg.EpgChannelNetwork;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.ScheduleItemDecorator_HideAdultFields;
import ca.evtara.fiberemote.core.epg.SupplierId;
import ca.evtara.fiberemote.core.epg.datasource.schedule.ScheduleItemParameter;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsChannel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.network.NetworkOperationHelper;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EpgChannelImpl implements EpgChannel, Externalizable
{
    /**
     * Lazily cached by getDisplayNumber. It is not written by writeExternal, so after
     * deserialization it starts null and is regenerated on first use.
     */
    private String displayNumber;
    private CompanionWsChannel channel;
    /**
     * Neither service is serialized; initializeServices sets both in every constructor.
     */
    private PlaybackAvailabilityService playbackAvailabilityService;
    private NetworkOperationHelper networkOperationHelper;
    /**
     * Starts out wrapping null, so getPairedChannel returns null until setPairedChannel or
     * readExternal supplies a channel.
     */
    private SCRATCHWeakReference<EpgChannel> pairedChannel = new SCRATCHWeakReference<EpgChannel>(null);

    private String channelId;
    private int channelNumber;

    /**
     * Called from both constructors. A subclass override therefore runs before that subclass's own
     * field initializers.
     */
    protected void initializeServices()
    {
        playbackAvailabilityService = EnvironmentFactory.currentServiceFactory.providePlaybackAvailabilityService();
        networkOperationHelper = new NetworkOperationHelper(EnvironmentFactory.currentServiceFactory.provideAllowNetworkOperation(), null);
    }

    /**
     * required for externalizable
     */
    public EpgChannelImpl()
    {
        // Only the services are set here; every channel field stays null until readExternal runs.
        initializeServices();
    }

    public EpgChannelImpl(CompanionWsChannel channel, String channelId, int channelNumber)
    {
        // Both must be non-null because equals and hashCode dereference channel and channelId
        // without checks.
        this.channel = Validate.notNull(channel);
        this.channelId = Validate.notNull(channelId);
        this.channelNumber = channelNumber;
        initializeServices();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> createANewFetchEpgScheduleItemObservable(final KompatInstant fromDate,
            final int durationMinutes)
    {
        // The strategy retries only server errors, after the default delay.
        final SCRATCHErrorHandlingStrategy retryStrategy = EnvironmentFactory.currentServiceFactory.provideNScreenRetryStrategyFactory()
                .retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy();

        // Takes a factory rather than one operation, so the error handling can create a new fetch
        // operation for each attempt.
        SCRATCHOperationErrorHandling<List<EpgScheduleItem>> errorHandling = new SCRATCHOperationErrorHandling<List<EpgScheduleItem>>(new SCRATCHOperationErrorHandling.OperationFactory<List<EpgScheduleItem>>()
        {
            @Override
            public SCRATCHOperation<List<EpgScheduleItem>> createNewOperation()
            {
                return createANewFetchEpgScheduleItemOperation(fromDate, durationMinutes);
            }
        }, retryStrategy);

        // Turns the retried operation into an observable of state data that reports pending,
        // errors or the item list.
        final SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> scheduleItemObservable = networkOperationHelper.stateDataObservableFromOperation(
                errorHandling);
        final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsObservable = EnvironmentFactory.currentServiceFactory.provideParentalControlService()
                .parentalControlSettings();
        final ParentalControlService parentalControlService = EnvironmentFactory.currentServiceFactory.provideParentalControlService();
        // The checks run in priority order. A pending schedule yields pending whatever the
        // settings hold. Schedule errors are reported before settings errors. Otherwise each item
        // is filtered through parental control. The result suppresses consecutive equal values and
        // emits pending as its default value on subscription.
        return new SCRATCHObservableCombinePair<SCRATCHStateData<List<EpgScheduleItem>>, SCRATCHStateData<ParentalControlSettingsConfiguration>>(scheduleItemObservable,
                parentalControlSettingsObservable).map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<EpgScheduleItem>>, SCRATCHStateData<ParentalControlSettingsConfiguration>>, SCRATCHStateData<List<EpgScheduleItem>>>()
        {
            @Override
            public SCRATCHStateData<List<EpgScheduleItem>> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<EpgScheduleItem>>, SCRATCHStateData<ParentalControlSettingsConfiguration>> value)
            {
                if (value.first().isPending())
                {
                    return SCRATCHStateData.createPending();
                }
                else if (value.first().hasErrors())
                {
                    // Errors are passed through with null data, dropping any partial schedule.
                    return SCRATCHStateData.createWithErrors(value.first().getErrors(), null);
                }
                else if (value.second().hasErrors())
                {
                    return SCRATCHStateData.createWithErrors(value.second().getErrors(), null);
                }
                else
                {
                    // Reaching this branch means the schedule is neither pending nor in error, so
                    // its data is required to be non-null.
                    final List<EpgScheduleItem> scheduleItems = Validate.notNull(value.first().getData());
                    final List<EpgScheduleItem> hiddenScheduleItems = new ArrayList<EpgScheduleItem>();
                    for (EpgScheduleItem item : scheduleItems)
                    {
                        // The lock configuration is computed per item against the current
                        // settings, so items on one channel can be censored differently.
                        ParentalControlLockConfiguration lockConfiguration = parentalControlService.getLockConfiguration(value.second()
                                .getData(), item);

                        if (ParentalControlLockConfiguration.Helper.isAnyContentCensored(lockConfiguration))
                        {
                            // Censored items are replaced by a decorator and all others are added
                            // unchanged, so list order and size match the fetched list.
                            item = new ScheduleItemDecorator_HideAdultFields(item, lockConfiguration);
                        }
                        hiddenScheduleItems.add(item);
                    }

                    return SCRATCHStateData.createSuccess(hiddenScheduleItems);
                }

            }
        }).distinctUntilChanged().defaultValueOnSubscription(SCRATCHStateData.<List<EpgScheduleItem>> createPending());
    }

    private SCRATCHOperation<List<EpgScheduleItem>> createANewFetchEpgScheduleItemOperation(KompatInstant fromDate, int durationInMinutes)
    {
        // The block version is taken from the channel for fromDate in epoch milliseconds, so the
        // request is tied to the schedule block covering the start time.
        ScheduleItemParameter scheduleItemParameter = new ScheduleItemParameter(fromDate, durationInMinutes, channel.getBlockVersionForDate(
                fromDate.toEpochMilliseconds()));
        return EnvironmentFactory.currentServiceFactory.provideFetchEpgScheduleItemsOperationFactory().createNew(scheduleItemParameter, channelId, channel);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Emits the name read at call time; later name changes are not reflected in this
        // observable.
        return SCRATCHObservables.just(getName());
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // Requires the exact same class, so a subclass instance never equals a plain
        // EpgChannelImpl.
        if (o == null || getClass() != o.getClass())
            return false;

        EpgChannelImpl epgChannel = (EpgChannelImpl) o;

        // The cheap int check comes first. displayNumber and pairedChannel are excluded, so two
        // channels with different pairs can still be equal.
        if (channelNumber != epgChannel.channelNumber)
        {
            return false;
        }
        if (!channel.equals(epgChannel.channel))
            return false;
        return channelId.equals(epgChannel.channelId);
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier hash over exactly the three fields equals compares, which keeps
        // the two methods consistent.
        int result = channel.hashCode();
        result = 31 * result + channelId.hashCode();
        result = 31 * result + channelNumber;
        return result;
    }

    @Override
    public String getCallSign()
    {
        return channel.getCallSign();
    }

    @Override
    public String getDisplayNumber()
    {
        // Computed once and cached. Later calls return the same string even if channelNumber is
        // replaced by readExternal afterwards.
        if (displayNumber == null)
        {
            displayNumber = generateDisplayNumber();
        }
        return displayNumber;
    }

    @Override
    public String getFormattedDisplayNumber()
    {
        return CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(getDisplayNumber());
    }

    @Override
    public String getFormattedAccessibleDescriptionName()
    {
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CONTENT_ITEM_SOURCE_DESCRIPTION_MASK.getFormatted(getName());
    }

    @Override
    public String getFormattedAccessibleDescriptionNumber()
    {
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(getDisplayNumber());
    }

    private String generateDisplayNumber()
    {
        final String displayNumber = String.valueOf(getChannelNumber());
        // Pads single-character numbers only. For example, 7 gives "07", while 42 and 123 stay
        // "42" and "123". A negative number such as -3 is already two characters and stays "-3".
        return displayNumber.length() < 2 ? "0" + displayNumber : displayNumber;
    }

    @Override
    public Set<String> getLanguages()
    {
        return channel.getLanguages();
    }

    @Override
    public boolean allowsLookback()
    {
        // Lookback is allowed if the trickplay lookback right is available on this device in at
        // least one network state, not necessarily the current one.
        return playbackAvailabilityService.isAvailableOnDeviceForAtLeastOneNetworkState(this, Right.TRICKPLAY_LOOK_BACK);
    }

    @Override
    public boolean isSubscribed()
    {
        return channel.isSubscribed();
    }

    @Override
    public boolean isPremium()
    {
        return channel.isPremium();
    }

    @Override
    public boolean isRecordable()
    {
        // A channel counts as recordable only when it is also subscribed. A recordable but
        // unsubscribed channel gives false.
        return channel.isRecordable() && channel.isSubscribed();
    }

    @Override
    public EpgChannelFormat getFormat()
    {
        return channel.getFormat();
    }

    @Override
    public String getPairedChannelId()
    {
        return channel.getPairedChannelId();
    }

    @Override
    public Set<String> getGenres()
    {
        return channel.getGenres();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return channel.getArtworks();
    }

    @Override
    public String getPvrChannelId()
    {
        return channel.getPvrChannelId();
    }

    @Override
    public String getProviderName()
    {
        return channel.getProviderName();
    }

    @Override
    public String getProviderId()
    {
        return channel.getProviderId();
    }

    @Override
    public String getSubProviderId()
    {
        return channel.getSubProviderId();
    }

    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics()
    {
        // Reads the channel's type field directly instead of calling getType.
        return ProductTypeForAnalytics.from(channel.type);
    }

    @Override
    public Resolution getResolution()
    {
        EpgChannelFormat format = getFormat();
        // SD, HD and UHD map one to one, and every other format value becomes Resolution.UNKNOWN.
        switch (format)
        {
            case SD:
                return Resolution.SD;
            case HD:
                return Resolution.HD;
            case UHD:
                return Resolution.UHD;
            default:
                return Resolution.UNKNOWN;
        }
    }

    @Override
    public boolean isValid()
    {
        // Validity hinges on the asset id, which is the call sign, so a channel with an empty or
        // null call sign is invalid.
        return SCRATCHStringUtils.isNotEmpty(getAssetId());
    }

    @Override
    public String getName()
    {
        return channel.getName();
    }

    @Override
    public EpgChannel getPairedChannel()
    {
        return pairedChannel.get();
    }

    @Override
    public RightsRegulated getRights()
    {
        return channel.getRights();
    }

    @Override
    public String getTargetRoute()
    {
        // The route is built from channelId, the same value getId returns.
        return RouteUtil.createChannelCardRoute(getId(), false);
    }

    @Override
    public ChannelType getType()
    {
        return channel.getType();
    }

    @Override
    public void setPairedChannel(EpgChannel pairedChannel)
    {
        // Each call replaces the reference, and passing null clears the pairing.
        this.pairedChannel = new SCRATCHWeakReference<EpgChannel>(pairedChannel);
    }

    @Override
    public String getChannelMap()
    {
        return channel.channelMap;
    }

    @Override
    public TvService getTvService()
    {
        return channel.getTvService();
    }

    @Override
    public String getCountry()
    {
        return channel.getCountry();
    }

    //Asset

    @Override
    public PlayableType getPlayableType()
    {
        // Every channel is played as a live asset.
        return PlayableType.LIVE;
    }

    @Override
    public String getServiceAccessId()
    {
        // The service access id is the channelId itself.
        return this.getId();
    }

    @Override
    public String getAssetId()
    {
        // The call sign doubles as the asset id, which also drives isValid.
        return this.getCallSign();
    }

    @Override
    public String getAssetName()
    {
        return this.getName();
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType()
    {
        // PVR maps to NPVR and VOD_PLAYLIST to VOD_PLAYLIST. Any other channel type, including
        // plain channels, yields a CHANNEL session.
        switch (this.getType())
        {
            case PVR:
                return PlaybackSessionType.NPVR;
            case VOD_PLAYLIST:
                return PlaybackSessionType.VOD_PLAYLIST;
            default:
                return PlaybackSessionType.CHANNEL;
        }
    }

    @Override
    public SupplierId getSupplierId()
    {
        return channel.supplierId;
    }

    @Override
    public String getChannelIdForAnalytics()
    {
        // The analytics id is the supplier id's own id, not channelId.
        return getSupplierId().getId();
    }

    @Override
    public String getProviderNameForAnalytics()
    {
        return getProviderName();
    }

    @Override
    public EpgChannelNetwork getNetwork()
    {
        return channel.network;
    }

    @Override
    public ChannelCallToAction getCallToAction()
    {
        return channel.channelCallToAction;
    }

    @Override
    public String getId()
    {
        return channelId;
    }

    @Override
    public String getProgrammingId()
    {
        // Always null for channels.
        return null;
    }

    @Override
    public boolean isSubscribedForTvService(TvService serviceToMatch)
    {
        // Compares services by reference. For example, a subscribed channel asked about a
        // different TvService returns false.
        return getTvService() == serviceToMatch ? isSubscribed() : false;
    }

    @Override
    public SCRATCHOptional<String> getExternalAppIdForTvService(TvService tvService)
    {
        // Always empty, whatever service is passed.
        return SCRATCHOptional.empty();
    }

    @Override
    public int getChannelNumber()
    {
        return channelNumber;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The write order is channelId, channelNumber, paired channel (possibly null), then
        // channel. readExternal must read in the same order. Writing the pair serializes its whole
        // object graph too, and Java serialization resolves any cycle back to this channel with a
        // back reference.
        out.writeObject(channelId);
        out.writeInt(channelNumber);
        out.writeObject(pairedChannel.get());
        out.writeObject(channel);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        channelId = (String) in.readObject();
        channelNumber = in.readInt();
        // The deserialized pair, or null, is rewrapped in a new weak reference.
        pairedChannel = new SCRATCHWeakReference<EpgChannel>((EpgChannel) in.readObject());
        channel = (CompanionWsChannel) in.readObject();
    }

    @Override
    public String toString()
    {
        // displayNumber appears as null here until getDisplayNumber has been called at least once.
        return "EpgChannelImpl{" +
                "displayNumber='" + displayNumber + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelNumber=" + channelNumber +
                ", channel=" + channel +
                '}';
    }
}
