/*
 * Builds the next-episode prompt for a VOD asset, whose subtitle joins short episode details with
 * the asset name without repeating season and episode numbers the name already contains. The title
 * uses the next-episode string instead of up-next, while the buttons and the caller-supplied
 * countdown are wired as in the other auto-start notifications.
 */
package ca.evtara.fiberemote.core.playback.notification.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class AutoStartNextVodAssetNotificationImpl extends BasePlayerInteractiveNotification implements AutoStartNextPlayableNotification
{
    /**
     * Source of the subtitle and the value returned by getNextPlayable.
     */
    private final VodAsset vodAsset;

    public AutoStartNextVodAssetNotificationImpl(SCRATCHObservable<Long> timeRemainingInSecondsObservable, VodAsset vodAsset, Executable.Callback<MetaButton> autoStartNextCallback, Executable.Callback<MetaButton> stopCallback)
    {
        super(timeRemainingInSecondsObservable, getTitle(), getSubtitle(vodAsset), createNextButton(autoStartNextCallback), createStopButton(stopCallback));
        this.vodAsset = vodAsset;
    }

    private static String getTitle()
    {
        return CoreLocalizedStrings.NEXT_EPISODE.get();
    }

    /**
     * Three cases: a blank name gives the full formatted episode alone; a name plus positive
     * season or episode numbers not found in it gives short episode text, a dash, then the name;
     * otherwise the name alone. Example: name "Pilot" with season 1, episode 1 not in the name
     * gives the short episode text followed by " - Pilot". A blank name with blank episode text
     * gives an empty string.
     */
    private static String getSubtitle(VodAsset vodAsset)
    {
        StringBuilder builder = new StringBuilder();

        String assetName = vodAsset.getAssetName();
        // Stays null when the name already carries its numbers or no number is set, which leaves
        // out the episode prefix.
        String programDetailsText = null;

        if (SCRATCHStringUtils.isBlank(assetName))
        {
            programDetailsText = vodAsset.getFormattedEpisode();
        }
        else if (shouldAddFormattedEpisodeShort(assetName, vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber()))
        {
            programDetailsText = vodAsset.getFormattedEpisodeShort();
        }

        if (SCRATCHStringUtils.isNotBlank(programDetailsText))
        {
            builder.append(programDetailsText);
        }

        if (SCRATCHStringUtils.isNotBlank(assetName))
        {
            // The separator is added only when episode text comes before the name, so a name on
            // its own gets no leading dash.
            if (builder.length() > 0)
            {
                builder.append(" - ");
            }
            builder.append(assetName);
        }

        return builder.toString();
    }

    /**
     * True only when at least one number is set and ProgramUtils does not find those numbers in
     * the name.
     */
    private static boolean shouldAddFormattedEpisodeShort(String assetName, int seasonNumber, int episodeNumber)
    {
        return hasSeasonOrEpisodeNumber(seasonNumber, episodeNumber) &&
                !ProgramUtils.areSeasonNumberAndEpisodeNumberInString(assetName, seasonNumber, episodeNumber);
    }

    private static MetaButton createNextButton(Executable.Callback<MetaButton> autoStartNextCallback)
    {
        return new MetaButtonImpl()
                .setText(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_PLAY.get())
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAYBACK_NEXT_EPISODE_PLAY_BUTTON.get())
                .setImage(MetaButton.Image.PLAYBACK_NEXT_EPISODE_PLAY)
                .setExecuteCallback(autoStartNextCallback);
    }

    private static MetaButton createStopButton(Executable.Callback<MetaButton> stopCallback)
    {
        return new MetaButtonImpl()
                .setText(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_STOP.get())
                .setAccessibleDescription(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_STOP.get())
                .setImage(MetaButton.Image.PLAYBACK_NEXT_EPISODE_STOP)
                .setExecuteCallback(stopCallback);
    }

    /**
     * Zero and negative values both count as unset; e.g. season 0 with episode 3 still returns
     * true.
     */
    private static boolean hasSeasonOrEpisodeNumber(int seasonNumber, int episodeNumber)
    {
        return seasonNumber > 0 || episodeNumber > 0;
    }

    @Override
    public Playable getNextPlayable()
    {
        return vodAsset;
    }

    @Override
    public String toString()
    {
        return "AutoStartNextVodAssetNotificationImpl{}";
    }
}
