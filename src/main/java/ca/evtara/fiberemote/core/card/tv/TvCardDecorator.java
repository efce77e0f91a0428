/*
 * Contract for what a TV card shows. Most of its content is exposed as observables that views
 * subscribe to after attaching. Implementations must be attachable and Serializable.
 */
package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface TvCardDecorator extends SCRATCHAttachable, Serializable
{

    /**
     * Tells views which parts of the card to leave out. NONE shows everything.
     */
    enum LayoutHint
    {
        NONE, NO_DESCRIPTION, TITLE_ONLY, NO_ACTION_BUTTONS
    }

    SCRATCHObservable<List<CardButtonEx>> buttonsEx();

    SCRATCHObservable<List<MetaMessageLabel>> additionalMessages();

    /**
     * The size is passed so the implementation can pick artwork that fits the requested width and
     * height.
     */
    SCRATCHObservable<ArtworkInfo> iconicArtworkInfo(int width, int height);

    /**
     * showFallback selects whether a fallback artwork is provided when none matches.
     */
    SCRATCHObservable<ArtworkInfo> artworkInfo(int width, int height, boolean showFallback);

    SCRATCHObservable<CardStatusLabel> statusLabel();

    SCRATCHObservable<String> title();

    SCRATCHObservable<String> subtitle();

    SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progress();

    /**
     * The panel list is wrapped in state data, so a consumer can tell loading or error apart from
     * an actual list.
     */
    SCRATCHObservable<SCRATCHStateData<List<Panel>>> subSections();

    /**
     * A plain value, not an observable, so the hint is fixed for the decorator.
     */
    LayoutHint getLayoutHint();

    SCRATCHObservable<String> summary();

    SCRATCHObservable<String> description();

    /**
     * Returned directly rather than as an observable of an image.
     */
    MetaImage sourceDefinitionIcon();

    SCRATCHObservable<Boolean> isNew();

    SCRATCHObservable<VisibilityDecorator<CinocheScore>> cinocheScore();

    SCRATCHObservable<VisibilityDecorator<RottenTomatoesScore>> rottenTomatoesScore();

    SCRATCHObservable<LogoInfo> channelLogoInfo(int width, int height);
}
