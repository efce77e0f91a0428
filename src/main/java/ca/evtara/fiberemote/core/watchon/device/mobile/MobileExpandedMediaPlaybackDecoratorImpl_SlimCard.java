/*
 * Holds the slim card's media information and button list as observables supplied at construction
 * and hands back exactly those references. Attach and detach behaviour comes from the
 * SCRATCHAttachableMultipleTimes base, and nothing here adds to it. Any change in content comes
 * through the supplied observables and not through this class.
 */
package ca.evtara.fiberemote.core.watchon.device.mobile;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class MobileExpandedMediaPlaybackDecoratorImpl_SlimCard extends SCRATCHAttachableMultipleTimes implements MobileExpandedMediaPlaybackDecorator.SlimCard
{
    private final SCRATCHObservable<MediaInformationDecorator> mediaInformationDecorator;
    private final SCRATCHObservable<List<MetaButtonEx>> buttonsList;

    MobileExpandedMediaPlaybackDecoratorImpl_SlimCard(final SCRATCHObservable<MediaInformationDecorator> mediaInformationDecorator,
                                                      SCRATCHObservable<List<MetaButtonEx>> buttonsList
    )
    {
        this.mediaInformationDecorator = mediaInformationDecorator;
        this.buttonsList = buttonsList;
    }

    @Override
    public SCRATCHObservable<List<MetaButtonEx>> buttons()
    {
        return buttonsList;
    }

    @Override
    public SCRATCHObservable<MediaInformationDecorator> mediaInformation()
    {
        return mediaInformationDecorator;
    }
}
