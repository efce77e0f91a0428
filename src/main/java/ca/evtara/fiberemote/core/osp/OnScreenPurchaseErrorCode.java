/*
 * Error categories for on-screen purchases, matched from error message text by exact constant
 * name.
 */
package ca.evtara.fiberemote.core.osp;

public enum OnScreenPurchaseErrorCode
{

    NONE,
    UNKNOWN,
    PURCHASE_INSUFFICIENT_CREDIT,
    PURCHASE_ALREADY_GRANTED,
    BACKEND_INTERACTION_ERROR,
    NO_OFFER_FOUND;

    /**
     * Compares the message case-sensitively with each constant name. For example, "NO_OFFER_FOUND"
     * gives NO_OFFER_FOUND, while "no_offer_found" or a null message gives UNKNOWN.
     */
    public static OnScreenPurchaseErrorCode fromErrorMessage(String errorMessage)
    {
        for (OnScreenPurchaseErrorCode value : values())
        {
            if (value.name().equals(errorMessage))
            {
                return value;
            }
        }

        return OnScreenPurchaseErrorCode.UNKNOWN;
    }

}
