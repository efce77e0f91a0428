package ca.evtara.fiberemote.core.favorite;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * One channel row of the favorites settings list; executing it adds or removes that channel as a
 * favorite.
 */
public interface FavoriteSettingsCell extends AutomationTestable, Accessible, Executable 
{
    SCRATCHObservable<Marker> marker();

    /**
     * Gets the logo metadata
     * @param width the width of the logo
     * @param height the height of the logo
     */
    LogoInfo getLogoInfo(int width, int height);

    /**
     * Gets the display number of the channel
     */
    String getChannelDisplayNumber();
    
    /**
     * Gets the callsign of the channel
     */
    String getCallSign();
    
    /**
     * Gets the name of the channel
     */
    String getName();

    /**
     * Gets if the channel is subscribed
     */
    boolean isSubscribed();
}
