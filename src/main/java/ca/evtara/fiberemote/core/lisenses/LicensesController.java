package ca.evtara.fiberemote.core.lisenses;

import ca.evtara.fiberemote.core.BaseController;

/**
 * Controller for Licenses page
 */
public interface LicensesController extends BaseController
{

}
