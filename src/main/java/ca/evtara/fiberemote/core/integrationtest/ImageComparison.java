/*
 * Read-only view of one image comparison: its name, status, reference and new image URLs, and
 * named supporting images.
 */
package ca.evtara.fiberemote.core.integrationtest;

import java.util.List;

public interface ImageComparison
{
    public interface SupportingImage
    {
        String name();

        String imageUrl();
    }
    
    String name();

    IntegrationTestStatus status();

    String referenceImageUrl();

    String newImageUrl();

    List<SupportingImage> supportingImages();

}
