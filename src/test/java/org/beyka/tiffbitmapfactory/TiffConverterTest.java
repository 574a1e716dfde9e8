package org.beyka.tiffbitmapfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TiffConverterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void convertsATiffToAPngWithTheSameSizeAndPixels() throws IOException {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        int[] colours = {0xff0000, 0x00ff00, 0x0000ff, 0xffffff, 0x123456, 0x000000};
        for (int pixel = 0; pixel < 6; pixel++) {
            image.setRGB(pixel % 3, pixel / 3, colours[pixel]);
        }
        File tiff = folder.newFile("frame.TIF");
        ImageIO.write(image, "tiff", tiff);
        File png = new File(folder.getRoot(), "frame.PNG");
        List<Long> progress = new ArrayList<>();

        TiffConverter.ConverterOptions options = new TiffConverter.ConverterOptions();
        options.throwExceptions = true;
        assertTrue(TiffConverter.convertTiffPng(tiff.getPath(), png.getPath(), options,
                (done, total) -> progress.add(done * 100 + total)));

        BufferedImage converted = ImageIO.read(png);
        assertEquals(3, converted.getWidth());
        assertEquals(2, converted.getHeight());
        for (int pixel = 0; pixel < 6; pixel++) {
            assertEquals(colours[pixel], converted.getRGB(pixel % 3, pixel / 3) & 0xffffff);
        }
        assertEquals(List.of(6L, 606L), progress);
    }

    @Test
    public void aFileThatIsNotATiffThrowsOrFails() throws IOException {
        File notTiff = folder.newFile("frame.TIF");
        Files.write(notTiff.toPath(), "<html>Not Found</html>".getBytes());
        String png = new File(folder.getRoot(), "frame.PNG").getPath();
        TiffConverter.ConverterOptions options = new TiffConverter.ConverterOptions();

        assertFalse(TiffConverter.convertTiffPng(notTiff.getPath(), png, options, null));
        options.throwExceptions = true;
        assertThrows(IllegalArgumentException.class,
                () -> TiffConverter.convertTiffPng(notTiff.getPath(), png, options, null));
        assertFalse(new File(png).exists());
    }
}
