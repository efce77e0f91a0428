/*
 * Turns a reco JSON object that holds one array under "en" and one under "fr" into a
 * trending-programs-by-language value. Every element of both arrays goes through one
 * TrendingProgramJsonMapper, which is built with the parental control service given at
 * construction. The two lists that result are wrapped as unmodifiable views and handed to the
 * builder.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.reco.RecoTrendingProgramsByLanguage;
import ca.evtara.fiberemote.core.reco.RecoTrendingProgramsByLanguageImpl;
import ca.evtara.fiberemote.core.reco.TrendingProgram;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrendingProgramsByLanguageMapper extends NScreenJsonMapperImpl<RecoTrendingProgramsByLanguage> {
    private final ParentalControlService parentalControlService;

    public TrendingProgramsByLanguageMapper(ParentalControlService parentalControlService) {
        this.parentalControlService = parentalControlService;
    }

    @Override
    protected RecoTrendingProgramsByLanguage doMapObject(SCRATCHJsonNode jsonNode) {
        // One mapper instance serves both language arrays. It is created on each call rather than
        // kept as a field.
        SCRATCHJsonMapperImpl<TrendingProgram> trendingProgramMapper = new TrendingProgramJsonMapper(parentalControlService);
        // Both loops share i, and each loop resets it to 0, so the loops do not affect each other.
        int i;

        SCRATCHJsonArray englishTrendingProgramsNode = jsonNode.getArray("en");
        List<TrendingProgram> englishTrendingPrograms = new ArrayList<>();
        // When "en" is absent, the null check skips the loop and the English list stays empty
        // rather than failing. An empty array gives the same empty list.
        if (englishTrendingProgramsNode != null) {
            for (i = 0; i < englishTrendingProgramsNode.size(); i++) {
                englishTrendingPrograms.add(trendingProgramMapper.mapObject(englishTrendingProgramsNode.getNode(i)));
            }
        }

        // "fr" is handled the same way and on its own, so either language may be missing while the
        // other is present.
        SCRATCHJsonArray frenchTrendingProgramsNode = jsonNode.getArray("fr");
        List<TrendingProgram> frenchTrendingPrograms = new ArrayList<>();
        if (frenchTrendingProgramsNode != null) {
            for (i = 0; i < frenchTrendingProgramsNode.size(); i++) {
                frenchTrendingPrograms.add(trendingProgramMapper.mapObject(frenchTrendingProgramsNode.getNode(i)));
            }
        }

        // The local lists are not reachable after this return. Callers only ever see the
        // unmodifiable views.
        return RecoTrendingProgramsByLanguageImpl.builder()
                .englishTrendingPrograms(Collections.unmodifiableList(englishTrendingPrograms))
                .frenchTrendingPrograms(Collections.unmodifiableList(frenchTrendingPrograms))
                .build();
    }
}
