/*
 * Parses a one-element JSON array into envelopes with the list mapper, writes them back to text
 * with objectToString, then parses that text again. It checks that the type and the live channel's
 * call sign survive both passes.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import com.dralanor.scratch.core.SCRATCHConfiguration;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Envelopes written by the mapper read back with their item. */
public class DynamixItemEnvelopMapperTest
{
    @Test
    public void itemSurvivesARoundTrip()
    {
        DynamixItemEnvelopMapper.ListMapper mapper = new DynamixItemEnvelopMapper.ListMapper();
        List<DynamixItemEnvelop> envelops = mapper.mapObject(SCRATCHConfiguration.createNewJsonParser()
                .parse("[{\"type\":\"LIVE_CHANNEL\",\"item\":{\"callSign\":\"CBC\"}}]"));
        // Reparsing the mapper's own output is what exercises the write path.
        List<DynamixItemEnvelop> reread = mapper.mapObject(SCRATCHConfiguration.createNewJsonParser().parse(mapper.objectToString(envelops)));

        assertEquals(DynamixItemType.LIVE_CHANNEL, reread.get(0).getType());
        assertEquals("CBC", ((LiveChannelDynamixItem) reread.get(0).getItem()).getCallSign());
    }
}
