import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * An example host of MainMenu: a MIDlet that shows the menu in an ExampleContext.
 */
public class MenuExample extends MIDlet {

    protected void startApp() {
        ExampleContext context = new ExampleContext();
        context.show(new MainMenu("Sudoku", context));
        Display.getDisplay(this).setCurrent(context);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
