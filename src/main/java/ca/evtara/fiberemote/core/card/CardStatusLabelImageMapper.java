/*
 * Gives the image and length class for the status labels that carry an icon. Only the two call-us
 * labels have an image, and isShortStatusLabel returns false for exactly those two, so callers can
 * check it before asking for an image.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

public final class CardStatusLabelImageMapper {
    public static MetaLabel.Image toMetaLabelImage(CardStatusLabel cardStatusLabel) {
        // Any label other than the two call-us ones throws a RuntimeException, and a null label
        // throws NullPointerException from the enum switch.
        switch (cardStatusLabel) {
            case NOT_SUBSCRIBED_CALL_US:
            case NOT_SUBSCRIBED_CALL_US_GUEST:
                return MetaLabel.Image.AVAILABILITY_SUBSCRIBE_CALL_US;
            default:
                throw new RuntimeException("Availability status not mapped to status label: " + cardStatusLabel);
        }
    }

    public static boolean isShortStatusLabel(CardStatusLabel cardStatusLabel) {
        switch (cardStatusLabel) {
            case NOT_SUBSCRIBED_CALL_US_GUEST:
            case NOT_SUBSCRIBED_CALL_US:
                return false;
            default:
                return true;
        }
    }
}
