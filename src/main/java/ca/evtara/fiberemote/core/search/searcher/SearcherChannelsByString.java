/*
 * Searches EPG channels by text, using a query with diacritics stripped. performFullSearch asks
 * the filtered channel service for matching channels and wraps each in a
 * ChannelSearchResultItemImpl. It sorts them with playable channels first and passes the whole
 * list, together with top and skip, to handleLocalResult in the locally paginating base class.
 * sortResults applies the same ordering whenever the base asks for a re-sort.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.operation.channels.search.LocalSearchResult;
import ca.evtara.fiberemote.core.operation.OperationCallback;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.entity.ChannelSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.resultitem.ChannelSearchResultItem;
import ca.evtara.fiberemote.core.util.StringSanitizer;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearcherChannelsByString extends LocallyPaginatedSearcher<ChannelSearchResultItem> {

    private final String searchString;
    private final FilteredEpgChannelService channelService;

    public SearcherChannelsByString(String searchString,
                                    StringSanitizer stringSanitizer,
                                    FilteredEpgChannelService channelDatabaseIndexManager,
                                    Comparator<ChannelSearchResultItem> comparator,
                                    ParentalControlService parentalControlService,
                                    int top,
                                    int skip) {
        super(comparator, parentalControlService, top, skip);
        this.channelService = channelDatabaseIndexManager;
        // Diacritics are stripped once here, so every search uses the sanitized text, and the
        // blank check later runs on the stripped form.
        this.searchString = stringSanitizer.stripDiacritics(searchString);
    }

    @Override
    protected void performFullSearch(SCRATCHSubscriptionManager subscriptionManager, final int top, final int skip) {
        String searchString = this.searchString;
        if (StringUtils.isBlank(searchString)) {
            handleResult(Collections.<ChannelSearchResultItem>emptyList());
        } else {
            // The service reports back through the callback. Sorting and paging happen only inside
            // didFinish.
            channelService.getChannelsByString(searchString, new OperationCallback<LocalSearchResult>() {
                @Override
                public void didFinish(LocalSearchResult result) {
                    // A cancelled or failed lookup is reported through handleError.
                    if (!result.isCancelled() && !result.hasErrors()) {
                        List<ChannelSearchResultItem> results = mapChannels(result.getMatchingChannelList());
                        // Sorting happens before pagination, so each page is cut from the fully
                        // ordered list.
                        sortChannels(results);
                        // The full match list goes to the base together with top and skip, and the
                        // base selects the requested window locally.
                        handleLocalResult(results, top, skip);
                    } else {
                        handleError(result.getErrors());
                    }
                }
            });
        }
    }

    /**
     * Playable channels always come before unplayable ones. For example, a playable A against an
     * unplayable B gives -1, so A is first. Within the same playability the configured comparator
     * decides, and with no comparator the result is 0. Because Collections.sort is stable, ties
     * then keep the service's order.
     */
    private void sortChannels(List<ChannelSearchResultItem> channels) {
        Collections.sort(channels, new Comparator<ChannelSearchResultItem>() {
            @Override
            public int compare(ChannelSearchResultItem a, ChannelSearchResultItem b) {
                if (a.isContentPlayable() == b.isContentPlayable()) {
                    return comparator != null ? comparator.compare(a, b) : 0;
                } else if (a.isContentPlayable()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    private List<ChannelSearchResultItem> mapChannels(List<EpgChannel> channels) {
        // Sized to the input, and the loop keeps the service's channel order before sorting.
        List<ChannelSearchResultItem> channelsSearchResultItems = new ArrayList<>(channels.size());
        for (EpgChannel channel : channels) {
            channelsSearchResultItems.add(new ChannelSearchResultItemImpl(channel));
        }
        return channelsSearchResultItems;
    }

    @Override
    protected void sortResults(List<ChannelSearchResultItem> searchResults) {
        sortChannels(searchResults);
    }
}
