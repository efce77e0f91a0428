/*
 * Builds the PVR info page of the recordings tab: a simple page whose only panel shows recording
 * storage details, with a localized title and a fixed analytics page name.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoResultsPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class PvrInfoPage extends SimplePage {

    public PvrInfoPage(final SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfoObservable,
                       final SCRATCHObservable<Boolean> isPvrEnabledObservable) {
        // Both observables go straight to the storage panel, and the page holds no state of its
        // own; it shows a NoResultsPagePlaceholder and uses the shared NoPageRefresher instance.
        super(CoreLocalizedStrings.RECORDINGS_TAB_PVR_INFO,
                FonseAnalyticsEventStaticPageName.RECORDINGS_PVR_INFO,
                TiCollectionsUtils.listOf(new Panel[]{new PvrStorageInfoPanelImpl(pvrStorageInfoObservable, isPvrEnabledObservable)}),
                false,
                new NoResultsPagePlaceholder(),
                PageRefresher.NoPageRefresher.sharedInstance());
    }

}
