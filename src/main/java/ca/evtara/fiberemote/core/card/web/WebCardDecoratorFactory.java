/*
 * Keeps a card decorator factory, a receivers service and a meta user interface service. Each is
 * handed in through the constructor and stored in a final field, so none can be replaced after
 * construction.
 */
package ca.evtara.fiberemote.core.card.web;

import ca.evtara.fiberemote.core.card.CardDecoratorFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;

public class WebCardDecoratorFactory {
    private final CardDecoratorFactory cardDecoratorFactory;
    private final ReceiversService receiversService;
    private final MetaUserInterfaceService metaUserInterfaceService;

    public WebCardDecoratorFactory(CardDecoratorFactory cardDecoratorFactory, ReceiversService receiversService, MetaUserInterfaceService metaUserInterfaceService) {
        this.cardDecoratorFactory = cardDecoratorFactory;
        this.receiversService = receiversService;
        this.metaUserInterfaceService = metaUserInterfaceService;
    }
}
