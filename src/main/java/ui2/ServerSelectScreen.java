/*
 * Shows AutoPlayer.friendList on top of ItemListScreen2 in mode -2, with each row as a ChatMessage
 * showing a priority icon, name, optional value, sender name and an avatar built from str, agi and
 * intel. Choosing any row other than the player's own opens an options menu. Join (id 10) sends
 * sendServerAction 1 with the selected item's id, cancel (id 11) sends action 2, and other ids go
 * to the base class.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.Player;

public class ServerSelectScreen extends ItemListScreen2 {
    public static boolean friendsLoaded;
    public static ServerSelectScreen instance;
    MenuItem2 joinButton;
    MenuItem2 cancelButton;

    public static ServerSelectScreen getInstance() {
        if (instance == null) instance = new ServerSelectScreen((byte) -2, AutoPlayer.friendList);
        return instance;
    }

    /**
     * Loads the priority icon sheet once (one 10 px frame per priority, stacked downwards) and
     * sets that one sheet under each name the lists draw it by: sheetE0, priorityIconSheet and
     * iconSheet. The assets hold no such picture yet, so ErrorHandler stands its placeholder in.
     */
    public static void loadPriorityIcons() {
        // Each of the three sheet fields is filled only while null, so a sheet already assigned
        // elsewhere is kept.
        if (GameUi.sheetE0 == null) {
            GameUi.sheetE0 = ErrorHandler.loadSprite("/interface/priority_icons.png", 10, 10);
        }
        if (GameUi.priorityIconSheet == null) {
            GameUi.priorityIconSheet = GameUi.sheetE0;
        }
        if (GameUi.iconSheet == null) {
            GameUi.iconSheet = GameUi.sheetE0;
        }
    }

    /** The friend list window, the same one getInstance returns. */
    public static ServerSelectScreen getCurrentMenu() {
        return getInstance();
    }

    /** Re-reads the list after it changed: the scroll range and the selected row. */
    public void refresh() {
        refreshSelection();
    }

    /**
     * Replaces the base class's buttons. Tablets list cancel and put confirm on buttonB; phones
     * list the title and confirm buttons. The cursor is reset before layoutGrid arranges them.
     */
    public ServerSelectScreen(byte mode, NamedList list) {
        super(mode, list, GameStrings.friendList, 200, 180);
        // Must run before drawItemRow, which draws from GameUi.sheetE0.
        loadPriorityIcons();
        buttons.clear();
        joinButton = new MenuItem2(GameStrings.joinLabel, 10, this);
        cancelButton = new MenuItem2(GameStrings.cancelLabel, 11, this);
        buttons.add(MainGameView.isTablet ? cancelButton : titleButton);
        if (MainGameView.isTablet) buttonB = confirmButton;
        else buttons.add(confirmButton);
        buttonD = confirmButton;
        buttonF = (buttonE = titleButton);
        cursor = 0;
        layoutGrid(0, buttons);
    }

    @Override
    public void buildMenu() {
        NamedList menu = new NamedList();
        // The hint defaults to the empty-list text and becomes the selected name when a row is
        // selected; cancel is always offered.
        String hint = GameStrings.listEmptyNobody;
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            selectedItem = (ChatMessage) items.get(selectedIndex);
            if (selectedItem != null) {
                menu.add(infoButton);
                menu.add(dropButton);
                menu.add(joinButton);
                menu.add(secondaryButton);
                hint = selectedItem.name;
            }
        }
        menu.add(cancelButton);
        MainGameView.menus.showOptions(menu, 2, hint);
    }

    @Override
    public void onItemSelected() {
        // An empty list, an out-of-range selection or the player's own entry opens no menu.
        if (items.size() == 0) return;
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            selectedItem = (ChatMessage) items.get(selectedIndex);
            if (selectedItem != null && selectedItem.id != GameScreen.mainPlayer.charId) {
                NamedList menu = new NamedList();
                menu.add(infoButton);
                menu.add(dropButton);
                menu.add(joinButton);
                menu.add(secondaryButton);
                MainGameView.menus.showOptions(menu, 2, selectedItem.name);
            }
        }
    }

    @Override
    public void onTick(int id, int param) {
        switch (id) {
            case 10:
                // Without a selection, join sends nothing.
                if (selectedItem != null)
                    Network.getInstance().sendServerAction((byte) 1, selectedItem.id);
                break;
            case 11:
                Network.getInstance().sendServerAction((byte) 2, 0);
                break;
            default:
                super.onTick(id, param);
                break;
        }

    }

    @Override
    public void drawItemRow(Graphics g, ChatMessage item, int x, int y, int width, int rowH) {
        if (item == null) return;
        String label = item.name;
        // A negative lastId leaves out the value suffix; item.priority picks the icon frame.
        if (item.lastId >= 0) label = label + " - " + GameStrings.valueLabel + " " + item.lastId;
        GameUi.sheetE0.drawStrip(item.priority, x + 25, y + 5, 0, 3, g);
        Font.fontLabel.drawText(g, label, x + 30, y, 0);
        Font.fontSmall.drawText(g, item.senderName, x + 25, y + MainGameView.lineHeight, 0);
        Player.drawAvatar(g, item.str, item.agi, item.intel, x + 10, y + centerX / 2 + 32, 0);
    }
}
