/*
 * Decides whether a play request may go on by first fetching the active TV account info and then
 * checking the playable against it. A sequential operation runs two continuations in order. The
 * first starts an operation built from the authentication service's account-info observable and
 * hands its result on. The second runs only when that lookup succeeds. It fails with a
 * navigate-to-card error when the playable is an EPG channel, the account is any type of guest and
 * the channel is not subscribed; every other case succeeds with no content.
 */
package ca.evtara.fiberemote.core.watchon.cast.permission.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.utils.TvAccountUtils;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.SCRATCHOperationFromObservable;

import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class EpgChannelIsNotSubscribedStrategy implements CanPlayStrategy
{
    private final AuthenticationService authenticationService;
    /**
     * Filled once in the constructor and shared by every check this strategy creates, so each
     * error it reports carries SHOULD_NAVIGATE_TO_CARD.
     */
    private final Set<Error.Option> errorOptions = new HashSet<Error.Option>();

    public EpgChannelIsNotSubscribedStrategy(AuthenticationService authenticationService)
    {
        this.authenticationService = authenticationService;
        this.errorOptions.add(Error.Option.SHOULD_NAVIGATE_TO_CARD);
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(final PlayRequest playRequest)
    {
        SCRATCHSequentialOperation<SCRATCHNoContent> sequentialOperation = new SCRATCHSequentialOperation<>(SCRATCHNoContent.class);

        // A new observable-backed operation is built on each call, so every play request reads the
        // current account info. Because of continueWithSuccess, the subscription check runs only
        // if that lookup succeeds.
        sequentialOperation.beginWith(new ActiveTvAccountInfoOperation(new SCRATCHOperationFromObservable<AuthenticationService.ActiveTvAccountInfo>(authenticationService.currentActiveTvAccountInfo())))
                .continueWithSuccess(new CheckIsEpgChannelIsNotSubscribed(playRequest.playable(), errorOptions));

        return sequentialOperation;
    }

    private static class ActiveTvAccountInfoOperation extends SCRATCHContinuation<Void, AuthenticationService.ActiveTvAccountInfo>
    {
        private final SCRATCHOperationFromObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfoOperation;

        private ActiveTvAccountInfoOperation(SCRATCHOperationFromObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfoOperation)
        {
            this.activeTvAccountInfoOperation = activeTvAccountInfoOperation;
        }

        @Override
        public void then(SCRATCHOperationResult<Void> voidSCRATCHOperationResult, ResultDispatcher<AuthenticationService.ActiveTvAccountInfo> resultDispatcher)
        {
            // The Void input from the start of the chain is ignored. Starting the wrapped
            // operation and forwarding its outcome to the dispatcher is what lets the next step
            // receive the account info.
            startOperationAndDispatchResult(activeTvAccountInfoOperation, resultDispatcher);
        }
    }

    private static class CheckIsEpgChannelIsNotSubscribed extends SCRATCHContinuation<AuthenticationService.ActiveTvAccountInfo, SCRATCHNoContent>
    {
        private final Playable playable;
        private final Collection<Error.Option> errorOptions;

        private CheckIsEpgChannelIsNotSubscribed(Playable playable, Collection<Error.Option> errorOptions)
        {
            this.playable = playable;
            this.errorOptions = errorOptions;
        }

        @Override
        public void then(SCRATCHOperationResult<AuthenticationService.ActiveTvAccountInfo> result, ResultDispatcher<SCRATCHNoContent> resultDispatcher)
        {
            // The conditions short-circuit in order: a non-channel playable succeeds without the
            // account being inspected, and the subscription flag is read only for guests. Example:
            // a guest on an unsubscribed channel gets the error, while a non-guest on the same
            // channel succeeds.
            if (playable instanceof EpgChannel
                    && isCurrentTvAccountGuest(result.getSuccessValue())
                    && !((EpgChannel) playable).isSubscribed())
            {
                resultDispatcher.dispatchError(new Error("Navigate to card", "Navigate to schedule item card since we are guest and not subscribed to the channel.", null, errorOptions));
            }
            else
            {
                resultDispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
        }

        private boolean isCurrentTvAccountGuest(AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo)
        {
            // Guest status is judged on the master account of the active account, not on the
            // active account itself.
            return TvAccountUtils.isAnyTypeOfGuest(activeTvAccountInfo.getActiveTvAccount().getMasterTvAccount());
        }
    }
}
