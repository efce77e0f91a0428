/*
 * Builds a supplier of page URLs for a content query by filling the "{max}" and "{skip}"
 * placeholders with each page's size and offset.
 */
package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.core.event.ReactiveLinkedNodes;

public class UrlIterable {

    private static boolean hasPagingTokens(String url) {
        return url.contains("{max}") && url.contains("{skip}");
    }

    public static ReactiveLinkedNodes.NodeSupplier<String> contentQueryLinkedNodes(final String path, final int firstPageSize, final int pageSize) {
        // Both tokens must be present; otherwise the path is used unchanged as a single node.
        if (!hasPagingTokens(path)) {
            return ReactiveLinkedNodes.single(path);
        }

        return ReactiveLinkedNodes.sequence().mapNodeData(iteration -> {
            int currentSize = firstPageSize;
            int currentSkip;
            if (iteration == 0) {
                currentSkip = 0;
            } else {
                currentSize = pageSize;
                // Example: firstPageSize 20 and pageSize 10 give iteration 0 max 20 and skip 0,
                // iteration 1 max 10 and skip 20, and iteration 2 max 10 and skip 30.
                currentSkip = firstPageSize + ((iteration - 1) * pageSize);
            }
            String url = path.replace("{max}", Integer.toString(currentSize));
            url = url.replace("{skip}", Integer.toString(currentSkip));
            return url;
        });
    }

}
