/*
 * Copies all bytes from an input stream, or the encoded form of a string, into an in-memory buffer
 * once at construction. That buffer then serves as many reads as needed: each createInputStream
 * call gives a fresh stream from the start, and the length and the digest are computed over the
 * same bytes. An input stream passed in is closed after copying, even when reading fails.
 */
package com.dralanor.scratch.core.io;

import com.dralanor.scratch.core.crypto.SCRATCHDigestTypes;
import com.dralanor.scratch.core.crypto.SCRATCHDigestUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

public class SCRATCHByteArrayStreamWrapper implements SCRATCHStreamWrapper {

    private ByteArrayOutputStream stream;
    public int size = -1;

    public SCRATCHByteArrayStreamWrapper(InputStream dataStream) throws IOException {
        cloneStream(dataStream);
    }

    public SCRATCHByteArrayStreamWrapper(String dataString, Charset charset) {
        cloneStream(dataString, charset);
    }

    protected void cloneStream(InputStream dataStream) throws IOException {
        final int BUFFER_SIZE = 1024;
        byte[] readBuffer = new byte[BUFFER_SIZE];
        int count;
        Set<Closeable> closeables = new HashSet<>();
        closeables.add(dataStream);
        try {
            stream = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks and stops when read returns 0 or -1, so a read of zero
            // bytes also ends the copy.
            while ((count = dataStream.read(readBuffer, 0, BUFFER_SIZE)) > 0) {
                stream.write(readBuffer, 0, count);
            }
            stream.flush();
        } finally {
            // Closes dataStream even on failure, so the caller gives up the stream it passed in.
            SCRATCHIOUtils.closeQuietly(closeables);
        }
    }

    protected void cloneStream(String dataString, Charset charset) {

        Set<Closeable> closeables = new HashSet<>();

        try {
            // Initial capacity is the character count, and the buffer grows past it when the
            // charset needs more than one byte per character.
            stream = new ByteArrayOutputStream(dataString.length());
            Writer writer = new OutputStreamWriter(stream, charset);
            closeables.add(writer);

            // OutputStreamWriter keeps encoded bytes until it is flushed or closed, and
            // stream.flush() does not reach it, so the buffer is complete only once the writer
            // held in closeables is closed.
            writer.write(dataString);
            stream.flush();
        } catch (IOException e) {
            // IOException is rethrown unchecked, so this constructor path declares no exception.
            throw new RuntimeException(e);
        } finally {
            SCRATCHIOUtils.closeQuietly(closeables);
        }
    }

    @Override
    public InputStream createInputStream() {
        // Each call copies the buffer through getBytes, so the returned streams are independent
        // and each starts at byte 0.
        return new ByteArrayInputStream(getBytes(), 0, contentLength());
    }

    public byte[] getBytes() {
        return stream.toByteArray();
    }

    @Override
    public int contentLength() {
        // Counts bytes, not characters: a string holding one "é" encoded as UTF-8 gives 2.
        return stream.size();
    }

    @Override
    public String getDigest(SCRATCHDigestTypes type) {
        return SCRATCHDigestUtils.getDigest(type, getBytes());
    }
}
