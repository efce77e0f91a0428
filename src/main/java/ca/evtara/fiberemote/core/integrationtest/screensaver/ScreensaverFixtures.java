/*
 * Supplies integration-test fixtures built on the screensaver service's isShown stream.
 * checkActive gives a then-step that waits for isShown to emit the wanted state.
 * aScreensaverInspector gives a given-step that creates and attaches an inspector whose flag turns
 * true once the screensaver has shown. theScreensaverValidator gives a then-step that checks that
 * inspector through the StateValue the given-step produced. The inspector route therefore needs
 * the given-step to run before the actions it should observe, and the validator to run after them.
 */
package ca.evtara.fiberemote.core.integrationtest.screensaver;

import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestResult;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestResultImpl;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestStatus;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestValidator;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestGivenWhenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestThenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestThenValidation;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.screensaver.ScreensaverService;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public final class ScreensaverFixtures
{
    private final ScreensaverService screensaverService;

    public ScreensaverFixtures(ScreensaverService screensaverService)
    {
        this.screensaverService = screensaverService;
    }

    public IntegrationTestThenFixture checkActive(boolean active)
    {
        return new ScreensaverActiveFixture(screensaverService, active);
    }

    public IntegrationTestGivenWhenFixture<ScreensaverInspector> aScreensaverInspector()
    {
        return new ScreensaverInspectorGivenFixture(screensaverService);
    }

    public ScreensaverValidator theScreensaverValidator(StateValue<ScreensaverInspector> screensaverInspectorStateValue)
    {
        return new ScreensaverValidator(screensaverInspectorStateValue);
    }

    /**
     * Given-step whose result is a newly created, already attached inspector; each run of
     * createPromise makes a new one.
     */
    private static class ScreensaverInspectorGivenFixture extends IntegrationTestGivenWhenFixture<ScreensaverInspector>
    {

        private final ScreensaverService screensaverService;

        private ScreensaverInspectorGivenFixture(ScreensaverService screensaverService)
        {
            this.screensaverService = screensaverService;
        }

        @Override
        protected SCRATCHPromise<ScreensaverInspector> createPromise(IntegrationTestInternalContext context)
        {
            ScreensaverInspector screensaverInspector = new ScreensaverInspector(screensaverService);
            // The attachment is registered with the current test scope's subscription manager, so
            // the inspector's binding lasts as long as that manager holds it; without attach the
            // flag is never bound.
            context.currentTestScopeSubscriptionManager().add(screensaverInspector.attach());
            // The inspector is ready synchronously, so an already resolved promise is returned.
            return SCRATCHPromise.resolved(screensaverInspector);
        }

        @Override
        public String getFixtureName()
        {
            return "A screensaver inspector";
        }
    }

    /**
     * Records whether isShown has emitted true since attach. Only true values reach the flag, so
     * it can become true, but no later emission can set it back to false.
     */
    public static class ScreensaverInspector extends SCRATCHAttachableOnce
    {
        private BindableBoolean hasEnteredScreensaver = new BindableBoolean();

        private final SCRATCHObservable<Boolean> hasEnteredScreensaverObservable;

        ScreensaverInspector(ScreensaverService screensaverService)
        {
            // The filter drops every false emission; for example, isShown emitting true and then
            // false leaves the flag at true.
            hasEnteredScreensaverObservable = screensaverService.isShown()
                    .filter(SCRATCHFilters.<Boolean>isTrue());
        }

        @Override
        protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
        {
            // The binding is made only here, so nothing is recorded before attach.
            super.doAttach(subscriptionManager);
            hasEnteredScreensaver.bindTo(hasEnteredScreensaverObservable, subscriptionManager);
        }

        public boolean hasEnteredScreensaver()
        {
            return this.hasEnteredScreensaver.getValue();
        }
    }

    /**
     * Then-step built fluently: each didEnterScreensaver or didNotEnterScreensaver call adds one
     * validation and appends its text to the fixture name.
     */
    public static class ScreensaverValidator extends IntegrationTestThenFixture
    {
        /**
         * Each call's text is appended directly; for example, a single didEnterScreensaver call
         * gives the name "ScreensaverValidator: Did enter screensaver".
         */
        private final StringBuilder fixtureName = new StringBuilder("ScreensaverValidator: ");
        private final StateValue<ScreensaverInspector> screensaverInspector;

        public ScreensaverValidator(StateValue<ScreensaverInspector> screensaverInspectorStateValue)
        {
            this.screensaverInspector = screensaverInspectorStateValue;
        }

        @Override
        public String getFixtureName()
        {
            return fixtureName.toString();
        }

        public ScreensaverValidator didEnterScreensaver()
        {
            addValidation(validateHasEnter(true));
            fixtureName.append("Did enter screensaver");
            return this;
        }

        public ScreensaverValidator didNotEnterScreensaver()
        {
            addValidation(validateHasEnter(false));
            fixtureName.append("Did not enter screensaver");
            return this;
        }

        /**
         * The inspector is read from the StateValue only when the validation runs, so it sees the
         * value the given-step produced rather than anything present at construction. The
         * comparison is recorded in the validator passed in, and the promise resolves at once.
         */
        private IntegrationTestThenValidation validateHasEnter(final boolean isEntered)
        {
            final StateValue<ScreensaverInspector> inspectorStateValue = screensaverInspector;
            return new IntegrationTestThenValidation()
            {
                @Override
                public SCRATCHPromise<IntegrationTestValidator> doValidate(IntegrationTestInternalContext context, IntegrationTestValidator validator)
                {
                    final ScreensaverInspector inspector = inspectorStateValue.getValue();
                    validator.isEquals(isEntered, inspector.hasEnteredScreensaver.getValue(), "Screensaver active state.");
                    return SCRATCHPromise.resolved(validator);
                }
            };
        }
    }

    /**
     * Then-step that passes once isShown reports the expected state.
     */
    private static class ScreensaverActiveFixture extends IntegrationTestThenFixture
    {
        private final ScreensaverService screensaverService;
        private final boolean active;

        public ScreensaverActiveFixture(ScreensaverService screensaverService, boolean active)
        {
            this.screensaverService = screensaverService;
            this.active = active;
        }

        @Override
        public String getFixtureName()
        {
            return "Screensaver is active: " + active;
        }

        @Override
        protected SCRATCHPromise<IntegrationTestResult> createPromise(IntegrationTestInternalContext context)
        {
            // Only an emission equal to active passes the filter; it is mapped to a SUCCESS
            // result, and fromFirst turns the first such result into the promise. The wait is
            // bounded by a three-second timeout labelled with this class's name, so a state
            // reached only later is not seen.
            return screensaverService.isShown()
                    .filter(SCRATCHFilters.isEqualTo(active))
                    .timeout(SCRATCHDuration.ofSeconds(3), this.getClass().getName())
                    .map(value -> {
                        IntegrationTestResult result = IntegrationTestResultImpl.builder()
                                .status(IntegrationTestStatus.SUCCESS)
                                .build();
                        return result;
                    })
                    .convert(SCRATCHPromise.<IntegrationTestResult>fromFirst());
        }
    }
}
