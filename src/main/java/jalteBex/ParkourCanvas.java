package jalteBex;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Animator;
import unnamed.HudLayer;
import unnamed.Item;
import unnamed.Obstacle;
import unnamed.Runner;

public final class ParkourCanvas extends Canvas {

    private Timer gameTimer;
    private int defaultIndex = 1;

    public int screenHeight = Constants.NATIVE_HEIGHT;
    public int screenWidth = Constants.NATIVE_WIDTH;

    private static int edgeMargin = 0;
    private int selectedIndex = 1;
    private int minIndex;
    private int maxIndex;
    private static boolean[] linkEnabled = {true, true};
    private boolean orientationOk = true;
    static boolean gameActive = true;
    private Font scoreFont = Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_BOLD, Font.SIZE_SMALL);
    static int stateGame = 1;
    private static int stateOptions = 2;
    static int stateMenu = 3;
    static int currentState = stateGame;
    private MenuCanvas menuScreen;
    private JalteBex midlet;
    private HudLayer hud;
    private int obstacleCount = 5;
    private int loopIndex;
    private Obstacle[] obstacles = new Obstacle[obstacleCount];
    private Runner runner;
    private Animator animator;
    private int itemCount = 6;
    private Item[] items = new Item[itemCount];
    private int lives = 2;
    private int offset;
    private int rightBound;
    private int topBound;
    private int bottomBound;
    private static double score;
    private static double highScore = 0.0;
    private boolean gameOver;
    private boolean paused;
    private boolean showReady;
    private boolean pendingReset;
    private boolean jumpPending;
    private Image readyImage;
    private Image pauseImage;
    private Image gameOverImage;
    private boolean slideAnimating;
    private int frameTimer;
    private int currentObstacle;
    private int moveTimer;
    private int spawnTimer;
    private int nextItem;
    private boolean spawnItemsPending;
    private int hazardIndex;
    private boolean spawnHazardPending;
    private int hazardTimer;
    private Image pauseButtonImage;
    private Sprite pauseButton;
    private Image blastImage;
    private Sprite blastSprite;
    private Image backgroundImage;
    private boolean exitRequested;
    private Image soundImage;
    private Sprite soundButton;
    private boolean landed;
    private boolean onGround;

    ParkourCanvas(JalteBex jalteBex) {
        // Enable full-screen mode for the canvas
        setFullScreenMode(true);
        // Reference to the midlet
        this.midlet = jalteBex;

        // Set edge margin based on screen height
        if (screenHeight <= Constants.NATIVE_HEIGHT) {
            edgeMargin = 50;
        } else {
            edgeMargin = 35;
        }

        // Initialize menu screen and game state
        menuScreen = new MenuCanvas(this.midlet);
        initGame();
    }

    /**
     * @functionality This method creates the game objects, loads and scales
     * the images, builds the sprites, resets the game and starts the repaint
     * timer.
     *
     */
    private void initGame() {
        // Initialize HUD layer and obstacles
        hud = new HudLayer(this);
        loopIndex = 0;
        while (loopIndex < obstacleCount) {
            obstacles[loopIndex] = new Obstacle(this);
            loopIndex++;
        }

        // Initialize runner, animator, and items
        runner = new Runner(this);
        animator = new Animator();
        for (int i = 0; i < itemCount; i++) {
            items[i] = new Item(this);
        }

        // Set minIndex and maxIndex based on 'linkEnabled' values and defaultIndex
        // linkEnabled[0] turns on the top link at index 0, and linkEnabled[1] the bottom link at
        // defaultIndex + 1; the Up and Down keys wrap selectedIndex between minIndex and maxIndex.
        if (linkEnabled[0]) {
            minIndex = 0;
        } else {
            minIndex = 1;
        }
        if (linkEnabled[1]) {
            maxIndex = defaultIndex + 1;
        } else {
            maxIndex = defaultIndex;
        }

        // Scale and load images based on screen dimensions
        try {
            // The scaled result of this image is not kept.
            ImageLoader.scale(
                    Image.createImage("/res/add.png"),
                    screenWidth, 50);
            gameOverImage = ImageLoader.scale(
                    Image.createImage("/res/items/score/gameover.png"),
                    (int) (screenWidth * 0.625), (int) (screenHeight * 0.46875));

            pauseImage = ImageLoader.scale(
                    Image.createImage("/res/items/score/pause.png"),
                    (int) (screenWidth * 0.7291666666666666),
                    (int) (screenHeight * 0.140625));

            readyImage = ImageLoader.scale(
                    Image.createImage("/res/items/score/ready.png"),
                    (int) (screenWidth * 0.7291666666666666),
                    (int) (screenHeight * 0.203125));

            pauseButtonImage = ImageLoader.scale(
                    Image.createImage("/res/pause.png"),
                    2 * (int) (screenWidth * 0.125),
                    (int) (screenHeight * 0.09375));

            blastImage = ImageLoader.scale(
                    Image.createImage("/res/items/score/blast.png"),
                    (int) (screenWidth * 0.5541666666666667),
                    (int) (screenHeight * 0.1375));

            backgroundImage = ImageLoader.scale(
                    Image.createImage("/res/item/decorator/score.png"),
                    screenWidth, screenHeight);

            soundImage = ImageLoader.scale(
                    Image.createImage("/res/sound.png"),
                    2 * (int) (screenWidth * 0.125),
                    (int) (screenHeight * 0.09375));
        } catch (IOException e) {
            System.out.println("Exception loadImage--ParkourCanvas " + e);
        }

        // Initialize menu screen, HUD layer, runner, obstacles and items
        menuScreen.init(screenWidth, screenHeight);
        hud.setStage(1);
        runner.load();
        loopIndex = 0;
        while (loopIndex < obstacleCount) {
            obstacles[loopIndex].setup(loopIndex);
            loopIndex++;
        }
        for (int i = 0; i < itemCount; i++) {
            items[i].setup();
        }

        // Create sprites and reset game
        createSprites();
        resetGame();

        // Create and start game timer
        // The timer is created only once, so calling initGame again does not start a second
        // repaint loop. The task runs 100 ms after the start and then every 50 ms, which is about
        // 20 frames a second.
        if (gameTimer == null) {
            // Schedule the task after an initial delay of 100 milliseconds, repeating every 50 milliseconds
            gameTimer = new Timer(); // Create a new Timer object
            gameTimer.schedule(new RepaintTask(this), 100L, 50L);
        }
    }

    /**
     * @functionality This function is used to reset the game state. It
     * initializes various game objects and their properties to their default
     * values.
     *
     */
    public final void resetGame() {
        // Clear the cached HUD images
        if (HudLayer.skyCache != null) {
            HudLayer.skyCache = null;
        }
        if (HudLayer.skylineCache != null) {
            HudLayer.skylineCache = null;
        }

        // Initialize HUD sprite
        hud.setStage(1);
        hud.getSprite().setPosition(0,
                screenHeight - hud.getSprite().getHeight() + screenHeight / 32);

        // Set game state variables
        gameActive = true;
        showReady = true;
        paused = false;
        gameOver = false;
        landed = false;
        pendingReset = false;
        slideAnimating = false;
        exitRequested = false;
        onGround = false;

        // Initialize obstacles and items
        currentObstacle = 0;
        spawnItemsPending = false;
        spawnHazardPending = false;
        pauseButton.setPosition(0, screenHeight - pauseButton.getHeight());
        pauseButton.setFrame(1);
        soundButton.setFrame(0);
        soundButton.setPosition(0, Resources.barImage.getHeight());

        // Initialize other game variables
        frameTimer = 0;
        selectedIndex = 1;
        offset = 0;
        rightBound = getWidth();
        topBound = Resources.barImage.getHeight();
        bottomBound = getHeight() - Resources.barImage.getHeight();
        hud.reset();
        for (int i = 0; i < itemCount; i++) {
            items[i].getSprite().setVisible(false);
        }
        blastSprite.setVisible(false);
        // spawnTimer starts at 1 rather than 0, but nothing spawns until spawnItemsPending is set
        // by the frame counter.
        spawnTimer = 1;
        runner.reset();
        score = 0;
        Runner.sprite.setVisible(true);

        // Set up initial obstacle positions and visibility
        for (int i = 0; i < obstacleCount; i++) {
            obstacles[i].place(screenWidth, screenHeight
                    - HudLayer.barImage.getHeight()
                    - 2 * obstacles[i].getSprite().getHeight() / 3);
            obstacles[i].getCollider().setPosition(screenWidth,
                    screenHeight - HudLayer.barImage.getHeight()
                    - 2 * obstacles[i].getSprite().getHeight() / 3);
            obstacles[i].getSprite().setVisible(false);
            obstacles[i].getCollider().setVisible(false);
        }

        // Set up the current obstacle
        obstacles[currentObstacle].getSprite().setVisible(true);
        obstacles[currentObstacle].getCollider().setVisible(true);
        obstacles[currentObstacle].place(0, screenHeight
                - HudLayer.barImage.getHeight()
                - 2 * obstacles[currentObstacle].getSprite().getHeight() / 3);
        obstacles[currentObstacle].getCollider().setPosition(0, screenHeight
                - HudLayer.barImage.getHeight()
                - 2 * obstacles[currentObstacle].getSprite().getHeight() / 3);

        // Set up the Runner sprite
        int runnerY = obstacles[currentObstacle].getSprite().getY()
                - 10 * Runner.sprite.getHeight() / 11;
        Runner.sprite.setPosition(0, runnerY);
        Runner.sprite.defineReferencePixel(Runner.sprite.getWidth(),
                Runner.sprite.getHeight());
    }

    protected final void sizeChanged(int w, int h) {
        // Any size other than the native one counts as an unsupported orientation; paint then
        // shows only the warning and key input is ignored.
        if (w != Constants.NATIVE_WIDTH || h != Constants.NATIVE_HEIGHT) {
            orientationOk = false;
        } else {
            orientationOk = true;
        }
    }

    /**
     * @functionality This method is used to paint the game screen, update the
     * position of game objects, and handle game logic. It contains two main
     * conditional blocks - one for handling the game state and another for
     * handling the menu state. In the game state, it draws the game objects and
     * the current score, checks for collisions between game objects, updates
     * their positions, and handles any other game logic that needs to be
     * executed during each frame of the animation. In the menu state, it lets
     * the menu screen draw itself.
     *
     *
     */
    protected final void paint(Graphics graphics) {
        if (!orientationOk) { // Checking if screen orientation is supported
            gameActive = false; // Setting gameActive flag to false if screen orientation is not supported
            int width = getWidth();
            int height = getHeight();
            // Draw the orientation warning on the screen
            graphics.setColor(25, 25, 25);
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(255, 255, 255);
            graphics.drawString("screen orientation change", width / 2, 55, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("is not supported", width / 2, 75, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Please switch back to", width / 2, 95, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("previous screen orientation", width / 2, 115, Graphics.HCENTER | Graphics.TOP);
            return;
        }

        graphics.setColor(25, 25, 25); // Set the color to a dark gray color
        graphics.fillRect(0, 0, screenWidth, screenHeight); // Fill the rectangle with the specified color

        // Restrict drawing to the screen area
        graphics.setClip(0, 0, screenWidth, screenHeight); // Set clipping region to cover entire screen area
        graphics.setColor(255, 255, 255); // Set background color to white

        if (currentState == stateGame) { // If the game is not in a menu state
            ParkourCanvas midlet = this;

            // Set the drawing color to white
            graphics.setColor(255, 255, 255);

            // Fill the entire screen with the selected color
            graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

            // Paint the HUD layer on the game canvas
            midlet.hud.paintBackground(graphics);
            midlet.hud.paintForeground(graphics);

            // Paint the Runner sprite on the screen
            Runner.sprite.paint(graphics);

            midlet.loopIndex = 0; // initialize loopIndex variable
            for (; midlet.loopIndex < midlet.obstacleCount; midlet.loopIndex++) { // loop through obstacles and draw them on screen
                midlet.obstacles[midlet.loopIndex].paint(graphics);
            }
            for (int i = 0; i < midlet.itemCount; i++) { // loop through items and draw them on screen
                midlet.items[i].paint(graphics);
            }
            midlet.blastSprite.paint(graphics); // draw blast sprite on screen

            graphics.setColor(0, 0, 0);
            graphics.drawString("SCORE", midlet.screenWidth / 2,
                    midlet.topBound, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(0, 0, 0);
            graphics.drawString((int) score + " ", midlet.screenWidth / 2, midlet.topBound + midlet.screenHeight / 20,
                    Graphics.HCENTER | Graphics.TOP);

            // Draw pause image if game is paused
            if (midlet.paused) {
                graphics.drawImage(midlet.pauseImage, midlet.screenWidth / 2 - midlet.pauseImage.getWidth() / 2, midlet.screenHeight / 2 - midlet.pauseImage.getHeight() / 2, 0);
                midlet.animator.stop(1); // stop the sound
                midlet.pauseButton.setFrame(0); // set pause button frame to pause
            }
            // If the "ready" message should be shown, draw it on the screen
            if (midlet.showReady) {
                graphics.drawImage(midlet.readyImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

                // Hide the "ready" message after 20 frames and start the game
                if (midlet.frameTimer > 20) {
                    midlet.showReady = false;
                    gameActive = true;
                    midlet.frameTimer = 0;
                }

                // Increment the frame timer
                midlet.frameTimer++;
            }

            // If the game is active, not over, no exit requested, not paused and not showing the ready message
            if (gameActive && !midlet.gameOver && !midlet.exitRequested && !midlet.paused && !midlet.showReady) {
                // Update the HUD elements
                midlet.hud.scroll();
                midlet.hud.update();

                // Stop or play the sound depending on the sound button frame
                if (midlet.soundButton.getFrame() == 1) {
                    midlet.animator.stop(1);
                } else {
                    midlet.animator.play(1);
                }

                // Handle a pending jump
                if (midlet.jumpPending) {
                    // Move the player down by 25 pixels
                    Runner.sprite.move(0, 25);
                    midlet.moveTimer = 0;
                    midlet.jumpPending = false;
                }
                // Advance the slide animation
                if (midlet.slideAnimating) {
                    midlet.runner.animateSlide();
                    // Stop once the last frame, 12, is reached
                    if (Runner.sprite.getFrame() >= 12) {
                        midlet.slideAnimating = false;
                        midlet.runner.reset();
                    }
                }

                // Check for collision between the player and the game obstacles
                // The checks form an else-if chain in index order, so when the runner overlaps
                // several colliders only the lowest index sets its height. Each obstacle uses its
                // own fraction of the runner height, for example 15/16 for obstacles 0 and 3.
                if (Runner.sprite.collidesWith(midlet.obstacles[0].getCollider(), true)) {
                    Runner.sprite.setPosition(0, midlet.obstacles[0].getSprite().getY() - 15 * Runner.sprite.getHeight() / 16);
                } else if (Runner.sprite.collidesWith(midlet.obstacles[1].getCollider(), true)) {
                    Runner.sprite.setPosition(0, midlet.obstacles[1].getSprite().getY() - 9 * Runner.sprite.getHeight() / 10);
                } else if (Runner.sprite.collidesWith(midlet.obstacles[2].getCollider(), true)) {
                    Runner.sprite.setPosition(0, midlet.obstacles[2].getSprite().getY() - 11 * Runner.sprite.getHeight() / 12);
                } else if (Runner.sprite.collidesWith(midlet.obstacles[3].getCollider(), true)) {
                    Runner.sprite.setPosition(0, midlet.obstacles[3].getSprite().getY() - 15 * Runner.sprite.getHeight() / 16);
                } else if (Runner.sprite.collidesWith(midlet.obstacles[4].getCollider(), true)) {
                    Runner.sprite.setPosition(0, midlet.obstacles[4].getSprite().getY() - 8 * Runner.sprite.getHeight() / 9);
                } else if (Runner.sprite.getFrame() <= 6) {
                    // Move the player down by a 32nd of the screen height
                    Runner.sprite.move(0, midlet.screenHeight / 32);
                    midlet.onGround = true;
                }

                // Update the positions of the sprites and animations
                midlet.updateSprites();

// Advance the runner animation
                midlet.runner.animate();
// Switch to next obstacle if the player has passed the current one
                // The next obstacle is chosen once the current one's right edge passes 9/16 of the
                // width; at 240 wide that is 135 pixels (120 + 15).
                if (midlet.obstacles[midlet.currentObstacle].getSprite().getX()
                        + midlet.obstacles[midlet.currentObstacle].getSprite().getWidth()
                        < midlet.screenWidth / 2 + midlet.screenWidth / 16) {
// Update the current obstacle index
                    midlet.currentObstacle++;
                    // Wraps the index so obstacles are reused in a ring of obstacleCount.
                    if (midlet.currentObstacle == midlet.obstacleCount) {
                        midlet.currentObstacle = 0;
                    }
// Move the new obstacle to the correct position
                    midlet.obstacles[midlet.currentObstacle].place(midlet.screenWidth,
                            midlet.screenHeight - HudLayer.barImage.getHeight()
                            - 2 * midlet.obstacles[midlet.currentObstacle].getSprite().getHeight() / 3);
// Set the obstacle and collider visible and move their positions
                    midlet.obstacles[midlet.currentObstacle].getSprite().setVisible(true);
                    midlet.obstacles[midlet.currentObstacle].getCollider().setPosition(midlet.screenWidth,
                            midlet.screenHeight - HudLayer.barImage.getHeight()
                            - 2 * midlet.obstacles[midlet.currentObstacle].getSprite().getHeight() / 3);
                    midlet.obstacles[midlet.currentObstacle].getCollider().setVisible(true);
                }

// Update the high score if necessary and collect items
                updateHighScore();
                midlet.checkItemCollision();
                // Touching the HUD sprite is the only thing here that ends the run.
                if (Runner.sprite.collidesWith(midlet.hud.getSprite(), true)) {
                    System.out.println("****************");
                    midlet.gameOver = true;
                }
                midlet.checkObstacleCollision();
            }

            if (midlet.gameOver) { // Check if the game is over
                midlet.animator.stop(1);
                // The first frame of game over has frameTimer % 80 == 0 only if frameTimer happens
                // to be a multiple; otherwise the game-over image is shown until the counter
                // reaches the next multiple of 80.
                if (midlet.frameTimer % 80 == 0) { // Check if 80 frames have passed
                    // With an active menu screen control moves to the menu; with none, the canvas
                    // shows the score page and stops play through exitRequested.
                    if (MenuCanvas.activeScreen != null) { // Check if there is an active screen
                        gameActive = false; // Set gameActive to false
                        currentState = stateMenu; // Set current state to menu
                    } else {
                        midlet.frameTimer = 0; // Reset the frame counter to 0
                        midlet.gameOver = false; // Set gameOver to false
                        gameActive = false; // Set gameActive to false
                        midlet.exitRequested = true; // Set exitRequested to true
                        System.out.println("Now Game Exit True : ");
                    }
                    if (midlet.exitRequested) { // Check if exit was requested
                        midlet.drawScore(graphics); // Call the drawScore function
                    }
                } else {
                    // Draw the game over image on the screen
                    graphics.drawImage(midlet.gameOverImage,
                            midlet.getWidth() / 2 - midlet.gameOverImage.getWidth() / 2,
                            midlet.getHeight() / 2 - midlet.gameOverImage.getHeight() / 2,
                            0);

                    midlet.frameTimer++; // Increment frame counter
                }
            }

            if (midlet.exitRequested) {
                midlet.drawScore(graphics);
            }
            midlet.drawBorders(graphics);

            if (Constants.SHOW_CONTROLS) {
                // Paint the pause and sound buttons if they are not showing the exit button
                if (!midlet.exitRequested) {
                    midlet.pauseButton.paint(graphics); // paint the pause button
                    midlet.soundButton.paint(graphics); // paint the sound button
                }
            }

            // Draw the exit game icon in the bottom-right corner of the screen
            graphics.drawImage(ImageLoader.exitIcon,
                    midlet.screenWidth - ImageLoader.exitIcon.getWidth(),
                    midlet.screenHeight - ImageLoader.exitIcon.getHeight(),
                    Graphics.TOP | Graphics.LEFT);

        } else {// state other than game, means this could be options or menu
            if (currentState == stateMenu) {
                menuScreen.draw(graphics);
            }
        }
    }

    /**
     * Updates the high score by comparing it with the current score and writing
     * the new high score to the Storage class
     */
    private static void updateHighScore() {
        // read the saved high score from the Storage class
        String highScoreString = Storage.read("HighScore");

        // if the saved high score is empty, set it to 0
        if (highScoreString.length() == 0) {
            highScore = 0.0;
        } else {
            // if the saved high score is not empty, parse it as the double it is written as
            try {
                highScore = Double.parseDouble(highScoreString);
            } catch (NumberFormatException e) {
                // if the saved high score cannot be parsed, do nothing
            }
        }

        // if the current score is higher than the saved high score, or if there is no saved high score,
        // update the high score and write it to the Storage class
        if (highScore <= score || highScore == 0.0) {
            highScore = score;
            // write the new high score to the Storage class as a string
            Storage.write("HighScore", highScore + "");
        }
    }

    /**
     * @functionality: This method is used to update the position of all sprites
     * on the screen during the game loop. It moves obstacles and items to the
     * left and handles the spawning of items.
     *
     */
    private void updateSprites() {
        if (!gameActive) {
            // Stop the sound if the game is not active
            animator.stop(1);
        }
        for (loopIndex = 0; loopIndex < obstacleCount; loopIndex++) {
            // Move the obstacle sprite to the left based on the screen width
            if (obstacles[loopIndex].getSprite().isVisible()) {
                // Sprites and colliders move separately, and each only while it is visible, so the
                // two stay aligned only if their visibility is switched together, as in resetGame
                // and paint.
                obstacles[loopIndex].moveSprite(-screenWidth / 48, 0);
            }
            // Move the obstacle collider to the left based on the screen width
            if (obstacles[loopIndex].getCollider().isVisible()) {
                obstacles[loopIndex].moveCollider(-screenWidth / 48, 0);
            }
        }
        // Hide the current obstacle once it has left the screen
        if (obstacles[currentObstacle].getSprite().getX()
                + obstacles[currentObstacle].getSprite().getWidth() < 0) {
            obstacles[currentObstacle].getSprite().setVisible(false);
            obstacles[currentObstacle].getCollider().setVisible(false);
        }

        // Flag a pending jump when the runner reaches frame 13
        if (Runner.sprite.getFrame() == 13) {
            jumpPending = true;
        }

        // Advance the frame counter
        if (frameTimer > 10000) {
            // Reset the counter if it exceeds 10000
            frameTimer = 0;
        } else {
            // Increment the counter
            frameTimer++;

        }

        // Check if it's time to start spawning items
        if (frameTimer % 200 == 0) {
            // Set flag to spawn items
            spawnItemsPending = true;
            // Initialize spawnTimer
            spawnTimer = 7;
        }

        // frameTimer has already gone up once in this call, so each frame adds three; the %200 and
        // %175 checks therefore only fire when one of the three increments lands on a multiple,
        // not on a fixed beat.
        frameTimer++;
        // Check if it's time to start the hazard phase
        if (frameTimer % 175 == 0) {
            // Set flag for the hazard phase
            spawnHazardPending = true;
            // Initialize hazardTimer
            hazardTimer = 7;
        }

        // Third increment in the same frame; the %5 item animation check further down sees this
        // value, not the one the spawn checks used.
        frameTimer++;
        // Check if it's time to spawn items
        if (spawnItemsPending) {
            // Spawn items at regular intervals based on the spawn rate
            if (spawnTimer % (screenHeight / 80) == 0) {
                // Reset spawnTimer if all items have been spawned
                if (nextItem >= itemCount) {
                    nextItem = 0;
                    spawnTimer = 0;
                    spawnItemsPending = false;
                }
                // Spawn the next item if it is not already visible
                if (!items[nextItem].getSprite().isVisible()) {
                    items[nextItem].setActive(true);
                    items[nextItem].place(screenWidth,
                            screenHeight / 2 - screenHeight / 16);
                    nextItem++;
                }
            }
            // Increment the spawn timer
            spawnTimer++;
        }

        // Check if the hazard phase is running
        if (spawnHazardPending) {
            // End the hazard phase at the spawn interval when no lives remain
            if (hazardTimer % (screenHeight / 80) == 0) {
                if (lives <= 0) {
                    hazardIndex = 0;
                    hazardTimer = 0;
                    spawnHazardPending = false;
                }
            }
            // Increment the hazard timer
            hazardTimer++;
        }

        // Move each visible item left, deactivating it once it is off-screen
        for (int i = 0; i < itemCount; i++) {
            if (items[i].getSprite().isVisible()) {
                // An item keeps moving while any part of it is on screen; it is deactivated only
                // once its right edge has reached x = 0 or gone past it.
                if (items[i].getSprite().getX()
                        + items[i].getSprite().getWidth() > 0) {
                    items[i].move(-screenWidth / 48, 0);
                } else {
                    items[i].setActive(false);
                }
            }
        }

        // Animate each item every 5 frames
        if (frameTimer % 5 == 0) {
            for (int i = 0; i < itemCount; i++) {
                if (items[i].getSprite().isVisible()) {
                    items[i].animate();
                }
            }
        }
    }

    /**
     * @functionality Marks the runner as landed and no longer falling when it
     * touches the collider of any obstacle.
     *
     */
    private void checkObstacleCollision() {
        for (int j = 0; j < obstacleCount; j++) {

            if (Runner.sprite.collidesWith(obstacles[j].getCollider(), true)) {
                landed = true;
                onGround = false;
            }
        }
    }

    /**
     * @functionality This function checks for collisions between the player's
     * sprite and the items in the game. Each collected item is hidden and the
     * player's score is increased by 10.
     *
     */
    private void checkItemCollision() {

        for (int i = 0; i < itemCount; i++) {
            // Check if the player has collided with an item
            if (Runner.sprite.collidesWith(items[i].getSprite(), true)) {
                // Hide the collected item
                items[i].getSprite().setVisible(false);

                // Increase the player's score
                score += 10;
            }
        }
    }

    /**
     * @functionality This code creates the blast sprite, the runner sprite
     * with 13 frames from the runner's sprite sheet, the HUD sprites, the sound
     * button sprite, the obstacle and item sprites and the pause button sprite.
     *
     *
     */
    private void createSprites() {
        // Create the blast sprite
        blastSprite = new Sprite(blastImage);

        // Create the runner sprite
        Image runnerSpriteSheet = runner.spriteSheet;
        int runnerSpriteWidth = runnerSpriteSheet.getWidth() / 13;
        int runnerSpriteHeight = runnerSpriteSheet.getHeight();
        Runner.sprite = new Sprite(runnerSpriteSheet, runnerSpriteWidth, runnerSpriteHeight);

        // Create sprites for the game elements
        hud.createSprites();

        // Create the sound button sprite
        soundButton = new Sprite(Image.createImage(soundImage), soundImage.getWidth() / 2, soundImage.getHeight());

        // Initialize the obstacle sprites
        for (loopIndex = 0; loopIndex < obstacleCount; loopIndex++) {
            obstacles[loopIndex].init();
        }

        // Initialize the item sprites
        for (int i = 0; i < itemCount; i++) {
            items[i].createSprite();
        }

        // Create the pause button sprite
        pauseButton = new Sprite(pauseButtonImage, pauseButtonImage.getWidth() / 2, pauseButtonImage.getHeight());
    }

    protected final void keyPressed(int keyCode) {
        if (!orientationOk) {
            return;
        }

        if (currentState == stateGame) {
            switch (keyCode) {
                case KEY_NUM5:
                    // Handle the runner's slide action
                    if (!gameOver && !paused && !showReady && Runner.sprite.getFrame() <= 6) {
                        if (landed && !onGround) {
                            runner.startSlide();
                            slideAnimating = true;
                        }
                    }
                    break;

                case KEY_STAR:
                    // Pause the game
                    paused = true;
                    gameActive = false;
                    pauseButton.setFrame(0);
                    break;

                case KEY_POUND:
                    // Resume the game and restore the sound state
                    paused = false;
                    gameActive = true;
                    if (soundButton.getFrame() == 1) {
                        animator.stop(1);
                    } else {
                        animator.play(1);
                    }
                    pauseButton.setFrame(1);
                    break;

                case -6: // Left soft key
                    soundButton.nextFrame();
                    if (soundButton.getFrame() == 1) {
                        animator.stop(1);
                    } else {
                        animator.play(1);
                    }
                    break;

                case -7: // Right soft key
                    // Exit the game and stop the sound
                    midlet.exitGame();
                    animator.stop(1);
                    break;

                case -5: // Select key
                    openSelected();
                    break;

                case -1: // Up key
                    // Move the selection up
                    if (!paused) {
                        paused = true;
                    }
                    selectedIndex--;
                    // Leaving defaultIndex stops play and returning to it resumes play; the wrap
                    // check comes after this test, so a wrapped value does not change gameActive
                    // on that keypress.
                    if (selectedIndex != defaultIndex) {
                        gameActive = false;
                    }
                    if (selectedIndex == defaultIndex) {
                        gameActive = true;
                    }
                    if (selectedIndex < minIndex) {
                        selectedIndex = maxIndex;
                    }
                    if (selectedIndex == 1 && !paused) {
                        paused = true;
                    }
                    break;

                case -2: // Down key
                    if (!paused) {
                        paused = true;
                    }
                    selectedIndex++;
                    if (selectedIndex != defaultIndex) {
                        gameActive = false;
                    }
                    if (selectedIndex == defaultIndex) {
                        gameActive = true;
                    }
                    if (selectedIndex > maxIndex) {
                        selectedIndex = minIndex;
                    }
                    if (selectedIndex == 1 && !paused && !showReady) {
                        paused = true;
                    }
                    break;

                default:
                    break;
            }
        } else {
            menuScreen.handleKey(keyCode);
        }
        repaint();
    }

    protected final void keyReleased(int key) {
        if (orientationOk && gameActive) {
            switch (key) {
                case KEY_NUM5:
                    // This switch has no effect on game state for KEY_NUM5; the -7 case exits a
                    // second time after the press already did.
                    if (!paused && !showReady && !gameOver) {
                        return;
                    }
                    break;
                case -7:
                    gameActive = false;
                    midlet.exitGame();
                    break;
            }
        }
    }

    // open selected site
    private void openSelected() {
        // Index 0 and defaultIndex + 1 open the top and bottom links and pause play; any other
        // index resumes play and restores the sound state from the sound button frame.
        if (selectedIndex == 0) {
            paused = true;
            gameActive = false;
            try {
                midlet.platformRequest(Resources.topUrl);
            } catch (Exception e) {
            }
        } else if (selectedIndex == defaultIndex + 1) {
            paused = true;
            gameActive = false;
            try {
                midlet.platformRequest(Resources.bottomUrl);
            } catch (Exception e) {
            }
        } else {
            if (paused) {
                paused = false;
            }
            selectedIndex = 1;
            gameActive = true;
            if (soundButton.getFrame() == 1) {
                animator.stop(1);
            } else {
                animator.play(1);
            }
        }
    }

    private void drawScore(Graphics graphics) {
        // Draw the background image
        graphics.drawImage(backgroundImage, 0, 0, 0);
        graphics.setFont(scoreFont);
        graphics.setColor(0, 0, 0);
        // Check for normal screen height and display scores accordingly
        if (screenHeight == Constants.NATIVE_HEIGHT) {
            graphics.drawString(highScore + "", ((2 * screenWidth) / 3), (screenHeight / 3) + (screenHeight / 32) - 2, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(score + "", ((2 * screenWidth) / 3), (screenHeight / 2) + (screenHeight / 32) + 2, Graphics.HCENTER | Graphics.TOP);
        } else if (screenHeight == 400) {
            graphics.drawString(highScore + "", ((2 * screenWidth) / 3), (screenHeight / 3) + (screenHeight / 32), Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(score + "", ((2 * screenWidth) / 3), (screenHeight / 2) + (screenHeight / 16) - 10, Graphics.HCENTER | Graphics.TOP);
        } else if (screenHeight > 400) {
            graphics.drawString(highScore + "", ((2 * screenWidth) / 3), (screenHeight / 3) + (screenHeight / 32) + 5, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(score + "", ((2 * screenWidth) / 3), (screenHeight / 2) + (screenHeight / 16) - 5, Graphics.HCENTER | Graphics.TOP);
        } else if (screenHeight < Constants.NATIVE_HEIGHT) {
            graphics.drawString(highScore + "", ((2 * screenWidth) / 3), (screenHeight / 3) + (screenHeight / 32) - 5, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(score + "", ((2 * screenWidth) / 3), (screenHeight / 2) + (screenHeight / 32) - 5, Graphics.HCENTER | Graphics.TOP);
        }
    }
    // draw "top" and "bottom" borders

    private void drawBorders(Graphics graphics) {
        try {
            // Draw the top border
            if (selectedIndex == 0) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, edgeMargin, screenWidth, 2);
            }
            // Draw the bottom border
            if (selectedIndex == defaultIndex + 1) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, screenHeight - 2 - edgeMargin, screenWidth, 2);
            }

            graphics.drawImage(Resources.bottomBarImage, screenWidth / 2, screenHeight - edgeMargin, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(Resources.barImage, screenWidth / 2, edgeMargin, Graphics.HCENTER | Graphics.BOTTOM);
        } catch (Exception e) {
        }
    }

    protected final void pointerPressed(int x, int y) {
        // The bottom-left 50-pixel band toggles pause through the button frame; frame 0 means
        // paused.
        if (x < pauseButton.getWidth() + 5 && y < screenHeight && y > screenHeight - 50) {
            pauseButton.nextFrame();
            if (pauseButton.getFrame() == 0) {
                paused = true;
                gameActive = false;
            } else {
                paused = false;
                gameActive = true;
                selectedIndex = 1;
            }
        } else if (x > soundButton.getX() && x < soundButton.getX() + soundButton.getWidth() && y > Resources.barImage.getHeight() && y < Resources.barImage.getHeight() + soundButton.getHeight()) {
            soundButton.nextFrame();
        } else if (gameActive || paused) {
            handlePointerAction(x, y);
        }
    }

    //handle pointer action if game is active or paused
    private void handlePointerAction(int x, int y) {
        // A touch on the bottom bar, between the pause button and the exit icon, opens the bottom
        // link; a touch above edgeMargin opens the top link.
        if (y >= screenHeight - edgeMargin && x < screenWidth - ImageLoader.exitIcon.getWidth() && x > pauseButton.getWidth() + 5) {
            selectedIndex = defaultIndex + 1;
            openSelected();
        } else if (y < edgeMargin) {
            selectedIndex = 0;
            openSelected();
        }
        // handle slide action when the play area is touched
        if (x > 0 && x < rightBound && y > soundButton.getY() + soundButton.getHeight() && y < bottomBound) {
            if (!gameOver && !paused && !showReady && Runner.sprite.getFrame() <= 6) {
                if (landed && !onGround) {
                    runner.startSlide();
                    slideAnimating = true;
                }
            }
        }
    }

    /**
     * @param x The x-coordinate of the point where the user released the
     * pointer (e.g. mouse button or touchscreen).
     * @param y The y-coordinate of the point where the user released the
     * pointer.
     *
     * @functionality This method is responsible for handling pointer released
     * events on the screen. It checks which state the game is in and calls the
     * appropriate method to handle the event accordingly.
     *
     */
    protected final void pointerReleased(int x, int y) {
        if (orientationOk) {
            if (currentState == stateGame || currentState == stateOptions) {
                // A release within one pause-image height of the vertical center resumes only when
                // the game is paused.
                if (x > 0 && x < screenWidth
                        && y > getHeight() / 2 - pauseImage.getHeight()
                        && y < getHeight() / 2 + pauseImage.getHeight()
                        && paused) {
                    paused = false;
                    pauseButton.setFrame(1);
                    selectedIndex = 1;
                    gameActive = true;
                    if (soundButton.getFrame() == 1) {
                        animator.stop(1);
                    } else {
                        animator.play(1);
                    }
                }
                // The exit zone is the bottom-right corner, under the exit icon and inside the
                // lowest 50 pixels.
                if (x > screenWidth - ImageLoader.exitIcon.getWidth() && y > screenHeight - 50) {
                    gameActive = false;
                    animator.stop(1);
                    midlet.exitGame();
                    return;
                }

            } else {
                menuScreen.handlePointerReleased(x, y);
            }
        }
    }

    /**
     * This method is responsible for handling pointer dragged events on the
     * screen.
     */
    protected final void pointerDragged(int x, int y) {
        handlePointerAction(x, y);
    }
}
