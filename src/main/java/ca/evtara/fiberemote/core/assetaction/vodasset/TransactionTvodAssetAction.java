/*
 * Builds and runs the rent or buy actions for a video-on-demand asset, with one action per offer.
 * createAll merges seven observables: provider, purchasability, rented assets, permission to
 * transact, refresh delay, UHD availability for TVOD and the isBupRequiredForTransaction flag. On
 * each combined value, AsTransactionTvodActions rebuilds the whole list of actions, each with its
 * own status and flags. Executing an action opens a confirmation dialog, and a confirmed answer
 * flows into PurchaseAsset. PurchaseAsset buys the offer, optionally waits, refreshes the
 * transactions, closes option cards, plays the asset and shows a toast. OnPurchaseAssetError turns
 * server error messages into toasts and analytics, and a modal activity indicator shown before the
 * purchase is hidden on the refresh and error paths.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.assetaction.AssetActionUtils;
import ca.evtara.fiberemote.core.assetaction.TvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayOnMediaPlayerOnSuccess;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.media.player.PlayRequestImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.transaction.TransactionResponse;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each instance stands for a single offer of the asset, so an asset with both rental and purchase
 * offers in two resolutions yields four actions. Instances are immutable snapshots; a change in
 * any input produces new instances rather than updating these.
 */
public class TransactionTvodAssetAction extends AssetActionImpl implements WaysToWatchAssetAction, TvodAssetAction
{
    /**
     * The one offer this action rents or buys; its type selects the dialog, and its price and
     * resolution are shown in it.
     */
    private final VodOffer vodOffer;
    /**
     * True only when the asset is purchasable and the user may make transactions; false while
     * state is pending or in error.
     */
    private final boolean isPurchasable;
    private final boolean isRentedOrPurchased;
    private final boolean isPreOrdered;
    /**
     * Passed to the confirmation dialog and logged as TRANSACTION_BUP_ENABLED on the open,
     * completed and error analytics events.
     */
    private final boolean isBupRequiredForTransaction;
    /**
     * Empty when the provider state data held no data at the time the action was built.
     */
    private final SCRATCHOptional<VodProvider> vodProvider;
    /**
     * Delay applied after a successful purchase and before the transactions are refreshed; zero or
     * less means no delay.
     */
    private final SCRATCHDuration tvodPurchaseWaitBeforeRefreshDuration;

    /**
     * Private, so instances come only from AsTransactionTvodActions, which createAll uses; status
     * and flags are computed there, not here.
     */
    private TransactionTvodAssetAction(VodAsset vodAsset, VodOffer vodOffer, Status status, boolean isPurchasable, boolean isRentedOrPurchased, boolean isPreOrdered, boolean isBupRequiredForTransaction, SCRATCHOptional<VodProvider> vodProvider, SCRATCHDuration tvodPurchaseWaitBeforeRefreshDuration, AssetActionContext actionContext)
    {
        super(vodAsset, null, status, actionContext);
        this.vodOffer = vodOffer;
        this.isPurchasable = isPurchasable;
        this.isRentedOrPurchased = isRentedOrPurchased;
        this.isPreOrdered = isPreOrdered;
        this.isBupRequiredForTransaction = isBupRequiredForTransaction;
        this.vodProvider = vodProvider;
        this.tvodPurchaseWaitBeforeRefreshDuration = tvodPurchaseWaitBeforeRefreshDuration;
    }

    /**
     * The returned observable emits a new list every time the combined inputs emit. The mapper
     * reads each value back by the observable instance it came from, so the exact same instances
     * must be given to both append and AsTransactionTvodActions. Swapping in a different instance
     * on one side would make that lookup fail.
     */
    public static SCRATCHObservable<List<AssetAction>> createAll(VodAsset vodAsset,
                                                                 SCRATCHObservable<Boolean> isVodAssetPurchasableObservable,
                                                                 SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAssetObservable,
                                                                 SCRATCHObservable<SCRATCHStateData<Boolean>> canMakeAssetTransactionsObservable,
                                                                 SCRATCHObservable<SCRATCHDuration> tvodPurchaseWaitBeforeRefreshDuration,
                                                                 SCRATCHObservable<Boolean> isBupRequiredForTransaction,
                                                                 final AssetActionContext context)
    {
        // Provider and UHD availability are looked up here from the context, not passed in, but
        // they join the combined stream like the other inputs.
        SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable = context.vodProvidersService().vodProviderForId(vodAsset.getProviderId(), vodAsset.getSubProviderId());
        SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvod = context.uhdAvailabilityService().isUhdAllowedOnDevice(PlayableType.TVOD);

        return SCRATCHObservableCombineLatest.builder()
                .append(vodProviderObservable)
                .append(isVodAssetPurchasableObservable)
                .append(rentedVodAssetObservable)
                .append(canMakeAssetTransactionsObservable)
                .append(tvodPurchaseWaitBeforeRefreshDuration)
                .append(isUhdAllowedOnDeviceForTvod)
                .append(isBupRequiredForTransaction)
                .buildEx()
                .map(new AsTransactionTvodActions(vodAsset,
                                                  isVodAssetPurchasableObservable,
                                                  rentedVodAssetObservable,
                                                  vodProviderObservable,
                                                  canMakeAssetTransactionsObservable,
                                                  tvodPurchaseWaitBeforeRefreshDuration,
                                                  isUhdAllowedOnDeviceForTvod,
                                                  isBupRequiredForTransaction,
                                                  context));
    }

    /**
     * Adds the three state flags and a constant WaysToWatchAssetAction marker on top of the base
     * description.
     */
    @Override
    public void describe(SCRATCHMutableJsonNode node)
    {
        super.describe(node);
        node.set("isPurchasable", isPurchasable);
        node.set("isRentedOrPurchased", isRentedOrPurchased);
        node.set("isPreOrdered", isPreOrdered);
        node.set("WaysToWatchAssetAction", true);
    }

    /**
     * Delegates to the offer; the same value is handed to the confirmation dialog in doExecute.
     */
    public int getPriceInCents()
    {
        return vodOffer.getPriceInCents();
    }

    /**
     * Casts the playable kept by the base class, which the constructor set from the VodAsset
     * argument, so the cast holds for every instance.
     */
    @Override
    public VodAsset vodAsset()
    {
        return (VodAsset) playable;
    }

    /**
     * Only RENTAL and PURCHASE offers are supported. Any other type throws before a dialog is
     * shown or analytics are logged. The dialog reports its answer through the behavior subject,
     * whose first value starts PurchaseAsset.
     */
    @Override
    public SCRATCHPromise<Boolean> doExecute()
    {
        final VodAsset vodAsset = vodAsset();
        // The dialog writes the user's answer here; only the first value is used, through
        // fromFirst below.
        SCRATCHBehaviorSubject<Boolean> callback = SCRATCHObservables.behaviorSubject();
        switch (vodOffer.getOfferType())
        {
            case RENTAL:
                context.metaUserInterfaceService().askConfirmation(context.metaConfirmationDialogFactory().newVodRentalConfirmationDialog(vodAsset, vodOffer.getPriceInCents(), vodOffer.getResolution(), isBupRequiredForTransaction, callback));
                break;
            case PURCHASE:
                context.metaUserInterfaceService().askConfirmation(context.metaConfirmationDialogFactory().newVodPurchaseConfirmationDialog(vodAsset, vodOffer.getPriceInCents(), vodOffer.getResolution(), isBupRequiredForTransaction, callback));
                break;
            default:
                throw new UnexpectedEnumValueException(vodOffer.getOfferType());
        }

        // Logged every time a dialog is opened, whether or not the user later confirms.
        AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.TRANSACTION_BUP_ENABLED, isBupRequiredForTransaction);
        context.analyticsLoggingService().logEvent(FonseAnalyticsEventName.TRANSACTION_OPEN_BUP, analyticsEventParameters);

        // The purchase runs once the user answers the confirmation dialog; the action itself completes right away
        callback.convert(SCRATCHPromise.<Boolean>fromFirst())
                .onSuccessReturn(new PurchaseAsset(vodAsset, vodOffer, tvodPurchaseWaitBeforeRefreshDuration, isBupRequiredForTransaction, context));
        return SCRATCHPromise.resolved(true);
    }

    public boolean isPreOrdered()
    {
        return isPreOrdered;
    }

    public boolean isPurchasable()
    {
        return isPurchasable;
    }

    @Override
    public boolean isRentedOrPurchased()
    {
        return isRentedOrPurchased;
    }

    @Override
    public VodOffer offer()
    {
        return vodOffer;
    }

    @Override
    public SCRATCHOptional<VodProvider> vodProvider()
    {
        return vodProvider;
    }

    /**
     * Maps one combined snapshot of all inputs to a list of actions, one per offer in the asset's
     * offer list; an asset with no offers yields an empty list.
     */
    private static class AsTransactionTvodActions implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues,List<AssetAction>>
    {
        
        private final VodAsset vodAsset;
        private final SCRATCHObservable<Boolean> isVodAssetPurchasableObservable;
        private final SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAssetObservable;
        private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProvider;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> canMakeAssetTransactionsObservable;
        private final SCRATCHObservable<SCRATCHDuration> tvodPurchaseWaitBeforeRefreshDuration;
        private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvodObservable;
        private final SCRATCHObservable<Boolean> isBupRequiredForTransaction;
        private final AssetActionContext context;
        
        public AsTransactionTvodActions(VodAsset vodAsset,
                                        SCRATCHObservable<Boolean> isVodAssetPurchasableObservable,
                                        SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAssetObservable,
                                        SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                        SCRATCHObservable<SCRATCHStateData<Boolean>> canMakeAssetTransactionsObservable,
                                        SCRATCHObservable<SCRATCHDuration> tvodPurchaseWaitBeforeRefreshDuration,
                                        SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvodObservable,
                                        SCRATCHObservable<Boolean> isBupRequiredForTransaction,
                                        AssetActionContext context)
        {
            this.vodAsset = vodAsset;
            this.isVodAssetPurchasableObservable = isVodAssetPurchasableObservable;
            this.rentedVodAssetObservable = rentedVodAssetObservable;
            this.vodProvider = vodProviderObservable;
            this.canMakeAssetTransactionsObservable = canMakeAssetTransactionsObservable;
            this.tvodPurchaseWaitBeforeRefreshDuration = tvodPurchaseWaitBeforeRefreshDuration;
            this.isUhdAllowedOnDeviceForTvodObservable = isUhdAllowedOnDeviceForTvodObservable;
            this.isBupRequiredForTransaction = isBupRequiredForTransaction;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // Only provider and permission state decide ERROR or PENDING. The rented-asset state
            // data is not in that list, so its loading or error state never forces those statuses.
            SCRATCHStateData<VodProvider> providerStateData = latestValues.from(vodProvider);
            SCRATCHStateData<Boolean> canMakeTransactionsStateData = latestValues.from(canMakeAssetTransactionsObservable);
            SCRATCHStateData<RentedVodAsset> rentedVodAssetStateData = latestValues.from(rentedVodAssetObservable);
            List<AssetAction> assetActions = new ArrayList<AssetAction>();
            // Error wins over pending. If the provider failed while permission is still loading,
            // every action gets ERROR, not PENDING.
            List<SCRATCHStateData<?>> stateDatas = Arrays.<SCRATCHStateData<?>>asList(providerStateData, canMakeTransactionsStateData);
            boolean anyStateDataHasErrors = SCRATCHStateDataUtils.anyStateDataHasErrors(stateDatas);
            boolean anyStateDataIsPending = SCRATCHStateDataUtils.anyStateDataIsPending(stateDatas);

            List<VodOffer> offers = vodAsset.getOffers();
            RentedVodAsset rentedVodAsset = rentedVodAssetStateData.getData();
            for (VodOffer offer : offers)
            {
                final Status status;
                final boolean isPurchasable;
                final boolean isRentedOrPurchased;
                final boolean isPreOrdered;

                // The same status applies to every offer in the snapshot, because the checks do
                // not depend on the offer.
                if (anyStateDataHasErrors)
                {
                    status = Status.ERROR;
                    isPurchasable = false;
                    isRentedOrPurchased = false;
                    isPreOrdered = false;
                }
                else if (anyStateDataIsPending)
                {
                    status = Status.PENDING;
                    isPurchasable = false;
                    isRentedOrPurchased = false;
                    isPreOrdered = false;
                }
                else
                {
                    // getNonNullData is only reached here, after the error and pending checks
                    // ruled out both cases for the permission state.
                    isPurchasable = latestValues.from(isVodAssetPurchasableObservable) && canMakeTransactionsStateData.getNonNullData();
                    isRentedOrPurchased = VodAssetHelper.isRentedOrPurchasedOffer(offer, rentedVodAsset);
                    isPreOrdered = VodAssetHelper.isPreOrderedOffer(offer, rentedVodAsset);
                    boolean isUhdAllowedOnDeviceForTvod = latestValues.from(isUhdAllowedOnDeviceForTvodObservable);

                    // Example: purchasable, not rented and not pre-ordered gives a status from the
                    // offer resolution and UHD permission. If the same offer is already rented,
                    // the status is UNAVAILABLE even though isPurchasable stays true.
                    if (isPurchasable && !isRentedOrPurchased && !isPreOrdered)
                    {
                        status = AssetActionUtils.getStatusForResolution(offer.getResolution(), isUhdAllowedOnDeviceForTvod);
                    }
                    else
                    {
                        status = Status.UNAVAILABLE;
                    }
                }

                // Flags, provider and refresh delay are read from the same snapshot, so every
                // action in one list shares them.
                assetActions.add(new TransactionTvodAssetAction(vodAsset, offer, status, isPurchasable, isRentedOrPurchased, isPreOrdered,
                        latestValues.from(isBupRequiredForTransaction),
                        SCRATCHOptional.ofNullable(providerStateData.getData()),
                        latestValues.from(tvodPurchaseWaitBeforeRefreshDuration),
                        context));
            }
            return assetActions;
        }
    }

    /**
     * Runs with the first answer of the confirmation dialog. A false answer ends the flow with no
     * network call and no indicator. A true answer starts the purchase chain.
     */
    private static class PurchaseAsset implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>
    {

        private final VodAsset vodAsset;
        private final VodOffer vodOffer;
        private final SCRATCHDuration tvodPurchaseWaitBeforeRefreshDuration;
        private final boolean isBupRequiredForTransaction;
        private final AssetActionContext context;

        public PurchaseAsset(VodAsset vodAsset, VodOffer vodOffer, SCRATCHDuration tvodPurchaseWaitBeforeRefreshDuration,
                             boolean isBupRequiredForTransaction, AssetActionContext context)
        {
            this.vodAsset = vodAsset;
            this.vodOffer = vodOffer;
            this.tvodPurchaseWaitBeforeRefreshDuration = tvodPurchaseWaitBeforeRefreshDuration;
            this.isBupRequiredForTransaction = isBupRequiredForTransaction;
            this.context = context;
        }

        @Override
        public SCRATCHPromise<Boolean> apply(final Boolean confirmed)
        {
            if (!confirmed)
            {
                return SCRATCHPromise.resolved(false);
            }

            // Shown before the purchase call; OnRefreshCompleted, OnRefreshError and handleError
            // hide it again.
            context.metaUserInterfaceService().showAppModalActivityIndicator(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_PROGRESS_DIALOG_WAITING.get());
            // Order matters: purchase, then optional wait, then either the success path (log,
            // refresh, play) or the error mapping. The service chosen depends on whether the asset
            // is adult content.
            return context.transactionService(vodAsset.isAdult())
                    .purchaseAsset(vodAsset.getAssetId(), vodOffer.getOfferId())
                    .onSuccessReturn(new DelayedPromise(tvodPurchaseWaitBeforeRefreshDuration))
                    .thenReturn(
                            new OnPurchaseAssetSuccess(vodAsset, vodOffer,  isBupRequiredForTransaction, context),
                            new OnPurchaseAssetError(vodAsset, vodOffer, isBupRequiredForTransaction, context));
        }

        /**
         * Holds the purchase response back for the configured duration before passing it on. For
         * example, 2000 ms waits two seconds and then yields the same response; 0 ms resolves at
         * once.
         */
        private static class DelayedPromise implements SCRATCHFunction<TransactionResponse, SCRATCHPromise<TransactionResponse>>
        {
            private final SCRATCHDuration tvodPurchaseWaitBeforeRefreshDuration;

            public DelayedPromise(SCRATCHDuration tvodPurchaseWaitBeforeRefreshDuration)
            {
                this.tvodPurchaseWaitBeforeRefreshDuration = tvodPurchaseWaitBeforeRefreshDuration;
            }

            @Override
            public SCRATCHPromise<TransactionResponse> apply(final TransactionResponse response)
            {
                if (tvodPurchaseWaitBeforeRefreshDuration.toMillis() > 0)
                {
                    // The timer emission is replaced by the original response, so callers receive
                    // the purchase result, not the timer value.
                    return SCRATCHObservables.timer(tvodPurchaseWaitBeforeRefreshDuration).map(Mappers.asStaticValue(response)).convert(SCRATCHPromise.<TransactionResponse> fromFirst());
                }
                else
                {
                    return SCRATCHPromise.resolved(response);
                }
            }
        }

        /**
         * Logs the completed transaction, then refreshes the transactions before playing the asset.
         */
        private static class OnPurchaseAssetSuccess implements SCRATCHFunction<TransactionResponse, SCRATCHPromise<Boolean>>
        {
            private final VodAsset vodAsset;
            private final VodOffer vodOffer;
            private final boolean isBupRequiredForTransaction;
            private final AssetActionContext context;

            private OnPurchaseAssetSuccess(VodAsset vodAsset, VodOffer vodOffer, boolean isBupRequiredForTransaction,
                                           AssetActionContext context)
            {
                this.vodAsset = vodAsset;
                this.vodOffer = vodOffer;
                this.isBupRequiredForTransaction = isBupRequiredForTransaction;
                this.context = context;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(final TransactionResponse response)
            {
                AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
                analyticsEventParameters.addParameter(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, vodAsset.getAssetId());
                analyticsEventParameters.addParameter(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, vodAsset.getAssetName());
                analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.TRANSACTION_BUP_ENABLED, isBupRequiredForTransaction);
                context.analyticsLoggingService().logEvent(FonseAnalyticsEventName.TRANSACTION_COMPLETED, analyticsEventParameters);
                return context.transactionService(vodAsset.isAdult()).refresh()
                        .onSuccessReturn(new OnRefreshCompleted(vodAsset, vodOffer, response.getGrantToken(), context))
                        .onError(new OnRefreshError(context.metaUserInterfaceService()));
            }
        }

        /**
         * Runs once the transactions are refreshed. It closes the option cards, plays the asset if
         * it has media for the current platform, then shows the success toast. The grant token is
         * null when reached from the already-granted error path.
         */
        private static class OnRefreshCompleted implements SCRATCHFunction<List<RentedVodAsset>, SCRATCHPromise<Boolean>>
        {
            private final VodAsset vodAsset;
            private final VodOffer vodOffer;
            private final String grantToken;
            private final AssetActionContext context;

            public OnRefreshCompleted(VodAsset vodAsset, VodOffer vodOffer, String grantToken, AssetActionContext context)
            {
                this.vodAsset = vodAsset;
                this.vodOffer = vodOffer;
                this.grantToken = grantToken;
                this.context = context;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(List<RentedVodAsset> rentedVodAssets)
            {
                // Hidden first so the indicator does not stay up during card closing or playback
                // start.
                context.metaUserInterfaceService().hideAppModalActivityIndicator();

                //If success play the asset
                final PlayRequest playRequest = PlayRequestImpl.builder().playable(vodAsset)
                                .resolutionOverride(vodOffer.getResolution())
                                .grantToken(grantToken)
                                .build();
                final MediaPlayer mediaPlayer = context.mediaPlayer();
                final VodAsset vodAssetCopy = vodAsset;
                // Option cards are closed with animation before playback starts. The first value
                // from the close call becomes the promise that gates playing.
                return context.navigationService().closeAllCards(NavigationService.CardType.OPTIONS, NavigationService.Transition.ANIMATED)
                        .convert(SCRATCHPromise.<Boolean>fromFirst())
                        .onSuccessReturn(new SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>()
                        {
                            @Override
                            public SCRATCHPromise<Boolean> apply(Boolean confirmed)
                            {
                                // Assets without media for this platform skip playback but still
                                // resolve true, so the success toast is still shown.
                                if (VodAssetHelper.containsMediaForCurrentPlatform(vodAssetCopy))
                                {
                                    return new PlayOnMediaPlayerOnSuccess(mediaPlayer, playRequest).apply(confirmed);
                                }
                                return SCRATCHPromise.resolved(true);
                            }
                        })
                        .onSuccess(new ToastOnSuccess(vodOffer.getOfferType(), context.toaster()));
            }

            /**
             * Shows an info toast whose wording depends on whether the offer was rented or bought.
             */
            private static class ToastOnSuccess implements SCRATCHConsumer<Boolean>
            {

                private final VodOffer.Type vodOfferType;
                private final Toaster toaster;

                public ToastOnSuccess(VodOffer.Type vodOfferType, Toaster toaster)
                {
                    this.vodOfferType = vodOfferType;
                    this.toaster = toaster;
                }

                @Override
                public void accept(Boolean success)
                {
                    // toast
                    toaster.make(CoreLocalizedStringToastImpl.info(getMessage(), ApplicationResource.TOAST_ICON_SUCCESS));
                }

                /**
                 * RENTAL maps to the rent message and PURCHASE to the buy message; any other type
                 * throws.
                 */
                private LocalizedString getMessage()
                {
                    switch (vodOfferType)
                    {
                        case RENTAL:
                            return CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_SUCCESSFUL_RENT;
                        case PURCHASE:
                            return CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_SUCCESSFUL_BUY;
                        default:
                            throw new UnexpectedEnumValueException(vodOfferType);
                    }
                }
            }
        }

        /**
         * Shared by the success path and the already-granted path so a failed refresh never leaves
         * the modal indicator on screen.
         */
        private static class OnRefreshError implements SCRATCHConsumer<SCRATCHOperationError>
        {
            private final MetaUserInterfaceService metaUserInterfaceService;

            public OnRefreshError(MetaUserInterfaceService metaUserInterfaceService)
            {
                this.metaUserInterfaceService = metaUserInterfaceService;
            }

            @Override
            public void accept(SCRATCHOperationError scratchOperationError)
            {
                //Hide the activity indicator if the refresh fails
                metaUserInterfaceService.hideAppModalActivityIndicator();
            }
        }

        /**
         * Maps a failed purchase to a result by matching the error message to an ErrorCode. An
         * already-granted purchase is treated as a success and follows the normal refresh-and-play
         * path. Every other known code shows a warning toast, logs TRANSACTION_ERROR and rejects
         * with the original error.
         */
        private static class OnPurchaseAssetError implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Boolean>>
        {
            private final VodAsset vodAsset;
            private final VodOffer vodOffer;
            private final boolean isBupRequiredForTransaction;
            private final AssetActionContext context;

            private OnPurchaseAssetError(VodAsset vodAsset, VodOffer vodOffer, boolean isBupRequiredForTransaction, AssetActionContext context)
            {
                this.vodAsset = vodAsset;
                this.vodOffer = vodOffer;
                this.isBupRequiredForTransaction = isBupRequiredForTransaction;
                this.context = context;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(SCRATCHOperationError error)
            {
                SCRATCHPromise<Boolean> promise;
                ErrorCode errorCode = ErrorCode.fromErrorMessage(error.getMessage());
                switch (errorCode)
                {
                    // The asset is already owned, so the transactions are refreshed and it is
                    // played like a fresh purchase. No grant token is available, so null is
                    // passed.
                    case PURCHASE_ALREADY_GRANTED:
                        promise = context.transactionService(vodAsset.isAdult()).refresh()
                                .onSuccessReturn(new OnRefreshCompleted(vodAsset, vodOffer, null, context))
                                .onError(new OnRefreshError(context.metaUserInterfaceService()));
                        break;
                    case PURCHASE_INSUFFICIENT_CREDIT:
                        handleError(vodAsset, errorCode, CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_ERROR_INSUFFICIENT_CREDIT);
                        // Rejecting with the original error lets the caller see the failure after
                        // the toast and log are done.
                        promise = SCRATCHPromise.rejected(error);
                        break;
                    // The toast wording depends on the offer type, worked out by
                    // getAlreadyGrantedInOtherResolutionLocalizedString.
                    case PURCHASE_ALREADY_GRANTED_IN_OTHER_RESOLUTION:
                        LocalizedString alreadyGrantedInOtherResolutionLocalizedString = getAlreadyGrantedInOtherResolutionLocalizedString(vodOffer.getOfferType());
                        handleError(vodAsset, errorCode, alreadyGrantedInOtherResolutionLocalizedString);
                        promise = SCRATCHPromise.rejected(error);
                        break;
                    // Any message that matches no entry lands here, so unrecognized server errors
                    // get the generic toast.
                    case UNKNOWN:
                        handleError(vodAsset, errorCode, CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_ERROR_GENERIC);
                        promise = SCRATCHPromise.rejected(error);
                        break;
                    default:
                        throw new UnexpectedEnumValueException(errorCode);
                }
                return promise;
            }

            /**
             * RENTAL selects the TVOD wording and PURCHASE the EST wording; any other type throws.
             */
            private LocalizedString getAlreadyGrantedInOtherResolutionLocalizedString(VodOffer.Type offerType)
            {
                LocalizedString alreadyGrantedInOtherResolutionLocalizedString;
                switch (offerType)
                {
                    case RENTAL:
                        alreadyGrantedInOtherResolutionLocalizedString = CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_ERROR_ALREADY_GRANTED_IN_OTHER_RESOLUTION_TVOD;
                        break;
                    case PURCHASE:
                        alreadyGrantedInOtherResolutionLocalizedString = CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_ERROR_ALREADY_GRANTED_IN_OTHER_RESOLUTION_EST;
                        break;
                    default:
                        throw new UnexpectedEnumValueException(offerType);
                }
                return alreadyGrantedInOtherResolutionLocalizedString;
            }

            /**
             * Hides the indicator, shows a warning toast with the given text, then logs
             * TRANSACTION_ERROR. The log carries the asset id, name, error code and the
             * isBupRequiredForTransaction flag.
             */
            private void handleError(final VodAsset vodAsset, ErrorCode errorCode, LocalizedString errorLabelLocalizedString)
            {
                context.metaUserInterfaceService().hideAppModalActivityIndicator();
                context.toaster().make(CoreLocalizedStringToastImpl.warning(errorLabelLocalizedString, ApplicationResource.TOAST_ICON_ERROR));

                AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
                analyticsEventParameters.addParameter(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, vodAsset.getAssetId());
                analyticsEventParameters.addParameter(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, vodAsset.getAssetName());
                analyticsEventParameters.addParameter(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_CODE, errorCode);
                analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.TRANSACTION_BUP_ENABLED, isBupRequiredForTransaction);
                context.analyticsLoggingService().logEvent(FonseAnalyticsEventName.TRANSACTION_ERROR, analyticsEventParameters);
            }

            /**
             * Each entry pairs a code with the exact error message text the transaction service
             * returns for it.
             */
            private enum ErrorCode
            {
                NONE (""),
                UNKNOWN("UNKNOWN"),
                PURCHASE_INSUFFICIENT_CREDIT("PURCHASE_INSUFFICIENT_CREDIT"),
                PURCHASE_ALREADY_GRANTED("PURCHASE_ALREADY_GRANTED"),
                PURCHASE_ALREADY_GRANTED_IN_OTHER_RESOLUTION("PURCHASE_ALREADY_GRANTED_IN_OTHER_RESOLUTION");

                private final String errorMessage;

                ErrorCode(String errorMessage)
                {
                    this.errorMessage = errorMessage;
                }

                /**
                 * Scans entries in declaration order and returns the first whose text equals the
                 * message, case-sensitively. For example, "PURCHASE_INSUFFICIENT_CREDIT" maps to
                 * that entry. Both "purchase_insufficient_credit" and a null message match nothing
                 * and return UNKNOWN.
                 */
                public static ErrorCode fromErrorMessage(String errorMessage)
                {
                    for (ErrorCode errorCode: values())
                    {
                        if (errorCode.errorMessage.equals(errorMessage))
                        {
                            return errorCode;
                        }
                    }

                    return UNKNOWN;
                }
            }
        }
    }
}
