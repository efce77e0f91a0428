/*
 * A fake live EPG channel that builds a repeating program schedule: a fixed pattern of program
 * durations is laid back to back from FakeProgramGeneratorConsts.EPOCH, shifted by a per-channel
 * minute offset, so any requested time window yields the same slots each time.
 * getScheduleItemsInRange creates a fresh FakeProgramBlockGenerator for each request. That
 * generator finds the pattern block holding the window start, steps back to that block's first
 * program and appends whole blocks until the window end is passed, asking the
 * FakeProgramInfoGenerator for each program's details by a running index. The remaining methods
 * map stored or fixed values onto EpgChannel, and writeExternal and readExternal persist most
 * fields in one matching order.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.epg.EpgChannelNetwork;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.SupplierId;
import ca.evtara.fiberemote.core.epg.impl.FakeChannelArtworkGenerator;
import ca.evtara.fiberemote.core.epg.impl.ScheduleItemDto;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.ppv.PpvDataImpl;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;
import ca.evtara.fiberemote.ticore.serialization.ObjectOutputHelper;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Externalizable requires the public no-arg constructor below, which deserialization calls before
 * readExternal fills the fields.
 */
public class FixedTimeSlotChannel implements EpgChannel, Externalizable {

    /**
     * Turns one time window into schedule items. Its state moves during generateSchedules and
     * pgmIndex is never reset, so the owning channel builds a new instance for each request.
     */
    public static class FakeProgramBlockGenerator {
        /**
         * Window end in epoch milliseconds, exclusive: blocks are added while their start is
         * before it, so the last block may run past it.
         */
        private final long rangeEndTimeToGenerate;
        private final KompatInstant epgDataStartDate;
        /**
         * Cloned in the constructor, so later changes to the caller's array do not shift the
         * schedule.
         */
        private final int[] scheduleItemsDurationPatternToRepeat;
        private final int durationInMinutesToGenerate;
        /**
         * Count of whole pattern lengths between epgDataStartDate and the requested start,
         * truncated.
         */
        private final long blockIndex;
        private final int sumDurationPatternInMinutes;
        /**
         * Running program counter, starting at blockIndex times the pattern length and incremented
         * before each item. With pattern {30, 60} and blockIndex 10 it starts at 20, and the first
         * item gets index 21, so a slot gets the same index whatever window asks for it.
         */
        private long pgmIndex;
        private long rangeStartTimeToGenerate;
        private final FakeProgramInfoGenerator fakeProgramInfoGenerator;

        public FakeProgramBlockGenerator(KompatInstant currentDate,
                                         int durationInMinutesToGenerate,
                                         int[] scheduleItemsDurationPatternToRepeat,
                                         int startTimeOffsetInMinutes, FakeProgramInfoGenerator fakeProgramInfoGenerator) {
            // Every block boundary is measured from this instant, so the offset moves all of a
            // channel's slots together.
            this.epgDataStartDate = SCRATCHDateUtils.addMinutes(KompatInstant.Companion.fromEpochMilliseconds(FakeProgramGeneratorConsts.EPOCH), startTimeOffsetInMinutes);
            this.scheduleItemsDurationPatternToRepeat = scheduleItemsDurationPatternToRepeat.clone();
            this.durationInMinutesToGenerate = durationInMinutesToGenerate;
            this.fakeProgramInfoGenerator = fakeProgramInfoGenerator;

            // Must be set before getFirstBlockIndexInRange runs, since that divides by it; an
            // empty pattern or one summing to zero makes that long division throw
            // ArithmeticException.
            sumDurationPatternInMinutes = getSumDurationPatternInMinutes();
            rangeStartTimeToGenerate = currentDate.toEpochMilliseconds();
            // For example, a duration of 60 minutes puts the end 3,600,000 ms after the requested
            // start.
            rangeEndTimeToGenerate = rangeStartTimeToGenerate + TimeUnit.MINUTES.toMillis(durationInMinutesToGenerate);
            // Integer division truncates, so a start 200 minutes after epgDataStartDate with a
            // 90-minute pattern gives block 2. For a start before epgDataStartDate, truncation
            // rounds toward zero, not down.
            blockIndex = getFirstBlockIndexInRange(rangeStartTimeToGenerate);
            pgmIndex = blockIndex * scheduleItemsDurationPatternToRepeat.length;
        }

        private int getSumDurationPatternInMinutes() {
            int sum = 0;
            for (int durationInMinutes : scheduleItemsDurationPatternToRepeat) {
                sum += durationInMinutes;
            }
            return sum;
        }

        /**
         * The first item can begin up to one pattern length before the requested instant. With
         * pattern {30, 60}, a request at minute 200 for 60 minutes aligns to minute 180, adds
         * items 180–210 and 210–270, then stops because 270 is not before 260.
         */
        public List<ScheduleItemDto> generateSchedules(String channelId) {
            // This is only the list's initial capacity: whole blocks in the window plus two for
            // partial blocks at either end. The list grows past it when a block holds several
            // programs.
            int maxSize = calculateMaximumNumberOfProgramsForDuration(durationInMinutesToGenerate);
            List<ScheduleItemDto> scheduleItems = new ArrayList<>(maxSize);

            long startTime = getFirstProgramStartTime(blockIndex);
            // Replaces the requested start with the aligned block start.
            rangeStartTimeToGenerate = startTime;
            // A zero-length window that starts exactly on a block boundary gives an empty list;
            // any other zero-length window still gives one full block.
            while (startTime < rangeEndTimeToGenerate) {
                startTime = addBlockOfPrograms(channelId, scheduleItems, startTime);
            }
            return scheduleItems;
        }

        /**
         * Appends one full pass of the duration pattern starting at the given time and returns the
         * time at which the next block starts.
         */
        private long addBlockOfPrograms(String channelId, List<ScheduleItemDto> scheduleItems, long startTimeEpochMilli) {
            long currentStartTimeEpochMilli = startTimeEpochMilli;
            for (int durationInMinutes : scheduleItemsDurationPatternToRepeat) {
                long nextStartTime = currentStartTimeEpochMilli + TimeUnit.MINUTES.toMillis(durationInMinutes);

                // Incrementing before generating makes indexes start one above blockIndex times
                // the pattern length.
                pgmIndex++;

                ScheduleItemDto scheduleItem = new ScheduleItemDto();
                scheduleItem.channelId = channelId;
                scheduleItem.startDate = KompatInstant.Companion.fromEpochMilliseconds(currentStartTimeEpochMilli);
                scheduleItem.durationInMinutes = durationInMinutes;
                // Identity, series, novelty flag and title come from the injected generator, keyed
                // only by the slot index.
                FakeProgramInfo fakeProgramInfo = fakeProgramInfoGenerator.generate(pgmIndex);
                scheduleItem.programId = fakeProgramInfo.programId;
                scheduleItem.newFlag = fakeProgramInfo.newFlag;
                scheduleItem.seriesId = fakeProgramInfo.seriesId;
                scheduleItem.pvrSeriesId = fakeProgramInfo.pvrSeriesId;
                scheduleItem.title = fakeProgramInfo.title;
                // Every generated item carries pay-per-view data with a price of zero cents.
                scheduleItem.ppvData = PpvDataImpl.builder().priceInCents(0).build();
                scheduleItems.add(scheduleItem);

                currentStartTimeEpochMilli = nextStartTime;
            }
            return currentStartTimeEpochMilli;
        }

        /**
         * For example, 60 minutes with a 90-minute pattern gives 60 / 90 + 2 = 2.
         */
        int calculateMaximumNumberOfProgramsForDuration(int durationInMinutes) {
            return durationInMinutes / sumDurationPatternInMinutes + 2;
        }

        /**
         * Inverse of getFirstBlockIndexInRange: block 2 of a 90-minute pattern starts 180 minutes
         * after epgDataStartDate.
         */
        private long getFirstProgramStartTime(long blockIndex) {
            return blockIndex * TimeUnit.MINUTES.toMillis(sumDurationPatternInMinutes) + epgDataStartDate.toEpochMilliseconds();
        }

        private long getFirstBlockIndexInRange(long startDate) {
            return (startDate - epgDataStartDate.toEpochMilliseconds()) / TimeUnit.MINUTES.toMillis(sumDurationPatternInMinutes);
        }
    }

    /**
     * Starts empty for the no-arg path; the main constructor, setLanguage, setLanguages and
     * readExternal replace it.
     */
    private Set<String> languages = new HashSet<>();
    private String providerId;
    private String programmingId;
    private String subProviderId;
    private TvService tvService = TvService.UNKNOWN;
    /**
     * Transient and not written by writeExternal; the no-arg constructor fetches new queues from
     * EnvironmentFactory, so a deserialized channel gets the current environment's queues.
     */
    protected transient SCRATCHOperationQueue operationQueue;
    protected transient SCRATCHDispatchQueue dispatchQueue;
    private int[] durations;
    private FakeProgramInfoGenerator fakeProgramInfoGenerator;
    private String channelId;
    private boolean playable;
    private int startTimeOffsetInMinutes;
    private EpgChannelFormat channelFormat;
    private EpgChannel alternateChannel;
    private boolean premium;
    private Set<String> genres;
    private String name;
    private String pairedChannelId;
    private int channelNumber;

    private String callsign;

    private String country;

    private EpgChannelNetwork network;

    /**
     * Not persisted, so a deserialized channel reports this default until setChannelMap is called.
     */
    private String channelMap = "unknown";

    private Resolution resolution;
    private SupplierId supplierId;
    /**
     * Public and assigned directly by the constructor and readExternal; getArtworks returns this
     * same list.
     */
    public List<Artwork> artworks;

    /**
     * Leaves durations null until readExternal runs, so generating schedules before that fails
     * when the pattern is cloned.
     */
    public FixedTimeSlotChannel() {
        super();
        operationQueue = EnvironmentFactory.currentServiceFactory.provideOperationQueue();
        dispatchQueue = EnvironmentFactory.currentServiceFactory.provideDispatchQueue();
    }

    /**
     * The duration pattern is cloned. Format, language, country and resolution get fixed HD,
     * English and CAN defaults, and artwork is generated for one fixed key regardless of callsign.
     */
    public FixedTimeSlotChannel(int[] durations, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, FakeProgramInfoGenerator fakeProgramInfoGenerator) {
        this.durations = durations.clone();
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.fakeProgramInfoGenerator = fakeProgramInfoGenerator;
        this.channelFormat = EpgChannelFormat.HD;
        this.languages = TiCollectionsUtils.setOf("English");
        this.artworks = FakeChannelArtworkGenerator.generate("TCMHD");
        this.country = "CAN";
        this.resolution = Resolution.HD;
    }

    /**
     * Single-length pattern: every slot on the channel lasts the same number of minutes.
     */
    public FixedTimeSlotChannel(int duration, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, FakeProgramInfoGenerator fakeProgramInfoGenerator) {
        this(new int[]{duration}, operationQueue, dispatchQueue, fakeProgramInfoGenerator);
    }

    /**
     * The offset is read at call time, so setStartTimeOffsetInMinutes affects the next request.
     */
    public List<ScheduleItemDto> getScheduleItemsInRange(KompatInstant instant, int durationInMinutes) {
        FakeProgramBlockGenerator fakeProgramBlockGenerator = new FakeProgramBlockGenerator(instant, durationInMinutes, durations, startTimeOffsetInMinutes, fakeProgramInfoGenerator);
        return fakeProgramBlockGenerator.generateSchedules(channelId);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> createANewFetchEpgScheduleItemObservable(KompatInstant instant, int durationInMinutes) {
        // Generated synchronously on the calling thread; neither stored queue is used.
        List<ScheduleItemDto> schedules = getScheduleItemsInRange(instant, durationInMinutes);
        // Copied into a new list so the element type widens to EpgScheduleItem; the observable
        // emits one success state.
        SCRATCHStateData<List<EpgScheduleItem>> result = SCRATCHStateData.createSuccess(new ArrayList<>(schedules));
        return SCRATCHObservables.just(result);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return SCRATCHObservables.just(getName());
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public String getDisplayNumber() {
        // An unset channel number shows as "0".
        return String.valueOf(channelNumber);
    }

    @Override
    public String getFormattedDisplayNumber() {
        return CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(getDisplayNumber());
    }

    @Override
    public String getFormattedAccessibleDescriptionName() {
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CONTENT_ITEM_SOURCE_DESCRIPTION_MASK.getFormatted(getName());
    }

    @Override
    public String getFormattedAccessibleDescriptionNumber() {
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(getDisplayNumber());
    }

    @Override
    public String getProviderNameForAnalytics() {
        return getProviderName();
    }

    public void setLanguage(String language) {
        languages = new HashSet<>();
        languages.add(language);
    }

    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics() {
        return ProductTypeForAnalytics.from(getType());
    }

    @Override
    public boolean isValid() {
        // Valid only when the callsign is non-empty, since getAssetId returns getCallSign.
        return SCRATCHStringUtils.isNotEmpty(getAssetId());
    }

    @Override
    public String getTargetRoute() {
        return RouteUtil.createChannelCardRoute(getId(), false);
    }

    @Override
    public ChannelType getType() {
        return ChannelType.LIVE;
    }

    @Override
    public RightsRegulated getRights() {
        return RightsUtils.ALL_ACCESS;
    }

    @Override
    public PlayableType getPlayableType() {
        return PlayableType.LIVE;
    }

    @Override
    public String getServiceAccessId() {
        return getId();
    }

    @Override
    public String getAssetId() {
        return getCallSign();
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType() {
        return PlaybackSessionType.CHANNEL;
    }

    @Override
    public ChannelCallToAction getCallToAction() {
        return ChannelCallToAction.UNKNOWN;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        ObjectOutputHelper.writeIntArray(out, durations);
        ObjectOutputHelper.writeObjectCollection(out, artworks);
        out.writeObject(callsign);
        out.writeInt(channelNumber);
        out.writeObject(channelId);
        out.writeBoolean(playable);
        out.writeInt(startTimeOffsetInMinutes);
        ObjectOutputHelper.writeStringCollection(out, languages);
        ObjectOutputHelper.writeEnum(out, channelFormat);
        out.writeObject(pairedChannelId);
        out.writeBoolean(premium);
        ObjectOutputHelper.writeStringCollection(out, genres);
        out.writeObject(name);
        // The paired channel is written through Java serialization, so it must be serializable or
        // null.
        out.writeObject(alternateChannel);
        out.writeObject(providerId);
        out.writeObject(subProviderId);
        out.writeObject(country);
        out.writeObject(supplierId);
        // The program info generator is serialized too, so a restored channel produces the same
        // program details.
        out.writeObject(fakeProgramInfoGenerator);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads in the same order writeExternal writes; changing either side alone corrupts every
        // later field.
        durations = ObjectOutputHelper.readIntArray(in);
        artworks = ObjectOutputHelper.readObjectCollection(in, new ArrayList<>());
        callsign = (String) in.readObject();
        channelNumber = in.readInt();
        channelId = (String) in.readObject();
        playable = in.readBoolean();
        startTimeOffsetInMinutes = in.readInt();
        languages = ObjectOutputHelper.readStringCollection(in, new HashSet<>());
        channelFormat = ObjectOutputHelper.readEnum(in, EpgChannelFormat.values());
        pairedChannelId = (String) in.readObject();
        premium = in.readBoolean();
        genres = ObjectOutputHelper.readStringCollection(in, new HashSet<>());
        name = (String) in.readObject();
        alternateChannel = (EpgChannel) in.readObject();
        providerId = (String) in.readObject();
        subProviderId = (String) in.readObject();
        country = (String) in.readObject();
        supplierId = (SupplierId) in.readObject();
        fakeProgramInfoGenerator = (FakeProgramInfoGenerator) in.readObject();
    }

    @Override
    public boolean isSubscribedForTvService(TvService tvService) {
        // True only when the channel's service equals the one asked for and playable is set.
        return getTvService() == tvService && isSubscribed();
    }

    @Override
    public SCRATCHOptional<String> getExternalAppIdForTvService(TvService tvService) {
        return SCRATCHOptional.empty();
    }

    @Override
    public boolean allowsLookback() {
        return false;
    }

    @Override
    public List<Artwork> getArtworks() {
        return this.artworks;
    }

    @Override
    public String getAssetName() {
        return null;
    }

    @Override
    public String getCallSign() {
        return this.callsign;
    }

    @Override
    public String getChannelIdForAnalytics() {
        return this.channelId;
    }

    @Override
    public String getChannelMap() {
        return this.channelMap;
    }

    @Override
    public int getChannelNumber() {
        return this.channelNumber;
    }

    @Override
    public String getCountry() {
        return this.country;
    }

    @Override
    public EpgChannelFormat getFormat() {
        return this.channelFormat;
    }

    @Override
    public Set<String> getGenres() {
        return this.genres;
    }

    @Override
    public String getId() {
        return this.channelId;
    }

    @Override
    public Set<String> getLanguages() {
        return this.languages;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public EpgChannelNetwork getNetwork() {
        return this.network;
    }

    @Override
    public EpgChannel getPairedChannel() {
        return alternateChannel;
    }

    @Override
    public String getPairedChannelId() {
        return this.pairedChannelId;
    }

    @Override
    public String getProgrammingId() {
        return this.programmingId;
    }

    @Override
    public String getProviderId() {
        return this.providerId;
    }

    @Override
    public String getProviderName() {
        // The provider name is the callsign, which also feeds getProviderNameForAnalytics.
        return this.callsign;
    }

    @Override
    public String getPvrChannelId() {
        return this.channelId;
    }

    @Override
    public Resolution getResolution() {
        return this.resolution;
    }

    @Override
    public String getSubProviderId() {
        return this.subProviderId;
    }

    @Override
    public SupplierId getSupplierId() {
        return this.supplierId;
    }

    @Override
    public TvService getTvService() {
        return this.tvService;
    }

    @Override
    public boolean isPremium() {
        return this.premium;
    }

    @Override
    public boolean isRecordable() {
        return true;
    }

    @Override
    public boolean isSubscribed() {
        // Subscription state mirrors the playable flag set through setPlayable or read back from
        // storage.
        return this.playable;
    }

    public void setCallSign(String callSign) {
        this.callsign = callSign;
    }

    public void setChannelMap(String channelMap) {
        this.channelMap = channelMap;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setId(String id) {
        this.channelId = id;
    }

    /**
     * Stores the caller's set as given, while setLanguage replaces the field with a new
     * one-element set.
     */
    public void setLanguages(Set<String> languages) {
        this.languages = languages;
    }

    public void setNetwork(EpgChannelNetwork network) {
        this.network = network;
    }

    @Override
    public void setPairedChannel(EpgChannel pairedChannel) {
        this.alternateChannel = pairedChannel;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setProgrammingId(String programmingId) {
        this.programmingId = programmingId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setStartTimeOffsetInMinutes(int startTimeOffsetInMinutes) {
        // Only read when a schedule is generated, so existing lists are unchanged; it is persisted
        // by writeExternal.
        this.startTimeOffsetInMinutes = startTimeOffsetInMinutes;
    }

    public void setSubProviderId(String subProviderId) {
        this.subProviderId = subProviderId;
    }

    public void setSupplierId(SupplierId supplierId) {
        this.supplierId = supplierId;
    }

    public void setTvService(TvService tvService) {
        this.tvService = tvService;
    }
}
