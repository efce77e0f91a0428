/*
 * Declares a content dynamic item whose visual state is exposed as observables. These cover sized
 * artwork, a channel logo and badge with visibility, text lines, a marker, progress, a button with
 * its own progress, and a source description for accessibility. Keyboard shortcuts are handled by
 * a direct call that returns an optional promise.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public interface ContentItem extends DynamicItem
{
    /**
     * An absent optional means no action was returned for this shortcut. A present one holds a
     * promise that completes with no content.
     */
    SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> executeActionForKeyboardShortcut(KeyboardShortcut keyboardShortcut);
    SCRATCHObservable<ImageFlow> imageFlow(int targetWidth, int targetHeight);
    /**
     * Logo and badge arrive wrapped with a visibility flag, which lets callers such as
     * AccessibleDescriptionBasedOnImageFlowVisibility react to whether the image is shown.
     */
    SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoImageFlow(int targetWidth, int targetHeight);
    SCRATCHObservable<VisibilityDecorator<ImageFlow>> badgeImageFlow(int targetWidth, int targetHeight);
    SCRATCHObservable<List<CellText>> lines();
    SCRATCHObservable<Marker> marker();
    SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progress();
    SCRATCHObservable<VisibilityDecorator<MetaButtonEx>> button();
    SCRATCHObservable<VisibilityDecorator<ProgressInfo>> buttonProgress();
    SCRATCHObservable<ContentItemSourceAccessibleDescription> sourceAccessibleDescription();
}
