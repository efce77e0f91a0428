/*
 * Declares the conversion of a flat list of TV accounts into merged account groups.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import java.util.List;

public interface MergedTvAccountsFactory {

    List<MergedTvAccount> createMergedTvAccounts(List<TvAccount> incomingTvAccounts);
}
