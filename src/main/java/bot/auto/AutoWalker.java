package bot.auto;

import game.GameStrings;

import game.entity.AutoPlayer;
import game.entity.Player;

import ui2.GameHud;
import ui2.GameScreen;

import app.game.MainGameView;

/**
 * Auto-move-and-engage loop: walks the local character toward the first
 * matching target and engages it.
 */
public class AutoWalker extends Player {

    /** True once we've reached the target and started attacking. */
    public static boolean walking;
    /** True when the target was cleared or the requirement was met. */
    public static boolean aborted;
    /** Name of the current target. */
    public static String targetName = "";
    /** True while we're walking toward the target. */
    public static boolean moving;

    public boolean closeEnough = false;

    /** Clear all walker state. */
    public static void reset() {
        // Clears every phase flag and autoMode together, so the next update() call does nothing
        // until a caller turns autoMode back on.
        AutoPlayer.walkIndex = 0;
        targetName = "";
        walking = false;
        aborted = false;
        moving = false;
        GameScreen.autoMode = false;
        MainGameView.resetInput();
    }

    public void update() {
        // This is the engage phase. It runs only after the moving branch below has set walking, so
        // engagement starts on the update call after the one that reached the target.
        if (GameScreen.autoMode && walking && !aborted) {
            GameScreen.autoMode = true;
            // Slot 6 is pressed on every update until GameHud.enabledFlag becomes true.
            if (!GameHud.enabledFlag) {
                GameScreen.gameUi.pressSlot(6);
            }
            selectTarget();
            checkTargetReached();
        }
        if (GameScreen.autoMode && moving) {
            if (!GameHud.enabledFlag) {
                GameScreen.gameUi.pressSlot(6);
            }
            moveToward();
            if (closeEnough) {
                moving = false;
                walking = true;
            }
        }
    }

    /** Check if the current target is dead → stop auto mode. */
    public void checkTargetReached() {
        Player t = GameScreen.targetPlayer;
        // Only a target whose name contains "10" ends the loop when it dies. For any other name,
        // selectTarget simply picks the next match.
        if (t != null && targetName.indexOf("10") >= 0 && (t.dead || t.hp <= 0)) {
            aborted = true;
            reset();
            MainGameView.showMessage(GameStrings.autoSuperBossKilled);
        }
    }

    /** Find the first living monster (actor type 1) of faction 1 and group type 2 (the catalogue's type). */
    public Player findTarget() {
        // Returns the first match in list order, so the same player is chosen on every call while
        // it stays alive.
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Player p = (Player) GameScreen.players.get(i);
            if (p.actorType == 1 && p.faction == 1 && p.groupType == 2 && p.hp > 0) {
                return p;
            }
        }
        return null;
    }

    /** Navigate toward the target. */
    public void moveToward() {
        Player t = findTarget();
        if (t == null) return;
        Player player = GameScreen.mainPlayer;
        // Measured before any position change, so closeEnough describes where this step started.
        // stepDist below ends up equal to it, because prevX/prevY are set to the target's
        // position.
        int originalDist = Player.distance(player.x, player.y, t.x, t.y);
        player.prevX = t.x;
        player.prevY = t.y;
        int stepDist = Player.distance(player.x, player.y, player.prevX, player.prevY);
        // Within twice reachRadius the character snaps onto the target's coordinates; farther away
        // it is only marked stopped. With reachRadius 50, it snaps under 100.
        if (stepDist < player.reachRadius * 2) {
            player.x = t.x;
            player.y = t.y;
        } else {
            player.stopped = true;
        }
        // The 160 here and the 180 in selectTarget leave a 20-unit band. Inside that band an
        // engaged target is still attacked rather than walked toward again.
        closeEnough = originalDist < 160;
    }

    /** Validate or switch the target, then attack if in range. */
    public void selectTarget() {
        Player t = findTarget();
        if (t == null) {
            // With no match, the loop stops only if no target name has ever been recorded. Once a
            // name is set, it keeps waiting for a new match.
            if ("".equals(targetName)) {
                reset();
                MainGameView.showMessage(GameStrings.autoSuperBossNotFound);
            }
            return;
        }
        Player current = GameScreen.targetPlayer;
        // A current target is kept while it is alive and still passes all three filters, so it is
        // not replaced by the first-found player.
        if (current == null || current.dead || current.hp <= 0
                || current.actorType != 1 || current.faction != 1 || current.groupType != 2) {
            GameScreen.targetPlayer = t;
        }
        if (GameScreen.targetPlayer != null) {
            Player target = GameScreen.targetPlayer;
            targetName = target.displayName;
            Player player = GameScreen.mainPlayer;
            int d = Player.distance(player.x, player.y, target.x, target.y);
            if (d > 180) {
                walking = false;
                moving = true;
            } else {
                player.useSkillOnSlot(2);
            }
        }
    }
}
