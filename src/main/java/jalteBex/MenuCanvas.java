package jalteBex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Not a Displayable itself: its owner hands it a Graphics to draw on and passes it keys and
 * touches.
 */
public final class MenuCanvas {

    // The menu in use; while it is set, game over moves on to the menu
    static MenuCanvas activeScreen;

    /**
     * Static, so every menu shares the same three entries, and their order sets what choose does.
     */
    private static String[] entries = {"Play Again", "Score", "Exit"};
    private JalteBex midlet;
    private int selectedEntry;
    private int width;
    private int height;
    private int entryTop;
    private int entryHeight;

    MenuCanvas(JalteBex jalteBex) {
        this.midlet = jalteBex;
    }

    /**
     * @functionality Lays the entries out for a screen of width x height,
     * marks the first one and makes this the active menu.
     *
     */
    void init(int w, int h) {
        width = w;
        height = h;
        // Integer division, e.g. a 320-high screen gives 40-pixel entries.
        entryHeight = h / 8;
        // Centres the entries vertically, e.g. 320 high: 160 - 3 * 40 / 2 = 100, so the entries
        // span 100 to 220.
        entryTop = h / 2 - entries.length * entryHeight / 2;
        selectedEntry = 0;
        activeScreen = this;
    }

    void draw(Graphics graphics) {
        graphics.setColor(25, 25, 25);
        graphics.fillRect(0, 0, width, height);
        for (int i = 0; i < entries.length; i++) {
            int y = entryTop + i * entryHeight;
            // The chosen entry is drawn dark on a yellow band
            if (i == selectedEntry) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, y, width, entryHeight);
                graphics.setColor(0, 0, 0);
            } else {
                graphics.setColor(255, 255, 255);
            }
            graphics.drawString(entries[i], width / 2, y + entryHeight / 3,
                    Graphics.HCENTER | Graphics.TOP);
        }
    }

    void handleKey(int keyCode) {
        switch (keyCode) {
            // Device key codes for the navigation keys, not the numeric key constants.
            case -1: // Up key
                // Adding the length before the modulo keeps the index non-negative, so Up from the
                // first entry wraps to Exit.
                selectedEntry = (selectedEntry + entries.length - 1) % entries.length;
                break;
            case -2: // Down key
                selectedEntry = (selectedEntry + 1) % entries.length;
                break;
            case -5: // Select key
            case Canvas.KEY_NUM5:
                choose();
                break;
            default:
                break;
        }
    }

    void handlePointerReleased(int x, int y) {
        // A release on an entry chooses it
        if (y >= entryTop && y < entryTop + entries.length * entryHeight) {
            // e.g. y = 200 with entryTop 100 and 40-pixel entries gives 2, Exit.
            selectedEntry = (y - entryTop) / entryHeight;
            choose();
        }
    }

    /**
     * Acts on the marked entry: 0 plays again, 1 shows the score, anything else exits.
     */
    private void choose() {
        if (selectedEntry == 0) {
            // Play Again
            midlet.canvas.resetGame();
            ParkourCanvas.currentState = ParkourCanvas.stateGame;
        } else if (selectedEntry == 1) {
            // Score: without an active menu the game over shows the score page
            activeScreen = null;
            ParkourCanvas.currentState = ParkourCanvas.stateGame;
        } else {
            midlet.exitGame();
        }
    }
}
