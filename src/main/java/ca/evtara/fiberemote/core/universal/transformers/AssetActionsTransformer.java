/*
 * Turns the latest asset-action state for a card into the values the card shows: a status label, a
 * list of additional messages, a starting price, release-date subtitles, a headline, a
 * rental-duration string, a season count and a providers label, plus an observable of the purchase
 * action that matches the current TVOD play action. Public methods either return stateless static
 * mappers or build fresh mapper objects. List and single-action mappers are wrapped in
 * SCRATCHStateDataMapSuccessOrDefaultTransformer with an empty-string or false fallback. The
 * combine-latest mappers keep the observables they were built with and read each value back from
 * LatestValues through that same observable, so callers must combine exactly those observables.
 * The static getNetworkAvailabilityResult is also reused by the additional-messages mapper to
 * produce its network line.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CompareUtils;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.IntegerUtils;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.assetaction.PlayAssetAction;
import ca.evtara.fiberemote.core.assetaction.TvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.DeleteVodDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.DownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.RenewVodDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenVodInExternalSubscriptionAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlaySvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlaySvodAssetActionFromNetworkImpl;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.TransactionTvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.VodAssetAction;
import ca.evtara.fiberemote.core.card.CardDecoratorBuilders;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataMapSuccessOrDefaultTransformer;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.rights.availability.AvailabilityResultImpl;
import ca.evtara.fiberemote.core.rights.availability.AvailabilityStatusImageMapper;
import ca.evtara.fiberemote.core.universal.UniversalAssetStatusLabelCalculator;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Built once with three date collaborators, which only the release-date and additional-message
 * mappers use; every other mapper ignores them and is shared statically.
 */
public final class AssetActionsTransformer {

    /**
     * None of the static mapper classes below has fields, so a single instance of each can be
     * shared by every AssetActionsTransformer and every subscriber without shared mutable state.
     */
    private static final SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<String>>, SCRATCHStateData<AssetAction>>, String> asHeadlineMapper =
            new HeadlineMapper();
    private static final SCRATCHFunction<List<TransactionTvodAssetAction>, String> asStartingPriceMapper = new StartingPriceMapper();
    private static final SCRATCHFunction<List<AssetAction>, Boolean> asHasSubscribedPlaySvodAssetActionMapper = new HasSubscribedPlaySvodAssetAction();
    private static final SCRATCHFunction<List<AssetAction>, Boolean> asHasRentedOrPurchasedPlayTvodAssetActionMapper = new HasRentedOrPurchasedPlayTvodAssetAction();
    /**
     * Unlike the other statics this is a whole transformer, not a function, so
     * asRentalDurationPeriod returns it as is with no success-or-default wrapper; it handles
     * non-success states inside its own mapping function.
     */
    private static final SCRATCHObservableTransformer<SCRATCHStateData<AssetAction>, String> asRentalDurationPeriod = new AsRentalDurationPeriod();
    private static final SCRATCHFunction<List<AssetAction>, String> asUniqueSubscribedSeasonCount = new AsUniqueSubscribedSeasonCount();
    private static final SCRATCHFunction<List<AssetAction>, String> asContentProvidersLabel = new AsContentProvidersLabel();

    /**
     * Passed on to every UniversalAssetStringFormatter this class creates, so rental-end,
     * pre-order and download-expiration texts are all formatted against the same clock and
     * formatters.
     */
    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;

    public AssetActionsTransformer(DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible) {
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
    }

    /**
     * The returned function must be applied to LatestValues from a combine-latest that includes
     * these three observables, because the mapper looks up each value by passing the same
     * observable reference to LatestValues.from. A different but equivalent observable would not
     * be found.
     */
    public SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, CardStatusLabel> asStatusLabel(SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetActionObservable,
                                                                                                       SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadStatusObservable,
                                                                                                       SCRATCHObservable<Boolean> isUniversalSeriesObservable) {
        // A new mapper is created on every call because it captures the caller's observables,
        // unlike the stateless shared mappers.
        return new AssetActionAsStatusLabelMapper(smartAssetActionObservable, downloadStatusObservable, isUniversalSeriesObservable);
    }

    /**
     * The resulting flag is true only when both the smart action and the download action are in an
     * error state. A pending or successful value on either side gives false, so the unknown-error
     * message is held back while either stream could still produce something to show.
     */
    public SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> asShouldShowUnknownErrorMessage(SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetActionObservable,
                                                                                                                 SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetActionObservable) {
        return new AssetActionsAsShouldShowUnknownErrorMapper(smartAssetActionObservable, downloadAssetActionObservable);
    }

    /**
     * All seven observables must be part of the combine-latest that feeds the returned function.
     * The four Boolean ones are unboxed inside the mapper, so each must have emitted a non-null
     * value, or unboxing throws a NullPointerException.
     */
    public SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<MetaMessageLabel>> asAdditionalMessages(SCRATCHObservable<SCRATCHStateData<AssetAction>> smartPlayAssetActionObservable,
                                                                                                                     SCRATCHObservable<SCRATCHOptional<TransactionTvodAssetAction>> matchingTransactionTvodAssetAction,
                                                                                                                     SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetActionObservable,
                                                                                                                     SCRATCHObservable<Boolean> isUniversalSeriesObservable,
                                                                                                                     SCRATCHObservable<Boolean> isAssetAvailableInDeviceLanguageObservable,
                                                                                                                     SCRATCHObservable<Boolean> isUhdAllowedOnOtherDevicesObservable,
                                                                                                                     SCRATCHObservable<Boolean> isOnScreenPurchaseOfferAvailableObservable) {
        // The date collaborators are passed along so the mapper can build its own formatter for
        // rental-end, pre-order and download-expiration texts.
        return new AssetActionsAsAdditionalMessagesMapper(smartPlayAssetActionObservable, matchingTransactionTvodAssetAction, downloadAssetActionObservable,
                isUniversalSeriesObservable, isAssetAvailableInDeviceLanguageObservable, isUhdAllowedOnOtherDevicesObservable, isOnScreenPurchaseOfferAvailableObservable, dateProvider, dateFormatter, dateFormatterAccessible);
    }

    /**
     * The list observable given here is combined with whatever single-action observable the
     * transformer is later applied to. The output stays empty unless both are in success state and
     * a TransactionTvodAssetAction in the list matches the play action's asset id and resolution.
     */
    public SCRATCHObservableTransformer<SCRATCHStateData<AssetAction>, SCRATCHOptional<TransactionTvodAssetAction>>
    asMatchingTransactionTvodAssetAction(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions) {
        return new AsMatchingTransactionTvodAssetAction(assetActions);
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<List<TransactionTvodAssetAction>>, String> asStartingPrice() {
        // A non-success list state yields the empty-string fallback. A successful but empty list
        // also yields an empty string, because StartingPriceMapper returns "" for zero actions.
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(asStartingPriceMapper, "");
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<AssetAction>, String> asReleaseDate() {
        // Each call builds a new ReleaseDateMapper and, with it, a new
        // UniversalAssetStringFormatter, so repeated calls do not share formatter instances.
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(new ReleaseDateMapper(dateProvider, dateFormatter, dateFormatterAccessible), "");
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<AssetAction>, String> asAccessibleReleaseDate() {
        // Same gating as asReleaseDate, but the mapper asks the formatter for the accessible
        // wording of the pre-order release date.
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(new AccessibleReleaseDateMapper(dateProvider, dateFormatter, dateFormatterAccessible), "");
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<List<AssetAction>>, Boolean> asHasSubscribedPlaySvodAssetAction() {
        // A pending or failed list maps to false, the same result as a successful list with no
        // subscribed SVOD play action.
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(asHasSubscribedPlaySvodAssetActionMapper, false);
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<List<AssetAction>>, Boolean> asHasRentedOrPurchasedPlayTvodAssetAction() {
        // A pending or failed list maps to false, just like a list where no PlayTvodAssetAction is
        // rented or purchased.
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(asHasRentedOrPurchasedPlayTvodAssetActionMapper, false);
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<List<AssetAction>>, String> asUniqueSubscribedSeasonCount() {
        // An empty string comes back both for a non-success list and for a list that yields no
        // season numbers.
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(asUniqueSubscribedSeasonCount, "");
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<List<AssetAction>>, String> asContentProvidersLabel() {
        // Only PlaySvodAssetAction providers feed this label; a non-success list gives the
        // empty-string fallback.
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(asContentProvidersLabel, "");
    }

    /**
     * @param needsCustomHardwareCheck when true, also reports UHD (or higher) playables as requiring custom hardware
     */
    public static AvailabilityResult getNetworkAvailabilityResult(PlaybackAvailabilityBundle playbackAvailabilityBundle, boolean needsCustomHardwareCheck, Playable playable) {
        // Check if we are able to play this playable
        if (!playbackAvailabilityBundle.isPlayableWithCurrentNetworkAndOutputTarget()) {
            // This point is reached only when the playable cannot be played on the current network
            // and output target. The search below keeps the current output target fixed and asks
            // which network type would make playback possible.
            PlaybackAvailabilityBundle.Target currentTarget = playbackAvailabilityBundle.getCurrentOutputTarget();

            // Stays UNKNOWN when no network type works with the current target; the switch then
            // falls through to the custom-hardware check instead of returning a network message.
            NetworkType networkType = NetworkType.UNKNOWN;

            // Try to find the Network which is compatible with the currentTarget
            for (NetworkType nType : NetworkType.values()) {
                // The first network type in NetworkType.values() order that works is taken, so
                // when several would work, the constant declared earlier decides the message.
                // Reordering the enum changes which availability text users see.
                if (playbackAvailabilityBundle.isPlayableWithNetworkAndOutputTarget(nType, currentTarget)) {
                    networkType = nType;
                    break;
                }
            }

            // Based on the current Network, we return the Availability + message
            switch (networkType) {
                // Each of the three matched types maps to its own status and localized text; these
                // results return immediately, so the hardware check below is skipped for them.
                case WIFI_IN_HOME:
                    return new AvailabilityResultImpl(AvailabilityStatus.HOME_ONLY, CoreLocalizedStrings.AVAILABILITY_WIFI_IN_HOME.get());
                case WIFI_OUT_OF_HOME:
                    return new AvailabilityResultImpl(AvailabilityStatus.WIFI_ONLY, CoreLocalizedStrings.AVAILABILITY_WIFI_OUT_OF_HOME.get());
                case STB:
                    return new AvailabilityResultImpl(AvailabilityStatus.TV_ONLY, CoreLocalizedStrings.AVAILABILITY_TV_ONLY.get());
                // MOBILE and UNKNOWN produce no network message and fall through to the
                // custom-hardware check, as does the case where the current network and target
                // already work.
                case MOBILE:
                case UNKNOWN:
                    // ignore;
                    break;
                // Any NetworkType constant not listed above throws, so adding a constant to that
                // enum needs a matching case here.
                default:
                    throw new UnexpectedEnumValueException(networkType);
            }
        }

        // Runs only when the caller asks for it and after no network-specific result was returned.
        // A playable whose resolution compares at or above UHD then reports CUSTOM_HARDWARE_ONLY.
        // For example, with needsCustomHardwareCheck true and a UHD playable on a working network,
        // the result is CUSTOM_HARDWARE_ONLY. With the flag false, the same playable gets the
        // shared None result.
        if (needsCustomHardwareCheck && CompareUtils.nullSafeCompareTo(playable.getResolution(), Resolution.UHD) >= 0) {
            return new AvailabilityResultImpl(AvailabilityStatus.CUSTOM_HARDWARE_ONLY,
                    TiCoreLocalizedStrings.AVAILABILITY_CUSTOM_HARDWARE_ONLY.get());
        } else {
            return AvailabilityResult.None.sharedInstance();
        }
    }

    /**
     * The pair's first value holds the content-provider labels and its second the asset action;
     * callers must combine them in that order to match HeadlineMapper.
     */
    public SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<String>>, SCRATCHStateData<AssetAction>>, String> asHeadline() {
        return asHeadlineMapper;
    }

    /**
     * Returns the single shared transformer; each application maps the given observable with a new
     * per-call mapping function.
     */
    public SCRATCHObservableTransformer<SCRATCHStateData<AssetAction>, String> asRentalDurationPeriod() {
        return asRentalDurationPeriod;
    }

    /**
     * Computes the lowest known price among the TVOD transaction actions and formats it as a CAD
     * amount, adding a "starting at" mask when more than one action exists.
     */
    private static class StartingPriceMapper implements SCRATCHFunction<List<TransactionTvodAssetAction>, String> {
        @Override
        public String apply(List<TransactionTvodAssetAction> input) {
            int tvodActionCount = input.size();
            // An empty list has no price to show, so it returns an empty string rather than a zero
            // price.
            if (tvodActionCount == 0) {
                return "";
            }
            // Integer.MAX_VALUE serves as "no price seen yet", so any real price replaces it on
            // the first comparison.
            int startingPriceInCents = Integer.MAX_VALUE;
            for (TransactionTvodAssetAction transactionTvodAssetAction : input) {
                // Offers with a null price are skipped and cannot lower the minimum.
                if (transactionTvodAssetAction.offer().getPriceInCents() != null) {
                    int priceInCents = transactionTvodAssetAction.offer().getPriceInCents();
                    if (priceInCents < startingPriceInCents) {
                        startingPriceInCents = priceInCents;
                    }
                }
            }
            // When every offer's price is null, the sentinel is still MAX_VALUE and is replaced
            // with 0, so a zero amount is formatted rather than the sentinel.
            startingPriceInCents = startingPriceInCents == Integer.MAX_VALUE ? 0 : startingPriceInCents;
            String formattedPriceWithCents = CadCurrencyFormatter.formatPriceWithCents(startingPriceInCents);
            // The count includes actions whose price was null. For prices 499, null and 299, the
            // minimum is 299 and, with three actions, the formatted 299 cents goes through the
            // starting-price mask. A single action gets the bare formatted price.
            if (tvodActionCount > 1) {
                return CoreLocalizedStrings.CARD_SUBTITLE_STARTING_PRICE_MASK.getFormatted(formattedPriceWithCents);
            } else {
                return formattedPriceWithCents;
            }
        }
    }

    /**
     * Produces the pre-order release-date subtitle for TVOD actions whose offer carries a
     * pre-order release date; every other action, including TVOD offers without that date, yields
     * an empty string.
     */
    private static class ReleaseDateMapper implements SCRATCHFunction<AssetAction, String> {

        /**
         * Built once per mapper in the constructor and reused for every emitted action.
         */
        private final UniversalAssetStringFormatter universalAssetStringFormatter;

        private ReleaseDateMapper(DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible) {
            universalAssetStringFormatter = new UniversalAssetStringFormatter(dateFormatter, dateFormatterAccessible, dateProvider);
        }

        @Override
        public String apply(AssetAction assetAction) {
            String preOrderReleaseDateAsString = "";

            // The type check comes first, so non-TVOD actions never touch offer(); the release
            // date is then read from the offer.
            if (assetAction instanceof TvodAssetAction) {
                final TvodAssetAction tvodAssetAction = (TvodAssetAction) assetAction;
                if (tvodAssetAction.offer().getPreorderReleaseDate() != null) {
                    KompatInstant preOrderReleaseDate = tvodAssetAction.offer().getPreorderReleaseDate();
                    preOrderReleaseDateAsString = universalAssetStringFormatter.getSubtitleLabelPreOrderReleaseDate(preOrderReleaseDate);
                }
            }

            return preOrderReleaseDateAsString;
        }
    }

    /**
     * Picks a single provider name as the card headline when exactly one content-provider label
     * exists and the action is a subscription-type play or an external-subscription open action;
     * all other cases give an empty string.
     */
    private static class HeadlineMapper implements SCRATCHFunction<
            SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<String>>, SCRATCHStateData<AssetAction>>,
            String> {

        @Override
        public String apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<String>>, SCRATCHStateData<AssetAction>> pairValue) {

            final SCRATCHStateData<List<String>> contentProviderLabels = pairValue.first();
            final SCRATCHStateData<AssetAction> assetAction = pairValue.second();

            // Both the labels list and the action must be in success state before either value is
            // read; a pending or failed side returns an empty string.
            if (SCRATCHStateDataUtils.allStateDataIsSuccess(assetAction, contentProviderLabels)) {
                final AssetAction nonNullAssetAction = assetAction.getNonNullData();
                // With zero or two or more provider labels, no single provider can head the card.
                // For example, labels for two providers give an empty headline even for a
                // PlaySvodAssetAction.
                if (contentProviderLabels.getNonNullData().size() == 1
                        && (nonNullAssetAction instanceof PlaySvodAssetAction || nonNullAssetAction instanceof OpenVodInExternalSubscriptionAssetAction)) {
                    // Both accepted action types are read as VodAssetAction to get the provider.
                    // The returned name comes from the action's own provider, not from the single
                    // label in the list, and is skipped when the provider is absent.
                    SCRATCHOptional<VodProvider> optionalVodProvider = ((VodAssetAction) nonNullAssetAction).vodProvider();
                    if (optionalVodProvider.isPresent()) {
                        return optionalVodProvider.get().getName();
                    }
                }
            }

            return "";
        }
    }

    /**
     * Scans the list and stops at the first PlaySvodAssetAction whose subscription status is
     * SUBSCRIBED; an empty list or one with no such action gives false.
     */
    private static class HasSubscribedPlaySvodAssetAction implements SCRATCHFunction<List<AssetAction>, Boolean> {
        @Override
        public Boolean apply(List<AssetAction> assetActions) {
            for (AssetAction assetAction : assetActions) {
                if (assetAction instanceof PlaySvodAssetAction) {
                    PlaySvodAssetAction playSvodAssetAction = (PlaySvodAssetAction) assetAction;
                    if (playSvodAssetAction.subscriptionStatus() ==
                            PlaySvodAssetAction.SubscriptionStatus.SUBSCRIBED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Stops at the first PlayTvodAssetAction that is either rented or purchased; other action
     * types are ignored and an empty list gives false.
     */
    private static class HasRentedOrPurchasedPlayTvodAssetAction implements SCRATCHFunction<List<AssetAction>, Boolean> {
        @Override
        public Boolean apply(List<AssetAction> assetActions) {
            for (AssetAction assetAction : assetActions) {
                if (assetAction instanceof PlayTvodAssetAction) {
                    PlayTvodAssetAction playTvodAssetAction = (PlayTvodAssetAction) assetAction;
                    if (playTvodAssetAction.isRented() || playTvodAssetAction.isPurchased()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Decides whether the card should show an unknown error, using the same observable-keyed
     * lookup as the other combine-latest mappers.
     */
    private static final class AssetActionsAsShouldShowUnknownErrorMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {

        private final SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetActionObservable;
        private final SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetActionObservable;

        private AssetActionsAsShouldShowUnknownErrorMapper(SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetActionObservable,
                                                           SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetActionObservable) {
            this.smartAssetActionObservable = smartAssetActionObservable;
            this.downloadAssetActionObservable = downloadAssetActionObservable;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<AssetAction> assetActionStateData = latestValues.from(smartAssetActionObservable);
            SCRATCHStateData<DownloadAssetAction> downloadAssetActionData = latestValues.from(downloadAssetActionObservable);

            // Both sources must have failed. If either is still pending or has data, the card
            // could show something else, so no unknown-error message is requested.
            return assetActionStateData.hasErrors() && downloadAssetActionData.hasErrors();
        }
    }

    /**
     * Builds the card's ordered list of additional messages from seven combined streams. It can
     * add a language warning, one of a download message or an action message, and a
     * network-availability message.
     */
    private static final class AssetActionsAsAdditionalMessagesMapper implements
            SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<MetaMessageLabel>> {

        private final SCRATCHObservable<SCRATCHStateData<AssetAction>> smartPlayAssetActionObservable;
        private final SCRATCHObservable<SCRATCHOptional<TransactionTvodAssetAction>> matchingTransactionTvodAssetAction;
        private final SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetActionObservable;
        private final SCRATCHObservable<Boolean> isUniversalSeriesObservable;
        private final SCRATCHObservable<Boolean> isAssetAvailableInDeviceLanguageObservable;
        private final SCRATCHObservable<Boolean> isUhdAllowedOnOtherDevicesObservable;
        private final SCRATCHObservable<Boolean> isOnScreenPurchaseOfferAvailableObservable;
        /**
         * A single formatter serves all rental-end, pre-order and download-expiration texts
         * produced by this mapper instance.
         */
        private final UniversalAssetStringFormatter universalAssetStringFormatter;

        public AssetActionsAsAdditionalMessagesMapper(SCRATCHObservable<SCRATCHStateData<AssetAction>> smartPlayAssetActionObservable,
                                                      SCRATCHObservable<SCRATCHOptional<TransactionTvodAssetAction>> matchingTransactionTvodAssetAction,
                                                      SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetActionObservable,
                                                      SCRATCHObservable<Boolean> isUniversalSeriesObservable,
                                                      SCRATCHObservable<Boolean> isAssetAvailableInDeviceLanguageObservable,
                                                      SCRATCHObservable<Boolean> isUhdAllowedOnOtherDevicesObservable,
                                                      SCRATCHObservable<Boolean> isOnScreenPurchaseOfferAvailableObservable,
                                                      DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible) {
            this.smartPlayAssetActionObservable = smartPlayAssetActionObservable;
            this.matchingTransactionTvodAssetAction = matchingTransactionTvodAssetAction;
            this.downloadAssetActionObservable = downloadAssetActionObservable;
            this.isUniversalSeriesObservable = isUniversalSeriesObservable;
            this.isAssetAvailableInDeviceLanguageObservable = isAssetAvailableInDeviceLanguageObservable;
            this.isUhdAllowedOnOtherDevicesObservable = isUhdAllowedOnOtherDevicesObservable;
            this.isOnScreenPurchaseOfferAvailableObservable = isOnScreenPurchaseOfferAvailableObservable;
            universalAssetStringFormatter = new UniversalAssetStringFormatter(dateFormatter, dateFormatterAccessible, dateProvider);
        }

        @Override
        public List<MetaMessageLabel> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {

            // The final order is fixed by the steps below: the language warning first, then either
            // the download message or the action message, then the network message.
            List<MetaMessageLabel> messageList = new ArrayList<>();

            SCRATCHOptional<TransactionTvodAssetAction> transactionTvodAssetAction;
            // These stay null unless a branch below creates them. A null label is simply not
            // added, which lets each kind of message be independently absent.
            MetaMessageLabel downloadedMessageLabel = null;
            MetaMessageLabel networkMessageLabel = null;
            MetaMessageLabel actionMessageLabel = null;

            SCRATCHStateData<AssetAction> smartAssetAction = latestValues.from(smartPlayAssetActionObservable);
            transactionTvodAssetAction = latestValues.from(matchingTransactionTvodAssetAction);
            SCRATCHStateData<DownloadAssetAction> assetActionDownloadActionSCRATCHStateData = latestValues.from(downloadAssetActionObservable);
            // These four lines unbox Boolean values, so a null emission from any of those
            // observables would throw here.
            boolean isUniversalSeries = latestValues.from(isUniversalSeriesObservable);
            boolean isAssetAvailableInDeviceLanguage = latestValues.from(isAssetAvailableInDeviceLanguageObservable);
            boolean isUhdAllowedOnOtherDevices = latestValues.from(isUhdAllowedOnOtherDevicesObservable);
            boolean isOnScreenPurchaseOfferAvailable = latestValues.from(isOnScreenPurchaseOfferAvailableObservable);

            // While the smart action is pending, nothing is shown, not even the language warning,
            // so messages do not flicker in before the main action is known.
            if (smartAssetAction.isPending()) {
                return Collections.emptyList();
            }

            // Download state only matters for non-series cards. For a universal series, even a
            // pending download stream does not block messages.
            if (!isUniversalSeries) {
                // A pending download for a non-series card also suppresses all messages until it
                // settles, because the download message takes precedence over the action message.
                if (assetActionDownloadActionSCRATCHStateData.isPending()) {
                    return Collections.emptyList();
                }
                // A failed download state just leaves downloadedMessageLabel null, so the action
                // message can be used instead.
                if (assetActionDownloadActionSCRATCHStateData.isSuccess()) {
                    downloadedMessageLabel = createDownloadAssetActionMessageLabel(assetActionDownloadActionSCRATCHStateData.getNonNullData());
                }
            }

            if (smartAssetAction.isSuccess()) {
                AssetAction nonNullAssetAction = smartAssetAction.getNonNullData();
                // The action message is built only when there is no download message, since at
                // most one of the two is shown. A download status that produces no label, such as
                // DOWNLOADED without checkout info, lets the action message through.
                if (downloadedMessageLabel == null) {
                    actionMessageLabel = createAssetActionAdditionalMessageLabel(nonNullAssetAction, transactionTvodAssetAction, isOnScreenPurchaseOfferAvailable);
                }

                // Network availability is computed for non-series play actions whatever the
                // download outcome, so a download message and a network message can appear
                // together.
                if (!isUniversalSeries && nonNullAssetAction instanceof PlayAssetAction) {
                    final PlayAssetAction playAssetAction = (PlayAssetAction) nonNullAssetAction;
                    networkMessageLabel = createNetworkAvailabilityResultMessageLabel(playAssetAction.getPlaybackAvailabilityBundle(),
                            isUhdAllowedOnOtherDevices, playAssetAction.playable());
                }
            }

            // This check does not depend on the smart action having succeeded, so a failed action
            // still shows the language warning when the asset is not in the device language.
            if (!isAssetAvailableInDeviceLanguage) {
                messageList.add(createAssetNotAvailableInDeviceLanguageMessageLabel());
            }

            // Trace for a non-series card whose download is DOWNLOADED with full checkout data,
            // whose asset is not in the device language, and whose network check returns
            // WIFI_ONLY: the list is the language warning, the downloaded label, then the Wi-Fi
            // label.
            if (downloadedMessageLabel != null) {
                messageList.add(downloadedMessageLabel);
            } else if (actionMessageLabel != null) {
                messageList.add(actionMessageLabel);
            }

            if (networkMessageLabel != null) {
                messageList.add(networkMessageLabel);
            }
            // The returned list is read-only, so callers cannot add to or reorder the messages.
            return Collections.unmodifiableList(messageList);
        }

        /**
         * Only two action types produce an action message. Any other action, including a
         * PlaySvodAssetAction that is not PlaySvodAssetActionFromNetworkImpl, yields null, and
         * nothing is added.
         */
        private MetaMessageLabel createAssetActionAdditionalMessageLabel(AssetAction action, SCRATCHOptional<TransactionTvodAssetAction> transactionTvodAssetAction, boolean isOnScreenPurchaseOfferAvailable) {
            if (action instanceof PlaySvodAssetActionFromNetworkImpl) {
                return createSvodAssetActionMessageLabel((PlaySvodAssetActionFromNetworkImpl) action, isOnScreenPurchaseOfferAvailable);
            } else if (action instanceof PlayTvodAssetAction) {
                return createTvodAssetActionMessageLabel((PlayTvodAssetAction) action, transactionTvodAssetAction);
            } else {
                return null;
            }
        }

        /**
         * A message appears only for an unsubscribed action when no on-screen purchase offer
         * exists; when one is available the card offers it instead, so this returns null. Guest
         * accounts get a different call-us text with the same image.
         */
        private MetaMessageLabel createSvodAssetActionMessageLabel(PlaySvodAssetActionFromNetworkImpl action, boolean isOnScreenPurchaseOfferAvailable) {
            if (action.subscriptionStatus() == PlaySvodAssetAction.SubscriptionStatus.UNSUBSCRIBED
                    && !isOnScreenPurchaseOfferAvailable) {
                return CardDecoratorBuilders.additionalMessage(
                        AvailabilityStatusImageMapper.toMetaLabelImage(AvailabilityStatus.SUBSCRIBE_CALL_US),
                        action.isAnyTypeOfGuestAccount()
                                ? CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_SUBSCRIBE_CALL_US_TV_GUEST.get()
                                : CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_SUBSCRIBE_CALL_US_TV.get());
            }

            return null;
        }

        /**
         * Checks run in priority order: a purchase that is not possible, then the rental expiry,
         * then the four pre-order variants. The first that applies wins and the rest are not
         * evaluated.
         */
        private MetaMessageLabel createTvodAssetActionMessageLabel(PlayTvodAssetAction action, SCRATCHOptional<TransactionTvodAssetAction> transactionTvodAssetAction) {
            final boolean isPlayableWithCurrentNetworkAndOutputTarget = action.getPlaybackAvailabilityBundle().isPlayableWithCurrentNetworkAndOutputTarget();
            final boolean isRented = action.isRented();
            final boolean isPurchased = action.isPurchased();
            final boolean isPreorder = action.offer().getOfferSubtype() == VodOffer.Subtype.PRE_ORDER;
            final boolean hasReleaseDate = action.offer().getPreorderReleaseDate() != null;

            // Applies only when a matching transaction action exists, the title is neither rented
            // nor purchased, and that transaction reports it cannot be purchased here. An empty
            // optional skips this check entirely.
            if (transactionTvodAssetAction.isPresent() && !isRented && !isPurchased && !transactionTvodAssetAction.get().isPurchasable()) {
                return CardDecoratorBuilders.additionalMessage(MetaLabel.Image.CARD_PURCHASE_ON_STB,
                        CoreLocalizedStrings.CARD_PURCHASE_NOT_POSSIBLE.get());
            }

            // The rental-expiry message requires both playback on the current network and target
            // and an active rental. A rented title with a null end date falls through to the
            // pre-order checks.
            if (isPlayableWithCurrentNetworkAndOutputTarget && isRented) {
                KompatInstant rentalEndDate = action.getRentalEndDate();
                if (rentalEndDate != null) {
                    // The visible text and the accessible description are built from the same end
                    // date, so the two stay consistent.
                    String rentalExpirationMessage = universalAssetStringFormatter.getRentalEndMessage(rentalEndDate);
                    String rentalEndAccessibleDescription = universalAssetStringFormatter.getRentalEndAccessibleDescription(rentalEndDate);
                    return CardDecoratorBuilders.additionalMessage(MetaLabel.Image.ICON_CARD_RENTAL_EXPIRATION,
                            rentalExpirationMessage, rentalEndAccessibleDescription);
                }
            }

            // Pre-order offers pick one of four texts: pre-ordered or pre-order, each with or
            // without a release date. When a date exists it is formatted into the mask.
            if (isPreorder) {
                if (isPurchased) {
                    if (hasReleaseDate) {
                        return CardDecoratorBuilders.additionalMessage(MetaLabel.Image.EXTERNAL_APP,
                                CoreLocalizedStrings.SHOWCARD_PRE_ORDERED_ADDITIONAL_MESSAGE_RELEASE_WITH_DATE_MASK.getFormatted(universalAssetStringFormatter.getFormattedPreOrderReleaseDate(action.offer().getPreorderReleaseDate())));
                    } else {
                        return CardDecoratorBuilders.additionalMessage(MetaLabel.Image.EXTERNAL_APP,
                                CoreLocalizedStrings.SHOWCARD_PRE_ORDERED_ADDITIONAL_MESSAGE_RELEASE_NO_DATE.get());
                    }
                } else {
                    if (hasReleaseDate) {
                        return CardDecoratorBuilders.additionalMessage(MetaLabel.Image.EXTERNAL_APP,
                                CoreLocalizedStrings.SHOWCARD_PRE_ORDER_ADDITIONAL_MESSAGE_RELEASE_WITH_DATE_MASK.getFormatted(universalAssetStringFormatter.getFormattedPreOrderReleaseDate(action.offer().getPreorderReleaseDate())));
                    } else {
                        return CardDecoratorBuilders.additionalMessage(MetaLabel.Image.EXTERNAL_APP,
                                CoreLocalizedStrings.SHOWCARD_PRE_ORDER_ADDITIONAL_MESSAGE_RELEASE_NO_DATE.get());
                    }
                }
            }

            // Reached for actions with nothing to report, such as a purchased title that is not a
            // pre-order, or a rental not playable on the current network.
            return null;
        }

        private MetaMessageLabel createNetworkAvailabilityResultMessageLabel(PlaybackAvailabilityBundle playbackAvailabilityBundle,
                                                                             boolean isUhdAllowedOnOtherDevices, Playable playable) {
            // The hardware check runs only when UHD is allowed on other devices but not this one,
            // so CUSTOM_HARDWARE_ONLY can only appear in that case.
            final AvailabilityResult networkAvailabilityResult = getNetworkAvailabilityResult(playbackAvailabilityBundle, isUhdAllowedOnOtherDevices, playable);
            // A NONE status means there is no network restriction to report, so no network message
            // is added.
            if (networkAvailabilityResult.getStatus() != AvailabilityStatus.NONE) {
                return CardDecoratorBuilders.additionalMessage(AvailabilityStatusImageMapper.toMetaLabelImage(networkAvailabilityResult.getStatus()),
                        networkAvailabilityResult.getMessage());
            } else {
                return null;
            }
        }

        /**
         * Builds a download message only for delete or renew download actions; any other
         * DownloadAssetAction type returns null.
         */
        private MetaMessageLabel createDownloadAssetActionMessageLabel(DownloadAssetAction downloadAsset) {
            DownloadAsset.DownloadStatus downloadStatus = downloadAsset.getDownloadStatus();
            MetaMessageLabel downloadLabel = null;
            String downloadMessage = null;

            if (downloadAsset instanceof DeleteVodDownloadAssetAction) {
                DeleteVodDownloadAssetAction deleteAction = (DeleteVodDownloadAssetAction) downloadAsset;
                SCRATCHOptional<VodAssetCheckOut> checkOutVodAsset = deleteAction.getVodAssetCheckOut();
                SCRATCHOptional<DownloadAssetMetaInfo> downloadAssetMetaInfo = deleteAction.getDownloadAssetMetaInfo();
                // The downloaded-expiry label needs a DOWNLOADED status plus both the checkout and
                // the metadata. If either is absent, no branch below matches DOWNLOADED, so the
                // result is null.
                if (downloadStatus == DownloadAsset.DownloadStatus.DOWNLOADED && checkOutVodAsset.isPresent() && downloadAssetMetaInfo.isPresent()) {
                    DownloadAssetMetaInfo metaInfo = downloadAssetMetaInfo.get();
                    downloadLabel = createVodDownloadedMessageLabel(metaInfo.firstPlayedDate(),
                            checkOutVodAsset.get().expiration(), checkOutVodAsset.get().watchWindowInMinutes());
                } else if (downloadStatus == DownloadAsset.DownloadStatus.EXPIRED ||
                        downloadStatus == DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED) {
                    downloadMessage = CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_EXPIRED.get();
                } else if (downloadStatus == DownloadAsset.DownloadStatus.NOT_FOUND) {
                    // A missing download reads as not found when external storage is present, and
                    // as deleted files otherwise.
                    downloadMessage = deleteAction.hasExternalStorage() ?
                            CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_NOT_FOUND.get() :
                            CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_FILES_DELETED.get();
                } else if (downloadStatus == DownloadAsset.DownloadStatus.IN_ERROR_DELETING) {
                    downloadMessage = CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_IN_ERROR_DELETING.get();
                }
            } else if (downloadAsset instanceof RenewVodDownloadAssetAction &&
                    (downloadStatus == DownloadAsset.DownloadStatus.EXPIRED ||
                            downloadStatus == DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED)) {
                downloadMessage = CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_EXPIRED.get();
            }

            // All text-only outcomes above share the expired-availability image. The DOWNLOADED
            // branch builds its own label and never sets downloadMessage, so this step only runs
            // for the string cases.
            if (downloadLabel == null && downloadMessage != null) {
                downloadLabel = CardDecoratorBuilders.additionalMessage(MetaLabel.Image.AVAILABILITY_EXPIRED, downloadMessage);
            }

            return downloadLabel;
        }

        /**
         * Picks the expiration moment and the matching icon and text for a downloaded VOD, based
         * on whether a watch window has started.
         */
        private MetaMessageLabel createVodDownloadedMessageLabel(KompatInstant firstPlayedDate,
                                                                 KompatInstant expirationDate,
                                                                 Long watchWindowInMinutes) {
            // The checkout expiration is the default, used when playback has not started or there
            // is no watch window.
            KompatInstant expiration = SCRATCHDateUtils.cloneDate(expirationDate);
            MetaLabel.Image image;
            CoreLocalizedStrings label;

            // Once the title has been played and a watch window exists, the expiration becomes
            // first play plus the window, replacing the checkout expiration even if that one is
            // earlier. For example, first play at time T with a window of 2880 minutes gives an
            // expiration of T plus 48 hours.
            if (firstPlayedDate != null && watchWindowInMinutes != null) {
                image = MetaLabel.Image.AVAILABILITY_WATCH_WINDOW;
                label = CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_AVAILABLE_WITHIN_WATCH_WINDOW_NEW_MASK;
                expiration = SCRATCHDateUtils.addMinutes(firstPlayedDate, watchWindowInMinutes);
            } else {
                image = MetaLabel.Image.AVAILABILITY_NPVR_SUCCESS;
                label = CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_AVAILABLE_NEW_MASK;
            }

            // The same label mask and expiration feed both the visible message and the accessible
            // description.
            final String expirationMessage = universalAssetStringFormatter.getDownloadExpirationMessage(label, expiration);
            final String accessibilityLabel = universalAssetStringFormatter.getDownloadExpirationAccessibleDescription(label, expiration);

            return CardDecoratorBuilders.additionalMessage(image, expirationMessage, accessibilityLabel);
        }

        /**
         * The warning uses a fixed icon and text, with no input from the asset.
         */
        private MetaMessageLabel createAssetNotAvailableInDeviceLanguageMessageLabel() {
            return CardDecoratorBuilders.additionalMessage(
                    MetaLabel.Image.ICON_WARNING,
                    CoreLocalizedStrings.SHOW_CARD_STATUS_INTERSTITIAL_ONLY_IN_OTHER_APP_LANGUAGE.get());
        }
    }

    /**
     * Chooses one status label for the card. A non-series download status takes priority, and the
     * asset-action status is used when the download yields NONE.
     */
    private static final class AssetActionAsStatusLabelMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, CardStatusLabel> {

        private final SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetActionObservable;
        private final SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetActionObservable;
        private final SCRATCHObservable<Boolean> isUniversalSeriesObservable;

        private AssetActionAsStatusLabelMapper(SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetActionObservable,
                                               SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetActionObservable,
                                               SCRATCHObservable<Boolean> isUniversalSeriesObservable) {
            this.smartAssetActionObservable = smartAssetActionObservable;
            this.downloadAssetActionObservable = downloadAssetActionObservable;
            this.isUniversalSeriesObservable = isUniversalSeriesObservable;
        }

        @Override
        public CardStatusLabel apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<AssetAction> smartAssetAction = latestValues.from(smartAssetActionObservable);
            SCRATCHStateData<DownloadAssetAction> assetActionDownloadActionSCRATCHStateData = latestValues.from(downloadAssetActionObservable);
            boolean isUniversalSeries = latestValues.from(isUniversalSeriesObservable);
            CardStatusLabel statusLabel = CardStatusLabel.NONE;

            // While the smart action is pending, NONE is returned so no provisional status shows.
            if (smartAssetAction.isPending()) {
                return CardStatusLabel.NONE;
            }

            // As with the messages mapper, only non-series cards consult the download stream, and
            // a pending download holds the label at NONE.
            if (!isUniversalSeries) {
                if (assetActionDownloadActionSCRATCHStateData.isPending()) {
                    return statusLabel;
                }
                if (assetActionDownloadActionSCRATCHStateData.isSuccess()) {
                    statusLabel = UniversalAssetStatusLabelCalculator.getDownloadStatusLabel(assetActionDownloadActionSCRATCHStateData.getNonNullData().getDownloadStatus());
                }
            }

            // The action label is used only when the download produced no label: for series, for a
            // failed download, or when getDownloadStatusLabel itself returns NONE.
            if (statusLabel == CardStatusLabel.NONE && smartAssetAction.isSuccess()) {
                statusLabel = createAssetActionStatusLabel(smartAssetAction.getNonNullData());
            }

            return statusLabel;
        }

        /**
         * Maps an unsubscribed network SVOD action to NOT_SUBSCRIBED. For TVOD, rented takes
         * precedence over purchased, a purchased pre-order becomes TVOD_PRE_ORDERED, and an
         * unpurchased pre-order becomes TVOD_PRE_ORDER. Everything else stays NONE.
         */
        private CardStatusLabel createAssetActionStatusLabel(AssetAction action) {
            CardStatusLabel statusLabel = CardStatusLabel.NONE;

            if (action instanceof PlaySvodAssetActionFromNetworkImpl) {
                PlaySvodAssetActionFromNetworkImpl playSvodAssetAction = (PlaySvodAssetActionFromNetworkImpl) action;
                if (playSvodAssetAction.subscriptionStatus() == PlaySvodAssetAction.SubscriptionStatus.UNSUBSCRIBED) {
                    statusLabel = CardStatusLabel.NOT_SUBSCRIBED;
                }
            } else if (action instanceof PlayTvodAssetAction) {
                PlayTvodAssetAction playTvodAssetAction = (PlayTvodAssetAction) action;
                final boolean isPreorder = playTvodAssetAction.offer().getOfferSubtype() == VodOffer.Subtype.PRE_ORDER;

                // A rented title shows TVOD_RENTED even if it is also flagged purchased or is a
                // pre-order, because this branch is checked first.
                if (playTvodAssetAction.isRented()) {
                    statusLabel = CardStatusLabel.TVOD_RENTED;
                } else if (playTvodAssetAction.isPurchased()) {
                    if (isPreorder) {
                        statusLabel = CardStatusLabel.TVOD_PRE_ORDERED;
                    } else {
                        statusLabel = CardStatusLabel.TVOD_PURCHASED;
                    }
                } else if (isPreorder) {
                    statusLabel = CardStatusLabel.TVOD_PRE_ORDER;
                }
            }

            return statusLabel;
        }
    }

    /**
     * Counts distinct season numbers across subscribed SVOD play actions and available
     * external-subscription actions, then formats the count with the singular or plural season
     * string.
     */
    private static class AsUniqueSubscribedSeasonCount implements SCRATCHFunction<List<AssetAction>, String> {
        @Override
        public String apply(List<AssetAction> assetActions) {
            int seasonCount;
            // A set removes seasons offered by more than one action. Actions covering seasons 1
            // and 2 and seasons 2 and 3 give three unique seasons, not four.
            Set<String> uniqueSeasonNumbers = new HashSet<>();
            for (AssetAction assetAction : assetActions) {
                if (assetAction instanceof PlaySvodAssetAction) {
                    PlaySvodAssetAction playSvodAssetAction = (PlaySvodAssetAction) assetAction;
                    final AssetActionSeriesInfo seriesInfo = playSvodAssetAction.getSeriesInfo();
                    // Actions without series info are skipped, as are SVOD actions that are not
                    // SUBSCRIBED.
                    if (seriesInfo != null && playSvodAssetAction.subscriptionStatus() ==
                            PlaySvodAssetAction.SubscriptionStatus.SUBSCRIBED) {
                        uniqueSeasonNumbers.addAll(seriesInfo.getSeasonNumbers());
                    }
                } else if (assetAction instanceof OpenVodInExternalSubscriptionAssetAction) {
                    OpenVodInExternalSubscriptionAssetAction openVodInExternalSubscriptionAssetAction = (OpenVodInExternalSubscriptionAssetAction) assetAction;
                    final AssetActionSeriesInfo seriesInfo = openVodInExternalSubscriptionAssetAction.getSeriesInfo();
                    // External-subscription actions count only when their status is AVAILABLE;
                    // they do not use a subscription status.
                    if (seriesInfo != null && openVodInExternalSubscriptionAssetAction.status() ==
                            AssetAction.Status.AVAILABLE) {
                        uniqueSeasonNumbers.addAll(seriesInfo.getSeasonNumbers());
                    }
                }
            }
            seasonCount = uniqueSeasonNumbers.size();
            // No qualifying seasons gives an empty string instead of a zero count; otherwise
            // PluralStringFormatter picks the form, so a count of 1 uses the singular mask and 3
            // the plural.
            return !uniqueSeasonNumbers.isEmpty() ? PluralStringFormatter.getFormatted(CoreLocalizedStrings.CARD_SUBTITLE_SEASONS_SINGULAR,
                    CoreLocalizedStrings.CARD_SUBTITLE_SEASONS_PLURAL, seasonCount, seasonCount) : "";
        }
    }

    /**
     * Maps each emitted action state to a rental-duration string. It handles every non-success
     * state itself, so it needs no success-or-default wrapper.
     */
    private static class AsRentalDurationPeriod implements SCRATCHObservableTransformer<SCRATCHStateData<AssetAction>, String> {
        @Override
        public SCRATCHObservable<String> apply(SCRATCHObservable<SCRATCHStateData<AssetAction>> assetActionObservable) {
            return assetActionObservable.map(new AssetActionAsRentalDurationPeriod());
        }

        private static class AssetActionAsRentalDurationPeriod implements SCRATCHFunction<SCRATCHStateData<AssetAction>, String> {
            @Override
            public String apply(SCRATCHStateData<AssetAction> input) {
                // Pending and error states both give an empty string.
                if (!input.isSuccess()) {
                    return "";
                }
                AssetAction assetAction = input.getNonNullData();
                if (!(assetAction instanceof PlayTvodAssetAction)) {
                    return "";
                }
                PlayTvodAssetAction playTvodAssetAction = (PlayTvodAssetAction) assetAction;
                VodAsset vodAsset = playTvodAssetAction.vodAsset();
                VodOffer vodOffer = playTvodAssetAction.offer();
                // The duration is shown only for a TVOD title not yet rented. Once rented, or for
                // another purchase type, the result is an empty string.
                if (!playTvodAssetAction.isRented() && vodAsset.getPurchaseType() == PurchaseType.TVOD) {
                    Integer rentalPeriodInMinutes = vodAsset.getRentalPeriodInMinutes();
                    // Rental periods that IntegerUtils does not accept as positive give an empty
                    // string, so no duration is formatted from a missing or unusable value.
                    if (!IntegerUtils.isPositiveValue(rentalPeriodInMinutes)) {
                        return "";
                    }
                    // The minutes and the display purchase type from VodAssetHelper are handed
                    // together to the helper, which builds the final text.
                    return VodAssetHelper.getWithRentalPeriodInHours(rentalPeriodInMinutes,
                            VodAssetHelper.getPurchaseTypeForDisplay(vodAsset, vodOffer, false));
                }
                return "";
            }
        }
    }

    /**
     * Finds the TransactionTvodAssetAction in a list that matches the current TVOD play action.
     * The list observable is fixed at construction; the play-action observable is supplied when
     * the transformer is applied.
     */
    private static class AsMatchingTransactionTvodAssetAction implements SCRATCHObservableTransformer<SCRATCHStateData<AssetAction>, SCRATCHOptional<TransactionTvodAssetAction>> {
        private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions;

        public AsMatchingTransactionTvodAssetAction(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions) {
            this.assetActions = assetActions;
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<TransactionTvodAssetAction>> apply(SCRATCHObservable<SCRATCHStateData<AssetAction>> assetActionObservable) {
            // The pair re-evaluates whenever either source emits, and distinctUntilChanged
            // suppresses an emission when the matching result is equal to the previous one.
            return new SCRATCHObservableCombinePair<>(assetActionObservable, assetActions)
                    .map(new FindMatchingTransactionTvodAssetAction())
                    .distinctUntilChanged();
        }

        private static class FindMatchingTransactionTvodAssetAction implements SCRATCHFunction<
                SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<AssetAction>, SCRATCHStateData<List<AssetAction>>>,
                SCRATCHOptional<TransactionTvodAssetAction>> {

            @Override
            public SCRATCHOptional<TransactionTvodAssetAction> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<AssetAction>, SCRATCHStateData<List<AssetAction>>> input) {
                SCRATCHStateData<AssetAction> assetActionStateData = input.first();
                SCRATCHStateData<List<AssetAction>> listStateData = input.second();

                // Both states must be successful. Otherwise, or when the action is not a
                // PlayTvodAssetAction, the result is an empty optional.
                if (assetActionStateData.isSuccess() && listStateData.isSuccess()) {
                    AssetAction assetAction = assetActionStateData.getNonNullData();
                    if (assetAction instanceof PlayTvodAssetAction) {
                        String listId = assetAction.playable().getAssetId();
                        List<AssetAction> assetActions = listStateData.getNonNullData();
                        Resolution resolution = ((PlayTvodAssetAction) assetAction).offer().getResolution();
                        for (AssetAction nestedAssetAction : assetActions) {
                            if (nestedAssetAction instanceof TransactionTvodAssetAction) {
                                // Candidates must be transaction actions whose playable asset id
                                // equals the play action's, compared with a null-safe equality
                                // check.
                                if (SCRATCHObjectUtils.nullSafeObjectEquals(nestedAssetAction.playable().getAssetId(), listId)) {
                                    TransactionTvodAssetAction transactionTvodAssetAction = (TransactionTvodAssetAction) nestedAssetAction;
                                    // The offer resolutions are compared with ==, and the first
                                    // candidate that matches is returned; later matches in the
                                    // list are ignored.
                                    if (transactionTvodAssetAction.offer().getResolution() == resolution) {
                                        return SCRATCHOptional.ofNullable(transactionTvodAssetAction);
                                    }
                                }
                            }
                        }
                    }
                }
                return SCRATCHOptional.empty();
            }
        }
    }

    /**
     * Builds an "available on" label from the distinct provider names of the SVOD play actions in
     * the list. Other action types, including external-subscription actions, do not contribute.
     */
    private static class AsContentProvidersLabel implements SCRATCHFunction<List<AssetAction>, String> {
        @Override
        public String apply(List<AssetAction> assetActions) {
            // A set keeps each provider name once even when several actions share a provider.
            Set<String> providers = new HashSet<>();
            for (AssetAction assetAction : assetActions) {
                if (assetAction instanceof PlaySvodAssetAction) {
                    PlaySvodAssetAction playSvodAssetAction = (PlaySvodAssetAction) assetAction;
                    SCRATCHOptional<VodProvider> vodProvider = playSvodAssetAction.vodProvider();
                    if (vodProvider.isPresent()) {
                        providers.add(vodProvider.get().getName());
                    }
                }
            }

            return getFormattedContentProviders(providers);
        }

        private String getFormattedContentProviders(Set<String> contentProvidersSet) {
            // With no providers, an empty string is returned and no mask is applied.
            if (contentProvidersSet.isEmpty()) {
                return "";
            }
            List<String> contentProvidersList = new ArrayList<>(contentProvidersSet);
            // Sorting gives a stable order regardless of list order. For example, provider names
            // B, A, B become the set {A, B}, sorted to A then B, joined as a sentence, and placed
            // in the available-on mask.
            Collections.sort(contentProvidersList);
            String contentProviders = StringUtils.joinStringsAsSentenceForDisplay(contentProvidersList);
            // If joining produced an empty string, that empty string is returned as is instead of
            // a mask with nothing in it.
            return !contentProviders.isEmpty() ? CoreLocalizedStrings.SHOWCARD_AVAILABLE_ON_MASK.getFormatted(contentProviders) : contentProviders;
        }
    }

    /**
     * Mirrors ReleaseDateMapper but returns the accessible wording of the pre-order release date,
     * with the same empty-string result for non-TVOD actions and offers without a date.
     */
    private static class AccessibleReleaseDateMapper implements SCRATCHFunction<AssetAction, String> {

        /**
         * Each mapper owns its formatter, built once from the date collaborators passed in by
         * asAccessibleReleaseDate.
         */
        private final UniversalAssetStringFormatter universalAssetStringFormatter;

        private AccessibleReleaseDateMapper(DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible) {
            universalAssetStringFormatter = new UniversalAssetStringFormatter(dateFormatter, dateFormatterAccessible, dateProvider);
        }

        @Override
        public String apply(AssetAction assetAction) {
            String preOrderReleaseDateAsString = "";

            if (assetAction instanceof TvodAssetAction) {
                final TvodAssetAction tvodAssetAction = (TvodAssetAction) assetAction;
                // Only a non-null pre-order release date is formatted; otherwise the initial empty
                // string is returned.
                if (tvodAssetAction.offer().getPreorderReleaseDate() != null) {
                    KompatInstant preOrderReleaseDate = tvodAssetAction.offer().getPreorderReleaseDate();
                    preOrderReleaseDateAsString = universalAssetStringFormatter.getAccessibleSubtitleLabelPreOrderReleaseDate(preOrderReleaseDate);
                }
            }

            return preOrderReleaseDateAsString;
        }
    }

}
