/*
 * Serializable summary of a program that can own artwork: titles, description, season and episode
 * numbers with formatted forms, program id and show type.
 */
package ca.evtara.fiberemote.core.asd.programdetail;

import ca.evtara.fiberemote.core.artwork.ArtworkOwner;

import java.io.Serializable;

public interface ProgramDetailExcerpt extends Serializable, ArtworkOwner
{
    String getDescription();

    int getEpisodeNumber();

    String getEpisodeTitle();

    String getFormattedEpisode();

    String getFormattedTitleWithEpisode();

    String getProgramId();

    int getSeasonNumber();

    ShowType getShowType();

    String getTitle();
}
