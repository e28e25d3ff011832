package bot.auto;

import app.core.NamedList;
import app.net.Network;
import app.ui.BidDialog;
import app.ui.ItemGridScreen;
import game.entity.AutoPlayer;
import game.entity.Gem;
import game.entity.MainItem;
import game.entity.Player;
import game.entity.Unit;
import ui2.GameScreen;

/**
 * The auto-play bots the auto-play menu's three dialogs set, run each frame by the map
 * (GameScreen.updateBots), in this order:
 * - auto-potion (BidDialog, on with AutoPlayer.autoEnabled): when hp falls below the dialog's
 *   share of the maximum, one potion of the bag that restores hp is used (the smallest or the
 *   largest, as the dialog prefers); the next waits ACTION_FRAMES;
 * - auto-pickup (ItemGridScreen, on with AutoPlayer.autoEnabled): while no monster is being
 *   fought, the main player walks to the nearest drop on screen whose kind the dialog's rows
 *   take (row 0 equipment, row 1 potions: option 0 takes all of them) and picks it up there;
 * - auto-skill (SettingsMenu, on while AutoPlayer.targetMode is 1 or 2): the nearest living
 *   monster on screen becomes the target, and every ACTION_FRAMES it is attacked: with the
 *   shortcut keys' skills in turn (mode 1) or the plain attack (mode 2).
 */
public class AutoPlay {
    /** Frames between two potions, or two attacks. */
    public static final int ACTION_FRAMES = 25;
    /** How near a drop must be to be picked up. */
    public static final int PICKUP_REACH = 24;

    static int potionWait;
    static int attackWait;
    static int nextSlot;

    public static void update() {
        Player me = GameScreen.mainPlayer;
        if (me == null || me.isDead()) {
            return;
        }
        if (AutoPlayer.autoEnabled) {
            usePotion(me);
            if (GameScreen.targetPlayer == null || GameScreen.targetPlayer.isDead()) {
                pickUp(me);
            }
        }
        if (AutoPlayer.targetMode == 1 || AutoPlayer.targetMode == 2) {
            castSkills(me);
        }
    }

    /** Uses an hp potion when hp is below BidDialog.sfxPercent percent of the maximum. */
    static void usePotion(Player me) {
        if (potionWait > 0) {
            potionWait--;
            return;
        }
        if (me.maxHp <= 0 || (long) me.hp * 100 >= (long) me.maxHp * BidDialog.sfxPercent) {
            return;
        }
        MainItem potion = me.autoItemA;
        if (potion == null || AutoPlayer.inventoryList.indexOf(potion) < 0) {
            potion = choosePotion(AutoPlayer.inventoryList, BidDialog.selectedIndex2 == 1);
            me.autoItemA = potion;
        }
        if (potion != null) {
            Network.getInstance().sendItemUse(potion.subId, potion.type);
            potionWait = ACTION_FRAMES;
        }
    }

    /** The bag's potion that restores hp (its template's baseAttack), the smallest or the largest. */
    static MainItem choosePotion(NamedList bag, boolean large) {
        MainItem best = null;
        int bestHeal = 0;
        for (int i = 0; i < bag.size(); i++) {
            MainItem item = (MainItem) bag.get(i);
            Gem template = item.type == 4 ? Gem.findTemplate(item.subId) : null;
            int heal = template == null ? 0 : template.baseAttack;
            if (heal > 0 && (best == null || (large ? heal > bestHeal : heal < bestHeal))) {
                best = item;
                bestHeal = heal;
            }
        }
        return best;
    }

    /** Walks to the nearest drop the pickup rows take, and picks it up once there. */
    static void pickUp(Player me) {
        Unit nearest = null;
        int nearestDistance = 0;
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Object o = GameScreen.players.get(i);
            if (!(o instanceof Unit)) {
                continue;
            }
            Unit drop = (Unit) o;
            if (drop.removed || drop.flashing || !takes(drop) || !Player.isVisible(drop)) {
                continue;
            }
            int d = Player.distance(me.x, me.y, drop.x, drop.y);
            if (nearest == null || d < nearestDistance) {
                nearest = drop;
                nearestDistance = d;
            }
        }
        if (nearest == null) {
            return;
        }
        if (nearestDistance <= PICKUP_REACH) {
            nearest.activate(0);
        } else {
            me.approaching = null;
            me.targetX = nearest.x;
            me.targetY = nearest.y;
        }
    }

    /** Whether the pickup rows take this drop: equipment (kind 3) by row 0, potions (kind 4) by row 1. */
    static boolean takes(Unit drop) {
        int[] rows = ItemGridScreen.selectedIndices;
        if (drop.kind == 3) {
            return rows[0] == 0;
        }
        if (drop.kind == 4) {
            return rows[1] == 0;
        }
        return false;
    }

    /** Picks the nearest living monster on screen as the target and attacks it. */
    static void castSkills(Player me) {
        Player target = GameScreen.targetPlayer;
        if (target == null || target.isDead() || target.actorType != 1 || GameScreen.players.indexOf(target) < 0) {
            target = null;
            int nearestDistance = 0;
            for (int i = 0; i < GameScreen.players.size(); i++) {
                Player p = (Player) GameScreen.players.get(i);
                if (p.actorType != 1 || p.isDead() || p instanceof Unit || !Player.isVisible(p)) {
                    continue;
                }
                int d = Player.distance(me.x, me.y, p.x, p.y);
                if (target == null || d < nearestDistance) {
                    target = p;
                    nearestDistance = d;
                }
            }
            GameScreen.targetPlayer = target;
        }
        if (target == null) {
            return;
        }
        if (attackWait > 0) {
            attackWait--;
            return;
        }
        attackWait = ACTION_FRAMES;
        if (AutoPlayer.targetMode == 1 && AutoPlayer.shortcutIds.length > 0) {
            nextSlot = nextSlot % AutoPlayer.shortcutIds.length;
            me.useSkillOnSlot(nextSlot++);
        } else {
            me.performAction(2);
        }
    }
}
