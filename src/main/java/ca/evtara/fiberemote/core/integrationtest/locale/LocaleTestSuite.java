/*
 * Checks that the localization service names languages in the language each test requires. Two
 * tests, one requiring English and one requiring French, each look up the same five codes: en, fr,
 * es, st and the unrecognized "invalid". Each lookup is a when step whose StateValue is handed to
 * the validator in the then step that follows it, which compares the name with the expected
 * spelling for that test's language.
 */
package ca.evtara.fiberemote.core.integrationtest.locale;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.Language;

import java.util.List;

/**
 * Suite whose constructor only passes the fixtures and service to the base suite.
 */
public class LocaleTestSuite extends BaseIntegrationTestSuite {
    public LocaleTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService integrationTestService) {
        super(fixtures, integrationTestService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Builds both tests afresh on each call; they differ only in the required language and the
        // expected names.
        return TiCollectionsUtils.listOf(
                new LocalizationServiceValidationEnglish(),
                new LocalizationServiceValidationFrench()
        );
    }

    private class LocalizationServiceValidationEnglish extends BaseIntegrationTest {
        @Override
        protected List<Language> requiredLanguages() {
            // English is the only required language here, and the expected names below are English
            // spellings.
            return TiCollectionsUtils.listOf(Language.ENGLISH);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The same variable is reassigned for each code, so each then step must be called
            // before the next when step replaces the StateValue it checks.
            StateValue<String> languageName = when(fixtures.localeFixture.languageForLanguageCode("en"));
            then(fixtures.localeFixture.theLocaleValidator(languageName).asExpectedValue("English"));

            languageName = when(fixtures.localeFixture.languageForLanguageCode("fr"));
            then(fixtures.localeFixture.theLocaleValidator(languageName).asExpectedValue("French"));

            languageName = when(fixtures.localeFixture.languageForLanguageCode("es"));
            then(fixtures.localeFixture.theLocaleValidator(languageName).asExpectedValue("Spanish"));

            languageName = when(fixtures.localeFixture.languageForLanguageCode("st"));
            // "st" is expected to resolve to a full language name rather than to the value given
            // for unrecognized codes.
            then(fixtures.localeFixture.theLocaleValidator(languageName).asExpectedValue("Southern Sotho"));

            languageName = when(fixtures.localeFixture.languageForLanguageCode("invalid"));
            // A code the service does not recognize is expected to yield "Other" in English.
            then(fixtures.localeFixture.theLocaleValidator(languageName).asExpectedValue("Other"));
        }

        @Override
        public String uniqueId() {
            return "95d9720770b1ed38653c688b952c94b6";
        }
    }

    private class LocalizationServiceValidationFrench extends BaseIntegrationTest {
        @Override
        protected List<Language> requiredLanguages() {
            // French counterpart of the English test: the same codes, checked against French
            // names.
            return TiCollectionsUtils.listOf(Language.FRENCH);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<String> languageName = when(fixtures.localeFixture.languageForLanguageCode("en"));
            then(fixtures.localeFixture.theLocaleValidator(languageName).asExpectedValue("Anglais"));

            languageName = when(fixtures.localeFixture.languageForLanguageCode("fr"));
            then(fixtures.localeFixture.theLocaleValidator(languageName).asExpectedValue("Français"));

            languageName = when(fixtures.localeFixture.languageForLanguageCode("es"));
            then(fixtures.localeFixture.theLocaleValidator(languageName).asExpectedValue("Espagnol"));

            languageName = when(fixtures.localeFixture.languageForLanguageCode("st"));
            // Two French spellings are accepted for "st" through asExpectedValueIn, so the check
            // passes if the service returns either one.
            then(fixtures.localeFixture.theLocaleValidator(languageName).asExpectedValueIn(TiCollectionsUtils.listOf("Sesotho", "Sotho du Sud")));

            languageName = when(fixtures.localeFixture.languageForLanguageCode("invalid"));
            // In French, an unrecognized code is expected to yield "Autre".
            then(fixtures.localeFixture.theLocaleValidator(languageName).asExpectedValue("Autre"));
        }

        @Override
        public String uniqueId() {
            return "47f6c326d494c8a57fe65bdfc3bc9733";
        }
    }
}
