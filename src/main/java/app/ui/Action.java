package app.ui;

/**
 * What a command does when chosen: a MenuItem2 with a listener runs perform() instead of sending
 * its action number to a handler.
 */
public interface Action {
    void perform();
}
