/*
 * Identifies a stored file by a base path, a relative path and a file name, and joins them into
 * the full path that the storage classes open, create and rename. Only the relative path is
 * normalized, and that happens at construction. Equality and hashing use the three stored fields,
 * so descriptors built from "/cfg/" and from "cfg" with the same other parts are equal.
 */
package com.dralanor.scratch.core.storage.descriptor;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.io.Serializable;

/**
 * This describes a file that should be stored in a directory
 *
 * @see SCRATCHFileDescriptor#getGeneratedFilePath() The generated file full path is a simple concatenation of
 * basePath/path/filename
 */
public class SCRATCHFileDescriptor implements Serializable
{
    private String basePath;
    private String path;
    private String filename;

    public SCRATCHFileDescriptor(String pathBase, String path, String filename)
    {
        this.basePath = pathBase;
        this.path = cleanSlashes(path);
        this.filename = filename;
    }

    /**
     * Removes at most one leading and one trailing slash, so "//cfg/" becomes "/cfg"; null passes
     * through unchanged.
     */
    private String cleanSlashes(String s)
    {
        if (s == null) return null;
        if (s.startsWith("/"))
        {
            s = s.substring(1);
        }
        if (s.endsWith("/"))
        {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SCRATCHFileDescriptor that = (SCRATCHFileDescriptor) o;

        // Each field is compared null-safely, with two nulls counting as equal; hashCode mixes the
        // same three fields, so equal descriptors hash alike.
        if (basePath != null ? !basePath.equals(that.basePath) : that.basePath != null) return false;
        if (path != null ? !path.equals(that.path) : that.path != null) return false;
        if (filename != null ? !filename.equals(that.filename) : that.filename != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = basePath != null ? basePath.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (filename != null ? filename.hashCode() : 0);
        return result;
    }

    /**
     * Joins the parts with "/" and skips the middle part when the path is empty. Base "/data",
     * path "cfg" and file "a.json" give "/data/cfg/a.json"; with an empty path they give
     * "/data/a.json".
     */
    public String getGeneratedFilePath()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getBasePath());
        sb.append("/");
        String thePath = getPath();
        if (SCRATCHStringUtils.isNotEmpty(thePath))
        {
            sb.append(thePath);
            sb.append("/");
        }
        sb.append(getFilename());
        return sb.toString();
    }

    public String getBasePath()
    {
        return basePath;
    }

    public String getFilename()
    {
        return filename;
    }

    public String getPath()
    {
        return path;
    }
}
