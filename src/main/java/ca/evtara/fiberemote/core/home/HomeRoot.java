package ca.evtara.fiberemote.core.home;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;

/**
 * Root of the dynamic content of the home page.
 */
public interface HomeRoot extends DynamicContentRoot {}
