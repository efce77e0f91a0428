/*
 * Builds and splits composite recording ids that join a receiver id, an original id and an
 * optional extra id with the separators "____" and "----".
 */
package ca.evtara.fiberemote.core.pvr.decorators;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public final class DecorateRecordingsConcatenateIdsUtils {

    public static String composeIds(String originalId, String receiverId) {
        return composeIds(originalId, receiverId, "");
    }

    public static String composeIds(String originalId, String receiverId, String extraId) {
        String returnedId;
        // The extra id is kept only when both the receiver and extra ids are non-empty; with an
        // empty receiver the original id is returned alone, dropping any extra id. For example
        // ("42", "r1", "x") gives "r1____42----x" and ("42", "r1", "") gives "r1____42".
        if (SCRATCHStringUtils.isNullOrEmpty(receiverId) || SCRATCHStringUtils.isNullOrEmpty(extraId)) {
            returnedId = (SCRATCHStringUtils.isNullOrEmpty(receiverId)) ? originalId : receiverId + "____" + originalId;
        } else {
            returnedId = receiverId + "____" + originalId + "----" + extraId;
        }
        return returnedId;
    }

    public static String decomposeReceiverId(String finalId) {
        return decomposeIds(finalId)[0];
    }

    public static String decomposeOriginalId(String finalId) {
        return decomposeIds(finalId)[1];
    }

    public static String[] decomposeIds(String finalId) {
        String[] ids = new String[3];
        int namingSeparator;
        int extraNamingSeparator;
        String receiverId;
        String recordingId;
        String extraId;
        // Both separators are four characters long, hence the +4 offsets; "r1____42----x" splits
        // into {"r1", "42", "x"}.
        if (!SCRATCHStringUtils.isNullOrEmpty(finalId) && finalId.contains("____") && finalId.contains("----")) {
            namingSeparator = finalId.indexOf("____");
            extraNamingSeparator = finalId.indexOf("----");
            receiverId = finalId.substring(0, namingSeparator);
            recordingId = finalId.substring(namingSeparator + 4, extraNamingSeparator);
            extraId = finalId.substring(extraNamingSeparator + 4);
            ids[0] = receiverId;
            ids[1] = recordingId;
            ids[2] = extraId;
        } else if (!SCRATCHStringUtils.isNullOrEmpty(finalId) && finalId.contains("____")) {
            namingSeparator = finalId.indexOf("____");
            receiverId = finalId.substring(0, namingSeparator);
            recordingId = finalId.substring(namingSeparator + 4);
            ids[0] = receiverId;
            ids[1] = recordingId;
            ids[2] = "";
        } else {
            ids[0] = "";
            ids[1] = finalId;
            ids[2] = "";
        }
        return ids;
    }
}
