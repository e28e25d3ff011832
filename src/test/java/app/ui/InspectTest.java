package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.silvershield.haitacVN.GameMidlet;

import app.core.NamedList;
import app.game.MainGameView;
import app.net.BagTest;
import app.net.PacketHandler;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import game.entity.MonsterData;
import game.entity.MonsterVariant;
import ui2.GameScreen;

/**
 * Inspecting another player: the server's details of the player (15) open the inspect window
 * with the player's name and worn gear.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectTest {
    @Test
    public void anotherPlayersDetailsOpenTheInspectWindow() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        GameScreen.mainPlayer = new AutoPlayer();
        BagTest.Body b = new BagTest.Body();
        b.writeUTF("Mira");
        b.writeInt(200);
        b.writeInt(200);
        b.writeInt(100);
        b.writeInt(100);
        b.writeShort(5);
        b.writeShort(1);
        b.writeShort(0);
        b.writeShort(0);
        b.writeShort(-1);
        b.writeByte(1);
        b.writeByte(1);
        BagTest.writeSword(b);
        b.writeShort(2);
        b.writeByte(1);
        b.writeShort(-1);
        b.writeByte(0);
        new PacketHandler().receiveEquipSet(b.message(15));
        UnitPanel inspect = (UnitPanel) MainGameView.activeScreen;
        assertEquals("Mira", inspect.unit.name);
        // the window draws the shown hp, which starts at the player's hp
        assertEquals(200, inspect.unit.curHp);
        assertEquals("Iron Sword", ((MainItem) inspect.unit.equipped.get("0")).name);
        // a crab on the map: the window matches the map's characters by name, the crab's included
        MonsterData crab = new MonsterData(1, 1, 10, (byte) 0, "Crab", (byte) 0, (short) 2, (byte) 0);
        crab.loaded = true;
        NamedList before = GameScreen.players;
        GameScreen.players = new NamedList();
        GameScreen.players.add(new MonsterVariant((short) 1, 216, 96, crab));
        try {
            inspect.onCreate();
        } finally {
            GameScreen.players = before;
        }
    }
}
