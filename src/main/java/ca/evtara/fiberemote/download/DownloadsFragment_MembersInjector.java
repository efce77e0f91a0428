/*
 * Assigns the downloads controller to a DownloadsFragment by writing its package-visible field
 * directly.
 */
package ca.evtara.fiberemote.download;

import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController;

public final class DownloadsFragment_MembersInjector {
  public static void injectDownloadsController(
      DownloadsFragment instance, DownloadsController downloadsController) {
    instance.downloadsController = downloadsController;
  }
}
