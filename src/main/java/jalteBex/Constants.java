package jalteBex;

/**
 * Fixed settings shared by the game as compile-time constants.
 */
public final class Constants {

    // The screen size the game is drawn for; any other size shows the orientation warning
    public static final int NATIVE_WIDTH = 240;
    public static final int NATIVE_HEIGHT = 320;
    // Paint the pause and sound buttons
    public static final boolean SHOW_CONTROLS = true;
}
