package jalteBex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Builds the canvas once and shows it on every start.
 */
public final class JalteBex extends MIDlet {

    // The game canvas, also reached by the menu
    ParkourCanvas canvas;

    protected final void startApp() {
        // startApp runs again after a pause, so the canvas is made only once
        if (canvas == null) {
            canvas = new ParkourCanvas(this);
            // The host calls sizeChanged only when the size changes, so the canvas is told the
            // size that it starts at
            canvas.sizeChanged(canvas.getWidth(), canvas.getHeight());
        }
        // This runs on every start, including a resume after a pause.
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    // Ends the MIDlet
    public final void exitGame() {
        // notifyDestroyed does not call destroyApp; the host ends the MIDlet directly.
        notifyDestroyed();
    }
}
