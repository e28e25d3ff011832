/*
 * Plain record of a spawn's x position, kind and index.
 */
package game.entity;

public class SpawnInfo {
    public short x;
    public byte kind;
    public byte index;
}
