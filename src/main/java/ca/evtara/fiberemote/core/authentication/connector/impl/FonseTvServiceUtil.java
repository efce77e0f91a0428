/*
 * Maps a TV service to the PVR type the client should assume, with several services sharing one
 * result and an exception for any value not listed.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public final class FonseTvServiceUtil {
    public static PvrType toPvrType(TvService tvService) {
        PvrType pvrType;
        // Five services map to NONE, and FIBE and FIBRE_OP both map to MEDIAROOM; any other value
        // throws UnexpectedEnumValueException, and a null argument fails in the switch itself.
        switch (tvService) {
            case GUEST:
            case UNKNOWN:
            case MOBILETV:
            case VOLT:
            case MTS:
                pvrType = PvrType.NONE;
                break;
            case DTH:
                pvrType = PvrType.WINDSOR;
                break;
            case FIBE:
            case FIBRE_OP:
                pvrType = PvrType.MEDIAROOM;
                break;
            case MERLIN:
                pvrType = PvrType.MERLIN;
                break;
            case OTTO:
                pvrType = PvrType.OTTO;
                break;
            default:
                throw new UnexpectedEnumValueException(tvService);
        }
        return pvrType;
    }

}
