package ca.evtara.fiberemote.core.card.cardsection.subsections;

/**
 * Subsection showing the formatted season and episode numbers of an episode.
 */
public interface SeriesEpisodeInfoSubSection extends DynamicCardSubSection
{
    String getEpisodeInfo();
}
