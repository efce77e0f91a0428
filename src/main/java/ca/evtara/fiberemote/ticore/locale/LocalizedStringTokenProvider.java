/*
 * Resolves a token name to the text of a registered localized string, trying the most specific
 * registry key first. Candidate keys append qualifiers to the token name, each followed by three
 * underscores: current TV service and organization, then current TV service, then flavor TV
 * service, then platform, then the bare name. The first entry found is read for the current TV
 * service, organization and language. A token with no entry under any of these keys throws.
 */
package ca.evtara.fiberemote.ticore.locale;

import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;

import java.util.Map;

public class LocalizedStringTokenProvider implements TokenResolver.TokenProvider
{
   private final TvService tvService;
   private final TvService flavorTvService;
   private final AuthnzOrganization organization;
   private final Language language;
   private final Map<String, ? extends LocalizedString> localizedStringsByName;
   private final PlatformIdentifier platformIdentifier;

   /**
    * The map is held by reference and read on every lookup, so entries added to it later are
    * visible here.
    */
   public LocalizedStringTokenProvider(Map<String, ? extends LocalizedString> localizedStringsByName, TvService tvService, TvService flavorTvService,
            AuthnzOrganization organization, Language language, PlatformIdentifier platformIdentifier)
   {
      this.localizedStringsByName = localizedStringsByName;
      this.tvService = Validate.notNull(tvService);
      this.flavorTvService = Validate.notNull(flavorTvService);
      this.organization = Validate.notNull(organization);
      this.language = Validate.notNull(language);
      this.platformIdentifier = Validate.notNull(platformIdentifier);
   }

   /**
    * Example: token "title" with FIBE gives "title___FIBE___"; the trailing underscores are part
    * of the key.
    */
   private static String tokenNameForTvService(String tokenName, TvService tvService)
   {
      return tokenName + "___" + tvService.name() + "___";
   }

   private static String tokenNameForPlatformIdentifier(String tokenName, PlatformIdentifier platformIdentifier)
   {
      return tokenName + "___" + platformIdentifier.name() + "___";
   }

   /**
    * Qualifiers go service first, then organization, e.g. "title___FIBE___BELL___".
    */
   private static String tokenNameForTvServiceAndOrganization(String tokenName, TvService tvService, AuthnzOrganization organization)
   {
      return tokenName + "___" + tvService.name() + "___" + organization.name() + "___";
   }

   @Override public String getTokenValue(String tokenName)
   {
      String tokenNameForTvServiceAndOrganization = tokenNameForTvServiceAndOrganization(tokenName, tvService, organization);
      LocalizedString localizedStringForTvServiceAndOrganization = localizedStringsByName.get(tokenNameForTvServiceAndOrganization);
      if (localizedStringForTvServiceAndOrganization != null)
      {
         return localizedStringForTvServiceAndOrganization.get(tvService, organization, language);
      }

      String tokenNameForTvService = tokenNameForTvService(tokenName, tvService);
      LocalizedString localizedStringForTvService = localizedStringsByName.get(tokenNameForTvService);
      if (localizedStringForTvService != null)
      {
         return localizedStringForTvService.get(tvService, organization, language);
      }

      // The flavor entry is still read with the current tvService; when both services are equal
      // this key repeats the previous one and finds nothing new.
      String tokenNameForFlavorTvService = tokenNameForTvService(tokenName, flavorTvService);
      LocalizedString localizedStringForFlavorTvService = localizedStringsByName.get(tokenNameForFlavorTvService);
      if (localizedStringForFlavorTvService != null)
      {
         return localizedStringForFlavorTvService.get(tvService, organization, language);
      }

      String tokenNameForPlatformIdentifier = tokenNameForPlatformIdentifier(tokenName, platformIdentifier);
      LocalizedString localizedStringForPlatformIdentifier = localizedStringsByName.get(tokenNameForPlatformIdentifier);
      if (localizedStringForPlatformIdentifier != null)
      {
         return localizedStringForPlatformIdentifier.get(tvService, organization, language);
      }

      LocalizedString localizedString = localizedStringsByName.get(tokenName);

      // Only the bare name is required; each qualified variant is an optional fallback.
      if (localizedString == null)
      {
         throw new IllegalArgumentException("Cannot find LocalizedString named: " + tokenName);
      }

      return localizedString.get(tvService, organization, language);
   }
}
