/*
 * Provides integration-test fixtures that look up a display name for a language code through the
 * LocalizationService and then check that name. languageForLanguageCode produces a given/when step
 * whose value is the service's name for the code. theLocaleValidator wraps that step's StateValue
 * in a then-check that passes when the name is one of the expected strings.
 */
package ca.evtara.fiberemote.core.integrationtest.locale;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestGivenWhenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.SingleValueIntegrationTestThenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

public class LocaleFixture {
    private final LocalizationService localizationService;

    public LocaleFixture(LocalizationService localizationService) {
        this.localizationService = localizationService;
    }

    public IntegrationTestGivenWhenFixture<String> languageForLanguageCode(String languageCode) {
        return new LanguageForLanguageCodeFixture(languageCode, localizationService);
    }

    public LocaleValidator theLocaleValidator(StateValue<String> value) {
        return new LocaleValidator(value);
    }

    /**
     * Holds only the code and the service; the lookup happens later, when the step's promise is
     * created, not when the fixture is built.
     */
    private static class LanguageForLanguageCodeFixture extends IntegrationTestGivenWhenFixture<String> {
        private final String languageCode;
        private final LocalizationService localizationService;

        public LanguageForLanguageCodeFixture(String languageCode, LocalizationService localizationService) {
            this.languageCode = languageCode;
            this.localizationService = localizationService;
        }

        @Override
        protected SCRATCHPromise<String> createPromise(IntegrationTestInternalContext context) {
            // Calls the service directly and resolves the promise at once with the name it
            // returns.
            return SCRATCHPromise.resolved(localizationService.getNameForLanguageCode(this.languageCode));
        }

        @Override
        public String testStepName() {
            // Appends the code to the base step name, so the step for "fr" ends in " fr".
            return super.testStepName() + " " + languageCode;
        }
    }

    public static class LocaleValidator extends SingleValueIntegrationTestThenFixture<String> {
        public LocaleValidator(StateValue<String> value) {
            super(value);
        }

        /**
         * Shortcut for a single accepted name: wraps it in a one-element list and delegates.
         */
        public LocaleValidator asExpectedValue(String languageName) {
            return asExpectedValueIn(TiCollectionsUtils.listOf(languageName));
        }

        public LocaleValidator asExpectedValueIn(List<String> languageNames) {
            validate((nameForLanguageCode, context, validator) -> {
                // Uses List.contains, so the match is exact and case-sensitive; for example,
                // "english" would fail against an expected "English".
                if (languageNames.contains(nameForLanguageCode)) {
                    validator.success("Locale language is as expected " +
                            " Language : " + nameForLanguageCode);
                } else {
                    // The failure message shows the name that was found and every accepted name,
                    // joined by the comma helper.
                    validator.fail("Locale language is not as expected " +
                            " Language : " + nameForLanguageCode +
                            " Expected Languages : " + StringUtils.joinStringsWithCommaSeparator(languageNames));
                }
                return SCRATCHPromise.resolved(validator);
            });

            // Returns this so that further expectations can be chained on the same validator.
            return this;
        }
    }
}
