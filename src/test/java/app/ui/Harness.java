package app.ui;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host and waits on its screens. Records go
 * to files under target/test-home, so a restarted MIDlet finds what the last one saved.
 */
public class Harness {

    private static SudokuMidlet midlet;

    /** The running MIDlet, started again if a test ended it. */
    public static synchronized SudokuMidlet midlet() {
        if (midlet == null || MIDletBridge.getCurrentMIDlet() != midlet) {
            File home = new File("target/test-home").getAbsoluteFile();
            if (midlet == null) {
                delete(new File(home, ".microemulator"));
            }
            System.setProperty("java.awt.headless", "true");
            System.setProperty("user.home", home.getPath());
            final MIDlet old = MIDletBridge.getCurrentMIDlet();
            Thread host = new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] { "--rms", "file", "--appclassloader", "system",
                            "app.ui.SudokuMidlet" });
                }
            });
            host.setDaemon(true);
            host.start();
            waitFor(new Condition() {
                public boolean holds() {
                    MIDlet m = MIDletBridge.getCurrentMIDlet();
                    return m instanceof SudokuMidlet && m != old && ((SudokuMidlet) m).menuScreen != null
                            && current((SudokuMidlet) m) == ((SudokuMidlet) m).menuScreen;
                }
            });
            midlet = (SudokuMidlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    static Displayable current(SudokuMidlet m) {
        return m.display == null ? null : m.display.getCurrent();
    }

    /** Waits until the given screen is shown and the events before it, a save among them, ran. */
    public static void waitShown(final Displayable screen) {
        waitFor(new Condition() {
            public boolean holds() {
                return current(midlet) == screen && screen.isShown();
            }
        });
        final boolean[] ran = new boolean[1];
        midlet.display.callSerially(new Runnable() {
            public void run() {
                ran[0] = true;
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                return ran[0];
            }
        });
    }

    public interface Condition {
        boolean holds();
    }

    /** Polls for up to ten seconds, then fails. */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text an ImageLabel shows. */
    public static String text(ImageLabel label) throws Exception {
        Field field = ImageLabel.class.getDeclaredField("text");
        field.setAccessible(true);
        return (String) field.get(label);
    }

    /** Cell x, y of a saved state (x picks the column on screen): its given, else its entry. */
    public static int value(byte[] state, int x, int y) {
        int i = (x * 9 + y) * 2;
        return state[i] > 0 ? state[i] : state[i + 1];
    }

    /** The state's board completed, as 81 values indexed x * 9 + y; null if it can't be. */
    public static int[] solve(byte[] state) {
        int[] cells = new int[81];
        for (int i = 0; i < 81; i++) {
            cells[i] = value(state, i / 9, i % 9);
        }
        return fill(cells, 0) ? cells : null;
    }

    private static boolean fill(int[] cells, int from) {
        if (from == 81) {
            return true;
        }
        if (cells[from] > 0) {
            return fill(cells, from + 1);
        }
        for (int v = 1; v <= 9; v++) {
            if (fits(cells, from, v)) {
                cells[from] = v;
                if (fill(cells, from + 1)) {
                    return true;
                }
            }
        }
        cells[from] = 0;
        return false;
    }

    /** True if v clashes with no other cell in the column, row or box of cell i. */
    public static boolean fits(int[] cells, int i, int v) {
        int x = i / 9, y = i % 9;
        for (int k = 0; k < 9; k++) {
            int bx = x / 3 * 3 + k / 3, by = y / 3 * 3 + k % 3;
            if ((k != y && cells[x * 9 + k] == v) || (k != x && cells[k * 9 + y] == v)
                    || ((bx != x || by != y) && cells[bx * 9 + by] == v)) {
                return false;
            }
        }
        return true;
    }
}
