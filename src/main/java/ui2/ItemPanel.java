/*
 * Shows an inventory-style list of ChatMessage entries, each drawn with its name, sender, a type
 * icon and an unread marker, and offers a per-entry action menu. The constructor builds thirteen
 * action buttons with codes 15 to 26; lock and tag share code 25 and are told apart by param.
 * onTick dispatches these codes: 16, 17 and 19 to 21 send a Network request for selectedItem and
 * then remove it from items, refresh the selection and reset all screens; 24 to 26 only send a
 * request. buildMenu and onItemSelected open actions for the current selection, and onItemTouched
 * removes an entry locally. The static images are loaded once and shared by drawItemSlot,
 * drawItemRow and other screens.
 */
package ui2;

import app.core.Font;
import app.core.GameImage;
import app.core.Graphics;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import app.ui.UnitPanel;
import game.GameStrings;
import game.GameUi;
import game.SpriteFrame;
import game.entity.ChatMessage;

public class ItemPanel extends ItemListScreen2 {
    public MenuItem2 useButton;
    public MenuItem2 equipButton;
    public MenuItem2 unequipButton;
    public MenuItem2 splitButton;
    /**
     * Static, so each new ItemPanel replaces the button shared by all instances.
     */
    public static MenuItem2 linkButton;
    public MenuItem2 sellButton3;
    public MenuItem2 dismantleButton2;
    public MenuItem2 infoButton2;
    public MenuItem2 upgradeButton;
    public MenuItem2 favoriteButton;
    public MenuItem2 lockButton;
    public MenuItem2 tagButton;
    public MenuItem2 renameButton;
    /**
     * A strip of 20 px frames, indexed by an entry's displayType.
     */
    public static SpriteFrame textRenderer;
    public static GameImage coinIcon;
    /**
     * The size of the badge drawn by drawItemSlot.
     */
    public static int slotWidth = 120;
    public static int slotHeight = 40;

    public ItemPanel(byte kind, NamedList list) {
        super(kind, list, GameStrings.inventory, 180, 180);
        loadNoticeImages();
        // On phones the list is one button height shorter, leaving room for the bottom button row.
        this.listHeight = this.height - MainGameView.fontSize - 10;
        if (!MainGameView.isTablet) {
            this.listHeight -= MenuItem2.BASE_HEIGHT;
        }

        this.updateScrollBar();
        this.useButton = new MenuItem2(GameStrings.primaryLabel, 15, this);
        this.equipButton = new MenuItem2(GameStrings.BUTTON_EQUIP, 16, this);
        this.unequipButton = new MenuItem2(GameStrings.BUTTON_ACTION, 17, this);
        this.splitButton = new MenuItem2(GameStrings.labelClose, 18, this);
        linkButton = new MenuItem2(GameStrings.BUTTON_ACTION, 19, this);
        this.sellButton3 = new MenuItem2(GameStrings.BUTTON_ACTION, 20, this);
        this.dismantleButton2 = new MenuItem2(GameStrings.BUTTON_ACTION, 21, this);
        this.infoButton2 = new MenuItem2(GameStrings.BUTTON_INFO, 22, this);
        this.upgradeButton = new MenuItem2(GameStrings.primaryLabel, 23, this);
        this.favoriteButton = new MenuItem2(GameStrings.BUTTON_ACTION, 24, this);
        // Lock and tag both use action 25. onTick maps param 0 to mode 1 and any other param to
        // mode 2.
        this.lockButton = new MenuItem2(GameStrings.BUTTON_ACTION, 25, 0, this);
        this.tagButton = new MenuItem2(GameStrings.BUTTON_TAG, 25, 1, this);
        this.renameButton = new MenuItem2(GameStrings.BUTTON_ACTION, 26, this);
        // On phones the bottom row holds Use and Confirm. On tablets the list stays empty and
        // Confirm becomes buttonB.
        this.buttons.clear();
        if (!MainGameView.isTablet) {
            this.buttons.add(this.useButton);
        }

        if (MainGameView.isTablet) {
            this.buttonB = this.confirmButton;
        } else {
            this.buttons.add(this.confirmButton);
        }

        this.buttonD = this.confirmButton;
        this.buttonF = this.useButton;
        // Selection starts at the first button with touch enabled before layoutGrid places the
        // buttons.
        this.cursor = 0;
        this.touchEnabled = true;
        layoutGrid(0, this.buttons);
    }

    /**
     * Loads this list's pictures once: the notice-type icons (one 20 px frame per displayType,
     * stacked downwards), the unread marker that other screens also draw beside a label or tab,
     * and the tablet's delete marker at a row's right edge. The list is built once, when the game
     * starts, so they are ready before any screen draws them. The assets hold none of these
     * pictures yet, so ErrorHandler stands its placeholder in for each.
     */
    public static void loadNoticeImages() {
        if (textRenderer == null) {
            textRenderer = ErrorHandler.loadSprite("/interface/notice_types.png", 20, 20);
        }
        if (coinIcon == null) {
            coinIcon = ErrorHandler.loadImage("/interface/notice_new.png");
        }
        if (GameUi.imageK3 == null) {
            GameUi.imageK3 = ErrorHandler.loadImage("/interface/notice_delete.png");
        }
    }

    /**
     * Draws nothing for null. The badge is centred on x, spanning x - 60 to x + 60 and 40 px high.
     * The icon sits 15 px in at mid-height, the name at 30 px in on half a line, and the sender at
     * 35 px in on one and a half lines.
     */
    public static void drawItemSlot(Graphics g, int x, int y, ChatMessage msg) {
        if (msg != null) {
            final int w = slotWidth;
            final int h = slotHeight;
            final int left = x - w / 2;
            GameUi.drawBadge(g, left, y, w, h, (byte)1, 2);
            textRenderer.drawStrip(msg.displayType, left + 15, y + h / 2, 0, 3, g);
            Font.nameFont.draw(g, msg.name, left + 30, y + MainGameView.lineHeight / 2, 0);
            Font.detailFont.draw(g, msg.senderName, left + 35, y + MainGameView.lineHeight / 2 * 3, 0);
        }
    }

    @Override
    public void onEnter() {
        // On phones the cursor returns to the first button each time the screen is entered;
        // tablets keep it where it was.
        if (!MainGameView.isTablet) {
            this.cursor = 0;
        }

        layoutGrid(0, this.buttons);
    }

    @Override
    public void onItemTouched(ChatMessage msg) {
        // Null does nothing. Otherwise the entry is marked read, its chat entry is removed if
        // msgType is 2, and it is dropped from items before the selection is refreshed.
        if (msg != null) {
            if (msg.unread) {
                msg.unread = false;
            }

            if (msg.msgType == 2) {
                MainGameView.chatScreen.removeEntry(msg.name);
            }

            this.items.remove(msg);
            this.refreshSelection();
            if (MainGameView.canPlay()) {
                // Only when play is possible is selectedIndex passed through clampIndex with the
                // new last index, which is -1 once the list is empty.
                this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.items.size() - 1, false);
            }

            GameScreen.countAlivePlayers();
        }
    }

    @Override
    public void buildMenu() {
        if (this.items.size() != 0) {
            if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                // selectedItem is refreshed only for an in-range index; otherwise the method
                // returns without a menu.
                this.selectedItem = (ChatMessage)this.items.get(this.selectedIndex);
                if (this.selectedItem != null) {
                    // No menu for the player's own entry
                    if (this.selectedItem.id == GameScreen.mainPlayer.id) {
                        return;
                    }

                    NamedList menu = new NamedList();
                    menu.add(this.useButton);
                    // The close action (18, a local removal) is offered for every row but the
                    // first, matching the tablet delete marker in drawItemRow.
                    if (this.selectedIndex != 0) {
                        menu.add(this.splitButton);
                    }

                    MainGameView.menuScreen.openMenu(menu, (byte)2, this.selectedItem.name);
                }
            }

        }
    }

    @Override
    public void onTick(int action, int param) {
        ChatMessage item;
        switch (action) {
            // Goes back to the parent's own parent, or to the root game screen when there is no
            // parent. It returns without calling super.onTick.
            case 2:
                GameScreen.countAlivePlayers();
                if (this.parentWindow != null) {
                    this.parentWindow.openChild(this.parentWindow.parentWindow);
                } else {
                    MainGameView.gameScreen.openRoot();
                }
                return;
            case 15:
                // selectedItem is refreshed only for an in-range index; otherwise the previously
                // selected entry is used.
                if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                    this.selectedItem = (ChatMessage)this.items.get(this.selectedIndex);
                }

                if (this.selectedItem != null) {
                    this.selectedItem.showMenu();
                }
                return;
            case 16:
                if (this.selectedItem != null) {
                    // The entry is removed locally right after the request is sent.
                    Network.getInstance().sendItemOp((byte)3, this.selectedItem.id);
                    this.items.remove(this.selectedItem);
                    this.refreshSelection();
                    MainGameView.resetAllScreens();
                }
                return;
            case 17:
                if (this.selectedItem != null) {
                    // The id is cast to short for this request, as in the other requests below.
                    Network.getInstance().sendItemAction((byte)4, (short)this.selectedItem.id);
                    this.items.remove(this.selectedItem);
                    this.refreshSelection();
                    MainGameView.resetAllScreens();
                }
                return;
            case 18:
                // Reuses onItemTouched, so the unread clearing, chat-entry removal and index
                // clamping apply here too.
                this.onItemTouched(this.selectedItem);
                MainGameView.resetAllScreens();
                return;
            case 19:
                if (this.selectedItem != null) {
                    Network.getInstance().sendItemChange((byte)1, (short)this.selectedItem.id, this.selectedItem.subType);
                    this.items.remove(this.selectedItem);
                    this.refreshSelection();
                    MainGameView.resetAllScreens();
                }
                return;
            case 20:
                if (this.selectedItem != null) {
                    Network.getInstance().sendItemDetail((byte)6, (short)this.selectedItem.id, (byte)0, 1, "");
                    this.items.remove(this.selectedItem);
                    this.refreshSelection();
                    MainGameView.resetAllScreens();
                }
                return;
            case 21:
                if (this.selectedItem != null) {
                    Network.getInstance().sendItemAction((byte)6, (short)this.selectedItem.id);
                    this.items.remove(this.selectedItem);
                    this.refreshSelection();
                    MainGameView.resetAllScreens();
                }
                return;
            case 22:
                item = this.selectedItem;
                if (item != null) {
                    MainGameView.gameScreen.openChat(item.name);
                    // Stores the entry for UnitPanel after the chat with its name is opened; the
                    // break lets super.onTick run.
                    UnitPanel.pendingItem = this.selectedItem;
                }
                break;
            case 23:
                item = this.selectedItem;
                if (item != null) {
                    // Adds a chat entry and opens chat only from other screens. Chat becomes a
                    // child of the current screen, so going back returns there.
                    if (MainGameView.currentScreen != MainGameView.chatScreen) {
                        MainGameView.chatScreen.addEntry(item.name, "", "", (byte)0, true);
                        MainGameView.chatScreen.openChild(MainGameView.currentScreen);
                    }
                }
                return;
            case 24:
                if (this.selectedItem != null) {
                    Network.getInstance().sendItemQuery((byte)12, "", (short)this.selectedItem.id, (byte)0);
                }
                break;
            case 25:
                if (this.selectedItem != null) {
                    // Lock (param 0) sends mode 1; tag, or any other param, sends mode 2.
                    byte mode = 2;
                    if (param == 0) {
                        mode = 1;
                    }

                    Network.getInstance().sendItemMode(mode, (short)this.selectedItem.id, this.selectedItem.subType);
                    MainGameView.resetAllScreens();
                }
                break;
            case 26:
                if (this.selectedItem != null) {
                    Network.getInstance().sendNamedItem((byte)18, this.selectedItem.name, (short)this.selectedItem.id, (byte)0);
                }
                break;
            default:
                break;
        }

        // Reached only by actions 22, 24, 25, 26 and unlisted codes; every other case returns
        // earlier.
        super.onTick(action, param);
    }

    @Override
    public void onItemSelected() {
        // Selecting a row takes the same path as pressing the Use button.
        this.useButton.activate();
    }

    @Override
    public void drawItemRow(Graphics g, ChatMessage msg, int x, int y, int index, int rowWidth) {
        if (msg != null) {
            String name = msg.name;
            // The name is drawn at x + 25, the sender one line lower at x + 30, and the type icon
            // at x + 10, half a row pitch down. The unread marker is drawn over the icon's corner.
            Font.nameFont.draw(g, name, x + 25, y, 0);
            Font.detailFont.draw(g, msg.senderName, x + 30, y + MainGameView.lineHeight, 0);
            textRenderer.drawStrip(msg.displayType, x + 10, y + this.centerX / 2, 0, 3, g);
            if (msg.unread) {
                g.drawImage(coinIcon, x + 10 + 8, y + this.centerX / 2 - 6 - 2, 3);
            }

            // A separator is drawn under every row but the last.
            if (index < this.items.size() - 1) {
                this.drawSeparator(g, x, y - 6, rowWidth);
            }

            if (index != 0 && MainGameView.isTablet) {
                g.drawImage(GameUi.imageK3, x + rowWidth, y + this.centerX / 2, 3);
            }

        }
    }

    /**
     * Draws two overlapping bars near the bottom of the row pitch: 2 px tall across width - 8, and
     * 4 px tall across width - 10, one pixel further in.
     */
    public void drawSeparator(Graphics g, int x, int y, int width) {
        g.setColor(GameUi.borderColors[4]);
        int innerWidth = width - 8;
        int dy = y + 3;
        g.fillRect(x + 4, dy + this.centerX - 1, innerWidth, 2);
        g.fillRect(x + 5, dy + this.centerX - 2, innerWidth - 2, 4);
    }
}
