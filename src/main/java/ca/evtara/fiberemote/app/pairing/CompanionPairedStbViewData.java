/*
 * Snapshots an SDK PairedSTB into immutable view data for the pairing screens. The friendly name,
 * USN, TV account id and a derived box type are copied once at construction.
 */
package ca.evtara.fiberemote.app.pairing;

import ca.evtara.fiberemote.mypairings.StbViewData;

import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.STBInfo;

public class CompanionPairedStbViewData implements StbViewData {
    private final String friendlyName;
    private final StbType stbType;
    private final String usn;
    private final String externalId;

    public CompanionPairedStbViewData(PairedSTB pairedSTB) {
        this.friendlyName = pairedSTB.getFriendlyName();
        this.stbType = getStbType(pairedSTB);
        this.usn = pairedSTB.getUsn();
        // The TV account id becomes the external id, which the service matches case-insensitively
        // against each account's external id to group boxes.
        this.externalId = pairedSTB.getTvAccountId();
    }

    /**
     * Type rule: Unknow when the box or its STBInfo is null, PVR when a disk is present, Remote
     * otherwise.
     */
    private StbType getStbType(PairedSTB pairedSTB) {
        StbType type = StbType.Unknow;
        if (pairedSTB != null) {
            STBInfo stbInfo = pairedSTB.getSTBInfo();
            if (stbInfo != null) {
                type = stbInfo.isDiskPresent() ? StbType.PVR : StbType.Remote;
            }
        }
        return type;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public String getName() {
        return friendlyName;
    }

    @Override
    public StbType getType() {
        return stbType;
    }

    @Override
    public String getUsn() {
        return usn;
    }
}
