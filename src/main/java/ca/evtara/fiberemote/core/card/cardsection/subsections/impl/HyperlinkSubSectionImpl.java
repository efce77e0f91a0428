/*
 * Subsection showing a link label whose navigation runs through the MetaLink's execute callback.
 * createForRoute turns a route string into a NavigateToRouteExecuteCallback, or into no callback
 * when the route is blank. The constructor makes the link visible only when a callback exists.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.card.cardsection.subsections.HyperlinkSubSection;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLinkImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class HyperlinkSubSectionImpl extends BaseDynamicCardSubSectionImpl implements HyperlinkSubSection
{
    public static HyperlinkSubSection createForRoute(String label, final String targetRoute, NavigationService navigationService)
    {
        // The anonymous subclass keeps the raw targetRoute for the deprecated getTargetRoute, even
        // a blank one whose link is hidden.
        return new HyperlinkSubSectionImpl(label, getExecuteCallback(targetRoute, navigationService))
        {
            @Override
            public String getTargetRoute()
            {
                return targetRoute;
            }
        };
    }

    private final MetaLinkImpl metaLink;
    private final String label;

    private static NavigateToRouteExecuteCallback<MetaLink> getExecuteCallback(String targetRoute, NavigationService navigationService)
    {
        // A blank route yields null, which the constructor turns into an invisible link with no
        // callback; in that case navigationService is not used.
        if (SCRATCHStringUtils.isBlank(targetRoute))
        {
            return null;
        }
        return new NavigateToRouteExecuteCallback<MetaLink>(navigationService, new Route(targetRoute));
    }

    public HyperlinkSubSectionImpl(String label, Executable.Callback<MetaLink> initializer)
    {
        this.metaLink = new MetaLinkImpl().setText(label).setIsVisible(initializer != null).setExecuteCallback(initializer);
        // The label is kept apart from the MetaLink so that the deprecated getLabel still returns
        // the original text.
        this.label = label;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    // Routes transit via the Executable callback of the MetaLink
    @Override
    public String getTargetRoute()
    {
        return "";
    }

    @Override
    public MetaLink link()
    {
        return metaLink;
    }
}
