/*
 * A mutable image-loading step: it holds the image info to load and the flows to follow on success
 * or on error, so flows can be chained into a tree. The setters return this for chaining. equals,
 * hashCode and toString each use all three fields and accept null in any of them.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageInfo;

public class ImageFlowImpl implements ImageFlow
{

    private ImageInfo imageInfo;
    private ImageFlow imageFlowOnSuccess;
    private ImageFlow imageFlowOnError;

    /**
     * Because equals and hashCode read mutable fields, changing a flow after it is placed in a
     * hash set or map leaves it stored under a stale hash.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The getClass check means an instance of a subclass is never equal to a plain
        // ImageFlowImpl.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ImageFlowImpl imageFlow = (ImageFlowImpl) o;

        // Each field is compared in turn, and a null field equals only a null field in the other
        // flow.
        if (imageInfo != null ? !imageInfo.equals(imageFlow.imageInfo) :
                imageFlow.imageInfo != null)
        {
            return false;
        }
        if (imageFlowOnSuccess != null ? !imageFlowOnSuccess.equals(imageFlow.imageFlowOnSuccess) :
                imageFlow.imageFlowOnSuccess != null)
        {
            return false;
        }
        return !(imageFlowOnError != null ? !imageFlowOnError.equals(imageFlow.imageFlowOnError) :
                imageFlow.imageFlowOnError != null);
    }

    @Override
    public int hashCode()
    {
        // Null fields contribute 0, and each later field is added after multiplying the running
        // result by 31, so equal flows give equal hashes.
        int result = imageInfo != null ? imageInfo.hashCode() : 0;
        result = 31 * result + (imageFlowOnSuccess != null ? imageFlowOnSuccess.hashCode() : 0);
        result = 31 * result + (imageFlowOnError != null ? imageFlowOnError.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Null fields print as empty text rather than "null".
        final String imageInfoString = imageInfo != null ? imageInfo.toString() : "";
        final String imageFlowOnSuccessString = imageFlowOnSuccess != null ? imageFlowOnSuccess.toString() : "";
        final String imageFlowOnErrorString = imageFlowOnError != null ? imageFlowOnError.toString() : "";

        return "ImageFlowImpl{" +
                "imageInfo=" + imageInfoString +
                ", imageFlowOnSuccess=" + imageFlowOnSuccessString +
                ", imageFlowOnError=" + imageFlowOnErrorString +
                '}';
    }

    @Override
    public ImageFlow imageFlowOnError()
    {
        return imageFlowOnError;
    }

    @Override
    public ImageFlow imageFlowOnSuccess()
    {
        return imageFlowOnSuccess;
    }

    @Override
    public ImageInfo imageInfo()
    {
        return imageInfo;
    }

    /**
     * Returns this so calls chain, for example new
     * ImageFlowImpl().setImageInfo(info).setImageFlowOnError(fallback).
     */
    public ImageFlowImpl setImageFlowOnError(ImageFlow imageFlowOnError)
    {
        this.imageFlowOnError = imageFlowOnError;
        return this;
    }

    public ImageFlowImpl setImageFlowOnSuccess(ImageFlow imageFlowOnSuccess)
    {
        this.imageFlowOnSuccess = imageFlowOnSuccess;
        return this;
    }

    public ImageFlowImpl setImageInfo(ImageInfo imageInfo)
    {
        this.imageInfo = imageInfo;
        return this;
    }

}
