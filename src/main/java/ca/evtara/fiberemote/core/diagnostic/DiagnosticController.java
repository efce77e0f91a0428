package ca.evtara.fiberemote.core.diagnostic;

import ca.evtara.fiberemote.core.BaseController;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

/**
 * Controller of the diagnostic page: the status rows of the web services the application uses.
 */
public interface DiagnosticController extends BaseController
{
    SCRATCHObservable<List<FonseServiceInfo>> serviceStatusInfos();
}
