package ca.evtara.fiberemote.core.home;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Controller of the home page: its dynamic content, and the current day and part of the day shown
 * in its header.
 */
public interface HomeController extends DynamicContentRootController {

    @Override
    HomeRoot getDynamicContentRoot();

    SCRATCHObservable<String> displayDay();

    SCRATCHObservable<String> displayDayPart();
}
