import javax.microedition.lcdui.Font;

/**
 * The fonts the pages draw with.
 */
public class Fonts {

    // Menu items and status text
    public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    // Page titles in the header
    public static final Font headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    // Status text beside a banner
    public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
}
