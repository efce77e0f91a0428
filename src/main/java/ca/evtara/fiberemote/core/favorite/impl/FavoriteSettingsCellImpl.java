/*
 * Presents one EPG channel as a toggleable row in the favorites settings list. Channel fields are
 * read straight from the wrapped channel, and the logo comes from a logo manager built from the
 * channel's artworks, call sign and name. The favorite marker follows the service's per-channel
 * favorite observable. Executing the cell toggles the channel's favorite state through the
 * service, and the accessible description is computed once at construction.
 */
package ca.evtara.fiberemote.core.favorite.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsCell;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class FavoriteSettingsCellImpl implements FavoriteSettingsCell
{
    /**
     * One constant observable shared by every cell, since the automation id does not vary.
     */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.CONTENT_ITEM);
    
    private final EpgChannel channel;
    private final FavoriteService favoriteService;
    private final SCRATCHExecutionQueue executionQueue;
    private final CardLogoInfoManager cardLogoInfoManager;
    /**
     * Obtained once per cell, so each marker() call builds its chain on the same source.
     */
    private final SCRATCHObservable<Boolean> isFavorite;
    private final SCRATCHObservable<String> accessibleDescription;

    public FavoriteSettingsCellImpl(EpgChannel channel, FavoriteService favoriteService, SCRATCHExecutionQueue executionQueue)
    {
        this.channel = channel;
        this.favoriteService = favoriteService;
        this.executionQueue = executionQueue;
        this.cardLogoInfoManager = new CardLogoInfoManagerImpl(channel.getArtworks(), channel.getCallSign(), channel.getName());
        this.isFavorite = favoriteService.isChannelFavoriteObservable(channel);
        // The number entry is null when the display number is empty, and the subscription entry is
        // null when the channel is subscribed. The description is built only here, so later
        // changes to the channel are not reflected in it.
        List<String> descriptions = Arrays.asList(
                channel.getName(),
                !channel.getDisplayNumber().isEmpty() ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(channel.getDisplayNumber()) : null,
                !channel.isSubscribed() ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_NOT_SUBSCRIBED.get() : null
                                                      );
        this.accessibleDescription = SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(descriptions));
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // No separate value is announced; the channel details are carried by the description.
        return SCRATCHObservables.justEmptyString();
    }
    
    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // The cell is always tappable; whether a change is accepted is decided inside the favorite
        // service.
        return SCRATCHObservables.justTrue();
    }

    @Override
    public void execute()
    {
        // Reads the service's state at tap time rather than the marker stream, so the toggle
        // starts from the service's current answer.
        if (this.favoriteService.isChannelFavorite(this.channel))
        {
            this.favoriteService.removeFavoriteChannel(this.channel);
        }
        else
        {
            this.favoriteService.addFavoriteChannel(this.channel);
        }
    }

    @Override
    public SCRATCHObservable<Marker> marker()
    {
        // Each call builds a new chain. distinctUntilChanged drops repeated states, so the marker
        // emits only when the favorite state changes, and observeOn delivers it on the cell's
        // execution queue.
        return this.isFavorite
                .map(isFavorite -> {
                    if (isFavorite)
                    {
                        return Marker.FAVORITE;
                    }
                    else
                    {
                        return Marker.NONE;
                    }
                })
                .distinctUntilChanged()
                .observeOn(this.executionQueue);
    }

    @Override
    public LogoInfo getLogoInfo(int width, int height)
    {
        // Delegated for each requested size, so callers may ask for different dimensions.
        return this.cardLogoInfoManager.getLogoInfo(width, height);
    }

    @Override
    public String getChannelDisplayNumber()
    {
        return this.channel.getDisplayNumber();
    }
    
    @Override
    public String getCallSign()
    {
        return this.channel.getCallSign();
    }
    
    @Override
    public String getName()
    {
        return this.channel.getName();
    }

    @Override
    public boolean isSubscribed()
    {
        return this.channel.isSubscribed();
    }
    
    @Override
    public boolean equals(Object object)
    {
        // Two cells are equal when their display numbers, call signs, names and subscription
        // states match, even for different channel objects. A null display number on the compared cell throws.
        return object instanceof FavoriteSettingsCellImpl && ((FavoriteSettingsCellImpl)object).getChannelDisplayNumber().equals(this.getChannelDisplayNumber())
                && Objects.equals(((FavoriteSettingsCellImpl)object).getCallSign(), this.getCallSign())
                && Objects.equals(((FavoriteSettingsCellImpl)object).getName(), this.getName())
                && ((FavoriteSettingsCellImpl)object).isSubscribed() == this.isSubscribed();
    }

    @Override
    public int hashCode()
    {
        // Hashes the same four values that equals compares, so equal cells hash alike. The
        // controller's HashSet relies on this to merge a cell matched through several indexed
        // values.
        return Objects.hash(this.getChannelDisplayNumber(), this.getCallSign(), this.getName(), this.isSubscribed());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return this.accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }
}
