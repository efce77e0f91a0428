/*
 * Defines fake channel 3, a FakeBaseChannel with call sign STREET, a TMS-based supplier id, a
 * series artwork URL, and fixed title and description text. After the base schedule filling runs,
 * it sets each schedule item's new flag from the calendar DAY value of the airing moment. It also
 * derives a season id from how many weeks the moment lies past its YEAR rewind point. Both hooks
 * create a fresh SCRATCHCalendar on each call and read only the passed moment, so their results
 * depend on time alone.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.core.epg.SupplierIdUtils;
import ca.evtara.fiberemote.core.epg.impl.ScheduleItemDto;

import com.dralanor.scratch.core.date.SCRATCHCalendar;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class FakeChannelSesameStreet extends FakeBaseChannel
{
    /**
     * Appended to the fake artwork base URL by getArtworkUrl, with the {resolution} placeholder
     * left in the result.
     */
    private final String SESAME_STREET_ARTWORK_URL_SUFFIX = "/images/programs/sesame_street_SERIEICONIC/{resolution}.jpg";

    public FakeChannelSesameStreet(SCRATCHOperationQueue networkQueue, SCRATCHDispatchQueue dispatchQueue,
            FakeProgramInfoGenerator programInfoGenerator)
    {
        super(networkQueue, dispatchQueue, programInfoGenerator);

        setCallSign("STREET");
        setSupplierId(SupplierIdUtils.toSupplierId("TMS", "STREET"));
    }

    public FakeChannelSesameStreet()
    {
        setCallSign("STREET");
        setSupplierId(SupplierIdUtils.toSupplierId("TMS", "STREET"));
    }

    @Override
    public int getChannelNumber()
    {
        // Parses getChannelId, so the result is 3.
        return Integer.parseInt(getChannelId());
    }

    @Override
    public String getArtworkUrl()
    {
        return FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + SESAME_STREET_ARTWORK_URL_SUFFIX;
    }

    /**
     * Lets the base class fill the item first and then replaces newFlag, so any base value for
     * that flag is discarded.
     */
    @Override
    protected void overrideScheduleProgramInfo(ScheduleItemDto scheduleItem, SCRATCHMoment time)
    {
        super.overrideScheduleProgramInfo(scheduleItem, time);

        SCRATCHCalendar calendar = SCRATCHCalendar.createInstance();
        // Despite its name, this holds the calendar's DAY unit value for the moment, not a week
        // count. The flag is true when that value modulo 7 is 1; for example, 1, 8, 15 or 22 give
        // true, while 2 or 14 give false.
        int weekNumber = calendar.get(SCRATCHCalendar.Unit.DAY, time);

        // it is a new item, once a week!
        scheduleItem.newFlag = weekNumber % 7 == 1;
    }

    /**
     * Overrides the base season lookup; the scheduleItem argument is not read, so the season
     * depends only on time.
     */
    @Override
    protected int getSeasonId(ScheduleItemDto scheduleItem, SCRATCHMoment time)
    {
        // fake season id derived from the number of weeks since the start of the year
        SCRATCHCalendar calendar = SCRATCHCalendar.createInstance();
        // Counts the weeks from the moment the calendar rewinds time to at YEAR granularity up to
        // time itself.
        int weekNumber = calendar.weeksBetweenMoments(calendar.rewindToNearest(SCRATCHCalendar.Unit.YEAR, time), time);

        // Wraps non-negative week counts into 0 to 9; for example, 23 weeks gives season 3 and 10
        // weeks gives season 0.
        return weekNumber % 10;
    }

    @Override
    public String getAssetName()
    {
        return getName();
    }

    @Override
    public String getChannelId()
    {
        return "3";
    }

    @Override
    public String getDescription()
    {
        return " Gordon takes a girl named Sally on a tour of Sesame Street, introducing her (and the viewers)"
                + " to the various characters on the show. On the street, Sally meets the human cast"
                + " -- Gordon, Susan, Bob and Mr. Hooper -- as well as two Muppet characters, Big Bird and Oscar the Grouch.\n"
                + "\n"
                + "Ernie and Bert appear for the first time, and Kermit the Frog gives a lecture on the letter W, interrupted by an early version of Cookie Monster.\n"
                + "\n"
                + "Also featured in this episode are the first installments of the \"Number Song Series\" and \"Jazz\" cartoons,"
                + " the first appearance of a group of Anything Muppets, and the first performance of \"One of These Things\"."
                + " Carol Burnett is the first celebrity guest to appear on the show.\n"
                + "\n"
                + "In this episode, many sketches are introduced by the characters, even within the inserts. This reflects the"
                + " fact that the show was initially conceived as a children\'s version of Rowan & Martin\'s Laugh-In."
                + " For example, Gordon asks Kermit to give his W lecture, and when the sketch begins, Kermit says that Gordon asked him to talk about the letter W.";
    }

    /**
     * Program id base 3, distinct from the bases 1 and 2 used by the other fake channels.
     */
    @Override
    public int getProgramIDBase()
    {
        return 3;
    }

    @Override
    public String getSeriesTitle()
    {
        return "Sesame Street";
    }

}
