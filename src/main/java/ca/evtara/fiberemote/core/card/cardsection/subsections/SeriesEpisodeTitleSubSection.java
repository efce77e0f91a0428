package ca.evtara.fiberemote.core.card.cardsection.subsections;

/**
 * Subsection showing the title of an episode.
 */
public interface SeriesEpisodeTitleSubSection extends DynamicCardSubSection
{
    String getEpisodeTitle();
}
