/*
 * Lets a pager rewrite its list of panels using the set of available features before they are
 * shown. NoOpDecorator passes the list through and exists as one shared instance.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.Feature;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface PanelsPagerDecorator extends Serializable
{
    /**
     * Returns the list of panels decorated
     *
     * @param panels  The panels to decorate
     * @return The decorated panels
     */
    public List<Panel> decorate(List<Panel> panels, Set<Feature> availableFeaturesObservable);

    public final static class NoOpDecorator implements PanelsPagerDecorator
    {
        private static final NoOpDecorator sharedInstance = new NoOpDecorator();

        private NoOpDecorator()
        {
        }

        /**
         * Deserialization returns the shared instance instead of a new copy, keeping a single
         * NoOpDecorator.
         */
        private Object readResolve()
        {
            return sharedInstance;
        }

        public static PanelsPagerDecorator sharedInstance()
        {
            return sharedInstance;
        }
        
        @Override
        public List<Panel> decorate(List<Panel> panels, Set<Feature> availableFeaturesObservable)
        {
            // Returns the same list object it was given.
            return panels;
        }
    }
}
