/*
 * Builds a plain-text card debug report on top of the shared report builder. Each inherited
 * appender is re-declared to return this subclass, so a chain such as
 * appendLine(...).addPlayableDetails(...) compiles without casts. addPlayableDetails writes one
 * line per merged account listing the network types on which the content grants the playable
 * right, then a blank separator line.
 */
package ca.evtara.fiberemote.core.card.impl.debug;

import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.integrationtest.fixture.ReportBuilder;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardDebugReportBuilder extends ReportBuilder {

    @Override
    public CardDebugReportBuilder appendLine(String line) {
        super.appendLine(line);
        return this;
    }

    @Override
    public CardDebugReportBuilder appendLines(List<String> messages) {
        super.appendLines(messages);
        return this;
    }

    @Override
    public CardDebugReportBuilder indent() {
        super.indent();
        return this;
    }

    @Override
    public CardDebugReportBuilder appendBlock(String block) {
        super.appendBlock(block);
        return this;
    }

    @Override
    public CardDebugReportBuilder unindent() {
        super.unindent();
        return this;
    }

    /**
     * Checks every account inside the merged account against the same content. An account allowed
     * on home Wi-Fi and mobile prints "<service> --> [WIFI_IN_HOME, MOBILE]"; an account with no
     * match prints an empty list "[]" rather than being skipped.
     */
    public CardDebugReportBuilder addPlayableDetails(MergedTvAccount mergedTvAccount, RightsRegulated content) {
        for (TvAccount tvAccount : mergedTvAccount.getMergedTvAccounts()) {
            List<NetworkType> matchingNetworks = new ArrayList<>();
            // The three network types are tested in a fixed order, so the printed list order is
            // stable between reports.
            for (final NetworkType networkType : Arrays.asList(NetworkType.WIFI_IN_HOME, NetworkType.WIFI_OUT_OF_HOME, NetworkType.MOBILE)) {
                if (content.hasRight(Right.PLAYABLE, tvAccount.getTvService(), networkType, tvAccount.getRightsProfiles())) {
                    matchingNetworks.add(networkType);
                }
            }
            appendLine(tvAccount.getTvService() + " --> " + matchingNetworks);
        }

        // The trailing blank line keeps the next section of the report visually apart.
        appendLine("");

        return this;
    }

    @Override
    public CardDebugReportBuilder addDetailFormattedObjectToString(String title, Object object) {
        super.addDetailFormattedObjectToString(title, object);
        return this;
    }
}
