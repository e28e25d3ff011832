package game.entity;

import app.core.Registry;

/** The item slot groups (Inventory) the server sends, by group id in decimal. */
public class CacheManager {
    public static Registry cache = new Registry();
}
