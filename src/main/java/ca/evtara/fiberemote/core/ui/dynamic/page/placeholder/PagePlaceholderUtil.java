/*
 * Static helpers that classify a placeholder by marker interface and decide whether it has
 * anything worth showing.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder;

import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaButton;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public final class PagePlaceholderUtil
{
    public static boolean isAppChannelPagePlaceholder(PagePlaceholder pagePlaceholder)
    {
        return pagePlaceholder instanceof AppChannelPagePlaceholder;
    }

    public static boolean isRedirectionPagePlaceholder(PagePlaceholder pagePlaceholder)
    {
        return pagePlaceholder instanceof RedirectionPagePlaceholder;
    }

    public static boolean isPlaybackErrorPagePlaceholder(PagePlaceholder pagePlaceholder)
    {
        return pagePlaceholder instanceof ErrorPagePlaceholder;
    }

    /**
     * The placeholder is visible when it is non-null and not the shared NoPagePlaceHolder, and it
     * has a non-blank title or description, an image other than NONE, or a button other than the
     * shared NoMetaButton. Hint label, support URL and background are ignored; for example, blank
     * texts with image NONE and a real button give true.
     */
    public static boolean isPagePlaceholderVisible(PagePlaceholder pagePlaceholder)
    {
        if (pagePlaceholder == null)
        {
            return false;
        }
        // This is an identity comparison, so any other instance goes on to the field checks.
        if (pagePlaceholder == NoPagePlaceHolder.sharedInstance())
        {
            return false;
        }
        if (SCRATCHStringUtils.isNotBlank(pagePlaceholder.getTitle()))
        {
            return true;
        }
        if (SCRATCHStringUtils.isNotBlank(pagePlaceholder.getDescription()))
        {
            return true;
        }
        if (pagePlaceholder.getImage() != PagePlaceholder.Image.NONE)
        {
            return true;
        }
        if (pagePlaceholder.getButton() != NoMetaButton.sharedInstance())
        {
            return true;
        }
        return false;
    }
}
