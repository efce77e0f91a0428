/*
 * Decides whether a session's master account counts as a guest, and builds a display label for
 * merged accounts. Two observable factories map session configurations, either plain or wrapped in
 * state data, through small mappers. Both mappers defer to isAnyTypeOfGuest, which accepts either
 * the guest service or the guest flag.
 */
package ca.evtara.fiberemote.core.utils;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public final class TvAccountUtils {

    public static SCRATCHObservable<Boolean> createIsAnyTypeOfGuestAccountObservable(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        return sessionConfigurationObservable.map(new SessionConfigurationToGuestAccountMapper());
    }

    public static SCRATCHObservable<SCRATCHStateData<Boolean>> createIsAnyTypeOfGuestAccountObservableStateData(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable) {
        // Only the success payload is mapped, through mapSuccessWith.
        return sessionConfigurationObservable.map(SCRATCHMappers.mapSuccessWith(new AsIsAnyTypeOfGuestMapper()));
    }

    public static boolean isAnyTypeOfGuest(TvAccount tvAccount) {
        // Either test is enough on its own: an account on the guest service counts even when its
        // guest flag is false.
        return tvAccount.getTvService() == TvService.GUEST ||
               tvAccount.isGuest();
    }

    /**
     * The serializable mapper used by the plain observable; AsIsAnyTypeOfGuestMapper applies the
     * same test for state data.
     */
    private static class SessionConfigurationToGuestAccountMapper implements SCRATCHSerializableFunction<SessionConfiguration, Boolean> {

        @Override
        public Boolean apply(SessionConfiguration sessionConfiguration) {
            return isAnyTypeOfGuest(sessionConfiguration.getMasterTvAccount());
        }
    }

    private static class AsIsAnyTypeOfGuestMapper implements SCRATCHFunction<SessionConfiguration, Boolean>  {
        @Override
        public Boolean apply(SessionConfiguration it) {
            return isAnyTypeOfGuest(it.getMasterTvAccount());
        }
    }

    public static String getDisplayName(MergedTvAccount mergedTvAccount, boolean usePostalCode, boolean displayServiceAndId) {
        TvAccount tvAccount = mergedTvAccount.getMasterTvAccount();
        String accountNumber;

        // Only the guest flag is checked here, unlike isAnyTypeOfGuest. Non-guests show the postal
        // code or the address, trimmed, and fall back to the account id when the trimmed value is
        // empty.
        if (!tvAccount.isGuest()) {
            String address = StringUtils.nullSafeTrim(usePostalCode ? tvAccount.getPostalCode() : tvAccount.getAddress());
            if (address.isEmpty()) {
                address = tvAccount.getTvAccountId();
            }
            accountNumber = address;
        } else {
            accountNumber = CoreLocalizedStrings.TV_ACCOUNT_GUEST.get();
        }

        // With displayServiceAndId true, an account number ADDR, service X and id 123 gives "ADDR
        // (X - 123)"; with it false, only ADDR is returned.
        return displayServiceAndId ? String.format("%s (%s - %s)", accountNumber, tvAccount.getTvService(), tvAccount.getTvAccountId()): accountNumber;
    }
}
