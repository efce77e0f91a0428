/*
 * Contract for a named string whose text is read for the current context or for a given TV
 * service, organization and language, optionally formatted with arguments.
 */
package ca.evtara.fiberemote.ticore.locale;

import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

public interface LocalizedString
{
   String get();

   String get(TvService tvService, AuthnzOrganization organization, Language language);

   String getForLanguage(Language language);

   String getFormatted(Object... objects);

   String getFormattedForLanguage(Language language, Object... objects);

   String getRawStringForLanguage(Language language);

   String name();
}
