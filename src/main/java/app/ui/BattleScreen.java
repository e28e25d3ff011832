package app.ui;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.game.MainGameView;

/**
 * A board the server fills: a grid of cell ids (rows may differ in length) with a state byte
 * per cell, updated cell by cell while it is shown. A tap picks a cell; a tap outside closes.
 */
public class BattleScreen extends MenuScreenBase {
    public static final int CELL = 24;
    public byte screenType;
    public short[][] grid = new short[0][];
    public byte[][] cellStates = new byte[0][];
    public int selectedRow = -1;
    public int selectedCol = -1;

    public BattleScreen(byte screenType) {
        this.screenType = screenType;
    }

    public void loadGrid(short[][] cells) {
        grid = cells == null ? new short[0][] : cells;
        cellStates = new byte[grid.length][];
        for (int r = 0; r < grid.length; r++) {
            cellStates[r] = new byte[grid[r].length];
        }
        selectedRow = -1;
        selectedCol = -1;
    }

    /**
     * Sets the state of each cell whose id is listed.
     */
    public void updateCells(short[] ids, byte[] states) {
        for (int i = 0; i < ids.length; i++) {
            for (int r = 0; r < grid.length; r++) {
                for (int c = 0; c < grid[r].length; c++) {
                    if (grid[r][c] == ids[i]) {
                        cellStates[r][c] = states[i];
                    }
                }
            }
        }
    }

    private int left() {
        int widest = 0;
        for (int r = 0; r < grid.length; r++) {
            widest = Math.max(widest, grid[r].length);
        }
        return (GameView.screenWidth - widest * CELL) / 2;
    }

    private int top() {
        return (GameView.screenHeight - grid.length * CELL) / 2;
    }

    @Override
    public void onCreate() {
        if (!MainGameView.tapped) {
            return;
        }
        int r = (MainGameView.touchY - top()) / CELL;
        int c = (MainGameView.touchX - left()) / CELL;
        if (MainGameView.touchY >= top() && MainGameView.touchX >= left() && r < grid.length && c < grid[r].length) {
            selectedRow = r;
            selectedCol = c;
        } else {
            MainGameView.setSecondScreen(null);
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        int x0 = left();
        int y0 = top();
        for (int r = 0; r < grid.length; r++) {
            for (int c = 0; c < grid[r].length; c++) {
                int state = cellStates[r][c];
                int color = state == 0 ? 0x404040 : state == 1 ? 0x40A040 : state == 2 ? 0xA04040 : 0x4060C0;
                g.fillTranslucentRect(x0 + c * CELL + 1, y0 + r * CELL + 1, CELL - 2, CELL - 2, color);
                if (r == selectedRow && c == selectedCol) {
                    g.drawOutline(x0 + c * CELL, y0 + r * CELL, CELL, CELL);
                }
                Font.defaultFont.drawString(g, String.valueOf(grid[r][c]), x0 + c * CELL + CELL / 2, y0 + r * CELL + 6, 2);
            }
        }
    }
}
