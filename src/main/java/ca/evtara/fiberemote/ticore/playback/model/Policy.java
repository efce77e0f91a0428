/*
 * Read-only contract for a playback policy: time window, rating and advisories, content
 * identifiers, blackout and end-of-media flags, rights, restrictions, player and play token.
 * PolicyImpl holds the data and PolicyMapper converts it to and from JSON.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;
import java.util.Map;

public interface Policy {
    KompatInstant startTime();
    KompatInstant endTime();

    String rating();
    List<String> advisories();

    String programId();
    String assetId();

    boolean endOfMedia();
    boolean regionalBlackout();

    Map<String, RightsField> rights();
    Restrictions restrictions();

    Player player();

    String playToken();
    KompatInstant policyExpirationTime();

    String contentName();
    String policyAssetId();
    String programmingId();


}
