/*
 * Read-only view of a streaming session: its identifier, bookmark, timed rating package data,
 * playable offsets, recording start instant, policies and time-shifting type.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface StreamingSession {
    String streamingId();

    int bookmarkInSeconds();

    boolean timedBaseRatingPackage();

    int timedBaseRatingRemainingTime();

    int playableStartOffsetInSeconds();

    int playableEndOffsetInSeconds();

    KompatInstant npvrAssetStartTime();

    List<Policy> policies();

    TimeshiftingType timeShiftingType();
}
