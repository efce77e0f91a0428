package ca.evtara.fiberemote.core.help;

import ca.evtara.fiberemote.core.BaseController;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * A page that shows markdown text fetched from the backend.
 */
public interface MarkdownController extends BaseController
{
    SCRATCHObservable<String> markdown();
}
