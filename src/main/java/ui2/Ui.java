package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.game.MainGameView;

import game.SaveQueueWorker;

/**
 * The loading screen shown while the game's images are fetched and stored (on a first start,
 * or after a reconnect): a message and a bar of the stored entries out of the total queued.
 * It also carries the server's top-of-screen message and icons.
 */
public class Ui extends WindowBase {
    public static Ui instance;
    public static byte state;
    public static String message = "";
    public static int androidQueueTotal;
    public static int androidQueueProgress;
    public static short[] topIcons = new short[4];

    public Ui() {
        instance = this;
    }

    public void show() {
        openRoot();
    }

    /**
     * Shows the loading screen with this message.
     */
    public static void open(String text) {
        if (instance == null) {
            instance = new Ui();
        }
        message = text;
        androidQueueProgress = 0;
        instance.show();
    }

    public static void showTopMessage(String text) {
        GameHud.setNotice(text, Font.normal);
    }

    public static void setTopIcon(int slot, short iconId) {
        topIcons[slot] = iconId;
    }

    /**
     * While loading (state 3), the screen counts the stored entries; once the queue is empty the
     * loading is over (state 4).
     */
    @Override
    public void onCreate() {
        if (state == 3 && SaveQueueWorker.androidSaveQueue.size() == 0) {
            androidQueueProgress = androidQueueTotal;
            state = 4;
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        int w = GameView.screenWidth * 2 / 3;
        int x = (GameView.screenWidth - w) / 2;
        int y = GameView.screenHeight / 2;
        g.fillTranslucentRect(0, 0, GameView.screenWidth, GameView.screenHeight, 0x000000);
        Font.normal.drawString(g, message, GameView.screenWidth / 2, y - 20, 2);
        if (androidQueueTotal > 0) {
            GameHud.drawBar(g, (byte) 3, androidQueueProgress, androidQueueTotal, x, y, 0, 8, w, 0, false, 0, false, 0);
        }
        super.paintOverlay(g);
    }
}
