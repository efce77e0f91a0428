/*
 * Narrows a stream of session configurations to the guest-like ones: the no-session sentinel, one
 * whose master account is the no-account sentinel, or one whose master account reports itself as a
 * guest. One stateless instance is shared by every caller and type argument.
 */
package ca.evtara.fiberemote.core.authentication.transformer;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

final class AsGuestTvAccountTransformer<T extends SessionConfiguration> implements SCRATCHObservableTransformer<T, T> {
    private static final AsGuestTvAccountTransformer sharedInstance = new AsGuestTvAccountTransformer();

    private AsGuestTvAccountTransformer() {
        // Intentionally empty
    }

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<T> stateObservable) {
        // Both sentinel checks compare references against the shared instances. The || chain stops
        // early, so isGuest is only reached for a real account. Non-matching emissions are dropped
        // rather than mapped.
        return stateObservable.filter(sessionConfiguration -> {
            TvAccount masterTvAccount = sessionConfiguration.getMasterTvAccount();
            return sessionConfiguration == NoSessionConfiguration.sharedInstance() ||
                    masterTvAccount == NoTvAccount.sharedInstance() ||
                    masterTvAccount.isGuest();
        });
    }

    public static <T extends SessionConfiguration> AsGuestTvAccountTransformer<T> sharedInstance() {
        return sharedInstance;
    }
}
