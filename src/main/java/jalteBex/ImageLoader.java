package jalteBex;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    // The exit icon drawn in the bottom-right corner, loaded once
    public static Image exitIcon = load("/res/exit.png");

    /**
     * Returns null when the resource cannot be read, so callers get no exception and must cope
     * with a missing image.
     */
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("Exception loadImage--ImageLoader " + path + " " + e);
            return null;
        }
    }

    /**
     * @functionality Returns the image resized to width x height, taking the
     * nearest source pixel for each target pixel and keeping the alpha.
     *
     */
    public static Image scale(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        // The scan length is the source width, so row r of the source starts at index r *
        // sourceWidth.
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Multiplying before dividing picks the row without losing precision, e.g. y = 10 of
            // height 20 from a source 40 high picks source row 20.
            int row = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
