/*
 * Decides whether a play request may be cast, blocking downloaded assets whose status is not among
 * the castable ones. canPlayOperation returns an operation at once and then resolves it from the
 * first value emitted. Non-download playables and castable statuses succeed, and any other status
 * fails with a localized error that carries a suggested action button. The subscription manager
 * feeding the callback is registered with the operation as a cancelable.
 */
package ca.evtara.fiberemote.core.watchon.cast.permission.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class BlockDownloadedAssetCastingStrategy implements CanPlayStrategy
{
    private final SuggestedActionButtonProvider suggestedActionButtonProvider;
    private final String technologyDisplayName;

    /**
     * The provider supplies the error's action button and the display name fills the message mask.
     * Neither is checked for null here.
     */
    public BlockDownloadedAssetCastingStrategy(SuggestedActionButtonProvider provider, String technologyDisplayName)
    {
        this.suggestedActionButtonProvider = provider;
        this.technologyDisplayName = technologyDisplayName;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(final PlayRequest playRequest)
    {
        final SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<SCRATCHNoContent>();
        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        operation.registerCancelable(subscriptionManager);

        // first() limits the decision to a single emitted value, so the operation gets one success
        // or one error.
        SCRATCHObservable<Boolean> observable = isPlayableDownloaded(playRequest.playable()).first();
        observable.subscribe(subscriptionManager, new IsPlayableDownloadedCallback(operation, suggestedActionButtonProvider, technologyDisplayName, playRequest));

        return operation;
    }

    /**
     * Emits true when casting must be blocked. Any playable that is not a DownloadAsset yields
     * false, so it is allowed.
     */
    private SCRATCHObservable<Boolean> isPlayableDownloaded(final Playable playable)
    {
        if (!(playable instanceof DownloadAsset))
        {
            return SCRATCHObservables.justFalse();

        }
        else
        {
            // Only the first status is mapped, so a later status change does not alter the
            // decision.
            return ((DownloadAsset) playable).status().first().map(new IsPlayableDownloadedMapper());
        }
    }

    // Casting is blocked for any download status that is not allowed to be cast
    private static class IsPlayableDownloadedMapper implements SCRATCHFunction<DownloadAsset.DownloadStatus, Boolean> {
        /**
         * Example: a status found in statusesThatCanBeCasted maps to false, meaning not blocked,
         * and the request succeeds. Any other status maps to true.
         */
        @Override
        public Boolean apply(DownloadAsset.DownloadStatus downloadStatus) {
            return !DownloadAsset.DownloadStatus.statusesThatCanBeCasted().contains(downloadStatus);
        }
    }

    /**
     * This is a static nested class, so it holds no reference to the enclosing strategy and
     * instead copies the values it needs.
     */
    private static class IsPlayableDownloadedCallback implements SCRATCHConsumer<Boolean> {
        private final SCRATCHShallowOperation<SCRATCHNoContent> operation;
        private final SuggestedActionButtonProvider suggestedActionButtonProvider;
        private final String technologyDisplayName;
        private final PlayRequest playRequest;

        IsPlayableDownloadedCallback(SCRATCHShallowOperation<SCRATCHNoContent> operation, SuggestedActionButtonProvider suggestedActionButtonProvider, String technologyDisplayName, PlayRequest playRequest) {
            this.operation = operation;
            this.suggestedActionButtonProvider = suggestedActionButtonProvider;
            this.technologyDisplayName = technologyDisplayName;
            this.playRequest = playRequest;
        }

        @Override
        public void accept(Boolean isBlocked) {
            // The Boolean is unboxed here. False dispatches success with the shared no-content
            // instance, and true dispatches the error.
            if (!isBlocked)
            {
                operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
            else
            {
                operation.dispatchError(getPlayableOnDeviceError());
            }
        }

        /**
         * Builds the error from a localized title, a message formatted with the technology display
         * name, and the provider's suggested button for this play request.
         */
        private Error getPlayableOnDeviceError()
        {
            final String title = CoreLocalizedStrings.CAST_CANT_PLAY_DOWNLOAD_ASSET_DIALOG_TITLE.get();
            final String message = CoreLocalizedStrings.CAST_CANT_PLAY_DOWNLOAD_ASSET_DIALOG_MESSAGE_MASK.getFormatted(technologyDisplayName);
            return new CanPlayStrategy.Error(title, message, suggestedActionButtonProvider.getSuggestedActionButton(playRequest));
        }
    }
}
