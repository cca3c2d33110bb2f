/*
 * Holds one rooftop: setup loads its image, then init builds two sprites from it, one to draw and
 * one as the collider the runner lands on. place and moveSprite shift only the drawn sprite, and
 * the collider moves only through moveCollider, so the two stay together only if both are moved.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jalteBex.ImageLoader;
import jalteBex.ParkourCanvas;

public class Obstacle {

    private Image image;
    // The rooftop drawn, and the sprite at its place that the runner lands on
    private Sprite sprite;
    private Sprite collider;

    public Obstacle(ParkourCanvas parkourCanvas) {
    }

    // Load the image of rooftop i
    public void setup(int i) {
        image = ImageLoader.load("/res/roofs/roof" + i + ".png");
    }

    /**
     * Must follow setup, since both sprites are made from the image that setup loads.
     */
    public void init() {
        sprite = new Sprite(image);
        collider = new Sprite(image);
    }

    public void place(int x, int y) {
        sprite.setPosition(x, y);
    }

    public void moveSprite(int dx, int dy) {
        sprite.move(dx, dy);
    }

    public void moveCollider(int dx, int dy) {
        collider.move(dx, dy);
    }

    public Sprite getSprite() {
        return sprite;
    }

    public Sprite getCollider() {
        return collider;
    }

    public void paint(Graphics graphics) {
        sprite.paint(graphics);
    }
}
