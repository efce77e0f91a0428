/*
 * Refresh action for rentals: each run calls refresh on the transaction service, so registering it
 * with a PageRefresher ties rental data to page refreshes.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl;

import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;

public class RentalsRefreshAction implements PageRefresher.RefreshAction {

    private final TransactionService transactionService;

    public RentalsRefreshAction(TransactionService transactionService) {
        this.transactionService = transactionService;
    }

    @Override
    public void execute() {
        transactionService.refresh();
    }
}
