/*
 * Read-only view of an offer's display details: name, price, disclaimers, payments and channels.
 */
package ca.evtara.fiberemote.core.osp.models;

import java.util.List;

public interface OnScreenPurchaseOfferInformation {

    String name();

    String price();

    String disclaimers();

    boolean seasonal();

    Integer payments();

    List<OnScreenPurchaseChannel> includedChannels();
}
