/*
 * Filters the given channel list against a search string and dispatches the matches as a
 * LocalSearchResult. Matching runs in internalRun, and the result is dispatched in every case.
 */
package ca.evtara.fiberemote.core.epg.operation.channels.search;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.operation.AbstractOperation;
import ca.evtara.fiberemote.core.util.StringSanitizer;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchOperation extends AbstractOperation<LocalSearchResult> {

    private final List<EpgChannel> allChannelList;
    private final StringSanitizer stringSanitizer;
    private final String searchString;

    public LocalSearchOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, List<EpgChannel> allChannelList, String searchString, StringSanitizer stringSanitizer) {
        super(operationQueue, dispatchQueue);
        this.allChannelList = allChannelList;
        this.searchString = searchString;
        this.stringSanitizer = stringSanitizer;
    }

    @Override
    protected LocalSearchResult createEmptyOperationResult() {
        return new LocalSearchResult();
    }

    @Override
    protected void internalRun() {
        List<EpgChannel> resultList = new ArrayList<>();
        // A null channel list, a null search string or an empty search string all skip matching
        // and dispatch a success with an empty list rather than an error.
        if (allChannelList != null && searchString != null && !"".equals(searchString)) {
            // The search string is stripped once, outside the loop, and reused for every channel.
            String strippedSearchString = stringSanitizer.stripDiacritics(searchString);
            for (EpgChannel channel : allChannelList) {
                // Call sign and name are stripped of diacritics and matched per token; the display
                // number is prefix-matched as a whole against the unstripped search string.
                if (StringUtils.startsWithTokenizedIgnoreCase(stringSanitizer.stripDiacritics(channel.getCallSign()), strippedSearchString)
                        || StringUtils.startsWithIgnoreCase(channel.getDisplayNumber(), searchString)
                        || StringUtils.startsWithTokenizedIgnoreCase(stringSanitizer.stripDiacritics(channel.getName()), strippedSearchString)) {
                    // Because the three tests are joined with ||, a channel is added at most once,
                    // and the input order is kept.
                    resultList.add(channel);
                }
            }
        }
        dispatchResult(LocalSearchResult.createSuccess(resultList));
    }
}
