/*
 * Declares a view over several TV accounts merged into one group: a master account, the full
 * merged list, and per-field lists of account ids, services, VOD provider maps, channel maps and
 * subscribed call-sign sets.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Represents several tvAccounts as seen by AuthenticationService
 * Provides information about the merged TvAccounts
 *
 */
public interface MergedTvAccount extends Serializable {

    TvAccount getMasterTvAccount();

    List<TvAccount> getMergedTvAccounts();

    List<String> getSecondaryTvAccountIds();

    List<String> getMergedTvAccountIds();

    List<TvService> getMergedTvServices();

    List<String> getMergedVodProviderMaps();

    List<String> getMergedChannelMaps();

    List<Set<String>> getMergedSubscribedCallSigns();
}
