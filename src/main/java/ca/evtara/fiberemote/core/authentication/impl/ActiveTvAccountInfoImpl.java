/*
 * Immutable value holding the previous and the active merged TV account and the update reason.
 * Equality, hash code and text form all use these three fields, and each may be null.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationUpdateReason;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;

/**
 * A change of active TV account: the account before, the account now, and why it changed.
 */
public class ActiveTvAccountInfoImpl implements AuthenticationService.ActiveTvAccountInfo
{
    private final MergedTvAccount previousTvAccount;
    private final MergedTvAccount activeTvAccount;
    private final AuthenticationUpdateReason updateReason;

    /**
     * Values are stored as given; nulls are allowed, since equals and hashCode check for them.
     */
    public ActiveTvAccountInfoImpl(MergedTvAccount previousTvAccount, MergedTvAccount activeTvAccount, AuthenticationUpdateReason updateReason)
    {
        this.previousTvAccount = previousTvAccount;
        this.activeTvAccount = activeTvAccount;
        this.updateReason = updateReason;
    }

    @Override
    public MergedTvAccount getActiveTvAccount()
    {
        return activeTvAccount;
    }

    @Override
    public MergedTvAccount getPreviousTvAccount()
    {
        return previousTvAccount;
    }

    @Override
    public AuthenticationUpdateReason getUpdateReason()
    {
        return updateReason;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals one of this class, even
        // when all three fields match.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        ActiveTvAccountInfoImpl that = (ActiveTvAccountInfoImpl) o;
        if (activeTvAccount != null ? !activeTvAccount.equals(that.activeTvAccount) : that.activeTvAccount != null)
        {
            return false;
        }
        if (previousTvAccount != null ? !previousTvAccount.equals(that.previousTvAccount) : that.previousTvAccount != null)
        {
            return false;
        }
        return updateReason == that.updateReason;
    }

    @Override
    public int hashCode()
    {
        // Combines the three hashes with factor 31, a null counting as 0. For example, all three
        // null gives 0, which matches equals treating two nulls as equal.
        int result = activeTvAccount != null ? activeTvAccount.hashCode() : 0;
        result = 31 * result + (previousTvAccount != null ? previousTvAccount.hashCode() : 0);
        result = 31 * result + (updateReason != null ? updateReason.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "ActiveTvAccountInfo{" +
                "activeTvAccount=" + activeTvAccount +
                ", previousTvAccount=" + previousTvAccount +
                ", updateReason=" + updateReason +
                '}';
    }
}
