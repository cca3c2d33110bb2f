package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jalteBex.ImageLoader;
import jalteBex.ParkourCanvas;

public class Runner {

    // Made by the canvas from the sprite sheet: frames 0-6 run, 7-12 slide
    public static Sprite sprite;
    public Image spriteSheet;

    public Runner(ParkourCanvas parkourCanvas) {
    }

    // Load the sprite sheet, 13 frames in a row
    public void load() {
        spriteSheet = ImageLoader.load("/res/runner.png");
    }

    // Step the run frames in a loop; slide frames are left alone
    public void animate() {
        // Only the run frames 0 to 6 step here.
        if (sprite.getFrame() <= 6) {
            // e.g. frame 6 goes to 0, so the run loops over seven frames.
            sprite.setFrame((sprite.getFrame() + 1) % 7);
        }
    }

    public void startSlide() {
        sprite.setFrame(7);
    }

    public void animateSlide() {
        // With the default sequence, nextFrame after the last frame wraps back to 0.
        sprite.nextFrame();
    }

    public void reset() {
        // MicroEmulator 2.0.4 finds a frame's pixels for pixel-level collisions as if the frames
        // stood in as many columns as rows, so the sprite gets its 13 frames in a 4 x 4 grid
        if (sprite.getRawFrameCount() == 13) {
            int width = sprite.getWidth();
            int height = sprite.getHeight();
            int[] frame = new int[width * height];
            // Sixteen cells for thirteen frames; the last three stay all zero, which is
            // transparent since alpha is processed.
            int[] grid = new int[16 * width * height];
            for (int i = 0; i < 13; i++) {
                // Frame i sits at x = i * width in the single-row sheet.
                spriteSheet.getRGB(frame, 0, width, i * width, 0, width, height);
                for (int y = 0; y < height; y++) {
                    System.arraycopy(frame, y * width, grid,
                            ((i / 4) * height + y) * 4 * width + (i % 4) * width, width);
                }
            }
            sprite.setImage(Image.createRGBImage(grid, 4 * width, 4 * height, true), width, height);
        }
        sprite.setFrame(0);
    }
}
