/*
 * Builds a decorated panel list from the supplied panels. An optional rate-my-app alert panel is
 * spliced in at the position the rating service reports, and panels decoded from a JSON string
 * held in a MutableString are put in front. The whole list is then handed to a view-all decorator
 * whose filter checks a feature flag. The JSON panels are built through the CMS panel factory with
 * the VOD provider collection captured at that moment and the TV account id stored from the latest
 * session configuration, so the id stays empty until newSessionConfigurationAvailable has run. A
 * new list is returned, and the input list is only read.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.cms.v3.CmsPagePanelsFactory;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanelMapper;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.ratemyapp.RateMyAppService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.RateMyAppAlertPanelImpl;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomePanelsPagerDecorator implements PanelsPagerDecorator, SessionConfigurationAware
{
    /**
     * Holds a JSON array of CMS panels that is read on every decorate call; a blank value means
     * nothing is inserted.
     */
    private final MutableString configJsonPanelsToInsertAtTop;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final RateMyAppService rateMyAppService;
    private final AnalyticsService analyticsService;
    /**
     * Read only through captureVodProviderCollection when JSON panels are built, taking whatever
     * value it holds at that moment.
     */
    private final SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollection;
    private final SCRATCHObservable<MediaPlayer.Mode> mediaPlayerMode;
    private final CmsPagePanelsFactory cmsPagePanelsFactory;
    private final ViewAllPanelsPagerDecorator viewAllPanelsDecorator;
    /**
     * Starts empty and is replaced by the master TV account id whenever a session configuration
     * arrives, so JSON panels built before that get the empty id.
     */
    private String tvAccountId = "";

    public HomePanelsPagerDecorator(MetaUserInterfaceService metaUserInterfaceService, RateMyAppService rateMyAppService, AnalyticsService analyticsService, SCRATCHObservable<MediaPlayer.Mode> mediaPlayerMode, CmsPagePanelsFactory cmsPagePanelsFactory, MutableString configJsonPanelsToInsertAtTop, SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollection)
    {
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.rateMyAppService = rateMyAppService;
        this.analyticsService = analyticsService;
        this.configJsonPanelsToInsertAtTop = configJsonPanelsToInsertAtTop;
        this.mediaPlayerMode = mediaPlayerMode;
        this.cmsPagePanelsFactory = cmsPagePanelsFactory;
        this.vodProviderCollection = vodProviderCollection;
        // The filter passes only when the feature set contains HORIZONTAL_FLOW_PANEL_VIEW_ALL;
        // this decorator is created once and reused for every decorate call.
        this.viewAllPanelsDecorator = new ViewAllPanelsPagerDecorator(new Filter<Set<Feature>>()
        {
            @Override
            public boolean passesFilter(Set<Feature> features)
            {
                return features.contains(Feature.HORIZONTAL_FLOW_PANEL_VIEW_ALL);
            }
        });
    }

    @Override
    public List<Panel> decorate(List<Panel> panels, Set<Feature> features)
    {
        // Holds zero or one panel, keyed by its target position. Entries are removed as they are
        // placed, so anything left after the loop had a position the loop never reached and is
        // appended later.
        Map<Integer, Panel> rateMyAppMap = addRateMyAppPanel();
        // keySet is a live view of the map, so removing an entry inside the loop also drops it
        // from this set.
        Set<Integer> indexSet = rateMyAppMap.keySet();

        List<Panel> alteredPanels = new ArrayList<>();
        // The loop runs one slot per supplied panel plus one per alert panel. Example: with 3
        // panels and the alert at index 1, the 4 slots are filled as panel 0, alert, panel 1,
        // panel 2.
        int length = panels.size() + rateMyAppMap.size();

        for (int i = 0, index = 0; i < length; i++)
        {
            if (indexSet.contains(i))
            {
                alteredPanels.add(rateMyAppMap.remove(i));
            }
            else if (index < panels.size())
            {
                // The index guard matters when the alert's position is never reached. With 3
                // panels and the alert at index 10, the loop has 4 slots, the fourth finds no
                // panel left and adds nothing, and the alert stays in the map.
                alteredPanels.add(panels.get(index++));
            }
        }

        // JSON panels go in at position 0 after the alert was placed, so the alert's index counts
        // only supplied panels, and the alert moves down by the number of JSON panels inserted.
        insertDebugPanelsFromPrefs(alteredPanels, features);
        // Appends an alert whose index was negative or past the last slot; otherwise the map is
        // already empty here.
        alteredPanels.addAll(rateMyAppMap.values());
        // Runs last, so the view-all decorator is given the complete list with the JSON and alert
        // panels included.
        viewAllPanelsDecorator.decorate(alteredPanels, features);

        return alteredPanels;
    }


    /**
     * We get our vodProviderCollection.  If the successState hasn't been made available yet, we will simply return an empty collection.
     */
    private VodProviderCollection captureVodProviderCollection()
    {
        VodProviderCollection collection = null;
        SCRATCHStateData<VodProviderCollection> collectionStateData = SCRATCHObservableUtil.captureInnerValueOrNull(vodProviderCollection);
        if (collectionStateData != null)
        {
            if (collectionStateData.isSuccess())
            {
                collection = collectionStateData.getNonNullData();
            }
        }

        // Covers both an observable that has no value yet and any state that is not a success.
        if (collection == null)
        {
            collection = new VodProviderCollection();
        }

        return collection;
    }

    private void insertDebugPanelsFromPrefs(List<Panel> panels, Set<Feature> features)
    {
        // Read on each call, so a new value in the MutableString takes effect on the next
        // decorate.
        String cmsPanelsJson = configJsonPanelsToInsertAtTop.getValue();
        if (SCRATCHStringUtils.isNotBlank(cmsPanelsJson))
        {
            List<CmsPanel> cmsPanels = null;
            // Decode back the panel
            try
            {
                cmsPanels = CmsPanelMapper.toList(SCRATCHConfiguration.createNewJsonParser().parse(cmsPanelsJson).getArray());
            }
            catch (SCRATCHJsonParserException e)
            {
                // nothing
            }

            // Null here means the JSON could not be parsed; in that case no panels are added and
            // decorate goes on without an error.
            if (cmsPanels != null)
            {
                // Insert the panels at the beginning
                panels.addAll(0, cmsPagePanelsFactory.createPanelsFrom(cmsPanels,
                        "",
                        PageRefresher.NoPageRefresher.sharedInstance(),
                        FonseAnalyticsEventPageName.None.sharedInstance(),
                        captureVodProviderCollection(),
                        tvAccountId,
                        features,
                        Collections.emptySet()
                ));
            }
        }
    }

    private Map<Integer, Panel> addRateMyAppPanel()
    {
        Map<Integer, Panel> rateMyAppPanels = new HashMap<>();
        // When the feature is disabled the map stays empty, and decorate just copies the supplied
        // panels in order.
        if (rateMyAppService.isAppRatingFeatureEnabled())
        {
            // Position among the supplied panels, counted from 0. A value equal to or greater than
            // their count, or below 0, puts the alert at the end.
            int index = rateMyAppService.appRatingPanelIndex();

            // A new alert panel instance is created on every decorate call.
            rateMyAppPanels.put(index, new RateMyAppAlertPanelImpl(metaUserInterfaceService,
                    rateMyAppService,
                    analyticsService,
                    mediaPlayerMode
            ));
        }
        return rateMyAppPanels;
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration)
    {
        // Only the master account's id is kept; it is used when JSON panels are created later.
        this.tvAccountId = sessionConfiguration.getMasterTvAccount().getTvAccountId();
    }

    @Override
    public void prepareForSessionConfigurationChange()
    {
        // nothing to do
    }
}
