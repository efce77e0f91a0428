/*
 * Asynchronous image storage: save and load return promises of the bitmap, and a filename can be
 * turned into its full URL.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.images.MetaBitmap;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface IntegrationTestImageService
{
    public SCRATCHPromise<MetaBitmap> saveImage(MetaBitmap image, String filename, MetaBitmap.CompressFormat format);

    public SCRATCHPromise<MetaBitmap> loadImage(String url);

    String fullyQualifiedUrlForFilename(String filename);
}
