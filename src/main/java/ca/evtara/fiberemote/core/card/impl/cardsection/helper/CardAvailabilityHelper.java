package ca.evtara.fiberemote.core.card.impl.cardsection.helper;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;

/**
 * Texts of the availability banner of a card.
 */
public final class CardAvailabilityHelper
{
    private CardAvailabilityHelper()
    {
    }

    /**
     * Message for a channel the account is not subscribed to. Where the app can send the user to
     * subscribe on their own (the redirect feature is on), the message only tells that the channel
     * is not subscribed; otherwise it tells the user to call, with the wording for guest accounts
     * when the account is a guest.
     */
    public static String getAvailabilityBannerMessageForCurrentFlavor(boolean canRedirectToSubscribe, boolean isAnyTypeOfGuest)
    {
        if (canRedirectToSubscribe)
        {
            return CoreLocalizedStrings.SHOW_CARD_STATUS_NOT_SUBSCRIBED.get();
        }
        return isAnyTypeOfGuest
                ? CoreLocalizedStrings.SHOW_CARD_STATUS_NOT_SUBSCRIBED_CALL_US_GUEST.get()
                : CoreLocalizedStrings.SHOW_CARD_STATUS_NOT_SUBSCRIBED_CALL_US.get();
    }
}
