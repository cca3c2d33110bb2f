package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jalteBex.ImageLoader;
import jalteBex.ParkourCanvas;
import jalteBex.Resources;

public class HudLayer {

    // The sky and the skyline scaled to the screen, built on first use
    public static Image skyCache;
    /**
     * Static, so every HudLayer shares them; each is built only while null, at the screen size of
     * that moment.
     */
    public static Image skylineCache;
    // The bar that the rooftops stand on
    public static Image barImage = Resources.barImage;

    private ParkourCanvas canvas;
    private int stage;
    private Image skyImage;
    private Image skylineImage;
    private Sprite sprite;
    private int scrollX;

    public HudLayer(ParkourCanvas parkourCanvas) {
        this.canvas = parkourCanvas;
    }

    // Load the scenery of stage n
    public void setStage(int n) {
        // stage starts at 0, so setStage(0) on a new layer loads nothing.
        if (stage != n) {
            stage = n;
            skyImage = ImageLoader.load("/res/stage" + n + "/sky.png");
            skylineImage = ImageLoader.load("/res/stage" + n + "/skyline.png");
        }
    }

    // The HUD sprite at the bottom of the screen, touching it ends the run; its frames stand in
    // a 2 x 2 grid, the layout that MicroEmulator 2.0.4 reads right for pixel-level collisions
    public void createSprites() {
        Image hudImage = ImageLoader.load("/res/hud.png");
        // hud.png needs an even width and height, or Sprite rejects the frame size.
        sprite = new Sprite(hudImage, hudImage.getWidth() / 2, hudImage.getHeight() / 2);
    }

    public Sprite getSprite() {
        return sprite;
    }

    /**
     * @functionality Draws the sky and, over its lower half, the skyline
     * twice side by side so that it wraps while it scrolls.
     *
     */
    public void paintBackground(Graphics graphics) {
        if (skyCache == null) {
            // Scaled only once; setting the cache back to null rebuilds it.
            skyCache = ImageLoader.scale(skyImage, canvas.screenWidth, canvas.screenHeight);
        }
        if (skylineCache == null) {
            skylineCache = ImageLoader.scale(skylineImage, canvas.screenWidth, canvas.screenHeight / 2);
        }
        graphics.drawImage(skyCache, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Bottom-anchored so the skyline sits on the lower edge; the second copy starts one screen
        // width on and fills the gap the scroll opens.
        graphics.drawImage(skylineCache, -scrollX, canvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(skylineCache, canvas.screenWidth - scrollX, canvas.screenHeight,
                Graphics.BOTTOM | Graphics.LEFT);
    }

    public void paintForeground(Graphics graphics) {
        sprite.paint(graphics);
    }

    // Move the skyline left, slower than the rooftops
    public void scroll() {
        // Steps screenWidth / 120 pixels and wraps at the screen width, e.g. 2 pixels per call on
        // a 240-wide screen; screenWidth must not be zero.
        scrollX = (scrollX + canvas.screenWidth / 120) % canvas.screenWidth;
    }

    public void update() {
        sprite.nextFrame();
    }

    public void reset() {
        scrollX = 0;
        sprite.setFrame(0);
    }
}
