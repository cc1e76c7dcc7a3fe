package net.sourceforge.zbar;

/**
 * Stands for ZBar's Image (ZBar decodes in native code that is not built for the JVM here; the
 * stand-in decodes with ZXing, see ImageScanner): a greyscale picture, one byte per pixel
 * ("Y800"); of a camera frame only its leading luminance plane is read.
 */
public class Image {
    int width;
    int height;
    String format;
    byte[] data;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
