/*
 * Wraps an episode title as a dynamic card subsection; the value is fixed at construction, is not
 * checked, and is returned exactly as the caller passed it.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.SeriesEpisodeTitleSubSection;

public class SeriesEpisodeTitleSubSectionImpl extends BaseDynamicCardSubSectionImpl implements SeriesEpisodeTitleSubSection
{
    private final String episodeTitle;

    public SeriesEpisodeTitleSubSectionImpl(String episodeTitle)
    {
        this.episodeTitle = episodeTitle;
    }

    @Override
    public String getEpisodeTitle()
    {
        return episodeTitle;
    }
}
