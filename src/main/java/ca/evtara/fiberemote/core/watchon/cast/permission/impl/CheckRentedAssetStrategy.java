/*
 * Blocks playback of TVOD assets that the transaction service does not report as rented. Other
 * playables, and trailers, succeed at once. For a TVOD asset, canPlayOperation waits for the first
 * settled rental answer and pairs it with canShowWatchOnStbDialog. It passes the pair to
 * CheckIsAssetRented, which resolves the operation with success or with one of two errors: one
 * offering an AskUserToPlayOnStbButton, or a toast-only message.
 */
package ca.evtara.fiberemote.core.watchon.cast.permission.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnStbButton;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class CheckRentedAssetStrategy implements CanPlayStrategy
{
    private final TransactionServiceProvider transactionServiceProvider;
    /**
     * When the asset is not rented, decides between the error carrying AskUserToPlayOnStbButton
     * and the toast-only error.
     */
    private final SCRATCHObservable<Boolean> canShowWatchOnStbDialog;

    public CheckRentedAssetStrategy(TransactionServiceProvider transactionServiceProvider, SCRATCHObservable<Boolean> canShowWatchOnStbDialog)
    {
        this.transactionServiceProvider = transactionServiceProvider;
        this.canShowWatchOnStbDialog = canShowWatchOnStbDialog;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest)
    {
        SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<SCRATCHNoContent>();
        // Requested with false by default. An adult PersistedVodAsset replaces it with the service
        // the provider returns for true.
        TransactionService transactionService = this.transactionServiceProvider.get(false);
        Playable playable = playRequest.playable();

        if (playable instanceof PersistedVodAsset && ((PersistedVodAsset) playable).isAdult())
        {
            transactionService = this.transactionServiceProvider.get(true);
        }

        // Trailers of TVOD assets and all non-TVOD playables skip the rental check and succeed
        // synchronously, before the operation is returned.
        if(this.isPlayableTvod(playable) && !this.isTrailer(playable))
        {
            SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            operation.registerCancelable(subscriptionManager);

            // Pending states are dropped, so only a settled answer counts. Errors reaching
            // onErrorResumeNextWithObservable, which sits after the 10-second timeout, become
            // success(false), so a failed lookup counts as not rented. first() keeps a single
            // answer.
            SCRATCHObservable<Boolean> isVodRented = transactionService.isRented(StringUtils.nullSafe(playable.getAssetId()))
                    .filter(SCRATCHFilters.<SCRATCHStateData<Boolean>>isNotPending())
                    .timeout(SCRATCHDuration.ofSeconds(10), this.getClass().getName())
                    .onErrorResumeNextWithObservable(SCRATCHObservables.<SCRATCHStateData<Boolean>>just(SCRATCHStateData.createSuccess(false)))
                    .map(Mappers.successValueOrDefault(false))
                    .first();

            // first() resolves the operation once, with the first pair formed after both sides
            // have a value.
            new SCRATCHObservableCombinePair<Boolean, Boolean>(isVodRented, this.canShowWatchOnStbDialog)
                    .first()
                    .subscribe(subscriptionManager, new CheckIsAssetRented(operation, playRequest));
        }
        else
        {
            operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
        }

        return operation;
    }

    private boolean isTrailer(Playable playable)
    {
        return playable.getPlaybackSessionType().isTrailerPlaybackSessionType();
    }

    private boolean isPlayableTvod(Playable playable)
    {
        // Calling equals on the constant makes a null product type count as not TVOD instead of
        // throwing.
        return playable instanceof PersistedVodAsset && ProductType.TVOD.equals(((PersistedVodAsset)playable).getProductType());
    }

    private static class CheckIsAssetRented implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>>
    {
        private final SCRATCHShallowOperation<SCRATCHNoContent> operation;
        private final PlayRequest playRequest;

        public CheckIsAssetRented(SCRATCHShallowOperation<SCRATCHNoContent> operation, PlayRequest playRequest)
        {
            this.operation = operation;
            this.playRequest = playRequest;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> pairLatestValues)
        {
            boolean isRented = pairLatestValues.first();
            boolean canShowWatchOnStbDialog = pairLatestValues.second();
            // Rented wins regardless of the dialog flag.
            if (isRented)
            {
                this.operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
            else if (canShowWatchOnStbDialog)
            {
                this.operation.dispatchError(getPlayableOnStbError(playRequest));
            }
            else
            {
                this.operation.dispatchError(getNotPlayableError());
            }
        }

        private Error getPlayableOnStbError(PlayRequest playRequest)
        {
            String title = CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_TITLE.get();
            String message = CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_MESSAGE.get();

            return new Error(title, message, new AskUserToPlayOnStbButton(playRequest));
        }

        private Error getNotPlayableError()
        {
            String title = "";
            String message = CoreLocalizedStrings.CARD_PURCHASE_NOT_POSSIBLE.get();
            // An empty title, no button and SHOULD_TOAST together mark this error as a toast.
            return new Error(title, message, null, Error.Option.SHOULD_TOAST);
        }
    }
}
