/*
 * Error for an item that cannot be found: error code 1 and "Item not found", with the item name
 * appended when given.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.operation.SCRATCHError;

public class ErrorIntegrationTestItemFilteredOut extends SCRATCHError
{
    public ErrorIntegrationTestItemFilteredOut()
    {
        super(1, "Item not found");
    }
    
    public ErrorIntegrationTestItemFilteredOut(String itemName)
    {
        super(1, "Item not found: " + itemName);
    }
}
