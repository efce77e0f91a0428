/*
 * Holds process-wide localization context (language, TV service, flavor TV service, organization,
 * platform) in static fields and turns a localized string into its final text for that context. A
 * lookup takes an override from the optional override resolver, otherwise the string's raw text,
 * then expands ${name} tokens through a LocalizedStringTokenProvider backed by a shared name
 * registry. The registry is filled lazily from each string's related strings on first lookup. Each
 * context change clears the cached values of registered strings.
 */
package ca.evtara.fiberemote.ticore.locale;

import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalizedStringsResolver
{
   private static LocalizedStringOverrideResolver localizedStringOverrideResolver;
   /**
    * These defaults apply until the matching update method is called.
    */
   private static Language currentLanguage = Language.ENGLISH;
   private static TvService currentTvService = TvService.FIBE;
   private static TvService flavorTvService = TvService.FIBE;
   private static AuthnzOrganization currentOrganization = AuthnzOrganization.BELL;
   private static PlatformIdentifier currentPlatformIdentifier = PlatformIdentifier.ANDROID;
   /**
    * Shared with every token provider built here; in this file entries are only added, never
    * removed.
    */
   private static final Map<String, MutableLocalizedString> localizedStringsByName = new ConcurrentHashMap<String, MutableLocalizedString>();

   private static TokenResolver createTokenResolver(MutableLocalizedString localizedString, TvService tvService, AuthnzOrganization organization, Language language)
   {
      // Registration is keyed on this string's own name, so putAll is skipped once that name is
      // already present.
      if (!localizedStringsByName.containsKey(localizedString.name()))
      {
         localizedStringsByName.putAll(localizedString.getAllLocalizedStringsByName());
      }

      // Flavor service and platform come from the static fields, while service, organization and
      // language come from the caller.
      return new TokenResolver(
               TokenResolver.Delimiter.createListFromSeparatorPair("${", "}"),
               new LocalizedStringTokenProvider(localizedStringsByName, tvService, flavorTvService, organization, language, currentPlatformIdentifier)
               );
   }

   public static void updateCurrentLanguage(Language language)
   {
      // Each update method clears caches only on an actual change, so setting the same value again
      // does nothing.
      if (currentLanguage != language)
      {
         currentLanguage = language;
         clearCachedValues();
      }
   }

   public static void updateCurrentTvService(TvService tvService)
   {
      if (!SCRATCHObjectUtils.nullSafeObjectEquals(currentTvService, tvService))
      {
         currentTvService = tvService;
         clearCachedValues();
      }
   }

   public static void updateFlavorTvService(TvService tvService)
   {
      if (!SCRATCHObjectUtils.nullSafeObjectEquals(flavorTvService, tvService))
      {
         flavorTvService = tvService;
         clearCachedValues();
      }
   }

   public static void updateCurrentPlatformIdentifier(PlatformIdentifier platformIdentifierId)
   {
      if (!SCRATCHObjectUtils.nullSafeObjectEquals(currentPlatformIdentifier, platformIdentifierId))
      {
         currentPlatformIdentifier = platformIdentifierId;
         clearCachedValues();
      }
   }

   public static void updateCurrentOrganization(AuthnzOrganization organization)
   {
      if (!SCRATCHObjectUtils.nullSafeObjectEquals(currentOrganization, organization))
      {
         currentOrganization = organization;
         clearCachedValues();
      }
   }

   /**
    * Only strings already in the registry are reached; a string never passed to get has not been
    * registered.
    */
   public static void clearCachedValues()
   {
      for (MutableLocalizedString localizedString : localizedStringsByName.values())
      {
         localizedString.clearCachedValue();
      }
   }

   public static String get(MutableLocalizedString localizedString)
   {
      return get(localizedString, currentTvService, currentOrganization, currentLanguage);
   }

   public static String get(MutableLocalizedString localizedString, TvService tvService, AuthnzOrganization organization, Language language)
   {
      // An override, when the resolver is set and returns non-null, replaces the raw text entirely
      // even if empty; the English fallback below applies only to raw text.
      String stringValue = localizedStringOverrideResolver != null ? localizedStringOverrideResolver.getStringOverride(localizedString.name(), language) : null;
      if (stringValue == null)
      {
         stringValue = localizedString.getRawStringForLanguage(language);

         // Example: FRENCH with empty raw French text falls back to the English raw text; empty
         // English text stays empty.
         if (stringValue.isEmpty() && language != Language.ENGLISH)
         {
            stringValue = localizedString.getRawStringForLanguage(Language.ENGLISH);
         }
      }
      // This call also registers the string, which makes it reachable by clearCachedValues and by
      // token lookups.
      TokenResolver tokenResolver = createTokenResolver(localizedString, tvService, organization, language);
      return tokenResolver.replaceTokens(stringValue);
   }


   public static String getForTvService(MutableLocalizedString localizedString, TvService tvService)
   {
      return get(localizedString, tvService, currentOrganization, currentLanguage);
   }

   public static String getForLanguage(MutableLocalizedString localizedString, Language language)
   {
      return get(localizedString, currentTvService, currentOrganization, language);
   }

   /**
    * Passing null turns overrides off, since get checks for null before asking.
    */
   public static void setLocalizedStringOverrideResolver(LocalizedStringOverrideResolver localizedStringOverrideResolver)
   {
      LocalizedStringsResolver.localizedStringOverrideResolver = localizedStringOverrideResolver;
   }
}
