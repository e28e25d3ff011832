package entity;

/**
 * A status icon shown for the main player (GameScreen.statusEffects). key names its countdown
 * in AutoPlayer.effectTable (the id in decimal), iconId picks the icon.
 */
public class StatusEffect {
    public String key;
    public short iconId;
}
