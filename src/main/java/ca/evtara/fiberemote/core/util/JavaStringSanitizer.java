/*
 * Removes accents from text by decomposing it to Unicode NFD, where an accented letter becomes a
 * base letter followed by combining marks, then deleting every run of those marks with a pattern
 * compiled once. One shared instance is handed out, and deserialization resolves back to it.
 */
package ca.evtara.fiberemote.core.util;

import java.text.Normalizer;
import java.util.regex.Pattern;

public final class JavaStringSanitizer implements StringSanitizer
{
    private static final JavaStringSanitizer sharedInstance = new JavaStringSanitizer();

    private final Pattern pattern;

    private JavaStringSanitizer()
    {
        this.pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    }

    @Override
    public String stripDiacritics(String string)
    {
        if (string == null) {
            return null;
        }

        // For example "é" splits into "e" plus a combining acute accent, and only the accent is
        // removed.
        String normalizedStr = Normalizer.normalize(string, Normalizer.Form.NFD);
        return pattern.matcher(normalizedStr).replaceAll("");
    }

    private Object readResolve()
    {
        return sharedInstance;
    }

    public static StringSanitizer sharedInstance()
    {
        return sharedInstance;
    }
}
