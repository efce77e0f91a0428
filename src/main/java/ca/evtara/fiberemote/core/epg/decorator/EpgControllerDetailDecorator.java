/*
 * Contract for the detail content of a channel or schedule item. It exposes text labels, an
 * observable marker, an image flow for a given width and height, and a flag for logo images. The
 * nested Factory builds one from a channel alone, or from a schedule item together with its
 * channel.
 */
package ca.evtara.fiberemote.core.epg.decorator;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface EpgControllerDetailDecorator extends SCRATCHAttachable, Serializable {

    MetaLabel title();

    MetaLabel subtitle();

    MetaLabel description();

    SCRATCHObservable<Marker> marker();

    boolean isLogoImageFlow();

    SCRATCHObservable<ImageFlow> imageFlow(int width, int height);

    MetaLabel summary();

    interface Factory extends Serializable {
        EpgControllerDetailDecorator create(EpgChannel channel);

        EpgControllerDetailDecorator create(EpgScheduleItem scheduleItem, EpgChannel channel);
    }
}
