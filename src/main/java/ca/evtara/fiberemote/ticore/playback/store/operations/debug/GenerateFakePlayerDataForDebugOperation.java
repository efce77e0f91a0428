/*
 * Lets debug settings replace the certificate, license and streaming URLs of every policy's player
 * in a streaming session. On start, the three override observables are combined and only their
 * first triple is used. An empty string means "keep the existing value", so each URL can be
 * overridden independently. When all three are empty the original session is dispatched as is;
 * otherwise a rebuilt session with new policies is dispatched, and either way the operation
 * succeeds.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations.debug;

import ca.evtara.fiberemote.ticore.playback.model.PlayerImpl;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.PolicyImpl;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionImpl;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.ArrayList;
import java.util.List;

public class GenerateFakePlayerDataForDebugOperation extends SCRATCHShallowOperation<StreamingSession> {

    private final SCRATCHObservable<String> certificateUrlOverride;

    private final SCRATCHObservable<String> licenseUrlOverride;

    private final SCRATCHObservable<String> streamingUrlOverride;

    private final StreamingSession streamingSession;

    public GenerateFakePlayerDataForDebugOperation(
            StreamingSession streamingSession,
            SCRATCHObservable<String> certificateUrlOverride,
            SCRATCHObservable<String> licenseUrlOverride,
            SCRATCHObservable<String> streamingUrlOverride
    ) {
        this.streamingSession = streamingSession;
        this.certificateUrlOverride = certificateUrlOverride;
        this.licenseUrlOverride = licenseUrlOverride;
        this.streamingUrlOverride = streamingUrlOverride;
    }

    @Override
    public void start() {
        super.start();
        new SCRATCHObservableCombineTriple<>(certificateUrlOverride, licenseUrlOverride, streamingUrlOverride)
                .first()
                .subscribe(subscriptionManager, new StreamingUrlOverrideCallback(streamingSession));
    }

    /**
     * Non-static inner class so it can call the operation's dispatchSuccess. It keeps its own
     * session reference, given at construction, which shadows the outer field of the same name.
     */
    private class StreamingUrlOverrideCallback implements SCRATCHConsumer<SCRATCHObservableCombineTriple.TripleValue<String, String, String>> {
        private final StreamingSession streamingSession;

        private StreamingUrlOverrideCallback(StreamingSession streamingSession) {
            this.streamingSession = streamingSession;
        }

        @Override
        public void accept(SCRATCHObservableCombineTriple.TripleValue<String, String, String> value) {
            // The override strings are checked with isEmpty(), so each must be non-null. When all
            // three are empty, no rebuilding is done.
            if (value.first().isEmpty() && value.second().isEmpty() && value.third().isEmpty()) {
                dispatchSuccess(streamingSession);
            } else {
                dispatchSuccess(getStreamingSessionWithUpdatedStreamingUrl(value.first(), value.second(), value.third()));
            }
        }

        /**
         * Rebuilds each policy with a player derived from the old one, applying only the non-empty
         * overrides. For example, ("", "", "u") changes just streamingUrl to u in every policy and
         * keeps both other URLs.
         */
        private StreamingSession getStreamingSessionWithUpdatedStreamingUrl(String certificateUrl, String licenseUrl, String streamingUrl) {
            final List<Policy> policies = new ArrayList<>();

            for (Policy policy : streamingSession.policies()) {
                PlayerImpl.Builder playerBuilder = PlayerImpl.builder(policy.player());

                if (!certificateUrl.isEmpty()) {
                    playerBuilder.certificateUrl(certificateUrl);
                }

                if (!licenseUrl.isEmpty()) {
                    playerBuilder.licenseUrl(licenseUrl);
                }

                if (!streamingUrl.isEmpty()) {
                    playerBuilder.streamingUrl(streamingUrl);
                }
                PlayerImpl player = playerBuilder.build();
                policies.add(PolicyImpl.builder(policy).player(player).build());
            }
            // Only the policy list changes; the other session fields come from the original
            // through its builder.
            return StreamingSessionImpl.builder(streamingSession).policies(policies).build();
        }
    }
}
