/*
 * Mutable value object holding one image comparison result: a name, a status, the URLs of a
 * reference image and a newly captured image, and a list of supporting images, each held by the
 * nested SupportingImageImpl. Instances are filled in one of three ways: through setters, through
 * a Builder that wraps one instance and returns it from build(), or by copying another
 * ImageComparison. When copying, the supporting images list is rebuilt from fresh
 * SupportingImageImpl copies. equals, hashCode and toString cover every field, and their
 * comparisons tolerate nulls, so two copies made from one source compare equal.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.model.SCRATCHCopyable;

import java.util.ArrayList;
import java.util.List;

public class ImageComparisonImpl implements ImageComparison, SCRATCHCopyable {

    /**
     * Each field may be null, and no defaults are ever filled in, because applyDefaults returns
     * the instance unchanged.
     */
    String name;
    String newImageUrl;
    String referenceImageUrl;
    IntegrationTestStatus status;
    /**
     * Holds whatever list was handed to setSupportingImages or the Builder; only copyFrom replaces
     * it with a new list of copies.
     */
    List<SupportingImage> supportingImages;

    //<editor-fold desc="SupportingImage"> 
    @SuppressWarnings("WeakerAccess")
    public static class SupportingImageImpl implements
            SupportingImage,
            SCRATCHCopyable {

        /**
         * Both fields may be null; equals and hashCode treat two nulls as matching.
         */
        String imageUrl;
        String name;

        //<editor-fold desc="Constructor"> 
        public SupportingImageImpl(SupportingImage source) {
            // source must be non-null, since copyFrom calls its getters directly.
            this();

            copyFrom(source);
        }

        public SupportingImageImpl() {
        }
        //</editor-fold>

        //<editor-fold desc="Getters">

        @Override
        public String imageUrl() {
            return imageUrl;
        }

        @Override
        public String name() {
            return name;
        }
        //</editor-fold>

        //<editor-fold desc="Override of Object">

        @SuppressWarnings({"VariableFirstUseInEquals", "SimplifiableIfStatement"})
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Because getClass() must match, a SupportingImageImpl never equals another
            // SupportingImage implementation, even one with the same name and URL, which keeps
            // equals symmetric.
            if (o == null || getClass() != o.getClass()) return false;

            SupportingImage comparable = (SupportingImage) o;

            // Two nulls match and one null does not; otherwise String.equals decides.
            if (name() != null ? !name().equals(comparable.name()) : comparable.name() != null) return false;
            return imageUrl() != null ? imageUrl().equals(comparable.imageUrl()) : comparable.imageUrl() == null;
        }

        @Override
        public int hashCode() {
            // Folds name, then imageUrl, using the 31 multiplier; for name "a" (hash 97) and a
            // null imageUrl the result is 31 * 97 + 0 = 3007. The set of fields must stay the same
            // as in equals.
            int result = name() != null ? name().hashCode() : 0;
            result = 31 * result + (imageUrl() != null ? imageUrl().hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {

            // Reads the fields directly; String.format prints null fields as the text null.
            return String.format("SupportingImage{name=%s, imageUrl=%s}",
                    this.name,
                    this.imageUrl
            );
        }
        //</editor-fold>

        //<editor-fold desc="Copy and Freeze">

        @Override
        public SupportingImageImpl newCopy() {
            // The copy shares the two String values, which are immutable in Java, so no deeper
            // copy is needed.
            return new SupportingImageImpl(this);
        }

        /**
         * Casts and delegates to the typed overload; a source that is not a SupportingImage throws
         * ClassCastException.
         */
        public void copyFrom(Object source) {
            copyFrom((SupportingImage) source);
        }

        public void copyFrom(SupportingImage source) {
            this.name = source.name();
            this.imageUrl = source.imageUrl();
        }

        /**
         * Returns this unchanged, so build() yields the same object the Builder has been filling.
         */
        public SupportingImageImpl applyDefaults() {
            return this;
        }

        public ImageComparison.SupportingImage validateNonnull() {
            return this;
        }
        //</editor-fold>

        //<editor-fold desc="Builder">
        public static Builder builder() {
            return new Builder();
        }

        public static Builder builder(SupportingImage source) {
            return new Builder(source);
        }

        public static class Builder {
            /**
             * The Builder mutates this single instance and build() returns it, so setter calls
             * made on the Builder after build() still change the object already returned.
             */
            private final SupportingImageImpl instance;

            public Builder() {
                instance = new SupportingImageImpl();
            }

            /**
             * Starts from a copy of source, so later setter calls leave source untouched.
             */
            public Builder(SupportingImage source) {
                instance = new SupportingImageImpl(source);
            }

            public Builder name(String name) {
                instance.setName(name);
                return this;
            }

            public Builder imageUrl(String imageUrl) {
                instance.setImageUrl(imageUrl);
                return this;
            }

            public SupportingImageImpl build() {
                return instance.applyDefaults();
            }
        }
        //</editor-fold>

        //<editor-fold desc="Setters">
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold desc="Constructor"> 
    public ImageComparisonImpl(ImageComparison source) {
        // source must be non-null, since copyFrom calls its getters directly.
        this();

        copyFrom(source);
    }

    public ImageComparisonImpl() {
    }
    //</editor-fold>

    //<editor-fold desc="Override of Object">

    @SuppressWarnings({"VariableFirstUseInEquals", "SimplifiableIfStatement"})
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass() must match, only another ImageComparisonImpl can compare equal.
        if (o == null || getClass() != o.getClass()) return false;

        ImageComparison comparable = (ImageComparison) o;

        // Fields are compared in the same order hashCode folds them: name, status,
        // referenceImageUrl, newImageUrl, supportingImages. The lists are compared with
        // List.equals, element by element in order.
        if (name() != null ? !name().equals(comparable.name()) : comparable.name() != null) return false;
        if (status() != null ? !status().equals(comparable.status()) : comparable.status() != null) return false;
        if (referenceImageUrl() != null ? !referenceImageUrl().equals(comparable.referenceImageUrl()) : comparable.referenceImageUrl() != null) return false;
        if (newImageUrl() != null ? !newImageUrl().equals(comparable.newImageUrl()) : comparable.newImageUrl() != null) return false;
        return supportingImages() != null ? supportingImages().equals(comparable.supportingImages()) : comparable.supportingImages() == null;
    }

    @Override
    public int hashCode() {
        // With only name set, the name hash is multiplied by 31 four more times; name "a" gives 97
        // * 31^4 = 89,581,537.
        int result = name() != null ? name().hashCode() : 0;
        result = 31 * result + (status() != null ? status().hashCode() : 0);
        result = 31 * result + (referenceImageUrl() != null ? referenceImageUrl().hashCode() : 0);
        result = 31 * result + (newImageUrl() != null ? newImageUrl().hashCode() : 0);
        result = 31 * result + (supportingImages() != null ? supportingImages().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {

        return String.format("ImageComparison{name=%s, status=%s, referenceImageUrl=%s, newImageUrl=%s, supportingImages=%s}",
                this.name,
                this.status,
                this.referenceImageUrl,
                this.newImageUrl,
                this.supportingImages
        );
    }
    //</editor-fold>

    //<editor-fold desc="Copy and Freeze">


    @Override
    public ImageComparisonImpl newCopy() {
        // Goes through copyFrom, so the copy gets its own supporting images list and element
        // objects, while the status and URL values are shared.
        return new ImageComparisonImpl(this);
    }

    /**
     * A null list gives null, and null elements stay null. Every other element becomes a new
     * SupportingImageImpl, so the result shares no elements with original while keeping its size
     * and order. The returned ArrayList can be modified even when original cannot.
     */
    private List<SupportingImage> deepCopySupportingImages(List<SupportingImage> original) {
        if (original == null) {
            return null;
        }
        List<SupportingImage> copy = new ArrayList<SupportingImage>();
        for (SupportingImage item : original) {
            copy.add(item == null ? null : new SupportingImageImpl(item));
        }
        return copy;
    }

    public void copyFrom(Object source) {
        copyFrom((ImageComparison) source);
    }

    /**
     * Overwrites every field, copying nulls from source as well.
     */
    public void copyFrom(ImageComparison source) {
        this.name = source.name();
        this.status = source.status();
        this.referenceImageUrl = source.referenceImageUrl();
        this.newImageUrl = source.newImageUrl();
        this.supportingImages = deepCopySupportingImages(source.supportingImages());
    }

    public ImageComparisonImpl applyDefaults() {
        return this;
    }

    public ImageComparison validateNonnull() {
        return this;
    }
    //</editor-fold>

    //<editor-fold desc="Builder">
    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(ImageComparison source) {
        return new Builder(source);
    }

    public static class Builder {
        private final ImageComparisonImpl instance;

        public Builder() {
            instance = new ImageComparisonImpl();
        }

        public Builder(ImageComparison source) {
            instance = new ImageComparisonImpl(source);
        }

        public Builder name(String name) {
            instance.setName(name);
            return this;
        }

        public Builder status(IntegrationTestStatus status) {
            instance.setStatus(status);
            return this;
        }

        public Builder referenceImageUrl(String referenceImageUrl) {
            instance.setReferenceImageUrl(referenceImageUrl);
            return this;
        }

        public Builder newImageUrl(String newImageUrl) {
            instance.setNewImageUrl(newImageUrl);
            return this;
        }

        /**
         * Keeps the passed list itself, so later changes to that list show in the built object.
         */
        public Builder supportingImages(List<SupportingImage> supportingImages) {
            instance.setSupportingImages(supportingImages);
            return this;
        }
        /**
         * Builds a new list on each call instead of adding in place. This works even when the
         * current list is unmodifiable, as lists from ImageComparisonMapper.toList are, and it
         * never changes a list passed to supportingImages(). When the list starts as null, the
         * first call creates a one-element list.
         */
        public Builder addSupportingImagesElement(SupportingImage value) {
            List<SupportingImage> list = new ArrayList<SupportingImage>();

            if (instance.supportingImages() != null) {
                list.addAll(instance.supportingImages());
            }

            list.add(value);

            instance.setSupportingImages(list);
            return this;
        }

        public ImageComparisonImpl build() {
            return instance.applyDefaults();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Setters">
    public void setName(String name) {
        this.name = name;
    }

    public void setNewImageUrl(String newImageUrl) {
        this.newImageUrl = newImageUrl;
    }

    public void setReferenceImageUrl(String referenceImageUrl) {
        this.referenceImageUrl = referenceImageUrl;
    }

    public void setStatus(IntegrationTestStatus status) {
        this.status = status;
    }

    /**
     * Stores the reference as given, without copying.
     */
    public void setSupportingImages(List<SupportingImage> supportingImages) {
        this.supportingImages = supportingImages;
    }

    //</editor-fold>

    //<editor-fold desc="Getters">

    @Override
    public String name() {
        return name;
    }

    @Override
    public String newImageUrl() {
        return newImageUrl;
    }

    @Override
    public String referenceImageUrl() {
        return referenceImageUrl;
    }

    @Override
    public IntegrationTestStatus status() {
        return status;
    }

    @Override
    public List<SupportingImage> supportingImages() {
        return supportingImages;
    }

    //</editor-fold>


}
