/*
 * Checks that the collapsed navigation bar's downloads section maps to the unselected download
 * icon drawable, comparing resource ids as a plain JUnit test.
 */
package ca.evtara.fiberemote.util;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.virginmobile.tv.android.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CoreResourceMapperTest {

    @Test
    public void theCollapsedDownloadsSectionShowsItsUnselectedIcon() {
        assertEquals(R.drawable.icn_bottom_navbar_download_unselected,
                CoreResourceMapper.getDrawableForCollapsedNavigationSection(NavigationSection.DOWNLOADS));
    }
}
