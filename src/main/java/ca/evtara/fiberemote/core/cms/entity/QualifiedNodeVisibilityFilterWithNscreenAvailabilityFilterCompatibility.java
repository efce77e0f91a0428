/*
 * Decides whether a qualified node should be shown. When the node has a non-blank
 * "visibilityExpression" qualifier, the expression parser evaluates it against the provided
 * mappings and its boolean result decides. Otherwise the decision falls to the nested availability
 * filter. That filter reads the current VOD store availability option and the node's
 * "nscreen-available" qualifier. A parse error is logged and the node is shown.
 */
package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.parser.ExpressionMappingsProvider;
import ca.evtara.fiberemote.core.parser.ExpressionParser;
import ca.evtara.fiberemote.core.parser.exception.ParseException;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.AssetAvailabilityOption;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import java.util.Map;

public class QualifiedNodeVisibilityFilterWithNscreenAvailabilityFilterCompatibility implements Filter<QualifiedNode> {
    private final ExpressionMappingsProvider expressionMappingsProvider;
    private final Filter<QualifiedNode> nscreenAvailabilityFilter;

    public QualifiedNodeVisibilityFilterWithNscreenAvailabilityFilterCompatibility(ExpressionMappingsProvider expressionMappingsProvider, VodStoreFilterAvailability vodStoreFilterAvailability) {
        this.expressionMappingsProvider = expressionMappingsProvider;
        this.nscreenAvailabilityFilter = new AvailabilityFilter(vodStoreFilterAvailability);
    }

    @Override
    public boolean passesFilter(QualifiedNode qualifiedNode) {
        String visibilityExpression = qualifiedNode.getQualifiers().get("visibilityExpression");
        boolean passesFilter;
        if (StringUtils.isNotBlank(visibilityExpression)) {
            // A new parser is built on every call, each backed by the same mappings provider.
            ExpressionParser parser = new ExpressionParser(expressionMappingsProvider);
            try {
                passesFilter = parser.parse(visibilityExpression);
            } catch (ParseException e) {
                LoggerFactory.withName(this).build().e(e, "Error parsing expression: %s", visibilityExpression);
                // A malformed expression shows the node rather than hiding it.
                passesFilter = true;
            }
        } else {
            // Only nodes without a usable expression reach the availability check.
            passesFilter = nscreenAvailabilityFilter.passesFilter(qualifiedNode);
        }
        return passesFilter;
    }

    private static class AvailabilityFilter implements Filter<QualifiedNode> {
        private final VodStoreFilterAvailability vodStoreFilterAvailability;

        AvailabilityFilter(VodStoreFilterAvailability vodStoreFilterAvailability) {
            this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        }
        @Override
        public boolean passesFilter(QualifiedNode qualifiedNode) {
            // Read on every call, so a change to the availability setting affects the next
            // evaluation.
            AssetAvailabilityOption availabilityOption = vodStoreFilterAvailability.getValue();

            // With PHONE_AND_TV selected every node passes, without looking at its qualifiers.
            if (availabilityOption == AssetAvailabilityOption.PHONE_AND_TV) {
                return true;
            }

            final Map<String, String> qualifiers = qualifiedNode.getQualifiers();
            if (qualifiers == null) {
                return true;
            } else {
                // Only the exact string "false" hides a node; a missing key or a value such as
                // "FALSE" or "no" passes, since equals is case-sensitive.
                return !"false".equals(qualifiers.get("nscreen-available"));
            }
        }
    }
}
