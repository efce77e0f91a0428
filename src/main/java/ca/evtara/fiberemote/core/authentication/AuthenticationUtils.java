/*
 * Turns authentication warning codes into results the user interface can use. One helper gives a
 * yes or no test for warnings that point to a credential problem. Another gives a localized title
 * and message pair, chosen by a fixed priority order. A third maps each TV account in a session to
 * its feature availability. Every method is static, and the only state is the constant set of
 * credential warnings.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseFeaturesAvailability;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AuthenticationUtils {

    /**
     * The eight codes treated as credential problems; only containsAnyCredentialWarning consults
     * this set.
     */
    private static final Set<AuthenticationWarningCode> credentialsWarnings = TiCollectionsUtils.setOf(
            AuthenticationWarningCode.BUP_ACCOUNT_DISABLED,
            AuthenticationWarningCode.BUP_ACCOUNT_LOCKED,
            AuthenticationWarningCode.BUP_MISSING_PASSWORD,
            AuthenticationWarningCode.BUP_NO_LINKED_TV_ACCOUNT,
            AuthenticationWarningCode.BUP_WRONG_USERNAME_PASSWORD,
            AuthenticationWarningCode.BUP_ALL_ACCOUNTS_DISABLED,
            AuthenticationWarningCode.NO_SUPPORTED_TV_ACCOUNT_FOR_CLIENT,
            AuthenticationWarningCode.OAUTH_ACCOUNT_DISABLED);

    /**
     * Stops at the first warning found in the set; an empty list returns false.
     */
    public static boolean containsAnyCredentialWarning(List<AuthenticationWarningCode> warnings) {
        for (AuthenticationWarningCode warning : warnings) {
            if (credentialsWarnings.contains(warning)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The branches are checked in priority order and the first match wins. A list with both
     * BUP_ACCOUNT_LOCKED and BUP_WRONG_USERNAME_PASSWORD gives the locked message, and an empty
     * list falls through to the generic failed title and message.
     */
    public static ErrorState getErrorStateFromWarnings(List<AuthenticationWarningCode> warnings) {
        if (warnings.contains(AuthenticationWarningCode.BUP_ACCOUNT_LOCKED)) {
            return new ErrorStateImpl(CoreLocalizedStrings.AUTHENTICATION_ERROR_ACCOUNT_LOCKED_TITLE, CoreLocalizedStrings.AUTHENTICATION_ERROR_ACCOUNT_LOCKED_MESSAGE);
        } else if (warnings.contains(AuthenticationWarningCode.BUP_WRONG_USERNAME_PASSWORD) || warnings.contains(AuthenticationWarningCode.BUP_MISSING_PASSWORD)) {
            return new ErrorStateImpl(CoreLocalizedStrings.AUTHENTICATION_ERROR_WRONG_USERNAME_TITLE, CoreLocalizedStrings.AUTHENTICATION_ERROR_WRONG_USERNAME_MESSAGE);
        } else if (warnings.contains(AuthenticationWarningCode.NO_SUPPORTED_TV_ACCOUNT_FOR_CLIENT)) {
            return new ErrorStateImpl(CoreLocalizedStrings.AUTHENTICATION_NO_SUPPORT_ACCOUNT_ERROR_TITLE, CoreLocalizedStrings.AUTHENTICATION_NO_SUPPORT_ACCOUNT_ERROR_MESSAGE);
        } else if (warnings.contains(AuthenticationWarningCode.BUP_NO_LINKED_TV_ACCOUNT)) {
            // Both branches use the all-accounts-disabled title. Only the message changes when the
            // guest TV service warning comes along with BUP_NO_LINKED_TV_ACCOUNT.
            if (warnings.contains(AuthenticationWarningCode.BUP_NO_LINKED_TV_ACCOUNT_FOR_GUEST_TV_SERVICE)) {
                return new ErrorStateImpl(CoreLocalizedStrings.AUTHENTICATION_ERROR_ALL_ACCOUNTS_DISABLED_TITLE,
                        CoreLocalizedStrings.AUTHENTICATION_ERROR_BUP_NO_LINKED_TV_ACCOUNT_FOR_B1_MESSAGE);
            } else {
                return new ErrorStateImpl(CoreLocalizedStrings.AUTHENTICATION_ERROR_ALL_ACCOUNTS_DISABLED_TITLE,
                        CoreLocalizedStrings.AUTHENTICATION_ERROR_ALL_ACCOUNTS_DISABLED_MESSAGE);
            }
        } else if (isAnAccountDisabledError(warnings)) {
            // Reached only when none of the earlier codes is present. For example,
            // BUP_NO_FIBE_ACCOUNTS alone lands here and gives the same pair as a plain
            // BUP_NO_LINKED_TV_ACCOUNT.
            return new ErrorStateImpl(CoreLocalizedStrings.AUTHENTICATION_ERROR_ALL_ACCOUNTS_DISABLED_TITLE, CoreLocalizedStrings.AUTHENTICATION_ERROR_ALL_ACCOUNTS_DISABLED_MESSAGE);
        } else {
            return new ErrorStateImpl(CoreLocalizedStrings.AUTHENTICATION_ERROR_FAILED_TITLE, CoreLocalizedStrings.AUTHENTICATION_ERROR_FAILED_MESSAGE);
        }
    }

    /**
     * True if any one of the three codes is present.
     */
    private static boolean isAnAccountDisabledError(List<AuthenticationWarningCode> warnings) {
        return warnings.contains(AuthenticationWarningCode.BUP_ALL_ACCOUNTS_DISABLED) ||
                warnings.contains(AuthenticationWarningCode.BUP_NO_FIBE_ACCOUNTS) ||
                warnings.contains(AuthenticationWarningCode.BUP_ACCOUNT_DISABLED);
    }

    /**
     * Adds one entry per TV account in the session, each built for the current platform, and
     * returns the map read-only. Accounts that are equal as keys collapse into one entry, and the
     * later one wins.
     */
    public static Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> getFeaturesAvailabilityPerTvAccount(AuthnzSession session, ApplicationPreferences applicationPreferences) {
        Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> result = new HashMap<>();

        for (AuthnzSessionTvAccount tvAccount : session.getTvAccounts()) {
            result.put(tvAccount, new FonseFeaturesAvailability(tvAccount, applicationPreferences, CorePlatform.getCurrentPlatform()));
        }

        return Collections.unmodifiableMap(result);
    }

    public interface ErrorState {
        String getTitle();

        String getMessage();
    }

    /**
     * Keeps the LocalizedString objects and calls get() on each getTitle or getMessage call, so
     * the text is resolved when it is read, not when the error state is built.
     */
    private static class ErrorStateImpl implements ErrorState {

        private final LocalizedString title;
        private final LocalizedString message;

        ErrorStateImpl(LocalizedString title, LocalizedString message) {
            this.title = title;
            this.message = message;

        }

        @Override
        public String getTitle() {
            return title.get();
        }

        @Override
        public String getMessage() {
            return message.get();
        }
    }
}
