package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jalteBex.ImageLoader;
import jalteBex.ParkourCanvas;

public class Item {

    private Image image;
    private Sprite sprite;

    public Item(ParkourCanvas parkourCanvas) {
    }

    /**
     * Must run before createSprite, which reads this image.
     */
    public void setup() {
        image = ImageLoader.load("/res/items/coin.png");
    }

    // Its frames stand in a 2 x 2 grid, the layout that MicroEmulator 2.0.4 reads right for
    // pixel-level collisions
    public void createSprite() {
        // coin.png needs an even width and height, or Sprite rejects the frame size.
        sprite = new Sprite(image, image.getWidth() / 2, image.getHeight() / 2);
    }

    // Show or hide the item
    public void setActive(boolean active) {
        // A hidden sprite is neither painted nor counted by collidesWith.
        sprite.setVisible(active);
    }

    public void place(int x, int y) {
        sprite.setPosition(x, y);
    }

    public void move(int dx, int dy) {
        sprite.move(dx, dy);
    }

    public void animate() {
        sprite.nextFrame();
    }

    public Sprite getSprite() {
        return sprite;
    }

    public void paint(Graphics graphics) {
        sprite.paint(graphics);
    }
}
