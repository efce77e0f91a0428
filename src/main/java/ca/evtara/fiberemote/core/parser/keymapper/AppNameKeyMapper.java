/*
 * Key mapper that ignores its key and returns the application name it was given, which the factory
 * has already lowercased.
 */
package ca.evtara.fiberemote.core.parser.keymapper;

class AppNameKeyMapper extends KeyMapper {
    private final String appName;

    AppNameKeyMapper(final String key, final String appName) {
        super(key);
        this.appName = appName;
    }

    @Override
    public Object map() {
        return this.appName;
    }
}
