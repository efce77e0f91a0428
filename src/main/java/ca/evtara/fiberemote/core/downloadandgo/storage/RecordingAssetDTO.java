/*
 * Adds recording data to the download asset contract: start date, durations in minutes, channel,
 * program and provider identifiers, network recording availability start and end instants with a
 * token, recording and service access ids, and a new flag.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface RecordingAssetDTO extends DownloadAssetDTO
{
    KompatInstant startDate();

    String channelId();

    long durationInMinutes();

    String channelAssetId();

    KompatInstant npvrEarliestAvailabilityStartTime();

    KompatInstant npvrAvailabilityStartTime();

    KompatInstant npvrLatestAvailabilityEndTime();

    KompatInstant npvrAvailabilityEndTime();

    String npvrToken();

    String programId();

    String providerName();

    String providerId();

    String subProviderId();

    String recordingId();

    long recordingDurationInMinutes();

    String serviceAccessId();

    boolean isNew();
}
