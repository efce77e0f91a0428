package com.dralanor.scratch.core.storage.stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Output stream that creates or truncates the file when opened.
 */
public class SCRATCHFileOutputStream extends FileOutputStream {
    public SCRATCHFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }
}
