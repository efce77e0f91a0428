/*
 * Mutable implementation of CreateRunBody, filled either field by field through setters, as the
 * JSON mapper does, or through the nested Builder. validateNonnull checks the eleven string fields
 * other than screenshotTestDeviceType, while the three primitives always hold some value. equals
 * and hashCode cover the same fifteen fields, so they stay consistent for hash-based collections.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation: Create Run Body with mutable setters.
 */
public class CreateRunBodyImpl implements CreateRunBody {
    /**
     * Fields are package-private and not final, so code in this package and the setters can change
     * an object after it has been validated.
     */
    String appFlavor;

    String appVersion;

    String deviceId;

    String deviceModel;

    String deviceOsVersion;

    String devicePlatform;

    boolean isDebug;

    String name;

    double progress;

    String screenshotTestDeviceType;

    String shortAppVersion;

    String status;

    long timestamp;

    String tvAccountId;

    String tvService;

    /**
     * Two objects are equal only when they have the same runtime class and all fifteen fields
     * match. Strings compare null-safely, so two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a
        // CreateRunBodyImpl, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // The cast cannot fail here because the class check above has already matched o to this
        // class.
        CreateRunBody that = (CreateRunBody) o;

        if (appFlavor() != null ? !appFlavor().equals(that.appFlavor()) : that.appFlavor() != null) {
            return false;
        }
        if (appVersion() != null ? !appVersion().equals(that.appVersion()) : that.appVersion() != null) {
            return false;
        }
        if (shortAppVersion() != null ? !shortAppVersion().equals(that.shortAppVersion()) : that.shortAppVersion() != null) {
            return false;
        }
        if (deviceId() != null ? !deviceId().equals(that.deviceId()) : that.deviceId() != null) {
            return false;
        }
        if (deviceModel() != null ? !deviceModel().equals(that.deviceModel()) : that.deviceModel() != null) {
            return false;
        }
        if (deviceOsVersion() != null ? !deviceOsVersion().equals(that.deviceOsVersion()) : that.deviceOsVersion() != null) {
            return false;
        }
        if (devicePlatform() != null ? !devicePlatform().equals(that.devicePlatform()) : that.devicePlatform() != null) {
            return false;
        }
        if (screenshotTestDeviceType() != null ? !screenshotTestDeviceType().equals(that.screenshotTestDeviceType()) : that.screenshotTestDeviceType() != null) {
            return false;
        }
        if (isDebug() != that.isDebug()) {
            return false;
        }
        if (name() != null ? !name().equals(that.name()) : that.name() != null) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, the reverse of
        // what == gives in both cases. hashCode uses doubleToLongBits so that it agrees with this
        // comparison.
        if (Double.compare(progress(), that.progress()) != 0) {
            return false;
        }
        if (status() != null ? !status().equals(that.status()) : that.status() != null) {
            return false;
        }
        if (timestamp() != that.timestamp()) {
            return false;
        }
        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null) {
            return false;
        }
        if (tvService() != null ? !tvService().equals(that.tvService()) : that.tvService() != null) {
            return false;
        }

        return true;
    }

    /**
     * Folds each field into the result with multiplier 31, in the same order that equals checks
     * them. Null strings and false contribute 0, so a body whose fields are all null, false or
     * zero hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = appFlavor() != null ? appFlavor().hashCode() : 0;
        result = 31 * result + (appVersion() != null ? appVersion().hashCode() : 0);
        result = 31 * result + (shortAppVersion() != null ? shortAppVersion().hashCode() : 0);
        result = 31 * result + (deviceId() != null ? deviceId().hashCode() : 0);
        result = 31 * result + (deviceModel() != null ? deviceModel().hashCode() : 0);
        result = 31 * result + (deviceOsVersion() != null ? deviceOsVersion().hashCode() : 0);
        result = 31 * result + (devicePlatform() != null ? devicePlatform().hashCode() : 0);
        result = 31 * result + (screenshotTestDeviceType() != null ? screenshotTestDeviceType().hashCode() : 0);
        result = 31 * result + (isDebug() ? 1 : 0);
        result = 31 * result + (name() != null ? name().hashCode() : 0);
        long temp;
        // The 64-bit pattern of progress is folded into 32 bits by XOR-ing its high half onto its
        // low half. For example, progress 1.0 has bits 0x3FF0000000000000, which folds to
        // 0x3FF00000.
        temp = Double.doubleToLongBits(progress());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (status() != null ? status().hashCode() : 0);
        // The long timestamp gets the same fold. A value below 2^32 has a zero high half, so it
        // keeps its low 32 bits as they are; for example, 5 contributes 5.
        result = 31 * result + (int) (timestamp() ^ (timestamp() >>> 32));
        result = 31 * result + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        result = 31 * result + (tvService() != null ? tvService().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly rather than through the accessors, and string concatenation prints
     * null fields as the word null.
     */
    @Override
    public String toString() {
        return "CreateRunBody{" +
                "appFlavor=" + appFlavor +
                ", appVersion=" + appVersion +
                ", shortAppVersion=" + shortAppVersion +
                ", deviceId=" + deviceId +
                ", deviceModel=" + deviceModel +
                ", deviceOsVersion=" + deviceOsVersion +
                ", devicePlatform=" + devicePlatform +
                ", screenshotTestDeviceType=" + screenshotTestDeviceType +
                ", isDebug=" + isDebug +
                ", name=" + name +
                ", progress=" + progress +
                ", status=" + status +
                ", timestamp=" + timestamp +
                ", tvAccountId=" + tvAccountId +
                ", tvService=" + tvService +
                '}';
    }

    /**
     * Package-private constructor: code outside this package gets instances from builder(), while
     * the mapper in this package creates them directly.
     */
    CreateRunBodyImpl() {
    }

    /**
     * Collects the name of every required string field that is null, then throws once, naming them
     * in check order. For example, if deviceId and status are both missing, the message ends with
     * deviceId, status. screenshotTestDeviceType is not checked, and the primitives cannot be
     * null.
     */
    public CreateRunBody validateNonnull() {
        final List<String> nullFieldNames = new ArrayList<>();
        if (appFlavor() == null) {
            nullFieldNames.add("appFlavor");
        }
        if (appVersion() == null) {
            nullFieldNames.add("appVersion");
        }
        if (shortAppVersion() == null) {
            nullFieldNames.add("shortAppVersion");
        }
        if (deviceId() == null) {
            nullFieldNames.add("deviceId");
        }
        if (deviceModel() == null) {
            nullFieldNames.add("deviceModel");
        }
        if (deviceOsVersion() == null) {
            nullFieldNames.add("deviceOsVersion");
        }
        if (devicePlatform() == null) {
            nullFieldNames.add("devicePlatform");
        }
        if (name() == null) {
            nullFieldNames.add("name");
        }
        if (status() == null) {
            nullFieldNames.add("status");
        }
        if (tvAccountId() == null) {
            nullFieldNames.add("tvAccountId");
        }
        if (tvService() == null) {
            nullFieldNames.add("tvService");
        }
        // Throwing only after all checks lets one failure report every missing field, not just the
        // first.
        if (nullFieldNames.size() > 0) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }
        // Returns this same object, typed as the interface, so the call can be chained after
        // setters.
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Wraps one instance created up front. Each method sets one field on it and returns the
     * builder for chaining. Fields that are never set stay null, false or zero.
     */
    public static class Builder {

        private final CreateRunBodyImpl instance = new CreateRunBodyImpl();

        public Builder appFlavor(String appFlavor) {
            instance.setAppFlavor(appFlavor);
            return this;
        }

        public Builder appVersion(String appVersion) {
            instance.setAppVersion(appVersion);
            return this;
        }

        public Builder shortAppVersion(String shortAppVersion) {
            instance.setShortAppVersion(shortAppVersion);
            return this;
        }

        public Builder deviceId(String deviceId) {
            instance.setDeviceId(deviceId);
            return this;
        }

        public Builder deviceModel(String deviceModel) {
            instance.setDeviceModel(deviceModel);
            return this;
        }

        public Builder deviceOsVersion(String deviceOsVersion) {
            instance.setDeviceOsVersion(deviceOsVersion);
            return this;
        }

        public Builder devicePlatform(String devicePlatform) {
            instance.setDevicePlatform(devicePlatform);
            return this;
        }

        public Builder screenshotTestDeviceType(String screenshotTestDeviceType) {
            instance.setScreenshotTestDeviceType(screenshotTestDeviceType);
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            instance.setIsDebug(isDebug);
            return this;
        }

        public Builder name(String name) {
            instance.setName(name);
            return this;
        }

        public Builder progress(double progress) {
            instance.setProgress(progress);
            return this;
        }

        public Builder status(String status) {
            instance.setStatus(status);
            return this;
        }

        public Builder timestamp(long timestamp) {
            instance.setTimestamp(timestamp);
            return this;
        }

        public Builder tvAccountId(String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder tvService(String tvService) {
            instance.setTvService(tvService);
            return this;
        }

        /**
         * Runs applyDefaults but not validateNonnull, so a built object can still hold nulls in
         * required fields. It returns the builder's own instance, so builder calls made afterwards
         * change the object already returned.
         */
        public CreateRunBodyImpl build() {
            instance.applyDefaults();
            return instance;
        }
    }

    @Override
    public String appFlavor() {
        return appFlavor;
    }

    @Override
    public String appVersion() {
        return appVersion;
    }

    /**
     * Sets no field and returns this. Both build and the mapper call it before validation, so any
     * defaults placed here would apply before the null check.
     */
    public CreateRunBodyImpl applyDefaults() {

        return this;
    }

    @Override
    public String deviceId() {
        return deviceId;
    }

    @Override
    public String deviceModel() {
        return deviceModel;
    }

    @Override
    public String deviceOsVersion() {
        return deviceOsVersion;
    }

    @Override
    public String devicePlatform() {
        return devicePlatform;
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public double progress() {
        return progress;
    }

    @Override
    public String screenshotTestDeviceType() {
        return screenshotTestDeviceType;
    }

    /**
     * The setters do no checking and accept null. They can also be called after validateNonnull,
     * which does not run again on its own.
     */
    public void setAppFlavor(String appFlavor) {
        this.appFlavor = appFlavor;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setScreenshotTestDeviceType(String screenshotTestDeviceType) {
        this.screenshotTestDeviceType = screenshotTestDeviceType;
    }

    public void setShortAppVersion(String shortAppVersion) {
        this.shortAppVersion = shortAppVersion;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    public void setTvService(String tvService) {
        this.tvService = tvService;
    }

    @Override
    public String shortAppVersion() {
        return shortAppVersion;
    }

    @Override
    public String status() {
        return status;
    }

    @Override
    public long timestamp() {
        return timestamp;
    }

    @Override
    public String tvAccountId() {
        return tvAccountId;
    }

    @Override
    public String tvService() {
        return tvService;
    }
}
