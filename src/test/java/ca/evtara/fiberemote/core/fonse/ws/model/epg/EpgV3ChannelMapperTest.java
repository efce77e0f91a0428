/*
 * Round-trips a channel through the static EpgV3ChannelMapper.toObject and fromObject. The check
 * is that the flat surfZoneEn and surfZoneFr fields become a map keyed by Language, and are
 * written back so that a second read finds them under the same languages.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHConfiguration;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A channel written by the mapper reads back with its surf zones. */
public class EpgV3ChannelMapperTest
{
    @Test
    public void surfZonesSurviveARoundTrip()
    {
        String json = "{\"callSign\":\"CBC\",\"surfZoneEn\":\"News\",\"surfZoneFr\":\"Nouvelles\"}";
        EpgV3Channel channel = EpgV3ChannelMapper.toObject(SCRATCHConfiguration.createNewJsonParser().parse(json).getObject());
        EpgV3Channel reread = EpgV3ChannelMapper.toObject(SCRATCHConfiguration.createNewJsonParser()
                .parse(EpgV3ChannelMapper.fromObject(channel).toString()).getObject());

        assertEquals("CBC", reread.getCallSign());
        assertEquals("News", reread.getSurfZones().get(Language.ENGLISH));
        assertEquals("Nouvelles", reread.getSurfZones().get(Language.FRENCH));
    }
}
