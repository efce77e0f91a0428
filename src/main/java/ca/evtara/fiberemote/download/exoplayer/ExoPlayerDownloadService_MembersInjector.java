/*
 * Writes the given BackgroundDownloadRequirements straight into the service's field with no
 * checks, so a null argument is stored as null.
 */
package ca.evtara.fiberemote.download.exoplayer;

import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;

public final class ExoPlayerDownloadService_MembersInjector {
  public static void injectBackgroundDownloadRequirements(ExoPlayerDownloadService instance,
      BackgroundDownloadRequirements backgroundDownloadRequirements) {
    instance.backgroundDownloadRequirements = backgroundDownloadRequirements;
  }
}
