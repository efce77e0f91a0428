/*
 * A serializable, accessible one-to-ten score paired with a meta-label image.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import java.io.Serializable;

public interface CinocheScore extends Serializable, Accessible {
    MetaLabel.Image getMetaImage();
    int getScoreOfOneToTen();
}
