/*
 * Party list screen whose rows show each member's name, a bar and hp and mp figures, while
 * buildMenu and onItemSelected open popup menus of actions for the selected row. Buttons carry
 * option codes that onTick turns into party network commands or dialogs, and codes it does not
 * handle pass to the parent screen. getInstance lazily builds one shared screen over
 * AutoPlayer.partyList, and onCreate periodically copies live hp and mp from the on-screen players
 * into the party entries.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.NamedList;
import app.data.GameConfig;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.Player;

public class ActionMenuScreen extends ItemListScreen2 {
    /**
     * Shared instance set only by getInstance; building a screen with new does not replace it.
     */
    public static ActionMenuScreen instance;

    /**
     * The second constructor argument is the option code that onTick switches on: 3 view, 7
     * attack, 8 move, 9 wait, 10 cancel.
     */
    MenuItem2 viewButton = new MenuItem2(GameStrings.detailLabel, 3, 0, this);
    MenuItem2 attackButton = new MenuItem2(GameStrings.attackLabel + " " + GameStrings.groupLabel, 7, 0, this);
    MenuItem2 moveButton = new MenuItem2(GameStrings.moveLabel + " " + GameStrings.groupLabel, 8, 0, this);
    MenuItem2 waitButton = new MenuItem2(GameStrings.waitLabel + " " + GameStrings.groupLabel, 9, 0, this);
    MenuItem2 cancelButton = new MenuItem2(GameStrings.cancelLabel, 10, 0, this);

    /**
     * Создаёт экран меню действий для списка участников.
     */
    public ActionMenuScreen(byte align, NamedList items) {
        super(align, items, GameStrings.actionMenuTitle, 180, 180);
        this.buttonF = this.defaultButton;
        this.buttonA = this.titleButton;
        this.buttonB = this.confirmButton;
    }

    public static ActionMenuScreen getInstance() {
        if (instance == null) {
            instance = new ActionMenuScreen((byte) -1, AutoPlayer.partyList);
        }
        return instance;
    }

    /** Re-reads the list after it changed: the scroll range and the selected row. */
    public void refresh() {
        this.refreshSelection();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs only on frames whose counter is a multiple of 100, such as frame 300 but not 301,
        // matching party entries to players by id and copying hp, maxHp and mp only from players
        // with status 0.
        if (MainGameView.frameCounter % 100 == 0) {
            for (int i = 0; i < GameScreen.players.size(); ++i) {
                final Player player = (Player) GameScreen.players.get(i);
                for (int j = 0; j < AutoPlayer.partyList.size(); ++j) {
                    ChatMessage entry = (ChatMessage) AutoPlayer.partyList.get(j);
                    if (entry.id == player.id && player.status == 0) {
                        entry.setCounts(player.hp, player.maxHp, player.mp);
                    }
                }
            }
        }
    }

    @Override
    public void onEnter() {
        // The cursor is reset to 0 only when canPlay holds; otherwise it keeps its last value.
        if (MainGameView.canPlay()) {
            this.cursor = 0;
        }
        this.layoutGrid(0, this.buttons);
    }

    @Override
    public void buildMenu() {
        // An empty list or a null entry at selectedIndex opens no menu.
        if (this.items.size() == 0) {
            return;
        }
        this.selectedItem = (ChatMessage) this.items.get(this.selectedIndex);
        if (this.selectedItem == null) {
            return;
        }
        NamedList buttons = new NamedList();
        buttons.add(this.attackButton);
        buttons.add(this.waitButton);
        buttons.add(this.cancelButton);
        final ChatMessage entry = ChatMessage.findById(GameScreen.mainPlayer.id, AutoPlayer.partyList);
        // If the main player has no party entry the flag defaults to 1, so move (and view, off
        // tablets) are still offered.
        final byte groupFlag = (entry != null) ? entry.group : 1;
        if (groupFlag == 1) {
            buttons.add(this.moveButton);
            if (!MainGameView.isTablet) {
                buttons.add(this.viewButton);
            }
        }
        if (!MainGameView.isTablet) {
            buttons.add(this.infoButton);
            buttons.add(this.dropButton);
            buttons.add(this.sellButton);
        }
        MainGameView.popupMenu.open(buttons, 2, this.selectedItem.name);
    }


    @Override
    public void onTick(final int option, final int value) {
        switch (option) {
            case 3: {
                if (this.selectedItem == null) {
                    return;
                }
                // Code 3 targets the selected member's id, while codes 7 and 8 target the main
                // player's own id with commands 2 and 3.
                Network.get().sendPartyCommand((byte) 2, (short) this.selectedItem.id);
                break;
            }
            case 7:
                Network.get().sendPartyCommand((byte) 2, GameScreen.mainPlayer.id);
                return;
            case 8:
                Network.get().sendPartyCommand((byte) 3, GameScreen.mainPlayer.id);
                return;
            // Code 10 sends nothing: it replaces the screen with a message dialog listing the main
            // player's allInfoPartyList.
            case 10: {
                final MsgDialog dialog = new MsgDialog();
                dialog.setItems(GameScreen.mainPlayer.allInfoPartyList);
                MainGameView.setScreen(dialog);
                return;
            }
            case 9:
                MainGameView.textDialog.setup(GameStrings.groupLabel, "", "", (byte) 0, true);
                // The text dialog is given the shared instance from getInstance as owner, which is
                // this screen only when it was obtained that way.
                MainGameView.textDialog.show(getInstance());
                return;
            default: {
                super.onTick(option, value);
            }
        }
    }

    @Override
    public void onItemSelected() {
        if (this.items.size() == 0) {
            return;
        }
        this.selectedItem = (ChatMessage) this.items.get(this.selectedIndex);
        // Tapping the main player's own row opens nothing; other rows get info, drop and sell,
        // plus view when the group flag is 1 by the same rule as buildMenu.
        if (this.selectedItem == null || this.selectedItem.id == GameScreen.mainPlayer.id) {
            return;
        }
        final NamedList buttons = new NamedList();
        final ChatMessage entry = ChatMessage.findById(GameScreen.mainPlayer.id, AutoPlayer.partyList);
        final byte groupFlag = (entry != null) ? entry.group : 1;
        buttons.add(this.infoButton);
        buttons.add(this.dropButton);
        buttons.add(this.sellButton);
        if (groupFlag == 1) {
            buttons.add(this.viewButton);
        }
        MainGameView.popupMenu.open(buttons, 2, this.selectedItem.name);
    }

    @Override
    public void drawItemRow(final Graphics g, final ChatMessage item, final int x, final int y, final int itemIndex, final int cursorIndex) {
        String label;
        // A lastId of 0 or more is appended, so lastId 4 gives "name - 4"; a negative lastId shows
        // the name alone.
        if (item.lastId >= 0) {
            label = item.name + " - " + item.lastId;
        } else {
            label = item.name;
        }
        if (itemIndex == 0) {
            GameUi.drawDoubleText(g, label, x, y, 0, (byte) 0, (byte) 7);
        } else {
            Font.normal.drawString(g, label, x, y, 0);
        }
        // The bar drawn from stat1 and stat2 sits 12 px below the label; the hp and mp text
        // follows at y + 19.
        GameHud.drawBar(g, (byte) 1, item.stat1, item.stat2, x, y + 12, 0, 6, 66, -1, false, 0, false, 0);
        // mp is cast to byte before convertMp, so only its low eight bits reach the conversion.
        Font.small.drawString(g, GameConfig.formatHp(item.hp) + " " + GameStrings.separatorLabel + " " + (int) GameConfig.convertMp((byte) item.mp), x + this.padding, y + 19, 0);
    }
}
