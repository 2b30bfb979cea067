package app.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageLoader {
    /** The single <code>ImageLoader</code> instance */
    private static ImageLoader instance;

    private ImageLoader() {
    }

    /**
     * @return the single <code>ImageLoader</code> instance
     */
    public static ImageLoader getInstance() {
        // The instance is created on first use.
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Loads and returns an image using the supplied name of the image
     * @param name the name of the image to be loaded
     * @return the loaded image
     */
    public Image loadImage(String name) {
        InputStream in = getClass().getResourceAsStream(name);
        try {
            // Any failure, such as a missing resource, gives null. Callers must check for it.
            return Image.createImage(in);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Scales an image to the supplied width and height.
     * @param src the image to scale
     * @param width the required new image width
     * @param height the required new image height
     * @return the scaled image
     */
    public static Image scaleImage(Image src, int width, int height) {
        // Holds the whole source as ints, width × height of them.
        int[] result = new int[src.getHeight() * src.getWidth()];
        src.getRGB(result, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        int[] scaledResult = new int[width * height];
        // Nearest-neighbour with whole-number error tracking. width and height must be above zero.
        // Example: 100x50 to 40x20 gives maxleft 2 and errors 20, so source steps go 2,3,2,3 and
        // cover 100 per row.
        int padding = (src.getHeight() / height * src.getWidth()) - src.getWidth(); //source rows to skip after each dest line.
        int ratio = src.getHeight() % height; //remainder rows are spread out over the image.
        int maxleft = src.getWidth() / width; //source pixels per dest pixel.
        int errors = src.getWidth() % width; //remainder pixels per line.
        int dpos = 0; // position in scaledResult.
        int spos = 0; //position in source buffer.
        int errorsY = 0; //y - errortracker
        for (int y = height; y > 0; y--) {
            int errorsX = 0; //x - errortracker
            for (int x = width; x > 0; x--) {
                scaledResult[dpos++] = result[spos];
                spos += maxleft;
                errorsX += errors;
                if (errorsX >= width) {
                    errorsX -= width;
                    spos++;
                }
            }
            // padding skips the rest of each used row plus the whole rows the quotient says to
            // skip. The ratio remainder adds one more row at intervals. In the 100x50 to 40x20
            // example, rows advance 2 and 3 in turn.
            spos += padding;
            errorsY += ratio;
            if (errorsY >= height) {
                errorsY -= height;
                spos += src.getWidth();
            }
        }
        // false drops alpha, so the result is opaque.
        return Image.createRGBImage(scaledResult, width, height, false);
    }
}
