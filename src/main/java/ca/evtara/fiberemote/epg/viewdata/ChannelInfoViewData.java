/*
 * Read-only view of a channel: identity, names and numbers, an accessibility label, a sized logo
 * URL, favorite status, the wrapped EpgChannel and an automation id.
 */
package ca.evtara.fiberemote.epg.viewdata;

import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.epg.EpgChannel;

public interface ChannelInfoViewData extends AutomationTestable {
    String getId();
    String getName();
    String getCallSign();
    String getDisplayNumber();
    String getFormattedAccessibleDescriptionNumber();
    int getChannelNumber();
    String getArtworkUrl(int width, int height);
    boolean isFavorite();
    EpgChannel getEpgChannel();
}
