package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.searcher.SearcherAssetsByPersonId;
import ca.evtara.fiberemote.core.search.searcher.SearcherProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.searcher.SearcherProgramsByChannelId;
import ca.evtara.fiberemote.core.search.searcher.SearcherProgramsByPersonId;
import ca.evtara.fiberemote.core.search.searcher.SearcherRecordingsByPvrSeriesId;
import ca.evtara.fiberemote.core.search.searcher.SearcherScheduleItemSearchResultItem;
import ca.evtara.fiberemote.core.search.searchsection.SearchSection;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchServiceImpl implements SearchService
{
    /**
     * Sections are appended by addSection in call order, and duplicates are kept.
     */
    private final List<SearchSection> searchSections = new ArrayList<SearchSection>();
    /**
     * Page size given to each paginated searcher built below; the recordings and program-id
     * searchers do not take it.
     */
    private int pageSize = 20;
    /**
     * Object written in place of this one on serialization, returned by writeReplace.
     */
    private final SerializableStandIn<SearchService> standIn;

    private final DateProvider dateProvider;
    private final SearchOperationFactory.AllSearchOperationFactory searchOperationFactory;
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final StringSanitizer stringSanitizer;
    private final VodProvidersService vodProvidersService;
    private final ParentalControlService parentalControlService;

    public SearchServiceImpl(SerializableStandIn<SearchService> standIn,
                             SearchOperationFactory.AllSearchOperationFactory searchOperationFactory,
                             DateProvider dateProvider, FilteredEpgChannelService filteredEpgChannelService,
                             StringSanitizer stringSanitizer, VodProvidersService vodProvidersService, ParentalControlService parentalControlService)
    {
        Validate.notNull(searchOperationFactory);
        Validate.notNull(dateProvider);
        Validate.notNull(parentalControlService);

        this.standIn = standIn;
        this.dateProvider = dateProvider;
        this.searchOperationFactory = searchOperationFactory;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.stringSanitizer = stringSanitizer;
        this.vodProvidersService = vodProvidersService;
        this.parentalControlService = parentalControlService;
    }

    /**
     * Appends without any check, so null or repeated sections go into the list as passed.
     */
    public void addSection(SearchSection section)
    {
        searchSections.add(section);
    }
    
    /**
     * Builds the channel filter handed to the series and program-id searchers; a null channel
     * gives a null filter rather than an empty list.
     */
    private List<String> getChannelIdsFilter(EpgChannel channel)
    {
        if (channel == null)
        {
            return null;
        }
        
        List<String> channelFilters = new ArrayList<String>();
        
        // The channel's own id always comes first. For example, channel "A" paired with "B" gives
        // ["A", "B"], and an unpaired "A" gives ["A"].
        channelFilters.add(channel.getId());

        if (channel.getPairedChannelId() != null)
        {
            channelFilters.add(channel.getPairedChannelId());
        }

        return channelFilters;
    }


    /**
     * Only seriesId and the listener must be non-null. pvrSeriesId, channel, limitDate and the
     * comparator pass through unchecked.
     */
    @Override
    public void searchBySeriesId(String seriesId, String pvrSeriesId, final EpgChannel channel, KompatInstant limitDate, Comparator<ProgramSearchResultItem> sortComparator, SearchResultListener<ProgramSearchResultItem> searchResultListener)
    {
        Validate.notNull(searchResultListener);
        Validate.notNull(seriesId);

        // Channel, limit date and comparator go to the searcher unchanged, and the listener is
        // handed over with them.
        SearcherProgramSearchResultItem searcherProgramSearchResultItem = new SearcherProgramSearchResultItem(
                seriesId,
                pvrSeriesId,
                getChannelIdsFilter(channel),
                limitDate,
                sortComparator,
                searchResultListener,
                searchOperationFactory,
                dateProvider,
                parentalControlService,
                pageSize,
                0);
        searcherProgramSearchResultItem.performSearch();
    }
    
    /**
     * Requires programId and the listener; channel, limitDate and the comparator are passed on as
     * given, and no page size is used.
     */
    @Override
    public void searchByProgramId(String programId, EpgChannel channel, KompatInstant limitDate, Comparator<ProgramSearchResultItem> sortComparator, SearchResultListener<ProgramSearchResultItem> searchResultListener)
    {
        Validate.notNull(searchResultListener);
        Validate.notNull(programId);

        SearcherScheduleItemSearchResultItem searcherByProgramId = new SearcherScheduleItemSearchResultItem(
                programId,
                getChannelIdsFilter(channel),
                limitDate,
                sortComparator,
                searchResultListener,
                searchOperationFactory,
                dateProvider,
                parentalControlService);
        searcherByProgramId.performSearch();
    }

    /**
     * Only personId and the listener are checked; the comparator may be whatever the caller
     * passes.
     */
    @Override
    public void searchSchedulesByPersonId(String personId, Comparator<ProgramSearchResultItem> sortComparator, SearchResultListener<ProgramSearchResultItem> listener)
    {
        Validate.notNull(listener);
        Validate.notNull(personId);

        SearcherProgramsByPersonId searcherProgramsByPersonId = new SearcherProgramsByPersonId(
                personId,
                sortComparator,
                listener,
                searchOperationFactory,
                dateProvider,
                parentalControlService,
                pageSize,
                0);
        searcherProgramsByPersonId.performSearch();
    }

    @Override
    public void searchVodAssetsByPersonId(String personId, Comparator<AssetsSearchResultItem> sortComparator, SearchResultListener<AssetsSearchResultItem> listener)
    {
        Validate.notNull(listener);
        Validate.notNull(personId);

        // The store type is fixed to STANDARD, so this method never searches any other store.
        SearcherAssetsByPersonId searcherAssetsByPersonId = new SearcherAssetsByPersonId(personId, sortComparator, listener, searchOperationFactory, pageSize, 0, vodProvidersService, parentalControlService, StoreType.STANDARD);
        searcherAssetsByPersonId.performSearch();
    }

    @Override
    public void searchProgramsByChannelId(String channelId, Comparator<ProgramSearchResultItem> sortComparator, SearchResultListener<ProgramSearchResultItem> listener)
    {
        Validate.notNull(listener);
        Validate.notNull(channelId);

        SearcherProgramsByChannelId searcherProgramsByChannelId = new SearcherProgramsByChannelId(channelId, sortComparator, listener, searchOperationFactory, parentalControlService, pageSize, 0);
        searcherProgramsByChannelId.performSearch();
    }

    /**
     * Only the listener is checked: pvrSeriesId may be null here, and the searcher gets neither
     * the date provider nor parental control.
     */
    @Override
    public void searchRecordingsByPvrSeriesId(String pvrSeriesId, Comparator<ProgramSearchResultItem> sortComparator, SearchResultListener<ProgramSearchResultItem> listener)
    {
        Validate.notNull(listener);

        SearcherRecordingsByPvrSeriesId searcherRecordingsByPvrSeriesId = new SearcherRecordingsByPvrSeriesId(pvrSeriesId, sortComparator, searchOperationFactory, listener);
        searcherRecordingsByPvrSeriesId.performSearch();
    }

    protected Object writeReplace()
    {
        return standIn;
    }
}
