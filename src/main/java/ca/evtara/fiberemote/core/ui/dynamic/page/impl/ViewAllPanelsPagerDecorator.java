/*
 * Adds a capped "view all" tile to horizontal flow panels, but only when the active features pass
 * the filter given at construction. For each such panel, three observables are derived from its
 * header link: text, accessible description and primary action. These feed a view-all item, and a
 * transformer installed on the panel combines that item with the panel's cell limits. Panels are
 * changed in place and the same list comes back; panels of any other type are left alone.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.core.ui.dynamic.item.ViewAllItemFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.util.List;
import java.util.Set;

public class ViewAllPanelsPagerDecorator implements PanelsPagerDecorator {

    /**
     * Checked once per decorate call against the feature set; when it fails, no panel is modified.
     */
    private final Filter<Set<Feature>> filter;

    /**
     * Stateless mapper from a header link to its text observable, used through one shared
     * instance.
     */
    private static final class AsText implements SCRATCHSerializableFunction<MetaLinkEx, SCRATCHObservable<String>>
    {
        private static final AsText sharedInstance = new AsText();

        /**
         * Makes deserialization yield the shared instance instead of a new copy.
         */
        private Object readResolve()
        {
            return AsText.sharedInstance();
        }

        public static SCRATCHFunction<MetaLinkEx, SCRATCHObservable<String>> sharedInstance()
        {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<String> apply(final MetaLinkEx input)
        {
            return input.text();
        }
    }

    /**
     * Stateless mapper from a header link to its accessible description observable; unlike AsText
     * it is not serializable.
     */
    private static final class AsAccessibleDescription implements SCRATCHFunction<MetaLinkEx, SCRATCHObservable<String>>
    {
        private static final AsAccessibleDescription sharedInstance = new AsAccessibleDescription();

        public static SCRATCHFunction<MetaLinkEx, SCRATCHObservable<String>> sharedInstance()
        {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<String> apply(final MetaLinkEx input)
        {
            return input.accessibleDescription();
        }
    }

    /**
     * Stateless mapper from a header link to its primary action observable, wrapped later in a
     * MetaActionCallback.
     */
    private static final class AsPrimaryAction implements SCRATCHFunction<MetaLinkEx, SCRATCHObservable<MetaAction<Boolean>>>
    {
        private static final AsPrimaryAction sharedInstance = new AsPrimaryAction();

        public static SCRATCHFunction<MetaLinkEx, SCRATCHObservable<MetaAction<Boolean>>> sharedInstance()
        {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> apply(final MetaLinkEx input)
        {
            return input.primaryAction();
        }
    }

    public ViewAllPanelsPagerDecorator(Filter<Set<Feature>> filter) {
        this.filter = filter;
    }

    @Override
    public List<Panel> decorate(List<Panel> panels, Set<Feature> features) {
        // A failing filter skips the whole loop, so the input list is returned with every panel
        // untouched.
        if (this.filter.passesFilter(features)) {
            for (Panel panel : panels) {
                // Only horizontal flow panels receive the view-all transformer; other panel types
                // pass through unchanged.
                if (panel instanceof HorizontalFlowPanelImpl) {
                    HorizontalFlowPanelImpl horizontalFlowPanel = (HorizontalFlowPanelImpl) panel;

                    // Each observable is built by its own switchMap on headerLink(), so all three
                    // stay tied to the panel's header link.
                    SCRATCHObservable<String> headerLinkObservable
                            = horizontalFlowPanel.headerLink().switchMap(AsText.sharedInstance());
                    SCRATCHObservable<String> headerLinkAccessibleDescriptionObservable
                            = horizontalFlowPanel.headerLink().switchMap(AsAccessibleDescription.sharedInstance());
                    SCRATCHObservable<MetaAction<Boolean>> headerLinkPrimaryActionObservable
                            = horizontalFlowPanel.headerLink().switchMap(AsPrimaryAction.sharedInstance());

                    // The tile counts as having a valid action when a view-all query or route is
                    // non-empty, or when the CMS content type is one of three listed types; for
                    // example, a FEATURED_APPS panel with empty query and route still gets true.
                    boolean hasValidAction = StringUtils.isNotEmpty(horizontalFlowPanel.getViewAllPageQuery())
                            || StringUtils.isNotEmpty(horizontalFlowPanel.getViewAllRoute())
                            || horizontalFlowPanel.getCmsContentType() == CmsContentType.EPG_FAVORITE_CHANNELS
                            || horizontalFlowPanel.getCmsContentType() == CmsContentType.PVR_LATEST_RECORDINGS
                            || horizontalFlowPanel.getCmsContentType() == CmsContentType.FEATURED_APPS;

                    // Any transformer already set on the panel is replaced; the cell limits are
                    // read from the panel at decoration time.
                    horizontalFlowPanel.setCellsPagerTransformer(new MaxCellAndViewAllTransformer(
                            ViewAllItemFactory.create(horizontalFlowPanel.itemType(), headerLinkObservable,
                                    headerLinkAccessibleDescriptionObservable,
                                    new MetaActionCallback(headerLinkPrimaryActionObservable), hasValidAction),
                            horizontalFlowPanel.getMaxCellCountToDisplay(),
                            horizontalFlowPanel.getMinCellCountToInsertViewAllTile()
                    ));
                }
            }
        }
        // This is the caller's own list instance, not a copy.
        return panels;
    }
}
