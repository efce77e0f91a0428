/*
 * Resolves error codes to configured ErrorInfo entries by picking the longest code that matches
 * the pattern exactly or as a path prefix. It returns the entry's message for a given language or
 * its fallback-URL choice. Every lookup also records how it matched in two static fields, which
 * all instances share and which the getters report.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.error.ErrorInfo;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMessage;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMessagesResolverSource;
import ca.evtara.fiberemote.ticore.playback.error.SupportUrlResolverSource;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ErrorMessagesResolver {
    /**
     * Static, so the value reflects the most recent lookup by any instance, not by the one whose
     * getter is called.
     */
    private static ErrorMessagesResolverSource errorMessageResolverSource = ErrorMessagesResolverSource.UNKNOWN;
    private static SupportUrlResolverSource supportUrlResolverSource = SupportUrlResolverSource.NONE;
    /**
     * The whole list is swapped atomically; readers iterate whichever list was current when they
     * called get().
     */
    private final AtomicReference<List<ErrorInfo>> errorList = new AtomicReference<>(Collections.<ErrorInfo>emptyList());

    public void updateErrorList(List<ErrorInfo> errorInfoList) {
        this.errorList.set(errorInfoList);
    }

    /**
     * An entry matches when it equals the pattern or is a "/"-ending prefix of it. For pattern
     * "A/B/C", entries "A" and "A/B" both match and "A/B" wins as the longer; "A/BC" does not
     * match. With equal lengths the earlier entry stays. The source flag ends as set by the last
     * matching entry in list order, and it is left unchanged when nothing matches.
     */
    public ErrorInfo getBestErrorInfoMatch(final String pattern) {
        ErrorInfo bestCandidate = null;
        for (ErrorInfo errorInfo : errorList.get()) {
            final String codePath = errorInfo.code() + "/";
            if (pattern.equals(errorInfo.code()) || pattern.startsWith(codePath)) {
                errorMessageResolverSource = ErrorMessagesResolverSource.PARTIAL_MATCH;
                if (pattern.equals(errorInfo.code())) {
                    errorMessageResolverSource = ErrorMessagesResolverSource.EXACT_MATCH;
                }

                //we want to keep the best match. We want to get the one that is the most exact
                //having AMS/CVM-TVE-13 exact match is good. Having AMS/CVM and AMS/CVM-TVE in the list
                //AMS/CVM-TVE will be our match.
                if (bestCandidate == null || errorInfo.code().length() > bestCandidate.code().length()) {
                    bestCandidate = errorInfo;
                }
            }
        }
        return bestCandidate;
    }

    public ErrorMessage getErrorMessage(String pattern, Language language) {
        ErrorInfo errorInfo = getBestErrorInfoMatch(pattern);
        if (errorInfo == null) {
            errorMessageResolverSource = ErrorMessagesResolverSource.NO_MATCH_FOUND;
            return null;
        }

        // A match without a message for this language returns null, and the source flag keeps its
        // match value.
        if (errorInfo.localizedErrorMessages().containsKey(language.getKey())) {
            return errorInfo.localizedErrorMessages().get(language.getKey());
        }
        return null;
    }

    public boolean useFallbackUrl(String errorCode) {
        ErrorInfo errorInfo = getBestErrorInfoMatch(errorCode);
        // With no matching entry, the fallback URL is used.
        if (errorInfo == null) {
            supportUrlResolverSource = SupportUrlResolverSource.FALLBACK_URL;
            return true;
        }

        supportUrlResolverSource = errorInfo.useFallbackURL() ? SupportUrlResolverSource.FALLBACK_URL : SupportUrlResolverSource.ERROR_MAPPING_URL;
        return errorInfo.useFallbackURL();
    }

    public ErrorMessagesResolverSource getErrorMessageResolverSource() {
        return errorMessageResolverSource;
    }

    public SupportUrlResolverSource getSupportUrlResolverSource() {
        return supportUrlResolverSource;
    }

}
