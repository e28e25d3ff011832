/*
 * Shows a four-section scrolling panel: a header section with the main player's portrait and name,
 * a section listing the first four Notice entries of the static sharedItems with a value bar, an
 * item section, and a section listing the remaining notices. lastRow names the selected section
 * from 0 to 3; keys move it, or inside section 2 move selectedRow across GameStrings.itemNames,
 * and each section change picks buttonC. Taps and buttons send numbered requests through Network,
 * and one button opens a dialog whose result returns as trigger 4. init must run first: it sets
 * the row height, builds the scroll bar and creates the buttons.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.ChatDetail;
import app.ui.Dialog;
import app.ui.Fighter;
import app.ui.MenuItem2;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.ClanProfile;
import game.entity.Notice;

public class ShopView extends ChatDetail {

  
  /**
   * Static and shared by every instance; paintOverlay draws entries 0 to 3 in the second section
   * and the rest in the last, and rebuildScrollArea sizes the last section from its size.
   */
  public static NamedList sharedItems = new NamedList();
  static Font fontNormal;
  static Font fontSmall;

  int[] labelWidths;
  public String[] customNames;
  /**
   * Index into GameStrings.itemNames stepped by keys inside section 2 and sent by the sell button;
   * it keeps its value when the section changes.
   */
  int selectedRow = 0;
  /**
   * Value of the bar drawn on the fourth notice row, out of 100.
   */
  public short selectedValue = 0;
  /**
   * Line count of the last section, at least 2; it sets that bubble's height, the buy tap zone and
   * the scroll range.
   */
  int extraRows = 2;
  int pressCount = 0;
  int dragOffset = 0;

  /**
   * Row offset per section index for scrollToSelection; sections 0 and 3 are overridden there.
   */
  int[] rowOffsets = new int[]{0, 4, 8, 16, 20, 20};

  /**
   * Its gold must be positive for keys to step through the item names.
   */
  public ClanProfile host;
  public MenuItem2 buyButton;
  public MenuItem2 sellButton;
  public MenuItem2 repairButton;

  /**
   * Each constructor call replaces it, so it holds the most recently constructed ShopView.
   */
  public static ShopView activeInstance;
  Dialog dialog;

  public ShopView(String label, byte rowH, ClanProfile host) {
    super(label, rowH);
    // The section headers are cut from imageO: three 51x20 strips stacked downwards. The assets
    // hold no such picture yet, so ErrorHandler stands its placeholder in.
    if (GameUi.imageO == null) {
      GameUi.imageO = ErrorHandler.loadImage("/interface/section_headers.png");
    }
    this.host = host;
    activeInstance = this;
  }

  /**
   * Picks buttonC for the section at lastRow: sell in section 2 with skill points and repair in
   * section 1 with stat points, both only at autoState 0, and buy in section 3 at autoState 0 or
   * 1. Otherwise buttonC is untouched, so handleKeyLeft clears it first.
   */
  private void selectButtonForTab() {
    int row = this.lastRow;

    if (row == 2 &&
        AutoPlayer.skillPoints > 0 &&
        AutoPlayer.autoState == 0) {
      this.buttonC = this.sellButton;
    } else if (row == 1 &&
        AutoPlayer.statPoints > 0 &&
        AutoPlayer.autoState == 0) {
      this.buttonC = this.repairButton;
    } else if (row == 3 &&
        (AutoPlayer.autoState == 0 || AutoPlayer.autoState == 1)) {
      this.buttonC = this.buyButton;
    }
  }

  /**
   * Puts the section's offset row a quarter of the panel below the top; section 0 goes to the top
   * and section 3 to maxHealth. Example: section 2 with offset 8, rowHeight 24 and panelHeight 200
   * gives 192 - 50 = 142.
   */
  private void scrollToSelection() {
    int row = this.lastRow;
    int scrollY = 0;

    if (row >= 0 && row < this.rowOffsets.length) {
      scrollY = this.rowOffsets[row] * this.rowHeight - this.panelHeight / 4;
    }

    if (row == 0) {
      scrollY = 0;
    }

    if (row == 3) {
      scrollY = this.scrollBar.maxHealth;
    }

    this.scrollBar.setHealthCapped(scrollY);
  }

  @Override
  public void onCreate() {
    this.scrollBar.stepHealth();
  }

  @Override
  public void handleTouch() {
    this.scrollBar.updateSideB();
    if (MainGameView.tapped) {
      if (MainGameView.isTouchInside(
              this.panelWidth, this.panelX, this.panelY, this.panelHeight)) 
      {
        boolean check = false;
        
        // Tap zones are laid out in rows from panelX and shifted up by the scroll offset; the tap
        // is consumed only when a zone acts, otherwise tapped stays set. The buy zone starts after
        // the tab names, the item names and two more rows, spanning extraRows + 1 rows.
        int buyButtonStart = GameStrings.tabNames.length + 1 + GameStrings.itemNames.length + 1;

        int buyButtonX = this.panelX + buyButtonStart * this.rowHeight - this.scrollBar.displayHealth;

        if (MainGameView.isHoldInside(
                this.panelWidth, buyButtonX, this.panelY, (this.extraRows + 1) * this.rowHeight)) {
          if (AutoPlayer.autoState == 0 || AutoPlayer.autoState == 1) {
            this.buyButton.activate();
            check = true;
          }
        }

        // Rows 4 to 8 form the repair zone.
        int repairButtonStart = 4;

        int repairButtonXStart = this.panelX + repairButtonStart * this.rowHeight - this.scrollBar.displayHealth;

        if (MainGameView.isHoldInside(
                this.panelWidth, repairButtonXStart, this.panelY, 5 * this.rowHeight) && 
                AutoPlayer.autoState == 0 && 
                AutoPlayer.statPoints > 0) {
          this.repairButton.activate();
          check = true;
        }

        // The item zone starts two rows after the tab names with one row per item name. Example:
        // three tab names, rowHeight 24, panelX 40 and no scroll put it at y 160, and a touch at y
        // 200 gives index 1.
        int sellButtonStart = GameStrings.tabNames.length + 2;

        int sellButtonStartY = this.panelX + sellButtonStart * this.rowHeight - this.scrollBar.displayHealth;

        if (MainGameView.isHoldInside(
                this.panelWidth, sellButtonStartY, this.panelY, GameStrings.itemNames.length * this.rowHeight) && 
                AutoPlayer.skillPoints > 0 && 
                AutoPlayer.autoState == 0) {
          int index = (MainGameView.touchY - sellButtonStartY) / this.rowHeight;
          if (index >= 0 && index < GameStrings.itemNames.length) {
            Network.getInstance().sendRequest((byte) 6, "", 1, (byte) index);
          }
          check = true;
        }
        
        if (check)
      	  MainGameView.tapped = false;
      }
    }
  }

  /**
   * Inside section 2, while autoState is 0 and host has gold, keys 2 and 8 step selectedRow and
   * leave the section only at either end; elsewhere they step lastRow within 0 to 3. Example:
   * section 2 with selectedRow 0 and key 2 moves to section 1 and rescrolls.
   */
  @Override
  public void handleKeyLeft() {
    int row = this.lastRow;

    if (row == 2 && AutoPlayer.autoState == 0 && this.host.gold > 0) {
      if (MainGameView.keyActiveFlags[2]) {
        MainGameView.releaseActiveKey(2);
        if (this.selectedRow > 0) {
          this.selectedRow = this.selectedRow - 1;
        } else {
          this.lastRow--;
          this.scrollToSelection();
        }
      } else if (MainGameView.keyActiveFlags[8]) {
        MainGameView.releaseActiveKey(8);
        if (this.selectedRow < GameStrings.itemNames.length - 1) {
          this.selectedRow = this.selectedRow + 1;
        } else {
          this.lastRow++;
          this.scrollToSelection();
        }
      }
    } else {
      if (MainGameView.keyActiveFlags[2]) {
        MainGameView.releaseActiveKey(2);
        if (this.lastRow > 0) {
          this.lastRow--;
        }
      } else if (MainGameView.keyActiveFlags[8]) {
        MainGameView.releaseActiveKey(8);
        if (this.lastRow < 3) {
          this.lastRow++;
        }
      }

      if (row != this.lastRow)
        this.scrollToSelection();
    }

    // buttonC is rebuilt only when the section differs from the one held on entry.
    if (row != this.lastRow) {
      this.buttonC = null;
      this.selectButtonForTab();
    }
    super.handleKeyLeft();
  }

  /**
   * Cases match the ids given to the buttons in init and to the dialog's item: 1 sends request 6
   * for selectedRow, 2 opens a text dialog, 3 sends request 13.
   */
  @Override
  public void onTick(int trigger, int command) {
    switch (trigger) {
      case 1:
        Network.getInstance().sendRequest((byte) 6, "", 1, (byte) this.selectedRow);
        break;
      case 2:
        this.dialog = new Dialog();

        this.dialog.showText(GameStrings.dialogTitle, 
            new MenuItem2(GameStrings.actionLabel, 4, this), 
            false, GameStrings.dialogButton);

        MainGameView.setScreen(this.dialog);
        break;
      case 3:
        Network.getInstance().sendRequest((byte) 13, "", 0, (byte) 0);
        break;
      case 4:
        // dialog result
        String text = this.dialog.messageField.getText();

        if (text.length() > 0) {
          Network.getInstance().sendRequest((byte) 5, text, 0, (byte) 0);
        }
        MainGameView.resetAllScreens();
        break;
    }
  }

  /**
   * Counts content rows as the tab names, the item names, three more rows and extraRows - 1, where
   * extraRows is sharedItems.size() - 3 when customNames is set, else 2, never below 2. Example: 3
   * tab names, 4 item names, extraRows 2, rowHeight 24 and panelHeight 200 give 11 rows and 264 +
   * 5 - 200 = 69 as the range. Each call replaces the scroll bar with a new Fighter.
   */
  public void rebuildScrollArea() {
    int totalRows = GameStrings.tabNames.length + 3 + GameStrings.itemNames.length;

    this.extraRows = 2;
    
    if (this.customNames != null)
       this.extraRows = sharedItems.size() - 3;

    if (this.extraRows < 2) {
      this.extraRows = 2;
    }

    totalRows += this.extraRows - 1;
    this.scrollBar = new Fighter(
        this.panelWidth, 
        this.panelX, 
        this.panelY, 
        this.panelHeight, 
        this.rowHeight, 
        0, 
        totalRows * this.rowHeight + 5 - this.panelHeight,
        true);
  }

  /**
   * Arguments fill panelWidth, panelX and panelY in that order under other names. rowHeight must
   * be set before rebuildScrollArea, which sizes the range from it.
   */
  public void init(int panelX, int top, int panelW, int panelHeight, 
      int borderWidth, int pageSize) {
    this.panelWidth = panelX;
    this.panelX = top;
    this.panelY = panelW;
    this.panelHeight = panelHeight;
    this.borderWidth = borderWidth;
    this.pageSize = pageSize;

    this.rowHeight = MainGameView.lineHeight + 4;
    fontNormal = Font.fontNormal;
    fontSmall = Font.fontSmall;

    this.labelWidths = new int[GameStrings.tabNames.length];
    for (int idx = 0; idx < GameStrings.tabNames.length; idx++) {
      this.labelWidths[idx] = fontNormal.stringWidth(GameStrings.tabNames[idx]);
    }
    this.customNames = null;
    this.rebuildScrollArea();
    this.lastRow = 0;

    this.sellButton = new MenuItem2(GameStrings.sellLabel, 1, this);
    this.buyButton = new MenuItem2(GameStrings.actionLabel, 2, this);
    this.repairButton = new MenuItem2(GameStrings.repairLabel, 3, this);
  }

  @Override
  public void paintOverlay(Graphics g) {
    // Content is drawn in scrolled coordinates inside the panel clip; offset tracks the top of
    // each block as the sections are stacked.
    g.setClipRect(this.panelWidth - this.borderWidth,
        this.panelX - 2,
        this.panelY + this.borderWidth * 2,
        this.panelHeight + 2);

    g.saveCanvas();

    g.clipRect(this.panelWidth - this.borderWidth,
        this.panelX - 2,
        this.panelY + this.borderWidth * 2,
        this.panelHeight + 2);

    g.translate(0, -this.scrollBar.displayHealth);

    int offset = this.panelX;

    // The first bubble is six rows high, matching the header step of rowHeight + 2 and the five
    // rows for badge, portrait and name that follow.
    int firstRowHeight = this.rowHeight * 6;
    drawMessageBubble(
        g,
        (byte) 3,
        (byte) -1,
        0,
        firstRowHeight,
        offset,
        this.lastRow == 0);

    // Each header is one 51x20 strip of imageO drawn left of the centre line and again with
    // transform 2 right of it; the strip's y of 0, 20 or 40 picks the section.
    g.drawRegion(GameUi.imageO, 0, 0, 51, 20, 0, this.panelWidth + this.panelY / 2 - 51, offset + 1, 0);
    g.drawRegion(GameUi.imageO, 0, 0, 51, 20, 2, this.panelWidth + this.panelY / 2, offset + 1, 0);

    Font.fontIcon.drawText(g,
        GameStrings.headerText,
        this.panelWidth + 2 + this.panelY / 2,
        offset + 3,
        2);

    offset += this.rowHeight + 2;

    GameUi.drawBadge(g,
        this.panelWidth + 2 + this.panelY / 2 - 30,
        offset,
        60, 66,
        (byte) 0,
        4);

    GameScreen.mainPlayer.drawPortrait(
        g,
        this.panelWidth + 2 + this.panelY / 2,
        offset + 40 + GameScreen.mainPlayer.portraitHeight / 4 + 5,
        0,
        true); // draw player portrait

    Font.fontIcon.drawText(g,
        GameScreen.mainPlayer.displayName,
        this.panelWidth + 2 + this.panelY / 2,
        offset + 72,
        2);

    offset += this.rowHeight * 5;

    drawMessageBubble(g,
        (byte) 0,
        (byte) -1,
        0,
        this.rowHeight * 5,
        offset,
        this.lastRow == 1);

    g.drawRegion(GameUi.imageO, 0, 20, 51, 20, 0, this.panelWidth + this.panelY / 2 - 51, offset + 1, 0);
    g.drawRegion(GameUi.imageO, 0, 20, 51, 20, 2, this.panelWidth + this.panelY / 2, offset + 1, 0);

    Font.fontIcon.drawText(g,
        GameStrings.sectionTitle,
        this.panelWidth + 2 + this.panelY / 2,
        offset + 3,
        2);

    offset += this.rowHeight + 2;

    int drawOffset = offset;

    // Whenever sharedItems is non-empty this reads indices 0 to 3, so it expects at least four
    // entries then; each takes one row.
    if (sharedItems.size() > 0) {
      Notice title;
      for (int drawIndex = 0; drawIndex < 4; ++drawIndex) {
        title = (Notice)sharedItems.get(drawIndex);

        if (drawIndex == 0) {
          Font.fontTitle.drawText(g,
              title.label,
              this.panelWidth + 2 + 5,
              drawOffset,
              0);
        } else if (drawIndex == 1) {
          Font.fontNormal.drawText(g,
              title.label,
              this.panelWidth + 2 + 5,
              drawOffset,
              0);
          Font.fontSmall.drawText(g,
              (title.amount) + "",
              this.panelWidth + 2 + 80,
              drawOffset,
              0);
        } else if (drawIndex == 2) {
          Font.fontNormal.drawText(g,
              title.label,
              this.panelWidth + 2 + 5,
              drawOffset,
              0);
        } else if (drawIndex == 3) {
          Font.fontSmall.drawText(g,
              title.label,
              this.panelWidth + 2 + 5,
              drawOffset,
              0);
          GameHud.drawBar(
              g,
              (byte) 2,
              this.selectedValue,
              100,
              this.panelWidth + this.panelY / 3,
              drawOffset,
              0,
              this.borderWidth * 2 + 2,
              this.panelY / 5 * 3,
              1,
              false,
              0,
              false,
              0);
        }
        drawOffset += this.rowHeight;

      }
    }
    offset = drawOffset;

    // The last bubble spans extraRows * 2 + 1 rows and is highlighted for section 3.
    drawMessageBubble(g,
        (byte) 1,
        (byte) -1,
        0,
        this.rowHeight * (this.extraRows * 2 + 1),
        offset,
        this.lastRow == 3);

    g.drawRegion(GameUi.imageO, 0, 40, 51, 20, 0, this.panelWidth + this.panelY / 2 - 51, offset + 1, 0);
    g.drawRegion(GameUi.imageO, 0, 40, 51, 20, 2, this.panelWidth + this.panelY / 2, offset + 1, 0);

    Font.fontIcon.drawText(g,
        GameStrings.sectionTitleB,
        this.panelWidth + 2 + this.panelY / 2,
        offset + 3,
        2);

    offset += this.rowHeight + 2;

    // Notices from index 4 on fill the last section, one dash-prefixed row each.
    if (sharedItems.size() >= 4) {
      for (int drawIndex = 4; drawIndex < sharedItems.size(); ++drawIndex) {
        Notice drawLabel = (Notice) sharedItems.get(drawIndex);

        Font.fontTitle.drawText(g,
            "- " + drawLabel.label,
            this.panelWidth + 2 + 5,
            offset, 0);

        offset += this.rowHeight;
      }
    }

    // resetOrigin and restoreCanvas undo the translate and clip before the base class draws.
    Graphics.resetOrigin(g);

    g.restoreCanvas();

    super.paintOverlay(g);

  }
}
