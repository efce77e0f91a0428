/*
 * Allows casting when the CHROMECAST_DISREGARD_PARENTAL_CONTROLS preference is true, or when the
 * parental control settings report that nothing is set. Otherwise it fails with an error whose
 * button leads to the parental control settings. canPlayOperation observes the preference and
 * switches it through DisregardParentalControlsWhileCastingSwitchMap into a boolean stream. It
 * takes the first boolean and hands it to DisregardParentalControlsWhileCastingCallback, which
 * resolves the operation.
 */
package ca.evtara.fiberemote.core.watchon.cast.permission.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToGoToSettingsButton;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

/**
 * This strategy checks whether chromecast should be allowed to start playback of given asset without a parental control dialog
 */
public class DisregardParentalControlsWhileCastingStrategy implements CanPlayStrategy
{
    private final ApplicationPreferences applicationPreferences;
    private final ParentalControlService parentalControlService;
    private final NavigationService navigationService;

    public DisregardParentalControlsWhileCastingStrategy(ApplicationPreferences applicationPreferences, ParentalControlService parentalControlService, NavigationService navigationService)
    {
        this.applicationPreferences = applicationPreferences;
        this.parentalControlService = parentalControlService;
        this.navigationService = navigationService;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest)
    {
        SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<SCRATCHNoContent>();

        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        // Cancelling the returned operation cancels this manager, and with it the preference
        // subscription below.
        operation.registerCancelable(subscriptionManager);

        // first() limits the result to one boolean, so later changes to the preference or the
        // settings never reach the callback.
        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.CHROMECAST_DISREGARD_PARENTAL_CONTROLS)
                .switchMap(new DisregardParentalControlsWhileCastingSwitchMap(parentalControlService))
                .first()
                .subscribe(subscriptionManager, new DisregardParentalControlsWhileCastingCallback(operation, navigationService));

        return operation;
    }

    /**
     * Maps the preference to the stream that decides permission: constant true when the preference
     * is on, otherwise whether the parental control settings are empty.
     */
    private static class DisregardParentalControlsWhileCastingSwitchMap implements SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>>
    {
        private final ParentalControlService parentalControlService;

        DisregardParentalControlsWhileCastingSwitchMap(ParentalControlService parentalControlService)
        {
            this.parentalControlService = parentalControlService;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(Boolean disregardParentalControlsWhileCasting)
        {
            // The parameter is unboxed, so a null preference value would throw
            // NullPointerException.
            if (disregardParentalControlsWhileCasting)
            {
                return SCRATCHObservables.justTrue();
            }

            // The settings go through stateDataSuccessValue so that the mapper receives a
            // ParentalControlSettingsConfiguration rather than state data.
            return parentalControlService.parentalControlSettings()
                    .compose(Transformers.stateDataSuccessValue())
                    .map(new ParentalControlSettingsConfigurationEmptyMapper());
        }

        private static class ParentalControlSettingsConfigurationEmptyMapper implements SCRATCHFunction<ParentalControlSettingsConfiguration, Boolean>
        {
            @Override
            public Boolean apply(ParentalControlSettingsConfiguration parentalControlSettings)
            {
                // True only when no parental control setting is configured, a case that also
                // permits casting.
                return parentalControlSettings.hasNoSettingsSet();
            }
        }
    }

    private static class DisregardParentalControlsWhileCastingCallback implements SCRATCHConsumer<Boolean>
    {
        private final SCRATCHShallowOperation<SCRATCHNoContent> operation;
        private final NavigationService navigationService;

        DisregardParentalControlsWhileCastingCallback(SCRATCHShallowOperation<SCRATCHNoContent> operation, NavigationService navigationService)
        {
            this.operation = operation;
            this.navigationService = navigationService;
        }

        @Override
        public void accept(Boolean disregardParentalControls)
        {
            // True means either the preference is on or no settings exist, and both cases give
            // success.
            if (disregardParentalControls)
            {
                this.operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
            else
            {
                this.operation.dispatchError(getDisableParentalControlsToCastContentError());
            }
        }

        private Error getDisableParentalControlsToCastContentError()
        {
            String title = CoreLocalizedStrings.PARENTAL_CONTROL_CAST_PERMISSION_CHECK_DIALOG_TITLE.get();
            String message = CoreLocalizedStrings.PARENTAL_CONTROL_CAST_PERMISSION_CHECK_DIALOG_MESSAGE.get();

            // The button uses navigationService to open the settings route built for
            // parentalControls, where the user can change the blocking settings.
            return new Error(title, message, new AskUserToGoToSettingsButton(this.navigationService , RouteUtil.createSettingsRoute("parentalControls")));
        }
    }
}
