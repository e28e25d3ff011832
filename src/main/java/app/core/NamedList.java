/*
 * Wraps a Vector of objects together with a name and checks indexes. Reads, removals and
 * replacements outside 0..size-1 then return null or do nothing instead of throwing. The methods
 * addElement, elementAt and insertAt just forward to add, get and insert.
 */
package app.core;

import java.util.Vector;

public class NamedList {

    String name;
    private Vector items;

    public NamedList() {
        name = "";
        items = new Vector();
    }

    public NamedList(String name) {
        this.name = name;
        items = new Vector();
    }

    public void add(Object value) {
        items.addElement(value);
    }

    /**
     * A null result can mean either an index out of range or a null that was stored there.
     */
    public Object get(int idx) {
        if (idx > -1 && idx < items.size()) {
            return items.elementAt(idx);
        } else {
            return null;
        }
    }

    public int indexOf(Object value) {
        return items.indexOf(value);
    }

    /**
     * Unlike removeAt and set, this has no range check, so an index above size makes the Vector
     * throw.
     */
    public void insert(Object value, int idx) {
        items.insertElementAt(value, idx);
    }

    public void clear() {
        items.removeAllElements();
    }

    /**
     * Removes only the first element equal by equals, and nothing happens if there is none.
     */
    public void remove(Object value) {
        items.removeElement(value);
    }

    public void removeAt(int idx) {
        if (idx > -1 && idx < items.size()) {
            items.removeElementAt(idx);
        }
    }

    public void set(Object value, int idx) {
        if (idx > -1 && idx < items.size()) {
            items.setElementAt(value, idx);
        }
    }

    public int size() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void addElement(Object value) {
        add(value);
    }

    public Object elementAt(int idx) {
        return get(idx);
    }

    public void insertAt(Object value, int idx) {
        insert(value, idx);
    }
}
