package ca.evtara.fiberemote.dynamic.factory;

import android.content.Context;
import android.view.View;

import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.internal.SupportV4MetaViewService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

/**
 *  Factory responsible for creating the proper {@link android.view.View} using the currently registered factories for specialized widgets.
 */
public final class AndroidMetaViewFactory
{
    /**
     * Order matters. The first factory whose supported class matches the meta view (subclasses
     * included) builds it, so a subclass's factory must come before its parent's.
     */
    private static final List<MetaViewAndroidFactory<?>> registeredFactories = TiCollectionsUtils.listOf(
            new MetaButtonAndroidFactory(),
            new MetaSingleChoiceGroupAndroidFactory.RadioGroup(),
            new MetaSingleChoiceGroupAndroidFactory.DropDownList(),
            new MetaSpacerFactory(),
            new MetaLabelAndroidFactory()
    );

    /**
     * Create the proper {@link android.view.View} given a {@link MetaView}.
     *
     * @param context     the current {@link android.content.Context}
     * @param metaViewService  instance of the {@link SupportV4MetaViewService} for the current context
     * @param metaView    object containing the abstract ui view declaration.
     * @return the view
     */
    public static View createAndroidView(Context context, SupportV4MetaViewService metaViewService, MetaView metaView)
    {
        // A factory returns null for meta views it does not handle. If no factory matches, this
        // throws instead of returning null.
        for (MetaViewAndroidFactory factory : registeredFactories)
        {
            View view = factory.tryCreateAndroidView(context, metaViewService, metaView);
            if (view != null)
            {
                return view;
            }
        }
        throw new RuntimeException("No factories registered from MetaView class: " + metaView.getClass());
    }
}
