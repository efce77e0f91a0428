package ca.evtara.fiberemote.core.utils;

import java.nio.charset.StandardCharsets;

public final class UriUtils
{
    /**
     * Characters left as they are: letters, digits and the marks a whole URI may hold.
     */
    private static final String UNESCAPED = ";,/?:@&=+$-_.!~*'()#";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private UriUtils()
    {
    }

    /**
     * Percent-encodes a whole URI the way a browser's encodeURI does: the URI's structure is kept,
     * while spaces, accents and other characters become UTF-8 escapes.
     */
    public static String encodeURI(String uri)
    {
        if (uri == null)
        {
            return null;
        }
        StringBuilder result = new StringBuilder(uri.length());
        int i = 0;
        while (i < uri.length())
        {
            int codePoint = uri.codePointAt(i);
            int charCount = Character.charCount(codePoint);
            if (codePoint < 128 && (Character.isLetterOrDigit(codePoint) || UNESCAPED.indexOf(codePoint) >= 0))
            {
                result.append((char) codePoint);
            }
            else
            {
                for (byte b : uri.substring(i, i + charCount).getBytes(StandardCharsets.UTF_8))
                {
                    result.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
                }
            }
            i += charCount;
        }
        return result.toString();
    }
}
