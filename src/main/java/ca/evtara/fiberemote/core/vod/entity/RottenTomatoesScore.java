/*
 * Serializable, accessible view of critic and audience ratings, each with a percentage, an icon, a
 * header title and a spoken description. The audience description is exposed as an observable
 * string while the others are plain strings, and isAudienceDataValid flags the audience side
 * separately.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.card.cardsection.subsections.HyperlinkSubSection;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface RottenTomatoesScore extends Serializable, Accessible {

    boolean isAudienceDataValid();

    SCRATCHObservable<String> audienceAccessibleDescription();

    String audienceScorePercentageAccessibleDescription();

    String criticPercentageAccessibleDescription();

    HyperlinkSubSection getAssetReviewsHyperlink();

    String getAudienceHeaderTitle();

    RottenTomatoesIcon getAudienceIcon();

    int getAudienceScorePercentage();

    String getCriticHeaderTitle();

    RottenTomatoesIcon getCriticIcon();

    int getCriticPercentage();

    MetaLabel.Image getMetaImage(RottenTomatoesIcon percentageIcon);

    String getTitle();
}
