/*
 * Supplies a stream of notice states; only successful states that carry a real notice compete for
 * the banner.
 */
package ca.evtara.fiberemote.core.noticebanner.producer;

import ca.evtara.fiberemote.core.noticebanner.Notice;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface NoticeBannerProducer
{
    SCRATCHObservable<SCRATCHStateData<Notice>> onNotice();
}
