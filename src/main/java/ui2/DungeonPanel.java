package ui2;

import app.anim.Camera;
import app.anim.Sprite;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.SpriteFrame;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import game.entity.Unit;

/**
 * The prize wheel window: a ring of prize items (wheelItems) around a centre, a ticket counter and
 * spin buttons. The server drives it (PacketHandler.onRoomState): action 0 opens it, action 3 sends
 * the prizes, actions 1 and 2 send the units won by a spin, which starts the animation (state 1).
 * A spin that wins all nine prizes is dungeonType 1. States: 0 idle, 1 spinning, 5 showing the
 * units won. LuckyWheelScreen and DungeonScreen are variants of it.
 */
public class DungeonPanel extends WindowBase {

    /** The window the room messages drive. */
    public static DungeonPanel instance;
    /** The prizes on the wheel; one list for every wheel window. */
    public static NamedList wheelItems;
    /** Set when a ticket item (232 or 441) arrives, so the ticket count is looked up again. */
    public static boolean inventoryChanged;

    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    public int centerX;
    public int centerY;
    public int rowHeight;
    public int counterX;
    public int counterY;

    public GameImage[] images;
    public SpriteFrame firstButtonIcon;
    public SpriteFrame secondButtonIcon;
    public SpriteFrame altButtonIcon;

    public MenuItem2 closeButton;
    public MenuItem2 secondButton;
    /** The button the right soft key fires when keys are used. */
    public MenuItem2 focusedButton;
    /** The spin button (index in buttons) the fire key presses. */
    public int focusIndex;
    public NamedList buttons = new NamedList();
    public NamedList effects = new NamedList();

    public int state;
    public int stateTimer;
    public int animFrame;
    public int cursor;
    /** The spin button last pressed (its param). */
    public int chosenButton;
    /**
     * The floating text now shown over the wheel (it is also in effects), or null; a new text
     * replaces it. Cleared whenever the window opens.
     */
    public Sprite owner;

    /** 0 for an ordinary spin, 1 when every one of the nine prizes was won. */
    public byte dungeonType;
    /** The units won by the last spin. */
    public Unit[] units;
    /** How many of units are shown so far. */
    int shownUnits;
    MainItem ticket;

    /** Frame of the spinning hub (images[2], 33 px frames) for each animation step. */
    public int[] spinFrames = { 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3 };
    /** Frame of the wheel halves (images[0], 95 px frames) while the prize is shown. */
    public int[] rewardFrames = { 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1 };
    /** Frame of the small inner wheel (images[1], 99 px frames) while the prize is shown. */
    public int[] rewardWheelFrames = { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1 };

    public DungeonPanel() {
        panelWidth = 280;
        panelHeight = 230;
        if (panelHeight > GameView.screenHeight) {
            panelHeight = GameView.screenHeight;
        }
        panelX = GameView.halfWidth - panelWidth / 2;
        panelY = GameView.halfHeight - panelHeight / 2;
        centerX = panelX + 110;
        centerY = panelY + panelHeight / 2 + 6;
        rowHeight = (panelHeight - 25) / 5 + 5;
        counterX = panelX + (panelWidth - 30) - 20;
        counterY = panelY + 21 + rowHeight + 1;

        loadImages();

        closeButton = new MenuItem2(GameStrings.backLabel, -1, this);
        secondButton = new MenuItem2("", 1, 0, this);
        secondButton.setBounds(counterX, counterY + rowHeight * 2 + 25, secondButtonIcon, "");
        buttons.add(secondButton);
        buttons.add(closeButton);
        if (MainGameView.isTablet) {
            int xMax = panelX + panelWidth - 13;
            if (xMax > GameView.screenWidth - 9) {
                xMax = GameView.screenWidth - 9;
            }
            closeButton.setBounds(xMax, panelY + 13, MenuPanel.arrowButtonA, "");
        } else {
            GameUi.placeButton(closeButton, 2);
            focusedButton = closeButton;
            focusIndex = 0;
            secondButton.pressable = true;
        }
        refreshLayout();
    }

    public void loadImages() {
        if (images == null) {
            images = new GameImage[6];
            for (int i = 0; i < images.length; i++) {
                images[i] = GameImage.loadImage("/interface/lucky" + i + ".png");
            }
        }
        if (secondButtonIcon == null) {
            secondButtonIcon = new SpriteFrame(GameImage.loadImage("/interface/lucky6.png"), 40, 42);
            altButtonIcon = new SpriteFrame(GameImage.loadImage("/interface/lucky7.png"), 40, 42);
        }
    }

    /** Puts the prizes on rings round the centre: up to 16 on the outer ring, the rest inside. */
    public void positionItems() {
        if (wheelItems == null) {
            return;
        }
        int outer = Math.min(wheelItems.size(), 16);
        for (int i = 0; i < wheelItems.size(); i++) {
            MainItem item = (MainItem) wheelItems.get(i);
            int angle;
            int radius;
            if (i < 16) {
                angle = i * 360 / outer;
                radius = 66;
            } else {
                angle = (i - 16) * 60 + 30;
                radius = 32;
            }
            item.unitWidth = centerX + GameMath.cos(GameMath.normalizeAngle(angle)) * radius / 1000;
            item.unitHeight = centerY + GameMath.sin(GameMath.normalizeAngle(angle)) * radius / 1000;
        }
    }

    /** The name the room messages use for positionItems. */
    public void refreshItems() {
        positionItems();
    }

    /** Takes the units won by a spin; they are shown once the wheel stops. */
    public void setItems(Unit[] won) {
        units = won;
        shownUnits = 0;
    }

    /** The player's count of spin tickets (type 4, id 232). */
    public int getTargetValue() {
        if (ticket == null || inventoryChanged) {
            ticket = null;
            inventoryChanged = false;
            for (int i = 0; i < AutoPlayer.inventoryList.size(); i++) {
                MainItem item = (MainItem) AutoPlayer.inventoryList.get(i);
                if (item.type == 4 && item.subId == 232) {
                    ticket = item;
                    break;
                }
            }
        }
        return ticket != null ? ticket.count : 0;
    }

    /** Places the soft-key buttons again after the panel moved. */
    public void refreshLayout() {
        if (!MainGameView.isTablet && closeButton != null) {
            GameUi.placeButton(closeButton, 2);
        }
        for (int i = 0; i < buttons.size(); i++) {
            MenuItem2 button = (MenuItem2) buttons.get(i);
            button.pressable = i == focusIndex && !MainGameView.isTablet;
        }
    }

    /**
     * Shows text rising from x, y in the given style, with frame iconFrame of icon (if any)
     * beside it; it replaces the text shown before.
     */
    public void showFloatingText(String text, int x, int y, byte style, SpriteFrame icon, int iconFrame) {
        if (owner != null) {
            effects.remove(owner);
        }
        owner = new Sprite(text, x, y, style, icon, iconFrame);
        effects.add(owner);
    }

    /** The name the message handlers use for showFloatingText. */
    public void addText(String text, int x, int y, byte style, SpriteFrame icon, int iconFrame) {
        showFloatingText(text, x, y, style, icon, iconFrame);
    }

    @Override
    public void onCreate() {
        if (parentWindow != null) {
            parentWindow.onCreate();
        }
        for (int i = 0; i < effects.size(); i++) {
            Camera effect = (Camera) effects.get(i);
            effect.advance();
            if (effect.finished) {
                effects.remove(effect);
                i--;
                if (effect == owner) {
                    owner = null;
                }
            }
        }
        tick();
    }

    /** One animation step; called every frame. */
    public void tick() {
        stateTimer++;
        if (state == 1) {
            // The cursor runs round the prizes, slowing down, then the wheel stops.
            int step = stateTimer < 20 ? 2 : (stateTimer < 40 ? 3 : 5);
            if (wheelItems != null && wheelItems.size() > 0 && stateTimer % step == 0) {
                cursor = (cursor + 1) % wheelItems.size();
                SoundPlayer.play(51, SoundPlayer.channel);
            }
            if (stateTimer >= 60) {
                state = 5;
                stateTimer = 0;
                animFrame = 0;
                effects.add(GameScreen.createEffect((short) 53, 0, centerX, centerY, centerX, centerY));
            }
        } else if (state == 5) {
            if (stateTimer % 4 == 0 && animFrame < rewardFrames.length - 1) {
                animFrame++;
            }
            // One unit won appears every 10 ticks.
            if (units != null && shownUnits < units.length && stateTimer % 10 == 0) {
                shownUnits++;
                effects.add(GameScreen.createEffect((short) 78, dungeonType, centerX, centerY, unitX(shownUnits - 1), unitY()));
            }
            if (units == null || shownUnits >= units.length) {
                if (stateTimer >= 10 * (units == null ? 0 : units.length) + 60) {
                    state = 0;
                    stateTimer = 0;
                }
            }
        }
    }

    int unitX(int i) {
        int count = units == null ? 1 : Math.max(units.length, 1);
        int step = (panelWidth - 20) / count;
        return panelX + 10 + step * i + step / 2;
    }

    int unitY() {
        return panelY + panelHeight - 22;
    }

    @Override
    public void onTick(int cmd, int param) {
        onClick(cmd, param);
    }

    /** A button was pressed: -1 closes, 1 asks the server for a spin. */
    public void onClick(int cmd, int param) {
        if (cmd == -1) {
            if (parentWindow != null) {
                parentWindow.openChild(parentWindow.parentWindow);
            } else {
                MainGameView.gameScreen.closeDialog();
            }
        } else if (cmd == 1) {
            chosenButton = param;
            Network.getInstance().sendWheelSpin((byte) param);
        }
    }

    @Override
    public void handleTouch() {
        for (int i = 0; i < buttons.size(); i++) {
            ((MenuItem2) buttons.get(i)).checkTouch();
        }
    }

    /** Up/down choose a spin button, fire presses it, the right soft key fires focusedButton. */
    @Override
    public void handleKeyLeft() {
        int spinButtons = buttons.size() - 1;
        if (spinButtons <= 0) {
            return;
        }
        if (MainGameView.isDirectionPressed(1) || MainGameView.isDirectionPressed(0)) {
            MainGameView.releaseActionKeys(1);
            MainGameView.releaseActionKeys(0);
            focusIndex = GameUi.clampIndex(focusIndex - 1, spinButtons - 1, true);
            refreshLayout();
        } else if (MainGameView.isDirectionPressed(3) || MainGameView.isDirectionPressed(2)) {
            MainGameView.releaseActionKeys(3);
            MainGameView.releaseActionKeys(2);
            focusIndex = GameUi.clampIndex(focusIndex + 1, spinButtons - 1, true);
            refreshLayout();
        }
        if (MainGameView.keyActiveFlags[5]) {
            MainGameView.releaseActiveKey(5);
            ((MenuItem2) buttons.get(focusIndex)).activate();
        } else if (MainGameView.keyActiveFlags[13] && focusedButton != null) {
            MainGameView.releaseActiveKey(13);
            focusedButton.activate();
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        render(g);
    }

    /** Draws the window over its parent. */
    public void render(Graphics g) {
        if (parentWindow != null) {
            parentWindow.paintOverlay(g);
        }
        MainGameView.resetClip(g);
        if (!MainGameView.lowResolution) {
            GameUi.drawStatusPanel(g, panelX, panelY, panelWidth, panelHeight, 0);
        }
        drawWheel(g);
        for (int i = 0; i < buttons.size(); i++) {
            MenuItem2 button = (MenuItem2) buttons.get(i);
            button.drawSprite(g, button.x, button.y);
        }
        MenuPanel.drawResourceBox(g, GameView.screenWidth - 78, GameScreen.topBarHeight + 4, false);
        drawPopups(g, 0);
    }

    /** The wheel, its prizes with the cursor, the ticket count and the units won. */
    public void drawWheel(Graphics g) {
        if (images == null) {
            loadImages();
            return;
        }
        GameUi.drawCrossText(g, "" + getTargetValue(), counterX + 1, counterY + 13, 2, 5);
        int wheelFrame = state == 5 ? rewardFrames[animFrame] : 0;
        g.drawRegion(images[0], wheelFrame * 95, 0, 95, 190, 0, centerX - 94, centerY - 94, 0);
        g.drawRegion(images[0], wheelFrame * 95, 0, 95, 190, 2, centerX, centerY - 94, 0);
        if (state == 1) {
            g.drawRegion(images[2], 0, spinFrames[stateTimer % spinFrames.length] * 33, 33, 33, 0, centerX, centerY, 3);
        } else {
            g.drawRegion(images[4], 0, 0, 33, 33, 0, centerX, centerY, 3);
        }
        if (wheelItems != null) {
            for (int i = 0; i < wheelItems.size(); i++) {
                MainItem item = (MainItem) wheelItems.get(i);
                if (i == cursor && state == 1) {
                    g.drawRegion(images[3], 0, 0, 33, 33, 0, item.unitWidth, item.unitHeight, 3);
                }
                item.drawFull(g, item.unitWidth, item.unitHeight, 24, 0, (byte) 0);
            }
        }
        if (state == 5 && units != null) {
            for (int i = 0; i < shownUnits && i < units.length; i++) {
                Unit unit = units[i];
                if (unit == null) {
                    continue;
                }
                unit.drawAnimated(g, unitX(i), unitY());
                GameUi.fontForIndex(unit.fontIndex).drawText(g, "" + unit.speed, unitX(i), unitY() + 4, 2);
            }
        }
    }

    /** Draws the effects and floating texts; layer is the effects' layer as in ScreenUpgrade. */
    public void drawPopups(Graphics g, int layer) {
        for (int i = 0; i < effects.size(); i++) {
            Camera effect = (Camera) effects.get(i);
            if (layer != 0 || effect.counter <= -1) {
                if (effect.counter == -1) {
                    effect.onAttach(g);
                }
            } else {
                effect.onAttach(g);
            }
        }
    }
}
