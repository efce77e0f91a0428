/*
 * Holds the outcome of one authentication: TV accounts, session token, its expiry and
 * background-refresh instants, warnings, mobile network brand and update reason, all fixed at
 * construction. Expiry and foreground refresh timing are computed through SCRATCHDateUtils from a
 * caller-given reference instant. Background refresh timing uses the system clock instead. Session
 * id and AuthnzSession are not kept and read as null.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.AuthenticationUpdateReason;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class AuthenticationSessionImpl implements AuthenticationSession {

    private final List<TvAccount> tvAccounts;
    private final String cToken;
    private final KompatInstant cTokenExpiryDate;
    private final KompatInstant cTokenRefreshInBackgroundDate;
    private final List<AuthenticationWarningCode> warnings;
    private final AuthnzSession.MobileNetworkBrand mobileNetworkBrand;
    private final AuthenticationUpdateReason authenticationUpdateReason;

    public AuthenticationSessionImpl(
            final List<TvAccount> tvAccounts,
            final String cToken,
            final KompatInstant cTokenExpiryDate,
            final KompatInstant cTokenRefreshInBackgroundDate,
            final List<AuthenticationWarningCode> warnings,
            final AuthnzSession.MobileNetworkBrand mobileNetworkBrand,
            final AuthenticationUpdateReason authenticationUpdateReason) {

        // Only the expiry instant is required, because isExpired and getForegroundRefreshInMillis
        // read it; every other argument may be null and is stored as given, lists included.
        Validate.notNull(cTokenExpiryDate);
        this.tvAccounts = tvAccounts;
        this.cToken = cToken;
        this.cTokenExpiryDate = cTokenExpiryDate;
        this.cTokenRefreshInBackgroundDate = cTokenRefreshInBackgroundDate;
        this.warnings = warnings;
        this.mobileNetworkBrand = mobileNetworkBrand;
        this.authenticationUpdateReason = authenticationUpdateReason;
    }

    @Override
    public boolean isExpired(final KompatInstant referenceDate) {
        // Compares against the caller's reference instant rather than the clock, so the same
        // instant always gives the same answer.
        return SCRATCHDateUtils.isInThePast(referenceDate, cTokenExpiryDate);
    }

    @Override
    public long getForegroundRefreshInMillis(final KompatInstant referenceDate) {
        // Milliseconds from the reference instant to expiry, as computed by
        // SCRATCHDateUtils.msBetweenDates.
        return SCRATCHDateUtils.msBetweenDates(referenceDate, cTokenExpiryDate);
    }

    @Override
    public long getBackgroundRefreshIntervalInMillis() {
        // Uses the current system time rather than a parameter, so the result shrinks between
        // calls; the background refresh instant was not null-checked in the constructor.
        return SCRATCHDateUtils.msBetweenDates(KompatClock.System.INSTANCE.now(), cTokenRefreshInBackgroundDate);
    }

    @Override
    public AuthnzSession getAuthnzSession() {
        // Always null; no AuthnzSession is kept.
        return null;
    }

    @Override
    public String getCToken() {
        return cToken;
    }

    @Override
    public KompatInstant getCTokenExpiryDate() {
        return cTokenExpiryDate;
    }

    @Override
    public AuthnzSession.MobileNetworkBrand getMobileNetworkBrand() {
        return mobileNetworkBrand;
    }

    @Override
    public String getSessionId() {
        // Always null; no session id is stored.
        return null;
    }

    @Override
    public List<TvAccount> getTvAccounts() {
        return tvAccounts;
    }

    @Override
    public AuthenticationUpdateReason getUpdateReason() {
        return authenticationUpdateReason;
    }

    @Override
    public List<AuthenticationWarningCode> getWarnings() {
        return warnings;
    }
}
