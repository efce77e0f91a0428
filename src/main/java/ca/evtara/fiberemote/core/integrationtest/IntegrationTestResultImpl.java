/*
 * Mutable value type for a test result, filled either through setters or through its Builder.
 * Copying, whether by constructor, copyFrom or newCopy, takes status, report and logs as they are
 * and deep-copies the image comparison list element by element. Builder.build applies defaults, so
 * a built result always has a non-null image comparison list. Equality and hashing cover all four
 * fields.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntegrationTestResultImpl implements IntegrationTestResult, SCRATCHCopyable<IntegrationTestResult> {

    IntegrationTestStatus status;
    String report;
    String logs;
    List<ImageComparison> imageComparisons;

    /**
     * Runs the no-argument constructor and then copyFrom, so the new instance shares no comparison
     * list with the source.
     */
    public IntegrationTestResultImpl(IntegrationTestResult object) {
        this();
        copyFrom(object);
    }

    IntegrationTestResultImpl() {
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Compares exact classes, so an instance is never equal to an object of a subclass or
        // another implementation.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        IntegrationTestResult that = (IntegrationTestResult) object;

        if (status() != null ? !status().equals(that.status()) : that.status() != null) {
            return false;
        }
        if (report() != null ? !report().equals(that.report()) : that.report() != null) {
            return false;
        }
        if (logs() != null ? !logs().equals(that.logs()) : that.logs() != null) {
            return false;
        }
        if (imageComparisons() != null ? !imageComparisons().equals(that.imageComparisons()) : that.imageComparisons() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the four fields with factor 31, counting a null field as 0.
        int result = 0;
        result = 31 * result + (status() != null ? status().hashCode() : 0);
        result = 31 * result + (report() != null ? report().hashCode() : 0);
        result = 31 * result + (logs() != null ? logs().hashCode() : 0);
        result = 31 * result + (imageComparisons() != null ? imageComparisons().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String result = "IntegrationTestResult" + "{";
        result += "status=" + status;
        result += ", report=" + report;
        result += ", logs=" + logs;
        result += ", imageComparisons=" + imageComparisons;
        return result + "}";
    }

    /**
     * Only the image comparison list is required; status, report and logs may be null.
     */
    public IntegrationTestResult validateNonnull() {
        List<String> nullFieldList = new ArrayList<>();
        if (imageComparisons() == null) {
            nullFieldList.add("imageComparisons");
        }
        if (!nullFieldList.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldList, ", "));
        }
        return this;
    }

    /**
     * Replaces only a null list with the provider's empty list and leaves a set list untouched.
     */
    public IntegrationTestResultImpl applyDefaults() {
        if (imageComparisons() == null) {
            Map defaultsDependencies = SCRATCHMapBuilder.builder()
                    .build();
            setImageComparisons(new SCRATCHDefaultProviderEmptyList<ImageComparison>().provide(List.class, defaultsDependencies));
        }
        return this;
    }

    @Override
    public IntegrationTestResultImpl newCopy() {
        return new IntegrationTestResultImpl(this);
    }

    /**
     * A null list stays null and null elements stay null, while each other element is copied
     * through ImageComparisonImpl.
     */
    private List<ImageComparison> deepCopyImageComparisons(List<ImageComparison> originalList) {
        if (originalList == null) {
            return null;
        }
        List<ImageComparison> newList = new ArrayList<>();
        for (ImageComparison originalObject : originalList) {
            newList.add(originalObject == null ? null : new ImageComparisonImpl(originalObject));
        }
        return newList;
    }

    public void copyFrom(IntegrationTestResult object) {
        status = object.status();
        report = object.report();
        logs = object.logs();
        imageComparisons = deepCopyImageComparisons(object.imageComparisons());
    }

    public static IntegrationTestResultImpl.Builder builder() {
        return new IntegrationTestResultImpl.Builder();
    }

    public static IntegrationTestResultImpl.Builder builder(IntegrationTestResult originalObject) {
        return new IntegrationTestResultImpl.Builder(originalObject);
    }

    @Override
    public List<ImageComparison> imageComparisons() {
        return imageComparisons;
    }

    @Override
    public String logs() {
        return logs;
    }

    @Override
    public String report() {
        return report;
    }

    public void setImageComparisons(List<ImageComparison> imageComparisons) {
        this.imageComparisons = imageComparisons;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setStatus(IntegrationTestStatus status) {
        this.status = status;
    }

    @Override
    public IntegrationTestStatus status() {
        return status;
    }

    public static class Builder {

        private final IntegrationTestResultImpl instance;

        public Builder() {
            this.instance = new IntegrationTestResultImpl();
        }

        /**
         * Starts from a deep copy, so builder calls never change originalObject.
         */
        public Builder(IntegrationTestResult originalObject) {
            this.instance = new IntegrationTestResultImpl(originalObject);
        }

        public IntegrationTestResultImpl.Builder status(IntegrationTestStatus status) {
            this.instance.setStatus(status);
            return this;
        }

        public IntegrationTestResultImpl.Builder report(String report) {
            this.instance.setReport(report);
            return this;
        }

        public IntegrationTestResultImpl.Builder logs(String logs) {
            this.instance.setLogs(logs);
            return this;
        }

        public IntegrationTestResultImpl.Builder imageComparisons(List<ImageComparison> imageComparisons) {
            this.instance.setImageComparisons(imageComparisons);
            return this;
        }

        /**
         * Each call builds a new list from the current one plus the value, so a list passed in
         * earlier, or copied in, is not modified.
         */
        public IntegrationTestResultImpl.Builder addImageComparisonsElement(ImageComparison value) {
            List<ImageComparison> list = new ArrayList<ImageComparison>();
            if (this.instance.imageComparisons() != null) {
                list.addAll(this.instance.imageComparisons());
            }
            list.add(value);
            this.instance.setImageComparisons(list);
            return this;
        }

        /**
         * Returns the builder's single instance each time, so later builder calls also change
         * results that were already built.
         */
        public IntegrationTestResultImpl build() {
            return this.instance.applyDefaults();
        }

    }
}
