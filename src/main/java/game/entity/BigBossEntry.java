package game.entity;

/**
 * A world boss the server announces (GameScreen.bigBossList): its place, hp and state
 * (1 with a timer, 3 when it ends). Players fighting it point at it through Player.bossInfo.
 */
public class BigBossEntry {
    public byte id;
    public int x;
    public int y;
    public int hp;
    public int maxHp;
    public int timer;
    public byte state;

    public BigBossEntry(byte id) {
        this.id = id;
    }

    public void setState(byte state) {
        this.state = state;
        if (state != 1) {
            timer = 0;
        }
    }
}
