/*
 * Holds the fields of one crash report (app build, device, debug flag, name, timestamp, account,
 * service and stack trace) as a mutable CreateCrashBody. Instances are filled either through the
 * setters, which the mapper in this package uses, or through the nested Builder, which wraps a
 * single instance and hands it back from build() after applyDefaults(). equals and hashCode cover
 * all thirteen properties through the accessors. validateNonnull is the only check on content: it
 * rejects null in any of the eleven String fields, while isDebug and timestamp, being primitives,
 * fall back to false and 0 when never set.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class CreateCrashBodyImpl implements CreateCrashBody {
    /**
     * Fields are package-private, so only the setters and same-package code change them; until
     * set, every String is null, isDebug is false and timestamp is 0, and applyDefaults leaves all
     * of them as they are.
     */
    String appFlavor;
    String appVersion;
    String shortAppVersion;
    String deviceId;
    String deviceModel;
    String deviceOsVersion;
    String devicePlatform;
    boolean isDebug;
    String name;
    long timestamp;
    String tvAccountId;
    String tvService;
    String stacktrace;

    /**
     * Package-private, so code outside the package gets instances from builder() or from the
     * mapper rather than with new.
     */
    CreateCrashBodyImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an object of any other
        // CreateCrashBody class is never equal, even with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        CreateCrashBody that = (CreateCrashBody) o;

        // Each String property is compared null-safely: two nulls count as equal, and null against
        // a value counts as different.
        if (appFlavor() != null ? !appFlavor().equals(that.appFlavor()) : that.appFlavor() != null) return false;
        if (appVersion() != null ? !appVersion().equals(that.appVersion()) : that.appVersion() != null) return false;
        if (shortAppVersion() != null ? !shortAppVersion().equals(that.shortAppVersion()) : that.shortAppVersion() != null)
            return false;
        if (deviceId() != null ? !deviceId().equals(that.deviceId()) : that.deviceId() != null) return false;
        if (deviceModel() != null ? !deviceModel().equals(that.deviceModel()) : that.deviceModel() != null)
            return false;
        if (deviceOsVersion() != null ? !deviceOsVersion().equals(that.deviceOsVersion()) : that.deviceOsVersion() != null)
            return false;
        if (devicePlatform() != null ? !devicePlatform().equals(that.devicePlatform()) : that.devicePlatform() != null)
            return false;
        // The two primitive properties are compared with != directly, since they have no null
        // case.
        if (isDebug() != that.isDebug()) return false;
        if (name() != null ? !name().equals(that.name()) : that.name() != null) return false;
        if (timestamp() != that.timestamp()) return false;
        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null)
            return false;
        if (tvService() != null ? !tvService().equals(that.tvService()) : that.tvService() != null) return false;
        // The last property's result is returned directly instead of through another if, so the
        // method ends after all thirteen comparisons.
        return stacktrace() != null ? stacktrace().equals(that.stacktrace()) : that.stacktrace() == null;
    }

    @Override
    public int hashCode() {
        // Starts from appFlavor's hash (0 when null), then for each later property multiplies the
        // running total by 31 and adds that property's hash, so the same values in different
        // fields give different results.
        int result = appFlavor() != null ? appFlavor().hashCode() : 0;
        result = 31 * result + (appVersion() != null ? appVersion().hashCode() : 0);
        result = 31 * result + (shortAppVersion() != null ? shortAppVersion().hashCode() : 0);
        result = 31 * result + (deviceId() != null ? deviceId().hashCode() : 0);
        result = 31 * result + (deviceModel() != null ? deviceModel().hashCode() : 0);
        result = 31 * result + (deviceOsVersion() != null ? deviceOsVersion().hashCode() : 0);
        result = 31 * result + (devicePlatform() != null ? devicePlatform().hashCode() : 0);
        // The boolean adds 1 for true and 0 for false.
        result = 31 * result + (isDebug() ? 1 : 0);
        result = 31 * result + (name() != null ? name().hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves; for example
        // 0x100000005 gives 5 ^ 1 = 4.
        result = 31 * result + (int) (timestamp() ^ (timestamp() >>> 32));
        result = 31 * result + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        result = 31 * result + (tvService() != null ? tvService().hashCode() : 0);
        result = 31 * result + (stacktrace() != null ? stacktrace().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a null shows as "null", and the whole stack trace is
        // printed inline.
        return "CreateCrashBody{" +
                "appFlavor=" + appFlavor +
                ", appVersion=" + appVersion +
                ", shortAppVersion=" + shortAppVersion +
                ", deviceId=" + deviceId +
                ", deviceModel=" + deviceModel +
                ", deviceOsVersion=" + deviceOsVersion +
                ", devicePlatform=" + devicePlatform +
                ", isDebug=" + isDebug +
                ", name=" + name +
                ", timestamp=" + timestamp +
                ", tvAccountId=" + tvAccountId +
                ", tvService=" + tvService +
                ", stacktrace=" + stacktrace +
                "}";
    }

    /**
     * Collects the name of every null String field in declaration order before throwing, so one
     * exception reports all of them; if only deviceId and name are null the message is "Null
     * nonnull fields: deviceId, name". On success it returns this, so a call can be chained.
     */
    public CreateCrashBody validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<String>();

        if (appFlavor() == null) {
            nullNonnullFields.add("appFlavor");
        }

        if (appVersion() == null) {
            nullNonnullFields.add("appVersion");
        }

        if (shortAppVersion() == null) {
            nullNonnullFields.add("shortAppVersion");
        }

        if (deviceId() == null) {
            nullNonnullFields.add("deviceId");
        }

        if (deviceModel() == null) {
            nullNonnullFields.add("deviceModel");
        }

        if (deviceOsVersion() == null) {
            nullNonnullFields.add("deviceOsVersion");
        }

        if (devicePlatform() == null) {
            nullNonnullFields.add("devicePlatform");
        }

        if (name() == null) {
            nullNonnullFields.add("name");
        }

        if (tvAccountId() == null) {
            nullNonnullFields.add("tvAccountId");
        }

        if (tvService() == null) {
            nullNonnullFields.add("tvService");
        }

        if (stacktrace() == null) {
            nullNonnullFields.add("stacktrace");
        }

        // The exception is thrown only once all eleven checks have run.
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    /**
     * Each call gives a new Builder with its own fresh instance.
     */
    public static Builder builder() {
        return new Builder();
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
     * Changes nothing and returns this; build() and the mapper's toObject both call it before the
     * object is used.
     */
    public CreateCrashBodyImpl applyDefaults() {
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

    /**
     * The setters store the value as given, with no check, so null is accepted here and only
     * caught by validateNonnull.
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

    public void setShortAppVersion(String shortAppVersion) {
        this.shortAppVersion = shortAppVersion;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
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
    public String stacktrace() {
        return stacktrace;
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

    /**
     * Each method sets one field on the wrapped instance and returns the builder so calls can be
     * chained; the order of calls does not matter, and a later call for the same field overwrites
     * the earlier value.
     */
    public static class Builder {
        /**
         * Created once with the builder, so every call on this builder writes to the same object.
         */
        private final CreateCrashBodyImpl instance = new CreateCrashBodyImpl();

        public Builder() {
        }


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


        public Builder isDebug(boolean isDebug) {
            instance.setIsDebug(isDebug);

            return this;
        }


        public Builder name(String name) {
            instance.setName(name);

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


        public Builder stacktrace(String stacktrace) {
            instance.setStacktrace(stacktrace);

            return this;
        }

        /**
         * Does not call validateNonnull, so null fields pass through; it returns the builder's own
         * instance each time, so repeated build() calls give the same object and later builder
         * calls still change it.
         */
        public CreateCrashBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
