package app.core;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Named hashtable storage.
 */
public class Registry {
    /**
     * Backed by Hashtable, so null keys or values throw NullPointerException.
     */
    public String name;
    public Hashtable entries;

    public Registry() {
        this.name = "";
        this.entries = new Hashtable();
    }

    public Registry(String name) {
        this.name = "";
        this.entries = new Hashtable();
        this.name = name;
    }

    public void clear() {
        this.entries.clear();
    }

    public Object get(String name) {
        return entries.get(name);
    }

    public Enumeration keys() {
        return this.entries.keys();
    }

    /**
     * An existing key is replaced, never duplicated.
     */
    public void put(String key, Object newValue) {
        if (entries.containsKey(key)) entries.remove(key);
        entries.put(key, newValue);
    }

    public void remove(Object removeObject) {
        this.entries.remove(removeObject);
    }

    /** Files a downloaded entry under key; the same as put. */
    public void load(String key, Object value) {
        put(key, value);
    }

    /** Drops the entry under key, so that the next lookup asks for it again. */
    public void show(String key) {
        remove(key);
    }

    public Object findByKey(String key) {
        return get(key);
    }
}
