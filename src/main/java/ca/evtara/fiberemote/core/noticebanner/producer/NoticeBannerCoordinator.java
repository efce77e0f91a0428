/*
 * Daemon that merges the latest notice state from every producer and drives a single banner. On
 * start it combines each producer's onNotice stream, in producer order, into one observable of
 * lists, then subscribes a callback that forwards each list to processNewCombinedNotices. That
 * method picks the winning notice and swaps it into currentNotice atomically. It calls make or
 * hideNoticeBanner only when the winner differs by reference from the previous one.
 */
package ca.evtara.fiberemote.core.noticebanner.producer;

import ca.evtara.fiberemote.core.noticebanner.Notice;
import ca.evtara.fiberemote.core.noticebanner.NoticeBanner;
import ca.evtara.fiberemote.core.noticebanner.impl.NoNotice;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class NoticeBannerCoordinator extends Daemon
{
    private final NoticeBanner noticeBanner;
    private final List<NoticeBannerProducer> noticeBannerProducers;
    /**
     * Holds the last notice handed to the banner. It starts null, so the first combined list
     * always triggers either make or hide.
     */
    private final AtomicReference<Notice> currentNotice = new AtomicReference<Notice>();

    public NoticeBannerCoordinator(final NoticeBanner noticeBanner, final List<NoticeBannerProducer> noticeBannerProducers)
    {
        this.noticeBanner = noticeBanner;
        this.noticeBannerProducers = noticeBannerProducers;
    }

    @Override
    protected void doStart(final SCRATCHSubscriptionManager subscriptionManager)
    {
        List<SCRATCHObservable<SCRATCHStateData<Notice>>> noticeObservables = new ArrayList<SCRATCHObservable<SCRATCHStateData<Notice>>>();
        for (NoticeBannerProducer noticeBannerProducer : noticeBannerProducers)
        {
            noticeObservables.add(noticeBannerProducer.onNotice());
        }
        SCRATCHObservable<List<SCRATCHStateData<Notice>>> combinedObservable = new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<SCRATCHStateData<Notice>>(noticeObservables);
        // The combined observable is registered with the subscription manager through an object
        // reference, so it is held alongside the subscription made on the next line.
        subscriptionManager.add(new SCRATCHObjectReference(combinedObservable));
        combinedObservable.subscribe(new CombinedNoticesChanged(subscriptionManager, this));
    }

    private void processNewCombinedNotices(final List<SCRATCHStateData<Notice>> noticeList)
    {
        final Notice futureNoticeToDisplay = getNoticeToDisplay(noticeList);
        final Notice previousNotice = currentNotice.getAndSet(futureNoticeToDisplay);
        // Comparison is by reference, so a newly built notice that equals the previous one still
        // counts as a change. For example, previous N1 and new N1 (the same instance) makes no
        // call, while previous N1 and new NoNotice calls hide.
        if (futureNoticeToDisplay != previousNotice)
        {
            // Null reaches this point only when a producer emits a successful null, and it is
            // treated the same as no notice.
            if (futureNoticeToDisplay != null && futureNoticeToDisplay != NoNotice.sharedInstance())
            {
                noticeBanner.make(futureNoticeToDisplay);
            }
            else
            {
                noticeBanner.hideNoticeBanner();
            }
        }
    }

    // First successful notice other than NoNotice wins, in producer order.
    private static Notice getNoticeToDisplay(final List<SCRATCHStateData<Notice>> futureNoticeList)
    {
        for (final SCRATCHStateData<Notice> futureNotice : futureNoticeList)
        {
            if (futureNotice.isSuccess())
            {
                final Notice notice = futureNotice.getData();
                if (notice != NoNotice.sharedInstance())
                {
                    return notice;
                }
            }
        }
        // Reached when the list is empty, or when every entry is non-successful or holds the
        // no-notice singleton, for example [failure, success(NoNotice)].
        return NoNotice.sharedInstance();
    }

    /**
     * Being a static nested class, it holds no implicit reference to the coordinator; the
     * coordinator arrives as the parent argument on each event.
     */
    private static class CombinedNoticesChanged extends SCRATCHObservableCallbackWithWeakParent<List<SCRATCHStateData<Notice>>, NoticeBannerCoordinator>
    {

        CombinedNoticesChanged(final SCRATCHSubscriptionManager subscriptionManager, final NoticeBannerCoordinator parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(final List<SCRATCHStateData<Notice>> noticeList, final NoticeBannerCoordinator parent)
        {
            parent.processNewCombinedNotices(noticeList);
        }
    }
}
