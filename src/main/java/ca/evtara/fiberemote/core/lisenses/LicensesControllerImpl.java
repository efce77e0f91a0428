/*
 * Implements LicensesController using only behaviour inherited from BaseControllerImpl.
 */
package ca.evtara.fiberemote.core.lisenses;

import ca.evtara.fiberemote.core.BaseControllerImpl;

public class LicensesControllerImpl extends BaseControllerImpl implements LicensesController
{
}
