package ca.evtara.fiberemote.core.ui.dynamic.panel;

/**
 * Represents a {@link HorizontalFlowPanel} that displays episodes that are part of a Season
 */
public interface SeriesSeasonEpisodesFlowPanel extends HorizontalFlowPanel {
}
