/*
 * Builds string and boolean backward compatibility keys, each from a main key and an old key with
 * different defaults. It checks that getDefaultValue answers the main key's default, not the old
 * key's, for each language tried.
 */
package ca.evtara.fiberemote.core.preferences.keys.backward;

import ca.evtara.fiberemote.core.preferences.keys.impl.BooleanApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.locale.Language;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A backward compatibility key asked for a language's default answers with its main key's. */
public class BackwardCompatibilityApplicationPreferenceKeyTest {
    @Test
    public void defaultsComeFromTheMainKey() {
        StringBackwardCompatibilityApplicationPreferenceKey url = new StringBackwardCompatibilityApplicationPreferenceKey(
                new StringApplicationPreferenceKeyImpl("url", "https://main"), new StringApplicationPreferenceKeyImpl("old.url", "https://old"));
        assertEquals("https://main", url.getDefaultValue(Language.ENGLISH));
        // The string key answers the same main default for English and French.
        assertEquals("https://main", url.getDefaultValue(Language.FRENCH));

        BooleanBackwardCompatibilityApplicationPreferenceKey flag = new BooleanBackwardCompatibilityApplicationPreferenceKey(
                new BooleanApplicationPreferenceKeyImpl("flag", true), new BooleanApplicationPreferenceKeyImpl("old.flag", false));
        // The main key's default true wins over the old key's false.
        assertEquals(Boolean.TRUE, flag.getDefaultValue(Language.FRENCH));
    }
}
