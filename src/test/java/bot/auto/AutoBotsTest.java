package bot.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import game.entity.AutoPlayer;
import game.entity.Player;
import ui2.GameScreen;

/**
 * The bots as the map's frame runs them (GameScreen.updateBots): the boss hunt looks for the
 * boss (side 1, faction 1, group 2, alive), casts skill slot 2 within 180 of it, walks when
 * farther (the walk it sets, as AutoQuest's, is taken by the player's update), and stops when
 * there is none or when the boss whose name holds "10" dies; the repeat-quest bot does not
 * start where the repeat-quest NPC is not on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AutoBotsTest {
    private AutoPlayer me;

    @Before
    public void start() {
        Robolectric.buildActivity(GameMidlet.class).setup();
        me = new AutoPlayer();
        me.x = 100;
        me.y = 100;
        GameScreen.mainPlayer = me;
        GameScreen.players.clear();
        GameScreen.players.add(me);
        GameScreen.targetPlayer = null;
        MainGameView.activeScreen = null;
        AutoWalker.reset();
        // the boss hunt switched on, as the auto-play menu's yes does
        GameScreen.autoMode = true;
        AutoWalker.walking = true;
    }

    private Player boss(int x, String name) {
        Player b = new Player();
        b.side = 1;
        b.faction = 1;
        b.groupType = 2;
        b.hp = 500;
        b.x = x;
        b.y = 100;
        b.displayName = name;
        GameScreen.players.add(b);
        return b;
    }

    @Test
    public void theBossHuntStopsAndSaysSoWhenNoBossIsOnTheMap() {
        Player other = boss(150, "Crab");
        other.groupType = 1;   // not a boss
        GameScreen.updateBots();
        assertFalse(GameScreen.autoMode);
        assertNotNull(MainGameView.activeScreen);
        assertNull(me.pendingAction);
    }

    @Test
    public void theBossHuntCastsSlotTwoInReachAndStopsWhenTheBoss10Dies() {
        Player b = boss(250, "Boss 10");
        GameScreen.updateBots();
        assertSame(b, GameScreen.targetPlayer);
        assertEquals(2, me.actionSubType);
        assertNotNull(me.pendingAction);

        b.hp = 0;
        GameScreen.updateBots();
        assertFalse(GameScreen.autoMode);
        assertNotNull(MainGameView.activeScreen);
    }

    @Test
    public void theBossHuntWalksToABossFartherThan180ThenCasts() {
        boss(400, "Boss 10");
        me.moveSpeed = 26;
        GameScreen.updateBots();
        assertTrue(AutoWalker.moving);
        assertNull(me.pendingAction);
        // the map's frame: the bots, then each player's update, which walks the main player
        for (int i = 0; i < 200 && me.pendingAction == null; i++) {
            me.update();
            GameScreen.updateBots();
        }
        assertTrue(me.x > 220 && me.x < 400);
        assertEquals(100, me.y);
        assertEquals(2, me.actionSubType);
        assertNotNull(me.pendingAction);
    }

    @Test
    public void theQuestBotsWalkIsTakenOnceSoATapWalksElsewhereAfterIt() {
        me.moveSpeed = 26;
        assertFalse(AutoQuest.tryMoveTo(130, 100));
        me.update();
        assertEquals(102, me.x);
        me.targetX = 60;   // a tap on the map, as GameScreen sets it
        for (int i = 0; i < 30; i++) {
            me.update();
        }
        assertEquals(60, me.x);
    }

    @Test
    public void theBossHuntGoesOnWhenABossWithout10InItsNameDies() {
        Player b = boss(250, "Boss");
        GameScreen.updateBots();
        assertNotNull(me.pendingAction);
        b.hp = 0;
        GameScreen.updateBots();
        assertTrue(GameScreen.autoMode);
        assertNull(MainGameView.activeScreen);
    }

    @Test
    public void theRepeatQuestBotDoesNotStartWithoutItsNpc() {
        GameScreen.autoMode = false;
        assertFalse(AutoQuest.ensureQuestTarget());
        assertFalse(GameScreen.autoQuestOn);
        assertNotNull(MainGameView.activeScreen);
    }
}
