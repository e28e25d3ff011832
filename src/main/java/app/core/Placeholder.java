/*
 * Provides a static init method with an empty body, so calling it does nothing.
 */
package app.core;

public class Placeholder {
    public static void init() {
    }
}
