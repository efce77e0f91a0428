/*
 * Supported languages, each keyed by its two-letter code ("en", "fr"), which both getKey and
 * getCodeIso639_1 return.
 */
package ca.evtara.fiberemote.ticore.locale;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum Language implements SCRATCHKeyType
{
   ENGLISH("en"),
   FRENCH("fr");

   private final String codeIso639_1;

   Language(String codeIso639_1)
   {
      this.codeIso639_1 = codeIso639_1;
   }

   public String getCodeIso639_1()
   {
      return codeIso639_1;
   }

   @Override public String getKey()
   {
      return codeIso639_1;
   }
}
