import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FightMIDlet extends MIDlet {
    private FightCanvas canvas;

    protected void startApp() {
        // The canvas starts its own game thread when it is built.
        if (canvas == null) {
            canvas = new FightCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.running = false;
    }
}
