/*
 * Produces the private relay warning notice from two inputs: the authentication session state and
 * a flag that forces the warning. onNotice combines the latest values of both observables and maps
 * each pair through a static mapper. The mapper looks each value up using the same observable
 * instances it was given. The emitted state is always successful, carrying either the warning
 * notice or the no-notice singleton.
 */
package ca.evtara.fiberemote.core.noticebanner.producer;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.noticebanner.Notice;
import ca.evtara.fiberemote.core.noticebanner.impl.CoreLocalizedStringNoticeImpl;
import ca.evtara.fiberemote.core.noticebanner.impl.NoNotice;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class PrivateRelayNoticeBannerProducer implements NoticeBannerProducer {

    private final SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> authenticationSessionObservable;
    private final SCRATCHObservable<Boolean> shouldDisplayApplePrivateRelayToastObservable;

    public PrivateRelayNoticeBannerProducer(SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> authenticationSessionObservable,
                                            SCRATCHObservable<Boolean> shouldDisplayApplePrivateRelayToastObservable) {
        this.authenticationSessionObservable = authenticationSessionObservable;
        this.shouldDisplayApplePrivateRelayToastObservable = shouldDisplayApplePrivateRelayToastObservable;
    }
    
    @Override
    public SCRATCHObservable<SCRATCHStateData<Notice>> onNotice() {
        // Each call builds a new combined pipeline. The mapper must receive the same two
        // observable instances that are appended here, because LatestValues is queried by
        // observable.
        return SCRATCHObservableCombineLatest.builder()
                .append(authenticationSessionObservable)
                .append(shouldDisplayApplePrivateRelayToastObservable)
                .buildEx()
                .map(new AuthenticationSessionAndShouldDisplayToToastMapper(authenticationSessionObservable, shouldDisplayApplePrivateRelayToastObservable));
    }

    private static class AuthenticationSessionAndShouldDisplayToToastMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<Notice>> {

        private final SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> authenticationSessionObservable;
        private final SCRATCHObservable<Boolean> shouldDisplayApplePrivateRelayToastObservable;

        private AuthenticationSessionAndShouldDisplayToToastMapper(SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> authenticationSessionObservable,
                                                                   SCRATCHObservable<Boolean> shouldDisplayApplePrivateRelayToastObservable) {
            this.authenticationSessionObservable = authenticationSessionObservable;
            this.shouldDisplayApplePrivateRelayToastObservable = shouldDisplayApplePrivateRelayToastObservable;
        }

        @Override
        public SCRATCHStateData<Notice> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<AuthenticationSession> session = latestValues.from(authenticationSessionObservable);
            // The Boolean is auto-unboxed, so a null flag value would throw a NullPointerException
            // here.
            boolean forceShowPrivateRelayNotice = latestValues.from(shouldDisplayApplePrivateRelayToastObservable);

            Notice result = NoNotice.sharedInstance();
            
            // The flag takes effect only when the session state is successful; a non-successful
            // session yields no notice even with the flag set.
            if(session.isSuccess()) {
                AuthenticationSession data = session.getData();
                // Example: a successful session with null data and the flag false gives no notice.
                // The same session with the flag true, or with data whose warnings contain the
                // relay code, gives the warning notice.
                if((data != null && data.getWarnings().contains(AuthenticationWarningCode.APPLE_PRIVATE_RELAY_DETECTED)) || forceShowPrivateRelayNotice) {
                    // A new notice instance is built on every qualifying emission, and the
                    // coordinator's reference comparison sees each one as a change.
                    result = new CoreLocalizedStringNoticeImpl(
                            CoreLocalizedStrings.PRIVATE_RELAY_WARNING_TITLE,
                            CoreLocalizedStrings.PRIVATE_RELAY_WARNING,
                            CoreLocalizedStrings.PRIVATE_RELAY_WARNING_DETAILS_BUTTON_LABEL,
                            CoreLocalizedStrings.PRIVATE_RELAY_WARNING_DETAILS
                    );
                }
            }
            
            // Wrapping the result in success means the coordinator always considers this
            // producer's entry, while a no-notice result lets later producers win.
            return SCRATCHStateData.createSuccess(result);
        }
    }
}
