/*
 * Converts ImageComparison values and their supporting images to and from SCRATCH JSON nodes,
 * using one key per field. Reading creates ImageComparisonImpl and SupportingImageImpl objects
 * through their setters and wraps lists as unmodifiable; writing fills mutable nodes from the
 * getters. The outer class and ListMapper plug these static conversions into the HTTP JSON mapper
 * base class, for a single object and for a list respectively. The nested SupportingImageMapper
 * handles the supportingImages array in both directions.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class ImageComparisonMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ImageComparison> {

    @Override
    public ImageComparison mapObject(SCRATCHJsonRootNode rootNode) {
        // Expects the root to be a JSON object; the array form goes through ListMapper.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ImageComparison value) {
        return fromObject(value).toString();
    }

    //<editor-fold desc="SupportingImage"> 
    public static class SupportingImageMapper {

        //<editor-fold desc="JSON to Object">
        public static ImageComparison.SupportingImage toObject(SCRATCHJsonNode source) {
            if (source == null) {
                return null;
            }
            // Both fields are read with getNullableString, so a missing key leaves the field null.
            ImageComparisonImpl.SupportingImageImpl out = new ImageComparisonImpl.SupportingImageImpl();
            out.setName(source.getNullableString("name"));
            out.setImageUrl(source.getNullableString("imageUrl"));
            // The return value is not needed, because applyDefaults returns the same instance.
            out.applyDefaults();
            return out;
        }

        @SuppressWarnings({"Java8ListReplaceAll", "Convert2streamapi"})
        public static List<ImageComparison.SupportingImage> toList(SCRATCHJsonArray source) {
            if (source == null) {
                return null;
            }
            List<ImageComparison.SupportingImage> out = new ArrayList<ImageComparison.SupportingImage>();
            // Keeps index order; any null node from getNode becomes a null element, because
            // toObject returns null for it.
            for (int i = 0; i < source.size(); i++) {
                ImageComparison.SupportingImage value = toObject(source.getNode(i));
                out.add(value);
            }
            // Callers cannot add to or remove from the result;
            // ImageComparisonImpl.Builder.addSupportingImagesElement copes with this by copying
            // into a new list.
            out = Collections.unmodifiableList(out);
            return out;
        }

        //</editor-fold>

        //<editor-fold desc="Object to JSON">
        public static SCRATCHJsonNode fromObject(ImageComparison.SupportingImage source) {
                    return fromObject(source, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
        }

        public static SCRATCHJsonNode fromObject(ImageComparison.SupportingImage source, SCRATCHMutableJsonNode out) {
                    // out is required even when source is null, because the check runs before the
                    // null return.
                    Validate.notNull(out);
            if (source == null) {
                return null;
            }
            out.set("name", source.name());
            out.set("imageUrl", source.imageUrl());
            return out;
        }

        @SuppressWarnings({"Java8ListReplaceAll", "Convert2streamapi"})
        public static SCRATCHJsonArray fromList(List<ImageComparison.SupportingImage> source) {
            if (source == null) {
                return null;
            }
            SCRATCHMutableJsonArray out = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
            for (ImageComparison.SupportingImage value : source) {
                out.add(fromObject(value));
            }
            return out;
        }
        //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold desc="JSON to Object">
    public static ImageComparison toObject(SCRATCHJsonNode source) {
        if (source == null) {
            return null;
        }
        ImageComparisonImpl out = new ImageComparisonImpl();
        out.setName(source.getNullableString("name"));
        // Status is read with getString, not getNullableString, and is matched by name against the
        // IntegrationTestStatus constants through SCRATCHEnumUtils.getEnum. fromObject writes it
        // back with name(), so the two directions match.
        out.setStatus(SCRATCHEnumUtils.getEnum(IntegrationTestStatus.values(), source.getString("status")));
        out.setReferenceImageUrl(source.getNullableString("referenceImageUrl"));
        out.setNewImageUrl(source.getNullableString("newImageUrl"));
        // A missing supportingImages array gives a null list, not an empty one, because toList
        // returns null for null input.
        out.setSupportingImages(SupportingImageMapper.toList(source.getArray("supportingImages")));
        out.applyDefaults();
        return out;
    }

    @SuppressWarnings({"Java8ListReplaceAll", "Convert2streamapi"})
    public static List<ImageComparison> toList(SCRATCHJsonArray source) {
        if (source == null) {
            return null;
        }
        List<ImageComparison> out = new ArrayList<ImageComparison>();
        for (int i = 0; i < source.size(); i++) {
            ImageComparison value = toObject(source.getNode(i));
            out.add(value);
        }
        // The result is unmodifiable and keeps the array's order.
        out = Collections.unmodifiableList(out);
        return out;
    }
    //</editor-fold>

    //<editor-fold desc="Object to JSON">
    public static SCRATCHJsonNode fromObject(ImageComparison source) {
                return fromObject(source, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ImageComparison source, SCRATCHMutableJsonNode out) {
                Validate.notNull(out);
        if (source == null) {
            return null;
        }
        out.set("name", source.name());
        // A null status is written as a null value rather than skipped.
        out.set("status", source.status() != null ? source.status().name() : null);
        out.set("referenceImageUrl", source.referenceImageUrl());
        out.set("newImageUrl", source.newImageUrl());
        // A null supportingImages list reaches out.set as null, because fromList returns null for
        // it.
        out.set("supportingImages", SupportingImageMapper.fromList(source.supportingImages()));
        return out;
    }

    @SuppressWarnings({"Java8ListReplaceAll", "Convert2streamapi"})
    public static SCRATCHJsonArray fromList(List<ImageComparison> source) {
        if (source == null) {
            return null;
        }
        SCRATCHMutableJsonArray out = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (ImageComparison value : source) {
            out.add(fromObject(value));
        }
        return out;
    }
    //</editor-fold>

    @SuppressWarnings("Convert2Diamond")
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ImageComparison>> {
        @Override
        public List<ImageComparison> mapObject(SCRATCHJsonRootNode rootNode) {
            // Expects the root to be a JSON array.
            return ImageComparisonMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<ImageComparison> value) {
            return ImageComparisonMapper.fromList(value).toString();
        }
    }

}
