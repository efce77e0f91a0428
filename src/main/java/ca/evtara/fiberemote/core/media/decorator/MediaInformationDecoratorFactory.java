/*
 * Declares a factory that turns an observable of media output targets into an observable of
 * MediaInformationDecorator values.
 */
package ca.evtara.fiberemote.core.media.decorator;

import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MediaInformationDecoratorFactory
{

    SCRATCHObservable<MediaInformationDecorator> from(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget);

}
