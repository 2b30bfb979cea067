/**
 * The menu's own labels.
 */
public class Strings {

    /**
     * Each label is a fixed English literal, and nothing reads the locale, so every call returns
     * the same text.
     */
    public String playLabel() {
        return "Play";
    }

    public String helpLabel() {
        return "Help";
    }

    public String aboutLabel() {
        return "About";
    }

    public String movesLabel() {
        return "moves";
    }

    public String secondsLabel() {
        return "left";
    }

    public String idleMessage() {
        return "No game is running. Pick an entry below.";
    }
}
