/*
 * Keeps the user's personalized-recommendations opt-in state and drives the prompts that change
 * it. Reads and writes go through the repository, and reads are gated on the account not being a
 * guest. Successful opt-in and opt-out writes are logged to analytics. A step value held in a
 * behavior subject tracks where the user is in the opt-in flow: showInitialOptInConfirmationDialog
 * moves it, and the two derived observables read it. shouldShowInitialOptInConfirmationDialog
 * combines the feature flag, a stored default state and the step, and requiresOptInConfiguration
 * widens that to any step other than DONE.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsOptInState;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsRepository;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsService;
import ca.evtara.fiberemote.core.route.RouteUtil;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class PersonalizedRecommendationsSettingsServiceImpl implements PersonalizedRecommendationsSettingsService
{
    /**
     * Starts at DONE, so until a flow sets another step, requiresOptInConfiguration depends only
     * on the initial-dialog condition. As a behavior subject it replays the current step to each
     * new subscriber.
     */
    private final SCRATCHBehaviorSubject<Step> stepBehaviorSubject = SCRATCHObservables.behaviorSubject(Step.DONE);
    private final PersonalizedRecommendationsSettingsRepository personalizedRecommendationsSettingsRepository;
    private final NavigationService navigationService;
    private final AnalyticsService analyticsService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    private final SCRATCHObservable<Boolean> isPersonalizedRecommendationFeatureEnabled;
    private final SCRATCHObservable<Boolean> isNotGuestAccountObservable;

    public PersonalizedRecommendationsSettingsServiceImpl(PersonalizedRecommendationsSettingsRepository personalizedRecommendationsSettingsRepository,
                                                          NavigationService navigationService,
                                                          AnalyticsService analyticsService,
                                                          MetaUserInterfaceService metaUserInterfaceService,
                                                          MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                                          SCRATCHObservable<Boolean> isPersonalizedRecommendationFeatureEnabled,
                                                          SCRATCHObservable<Boolean> isGuestAccountObservable)
    {
        this.personalizedRecommendationsSettingsRepository = personalizedRecommendationsSettingsRepository;
        this.navigationService = navigationService;
        this.analyticsService = analyticsService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.isPersonalizedRecommendationFeatureEnabled = isPersonalizedRecommendationFeatureEnabled;
        // The guest flag is inverted here so that state() can gate on an observable where true
        // means allowed. share() lets its subscribers use one mapped stream.
        this.isNotGuestAccountObservable = isGuestAccountObservable.map(SCRATCHMappers.isFalse()).share();
    }

    @Override
    public SCRATCHObservable<PersonalizedRecommendationsOptInState> state()
    {
        // Repository values pass through only while the non-guest condition holds, and OPT_IN is
        // supplied as the fallback state for when it does not hold.
        return personalizedRecommendationsSettingsRepository
                .state()
                .compose(SCRATCHTransformers.onlyWhenWithFallback(isNotGuestAccountObservable, PersonalizedRecommendationsOptInState.OPT_IN));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> optIn()
    {
        final AnalyticsService innerAnalyticsService = analyticsService;
        // The analytics event is logged only after the repository write succeeds. A failed write
        // leaves the promise failed and logs nothing.
        return personalizedRecommendationsSettingsRepository
            .setState(PersonalizedRecommendationsOptInState.OPT_IN)
            .onSuccess(content -> innerAnalyticsService.logEvent(FonseAnalyticsEventName.PERSONALIZED_RECOMMENDATIONS_OPT_IN));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> resetState()
    {
        // Writing OPT_IN_DEFAULT puts the user back in the state that
        // shouldShowInitialOptInConfirmationDialog looks for, so the initial dialog can be offered
        // again. No analytics event is logged.
        return personalizedRecommendationsSettingsRepository
                .setState(PersonalizedRecommendationsOptInState.OPT_IN_DEFAULT);
    }

    @Override
    public void setStep(Step step)
    {
        // Each current subscriber of step() receives the new value, which also re-evaluates
        // requiresOptInConfiguration and shouldShowInitialOptInConfirmationDialog for their
        // subscribers.
        stepBehaviorSubject.notifyEvent(step);
    }

    @Override
    public SCRATCHPromise<Boolean> optOut()
    {
        final PersonalizedRecommendationsSettingsRepository innerPersonalizedRecommendationsSettingsRepository = personalizedRecommendationsSettingsRepository;
        final AnalyticsService innerAnalyticsService = analyticsService;
        // A fresh subject per call carries the user's answer from the opt-out dialog back to this
        // method. It starts without a value, so nothing resolves until the dialog publishes one.
        final SCRATCHBehaviorSubject<Boolean> onShouldClosePublisher = SCRATCHObservables.behaviorSubject();
        metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newPersonalizedRecommendationsOptOutConfirmationDialog(onShouldClosePublisher));
        // Only the first answer counts. The promise resolves to whether the opt-out actually
        // happened: false when the user declines, leaving the repository untouched, and true only
        // after OPT_OUT is stored and the event is logged. A failed write propagates as a failure.
        return onShouldClosePublisher
                .convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn(shouldOptOut -> {
                    if (!shouldOptOut)
                    {
                        return SCRATCHPromise.resolved(false);
                    }
                    return innerPersonalizedRecommendationsSettingsRepository
                            .setState(PersonalizedRecommendationsOptInState.OPT_OUT)
                            .onSuccessReturn(result -> {
                                innerAnalyticsService.logEvent(FonseAnalyticsEventName.PERSONALIZED_RECOMMENDATIONS_OPT_OUT);
                                return SCRATCHPromise.resolved(true);
                            });
                });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> showInitialOptInConfirmationDialog(final SCRATCHSubscriptionManager subscriptionManager)
    {
        final NavigationService innerNavigationService = navigationService;
        // Set before the dialog is shown, so requiresOptInConfiguration reports true while the
        // dialog is up, because the step is no longer DONE.
        setStep(Step.INITIAL_CONFIRMATION_DIALOG);
        final PersonalizedRecommendationsSettingsServiceImpl self = this;
        final SCRATCHBehaviorSubject<Boolean> onShouldClosePublisher = SCRATCHObservables.behaviorSubject();
        final MetaConfirmationDialogEx metaConfirmationDialog = metaConfirmationDialogFactory.newPersonalizedRecommendationsOptInConfirmationDialog(onShouldClosePublisher);
        // Disposing the caller's subscription manager cancels the dialog.
        subscriptionManager.add(metaConfirmationDialog::cancel);
        // The returned promise completes on the dialog's first close event, whatever the user
        // chose, and carries no content. Callers cannot learn the choice from it.
        SCRATCHPromise<SCRATCHNoContent> onDismissPromise = metaConfirmationDialog
                .shouldCloseEvent()
                .convert(SCRATCHPromise.fromFirst())
                .map(SCRATCHMappers.toNoContent());
        metaUserInterfaceService.askConfirmation(metaConfirmationDialog);
        // Only the first answer is handled, and the subscription is tied to the caller's manager.
        // Both answers opt the user in, and the answer only decides what follows the successful
        // write. The service is handed to the callback as an argument.
        onShouldClosePublisher.first().subscribe(subscriptionManager, PersonalizedRecommendationsSettingsServiceImpl.this, (shouldNavigateToSettings, service) ->
                service.optIn().onSuccess(content -> {
                    if (shouldNavigateToSettings)
                    {
                        // The step is left at INITIAL_CONFIRMATION_DIALOG here, so
                        // requiresOptInConfiguration stays true once the settings route is opened.
                        innerNavigationService.navigateToRoute(RouteUtil.createSettingsRoute("personalizedRecommendations"));
                    }
                    else
                    {
                        // Declining the settings screen ends the flow. With the state now OPT_IN,
                        // both derived observables can fall to false.
                        self.setStep(Step.DONE);
                    }
                }));

        return onDismissPromise;
    }

    @Override
    public SCRATCHObservable<Boolean> shouldShowInitialOptInConfirmationDialog()
    {
        // Example: feature enabled, stored state OPT_IN_DEFAULT and step
        // INITIAL_CONFIRMATION_DIALOG give true. Switching the step to SETTING_CONFIGURATION, or
        // storing OPT_IN, turns it false.
        final SCRATCHObservable<Boolean> isUserStateDefaultObservable = state().map(SCRATCHMappers.isEqualTo(PersonalizedRecommendationsOptInState.OPT_IN_DEFAULT));
        final SCRATCHObservable<Boolean> isUserNotConfiguringObservable = step().map(SCRATCHMappers.isNotEqualTo(Step.SETTING_CONFIGURATION));
        // The three sources are combined with Mappers.areAllTrue over the same three observables.
        // distinctUntilChanged suppresses repeated values, so subscribers only hear real changes.
        return SCRATCHObservableCombineLatest.builder()
                .append(isPersonalizedRecommendationFeatureEnabled)
                .append(isUserStateDefaultObservable)
                .append(isUserNotConfiguringObservable)
                .buildEx()
                .map(Mappers.areAllTrue(isUserStateDefaultObservable, isPersonalizedRecommendationFeatureEnabled, isUserNotConfiguringObservable))
                .distinctUntilChanged();
    }

    @Override
    public SCRATCHObservable<Boolean> requiresOptInConfiguration()
    {
        final SCRATCHObservable<Boolean> shouldShowPersonalizedMediaRecommendationsDialog = shouldShowInitialOptInConfirmationDialog();
        final SCRATCHObservable<Boolean> canRequestApprovalObservable = step().map(SCRATCHMappers.isNotEqualTo(Step.DONE));
        // Example: after opting in, the dialog condition is false, yet a step of
        // INITIAL_CONFIRMATION_DIALOG keeps the result true. Only a DONE step together with a
        // non-default state yields false.
        return SCRATCHObservableCombineLatest.builder()
                .append(shouldShowPersonalizedMediaRecommendationsDialog)
                .append(canRequestApprovalObservable)
                .buildEx()
                .map(Mappers.anyIsTrue(shouldShowPersonalizedMediaRecommendationsDialog, canRequestApprovalObservable))
                .distinctUntilChanged();
    }

    /**
     * Exposes the subject itself as an observable, so new subscribers get the current step
     * immediately.
     */
    public SCRATCHObservable<Step> step()
    {
        return stepBehaviorSubject;
    }
}
