/*
 * A subscribe button for a channel that is shown only while the program is not recorded. It reuses
 * the channel subscribe logic of its parent and narrows its visibility with an extra boolean
 * observable. Both inputs are registered for debug output under the names "channel" and
 * "isNotRecorded".
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.buttons.impl.CardChannelSubscribeButton;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class BaseShowCardSubscribeButton extends CardChannelSubscribeButton {

    private final SCRATCHObservable<Boolean> isNotRecorded;

    BaseShowCardSubscribeButton(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel,
                                SCRATCHObservable<Boolean> isNotRecorded,
                                SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                NavigationService navigationService,
                                OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase) {

        super(channel, sessionConfiguration, navigationService, onScreenPurchaseOfferForChannelUseCase);

        addInputDebug("channel", channel);
        addInputDebug("isNotRecorded", isNotRecorded);
        this.isNotRecorded = isNotRecorded;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        // True only when both sources are true, for example isNotRecorded false with parent
        // visible true gives false. Repeated equal values are dropped and the stream is shared. A
        // new chain is built on each call, so callers should keep the returned observable rather
        // than call again.
        return new SCRATCHObservableCombinePair<>(isNotRecorded, super.isVisible())
                .map(Mappers.<Boolean>areBothTrue())
                .distinctUntilChanged()
                .share();
    }

}
