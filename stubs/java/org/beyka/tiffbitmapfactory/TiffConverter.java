// Replacement for the TiffBitmapFactory library's TiffConverter (not served here): converts one
// directory of a TIFF file to a PNG file with the JDK's own TIFF reader and PNG writer.
package org.beyka.tiffbitmapfactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class TiffConverter {

    public static class ConverterOptions {
        /** Bytes the decoded image may take, at 4 bytes a pixel. */
        public long availableMemory = 8000 * 8000 * 4;
        /** Throw on a failed conversion instead of returning false. */
        public boolean throwExceptions;
        /** Which image (directory) of the TIFF file to convert. */
        public int readTiffDirectory;
    }

    public static boolean convertTiffPng(String tiff, String png, ConverterOptions options,
                                         IProgressListener listener) {
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(tiff))) {
            if (in == null || !reader.getOriginatingProvider().canDecodeInput(in)) {
                throw new IOException("Not a TIFF file: " + tiff);
            }
            reader.setInput(in);
            long pixels = (long) reader.getWidth(options.readTiffDirectory)
                    * reader.getHeight(options.readTiffDirectory);
            if (pixels * 4 > options.availableMemory) {
                throw new IOException(tiff + " needs more than " + options.availableMemory + " bytes");
            }
            if (listener != null) {
                listener.reportProgress(0, pixels);
            }
            BufferedImage image = reader.read(options.readTiffDirectory);
            if (!ImageIO.write(image, "png", new File(png))) {
                throw new IOException("No PNG writer");
            }
            if (listener != null) {
                listener.reportProgress(pixels, pixels);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            if (options.throwExceptions) {
                throw new IllegalArgumentException("Cannot convert " + tiff + " to PNG", e);
            }
            return false;
        } finally {
            reader.dispose();
        }
    }
}
