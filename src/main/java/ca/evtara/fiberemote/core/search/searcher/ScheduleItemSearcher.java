/*
 * Filters schedule search results by channel, start date and the current time before Searcher
 * stores them. isValidItem keeps an item only when its channel id is in the optional channel list,
 * its start differs from the optional start-date filter, and it starts at or after the
 * DateProvider's current time.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Comparator;
import java.util.List;

public abstract class ScheduleItemSearcher<T extends ProgramSearchResultItem> extends Searcher<T>
{
    private final List<String> channelIdsFilter;
    private final KompatInstant startDateFilter;
    private final DateProvider dateProvider;

    /**
     * The listener is passed to Searcher here, so subclasses need not set it separately.
     */
    public ScheduleItemSearcher(List<String> channelIdsFilter,
                                KompatInstant startDateFilter,
                                Comparator<T> comparator,
                                SearchResultListener<T> searchResultListener,
                                DateProvider dateProvider,
                                ParentalControlService parentalControlService,
                                int top,
                                int skip)
    {
        super(comparator, searchResultListener, parentalControlService, top, skip);
        this.dateProvider = dateProvider;
        this.channelIdsFilter = channelIdsFilter;
        this.startDateFilter = startDateFilter;
    }

    @Override
    protected boolean isValidItem(T item)
    {
        boolean valid = true;
        // Filters out every program already ended or being broadcast.
        boolean isChannelIdValid = true;
        // A null channel list turns off channel filtering, while an empty list rejects every item.
        if (channelIdsFilter != null)
        {
            isChannelIdValid = channelIdsFilter.contains(item.getChannelId());
        }

        if (startDateFilter != null)
        {
            // Only an exact match with the filter date is excluded; items that start earlier or
            // later still pass this check.
            valid = valid && isChannelIdValid && !item.getStartDate().equals(startDateFilter);
        }
        else
        {
            valid = valid && isChannelIdValid;
        }

        // Compared in epoch milliseconds, so an item whose start equals now to the millisecond is
        // kept and one starting a millisecond earlier is dropped.
        valid = valid && (item.getStartDate().toEpochMilliseconds() >= dateProvider.now().toEpochMilliseconds());

        return valid;
    }
}
