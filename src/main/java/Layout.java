import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Sizes and helpers of a page for one screen size.
 */
public class Layout {

    private final int width;
    private final int height;

    public Layout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // 0 no banner, 1 a banner in a 48 pixel header, 2 a banner in a 72 pixel header
    public int bannerStyle() {
        int shortSide = Math.min(width, height);
        if (shortSide < 128)
            return 0;
        return shortSide < 320 ? 1 : 2;
    }

    public int headerHeight() {
        switch (bannerStyle()) {
        case 1:
            return 48;
        case 2:
            return 72;
        }
        return Fonts.headerFont.getHeight() + 2 * margin();
    }

    // Screens under 200 pixels high leave the footer logo out beside a 48 pixel banner
    public boolean isCompact() {
        return height < 200;
    }

    // Distance between one menu item's top and the next
    public int rowSpacing() {
        return Fonts.plainFont.getHeight() + 3 * gap();
    }

    public int gap() {
        return 4;
    }

    public int margin() {
        return 4;
    }

    public int lineGap() {
        return 2;
    }

    // Room left below the footer logo
    public int footerHeight() {
        return margin();
    }

    // The footer logo, or a blank image if it can't be loaded
    public Image footerLogo() {
        try {
            return Image.createImage("/powered-by-tunapay.png");
        } catch (IOException e) {
            return Image.createImage(1, 1);
        }
    }

    // Formats seconds as m:ss; base is the number of seconds in a minute
    public String formatTime(int seconds, int base) {
        int rest = seconds % base;
        return (seconds / base) + (rest < 10 ? ":0" : ":") + rest;
    }

    // Splits text at spaces into lines no wider than width; a longer word keeps a line of its own
    public String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0)
                end = text.length();
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (font.stringWidth(joined) <= width || line.length() == 0) {
                line = joined;
            } else {
                lines.addElement(line);
                line = word;
            }
            start = end + 1;
        }
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
