/*
 * Wraps an already formatted episode-info string as a dynamic card subsection; the constructor
 * stores it once and the getter returns it unchanged.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.SeriesEpisodeInfoSubSection;

public class SeriesEpisodeInfoSubSectionImpl extends BaseDynamicCardSubSectionImpl implements SeriesEpisodeInfoSubSection
{
    private final String episodeInfo;

    public SeriesEpisodeInfoSubSectionImpl(String episodeInfo)
    {
        this.episodeInfo = episodeInfo;
    }

    @Override
    public String getEpisodeInfo()
    {
        return episodeInfo;
    }
}
