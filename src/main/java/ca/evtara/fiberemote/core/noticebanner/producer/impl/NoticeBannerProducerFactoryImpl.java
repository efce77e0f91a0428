/*
 * Builds notice-banner producers from two observables handed in at construction: the
 * authentication session state and a flag for whether the private relay toast should be shown.
 * Each call passes both to a new PrivateRelayNoticeBannerProducer, so every producer it returns
 * watches the same two streams.
 */
package ca.evtara.fiberemote.core.noticebanner.producer.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.noticebanner.producer.NoticeBannerProducer;
import ca.evtara.fiberemote.core.noticebanner.producer.NoticeBannerProducerFactory;
import ca.evtara.fiberemote.core.noticebanner.producer.PrivateRelayNoticeBannerProducer;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class NoticeBannerProducerFactoryImpl implements NoticeBannerProducerFactory
{
    private final SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> authenticationSessionObservable;
    private final SCRATCHObservable<Boolean> shouldDisplayApplePrivateRelayToast;

    public NoticeBannerProducerFactoryImpl(SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> authenticationSessionObservable,
                                           SCRATCHObservable<Boolean> shouldDisplayApplePrivateRelayToast)
    {
        this.authenticationSessionObservable = authenticationSessionObservable;
        this.shouldDisplayApplePrivateRelayToast = shouldDisplayApplePrivateRelayToast;
    }

    @Override
    public NoticeBannerProducer newPrivateRelayNoticeBannerProducer()
    {
        // A fresh producer is created on each call and nothing is cached, but the observable
        // references themselves are shared by all producers.
        return new PrivateRelayNoticeBannerProducer(authenticationSessionObservable, shouldDisplayApplePrivateRelayToast);
    }
}
