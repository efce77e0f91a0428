/*
 * Controller contract for the EPG whose Listener receives display and hide callbacks for channel
 * rows, schedule items and headers. Each display call carries its decorator together with a
 * position or frame. Views are passed as plain Object, so the listener decides what kind of view
 * each one is.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerChannelDecorator;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerHeaderDecorator;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerScheduleItemDecorator;
import ca.evtara.fiberemote.core.geometry.Point;
import ca.evtara.fiberemote.core.geometry.Rectangle;

public interface EpgController extends BaseController {

    interface Listener {

        void displayChannel(Object channelView, EpgControllerChannelDecorator channel, Point positions);

        void hideChannel(final Object channelView);

        void displayScheduleItem(final Object epgRectView, final Object channelView, final EpgControllerScheduleItemDecorator epgScheduleItem, final Rectangle epgRectFrame);

        void hideScheduleItem(final Object epgRectView, final Object channelView);

        void displayHeader(final Object headerView, final EpgControllerHeaderDecorator epgHeaderItemDecorator, Point headerViewPosition);

        void hideHeader(final Object headerView);

        /**
         * Passes the channel view, header view, schedule item and content offset to the listener
         * in a single call.
         */
        void makeScheduleItemAtPositionVisible(final Object channelView, final Object headerview, final EpgControllerScheduleItemDecorator epgScheduleItem, final Point contentOffset);
    }

}
