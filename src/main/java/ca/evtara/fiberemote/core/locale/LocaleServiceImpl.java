/*
 * Publishes the current language as observables, seeded from the Current singleton at construction
 * and kept in step with it by setLanguage. Language codes are resolved to Language values before
 * they are applied. The code observable is derived from the language subject by mapping each value
 * to its ISO 639-1 code.
 */
package ca.evtara.fiberemote.core.locale;

import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class LocaleServiceImpl implements LocaleService
{
    private final SCRATCHBehaviorSubject<Language> language;
    private final SCRATCHBehaviorSubject<TvService> tvService;
    private final SCRATCHBehaviorSubject<AuthnzOrganization> organization;

    private final SCRATCHObservable<String> languageCode;
    private final SCRATCHObservable<String> tvServiceName;
    private final SCRATCHObservable<String> organizationName;

    public LocaleServiceImpl()
    {
        // Subjects start from whatever Current holds at construction, so a service built after a
        // language change begins with that language.
        language = SCRATCHObservables.behaviorSubject(Current.LOCALE.getLanguage());
        tvService = SCRATCHObservables.behaviorSubject(Current.LOCALE.getTvService());
        organization = SCRATCHObservables.behaviorSubject(Current.LOCALE.getOrganization());

        languageCode = language.map(new LanguageCodeMapper());
        tvServiceName = tvService.map(new TvServiceNameMapper());
        organizationName = organization.map(new OrganizationNameMapper());
    }

    public void setLanguage(Language language)
    {
        // The singleton is updated before notifying, so subscribers that read Current see the new
        // language; an unchanged value sends no event.
        LocaleService.Current.LOCALE.setLanguage(language);
        this.language.notifyEventIfChanged(language);
    }

    @Override
    public void setLanguageCode(String languageCode)
    {
        // An unknown code falls back to the current language, leaving it unchanged; English is
        // used only when that lookup still yields null.
        final Language language = SCRATCHKeyTypeMapper.fromKey(languageCode, Language.values(), Current.LOCALE.getLanguage());
        setLanguage(language != null ? language : Language.ENGLISH);
    }

    @Override
    public SCRATCHObservable<Language> language()
    {
        return language;
    }

    @Override
    public SCRATCHObservable<String> languageCode()
    {
        return languageCode;
    }

    private static class TvServiceNameMapper implements SCRATCHFunction<TvService, String>
    {
        @Override
        public String apply(TvService parameter)
        {
            return parameter.name();
        }
    }

    private static class OrganizationNameMapper implements SCRATCHFunction<AuthnzOrganization, String>
    {
        @Override
        public String apply(AuthnzOrganization parameter)
        {
            return parameter.name();
        }
    }

    private static class LanguageCodeMapper implements SCRATCHFunction<Language, String>
    {
        @Override
        public String apply(Language parameter)
        {
            return parameter.getCodeIso639_1();
        }
    }
}
