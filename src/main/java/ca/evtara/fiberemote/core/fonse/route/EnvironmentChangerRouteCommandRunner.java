/*
 * Switches the debug repository's current environment from a route. The first segment picks the
 * command, and only SET changes state. SET takes the next segment as the environment name and
 * applies it only when that name is in the list given at construction. Otherwise the command
 * resolves false.
 */
package ca.evtara.fiberemote.core.fonse.route;

import ca.evtara.fiberemote.core.debug.DebugRepository;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteParser;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

public class EnvironmentChangerRouteCommandRunner implements RouteCommandRunner {

    private final DebugRepository debugRepository;
    private final List<String> environmentNames;

    public EnvironmentChangerRouteCommandRunner(DebugRepository debugRepository, List<String> environmentNames) {
        this.debugRepository = debugRepository;
        this.environmentNames = environmentNames;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Route route) {
        RouteParser parser = new RouteParser(route);
        // Upper-casing lets "set" match the SET constant name that getKey returns; any other word
        // maps to UNKNOWN, which resolves false.
        final Command command = SCRATCHKeyTypeMapper.fromKey(parser.pollNextPathSegment().toUpperCase(), Command.values(), Command.UNKNOWN);
        return command.execute(parser, this.debugRepository, this.environmentNames);
    }

    private enum Command implements SCRATCHKeyType {
        UNKNOWN {
            @Override
            public SCRATCHPromise<Boolean> execute(RouteParser parser, DebugRepository debugRepository, List<String> environmentNames) {
                return SCRATCHPromise.resolved(Boolean.FALSE);
            }
        },
        SET {
            @Override
            public SCRATCHPromise<Boolean> execute(RouteParser parser, DebugRepository debugRepository, List<String> environmentNames) {
                // The name is upper-cased before the membership check, so only upper-case entries
                // in environmentNames can ever match; for example, "qa" matches only a list entry
                // "QA".
                String environmentName = parser.pollNextPathSegment().toUpperCase();
                if (environmentNames.contains(environmentName)) {
                    debugRepository.setCurrentEnvironmentName(environmentName);
                    return SCRATCHPromise.resolved(Boolean.TRUE);
                } else {
                    return SCRATCHPromise.resolved(Boolean.FALSE);
                }
            }
        };

        public abstract SCRATCHPromise<Boolean> execute(RouteParser parser, DebugRepository debugRepository, List<String> environmentNames);

        @Override
        public String getKey() {
            return this.name();
        }
    }

}
