package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Animator {

    // Sound 1, the only one, is the game's background sound
    private Player player;
    private boolean failed;

    /**
     * @functionality Starts the sound looping unless it is playing already.
     * It is called every frame, so a player that cannot be made is reported
     * once and the game goes on without sound.
     *
     */
    public void play(int id) {
        if (failed) {
            return;
        }
        try {
            if (player == null) {
                player = Manager.createPlayer(
                        getClass().getResourceAsStream("/res/sound/background.wav"), "audio/x-wav");
                player.setLoopCount(-1);
            }
            if (player.getState() != Player.STARTED) {
                player.start();
            }
        } catch (Exception e) {
            failed = true;
            System.out.println("Exception play--Animator " + e);
        }
    }

    public void stop(int id) {
        try {
            if (player != null && player.getState() == Player.STARTED) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }
}
