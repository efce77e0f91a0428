/*
 * Declares the locale service and its process-wide Current singleton, which holds the active
 * language, TV service and organization. Each setter on Current stores the raw value and pushes it
 * to the localized-string resolver. The language also goes to the plural formatter, while the TV
 * service and organization are first narrowed to what the current flavor supports. Implementations
 * expose the language as observables and change it through setLanguageCode.
 */
package ca.evtara.fiberemote.core.locale;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringsResolver;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

/**
 * A service to define the currently used language.
 */
public interface LocaleService extends Serializable
{
    /**
     * All attributes of the current application locale.
     */
    enum Current
    {
        LOCALE;

        /**
         * These defaults apply until a setter is called; getters return the stored values, not the
         * flavor-narrowed ones.
         */
        private Language language = Language.ENGLISH;
        private TvService tvService = TvService.FIBE;
        private AuthnzOrganization organization = AuthnzOrganization.BELL;

        /**
         * Returns the organization unchanged if the current flavor supports it, otherwise the
         * flavor's default organization.
         */
        private static AuthnzOrganization getLocalizedStringOrganization(AuthnzOrganization organization)
        {
            final CoreFlavor coreFlavor = CoreFlavor.getCurrentFlavor();
            if (coreFlavor.getSupportedOrganizations().contains(organization))
            {
                return organization;
            }
            return coreFlavor.getDefaultOrganization();
        }

        private static TvService getLocalizedStringTvService(TvService tvService)
        {
            final CoreFlavor coreFlavor = CoreFlavor.getCurrentFlavor();
            if (coreFlavor.getSupportedTvServices().contains(tvService))
            {
                return tvService;
            }
            return coreFlavor.getDefaultTvService();
        }

        /**
         * Use {@link LocaleService#setLanguageCode(String)} instead.
         */
        @Deprecated
        public void setLanguage(Language language)
        {
            // Both the plural formatter and the string resolver are updated, so formatted and
            // plain strings switch language together.
            this.language = language;
            PluralStringFormatter.updateCurrentLanguage(language);
            LocalizedStringsResolver.updateCurrentLanguage(language);
        }

        public void setTvService(TvService tvService)
        {
            this.tvService = tvService;
            // The field keeps the requested service even when the resolver is given the flavor
            // default in its place.
            LocalizedStringsResolver.updateCurrentTvService(getLocalizedStringTvService(tvService));
        }

        public void setOrganization(AuthnzOrganization organization)
        {
            this.organization = organization;
            LocalizedStringsResolver.updateCurrentOrganization(getLocalizedStringOrganization(organization));
        }

        public Language getLanguage()
        {
            return language;
        }

        public AuthnzOrganization getOrganization()
        {
            return organization;
        }

        public TvService getTvService()
        {
            return tvService;
        }

    }

    SCRATCHObservable<Language> language();

    SCRATCHObservable<String> languageCode();

    /**
     * Change the current language, globally to the application.
     * This will trigger event listened by {@link LocaleService#language()} and {@link LocaleService#languageCode()}
     *
     * @param languageCode The new language code to set globally to the app
     */
    void setLanguageCode(String languageCode);
}
