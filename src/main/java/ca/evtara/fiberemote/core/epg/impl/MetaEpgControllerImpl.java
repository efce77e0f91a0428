/*
 * Decides which guide controller the guide screen shows and forwards onboarding calls to it. The
 * EPG format preference goes through SCRATCHTransformers.onlyWhenWithFallback, with the
 * simplified-guide flag and GRID as fallback. It is then deduplicated, mapped to a new grid or
 * list controller, and shared among subscribers. The observable and the header button factory are
 * transient, so initializeTransient rebuilds them after construction and after Java
 * deserialization. Onboarding queries follow the current controller and return a no-step value for
 * controllers that provide no onboarding.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.epg.MetaEpgController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSectionStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.io.IOException;
import java.io.ObjectInputStream;

public class MetaEpgControllerImpl extends BaseControllerImpl implements MetaEpgController
{

    /**
     * Not serialized; initializeTransient rebuilds it in both the constructor and readObject.
     */
    private transient SCRATCHObservable<BaseController> epgController;
    private transient HeaderButtonFactory headerButtonFactory;

    private final SCRATCHObservable<Boolean> isSimplifiedEpgAvailable;
    private final ApplicationPreferences applicationPreferences;
    private final ControllerFactory controllerFactory;

    public MetaEpgControllerImpl(final SCRATCHObservable<Boolean> isSimplifiedEpgAvailable,
                                 final ApplicationPreferences applicationPreferences,
                                 final ControllerFactory controllerFactory)
    {
        this.isSimplifiedEpgAvailable = isSimplifiedEpgAvailable;
        this.applicationPreferences = applicationPreferences;
        this.controllerFactory = controllerFactory;
        initializeTransient();
    }

    /**
     * Java serialization hook. defaultReadObject must run first, because initializeTransient reads
     * the restored preferences, flag and factory fields.
     */
    private void readObject(final ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        stream.defaultReadObject();
        initializeTransient();
    }

    /**
     * The preferences, flag and factory must already be set, since the chain built here reads all
     * three.
     */
    private void initializeTransient()
    {
        // Without distinctUntilChanged, a repeated format value would create a fresh controller
        // each time. The mapper builds a new controller on every value it receives.
        epgController = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EPG_FORMAT)
                .compose(SCRATCHTransformers.onlyWhenWithFallback(isSimplifiedEpgAvailable, EpgFormat.GRID))
                .distinctUntilChanged()
                .map(new EpgControllerMapper(controllerFactory))
                .share();

        // Taken from the global current service factory at construction or deserialization time,
        // not passed in.
        headerButtonFactory = EnvironmentFactory.currentServiceFactory.provideHeaderButtonFactory();
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.MENU_GUIDE_LABEL.get();
    }

    @Override
    public MetaButtonEx filterButton()
    {
        return headerButtonFactory.contentFilterButtonForGuide();
    }

    @Override
    public SCRATCHObservable<BaseController> epgController()
    {
        return Validate.notNull(epgController);
    }

    @Override
    public SCRATCHObservable<OnBoardingStep> getNextOnBoardingStep()
    {
        // switchMap follows whichever controller was emitted most recently, so onboarding steps
        // come from the controller that matches the current format.
        return Validate.notNull(epgController).switchMap(new GetNextOnBoardingStepMapper());
    }

    @Override
    public void onBoardingStepSeen(OnBoardingStep onBoardingStep)
    {
        // Uses only the first controller emitted and reports the seen step to it. The subscription
        // is registered with this controller's legacy subscription manager.
        Validate.notNull(epgController)
                .first()
                .subscribe(getLegacySubscriptionManager(), new CallOnBoardingStepSeenOnBoardingStepsProvider(onBoardingStep));
    }

    /**
     * GRID maps to newEpgController and LIST to newListEpgController. Any other format throws
     * UnexpectedEnumValueException, so a new format needs its own case here.
     */
    private static class EpgControllerMapper implements SCRATCHFunction<EpgFormat, BaseController>
    {
        private final ControllerFactory controllerFactory;

        public EpgControllerMapper(final ControllerFactory controllerFactory)
        {
            this.controllerFactory = controllerFactory;
        }

        @Override
        public BaseController apply(final EpgFormat value)
        {
            BaseController epgController;
            switch (value)
            {
                case GRID:
                    epgController = controllerFactory.newEpgController();
                    break;
                case LIST:
                    epgController = controllerFactory.newListEpgController();
                    break;
                default:
                    throw new UnexpectedEnumValueException(value);
            }

            return epgController;
        }
    }

    /**
     * A controller that is not an OnBoardingStepsProvider silently ignores the seen step.
     */
    private static class CallOnBoardingStepSeenOnBoardingStepsProvider implements SCRATCHConsumer<BaseController>
    {
        private final OnBoardingStep onBoardingStep;

        public CallOnBoardingStepSeenOnBoardingStepsProvider(OnBoardingStep onBoardingStep)
        {
            this.onBoardingStep = onBoardingStep;
        }

        @Override
        public void accept(final BaseController baseController)
        {
            if (baseController instanceof OnBoardingStepsProvider)
            {
                OnBoardingStepsProvider onBoardingStepsProvider = (OnBoardingStepsProvider) baseController;
                onBoardingStepsProvider.onBoardingStepSeen(onBoardingStep);
            }
        }
    }

    /**
     * A controller that is not a provider yields a single NO_STEP value, so subscribers still get
     * an answer after a format change.
     */
    private static class GetNextOnBoardingStepMapper implements SCRATCHFunction<BaseController, SCRATCHObservable<OnBoardingStep>>
    {
        @Override
        public SCRATCHObservable<OnBoardingStep> apply(final BaseController baseController)
        {
            if (baseController instanceof OnBoardingStepsProvider)
            {
                OnBoardingStepsProvider onBoardingStepsProvider = (OnBoardingStepsProvider) baseController;
                return onBoardingStepsProvider.getNextOnBoardingStep();
            }
            else
            {
                return SCRATCHObservables.just(OnBoardingSectionStep.NO_STEP);
            }
        }
    }
}
