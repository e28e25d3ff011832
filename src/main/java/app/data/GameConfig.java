package app.data;

import app.core.NamedList;
import app.net.Network;

import game.Coord;
import game.CountdownTimer;

import java.io.DataInputStream;

import ui2.GameScreen;

/**
 * The map the player stands on, with the world-wide settings that go with it.
 *
 * The instance (MainGameView.gameConfig, also reached as map/terrain/tileMap) holds the current
 * map: its id and zone, its size in tiles and pixels, and one cell type per tile (0 and 2 can be
 * walked on, 1 blocks; -1 is returned outside the map). The statics hold the game mode the server
 * sets on entering a map, the map-trigger and map-name tables, and the loading state.
 *
 * Map payload (setMapData/loadData): short columns, short rows, then columns*rows tile bytes and
 * columns*rows cell-type bytes. Name map (loadNameMap): [short version when fresh], short count,
 * then count times (short mapId, UTF name). Item map (loadItemMap): [short version when fresh],
 * short count, then count rows of 5 shorts (mapId, zone, state, a, b).
 */
public class GameConfig {
    public static final int tileSize = 24;
    public static final int cellSize = tileSize;
    public static int scale = 1;
    public static final int IDLE_FRAMES = 6000;
    public static byte gameMode;
    public static byte runMode;
    public static byte serverMode;
    public static byte serverId;
    public static byte modeFlag;
    public static boolean loading;
    public static int loadStep;
    public static int pendingLoads;
    public static CountdownTimer timer = new CountdownTimer();
    public static short[][] mapTriggers;
    public static short itemMapVersion = -1;
    public static short[] mapNameIds;
    public static String[] mapNames;
    public static String[] mapNameLines;
    /** The title the server gives the map being entered (kept in its MapRecord). */
    public static String mapTitle = "";
    public static NamedList particleList = new NamedList();
    /** Layers of map objects; tables[3] is the entities and boats in drawing order (by y). */
    public static NamedList[] tables = { new NamedList(), new NamedList(), new NamedList(), new NamedList() };
    public static NamedList servers;
    public static byte[] extraBytes;
    public static short[] extraShorts;
    public static short[][] shortRows;
    public static int statA;
    public static int statB;
    public static int menuChoice;
    public static boolean edgeReposition = true;

    public short id = -1;
    public byte zone;
    public int columns;
    public int rows;
    public int width;
    public int height;
    public int mapWidth;
    public int mapHeight;
    public byte[] tiles;
    public byte[] cells;
    public int selectedSlot;
    public int defaultSlot;
    public int current;
    public int saved;
    private boolean loaded;
    private boolean changed;

    public GameConfig() {
    }

    /**
     * Reads the map payload into the tile and cell tables. A null or short payload leaves an empty
     * map of 0 by 0 tiles.
     */
    public void setMapData(byte[] data) {
        columns = 0;
        rows = 0;
        tiles = new byte[0];
        cells = new byte[0];
        loaded = false;
        if (data != null) {
            try {
                DataInputStream dis = new DataInputStream(new java.io.ByteArrayInputStream(data));
                int c = dis.readShort();
                int r = dis.readShort();
                byte[] t = new byte[c * r];
                byte[] w = new byte[c * r];
                dis.readFully(t);
                dis.readFully(w);
                columns = c;
                rows = r;
                tiles = t;
                cells = w;
                loaded = true;
            } catch (Exception e) {
            }
        }
        width = columns;
        height = rows;
        mapWidth = columns * tileSize;
        mapHeight = rows * tileSize;
        changed = true;
    }

    public void loadData(byte[] data) {
        setMapData(data);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * True once after each new map, so the caller can drop what belonged to the previous one.
     */
    public boolean needsReset() {
        boolean result = changed;
        changed = false;
        return result;
    }

    /**
     * True once the player has given no input for IDLE_FRAMES frames (GameScreen.idleTicks); the
     * monsters then stop moving.
     */
    public boolean accountIdleCheck() {
        return GameScreen.idleTicks > IDLE_FRAMES;
    }

    public int indexAt(int x, int y) {
        return (y / tileSize) * columns + x / tileSize;
    }

    /**
     * The cell type under pixel (x, y), or -1 outside the map.
     */
    public int cellAt(int x, int y) {
        if (x < 0 || y < 0 || cells == null) {
            return -1;
        }
        int col = x / tileSize;
        int row = y / tileSize;
        if (col >= columns || row >= rows) {
            return -1;
        }
        return cells[row * columns + col];
    }

    public int tileAt(int x, int y) {
        return cellAt(x, y);
    }

    public int getTile(int x, int y) {
        return cellAt(x, y);
    }

    public int getTileAt(int x, int y) {
        return cellAt(x, y);
    }

    /**
     * The tile image index at column/row, or -1 outside the map.
     */
    public int tileIdAt(int col, int row) {
        if (col < 0 || row < 0 || col >= columns || row >= rows) {
            return -1;
        }
        return tiles[row * columns + col] & 0xFF;
    }

    /**
     * True for a cell no one stands on: neither 0 nor 2 (1 is a wall; -1 outside the map). It is
     * read so by the push-out in Player.updatePosition, which then looks for a cell of 0 or 2.
     */
    public static boolean isBlocked(int cell) {
        return cell != 0 && cell != 2;
    }

    /**
     * Breadth-first search over walkable tiles from (fromCol, fromRow), the destination, out to
     * (toCol, toRow), where the mover stands, at most maxSteps long. The result is the mover's
     * walk: from its first step to the destination; null when no path is found.
     */
    public Coord[] findPath(int fromCol, int fromRow, int toCol, int toRow, int maxSteps, Object mover) {
        if (columns <= 0 || rows <= 0 || toCol < 0 || toRow < 0 || toCol >= columns || toRow >= rows) {
            return null;
        }
        int count = columns * rows;
        int[] prev = new int[count];
        int[] dist = new int[count];
        for (int i = 0; i < count; i++) {
            prev[i] = -2;
        }
        int[] queue = new int[count];
        int head = 0;
        int tail = 0;
        int start = fromRow * columns + fromCol;
        int goal = toRow * columns + toCol;
        if (start < 0 || start >= count) {
            return null;
        }
        prev[start] = -1;
        queue[tail++] = start;
        int[] dc = { 1, -1, 0, 0 };
        int[] dr = { 0, 0, 1, -1 };
        while (head < tail && prev[goal] == -2) {
            int cur = queue[head++];
            if (dist[cur] >= maxSteps) {
                continue;
            }
            for (int d = 0; d < 4; d++) {
                int c = cur % columns + dc[d];
                int r = cur / columns + dr[d];
                if (c < 0 || r < 0 || c >= columns || r >= rows) {
                    continue;
                }
                int next = r * columns + c;
                if (prev[next] == -2 && (next == goal || !isBlocked(cells[next]))) {
                    prev[next] = cur;
                    dist[next] = dist[cur] + 1;
                    queue[tail++] = next;
                }
            }
        }
        if (prev[goal] == -2) {
            return null;
        }
        Coord[] path = new Coord[dist[goal]];
        int n = 0;
        for (int at = prev[goal]; at != -1; at = prev[at]) {
            path[n++] = new Coord(at % columns, at / columns);
        }
        return path;
    }

    /**
     * Reads the map-trigger table. A fresh copy from the server starts with its version.
     */
    public static void loadItemMap(DataInputStream dis, boolean fresh) {
        try {
            if (fresh) {
                itemMapVersion = dis.readShort();
            }
            short[][] rowsRead = new short[dis.readShort()][5];
            for (int i = 0; i < rowsRead.length; i++) {
                for (int j = 0; j < 5; j++) {
                    rowsRead[i][j] = dis.readShort();
                }
            }
            mapTriggers = rowsRead;
        } catch (Exception e) {
        }
    }

    /**
     * Reads the map-name table. A fresh copy from the server starts with its version.
     */
    public static void loadNameMap(DataInputStream dis, boolean fresh) {
        try {
            if (fresh) {
                Network.nameMapVersion = dis.readShort();
            }
            int count = dis.readShort();
            short[] ids = new short[count];
            String[] names = new String[count];
            for (int i = 0; i < count; i++) {
                ids[i] = dis.readShort();
                names[i] = dis.readUTF();
            }
            mapNameIds = ids;
            mapNames = names;
        } catch (Exception e) {
        }
    }

    /**
     * The name of map id, or "" when the name table does not hold it.
     */
    public static String getMapName(int mapId) {
        if (mapNameIds != null) {
            for (int i = 0; i < mapNameIds.length; i++) {
                if (mapNameIds[i] == mapId) {
                    return mapNames[i];
                }
            }
        }
        return "";
    }

    public static String formatHp(int mapId) {
        return getMapName(mapId);
    }

    public static String formatValue(int mapId) {
        return getMapName(mapId);
    }

    /**
     * The zone as players count it, from 1.
     */
    public static int convertMp(byte zone) {
        return zone + 1;
    }
}
