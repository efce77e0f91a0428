package ca.evtara.fiberemote.core.images;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes pixels as an uncompressed 24-bit BMP with a 108-byte DIB header. Pixels are a flat
 * row-major array, and the first row is the top of the image.
 */
public class GenericMetaBitmap implements MetaBitmap {
    private int width;
    private int height;
    private int[] pixels;

    public GenericMetaBitmap(int width, int height, int[] pixels) {
        createFromPixels(width, height, pixels);
    }

    @Override
    public boolean saveToStream(CompressFormat format, float quality, OutputStream stream) throws IOException {
        // Only BMP is written and quality is ignored. Any other format, or missing pixels, returns
        // false and writes nothing.
        if (pixels == null || format != CompressFormat.BMP) {
            return false;
        }

        // row stride must be multiple of 4 in Windows BMP files
        final int rowStride = (width * 3 + 3) & (~0x3);
        // Example: width 5 gives 15 bytes per row, padded to 16; with height 2 that is 32 bytes of
        // pixel data.
        final int pixelDataByteCount = rowStride * height;
        writeFileHeader(pixelDataByteCount, stream);
        writeDIBHeader(width, height, stream);

        byte data[] = new byte[pixelDataByteCount];
        // for each image row, starting from last
        int rowStartPixelIndex = 0;
        int lineStartDataIndex = 0;
        int columnEndRowIndex = 0;
        // With a positive height in the header, BMP stores the bottom row first, so rows are
        // walked from the last one up.
        for (int imageRow = height - 1; imageRow >= 0; imageRow--) {
            rowStartPixelIndex = width * imageRow;
            columnEndRowIndex = width + rowStartPixelIndex;
            for (int imageColumn = rowStartPixelIndex; imageColumn < columnEndRowIndex; imageColumn++) {
                int color = pixels[imageColumn];
                // Bits 0-7, 8-15 and 16-23 are written in that order as BMP's blue, green and red;
                // the top byte of each pixel is dropped.
                data[lineStartDataIndex++] = (byte) (color & 0xff);
                data[lineStartDataIndex++] = (byte) ((color >> 8) & 0xff);
                data[lineStartDataIndex++] = (byte) ((color >> 16) & 0xff);
            }

            // skip the padding required by the row stride
            lineStartDataIndex += (rowStride - width * 3);
        }

        stream.write(data);
        return true;
    }

    /**
     * 0x00 - 0x01      (2)  Signature, must be 4D42 hex.
     * 0x02 - 0x05      (4)  Size of BMP file in bytes (unreliable)
     * 0x06 - 0x07      (2)  reserved, must be zero
     * 0x08 - 0x09      (2)  reserved, must be zero
     * 0x0A - 0x0D      (4)  Offset to start of image data in bytes
     */
    private void writeFileHeader(int pixelDataByteCount, OutputStream stream) throws IOException {
        stream.write('B');
        stream.write('M');
        writeInt(pixelDataByteCount + 14 + 108, stream); // file header size + DIB header size = 14 + 108
        writeShort(0, stream); // must be zero
        writeShort(0, stream); // must be zero
        writeInt(122, stream); // 14 bytes for file header + 108 for DIB header
    }

    private void writeDIBHeader(int width, int height, OutputStream stream) throws IOException {
        /*
         * 0x0E - 0x11      (4)  Size of the DIB header, in bytes.
         * 0x12 - 0x15      (4)  Width of the image, in pixels.
         * 0x16 - 0x19      (4)  Height of the image, in pixels.
         * 0x1A - 0x1B      (2)  Number of planes of the target device, must be set to one.
         * 0x1C - 0x1D      (2)  Number of bits per pixel.
         * 0x1E - 0x21      (4)  Type of compression used.
         * 0x22 - 0x25      (4)  Size of the image data, in bytes. If there is no compression, it is valid to set this member to zero.
         * 0x26 - 0x29      (4)  Horizontal pixels per meter.
         * 0x2A - 0x2D      (4)  Vertical pixels per meter.
         * 0x2E - 0x31      (4)  The number of colors in the color palette, or 0 to default to 2^n.
         * 0x32 - 0x35      (4)  The number of important colors used, or 0 when every color is important; generally ignored.
         */
        int writtenInt = 0;
        writtenInt += writeInt(108, stream); // size of DIB header
        writtenInt += writeInt(width, stream);
        writtenInt += writeInt(height, stream);
        writtenInt += writeShort(1, stream); // must be 1
        writtenInt += writeShort(24, stream); // bits per pixel (blue, green, and red components take 8 bits each = 24 bits).
        writtenInt += writeInt(0, stream); // no compression
        // row stride must be multiple of 4 in Windows BMP files
        final int rowStride = (width * 3 + 3) & (~0x3);
        // This must equal the pixel data size computed in saveToStream, or the header disagrees
        // with the data that follows.
        final int pixelDataByteCount = rowStride * height;
        writtenInt += writeInt(pixelDataByteCount, stream); // compressed size of image. But since no compression, doesn't matter
        writtenInt += writeInt(3200, stream); // horizontal resolution, in pixels per metre
        writtenInt += writeInt(3200, stream); // vertical resolution, in pixels per metre
        // The fields above total 32 bytes, so 76 zero bytes follow to fill out the 108.
        stream.write(new byte[108 - writtenInt]); // fills the rest of the DIB header with zeroes
    }

    /**
     * Little-endian, as BMP requires. Returns the number of bytes written so callers can total the
     * header size.
     */
    private static int writeInt(int value, OutputStream stream) throws IOException {
        stream.write(value & 0xff);
        stream.write((value >> 8) & 0xff);
        stream.write((value >> 16) & 0xff);
        stream.write((value >> 24) & 0xff);
        return 4;
    }

    private static int writeShort(int value, OutputStream stream) throws IOException {
        stream.write(value & 0xff);
        stream.write((value >> 8) & 0xff);
        return 2;
    }

    @Override
    public void createFromPixels(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public int[] pixels() {
        return pixels;
    }

    @Override
    public int width() {
        return width;
    }
}
