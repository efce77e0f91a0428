/*
 * Score subsection for a RottenTomatoesScore, created only through createInstance, which returns
 * null for null data. Its accessible description is one string built at call time from the score's
 * titles and percentages, each percentage formatted through ACCESSIBILITY_PERCENT_MASK.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PERCENT_MASK;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.cardsection.subsections.RottenTomatoesScoreSubSection;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Arrays;
import java.util.List;

public class RottenTomatoesScoreSubSectionImpl extends BaseDynamicCardSubSectionImpl implements RottenTomatoesScoreSubSection
{

    public static RottenTomatoesScoreSubSectionImpl createInstance(RottenTomatoesScore data)
    {
        if (data == null)
        {
            return null;
        }
        return new RottenTomatoesScoreSubSectionImpl(data);
    }

    private final RottenTomatoesScore data;

    private RottenTomatoesScoreSubSectionImpl(final RottenTomatoesScore data)
    {
        this.data = data;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        List<String> strings;
        // With valid audience data, five parts are joined: title, critic header, critic
        // percentage, audience header and audience percentage. Otherwise only the first three are
        // joined, and the audience getters are not called at all.
        if (data.isAudienceDataValid())
        {
            strings = Arrays.asList(
                data.getTitle(),
                data.getCriticHeaderTitle(),
                ACCESSIBILITY_PERCENT_MASK.getFormatted(data.getCriticPercentage()),
                data.getAudienceHeaderTitle(),
                ACCESSIBILITY_PERCENT_MASK.getFormatted(data.getAudienceScorePercentage()));
        }
        else
        {
            strings = Arrays.asList(
                data.getTitle(),
                data.getCriticHeaderTitle(),
                ACCESSIBILITY_PERCENT_MASK.getFormatted(data.getCriticPercentage()));
        }
        // The string is computed before it is wrapped, so the returned observable carries this
        // value and does not follow later changes to the score until accessibleDescription is
        // called again.
        return SCRATCHObservables.just(
            StringUtils.joinStringsWithCommaSeparator(strings));
    }

    @Override
    public RottenTomatoesScore getData()
    {
        return data;
    }
}
