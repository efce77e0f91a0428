/*
 * Static helpers that pick the channel definition badge and caption for a show card. configure
 * writes an icon and its visibility into a MetaImageImpl, based on the channel format and STB
 * playability. getCaption returns localized text for SD channels only.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public final class ShowCardChannelDefinitionImageStrategy
{
    public static void configure(MetaImageImpl metaImage, EpgChannel epgChannel, PlaybackAvailabilityBundle playbackAvailabilityBundle)
    {
        // Short-circuit evaluation means the bundle is consulted only when a channel exists. A
        // missing channel, or one not playable over the STB network to the STB target, hides the
        // icon whatever its format.
        if (epgChannel == null || !playbackAvailabilityBundle.isPlayableWithNetworkAndOutputTarget(NetworkType.STB, PlaybackAvailabilityBundle.Target.STB))
        {
            metaImage.setImage(MetaImage.Image.NONE);
            metaImage.setIsVisible(false);
        }
        else
        {
            EpgChannelFormat channelFormat = epgChannel.getFormat();
            switch (channelFormat)
            {
                case SD:
                    metaImage.setImage(MetaImage.Image.CHANNEL_DEFINITION_ICON_SD);
                    metaImage.setIsVisible(true);
                    break;
                case UHD:
                    metaImage.setImage(MetaImage.Image.CHANNEL_DEFINITION_ICON_UHD);
                    metaImage.setIsVisible(true);
                    break;
                case UNKNOWN:
                case HD:
                case AUDIO:
                    metaImage.setImage(MetaImage.Image.NONE);
                    metaImage.setIsVisible(false);
                    break;
                // Any format not listed above throws, so a new EpgChannelFormat value needs its
                // own case here.
                default:
                    throw new UnexpectedEnumValueException(channelFormat);
            }
        }
    }

    public static String getCaption(EpgChannel epgChannel)
    {
        String caption;
        // Unlike configure, the caption ignores playback availability, so an SD channel gets the
        // caption even when its icon is hidden.
        if (epgChannel != null && epgChannel.getFormat() == EpgChannelFormat.SD)
        {
            caption = CoreLocalizedStrings.SHOWCARD_CAPTION_SOURCE_DEFINITION_SD.get();
        }
        else
        {
            caption = null;
        }
        return caption;
    }

}
