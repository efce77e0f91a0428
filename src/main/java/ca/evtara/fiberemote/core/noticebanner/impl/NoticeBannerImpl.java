/*
 * Publishes notices into a behavior subject that starts at the no-notice singleton.
 */
package ca.evtara.fiberemote.core.noticebanner.impl;

import ca.evtara.fiberemote.core.noticebanner.Notice;
import ca.evtara.fiberemote.core.noticebanner.NoticeBanner;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class NoticeBannerImpl implements NoticeBanner
{
    private final SCRATCHBehaviorSubject<Notice> noticeReady = SCRATCHObservables.behaviorSubject(NoNotice.sharedInstance());

    @Override
    public void make(final Notice notice)
    {
        // The no-notice singleton is filtered out here, so hideNoticeBanner is the only path that
        // pushes it into the subject.
        if (notice == NoNotice.sharedInstance())
        {
            return;
        }
        noticeReady.notifyEventIfChanged(notice);
    }

    @Override
    public void hideNoticeBanner()
    {
        noticeReady.notifyEvent(NoNotice.sharedInstance());
    }
}
