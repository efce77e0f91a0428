/*
 * Describes the legacy mobile card contract that the factory's createLegacy path returns. Most
 * parts are exposed as observables a view subscribes to, while the thumbnail kind, play-on button
 * and source-definition icon are plain values. Implementations must be both attachable and
 * serializable.
 */
package ca.evtara.fiberemote.core.card.mobile;

import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface MobileCardDecorator extends SCRATCHAttachable, Serializable {
    /**
     * Tells the view whether the thumbnail flow holds a poster or a logo; it is returned directly
     * rather than as an observable.
     */
    enum ThumbnailImageType {
        POSTER,
        LOGO
    }
    SCRATCHObservable<String> title();
    SCRATCHObservable<String> squashedCardTitle();
    SCRATCHObservable<String> squashedCardSubTitle();
    SCRATCHObservable<String> subtitle();
    SCRATCHObservable<CardStatusLabel> statusLabel();
    /**
     * The thumbnail and channel logo come wrapped in a visibility decorator, unlike the
     * background, so either can be hidden.
     */
    SCRATCHObservable<VisibilityDecorator<ImageFlow>> thumbnailImageFlow(int width, int height);
    SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoImageFlow(int width, int height);
    SCRATCHObservable<ImageFlow> backgroundImageFlow(int width, int height);
    SCRATCHObservable<String> channelDisplayNumber();
    ThumbnailImageType thumbnailImageType();
    SCRATCHObservable<List<CardButtonEx>> buttonsEx();
    MetaButtonEx playOnButton();
    SCRATCHObservable<SCRATCHStateData<List<Page>>> cardSections();
    SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progress();
    MetaImage sourceDefinitionIcon();

}
