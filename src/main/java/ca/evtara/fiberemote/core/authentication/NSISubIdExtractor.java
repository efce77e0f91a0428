/*
 * Returns the text between the first subId2 opening tag and the first closing tag, or null.
 */
package ca.evtara.fiberemote.core.authentication;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class NSISubIdExtractor {

    public static String extractSubIdFromString(String content) {
        if (SCRATCHStringUtils.isNotEmpty(content)) {
            int startTag = content.indexOf("<subId2>");
            int start = startTag + "<subId2>".length();
            int end = content.indexOf("</subId2>");
            // The start offset is computed before the tag is known to exist. When the tag is
            // absent, startTag is -1, so both indexes must be checked here.
            if (startTag > -1 && end > -1) {
                return content.substring(start, end);
            }
        }
        return null;
    }
}
