/*
 * Maps an appVersion_ key to one number taken from the app version string, which is parsed with
 * SemVer on each call.
 */
package ca.evtara.fiberemote.core.parser.keymapper;

import ca.evtara.fiberemote.core.semver.SemVer;

class VersionKeyMapper extends KeyMapper {
    private final String version;

    VersionKeyMapper(final String key, final String version) {
        // Strips the 11-character "appVersion_" prefix, so "appVersion_major" keeps "major".
        super(key.substring(11));
        this.version = version;
    }

    @Override
    public Object map() {
        switch (key) {
            case "combined":
                return SemVer.parse(version).getCombinedVersionNumber();
            case "major":
                return SemVer.parse(version).getMajor();
            case "minor":
                return SemVer.parse(version).getMinor();
            case "patch":
                return SemVer.parse(version).getPatch();
        }
        // Any other part name yields null.
        return null;
    }
}
