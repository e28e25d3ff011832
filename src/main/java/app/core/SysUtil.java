/*
 * Small static helpers for time, garbage collection, integer grids and logging. The logging
 * methods have empty bodies, so calls to them have no effect.
 */
package app.core;

import com.silvershield.haitacVN.GameMidlet;

public class SysUtil {

    /**
     * Returns wall-clock milliseconds since the Unix epoch.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static void collectGarbage() {
        System.gc();
    }

    public static int[][] newGrid(int rows, int cols) {
        int[][] grid;
        // Mode 2 allocates each row on its own, but both paths give rows by cols arrays filled
        // with zeros, and a negative size throws NegativeArraySizeException.
        if (GameMidlet.mode == 2) {
            grid = new int[rows][];
            for (int i = 0; i < rows; i++) {
                grid[i] = new int[cols];
            }
            return grid;
        }
        return new int[rows][cols];
    }

    public static void logInfo(String msg) {
    }

    public static void logError(String msg) {
    }

    public static void logDebug(String msg) {
    }

    public static int[][] createGrid(int rows, int cols) {
        return newGrid(rows, cols);
    }

    public static void log(String msg) {
        logInfo(msg);
    }

    public static void logE(String msg) {
        logError(msg);
    }
}
