/*
 * Series search for a mock setup that succeeds with four series results, one each from newly built
 * FakeChannelGOT, FakeChannel24, FakeChannelSesameStreet and FakeAllRightsOwnerChannel, in that
 * order. Each channel gets the operation's queues and its single program-info generator.
 * createSearchItemFromFakeChannel copies each channel's ids, artwork and series title into a
 * result item.
 */
package ca.evtara.fiberemote.core.search.fake.impl;

import ca.evtara.fiberemote.core.epg.fake.impl.FakeAllRightsOwnerChannel;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeBaseChannel;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeChannel24;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeChannelGOT;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeChannelSesameStreet;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeProgramInfoGenerator;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeProgramInfoGeneratorImpl;
import ca.evtara.fiberemote.core.pvr.impl.DelayedSimpleOperation;
import ca.evtara.fiberemote.core.search.entity.SeriesSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.operation.SearchOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchSeriesByStringOperation;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FakeSearchSeriesByStringOperation extends DelayedSimpleOperation<SearchOperationResult>
        implements SearchSeriesByStringOperation
{
    /**
     * One generator per operation, shared by the four channels built on each execution.
     */
    private final FakeProgramInfoGenerator fakeProgramInfoGenerator = new FakeProgramInfoGeneratorImpl();

    public FakeSearchSeriesByStringOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHTimer timer)
    {
        super(operationQueue, dispatchQueue, timer);
    }

    @Override
    public void setCallback(SearchOperationCallback callback)
    {
        super.setCallback(callback);
    }

    @Override
    protected SearchOperationResult simpleExecute()
    {
        // Channels are rebuilt on every execution, so results never depend on an EPG fetch; the
        // add order below is the result order.
        List searchResultItems = new ArrayList<>();
        searchResultItems.add(createSearchItemFromFakeChannel(new FakeChannelGOT(operationQueue, dispatchQueue, fakeProgramInfoGenerator)));
        searchResultItems.add(createSearchItemFromFakeChannel(new FakeChannel24(operationQueue, dispatchQueue, fakeProgramInfoGenerator)));
        searchResultItems.add(createSearchItemFromFakeChannel(new FakeChannelSesameStreet(operationQueue, dispatchQueue, fakeProgramInfoGenerator)));
        searchResultItems.add(createSearchItemFromFakeChannel(new FakeAllRightsOwnerChannel(operationQueue, dispatchQueue, fakeProgramInfoGenerator)));
        return SearchOperationResult.createSuccess(searchResultItems);
    }

    /**
     * Copies the channel id, series id, PVR series id, artwork list and series title; no schedule
     * or program data is read.
     */
    private SeriesSearchResultItem createSearchItemFromFakeChannel(FakeBaseChannel fakeBaseChannel)
    {
        SeriesSearchResultItemImpl seriesSearchResultItem = new SeriesSearchResultItemImpl();
        seriesSearchResultItem.setChannelId(fakeBaseChannel.getChannelId());
        seriesSearchResultItem.setSeriesId(fakeBaseChannel.getSeriesId());
        seriesSearchResultItem.setPvrSeriesId(fakeBaseChannel.getPvrSeriesId());
        seriesSearchResultItem.setArtworkList(fakeBaseChannel.createArtworkList());
        seriesSearchResultItem.setTitle(fakeBaseChannel.getSeriesTitle());
        return seriesSearchResultItem;
    }

    /**
     * The empty counterpart holds no series items at all, unlike the four items of a normal
     * execution.
     */
    @Override
    protected SearchOperationResult createEmptyOperationResult()
    {
        return SearchOperationResult.createSuccess(Collections.emptyList());
    }

}
