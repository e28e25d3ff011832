package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.entity.Gem;
import game.entity.MainItem;

/**
 * The journey draw window (badge shop action 3): the journey coins left (item.count) and a draw
 * button that spends one. The server's answer (type 1) sets the new count and the gem drawn, if
 * any, and restarts the animation: phase 1 turns the coin for a moment, phase 2 shows the result.
 */
public class JourneyMenu extends WindowBase {
    public static JourneyMenu instance;
    /** Phase 1 lasts this many frames before the result shows. */
    static final int DRAW_FRAMES = 30;

    /** The journey badge: subId is its id, count the journey coins left. */
    public MainItem item;
    public Gem gem;
    public boolean hasGem;
    /** 0 waiting for a draw, 1 drawing, 2 showing the result. */
    public int phase;
    public int tick;
    MenuItem2 drawButton;
    MenuItem2 closeButton;
    NamedList buttons = new NamedList();
    int width = 200;
    int height = 150;
    int originX = GameView.halfWidth - 200 / 2;
    int originY = GameView.halfHeight - 150 / 2;

    public JourneyMenu() {
        this.drawButton = new MenuItem2(GameStrings.journeyCoin, 1, this);
        this.closeButton = new MenuItem2(GameStrings.closeLabel, -1, this);
        this.buttons.add(this.drawButton);
        this.buttons.add(this.closeButton);
        this.drawButton.setBounds(GameView.halfWidth, this.originY + this.height - MenuItem2.BASE_HEIGHT / 2 - 6, null, this.drawButton.name);
        if (MainGameView.isTablet) {
            this.closeButton.setBounds(this.originX + this.width - 13, this.originY + 13, MenuPanel.arrowButtonA, "");
        } else {
            this.buttonC = this.closeButton;
        }
    }

    @Override
    public void onCreate() {
        if (this.phase == 1) {
            this.tick++;
            if (this.tick >= DRAW_FRAMES) {
                this.phase = 2;
                this.tick = 0;
                SoundPlayer.play(48, SoundPlayer.channel);
            }
        }
    }

    @Override
    public void handleTouch() {
        for (int i = 0; i < this.buttons.size(); ++i) {
            ((MenuItem2) this.buttons.get(i)).checkTouch();
        }
        super.handleTouch();
    }

    @Override
    public void onTick(int action, int id) {
        if (action == -1) {
            instance = null;
            if (this.parentWindow != null) {
                this.parentWindow.openChild(this.parentWindow.parentWindow);
            } else {
                MainGameView.overlayRoot.openRoot();
            }
        } else if (action == 1) {
            // One draw at a time; without coins only the message shows.
            if (this.phase == 1) {
                return;
            }
            if (this.item == null || this.item.count <= 0) {
                MainGameView.showMessage(GameStrings.noJourneyCoin);
                return;
            }
            Network.getInstance().sendJourneyDraw(this.item.subId);
            this.phase = 1;
            this.tick = 0;
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        if (this.parentWindow != null) {
            this.parentWindow.paintOverlay(g);
        }
        MainGameView.resetClip(g);
        GameUi.drawStatusPanel(g, this.originX, this.originY, this.width, this.height, 0);
        GameUi.drawOutlinedText(g, GameStrings.journeyBadge, GameView.halfWidth, this.originY - 20, 2, 6, 5);
        int count = this.item == null ? 0 : this.item.count;
        Font.defaultFont.draw(g, GameStrings.journeyCoin + ": " + count, GameView.halfWidth, this.originY + 12, 2);
        int centerY = this.originY + this.height / 2 - 4;
        if (this.item != null) {
            if (this.phase == 1) {
                // The coin bobs while the draw runs.
                this.item.draw(g, GameView.halfWidth, centerY - (this.tick / 3 % 2) * 4, 0);
            } else if (this.phase == 2 && this.hasGem && this.gem != null) {
                this.gem.draw(g, GameView.halfWidth, centerY, 0);
                Font.defaultFont.draw(g, this.gem.displayName, GameView.halfWidth, centerY + 20, 2);
            } else if (this.phase == 2 && count <= 0) {
                Font.defaultFont.draw(g, GameStrings.journeyCoinDepleted, GameView.halfWidth, centerY, 2);
            } else {
                this.item.draw(g, GameView.halfWidth, centerY, 0);
            }
        }
        for (int j = 0; j < this.buttons.size(); ++j) {
            MenuItem2 button = (MenuItem2) this.buttons.get(j);
            button.drawSprite(g, button.x, button.y);
        }
    }
}
