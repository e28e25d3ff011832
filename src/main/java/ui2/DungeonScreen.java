package ui2;

import app.core.Graphics;
import game.GameUi;

/**
 * The second prize wheel window (PacketHandler.onDungeonScreenUpdate). It works as DungeonPanel,
 * and action 4 of its messages also sends three values that it shows under the ticket counter.
 */
public class DungeonScreen extends DungeonPanel {

    /** The window its messages drive. */
    public static DungeonScreen current;

    public short valueA;
    public short valueB;
    public short valueC;

    @Override
    public void drawWheel(Graphics g) {
        super.drawWheel(g);
        if (images == null) {
            return;
        }
        int y = counterY + rowHeight + 2;
        GameUi.drawCrossText(g, "" + valueA, counterX, y, 2, 0);
        GameUi.drawCrossText(g, "" + valueB, counterX, y + 14, 2, 0);
        GameUi.drawCrossText(g, "" + valueC, counterX, y + 28, 2, 0);
    }
}
