/*
 * Immutable value type holding a non-null name, created through of; equals and hashCode look only
 * at the name, so two instances built from the same string are equal and hash alike.
 */
package app.encoding;

/**
 * An encoding identified by its name.
 */
public final class Encoding {
    private final String name;

    private Encoding(String name) {
        // Rejecting null here keeps equals and hashCode free of null checks.
        if (name == null) throw new NullPointerException("name is null");

        this.name = name;
    }

    /**
     * Create a new encoding.
     *
     * @param name encoding name
     */
    public static Encoding of(String name) {
        return new Encoding(name);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Encoding)) {
            return false;
        }
        return name.equals(((Encoding)that).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
