/*
 * Serializable entry point for lookups by person, series, program, channel or recording series
 * ids. None of the methods return a value; each delivers its outcome to the listener passed in,
 * along with a comparator for ordering the items.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.Comparator;

public interface SearchService extends Serializable {

    void searchSchedulesByPersonId(String personId, final Comparator<ProgramSearchResultItem> comparator, SearchResultListener<ProgramSearchResultItem> searchResultListener);

    /**
     * The series and program lookups also take a channel and a date, and the series lookup takes
     * both a series id and a PVR series id.
     */
    void searchBySeriesId(String seriesId, String pvrSeriesId, EpgChannel epgChannel, KompatInstant date, Comparator<ProgramSearchResultItem> comparator, SearchResultListener<ProgramSearchResultItem> searchResultListener);

    /**
     * This is the one method that yields asset items; every other method yields program items.
     */
    void searchVodAssetsByPersonId(String personId, final Comparator<AssetsSearchResultItem> comparator, SearchResultListener<AssetsSearchResultItem> searchResultListener);

    void searchProgramsByChannelId(String channelId, Comparator<ProgramSearchResultItem> comparator, SearchResultListener<ProgramSearchResultItem> searchResultListener);

    void searchByProgramId(String programId, EpgChannel epgChannel, KompatInstant date, Comparator<ProgramSearchResultItem> comparator, SearchResultListener<ProgramSearchResultItem> searchResultListener);

    void searchRecordingsByPvrSeriesId(String exactString, Comparator<ProgramSearchResultItem> comparator, SearchResultListener<ProgramSearchResultItem> searchResultListener);

}
