/*
 * Derives the availability banner result for a show card by combining eleven reactive inputs:
 * time, playing state, PVR item, nPVR flag, download status, network result, download expiry,
 * channel, session configuration, UHD flag and on-screen purchase offer. The combined values go
 * through a single mapping function that emits pending while any of six state-data inputs is
 * pending, and a success result otherwise. A result is chosen in a fixed order: the download
 * status decides first; statuses without a dedicated case fall back to network, subscription and
 * nPVR logic; and channel-based hardware and external-app rules can override that fallback result.
 * The stream starts with a pending value so subscribers have a value before the combined source
 * emits.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection.helper;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.rights.availability.AvailabilityResultImpl;
import ca.evtara.fiberemote.core.utils.TvAccountUtils;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_EXTERNAL_APP_MASK;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_SHOWCARD_DOWNLOAD_EXPIRED;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_SHOWCARD_DOWNLOAD_FILES_DELETED;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_SHOWCARD_DOWNLOAD_IN_ERROR_DELETING;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_SHOWCARD_DOWNLOAD_IN_ERROR_NPVR_EXPIRED;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_SHOWCARD_DOWNLOAD_NOT_FOUND;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_SHOWCARD_DOWNLOAD_PLAYABLE_ON_YOUR_DEVICE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_SHOWCARD_DOWNLOAD_WILL_EXPIRE_MASK;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_SHOWCARD_NOT_AVAILABLE_PVR_DELETED;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_SHOWCARD_NOT_AVAILABLE_PVR_OFFLINE;
import static ca.evtara.fiberemote.core.card.impl.cardsection.helper.CardAvailabilityHelper.getAvailabilityBannerMessageForCurrentFlavor;
import static ca.evtara.fiberemote.core.formatting.DateFormatterUtils.duration;
import static ca.evtara.fiberemote.ticore.Feature.CAN_REDIRECT_TO_MY_BELL_MOBILE;
import static ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils.anyStateDataIsPending;

/**
 * Holds only a static factory and the mapping function it installs; no instances carry state.
 */
public final class ShowCardAvailabilityResultObservable {

    /**
     * Each observable argument is passed twice, once to the combine builder and once to the
     * mapping function, which uses the same instances as keys to read the latest values. A source
     * appended here but not read in apply, or read but not appended, breaks that lookup. The
     * hasExternalStorage flag only changes the message for the NOT_FOUND download status.
     */
    public static SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> from(SCRATCHObservable<KompatInstant> currentTimeTickByMinuteObservable,
                                                                               SCRATCHObservable<ShowCard.PlayingState> showCardPlayingStateObservable,
                                                                               SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResultOSPObservable,
                                                                               SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable,
                                                                               SCRATCHObservable<SCRATCHStateData<DownloadStatus>> downloadAssetStatusObservable,
                                                                               SCRATCHObservable<SCRATCHStateData<Boolean>> isNpvrFeatureEnabledObservable,
                                                                               SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<KompatInstant>>> downloadExpirationDateObservable,
                                                                               SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable,
                                                                               SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                                                               boolean hasExternalStorage,
                                                                               NpvrItemAvailabilityResolver npvrItemAvailabilityResolver,
                                                                               SCRATCHObservable<SCRATCHStateData<Boolean>> isUhdAllowedOnOtherDevicesObservable,
                                                                               SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>> epgChannelOspOfferObservable) {
        // Values are fetched by observable identity in apply, so the append order does not have to
        // match the parameter order, but every observable read there must be appended here.
        return SCRATCHObservableCombineLatest.builder()
                .append(currentTimeTickByMinuteObservable)
                .append(showCardPlayingStateObservable)
                .append(pvrItemObservable)
                .append(isNpvrFeatureEnabledObservable)
                .append(downloadAssetStatusObservable)
                .append(networkAvailabilityResultOSPObservable)
                .append(downloadExpirationDateObservable)
                .append(epgChannelObservable)
                .append(sessionConfigurationObservable)
                .append(isUhdAllowedOnOtherDevicesObservable)
                .append(epgChannelOspOfferObservable)
                .buildEx()
                .map(new CreateShowCardAvailabilityResult(hasExternalStorage, npvrItemAvailabilityResolver, currentTimeTickByMinuteObservable, showCardPlayingStateObservable, pvrItemObservable, isNpvrFeatureEnabledObservable, downloadAssetStatusObservable, networkAvailabilityResultOSPObservable, downloadExpirationDateObservable, epgChannelObservable, sessionConfigurationObservable, isUhdAllowedOnOtherDevicesObservable, epgChannelOspOfferObservable))
                .startWith(SCRATCHStateData.<AvailabilityResult>createPending());
    }

    /**
     * Maps one snapshot of the latest combined values to a state-data availability result, keeping
     * the source observables only so it can read their values back out of the snapshot.
     */
    private static class CreateShowCardAvailabilityResult implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues,
            SCRATCHStateData<AvailabilityResult>> {

        /**
         * Chooses between the two NOT_FOUND messages: the "not found" text when true, the "files
         * deleted" text when false.
         */
        private final boolean hasExternalStorage;
        /**
         * Consulted only when a PVR item exists, the nPVR feature is on and the show's start date
         * has been reached.
         */
        private final NpvrItemAvailabilityResolver npvrItemAvailabilityResolver;
        /**
         * This and the following observable fields act purely as lookup keys into LatestValues and
         * must be the exact instances appended in the factory.
         */
        private final SCRATCHObservable<KompatInstant> currentTimeTickByMinuteObservable;
        private final SCRATCHObservable<ShowCard.PlayingState> showCardPlayingStateObservable;
        private final SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isNpvrFeatureEnabledObservable;
        private final SCRATCHObservable<SCRATCHStateData<DownloadStatus>> downloadAssetStatusObservable;
        private final SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResultObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<KompatInstant>>> downloadExpirationDateObservable;
        private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable;
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isUhdAllowedOnOtherDevicesObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>> epgChannelOspOfferObservable;

        public CreateShowCardAvailabilityResult(boolean hasExternalStorage, NpvrItemAvailabilityResolver npvrItemAvailabilityResolver, SCRATCHObservable<KompatInstant> currentTimeTickByMinuteObservable, SCRATCHObservable<ShowCard.PlayingState> showCardPlayingStateObservable, SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable, SCRATCHObservable<SCRATCHStateData<Boolean>> isNpvrFeatureEnabledObservable, SCRATCHObservable<SCRATCHStateData<DownloadStatus>> downloadAssetStatusObservable, SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResultObservable, SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<KompatInstant>>> downloadExpirationDateObservable, SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable, SCRATCHObservable<SCRATCHStateData<Boolean>> isUhdAllowedOnOtherDevicesObservable, SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>> epgChannelOspOfferObservable) {
            this.hasExternalStorage = hasExternalStorage;
            this.npvrItemAvailabilityResolver = npvrItemAvailabilityResolver;
            this.currentTimeTickByMinuteObservable = currentTimeTickByMinuteObservable;
            this.showCardPlayingStateObservable = showCardPlayingStateObservable;
            this.pvrItemObservable = pvrItemObservable;
            this.isNpvrFeatureEnabledObservable = isNpvrFeatureEnabledObservable;
            this.downloadAssetStatusObservable = downloadAssetStatusObservable;
            this.networkAvailabilityResultObservable = networkAvailabilityResultObservable;
            this.downloadExpirationDateObservable = downloadExpirationDateObservable;
            this.epgChannelObservable = epgChannelObservable;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.isUhdAllowedOnOtherDevicesObservable = isUhdAllowedOnOtherDevicesObservable;
            this.epgChannelOspOfferObservable = epgChannelOspOfferObservable;
        }

        /**
         * Only six inputs are checked for pending. The time tick, playing state and session
         * configuration are plain values, and the expiry date and channel may still be pending
         * with null data, which later code treats as an empty expiry or as no channel.
         */
        @Override
        public SCRATCHStateData<AvailabilityResult> apply(SCRATCHObservableCombineLatest.LatestValues values) {
            final KompatInstant currentTimeTickByMinuteData = values.from(currentTimeTickByMinuteObservable);
            final ShowCard.PlayingState currentShowCardPlayingState = values.from(showCardPlayingStateObservable);
            final SCRATCHStateData<BaseSinglePvrItem> pvrItemStateData = values.from(pvrItemObservable);
            final SCRATCHStateData<Boolean> isNpvrFeatureEnabledData = values.from(isNpvrFeatureEnabledObservable);
            final SCRATCHStateData<DownloadStatus> downloadAssetStatusData = values.from(downloadAssetStatusObservable);
            final SCRATCHStateData<AvailabilityResult> networkAvailabilityResultData = values.from(networkAvailabilityResultObservable);
            final SCRATCHStateData<SCRATCHOptional<KompatInstant>> downloadExpirationDateData = values.from(downloadExpirationDateObservable);
            final SCRATCHStateData<EpgChannel> epgChannelData = values.from(epgChannelObservable);
            final SessionConfiguration sessionConfiguration = values.from(sessionConfigurationObservable);
            final SCRATCHStateData<Boolean> isUhdAllowedOnOtherDevicesData = values.from(isUhdAllowedOnOtherDevicesObservable);
            final SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>> epgChannelOspOfferStateData = values.from(epgChannelOspOfferObservable);

            // Any single pending input among these makes the whole result pending, so a result is
            // never computed from a half-loaded PVR item, download status, network result or
            // offer.
            if (anyStateDataIsPending(pvrItemStateData, isNpvrFeatureEnabledData, downloadAssetStatusData, networkAvailabilityResultData, isUhdAllowedOnOtherDevicesData, epgChannelOspOfferStateData)) {
                return SCRATCHStateData.createPending();
            } else {
                // Download status is required to be non-null because the switch below dereferences
                // it. Null expiry and offer data become empty optionals so later code can call
                // isPresent without null checks.
                return SCRATCHStateData.createSuccess(createAvailabilityResult(
                        currentTimeTickByMinuteData, currentShowCardPlayingState,
                        pvrItemStateData.getData(), isNpvrFeatureEnabledData.getData(), downloadAssetStatusData.getNonNullData(), networkAvailabilityResultData.getData(), downloadExpirationDateData.getData() != null ? downloadExpirationDateData.getData() : SCRATCHOptional.<KompatInstant> empty(), epgChannelData.getData(), sessionConfiguration, isUhdAllowedOnOtherDevicesData.getData(), epgChannelOspOfferStateData.getData() != null ? epgChannelOspOfferStateData.getData() : SCRATCHOptional.<OnScreenPurchaseOffer>empty()));
            }
        }

        /**
         * Download status outranks every other input: seven statuses map straight to a fixed
         * result, and only the remaining ones reach the network, subscription and nPVR logic.
         */
        private AvailabilityResult createAvailabilityResult(KompatInstant currentTime,
                                                            ShowCard.PlayingState currentShowCardPlayingState,
                                                            BaseSinglePvrItem pvrItem,
                                                            Boolean isNpvrFeatureEnabled,
                                                            DownloadStatus downloadStatus,
                                                            AvailabilityResult networkAvailabilityResult,
                                                            SCRATCHOptional<KompatInstant> downloadExpirationDate,
                                                            EpgChannel epgChannel,
                                                            SessionConfiguration sessionConfiguration,
                                                            Boolean isUhdAllowedOnOtherDevices,
                                                            SCRATCHOptional<OnScreenPurchaseOffer> epgChannelOspOffer) {

            // Switching on a null enum reference throws in Java, which is why the caller insists
            // on non-null status data.
            switch (downloadStatus) {
                case REMOVED_FROM_PVR:
                    return new AvailabilityResultImpl(AvailabilityStatus.REMOVED_FROM_NPVR, AVAILABILITY_SHOWCARD_NOT_AVAILABLE_PVR_DELETED.get());

                case PVR_IS_OFFLINE:
                    return new AvailabilityResultImpl(AvailabilityStatus.PVR_IS_OFFLINE, AVAILABILITY_SHOWCARD_NOT_AVAILABLE_PVR_OFFLINE.get());

                case IN_ERROR_EXPIRED:
                    return new AvailabilityResultImpl(AvailabilityStatus.DOWNLOAD_IN_ERROR_NPVR_EXPIRED, AVAILABILITY_SHOWCARD_DOWNLOAD_IN_ERROR_NPVR_EXPIRED.get());

                // Only this case uses the current time, so each minute tick refreshes the
                // remaining-time text.
                case DOWNLOADED:
                    return getDownloadedAvailabilityResult(currentTime, downloadExpirationDate);

                case EXPIRED:
                    return new AvailabilityResultImpl(AvailabilityStatus.EXPIRED, AVAILABILITY_SHOWCARD_DOWNLOAD_EXPIRED.get());

                // Shares the EXPIRED status with IN_ERROR_DELETING below; only the message
                // differs, picked by hasExternalStorage.
                case NOT_FOUND:
                    return new AvailabilityResultImpl(AvailabilityStatus.EXPIRED, hasExternalStorage ? AVAILABILITY_SHOWCARD_DOWNLOAD_NOT_FOUND.get() : AVAILABILITY_SHOWCARD_DOWNLOAD_FILES_DELETED.get());

                case IN_ERROR_DELETING:
                    return new AvailabilityResultImpl(AvailabilityStatus.EXPIRED, AVAILABILITY_SHOWCARD_DOWNLOAD_IN_ERROR_DELETING.get());

                // Every status without its own case above, including any added to the enum later,
                // falls through to the general rules.
                default:
                    return getDefaultAvailabilityResult(currentShowCardPlayingState, pvrItem, isNpvrFeatureEnabled, downloadStatus, networkAvailabilityResult, epgChannel, sessionConfiguration, isUhdAllowedOnOtherDevices, epgChannelOspOffer);
            }
        }

        /**
         * Runs four steps in order. It clears the network result for past shows, then replaces it
         * with a subscribe prompt for an unsubscribed channel with no offer, then lets the nPVR
         * resolver refine it, and finally lets the hardware and external-app channel rules
         * override everything computed so far.
         */
        private AvailabilityResult getDefaultAvailabilityResult(ShowCard.PlayingState currentShowCardPlayingState,
                                                                BaseSinglePvrItem pvrItem,
                                                                Boolean isNpvrFeatureEnabled,
                                                                DownloadStatus downloadStatus,
                                                                AvailabilityResult networkAvailabilityResult,
                                                                EpgChannel epgChannel,
                                                                SessionConfiguration sessionConfiguration,
                                                                Boolean isUhdAllowedOnOtherDevices,
                                                                SCRATCHOptional<OnScreenPurchaseOffer> epgChannelOspOffer) {
            // None stands for "no restriction" and replaces the network result for past shows.
            AvailabilityResult none = AvailabilityResult.None.sharedInstance();
            // For a past airing the live network result no longer applies. The subscription check
            // below can still replace None, so an unsubscribed past show still gets the subscribe
            // prompt.
            if (currentShowCardPlayingState == ShowCard.PlayingState.IN_THE_PAST) {
                networkAvailabilityResult = none;
            }
            // When a purchase offer exists, the network result is kept, so a purchasable channel
            // keeps that result instead of the subscribe prompt. A null channel skips this rule
            // and the two channel rules at the end.
            if (epgChannel != null 
                    && !epgChannel.isSubscribed() 
                    && !epgChannelOspOffer.isPresent()) {
                // The banner text depends on two inputs: whether the redirect feature is enabled,
                // and whether the master TV account is any kind of guest.
                String bannerMessage = getAvailabilityBannerMessageForCurrentFlavor(
                        sessionConfiguration.isFeatureEnabled(CAN_REDIRECT_TO_MY_BELL_MOBILE),
                        TvAccountUtils.isAnyTypeOfGuest(sessionConfiguration.getMasterTvAccount()));
                networkAvailabilityResult = new AvailabilityResultImpl(AvailabilityStatus.SUBSCRIBE_CALL_US, bannerMessage);
            }
            
            final AvailabilityResult availabilityResult;
            // The Boolean flag is null-checked before unboxing, so an unknown nPVR state counts as
            // disabled. For shows that have not started, the resolver is skipped and the network
            // result is used unchanged.
            if (pvrItem != null && isNpvrFeatureEnabled != null && isNpvrFeatureEnabled 
                    && currentShowCardPlayingState.isStartDateReached()) {
                // The resolver receives the network result after the past-show and subscription
                // replacements above, plus the session's available features.
                availabilityResult = npvrItemAvailabilityResolver.getAvailabilityResult(pvrItem, downloadStatus, Validate.notNull(networkAvailabilityResult),
                        sessionConfiguration.getAvailableFeatures());
            } else {
                // Without the nPVR path the result is the adjusted network result: None for past
                // shows, the subscribe prompt for unsubscribed channels without an offer, or the
                // network value as received.
                availabilityResult = networkAvailabilityResult;
            }
            
            // Custom hardware restriction takes precedence over the external app call to action
            if (epgChannel != null
                    && isUhdAllowedOnOtherDevices != null
                    && isUhdAllowedOnOtherDevices) {
                // Returned whenever a channel is known and the UHD flag is true, discarding the
                // nPVR, subscription and network outcomes computed above.
                final AvailabilityResult unavailableForCustomHardware = new AvailabilityResultImpl(AvailabilityStatus.CUSTOM_HARDWARE_ONLY, TiCoreLocalizedStrings.AVAILABILITY_CUSTOM_HARDWARE_ONLY.get());
                return unavailableForCustomHardware;
            }
            // A channel whose call to action is anything but UNKNOWN redirects to an external app,
            // but only when the session enables opening app channels. Example: a subscribed
            // channel with a known call to action and the feature on yields EXTERNAL_APP even if
            // the nPVR resolver produced a playable result.
            if (epgChannel != null 
                    && epgChannel.getCallToAction() != ChannelCallToAction.UNKNOWN 
                    && sessionConfiguration.isFeatureEnabled(Feature.EPG_CAN_OPEN_APP_CHANNEL)) {
                // The message mask is formatted with the channel name so the banner names the app
                // channel.
                final AvailabilityResult unavailableForChannelCallToAction = new AvailabilityResultImpl(AvailabilityStatus.EXTERNAL_APP, AVAILABILITY_EXTERNAL_APP_MASK.getFormatted(epgChannel.getName()));
                return unavailableForChannelCallToAction;
            }
            
            // Reached only when neither channel override applied.
            return availabilityResult;
        }

        /**
         * A download with an expiry date yields a warning that shows the time left from the
         * current minute tick. Without an expiry date it is simply reported as playable on this
         * device.
         */
        private AvailabilityResult getDownloadedAvailabilityResult(KompatInstant currentTime, SCRATCHOptional<KompatInstant> downloadExpirationDate) {
            if (downloadExpirationDate.isPresent()) {
                String duration = duration(currentTime, downloadExpirationDate.get());
                // If the formatter returns an empty string for the span between now and expiry,
                // the text of duration(1L) is used instead, so the warning message never shows a
                // blank time.
                duration = duration.isEmpty() ? duration(1L) : duration;
                return new AvailabilityResultImpl(AvailabilityStatus.NPVR_WARNING, AVAILABILITY_SHOWCARD_DOWNLOAD_WILL_EXPIRE_MASK.getFormatted(duration));
            } else {
                return new AvailabilityResultImpl(AvailabilityStatus.DOWNLOADED, AVAILABILITY_SHOWCARD_DOWNLOAD_PLAYABLE_ON_YOUR_DEVICE.get());
            }
        }
    }
}
