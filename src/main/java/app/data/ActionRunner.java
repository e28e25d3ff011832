package app.data;

/**
 * The map-mode 8 event (the ship run): whether it is running, whether the player's side is on
 * the attack (active, which switches the boats' flag and shot sprites), and the last step the
 * server ordered.
 */
public class ActionRunner {
    public static boolean running;
    public static boolean active;
    public static byte mode;
    public static byte lastAction = -1;
    public static int steps;

    public static void setMode(byte m) {
        mode = m;
    }

    public static void reset() {
        running = false;
        active = false;
        lastAction = -1;
        steps = 0;
    }

    /**
     * Starts the event on entering its map.
     */
    public static void run() {
        reset();
        running = true;
        active = mode == 0;
    }

    /**
     * Applies a step the server sent: 2 stops the attack, 3 ends the event.
     */
    public static void run(byte action) {
        lastAction = action;
        steps++;
        if (action == 2) {
            active = false;
        } else if (action == 3) {
            running = false;
            active = false;
        }
    }
}
