/*
 * Holds one CMS link entry (title, path, artworks and qualifiers) and maps it from JSON. The
 * nested mapper fills every field, then checks the finished object against all non-null filters it
 * was given, and returns null for any node they reject.
 */
package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.filters.AndFilter;
import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CmsLinkNodeImpl implements QualifiedNode {
    private List<Artwork> artworks;
    private String path;
    private Map<String, String> qualifiers;
    private String title;
    
    public List<Artwork> getArtworks() {
        return artworks;
    }
    
    public String getPath() {
        return path;
    }
    
    @Override
    public Map<String, String> getQualifiers() {
        return qualifiers;
    }
    
    public String getTitle() {
        return title;
    }
    
    /**
     * Path is the only field with a setter; the other fields are assigned only by the nested
     * mapper.
     */
    public void setPath(String path) {
        this.path = path;
    }
    
    public static class CmsLinkNodeImplMapper extends NScreenJsonMapperImpl<CmsLinkNodeImpl> {
        /**
         * Every non-null filter passed to the constructor becomes a sub-filter of this one AND
         * filter.
         */
        private final AndFilter<QualifiedNode> nodeFilter = new AndFilter<>();
        
        public CmsLinkNodeImplMapper(List<Filter<QualifiedNode>> filters) {
            for (Filter<QualifiedNode> nodeFilter : filters) {
                // Null entries in the filter list are skipped rather than added.
                if (nodeFilter != null) {
                    this.nodeFilter.addSubFilter(nodeFilter);
                }
            }
        }
        
        @Override
        protected CmsLinkNodeImpl doMapObject(SCRATCHJsonNode node) {
            CmsLinkNodeImpl mappedObject = new CmsLinkNodeImpl();
            mappedObject.title = node.getString("title");
            mappedObject.path = node.getString("path");
            mappedObject.artworks = ArtworkMapper.toList(node.getArray("artworks"));
            mappedObject.qualifiers = SCRATCHJsonMapperImpl.mapNodeToDictionary(node.getNode("qualifiers"));
            // A missing qualifiers node is replaced by an empty map, so filters and callers of
            // getQualifiers on mapped objects never see null.
            if (mappedObject.qualifiers == null) {
                mappedObject.qualifiers = Collections.emptyMap();
            }
            // Filtering runs only after all fields are set, so filters can inspect qualifiers,
            // title and path.
            return nodeFilter.passesFilter(mappedObject) ? mappedObject : null;
        }
    }
}
