/*
 * Turns a stream of CMS link lists into a stream of root pages. Each emission can be replayed when
 * the invalidation observable fires, is filtered by each link's visibility expression, and goes on
 * only when the filtered state differs from the previous one, then is mapped into pages. Links
 * that share a page id are grouped: a group of one becomes that link's page, and a group of two
 * becomes one dual-content page with a language picker. Both mappers handle only the success case
 * themselves and give SCRATCHStateDataMapper an empty list when constructed.
 */
package ca.evtara.fiberemote.core.ui.dynamic.store.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluator;
import ca.evtara.fiberemote.core.cms.v3.model.CmsLink;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsLinkQualifiers;
import ca.evtara.fiberemote.core.dynamic.impl.OptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.impl.RadioGroupImpl;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.DualContentPanelsPageImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CmsLinksToRootPagesTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<List<CmsLink>>, SCRATCHStateData<List<Page>>>
{

    /**
     * Trigger passed to repeatLastWhen in apply; any replay it causes runs through the visibility
     * filter again, so a change in visibility can change the pages even when the links themselves
     * are unchanged.
     */
    private final SCRATCHObservable<SCRATCHNoContent> cmsDynamicContentInvalidated;
    private final FilteredCmsLinksMapper filteredCmsLinksMapper;
    private final CmsLinksToRootPagesMapper cmsLinksToRootPagesMapper;

    /**
     * The two mappers are built once here and reused for every emission of every stream this
     * transformer is applied to.
     */
    CmsLinksToRootPagesTransformer(SCRATCHObservable<SCRATCHNoContent> cmsDynamicContentInvalidated, VisibilityExpressionEvaluator visibilityExpressionEvaluator, PageService pageService,
                                   PanelsPagerDecorator panelsPagerDecorator)
    {
        this.cmsDynamicContentInvalidated = cmsDynamicContentInvalidated;
        this.filteredCmsLinksMapper = new FilteredCmsLinksMapper(visibilityExpressionEvaluator);
        this.cmsLinksToRootPagesMapper = new CmsLinksToRootPagesMapper(pageService, panelsPagerDecorator);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Page>>> apply(
            SCRATCHObservable<SCRATCHStateData<List<CmsLink>>> cmsDynamicContentObservable)
    {
        // distinctUntilChanged sits between the two maps, so page creation, which calls
        // createCmsContentPage for every link, runs only when the filtered state is not equal to
        // the previous one.
        return cmsDynamicContentObservable
                .compose(Transformers.<SCRATCHStateData<List<CmsLink>>>repeatLastWhen(cmsDynamicContentInvalidated))
                .map(filteredCmsLinksMapper)
                .distinctUntilChanged()
                .map(cmsLinksToRootPagesMapper);
    }

    /**
     * Maps a successful list of visible links to root pages, one per distinct page id.
     */
    private static class CmsLinksToRootPagesMapper extends SCRATCHStateDataMapper<List<CmsLink>, List<Page>>
    {
        private final PageService pageService;
        private final PanelsPagerDecorator panelsPagerDecorator;

        CmsLinksToRootPagesMapper(PageService pageService, PanelsPagerDecorator panelsPagerDecorator)
        {
            super(Collections.<Page>emptyList());
            this.pageService = pageService;
            this.panelsPagerDecorator = panelsPagerDecorator;
        }

        @Override
        protected List<Page> applyForSuccess(List<CmsLink> cmsLinks)
        {
            // A success state is expected to carry a non-null list here.
            return toRootPages(Validate.notNull(cmsLinks), pageService, panelsPagerDecorator);
        }

        private static List<Page> toRootPages(List<CmsLink> cmsLinks, PageService pageService, PanelsPagerDecorator panelsPagerDecorator)
        {
            List<Page> rootPages = new ArrayList<>();
            LinkedHashMap<String, List<PanelsPageNodePair>> pageNodePairsPerPageId = new LinkedHashMap<>(); // use an LinkedHashMap to preserve map order when creating tabs (the first page in the list will be the active one).
            // Grouping must finish before merging, because a page can only be merged once both
            // links with its page id have been seen, and they need not be adjacent in the list.
            groupPagesById(cmsLinks, pageNodePairsPerPageId, pageService, panelsPagerDecorator);
            mergeDualContentPages(pageNodePairsPerPageId, rootPages);
            return rootPages;
        }

        /**
         * Example: links A (page id p1), B (p2), C (p1) group as {p1: [A, C], p2: [B]}, giving
         * [dual page of A and C, page of B]; a group's position follows its first link. Groups of
         * three or more links add no page at all.
         */
        private static void mergeDualContentPages(LinkedHashMap<String, List<PanelsPageNodePair>> pageNodePairsPerPageId, List<Page> rootPages)
        {
            for (Map.Entry<String, List<PanelsPageNodePair>> pagesNodePairsEntry : pageNodePairsPerPageId.entrySet())
            {
                List<PanelsPageNodePair> pageNodePairs = pagesNodePairsEntry.getValue();
                if (pageNodePairs.size() == 1)
                {
                    PanelsPageNodePair pageNodePair = pageNodePairs.get(0);
                    rootPages.add(pageNodePair.value1);
                }
                else if (pageNodePairs.size() == 2)
                {
                    List<PanelsPage> dualContentPages = new ArrayList<>();
                    // The radio group gets one item per variant, in link order, so item index i
                    // matches the page at index i in dualContentPages.
                    RadioGroupImpl langaugeRadioGroup = new RadioGroupImpl<>(null);
                    for (PanelsPageNodePair pageNodePair : pageNodePairs)
                    {
                        dualContentPages.add(pageNodePair.value1);
                        String displayNameForLanguage = getDisplayNameForLanguage(pageNodePair.value0.getQualifiers().language());
                        // The language's display name is passed for both of the first two item
                        // arguments.
                        langaugeRadioGroup.addItem(new OptionGroupImpl.ItemImpl<>(displayNameForLanguage, displayNameForLanguage, "", ""));
                    }
                    // Selecting index 0 makes the first link's variant active, which is why the
                    // map keeps insertion order.
                    langaugeRadioGroup.setSelectedIndex(0);
                    // The dual page takes its title from the first link's page; the second page's
                    // title is not used.
                    String title = SCRATCHCollectionUtils.first(pageNodePairs).value1.getTitle();
                    rootPages.add(new DualContentPanelsPageImpl(title, "", dualContentPages, langaugeRadioGroup));
                }
            }
        }

        /**
         * Only FRENCH gets the French label; ENGLISH and every other language fall through to the
         * English label. A null language makes the switch throw NullPointerException.
         */
        private static String getDisplayNameForLanguage(Language language)
        {

            switch (language)
            {
                case FRENCH:
                    return TiCoreLocalizedStrings.LANGUAGE_DISPLAY_NAME_FRENCH.get();
                case ENGLISH:
                default:
                    return TiCoreLocalizedStrings.LANGUAGE_DISPLAY_NAME_ENGLISH.get();
            }
        }

        private static void groupPagesById(List<CmsLink> cmsLinks, LinkedHashMap<String, List<PanelsPageNodePair>> pageNodePairsPerPageId, final PageService pageService, final PanelsPagerDecorator panelsPagerDecorator)
        {
            for (final CmsLink node : cmsLinks)
            {
                String pageId = getPageIdFromQualifier(node.getQualifiers());
                // A page is created for every link, including both links of a pair, which later
                // end up wrapped inside one dual-content page rather than returned on their own.
                PanelsPage pageStub = pageService.createCmsContentPage(node.getQualifiers().sectionId(), node.getTitle(), node.getPath(), null, panelsPagerDecorator, false);
                List<PanelsPageNodePair> cmsDynamicContentPairs = pageNodePairsPerPageId.get(pageId);
                if (cmsDynamicContentPairs == null)
                {
                    cmsDynamicContentPairs = new ArrayList<>();
                    pageNodePairsPerPageId.put(pageId, cmsDynamicContentPairs);
                }
                cmsDynamicContentPairs.add(new PanelsPageNodePair(node, pageStub));
            }
        }

        /**
         * Because the fallback uses the qualifiers object's identity hash, links without a page id
         * normally stay in separate groups of one.
         */
        private static String getPageIdFromQualifier(CmsLinkQualifiers qualifiers) {
            // pageId can be null, fall back to a value based on the qualifiers' identity instead.
            return SCRATCHStringUtils.defaultString(qualifiers.pageId(), String.valueOf(System.identityHashCode(qualifiers)));
        }

        /**
         * Keeps each link with the page built from it: value0 (the link) supplies the language for
         * the picker label, and value1 is the page that is returned or merged.
         */
        private static class PanelsPageNodePair extends SCRATCHPair<CmsLink, PanelsPage>
        {
            PanelsPageNodePair(CmsLink value0, PanelsPage value1)
            {
                super(value0, value1);
            }
        }
    }

    /**
     * A link passes when the evaluator returns true for the visibility expression in its
     * qualifiers.
     */
    private static class CmsLinkVisibilityFilter implements Filter<CmsLink>
    {
        private final VisibilityExpressionEvaluator visibilityExpressionEvaluator;

        CmsLinkVisibilityFilter(VisibilityExpressionEvaluator visibilityExpressionEvaluator)
        {
            this.visibilityExpressionEvaluator = visibilityExpressionEvaluator;
        }

        @Override
        public boolean passesFilter(CmsLink item)
        {
            return visibilityExpressionEvaluator.evaluate(item.getQualifiers().visibilityExpression());
        }
    }

    /**
     * Maps a successful link list to the links that pass the visibility filter; this is the first
     * map in apply, so pages are built only from visible links.
     */
    private static class FilteredCmsLinksMapper extends SCRATCHStateDataMapper<List<CmsLink>, List<CmsLink>>
    {
        private final CmsLinkVisibilityFilter cmsLinkVisibilityFilter;

        FilteredCmsLinksMapper(VisibilityExpressionEvaluator visibilityExpressionEvaluator)
        {
            super(Collections.<CmsLink>emptyList());
            this.cmsLinkVisibilityFilter = new CmsLinkVisibilityFilter(visibilityExpressionEvaluator);
        }

        @Override
        protected List<CmsLink> applyForSuccess(List<CmsLink> cmsLinks)
        {
            return FilteredList.from(Validate.notNull(cmsLinks), cmsLinkVisibilityFilter);
        }
    }
}
