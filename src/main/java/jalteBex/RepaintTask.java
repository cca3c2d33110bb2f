package jalteBex;

import java.util.TimerTask;

public final class RepaintTask extends TimerTask {

    private ParkourCanvas canvas;

    RepaintTask(ParkourCanvas parkourCanvas) {
        this.canvas = parkourCanvas;
    }

    // Each run asks for one frame; paint moves the game on
    public final void run() {
        // repaint only queues a paint; the frame runs later on the event thread.
        canvas.repaint();
    }
}
