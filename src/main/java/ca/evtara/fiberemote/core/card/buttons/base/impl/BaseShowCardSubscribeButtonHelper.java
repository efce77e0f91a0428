/*
 * Builds a BaseShowCardSubscribeButton from a recorded-state observable by inverting it first. The
 * button hides itself once the content is recorded.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

class BaseShowCardSubscribeButtonHelper {

    static CardButtonEx getButton(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel,
                                  SCRATCHObservable<Boolean> isRecorded,
                                  SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                  NavigationService navigationService,
                                  OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase) {

        // The button takes the negated flag, so the inversion must happen here. Passing isRecorded
        // directly would show the button only for recorded content.
        SCRATCHObservable<Boolean> isNotRecorded = BaseShowCardSubscribeButtonHelper.isNotRecorded(isRecorded);
        return new BaseShowCardSubscribeButton(channel, isNotRecorded, sessionConfiguration, navigationService, onScreenPurchaseOfferForChannelUseCase);
    }

    static SCRATCHObservable<Boolean> isNotRecorded(SCRATCHObservable<Boolean> isRecorded) {
        // Maps each value to its negation: true becomes false and false becomes true, emitted
        // whenever isRecorded emits.
        return isRecorded.map(SCRATCHMappers.isFalse());
    }
}
