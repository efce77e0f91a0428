/*
 * Computes the two flags that control the PPV button and builds the button from them. An item
 * "could be rented", which makes the button visible, when PpvData exists, the PAY_PER_VIEW feature
 * is enabled in the session configuration and the item's state is one of three rental states. It
 * "can be rented", which makes the button enabled, under the same conditions except that the state
 * must be exactly RENTAL_AVAILABLE. Enabled therefore implies visible; for example,
 * RENTAL_NOT_AVAILABLE_YET with the feature on gives a visible but disabled button.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Set;

class BaseShowCardPpvButtonHelper {

    /**
     * States in which the button is shown. RENTED is not in this set, so a successful rental hides
     * the button.
     */
    private static final Set<PpvItemState> COULD_BE_RENTED_PPV_STATUS = TiCollectionsUtils.setOf(
            PpvItemState.RENTAL_AVAILABLE,
            PpvItemState.RENTAL_NOT_AVAILABLE,
            PpvItemState.RENTAL_NOT_AVAILABLE_YET);

    /**
     * Both flags are derived from the same ppvItemState subject that is handed to the button. A
     * RENTED update written by the button's purchase flow therefore changes its own visibility and
     * enablement.
     */
    static CardButtonEx getButton(PpvData ppvData,
                                  SCRATCHBehaviorSubject<PpvItemState> ppvItemState,
                                  SCRATCHObservable<KompatInstant> currentDate,
                                  SCRATCHObservable<KompatInstant> startDate,
                                  SCRATCHObservable<String> title,
                                  SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                  SCRATCHObservable<Boolean> isBupRequiredForTransaction,
                                  SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelStateDataObservable,
                                  MetaUserInterfaceService metaUserInterfaceService,
                                  MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                  DateFormatter dateFormatter,
                                  PpvService ppvService,
                                  Toaster toaster)
    {
        SCRATCHObservable<Boolean> couldPpvItemBeRentedObservable = couldPpvItemBeRented(ppvData, sessionConfiguration, ppvItemState);
        SCRATCHObservable<Boolean> canPpvItemBeRentedObservable = canPpvItemBeRented(ppvData, sessionConfiguration, ppvItemState);
        return new BaseShowCardPpvButton(couldPpvItemBeRentedObservable, canPpvItemBeRentedObservable, isBupRequiredForTransaction,
                currentDate, startDate, title, ppvItemState, epgChannelStateDataObservable,
                ppvData, metaConfirmationDialogFactory, dateFormatter, metaUserInterfaceService, ppvService, toaster);
    }

    static SCRATCHObservable<Boolean> couldPpvItemBeRented(PpvData ppvData,
                                                           SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                           SCRATCHObservable<PpvItemState> ppvItemStatus) {
        // Without PpvData the flag is constant false, and neither the session configuration nor
        // the state is subscribed to.
        if (ppvData == null) {
            return SCRATCHObservables.justFalse();
        } else {
            // Emits true only when both the feature flag and the state check are true; a change in
            // either input re-evaluates the pair.
            return new SCRATCHObservableCombinePair<>(isPayPerViewFeatureEnabled(sessionConfiguration),
                    couldPpvItemStateBeRented(ppvItemStatus))
                    .map(Mappers.areBothTrue());
        }
    }

    static SCRATCHObservable<Boolean> canPpvItemBeRented(PpvData ppvData,
                                                         SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                         SCRATCHObservable<PpvItemState> ppvItemStatus) {
        // Same null handling as couldPpvItemBeRented, so a missing PpvData gives a button that is
        // both hidden and disabled.
        if (ppvData == null) {
            return SCRATCHObservables.justFalse();
        } else {
            return new SCRATCHObservableCombinePair<>(isPayPerViewFeatureEnabled(sessionConfiguration),
                    canPpvItemStateBeRented(ppvItemStatus))
                    .map(Mappers.areBothTrue());
        }
    }

    static SCRATCHObservable<Boolean> isPayPerViewFeatureEnabled(SCRATCHObservable<? extends FeaturesConfiguration> sessionConfiguration) {
        // Maps every session configuration emission to whether the PAY_PER_VIEW feature is enabled
        // in it.
        return sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PAY_PER_VIEW));
    }

    static SCRATCHObservable<Boolean> couldPpvItemStateBeRented(SCRATCHObservable<PpvItemState> ppvItemStatus) {
        // True for RENTAL_AVAILABLE, RENTAL_NOT_AVAILABLE and RENTAL_NOT_AVAILABLE_YET, and false
        // for every other state.
        return ppvItemStatus.map(SCRATCHMappers.isEqualToAnyOf(COULD_BE_RENTED_PPV_STATUS));
    }

    static SCRATCHObservable<Boolean> canPpvItemStateBeRented(SCRATCHObservable<PpvItemState> ppvItemStatus) {
        // Only RENTAL_AVAILABLE enables the purchase. RENTAL_NOT_AVAILABLE and
        // RENTAL_NOT_AVAILABLE_YET still show the button, but disabled.
        return ppvItemStatus.map(SCRATCHMappers.isEqualTo(PpvItemState.RENTAL_AVAILABLE));
    }

}
