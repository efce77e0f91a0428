/*
 * Holds the metadata kept for one downloaded asset as a mutable value object: an account id, an
 * estimated size, a first-played instant, a Right value and a receiver-offline instant. Instances
 * come from the empty constructor plus setters, from the copy constructor, or from the nested
 * Builder, which wraps one instance and hands that same instance back from build(). equals and
 * hashCode read the same five fields through the accessors, in the same order, so objects that
 * compare equal also hash alike.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;

public class DownloadAssetMetaInfoImpl implements DownloadAssetMetaInfo, SCRATCHCopyable
{
    DownloadAssetEstimatedSize estimatedSize;
    KompatInstant firstPlayedDate;
    KompatInstant receiverIsOfflineTimestamp;
    Right right;
    String tvAccountId;

    /**
     * Runs the empty constructor and then copyFrom, so the new object takes all five fields of
     * object; a null argument fails in copyFrom at the first accessor call.
     */
    public DownloadAssetMetaInfoImpl(DownloadAssetMetaInfo object)
    {
        this();
        copyFrom(object);
    }

    public DownloadAssetMetaInfoImpl()
    {
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        // Comparing getClass() rather than using instanceof means a subclass instance, or any
        // other DownloadAssetMetaInfo implementation, is never equal to this one, even when its
        // field values are identical.
        if ((other == null) || (getClass() != other.getClass()))
            return false;

        DownloadAssetMetaInfo that = (DownloadAssetMetaInfo) other;

        // Each field follows the same null-safe pattern: two nulls match, a single null fails, and
        // otherwise the field's own equals decides.
        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null)
            return false;
        if (estimatedSize() != null ? !estimatedSize().equals(that.estimatedSize()) : that.estimatedSize() != null)
            return false;
        if (firstPlayedDate() != null ? !firstPlayedDate().equals(that.firstPlayedDate()) : that.firstPlayedDate() != null)
            return false;
        if (right() != null ? !right().equals(that.right()) : that.right() != null)
            return false;
        if (receiverIsOfflineTimestamp() != null ? !receiverIsOfflineTimestamp().equals(that.receiverIsOfflineTimestamp()) : that.receiverIsOfflineTimestamp() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Each step multiplies the running value by 31 and adds the next field's hash, with 0 for
        // null. With every field null the result is 0. With only tvAccountId set to "a" (hash 97),
        // the four later steps give 97 * 31^4 = 89581537.
        int hashCode = tvAccountId() != null ? tvAccountId().hashCode() : 0;
        hashCode = 31 * hashCode + (estimatedSize() != null ? estimatedSize().hashCode() : 0);
        hashCode = 31 * hashCode + (firstPlayedDate() != null ? firstPlayedDate().hashCode() : 0);
        hashCode = 31 * hashCode + (right() != null ? right().hashCode() : 0);
        hashCode = 31 * hashCode + (receiverIsOfflineTimestamp() != null ? receiverIsOfflineTimestamp().hashCode() : 0);
        return hashCode;
    }

    @Override
    public String toString()
    {
        // Null fields print as the text null through string concatenation.
        return "DownloadAssetMetaInfo{" +
                "tvAccountId=" + tvAccountId +
                ", estimatedSize=" + estimatedSize +
                ", firstPlayedDate=" + firstPlayedDate +
                ", right=" + right +
                ", receiverIsOfflineTimestamp=" + receiverIsOfflineTimestamp +
                "}";
    }

    /**
     * Overwrites all five fields from other. Four of them are assigned as is, so this object and
     * other refer to the same values.
     */
    public void copyFrom(DownloadAssetMetaInfo other)
    {
        this.tvAccountId = other.tvAccountId();
        // estimatedSize is rebuilt as a new DownloadAssetEstimatedSizeImpl from other's value, and
        // null stays null.
        this.estimatedSize = other.estimatedSize() == null ? null : new DownloadAssetEstimatedSizeImpl(other.estimatedSize());
        this.firstPlayedDate = other.firstPlayedDate();
        this.right = other.right();
        this.receiverIsOfflineTimestamp = other.receiverIsOfflineTimestamp();
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static Builder builder(DownloadAssetMetaInfo copy)
    {
        return new Builder(copy);
    }

    /**
     * Returns this unchanged. Both Builder.build and the mapper's toObject pass through it, so a
     * default added here applies to both paths.
     */
    public DownloadAssetMetaInfoImpl applyDefaults()
    {
        return this;
    }

    @Override
    public DownloadAssetEstimatedSize estimatedSize()
    {
        return estimatedSize;
    }

    @Override
    public KompatInstant firstPlayedDate()
    {
        return firstPlayedDate;
    }

    @Override
    public KompatInstant receiverIsOfflineTimestamp()
    {
        return receiverIsOfflineTimestamp;
    }

    @Override
    public Right right()
    {
        return right;
    }

    public void setEstimatedSize(DownloadAssetEstimatedSize estimatedSize)
    {
        this.estimatedSize = estimatedSize;
    }

    public void setFirstPlayedDate(KompatInstant firstPlayedDate)
    {
        this.firstPlayedDate = firstPlayedDate;
    }

    public void setReceiverIsOfflineTimestamp(KompatInstant receiverIsOfflineTimestamp)
    {
        this.receiverIsOfflineTimestamp = receiverIsOfflineTimestamp;
    }

    public void setRight(Right right)
    {
        this.right = right;
    }

    public void setTvAccountId(String tvAccountId)
    {
        this.tvAccountId = tvAccountId;
    }

    @Override
    public String tvAccountId()
    {
        return tvAccountId;
    }

    public static class Builder
    {
        /**
         * The builder changes this single instance in place. Because build() returns it without
         * copying, repeated build() calls return the same object, and setter calls made after
         * build change an object already handed out.
         */
        private final DownloadAssetMetaInfoImpl instance;

        public Builder()
        {
            instance = new DownloadAssetMetaInfoImpl();
        }

        /**
         * Starts from a copy of copy, so the builder's setters replace fields on the copy and
         * leave the source object unchanged.
         */
        public Builder(DownloadAssetMetaInfo copy)
        {
            instance = new DownloadAssetMetaInfoImpl(copy);
        }

        public DownloadAssetMetaInfoImpl.Builder tvAccountId(String value)
        {
            instance.setTvAccountId(value);
            return this;
        }

        public DownloadAssetMetaInfoImpl.Builder estimatedSize(DownloadAssetEstimatedSize value)
        {
            instance.setEstimatedSize(value);
            return this;
        }

        public DownloadAssetMetaInfoImpl.Builder firstPlayedDate(KompatInstant value)
        {
            instance.setFirstPlayedDate(value);
            return this;
        }

        public DownloadAssetMetaInfoImpl.Builder right(Right value)
        {
            instance.setRight(value);
            return this;
        }

        public DownloadAssetMetaInfoImpl.Builder receiverIsOfflineTimestamp(KompatInstant value)
        {
            instance.setReceiverIsOfflineTimestamp(value);
            return this;
        }

        public DownloadAssetMetaInfoImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
