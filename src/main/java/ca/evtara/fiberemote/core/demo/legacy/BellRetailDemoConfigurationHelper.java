/*
 * Declares the demo configuration contract: read and write the layout, and report whether demo
 * mode is on. None is a serializable singleton that reports demo mode off, always returns
 * FIBE_ONLY and ignores layout changes.
 */
package ca.evtara.fiberemote.core.demo.legacy;

import java.io.Serializable;

public interface BellRetailDemoConfigurationHelper extends Serializable
{
    BellRetailDemoLayout getDemoLayout();

    boolean isDemoModeActivated();

    void setDemoLayout(BellRetailDemoLayout demoLayout);

    final static class None implements BellRetailDemoConfigurationHelper
    {
        private final static None sharedInstance = new None();

        private None()
        {
            // hidden
        }

        /**
         * Java serialization calls this after reading an object, so a deserialized None is
         * replaced by the shared instance and no second copy remains.
         */
        private Object readResolve()
        {
            return sharedInstance;
        }

        public static BellRetailDemoConfigurationHelper sharedInstance()
        {
            return sharedInstance;
        }

        @Override
        public BellRetailDemoLayout getDemoLayout()
        {
            return BellRetailDemoLayout.FIBE_ONLY;
        }

        @Override
        public boolean isDemoModeActivated()
        {
            return false;
        }

        @Override
        public void setDemoLayout(BellRetailDemoLayout demoLayout)
        {
            // noop
        }
    }
}
