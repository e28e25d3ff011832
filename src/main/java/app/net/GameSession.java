package app.net;

import com.silvershield.haitacVN.GameMidlet;

import app.core.SysUtil;

import game.GameStrings;

import app.game.MainGameView;

import app.ui.MenuItem2;

import ui2.GameScreen;

public class GameSession {
    public static GameSession instance;

    public static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
        }
        return instance;
    }

    /**
     * Static: it logs, then calls login without touching any GameSession instance.
     */
    public static void disconnectGlobal() {
        SysUtil.logError("disconect global");

        MainGameView.login();
    }

    /**
     * Called on every dispatcher tick (a failed connect). Nothing is shown while the fallback host
     * is being tried, as in MainGameView.login; otherwise the dialog or message is shown again on
     * each call.
     */
    public void update() {
        if (MainGameView.useFallbackHost) {
            return;
        }

        if (GameMidlet.platform == 0) {
            String msg = GameStrings.connectionLost;
            // A pending server text longer than 10 characters replaces the default message once.
            if (MainGameView.pendingHost != null && MainGameView.pendingHost.length() > 10) {
                msg = MainGameView.pendingHost;
                MainGameView.pendingHost = "";
            }
            GameScreen.dialogItem = new MenuItem2(GameStrings.buttonOk, 46, MainGameView.handler);
            MainGameView.showDialog(msg, GameScreen.dialogItem, true);

        } else {

            String msg = GameStrings.connectionLost;
            if (MainGameView.getHourTime() == 5 && MainGameView.phase == 0) {
                msg = GameStrings.dailyMaintenance;
            }

            // Checked after the hour test, so a pending text overrides specialText.
            if (MainGameView.pendingHost != null && MainGameView.pendingHost.length() > 10) {
                msg = MainGameView.pendingHost;
                MainGameView.pendingHost = "";
            }

            MainGameView.showMessage(msg);
        }

    }

    public void onReset() {

    }

}
