/*
 * A channel logo factory that always reports a hidden logo. It is a singleton whose single
 * observable, built in the private constructor, emits a GONE decorator holding ImageFlow.None.
 * Every size request returns that same observable, so the width and height are ignored.
 * readResolve hands back the shared instance.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public final class GoneChannelLogoImageFlow implements ChannelLogoImageFlowObservableFactory
{
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> goneVisibilityObservable;
    private static final GoneChannelLogoImageFlow sharedInstance = new GoneChannelLogoImageFlow();

    private GoneChannelLogoImageFlow()
    {
        goneVisibilityObservable = SCRATCHObservables.just((VisibilityDecorator<ImageFlow>) new VisibilityDecoratorImpl<ImageFlow>
                (Visibility.GONE, ImageFlow.None.sharedInstance()));
    }

    public static ChannelLogoImageFlowObservableFactory sharedInstance()
    {
        return sharedInstance;
    }

    private Object readResolve()
    {
        return sharedInstance;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> createForSize(int reasonableMaxWidth,
                                                                                   int reasonableMaxHeight)
    {
        // The size arguments are unused; every caller gets the one shared gone-logo observable.
        return goneVisibilityObservable;
    }
}
