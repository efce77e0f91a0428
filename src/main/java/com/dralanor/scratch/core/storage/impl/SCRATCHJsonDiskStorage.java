/*
 * Stores JSON trees as UTF-8 text through the local storage. Reading opens the file through
 * localStorage, drains the whole stream into one string and hands it to a new parser from
 * SCRATCHConfiguration. Writing serializes the node with toString and streams the encoded bytes to
 * localStorage.writeFile.
 */
package com.dralanor.scratch.core.storage.impl;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.io.SCRATCHByteArrayStreamWrapper;
import com.dralanor.scratch.core.io.SCRATCHIOUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.core.storage.internal.SCRATCHLocalStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class SCRATCHJsonDiskStorage extends SCRATCHDiskStorage<SCRATCHJsonRootNode>
{
    public SCRATCHJsonDiskStorage(SCRATCHLocalStorage localStorage)
    {
        super(localStorage);
    }

    public SCRATCHJsonRootNode readContent(SCRATCHFileDescriptor descriptor) throws IOException
    {
        InputStream inputStream = localStorage.readFile(descriptor);
        // A null stream means the local storage found no readable file, and then null is returned
        // instead of a parsed tree.
        if (inputStream != null)
        {
            // Read in the json file
            InputStreamReader inputStreamReader =
                    new InputStreamReader(inputStream, "UTF-8");

            // Create a new parser and parse the content
            return SCRATCHConfiguration.createNewJsonParser().parse(readerToString(inputStreamReader));

        }
        return null;
    }

    public boolean writeContent(SCRATCHJsonNode contentNode, SCRATCHFileDescriptor descriptor)
    {
        // The text is encoded as UTF-8 to match the decoding in readContent; the returned flag is
        // whatever the local storage reports for the write.
        InputStream inputStream = new SCRATCHByteArrayStreamWrapper(
                contentNode.toString(), Charset.forName("UTF-8"))
                .createInputStream();

        return localStorage.writeFile(descriptor, inputStream);
    }

    /**
     * Copies in chunks of up to 1024 chars until read returns -1, so a 2500-char file comes in as
     * 1024, 1024 and 452. The reader, and with it the file stream, is closed in every case, and an
     * IOException is rethrown unchecked.
     */
    private String readerToString(Reader reader)
    {
        int read;
        char[] buffer = new char[1024];
        StringBuilder sb = new StringBuilder();
        try
        {
            while ((read = reader.read(buffer, 0, buffer.length)) != -1)
            {
                sb.append(buffer, 0, read);
            }
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        } finally
        {
            SCRATCHIOUtils.closeQuietly(reader);
        }
        return sb.toString();
    }
}
