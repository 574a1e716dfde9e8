// Replacement for the TiffBitmapFactory library's IProgressListener (not served here).
package org.beyka.tiffbitmapfactory;

public interface IProgressListener {
    void reportProgress(long processedPixels, long totalPixels);
}
