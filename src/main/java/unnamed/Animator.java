package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Animator {

    // Sound 1, the only one, is the game's background sound; the player is kept only while it
    // plays, since MicroEmulator's player reports no state and closes itself when stopped
    private Player player;
    private boolean failed;

    /**
     * @functionality Starts the sound looping unless it is playing already.
     * It is called every frame, so a player that cannot be made is reported
     * once and the game goes on without sound.
     *
     */
    public void play(int id) {
        // A non-null player means the sound is playing; failed is never cleared, so after one
        // failure every call returns here.
        if (player != null || failed) {
            return;
        }
        try {
            player = Manager.createPlayer(
                    getClass().getResourceAsStream("/res/sound/background.wav"), "audio/x-wav");
            // A loop count of -1 repeats without end.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            failed = true;
            player = null;
            System.out.println("Exception play--Animator " + e);
        }
    }

    /**
     * Closing rather than stopping frees the player, so the next play builds a new one.
     */
    public void stop(int id) {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
