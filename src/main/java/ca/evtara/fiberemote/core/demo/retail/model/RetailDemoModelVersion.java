/*
 * A major.minor version with a comparison helper.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

public interface RetailDemoModelVersion {
    int major();
    int minor();

    final class Utils {
        /**
         * True only when currentVersion is strictly higher: 2.1 against 2.0 gives true, while 1.9
         * against 2.0 and 2.0 against 2.0 both give false.
         */
        public static boolean isMoreRecent(RetailDemoModelVersion currentVersion, RetailDemoModelVersion newVersion) {
            return currentVersion.major() > newVersion.major() ||
                    (currentVersion.major() == newVersion.major() && currentVersion.minor() > newVersion.minor());
        }
    }
}
