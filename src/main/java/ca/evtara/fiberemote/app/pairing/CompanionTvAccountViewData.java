/*
 * Wraps a TvAccount for display. The address and ids come straight from the wrapped account. It
 * also holds a box list that starts empty and that refreshPairedStbList fills.
 */
package ca.evtara.fiberemote.app.pairing;

import ca.evtara.fiberemote.mypairings.StbViewData;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import java.util.ArrayList;
import java.util.List;

public class CompanionTvAccountViewData implements TvAccountViewData {
    private final TvAccount tvAccount;
    private final List<StbViewData> stbViewDatas = new ArrayList<>();

    public CompanionTvAccountViewData(TvAccount tvAccount) {
        this.tvAccount = tvAccount;
    }

    @Override
    public String getAddress() {
        return tvAccount.getAddress();
    }

    @Override
    public String getTvAccountId() {
        return tvAccount.getTvAccountId();
    }

    @Override
    public String getExternalId() {
        return tvAccount.getExternalId();
    }

    /**
     * Returns the live list itself; the service adds boxes to it directly.
     */
    @Override
    public List<StbViewData> getAssociatedPairedStbList() {
        return stbViewDatas;
    }
}
