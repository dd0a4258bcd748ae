// Stand-in for TakePhoto (no registry serves it): one picked image.
package com.jph.takephoto.model;

/**
 * Nothing is compressed here: the compress path is the file ready for use (the cropped file when cropping, else the
 * picked file).
 */
public class TImage {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
