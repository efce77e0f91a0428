/*
 * Builds a fixed promotional page shown for recordings, entirely in the constructor from
 * application preferences. The title label shows the placeholder title. The description label
 * shows the placeholder text and link URL joined by a space. The same two strings also make up the
 * accessible description, and nothing updates the labels, image or accessible text afterwards.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Arrays;
import java.util.List;

public class RecordingsPromotionalPage extends PageImpl implements PromotionalPage
{

    /**
     * The image, title label and description label are created once and returned as the same
     * instances by image(), title() and subtitle().
     */
    private final MetaImageImpl image = new MetaImageImpl();
    private final MetaLabelImpl titleLabel = new MetaLabelImpl();
    private final MetaLabelImpl descriptionLabel = new MetaLabelImpl();
    private final SCRATCHObservable<String> accessibleDescriptionObservable;

    public RecordingsPromotionalPage(ApplicationPreferences applicationPreferences)
    {
        super();
        // Read once at construction, so a later change to the preference does not reach this page.
        String title = applicationPreferences.getString(FonseApplicationPreferenceKeys.NO_PVR_PLACEHOLDER_TITLE);
        String description = getDescription(applicationPreferences);
        titleLabel.setStyle(MetaLabel.Style.PROMOTIONAL_TITLE);
        titleLabel.setText(title);
        descriptionLabel.setStyle(MetaLabel.Style.PROMOTIONAL_DESCRIPTION);
        descriptionLabel.setText(description);
        // The accessible description joins the title and the full description with the
        // comma-separator join. Screen readers then hear both labels as one value.
        accessibleDescriptionObservable = SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(new String[]{title, description}));
        image.setImage(MetaImage.Image.RECORDINGS_PROMOTIONAL_PAGE_ICON);
    }

    private String getDescription(ApplicationPreferences applicationPreferences)
    {
        // The description is the placeholder text followed by the link URL, joined by a single
        // space into one string.
        List<String> items = Arrays.asList(applicationPreferences.getString(FonseApplicationPreferenceKeys.NO_PVR_PLACEHOLDER_TEXT), applicationPreferences.getString(FonseApplicationPreferenceKeys.NO_PVR_PLACEHOLDER_LINK_URL));
        return StringUtils.joinStrings(items, " ");
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.RECORDINGS_PROMOTIONAL_PAGE;
    }

    @Override
    public String getTitle()
    {
        // The page title comes from localized strings and is separate from the preference title
        // shown in the title label.
        return CoreLocalizedStrings.MENU_RECORDINGS_LABEL.get();
    }

    @Override
    public PromotionalPageType getType()
    {
        return PromotionalPageType.RECORDINGS;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // The accessible value is always empty; all spoken text is carried by
        // accessibleDescription.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescriptionObservable;
    }

    @Override
    public MetaImage image()
    {
        return image;
    }

    @Override
    public MetaLabel subtitle()
    {
        return descriptionLabel;
    }

    @Override
    public MetaLabel title()
    {
        return titleLabel;
    }
}
