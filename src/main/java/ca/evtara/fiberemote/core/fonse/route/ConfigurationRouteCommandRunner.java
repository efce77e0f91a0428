/*
 * Runs preference-editing commands taken from a route. The first path segment chooses a Command
 * constant, and that constant reads the rest of the route through the same RouteParser. SET stores
 * every query parameter as a preference, and UNSET deletes one named preference. Any unrecognised
 * command resolves to false without changing anything. Preference names not found among the known
 * keys are handled as plain string keys.
 */
package ca.evtara.fiberemote.core.fonse.route;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteParser;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.Map;

public class ConfigurationRouteCommandRunner implements RouteCommandRunner {

    private final ApplicationPreferences applicationPreferences;

    public ConfigurationRouteCommandRunner(ApplicationPreferences applicationPreferences) {
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Route route) {
        RouteParser parser = new RouteParser(route);
        // getKey returns the enum constant name, so the segment is upper-cased to match it; "set"
        // selects SET, and anything unmatched falls back to UNKNOWN.
        Command command = SCRATCHKeyTypeMapper.fromKey(parser.pollNextPathSegment().toUpperCase(), Command.values(), Command.UNKNOWN);
        return command.execute(parser, applicationPreferences);
    }

    private enum Command implements SCRATCHKeyType {
        UNKNOWN {
            @Override
            public SCRATCHPromise<Boolean> execute(RouteParser parser, ApplicationPreferences applicationPreferences) {
                return SCRATCHPromise.resolved(Boolean.FALSE);
            }
        },
        UNSET {
            @Override
            public SCRATCHPromise<Boolean> execute(RouteParser parser, ApplicationPreferences applicationPreferences) {
                // The preference name is the path segment right after the command. The deletion
                // result is not checked, so UNSET resolves true even for a name that was never
                // stored.
                String prefKey = parser.pollNextPathSegment();
                applicationPreferences.deleteValue(createPrefKey(prefKey));

                return SCRATCHPromise.resolved(Boolean.TRUE);
            }
        },
        SET {
            @Override
            public SCRATCHPromise<Boolean> execute(RouteParser parser, ApplicationPreferences applicationPreferences) {
                // Each parameter name is a preference key and its value is the text to store. An
                // empty map stores nothing and resolves true.
                Map<String, String> params = parser.getParams();
                boolean allStored = true;
                for (String prefKeyName : params.keySet()) {
                    ApplicationPreferenceKey prefKey = createPrefKey(prefKeyName);
                    String valueKey = params.get(prefKeyName);

                    // Enum preferences are written through their string form, so the value text is
                    // stored as-is and falls into the string branch below.
                    if (prefKey instanceof EnumApplicationPreferenceKey) {
                        prefKey = ((EnumApplicationPreferenceKey) prefKey).getStringPrefKey();
                    }

                    if (prefKey instanceof StringApplicationPreferenceKey) {
                        applicationPreferences.putString((StringApplicationPreferenceKey) prefKey, valueKey);
                    } else if (prefKey instanceof BooleanApplicationPreferenceKey) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other text, including "yes" or "1", stores false.
                        applicationPreferences.putBoolean((BooleanApplicationPreferenceKey) prefKey, Boolean.parseBoolean(valueKey));
                    } else if (prefKey instanceof IntegerApplicationPreferenceKey) {
                        try {
                            int intValue = Integer.parseInt(valueKey);
                            applicationPreferences.putInt((IntegerApplicationPreferenceKey) prefKey, intValue);
                        } catch (NumberFormatException e) {
                            System.err.println("Invalid format for Integer key: " + prefKeyName);
                            allStored = false;
                        }
                    } else {
                        // Any other key type throws here, which abandons the parameters not yet
                        // visited and leaves those already stored in place.
                        throw new RuntimeException("Unexpected key ");
                    }
                }

                // For example, with params {a=x, b=12}, where "a" is a known integer key and "b"
                // is unknown, "b" is stored as the string "12", "a" is logged, and the promise
                // resolves false.
                return SCRATCHPromise.resolved(Boolean.valueOf(allStored));
            }
        };

        abstract public SCRATCHPromise<Boolean> execute(RouteParser parser, ApplicationPreferences applicationPreferences);

        @Override
        public String getKey() {
            return this.name();
        }

        /**
         * Looks the name up among the known keys and keeps their real type. If there is no match,
         * it builds a string key with an empty default, so SET and UNSET accept arbitrary names.
         */
        public ApplicationPreferenceKey<?> createPrefKey(String key) {
            @SuppressWarnings("unchecked")
            ApplicationPreferenceKey<Object> prefKey = (ApplicationPreferenceKey<Object>) FonseApplicationPreferenceKeys.getKnownKeys().get(key);
            return (prefKey == null) ? new StringApplicationPreferenceKeyImpl(key, "") : prefKey;
        }
    }

}
