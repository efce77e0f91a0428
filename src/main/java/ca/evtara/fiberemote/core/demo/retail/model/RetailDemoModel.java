/*
 * Read-only retail demo content: per-language presentations and screensaver URLs, plus a version
 * used to choose the newest copy.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import ca.evtara.fiberemote.ticore.locale.Language;

import java.util.Map;

public interface RetailDemoModel
{

	Map<Language, RetailDemoModelPresentation> presentation();

	Map<Language, String> screensaver();

	RetailDemoModelVersion version();

}
