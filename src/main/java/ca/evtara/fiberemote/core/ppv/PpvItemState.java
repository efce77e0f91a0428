package ca.evtara.fiberemote.core.ppv;

/**
 * Where an item stands as a pay-per-view rental.
 */
public enum PpvItemState {
    /** The rentals of the account are not known yet. */
    FETCHING_INFO,
    /** The item is not sold as pay-per-view. */
    NOT_A_PPV_ITEM,
    /** The item can be rented now. */
    RENTAL_AVAILABLE,
    /** The renting period is over. */
    RENTAL_NOT_AVAILABLE,
    /** The renting period has not started. */
    RENTAL_NOT_AVAILABLE_YET,
    /** The account has rented the item. */
    RENTED
}
