/*
 * Static drawing helpers for the game's interface: rounded boxes and badges from colour tables,
 * frames tiled from image pieces, shadowed and outlined text, and number formatting. Instance
 * methods map keys and taps to up to six MenuItem2 soft buttons and draw those buttons along the
 * bottom row. The image and sprite fields are static and shared by every caller. The draw methods
 * read them directly, so an array must be loaded before use unless the method checks for null,
 * reloads it or switches to flat rectangles. Colour rows are picked by a palette argument, and
 * some methods clamp it to the last row.
 */
package game;

import com.silvershield.haitacVN.GameMidlet;
import app.game.ErrorHandler;
import app.game.MainGameView;
import game.entity.ImageCache;
import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.SysUtil;
import ui2.GameHud;
import app.ui.MenuItem2;

public class GameUi {
    /**
     * Static image and sprite slots shared by every screen. The draw methods below index arrays
     * such as panelImages, bigPanelImages, sliderImages and the tile and edge arrays directly, so
     * those must be filled before a method that does not test them for null is called.
     */
    public static GameImage uiImage1;
    public static SpriteFrame uiSprite1;
    public static GameImage[] topEdgeImages;
    public static GameImage uiImage2;
    public static SpriteFrame uiSprite2;
    public static GameImage[] sliderImages;
    public static GameImage uiImage3;
    public static SpriteFrame uiSprite3;
    public static GameImage[] gridFrameImages;
    public static GameImage uiImage4;
    public static SpriteFrame uiSprite4;
    public static GameImage uiImage5;
    public static GameImage uiImage6;
    public static SpriteFrame uiSprite5;
    public static GameImage uiImage7;
    public static GameImage uiImage8;
    public static SpriteFrame uiSprite6;
    public static GameImage uiImage9;
    public static GameImage infoBarImage;
    public static SpriteFrame uiSprite7;
    public static GameImage uiImage10;
    public static GameImage uiImage11;
    public static SpriteFrame uiSprite8;
    public static GameImage cornerImage;
    public static GameImage uiImage12;
    public static SpriteFrame uiSprite9;
    public static GameImage uiImage13;
    public static SpriteFrame uiSprite10;
    public static GameImage uiImage14;
    public static SpriteFrame uiSprite11;
    public static GameImage uiImage15;
    public static SpriteFrame uiSprite12;
    public static GameImage uiImage16;
    public static SpriteFrame uiSprite13;
    public static GameImage uiImage17;
    public static SpriteFrame uiSprite14;
    public static GameImage uiImage18;
    public static SpriteFrame uiSprite15;
    public static GameImage uiImage19;
    public static SpriteFrame uiSprite16;
    public static GameImage uiImage20;
    public static SpriteFrame uiSprite17;
    public static GameImage uiImage21;
    public static SpriteFrame uiSprite18;
    public static GameImage uiImage22;
    public static SpriteFrame uiSprite19;
    public static GameImage uiImage23;
    public static SpriteFrame uiSprite20;
    public static GameImage uiImage24;
    public static SpriteFrame uiSprite21;
    public static GameImage uiImage25;
    public static SpriteFrame uiSprite22;
    public static GameImage fallbackPanelImage;
    public static SpriteFrame uiSprite23;
    public static GameImage uiImage26;
    public static SpriteFrame uiSprite24;
    public static GameImage uiImage27;
    public static SpriteFrame uiSprite25;
    public static GameImage uiImage28;
    public static SpriteFrame uiSprite26;
    public static GameImage panelStampImage;
    public static SpriteFrame uiSprite27;
    public static GameImage uiImage29;
    public static SpriteFrame uiSprite28;
    public static GameImage uiImage30;
    public static SpriteFrame uiSprite29;
    public static GameImage uiImage31;
    public static SpriteFrame uiSprite30;
    public static GameImage uiImage32;
    public static SpriteFrame uiSprite31;
    public static GameImage uiImage33;
    public static SpriteFrame uiSprite32;
    public static int framePalette;
    public static GameImage[] barImagesPlain;
    public static SpriteFrame uiSprite33;
    /**
     * Set to 154 in the static block, the same value that drawPanelButton uses as its fixed panel
     * height.
     */
    public static int frameHeight;
    public static GameImage[] cardFrameImages;
    public static SpriteFrame uiSprite34;
    public static GameImage uiImage34;
    public static GameImage[] panelImages;
    public static SpriteFrame uiSprite35;
    public static GameImage uiImage35;
    public static GameImage[] sideBarImages;
    public static SpriteFrame uiSprite36;
    public static GameImage uiImage36;
    public static GameImage[] bigPanelImages;
    public static SpriteFrame uiSprite37;
    public static GameImage uiImage37;
    public static GameImage[] smallFrameImages;
    public static SpriteFrame uiSprite38;
    public static GameImage uiImage38;
    public static GameImage[] wideFrameImages;
    public static SpriteFrame uiSprite39;
    public static GameImage uiImage39;
    public static GameImage[] uiImageSet1;
    public static SpriteFrame uiSprite40;
    public static GameImage uiImage40;
    public static GameImage[] uiImageSet2;
    public static SpriteFrame uiSprite41;
    public static GameImage uiImage41;
    public static GameImage[] uiImageSet3;
    public static SpriteFrame uiSprite42;
    public static GameImage uiImage42;
    public static GameImage[] barImagesAlt;
    public static SpriteFrame uiSprite43;
    public static GameImage uiImage43;
    public static GameImage[] lawImages;
    public static SpriteFrame uiSprite44;
    public static GameImage uiImage44;
    public static GameImage[] uiImageSet4;
    public static SpriteFrame uiSprite45;
    public static GameImage uiImage45;
    public static SpriteFrame uiSprite46;
    public static SpriteFrame uiSprite47;
    public static GameImage uiImage46;
    public static SpriteFrame uiSprite48;
    public static SpriteFrame uiSprite49;
    public static GameImage uiImage47;
    public static SpriteFrame uiSprite50;
    public static GameImage[] bottomEdgeImages;
    public static GameImage uiImage48;
    public static SpriteFrame uiSprite51;
    public static GameImage[] cornerTileImages;
    public static GameImage uiImage49;
    public static SpriteFrame badgeFrameSprite;
    public static GameImage[] tileImages;
    public static GameImage uiImage50;
    public static SpriteFrame badgeCornerSprite;
    public static GameImage[] rightEdgeImages;
    public static GameImage uiImage51;
    public static SpriteFrame uiSprite52;
    public static GameImage[] leftEdgeImages;
    /**
     * Seven colour pairs for drawBadge, one row per palette index. Column 0 fills the body and
     * column 1 draws the edge lines.
     */
    public static int[][] buttonPalettes;
    /**
     * Three rows of five colours for drawCardFrame and drawBox. Column 2 is the upper or main
     * fill, 3 the lower fill, 4 the outer outline, 0 the top and left inner line and 1 the bottom
     * and right inner line. drawOutline always uses row 2, column 1.
     */
    public static int[][] framePalettes;
    /**
     * Six fill colours indexed by drawFilledRect's last argument with no bounds check, so only
     * indices 0 to 5 are valid.
     */
    static int[] panelColors;
    public static int[] borderColors;
    /**
     * Assigned 0 and 1 in the static block and not final. drawBarBackground treats any style other
     * than STYLE_ALT as plain.
     */
    public static byte STYLE_PLAIN;
    public static byte STYLE_ALT;
    /**
     * Colour indices that drawBlinkingText cycles through. Each of the seven entries is a valid
     * fontForStyle index.
     */
    public static int[] fontOrder;
    /**
     * Soft buttons of one screen. A, B and C sit left, right and centre in drawButtons,
     * handleTouch and drawButtonsFallback, and handleKeyLeft fires them. D, E and F are fired only
     * by handleAltKeys and handleAltSoftKeys.
     */
    public MenuItem2 buttonA;
    public MenuItem2 buttonB;
    public MenuItem2 buttonC;
    public MenuItem2 buttonD;
    public MenuItem2 buttonE;
    public MenuItem2 buttonF;
    /** The banner image behind the top message strip, loaded by MainGameView on first use. */
    public static GameImage imageE;
    /**
     * Images and sprite sheets under the names the screens use. Screens that need one load it on
     * first use (or the resource loader does); a null slot means not loaded yet.
     */
    public static SpriteFrame statIcons;
    public static SpriteFrame currencyIcons;
    public static SpriteFrame sheetC0;
    /** Six frames of a monster's two state animations (frames 0-2 and 3-5), three ticks each. */
    public static SpriteFrame system3;
    public static SpriteFrame sheetH0;
    public static SpriteFrame upgradeButtonSprite;
    public static SpriteFrame coinSprite;
    public static SpriteFrame sheetT0;
    public static SpriteFrame sheetS1;
    public static SpriteFrame placeholderSheet;
    public static SpriteFrame loadingSheet;
    public static SpriteFrame levelUpSprite;
    public static SpriteFrame iconTopSheet;
    public static SpriteFrame headerSideSheet;
    public static SpriteFrame sheetR1;
    public static SpriteFrame sheetA0;
    public static SpriteFrame labelButtonStyle;
    public static SpriteFrame iconSheet;
    public static SpriteFrame cursorFrames;
    public static SpriteFrame checkSprite;
    public static SpriteFrame tabIconSheet;
    public static SpriteFrame spinSheet;
    public static SpriteFrame sheetX0;
    public static SpriteFrame sheetO0;
    public static SpriteFrame sheetF1;
    public static SpriteFrame sheetE0;
    public static SpriteFrame sheetD1;
    public static SpriteFrame sheetB0;
    public static SpriteFrame serverIcons;
    public static SpriteFrame priorityIconSheet;
    public static SpriteFrame newBadge;
    public static SpriteFrame menuIcon;
    public static SpriteFrame markerSheet;
    public static SpriteFrame languageIcon;
    public static SpriteFrame buttonSheet;
    public static SpriteFrame tabSprite;
    public static SpriteFrame sheetY0;
    public static SpriteFrame sheetM1;
    public static SpriteFrame sheetK1;
    public static SpriteFrame dotSheet;
    public static SpriteFrame cursorSprite;
    public static SpriteFrame crossSheet;
    public static SpriteFrame clouds;
    public static SpriteFrame loginIcon;
    public static SpriteFrame damageNumberSheet;
    public static SpriteFrame smallFont;
    public static SpriteFrame accentColor;
    public static SpriteFrame rankDrawer;
    public static GameImage[] diceImages;
    public static GameImage[] frameParts;
    public static GameImage[] slotImages;
    public static GameImage[] imagesL0;
    public static GameImage[] hudImages;
    public static GameImage[] buttonImages;
    public static GameImage[] titleImages;
    public static GameImage headerFrame;
    public static GameImage imageM;
    public static GameImage imageO;
    public static GameImage tabImage;
    public static GameImage readyImage;
    public static GameImage imageF;
    public static GameImage tradeIcon;
    public static GameImage statusBadgeImage;
    public static GameImage specialItemIcon;
    public static GameImage imageS;
    public static GameImage arrowImage;
    public static GameImage skillIcons;
    public static GameImage logo;
    public static GameImage imageL;
    public static GameImage headerIcon;
    public static GameImage gemSlotIcon;
    public static GameImage emptySlotImage;
    public static GameImage emptyCell;
    public static GameImage checkBox;
    public static GameImage centerImage;
    public static GameImage trophyIcon;
    public static GameImage tabletMenuImage;
    public static GameImage slotMarkerImage;
    public static GameImage shadowImage;
    public static GameImage selectionMark;
    public static GameImage selectedMark;
    public static GameImage selectedIcon;
    public static GameImage rowIcon;
    public static GameImage rankFrames;
    public static GameImage portraitFrame;
    public static GameImage optionMarker;
    public static GameImage menuHeaderImage;
    public static GameImage markerImage;
    public static GameImage mapImage;
    public static GameImage itemOverlay;
    public static GameImage imageY;
    public static GameImage imageX;
    public static GameImage imageQ;
    public static GameImage imageN0;
    public static GameImage imageN;
    public static GameImage imageM3;
    public static GameImage imageK3;
    public static GameImage imageI;
    public static GameImage imageG1;
    public static GameImage imageF1;
    public static GameImage iconFrameImage;
    public static GameImage deleteCursorImage;
    public static GameImage cursorImage;
    public static GameImage counterIcon;
    public static GameImage barIcon;
    public static GameImage badgeImage;
    public static GameImage arrows;
    /** Bar styles for drawPanel and drawWindow, set with STYLE_PLAIN and STYLE_ALT. */
    public static byte windowStyle;
    public static byte panelStyle;
    public static byte panelFrame;

    static {
        // Runs once at class load, before any draw method can index these tables.
        GameUi.panelColors = new int[] { -2701394, -6517641, -9411756, -7832985, -11844807, -3625596 };
        GameUi.buttonPalettes = new int[][] { { -479136, -2586584 }, { -2582464, -4167672 }, { -6058120, -8690870 }, { -5271191, -9811158 }, { -7967666, -9811158 }, { -805042, -1933560 }, { -10794443, -12045539 } };
        GameUi.framePalettes = new int[][] { { -10598349, -12306904, -7900837, -9346480, -330796 }, { -7312567, -10203849, -3887989, -5466503, -330796 }, { -6458293, -9744329, -3032423, -4545404, -330796 } };
        GameUi.framePalette = 130;
        GameUi.frameHeight = 154;
        GameUi.STYLE_PLAIN = 0;
        GameUi.STYLE_ALT = 1;
        // All three style bytes start as STYLE_ALT. Callers that pass them to drawPanel or
        // drawWindow get the barImagesAlt set until the bytes are changed.
        GameUi.windowStyle = GameUi.STYLE_ALT;
        GameUi.panelStyle = GameUi.STYLE_ALT;
        GameUi.panelFrame = GameUi.STYLE_ALT;
        // Seven steps of the blinking-text colour cycle. drawBlinkingText holds each entry for 7
        // ticks, so the whole cycle repeats every 49 ticks.
        GameUi.fontOrder = new int[] { 6, 3, 5, 1, 4, 0, 2 };
        GameUi.borderColors = new int[] { -12052464, -477112, -6778760, -2043720, -2573687 };
    }
    
    /**
     * Draws a rounded card in this order: a background fill, four 5x5 corner pieces from
     * cardFrameImages[0], a lower-half fill, two 15x6 accents from cardFrameImages[1], then
     * 1-pixel edge lines. Each palette row owns a 20-pixel band of image 0 (four stacked corners)
     * and a 12-pixel band of image 1, so each source y is the piece offset plus n3 times the band
     * height.
     */
    public static void drawCardFrame(final Graphics graphics, final int dstX, final int dstY, final int n, final int n2, int n3) {
        // Odd sizes are rounded up to even: a width of 31 becomes 32 and 30 stays 30. A negative
        // odd size has n % 2 == -1, so it moves one further from zero.
        final int n4 = n + n % 2;
        final int n5 = n2 + n2 % 2;
        // Palette indices past the end are clamped to the last row, 2. Negative indices are not
        // clamped.
        if (n3 >= GameUi.framePalettes.length) {
            n3 = (byte)(GameUi.framePalettes.length - 1);
        }
        graphics.setColor(GameUi.framePalettes[n3][2]);
        // The background is inset 2 pixels on every side, so it stays inside the rounded corners
        // drawn next.
        graphics.fillRect(dstX + 2, dstY + 2, n4 - 4, n5 - 4);
        graphics.drawRegion(GameUi.cardFrameImages[0], 0, 0 + n3 * 20, 5, 5, 0, dstX, dstY, 0);
        // The remaining corners are given the card's far edges (dstX+n4, dstY+n5) as coordinates,
        // each with its own anchor value, instead of a top-left offset.
        graphics.drawRegion(GameUi.cardFrameImages[0], 0, 5 + n3 * 20, 5, 5, 0, dstX + n4, dstY, 24);
        graphics.drawRegion(GameUi.cardFrameImages[0], 0, 10 + n3 * 20, 5, 5, 0, dstX, dstY + n5, 36);
        graphics.drawRegion(GameUi.cardFrameImages[0], 0, 15 + n3 * 20, 5, 5, 0, dstX + n4, dstY + n5, 40);
        graphics.setColor(GameUi.framePalettes[n3][3]);
        // The lower fill starts at half height, so the upper half keeps the column 2 colour. With
        // n5=40 it covers rows dstY+20 to dstY+35, and the next line adds row dstY+36.
        graphics.fillRect(dstX + 3, dstY + n5 / 2, n4 - 6, n5 / 2 - 4);
        graphics.fillRect(dstX + 4, dstY + n5 - 4, n4 - 8, 1);
        graphics.drawRegion(GameUi.cardFrameImages[1], 0, 0 + n3 * 12, 15, 6, 0, dstX + 3, dstY + 3, 0);
        graphics.drawRegion(GameUi.cardFrameImages[1], 0, 6 + n3 * 12, 15, 6, 0, dstX + n4 - 3, dstY + n5 - 3, 40);
        graphics.setColor(GameUi.framePalettes[n3][4]);
        // The outer outline in column 4 runs along all four sides, inset 3 from each end so that
        // the corner pieces meet it.
        graphics.fillRect(dstX + 3, dstY, n4 - 6, 1);
        graphics.fillRect(dstX + 3, dstY + n5 - 1, n4 - 6, 1);
        graphics.fillRect(dstX, dstY + 3, 1, n5 - 6);
        graphics.fillRect(dstX + n4 - 1, dstY + 3, 1, n5 - 6);
        // A second line just inside the outline: column 0 on the top and left, then column 1 on
        // the bottom and right.
        graphics.setColor(GameUi.framePalettes[n3][0]);
        graphics.fillRect(dstX + 3, dstY + 1, n4 - 6, 1);
        graphics.fillRect(dstX + 1, dstY + 3, 1, n5 - 6);
        graphics.setColor(GameUi.framePalettes[n3][1]);
        graphics.fillRect(dstX + 3, dstY + n5 - 2, n4 - 6, 1);
        graphics.fillRect(dstX + n4 - 2, dstY + 3, 1, n5 - 6);
    }
    
    /**
     * Draws a rounded badge n by n2 in one buttonPalettes row. The kind b adds a surround: 1 gives
     * a halo with badgeCornerSprite frames 0-3, 3 a halo in another colour with frames 4-7, and 2
     * extra bottom and right edge lines. Any other kind draws the body and corners only.
     * badgeFrameSprite corners use frames n3*4 to n3*4+3, so each palette row owns four
     * consecutive frames.
     */
    public static void drawBadge(final Graphics graphics, final int dstX, final int dstY, final int n, final int n2, final byte b, int n3) {
        // Palette indices past the end are clamped to the last of the seven rows.
        if (n3 >= GameUi.buttonPalettes.length) {
            n3 = (byte)(GameUi.buttonPalettes.length - 1);
        }
        final int n4 = n3 * 4;
        if (b == 1) {
            graphics.setColor(-330796);
            // Three overlapping rectangles form a halo one pixel wider than the body on each side,
            // with its corners cut. The middle one matches the body, and each of the other two
            // extends one pixel further along one axis.
            graphics.fillRect(dstX + 1, dstY - 1, n - 1, n2 + 3);
            graphics.fillRect(dstX, dstY, n + 1, n2 + 1);
            graphics.fillRect(dstX - 1, dstY + 1, n + 3, n2 - 1);
            GameUi.badgeCornerSprite.drawStrip(0, dstX - 2, dstY - 2, 0, 0, graphics);
            GameUi.badgeCornerSprite.drawStrip(1, dstX - 2, dstY + n2 - 3, 0, 0, graphics);
            GameUi.badgeCornerSprite.drawStrip(2, dstX + n - 3, dstY - 2, 0, 0, graphics);
            GameUi.badgeCornerSprite.drawStrip(3, dstX + n - 3, dstY + n2 - 3, 0, 0, graphics);
        } else if (b == 3) {
            graphics.setColor(-727269);
            graphics.fillRect(dstX + 1, dstY - 1, n - 1, n2 + 3);
            graphics.fillRect(dstX, dstY, n + 1, n2 + 1);
            graphics.fillRect(dstX - 1, dstY + 1, n + 3, n2 - 1);
            GameUi.badgeCornerSprite.drawStrip(4, dstX - 2, dstY - 2, 0, 0, graphics);
            GameUi.badgeCornerSprite.drawStrip(5, dstX - 2, dstY + n2 - 3, 0, 0, graphics);
            GameUi.badgeCornerSprite.drawStrip(6, dstX + n - 3, dstY - 2, 0, 0, graphics);
            GameUi.badgeCornerSprite.drawStrip(7, dstX + n - 3, dstY + n2 - 3, 0, 0, graphics);
        }
        graphics.setColor(GameUi.buttonPalettes[n3][0]);
        // The body is a cross of two rectangles that leaves a 4-pixel notch at each corner for the
        // corner frames. With n=20, the top band is 13 wide starting at dstX+4 and the middle band
        // is 21 wide, from dstX to dstX+20.
        graphics.fillRect(dstX + 4, dstY, n - 7, n2 + 1);
        graphics.fillRect(dstX, dstY + 4, n + 1, n2 - 7);
        graphics.setColor(GameUi.buttonPalettes[n3][1]);
        // Edge colour on the top row and left column only, between the notches.
        graphics.fillRect(dstX + 4, dstY, n - 7, 1);
        graphics.fillRect(dstX, dstY + 4, 1, n2 - 7);
        // Kind 2 also lines the bottom row and right column in the edge colour. Both branches draw
        // the same four corner frames.
        if (b == 2) {
            GameUi.badgeFrameSprite.drawStrip(n4 + 2, dstX + n - 3, dstY - 2, 0, 0, graphics);
            GameUi.badgeFrameSprite.drawStrip(n4 + 3, dstX + n - 3, dstY + n2 - 3, 0, 0, graphics);
            GameUi.badgeFrameSprite.drawStrip(n4 + 0, dstX - 2, dstY - 2, 0, 0, graphics);
            GameUi.badgeFrameSprite.drawStrip(n4 + 1, dstX - 2, dstY + n2 - 3, 0, 0, graphics);
            graphics.setColor(GameUi.buttonPalettes[n3][1]);
            graphics.fillRect(dstX + 1, dstY + n2, n - 1, 1);
            graphics.fillRect(dstX + n, dstY + 1, 1, n2 - 1);
        }
        else {
            GameUi.badgeFrameSprite.drawStrip(n4 + 2, dstX + n - 3, dstY - 2, 0, 0, graphics);
            GameUi.badgeFrameSprite.drawStrip(n4 + 3, dstX + n - 3, dstY + n2 - 3, 0, 0, graphics);
            GameUi.badgeFrameSprite.drawStrip(n4 + 0, dstX - 2, dstY - 2, 0, 0, graphics);
            GameUi.badgeFrameSprite.drawStrip(n4 + 1, dstX - 2, dstY + n2 - 3, 0, 0, graphics);
        }
    }
    
    /**
     * Draws a framed box with an upper and lower fill. When GameMidlet.lowEnd is 0 it is built
     * only from rectangles. Any other value delegates to drawCardFrame with the same bounds and
     * palette, which also rounds odd sizes up to even.
     */
    public static void drawBox(final Graphics graphics, final int n, final int n2, final int n3, final int n4, int n5) {
        if (GameMidlet.lowEnd == 0) {
            if (n5 >= GameUi.framePalettes.length) {
                n5 = (byte)(GameUi.framePalettes.length - 1);
            }
            graphics.setColor(GameUi.framePalettes[n5][4]);
            graphics.fillRect(n, n2, n3, n4);
            // Lines one pixel outside each side, stopping one pixel short of the ends, round off
            // the outline's corners.
            graphics.fillRect(n - 1, n2 + 1, 1, n4 - 2);
            graphics.fillRect(n + 1, n2 - 1, n3 - 2, 1);
            graphics.fillRect(n + n3 - 1 + 1, n2 + 1, 1, n4 - 2);
            graphics.fillRect(n + 1, n2 + n4, n3 - 2, 1);
            graphics.setColor(GameUi.framePalettes[n5][2]);
            // Upper fill. With n4=20 it covers rows n2+1 to n2+9, and the lower fill (n4 - n4/2 -
            // 1 = 9 rows) covers n2+10 to n2+18, which leaves the last row for the bottom line.
            // With n4=21 the lower fill takes 10 rows instead.
            graphics.fillRect(n + 1, n2 + 1, n3 - 2, n4 / 2 - 1);
            graphics.setColor(GameUi.framePalettes[n5][3]);
            graphics.fillRect(n + 1, n2 + 1 + (n4 / 2 - 1), n3 - 2, n4 - n4 / 2 - 1);
            graphics.setColor(GameUi.framePalettes[n5][0]);
            graphics.fillRect(n, n2 + 1, 1, n4 - 2);
            graphics.fillRect(n + 1, n2, n3 - 2, 1);
            graphics.setColor(GameUi.framePalettes[n5][1]);
            graphics.fillRect(n + n3 - 1, n2 + 1, 1, n4 - 2);
            graphics.fillRect(n + 1, n2 + n4 - 1, n3 - 2, 1);
        }
        else {
            drawCardFrame(graphics, n, n2, n3, n4, n5);
        }
    }
    
    /**
     * Fills the whole area in one fixed colour, then the area inset by 1 pixel in panelColors[n5],
     * which leaves a 1-pixel border. n5 must be 0 to 5.
     */
    public static void drawFilledRect(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        graphics.setColor(-330796);
        graphics.fillRect(n, n2, n3, n4);
        graphics.setColor(GameUi.panelColors[n5]);
        graphics.fillRect(n + 1, n2 + 1, n3 - 2, n4 - 2);
    }
    
    /**
     * Builds a frame from eight wideFrameImages pieces on a 46-pixel step: 0, 2, 4 and 6 at the
     * corners, 1 and 7 along the top and bottom, 3 and 5 down the sides. The interior is then
     * filled, inset 45. With flatDraw it draws a flat drawFilledRect in colour 1 instead.
     */
    public static void drawWideFrame(final Graphics graphics, final int n, final int n2, final int dstX, final int dstY) {
        if (MainGameView.flatDraw) {
            drawFilledRect(graphics, n, n2, dstX, dstY, 1);
            return;
        }
        // When the array is null, ErrorHandler.reloadPanelA() is called and the drawing continues
        // straight after. The draw therefore depends on that call having filled wideFrameImages.
        if (GameUi.wideFrameImages == null) {
            ErrorHandler.reloadPanelA();
        }
        graphics.drawImage(GameUi.wideFrameImages[0], n, n2, 0);
        graphics.drawImage(GameUi.wideFrameImages[2], n + dstX - 46, n2, 0);
        // The edge count is (dstX-93)/46+1, and the last tile is snapped against the right corner
        // so that it overlaps its neighbour. For dstX=200 this gives 107/46+1=3 tiles, at n+46,
        // n+92 and n+108.
        final int n3 = (dstX - 93) / 46 + 1;
        for (int i = 0; i < n3; ++i) {
            if (i == n3 - 1) {
                graphics.drawImage(GameUi.wideFrameImages[1], n + dstX - 46 * 2, n2, 0);
                graphics.drawImage(GameUi.wideFrameImages[7], n + dstX - 46 * 2, n2 + dstY - 46, 0);
            }
            else {
                graphics.drawImage(GameUi.wideFrameImages[1], n + 46 + i * 46, n2, 0);
                graphics.drawImage(GameUi.wideFrameImages[7], n + 46 + i * 46, n2 + dstY - 46, 0);
            }
        }
        // The same rule applies down the sides: (dstY-93)/46+1 tiles, with the last one snapped
        // just above the bottom corners.
        final int n4 = (dstY - 46 - 47) / 46 + 1;
        for (int j = 0; j < n4; ++j) {
            if (j == n4 - 1) {
                graphics.drawImage(GameUi.wideFrameImages[3], n, n2 + dstY - 46 * 2, 0);
                graphics.drawImage(GameUi.wideFrameImages[5], n + dstX - 46, n2 + dstY - 46 * 2, 0);
            }
            else {
                graphics.drawImage(GameUi.wideFrameImages[3], n, n2 + 46 + j * 46, 0);
                graphics.drawImage(GameUi.wideFrameImages[5], n + dstX - 46, n2 + 46 + j * 46, 0);
            }
        }
        graphics.drawImage(GameUi.wideFrameImages[4], n, n2 + dstY - 46, 0);
        graphics.drawImage(GameUi.wideFrameImages[6], n + dstX - 46, n2 + dstY - 46, 0);
        graphics.setColor(-67617);
        // The interior fill is drawn last and covers the area from 45 pixels in on every side.
        graphics.fillRect(n + 45, n2 + 45, dstX - 90, dstY - 90);
    }
    
    /**
     * Fills the area in framePalettes[2][1] and adds 1-pixel lines outside each side, short of the
     * ends. The result is a solid block with rounded corners, one pixel larger all round.
     */
    public static void drawOutline(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        graphics.setColor(GameUi.framePalettes[2][1]);
        graphics.fillRect(n, n2, n3, n4);
        graphics.fillRect(n - 1, n2 + 1, 1, n4 - 2);
        graphics.fillRect(n + 1, n2 - 1, n3 - 2, 1);
        graphics.fillRect(n + n3 - 1 + 1, n2 + 1, 1, n4 - 2);
        graphics.fillRect(n + 1, n2 + n4, n3 - 2, 1);
    }
    
    /**
     * Same tiling as drawWideFrame, using smallFrameImages on a 36-pixel step. The edge count is
     * (dstX-73)/36+1: dstX=150 gives 3 tiles at n+36, n+72 and n+78. The fill is inset 35. A null
     * array triggers ErrorHandler.reloadPanelB() before drawing.
     */
    public static void drawWideFrameSmall(final Graphics graphics, final int n, final int n2, final int dstX, final int dstY) {
        if (MainGameView.flatDraw) {
            drawFilledRect(graphics, n, n2, dstX, dstY, 1);
            return;
        }
        if (GameUi.smallFrameImages == null) {
            ErrorHandler.reloadPanelB();
        }
        graphics.drawImage(GameUi.smallFrameImages[0], n, n2, 0);
        graphics.drawImage(GameUi.smallFrameImages[2], n + dstX - 36, n2, 0);
        final int n3 = (dstX - 73) / 36 + 1;
        for (int i = 0; i < n3; ++i) {
            if (i == n3 - 1) {
                graphics.drawImage(GameUi.smallFrameImages[1], n + dstX - 36 * 2, n2, 0);
                graphics.drawImage(GameUi.smallFrameImages[7], n + dstX - 36 * 2, n2 + dstY - 36, 0);
            }
            else {
                graphics.drawImage(GameUi.smallFrameImages[1], n + 36 + i * 36, n2, 0);
                graphics.drawImage(GameUi.smallFrameImages[7], n + 36 + i * 36, n2 + dstY - 36, 0);
            }
        }
        final int n4 = (dstY - 36 - 37) / 36 + 1;
        for (int j = 0; j < n4; ++j) {
            if (j == n4 - 1) {
                graphics.drawImage(GameUi.smallFrameImages[3], n, n2 + dstY - 36 * 2, 0);
                graphics.drawImage(GameUi.smallFrameImages[5], n + dstX - 36, n2 + dstY - 36 * 2, 0);
            }
            else {
                graphics.drawImage(GameUi.smallFrameImages[3], n, n2 + 36 + j * 36, 0);
                graphics.drawImage(GameUi.smallFrameImages[5], n + dstX - 36, n2 + 36 + j * 36, 0);
            }
        }
        graphics.drawImage(GameUi.smallFrameImages[4], n, n2 + dstY - 36, 0);
        graphics.drawImage(GameUi.smallFrameImages[6], n + dstX - 36, n2 + dstY - 36, 0);
        graphics.setColor(-1384243);
        graphics.fillRect(n + 35, n2 + 35, dstX - 70, dstY - 70);
    }
    
    /**
     * Draws a bar n3 wide (at least 76) from two slices of one image. A 74-pixel slice ends at the
     * right edge and a slice of up to 74 pixels starts at the left edge. Heights above 36 use the
     * taller GameHud.infoNewIcon, loaded from /infonew.png on first use; other heights use
     * infoBarImage.
     */
    public static void drawInfoBar(final Graphics graphics, final int n, final int n2, int n3, final int n4) {
        if (n3 < 76) {
            n3 = 76;
        }
        if (n4 > 36) {
            if (GameHud.infoNewIcon == null) {
                GameHud.infoNewIcon = ErrorHandler.loadImage("/infonew.png");
            }
            // At exactly 76 the tall image is drawn as two 38x45 pieces taken from source x 0 and
            // 54, placed side by side.
            if (n3 == 76) {
                graphics.drawRegion(GameHud.infoNewIcon, 0, 0, 38, 45, 0, n, n2, 0);
                graphics.drawRegion(GameHud.infoNewIcon, 54, 0, 38, 45, 0, n + 38, n2, 0);
            }
            else {
                // With n3=120 the right slice lands at n+46 and the left slice is 46 wide, so the
                // two meet. The left slice is capped at 74, so above n3=148 the two slices no
                // longer touch.
                graphics.drawRegion(GameHud.infoNewIcon, 18, 0, 74, 36, 0, n + n3 - 74, n2, 0);
                graphics.drawRegion(GameHud.infoNewIcon, 0, 0, (n3 - 74 > 74) ? 74 : (n3 - 74), 36, 0, n, n2, 0);
            }
        }
        else if (n3 == 76) {
            // At the minimum width the short image is drawn whole, with no slicing.
            graphics.drawImage(GameUi.infoBarImage, n, n2, 0);
        }
        else {
            graphics.drawRegion(GameUi.infoBarImage, 2, 0, 74, 36, 0, n + n3 - 74, n2, 0);
            graphics.drawRegion(GameUi.infoBarImage, 0, 0, (n3 - 74 > 74) ? 74 : (n3 - 74), 36, 0, n, n2, 0);
        }
    }
    
    /**
     * Draws part of infoBarImage from source 2,2, limited to 72 by 32 whatever size is asked for.
     * A request of 100 by 20 draws 72 by 20.
     */
    public static void drawSmallBox(final Graphics graphics, final int n, final int n2, final int a, final int b) {
        graphics.drawRegion(GameUi.infoBarImage, 2, 2, (a > 72) ? 72 : a, (b > 32) ? 32 : b, 0, n, n2, 0);
    }
    
    /**
     * Keeps n within 0..n2. With b false it clamps: -1 gives 0 and n2+1 gives n2. With b true it
     * wraps around instead: clampIndex(-1, 4, true) is 4 and clampIndex(5, 4, true) is 0. Values
     * already in range come back unchanged.
     */
    public static int clampIndex(final int n, final int n2, final boolean b) {
        if (n < 0) {
            if (!b) {
                return 0;
            }
        }
        else {
            if (n <= n2) {
                return n;
            }
            if (b) {
                return 0;
            }
        }
        return n2;
    }
    
    /**
     * Places a button on the bottom row: slot 1 on the left, slot 2 mirrored on the right, slot 0
     * at the screen centre. Any other slot returns the button unchanged. When
     * MainGameView.taithoEnabled is set, the side slots move 5 pixels further inward.
     */
    public static MenuItem2 placeButton(final MenuItem2 menuItem2, final int d) {
        int x;
        if (d == 1) {
            x = ((MainGameView.taithoEnabled ? (MainGameView.itemSize - 3 + 5) : (MainGameView.itemSize - 3)));
        }
        else if (d == 2) {
            x = ((MainGameView.taithoEnabled ? (GameView.screenWidth - MainGameView.itemSize + 3 - 5) : (GameView.screenWidth - MainGameView.itemSize + 3)));
        }
        else {
            if (d != 0) {
                return menuItem2;
            }
            x = GameView.halfWidth;
        }
        // The y is screenHeight - BASE_HEIGHT/2 + 2, the same row that drawButtonsFallback uses.
        menuItem2.setBounds(x, GameView.screenHeight - MenuItem2.BASE_HEIGHT / 2 + 2, null, menuItem2.name);
        return menuItem2;
    }
    
    /**
     * Maps 0 to 7 to the bordered fonts. The default label shares case 0, so negative or larger
     * values return BORDER_COLOR_0.
     */
    public static Font fontForIndex(final int n) {
        switch (n) {
            default:
            case 0: {
                return Font.BORDER_COLOR_0;
            }
            case 1: {
                return Font.BORDER_COLOR_1;
            }
            case 2: {
                return Font.BORDER_COLOR_2;
            }
            case 3: {
                return Font.BORDER_COLOR_3;
            }
            case 4: {
                return Font.BORDER_COLOR_4;
            }
            case 5: {
                return Font.BORDER_COLOR_5;
            }
            case 6: {
                return Font.BORDER_COLOR_6;
            }
            case 7: {
                return Font.BORDER_COLOR_7;
            }
        }
    }
    
    /**
     * Maps 0 to 8 to the plain colour fonts. Any other value falls through the default label into
     * case 0 and returns COLOR_0.
     */
    public static Font fontForStyle(final int n) {
        switch (n) {
            default:
            case 0: {
                return Font.COLOR_0;
            }
            case 1: {
                return Font.COLOR_1;
            }
            case 2: {
                return Font.COLOR_2;
            }
            case 3: {
                return Font.COLOR_3;
            }
            case 4: {
                return Font.COLOR_4;
            }
            case 5: {
                return Font.COLOR_5;
            }
            case 6: {
                return Font.COLOR_6;
            }
            case 7: {
                return Font.COLOR_7;
            }
            case 8: {
                return Font.COLOR_8;
            }
        }
    }
    
    /**
     * Draws a COLOR_7 copy one pixel down and right, then the text in style b. The second draw
     * covers the first, so the order sets which copy is on top.
     */
    public static void drawShadowText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final byte b) {
        Font.COLOR_7.drawString(graphics, s, n + 1, n2 + 1, n3);
        fontForStyle(b).drawString(graphics, s, n, n2, n3);
    }
    
    /**
     * Same as drawShadowText, except that b picks the shadow colour instead of fixed COLOR_7, and
     * b2 colours the top copy.
     */
    public static void drawShadowTextColored(final Graphics graphics, final String s, final int n, final int n2, final int n3, final byte b, final byte b2) {
        fontForStyle(b).drawString(graphics, s, n + 1, n2 + 1, n3);
        fontForStyle(b2).drawString(graphics, s, n, n2, n3);
    }
    
    /**
     * Bordered-font version of drawShadowText: the shadow is in BORDER_COLOR_7 and the top copy
     * comes from fontForIndex(b).
     */
    public static void drawShadowBorderText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final byte b) {
        Font.BORDER_COLOR_7.drawString(graphics, s, n + 1, n2 + 1, n3);
        fontForIndex(b).drawString(graphics, s, n, n2, n3);
    }
    
    /**
     * Draws a COLOR_7 shadow under COLOR_0 text, the same as drawShadowText with style 0.
     */
    public static void drawDefaultShadowText(final Graphics graphics, final String s, final int n, final int n2, final int n3) {
        Font.COLOR_7.drawString(graphics, s, n + 1, n2 + 1, n3);
        Font.COLOR_0.drawString(graphics, s, n, n2, n3);
    }
    
    /**
     * Draws the text in style n5 at all eight 1-pixel neighbour positions, then in style n4 at the
     * centre, which gives a full outline. That is nine drawString calls per string. The anchor n3
     * is passed through to each call.
     */
    public static void drawOutlinedText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4, final int n5) {
        fontForStyle(n5).drawString(graphics, s, n - 1, n2 - 1, n3);
        fontForStyle(n5).drawString(graphics, s, n - 1, n2 + 1, n3);
        fontForStyle(n5).drawString(graphics, s, n + 1, n2 - 1, n3);
        fontForStyle(n5).drawString(graphics, s, n + 1, n2 + 1, n3);
        fontForStyle(n5).drawString(graphics, s, n - 1, n2, n3);
        fontForStyle(n5).drawString(graphics, s, n + 1, n2, n3);
        fontForStyle(n5).drawString(graphics, s, n, n2 - 1, n3);
        fontForStyle(n5).drawString(graphics, s, n, n2 + 1, n3);
        fontForStyle(n4).drawString(graphics, s, n, n2, n3);
    }
    
    /**
     * A lighter outline: only the four side neighbours in BORDER_COLOR_7, then the centre copy
     * from fontForIndex(n4). That is five draws instead of nine.
     */
    public static void drawOutlinedBorderText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4) {
        Font.BORDER_COLOR_7.drawString(graphics, s, n - 1, n2, n3);
        Font.BORDER_COLOR_7.drawString(graphics, s, n + 1, n2, n3);
        Font.BORDER_COLOR_7.drawString(graphics, s, n, n2 - 1, n3);
        Font.BORDER_COLOR_7.drawString(graphics, s, n, n2 + 1, n3);
        fontForIndex(n4).drawString(graphics, s, n, n2, n3);
    }
    
    /**
     * n4 picks the surround: -1 a COLOR_7 shadow down and right, 0 or above an eight-way outline
     * in that style, below -1 nothing. The centre colour then cycles through fontOrder. For
     * frameCounter 0 to 6 it is style 6, for 7 to 13 style 3, and so on.
     */
    public static void drawBlinkingText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4) {
        if (n4 == -1) {
            Font.COLOR_7.drawString(graphics, s, n + 1, n2 + 1, n3);
        }
        else if (n4 >= 0) {
            fontForStyle(n4).drawString(graphics, s, n - 1, n2 - 1, n3);
            fontForStyle(n4).drawString(graphics, s, n - 1, n2 + 1, n3);
            fontForStyle(n4).drawString(graphics, s, n + 1, n2 - 1, n3);
            fontForStyle(n4).drawString(graphics, s, n + 1, n2 + 1, n3);
            fontForStyle(n4).drawString(graphics, s, n - 1, n2, n3);
            fontForStyle(n4).drawString(graphics, s, n + 1, n2, n3);
            fontForStyle(n4).drawString(graphics, s, n, n2 - 1, n3);
            fontForStyle(n4).drawString(graphics, s, n, n2 + 1, n3);
        }
        // the text colour steps through fontOrder every 7 ticks
        fontForStyle(GameUi.fontOrder[MainGameView.frameCounter / 7 % GameUi.fontOrder.length]).drawString(graphics, s, n, n2, n3);
    }
    
    /**
     * Looks up the icon for id in ImageCache and draws it beside the text, then draws the outlined
     * text shifted by an offset set by the anchor n3. Anchor 2 draws the icon at n - textWidth/2 -
     * 2 and shifts the text right by half the icon width plus 1. Anchor 1 draws the icon at n and
     * moves the text 2 left. Other anchors move the text right by the icon width plus 2. If there
     * is no icon or no source image, the offset stays 0.
     */
    public static void drawIconText(final Graphics graphics, final short id, final String s, final int n, final int n2, final int n3, final int n4, final int n5) {
        final ProgressTracker icon = ImageCache.getIcon(id);
        int offset = 0;
        if (icon != null && icon.source != null) {
            final int iconWidth = GameImage.scaledWidth(icon.source.bitmap);
            if (n3 == 2) {
                // The text width is measured with COLOR_7, whatever style the text is drawn in.
                final int textWidth = Font.COLOR_7.stringWidth(s);
                offset = iconWidth / 2 + 1;
                graphics.drawImage(icon.source, n - textWidth / 2 - 2, n2 + 5, 3);
            }
            else if (n3 == 1) {
                graphics.drawImage(icon.source, n, n2 + 5, 6);
                offset = -2;
            }
            else {
                offset = iconWidth + 2;
                graphics.drawImage(icon.source, n, n2 + 5, 6);
            }
        }
        drawOutlinedText(graphics, s, n + offset, n2, n3, n4, n5);
    }
    
    /**
     * This method and the ones after it down to drawNamedText forward their arguments unchanged to
     * one helper above. Changes to the drawing therefore belong in those helpers.
     */
    public static void drawStyledText(final Graphics graphics, final String s, final int x, final int y, final int anchor, final int style) {
        drawShadowText(graphics, s, x, y, anchor, (byte) style);
    }

    /**
     * shadowStyle colours the offset copy and style colours the copy drawn on top.
     */
    public static void drawDoubleText(final Graphics graphics, final String s, final int x, final int y, final int anchor, final byte shadowStyle, final byte style) {
        drawShadowTextColored(graphics, s, x, y, anchor, shadowStyle, style);
    }

    public static void drawCrossText(final Graphics graphics, final String s, final int x, final int y, final int anchor, final int style) {
        drawOutlinedBorderText(graphics, s, x, y, anchor, style);
    }

    /**
     * style becomes drawOutlinedText's centre colour and outlineStyle the colour of its eight-way
     * outline.
     */
    public static void drawColoredText(final Graphics graphics, final String s, final int x, final int y, final int anchor, final int style, final int outlineStyle) {
        drawOutlinedText(graphics, s, x, y, anchor, style, outlineStyle);
    }

    /**
     * Argument order matches drawIconText: the anchor decides where the icon goes and how far the
     * text moves.
     */
    public static void drawNamedText(final Graphics graphics, final short id, final String s, final int x, final int y, final int anchor, final int style, final int outlineStyle) {
        drawIconText(graphics, id, s, x, y, anchor, style, outlineStyle);
    }

    /**
     * Text whose colour cycles, outlined in the given style (timed and special items).
     */
    public static void drawTextWithIcon(final Graphics graphics, final String s, final int x, final int y, final int anchor, final int outlineStyle) {
        drawBlinkingText(graphics, s, x, y, anchor, outlineStyle);
    }

    /**
     * kind is drawBadge's surround selector: 1 and 3 add halos and 2 adds bottom and right lines.
     */
    public static void drawFrame(final Graphics graphics, final int x, final int y, final int w, final int h, final byte kind, final int palette) {
        drawBadge(graphics, x, y, w, h, kind, palette);
    }

    public static void drawCard(final Graphics graphics, final int x, final int y, final int w, final int h, final int palette) {
        drawCardFrame(graphics, x, y, w, h, palette);
    }

    public static void drawCornerMarks(final Graphics graphics, final int x, final int y, final int w, final int h) {
        drawCornerBox(graphics, x, y, w, h);
    }

    /**
     * slot follows placeButton: 0 centre, 1 left, 2 right, anything else leaves the button as it
     * is.
     */
    public static MenuItem2 styleButton(final MenuItem2 button, final int slot) {
        return placeButton(button, slot);
    }

    /** Plain (unbordered) font of a colour index. */
    public static Font getFont(final int n) {
        return fontForStyle(n);
    }

    /**
     * Same mapping as getFont and resolveFont: plain fonts, with COLOR_0 for values outside 0 to
     * 8.
     */
    public static Font fontById(final int n) {
        return fontForStyle(n);
    }

    /** The clan chat log's rows: a row's kind picks the regular font, as ChatTabScreen's rows do. */
    public static Font pickFont(final int n) {
        return fontForIndex(n);
    }

    public static Font resolveFont(final int n) {
        return fontForStyle(n);
    }

    /** Bordered font of a colour index. */
    public static Font getColorFont(final int n) {
        return fontForIndex(n);
    }

    /**
     * Both this method and formatDecimal give the full dotted form from formatNumber. For example,
     * 1500 gives 1.500.
     */
    public static String formatAmount(final long value) {
        return formatNumber(value);
    }

    public static String formatDecimal(final long value) {
        return formatNumber(value);
    }

    /**
     * Gives the shortened B or M form from formatShortNumber.
     */
    public static String formatCompact(final long value) {
        return formatShortNumber(value);
    }

    // groups the digits by thousands with '.' separators
    public static String formatNumber(long value) {
        // The digits are built from the absolute value, and the '-' is added only after grouping.
        final boolean negative = value < 0L;
        if (negative) {
            value = -value;
        }
        // groups is only an upper bound on the passes. The loop really ends at the break, once the
        // remaining value is below 1000. For 1234567 the passes add .567, then .234, then 1,
        // giving 1.234.567.
        final long groups = value / 1000L + 1L;
        String s = "";
        for (int i = 0; i < groups; ++i) {
            if (value < 1000L) {
                s = value + s;
                break;
            }
            final long part = value % 1000L;
            // Each lower group is padded to three digits: 5 becomes .005, 50 becomes .050 and 0
            // becomes .000, so 1005 formats as 1.005.
            if (part == 0L) {
                s = ".000" + s;
            }
            else if (part < 10L) {
                s = ".00" + part + s;
            }
            else if (part < 100L) {
                s = ".0" + part + s;
            }
            else {
                s = "." + part + s;
            }
            value /= 1000L;
        }
        return negative ? "-" + s : s;
    }
    
    /**
     * Shortens large values to one truncated decimal after a comma. From one billion it gives B
     * and above one million M; otherwise the full dotted number. So 2345678901 gives 2,3B, 1500000
     * gives 1,5M, and exactly 1000000 gives 1.000.000. Negative values always take the
     * formatNumber path.
     */
    public static String formatShortNumber(final long value) {
        if (value >= 1000000000L) {
            return value / 1000000000L + "," + value % 1000000000L / 100000000L + "B";
        }
        if (value <= 1000000L) {
            return formatNumber(value);
        }
        return value / 1000000L + "," + value % 1000000L / 100000L + "M";
    }
    
    /**
     * Draws a two-layer panel from panelImages. First an outer frame, whose top row uses pieces
     * 0-2 on a 36 step for style 0, 22-24 for style 1 or 19-21 for style 2 (both on a 32 step).
     * Shared pieces 3-7 form the sides and bottom. Then an inner frame of pieces 8-15 with a
     * filled interior. Style 0 adds a header strip of pieces 16-18 above the panel.
     */
    public static void drawStatusPanel(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        // Without panelImages it logs and draws drawPanelFrame in the same style, shrunk by 16 on
        // every side.
        if (GameUi.panelImages == null) {
            SysUtil.logError("paint bg low");
            drawPanelFrame(graphics, n + 16, n2 + 16, n3 - 32, n4 - 32, n5);
            return;
        }
        int step = 32;
        int lastInset = 68;
        int n6;
        if (n5 == 1) {
            n6 = 22;
        }
        else if (n5 == 2) {
            n6 = 19;
        }
        else {
            step = 36;
            lastInset = 72;
            n6 = 0;
        }
        graphics.drawImage(GameUi.panelImages[n6 + 0], n, n2, 0);
        graphics.drawImage(GameUi.panelImages[n6 + 2], n + n3 - 36, n2, 0);
        // The top row loop uses <=, so it draws n8+1 middle tiles, and the last one is snapped to
        // n3 - lastInset. For n3=200 with step 32: 127/32+1=4, giving tiles at 32, 64, 96 and 128,
        // and a last one at 132.
        final int n8 = (n3 - 73) / step + 1;
        for (int i = 0; i <= n8; ++i) {
            if (i == n8) {
                graphics.drawImage(GameUi.panelImages[n6 + 1], n + n3 - lastInset, n2, 0);
            }
            else {
                graphics.drawImage(GameUi.panelImages[n6 + 1], n + step + i * step, n2, 0);
            }
        }
        // The bottom row always steps 36, whatever the style. The side pieces step 38 down and sit
        // 4 pixels in from the outer edges.
        final int n9 = (n3 - 73) / 36 + 1;
        for (int j = 0; j < n9; ++j) {
            if (j == n9 - 1) {
                graphics.drawImage(GameUi.panelImages[7], n + n3 - 72, n2 + n4 - 38, 0);
            }
            else {
                graphics.drawImage(GameUi.panelImages[7], n + 36 + j * 36, n2 + n4 - 38, 0);
            }
        }
        final int n10 = (n4 - 36 - 39) / 38 + 1;
        for (int k = 0; k < n10; ++k) {
            if (k == n10 - 1) {
                graphics.drawImage(GameUi.panelImages[3], n + 4, n2 + n4 - 76, 0);
                graphics.drawImage(GameUi.panelImages[5], n + n3 - 4 - 36, n2 + n4 - 76, 0);
            }
            else {
                graphics.drawImage(GameUi.panelImages[3], n + 4, n2 + 36 + k * 38, 0);
                graphics.drawImage(GameUi.panelImages[5], n + n3 - 4 - 36, n2 + 36 + k * 38, 0);
            }
        }
        graphics.drawImage(GameUi.panelImages[4], n + 4, n2 + n4 - 38, 0);
        graphics.drawImage(GameUi.panelImages[6], n + n3 - 36 - 4, n2 + n4 - 38, 0);
        // The inner frame sits 12 pixels in from each side (width n3-24) and is n4-30 tall. For
        // style 2 it starts 26 below the top instead of 22.
        final int l = n + 12;
        final int n11 = (n5 == 2) ? (n2 + 26) : (n2 + 22);
        final int n12 = n4 - 30;
        final int clip_w = n3 - 24;
        graphics.drawImage(GameUi.panelImages[8], l, n11, 0);
        graphics.drawImage(GameUi.panelImages[10], l + clip_w - 36, n11, 0);
        final int n13 = (clip_w - 73) / 36 + 1;
        for (int n14 = 0; n14 < n13; ++n14) {
            if (n14 == n13 - 1) {
                graphics.drawImage(GameUi.panelImages[9], l + clip_w - 72, n11, 0);
                graphics.drawImage(GameUi.panelImages[15], l + clip_w - 72, n11 + n12 - 36, 0);
            }
            else {
                graphics.drawImage(GameUi.panelImages[9], l + 36 + n14 * 36, n11, 0);
                graphics.drawImage(GameUi.panelImages[15], l + 36 + n14 * 36, n11 + n12 - 36, 0);
            }
        }
        final int n15 = (n12 - 36 - 37) / 36 + 1;
        for (int n16 = 0; n16 < n15; ++n16) {
            if (n16 == n15 - 1) {
                graphics.drawImage(GameUi.panelImages[11], l, n11 + n12 - 72, 0);
                graphics.drawImage(GameUi.panelImages[13], l + clip_w - 36, n11 + n12 - 72, 0);
            }
            else {
                graphics.drawImage(GameUi.panelImages[11], l, n11 + 36 + n16 * 36, 0);
                graphics.drawImage(GameUi.panelImages[13], l + clip_w - 36, n11 + 36 + n16 * 36, 0);
            }
        }
        graphics.drawImage(GameUi.panelImages[12], l, n11 + n12 - 36, 0);
        graphics.drawImage(GameUi.panelImages[14], l + clip_w - 36, n11 + n12 - 36, 0);
        graphics.setColor(-530490);
        // The interior fill is inset 35 from the inner frame and drawn after its pieces.
        graphics.fillRect(l + 35, n11 + 35, clip_w - 70, n12 - 70);
        if (n5 == 0) {
            // The header is centred on the panel and spans 84 pixels each side of the middle: an
            // end piece at each side and five 24-pixel pieces between, all 24 pixels above the
            // panel top.
            final int n20 = n + n3 / 2;
            graphics.drawImage(GameUi.panelImages[16], n20 - 84, n2 - 24, 0);
            graphics.drawImage(GameUi.panelImages[18], n20 + 84 - 24, n2 - 24, 0);
            for (int n22 = 0; n22 < 5; ++n22) {
                graphics.drawImage(GameUi.panelImages[17], n20 - 84 + 24 + n22 * 24, n2 - 24, 0);
            }
        }
    }
    
    public static void drawPanelFrame(final Graphics graphics, int n, int n2, int n3, int n4, final int n5) {
        if (n5 == 0) {
            drawFilledRect(graphics, n + n3 / 2 - 84, n2 - 5 - 16, 168, 22, 1);
            n += 10;
            n3 -= 20;
            n2 += 14;
            n4 -= 18;
        }
        drawFilledRect(graphics, n, n2, n3, n4, n5);
    }
    
    /**
     * Draws one side frame dstX wide and a fixed 154 tall from bigPanelImages. With n4 0 it is
     * drawn rightward from n: top row, top corners, bottom-left corner and left column. With n4 1
     * it is drawn leftward from n-15: bottom row, bottom corners and right column. flatDraw gives
     * a flat drawPanelFrame in colour 5. Missing images draw fallbackPanelImage, and only when
     * lowEnd is non-zero.
     */
    public static void drawPanelButton(final Graphics graphics, int n, final int n2, final int dstX, final int n3, final int n4) {
        if (MainGameView.flatDraw) {
            drawPanelFrame(graphics, n, n2, dstX, 154, 5);
            return;
        }
        if (GameUi.bigPanelImages == null) {
            if (GameMidlet.lowEnd != 0) {
                drawFallbackIcon(graphics, n, n2);
            }
            return;
        }
        if (n4 == 0) {
            graphics.drawImage(GameUi.bigPanelImages[0], n, n2, 0);
            graphics.drawImage(GameUi.bigPanelImages[4], n, n2 + 154 - 15, 0);
            graphics.drawImage(GameUi.bigPanelImages[2], n + dstX - 15, n2, 0);
        }
        else {
            // mirrored panels are drawn leftwards from their right edge
            n -= 15;
            graphics.drawImage(GameUi.bigPanelImages[2], n, n2, 0);
            graphics.drawImage(GameUi.bigPanelImages[6], n, n2 + 154 - 15, 0);
            graphics.drawImage(GameUi.bigPanelImages[4], n - dstX + 15, n2 + 154 - 15, 0);
        }
        // The tile count is (dstX-30)/38, and the loop runs count+1 times, snapping the last tile
        // against the far corner. For dstX=120: 90/38=2, giving tiles at 15 and 53 and a last one
        // at 67.
        final int n5 = (dstX - 15 * 2) / 38;
        for (int i = 0; i <= n5; ++i) {
            if (n4 == 0) {
                if (i == n5) {
                    graphics.drawImage(GameUi.bigPanelImages[1], n + dstX - 38 - 15, n2, 0);
                }
                else {
                    graphics.drawImage(GameUi.bigPanelImages[1], n + 15 + i * 38, n2, 0);
                }
            }
            else if (i == n5) {
                graphics.drawImage(GameUi.bigPanelImages[7], n - dstX + 15 * 2, n2 + 154 - 15, 0);
            }
            else {
                graphics.drawImage(GameUi.bigPanelImages[7], n - 38 - i * 38, n2 + 154 - 15, 0);
            }
        }
        // The height is fixed, so there are always four side tiles: at 15, 55 and 95, plus a last
        // one snapped to 99, which is 154-55.
        for (int j = 0; j <= 3; ++j) {
            if (j == 3) {
                if (n4 == 0) {
                    graphics.drawImage(GameUi.bigPanelImages[3], n, n2 + 154 - 38 - 17, 0);
                }
                else {
                    graphics.drawImage(GameUi.bigPanelImages[5], n, n2 + 154 - 38 - 17, 0);
                }
            }
            else if (n4 == 0) {
                graphics.drawImage(GameUi.bigPanelImages[3], n, n2 + 15 + j * 40, 0);
            }
            else {
                graphics.drawImage(GameUi.bigPanelImages[5], n, n2 + 15 + j * 40, 0);
            }
        }
    }
    
    /**
     * Draws a main panel i by j, with side frames drawn first behind it by drawPanelButton. n3 0
     * stacks two frames up and to the left, 1 stacks two down and to the right, and 2 draws one of
     * each. The panel is then tiled from bigPanelImages with filled title and content areas.
     */
    public static void drawBigPanel(final Graphics graphics, final int n, final int n2, final int i, final int j, final int n3) {
        // When images are missing, width is 0, so the right-hand calls use n+8 or n+14.
        // drawPanelButton then draws at most fallbackPanelImage at those points.
        final int width = (GameUi.bigPanelImages == null) ? 0 : i;
        if (n3 == 0) {
            // The farther frame is drawn first, so the nearer frame and then the panel overlap it.
            drawPanelButton(graphics, n - 14, n2 - 6, i, j, 0);
            drawPanelButton(graphics, n - 8, n2 - 3, i, j, 0);
        }
        else if (n3 == 1) {
            drawPanelButton(graphics, n + width + 14, n2 + 6, i, j, 1);
            drawPanelButton(graphics, n + width + 8, n2 + 3, i, j, 1);
        }
        else if (n3 == 2) {
            drawPanelButton(graphics, n - 8, n2 - 3, i, j, 0);
            drawPanelButton(graphics, n + width + 8, n2 + 3, i, j, 1);
        }
        // Without images, low-end devices get fallbackPanelImage only. Others get flat rectangles,
        // the bigPanelTitle string, two filled areas and panelStampImage at fixed offsets.
        if (GameUi.bigPanelImages == null) {
            if (GameMidlet.lowEnd != 0) {
                drawFallbackIcon(graphics, n, n2);
            }
            else {
                drawPanelFrame(graphics, n, n2, i, j, 5);
                drawOutlinedText(graphics, GameStrings.bigPanelTitle, n + i / 2, n2 + MainGameView.fontSize / 4, 2, 0, 7);
                graphics.setColor(-7246254);
                graphics.fillRect(n + 16, n2 + 24, i - 32, 62);
                graphics.fillRect(n + 16, n2 + 98, i - 32, 20);
                graphics.drawImage(GameUi.panelStampImage, n + 20, n2 + 130, 3);
            }
            return;
        }
        // The background fill, inset 10, goes down before the border tiles so that they cover its
        // edges.
        graphics.setColor(-2374497);
        graphics.fillRect(n + 10, n2 + 10, i - 20, j - 20);
        graphics.drawImage(GameUi.bigPanelImages[0], n, n2, 0);
        graphics.drawImage(GameUi.bigPanelImages[2], n + i - 15, n2, 0);
        // Top and bottom rows use the same count as drawPanelButton: (i-30)/38+1 tiles, with the
        // last snapped 53 pixels from the right.
        final int n6 = (i - 15 * 2) / 38;
        for (int k = 0; k <= n6; ++k) {
            if (k == n6) {
                graphics.drawImage(GameUi.bigPanelImages[1], n + i - 38 - 15, n2, 0);
                graphics.drawImage(GameUi.bigPanelImages[7], n + i - 38 - 15, n2 + j - 15, 0);
            }
            else {
                graphics.drawImage(GameUi.bigPanelImages[1], n + 15 + k * 38, n2, 0);
                graphics.drawImage(GameUi.bigPanelImages[7], n + 15 + k * 38, n2 + j - 15, 0);
            }
        }
        // Side tiles step 40 with (j-30)/40+1 tiles, and the last is snapped to j-55 from the top.
        final int n7 = (j - 15 * 2) / 40;
        for (int l = 0; l <= n7; ++l) {
            if (l == n7) {
                graphics.drawImage(GameUi.bigPanelImages[3], n, n2 + j - 38 - 17, 0);
                graphics.drawImage(GameUi.bigPanelImages[5], n + i - 15, n2 + j - 38 - 17, 0);
            }
            else {
                graphics.drawImage(GameUi.bigPanelImages[3], n, n2 + 15 + l * 40, 0);
                graphics.drawImage(GameUi.bigPanelImages[5], n + i - 15, n2 + 15 + l * 40, 0);
            }
        }
        graphics.drawImage(GameUi.bigPanelImages[4], n, n2 + j - 15, 0);
        graphics.drawImage(GameUi.bigPanelImages[6], n + i - 15, n2 + j - 15, 0);
        graphics.drawImage(GameUi.bigPanelImages[12], n + i / 2, n2 + 12, 3);
        // Two content areas, one from row 22 and one from row 100. Each is a rectangle in one
        // colour under a second rectangle in another colour, shifted one pixel right and down,
        // which leaves a 1-pixel edge along the top and left.
        graphics.setColor(-3757444);
        graphics.fillRect(n + 15, n2 + 22, i - 30, 66);
        graphics.fillRect(n + 15, n2 + 100, i - 32, 16);
        graphics.setColor(-5995930);
        graphics.fillRect(n + 16, n2 + 23, i - 30, 64);
        graphics.fillRect(n + 16, n2 + 101, i - 32, 14);
        graphics.drawImage(GameUi.bigPanelImages[13], n + i / 2, n2 + 94, 3);
        graphics.drawImage(GameUi.bigPanelImages[14], n + 23, n2 + 130, 3);
        graphics.drawImage(GameUi.bigPanelImages[16], n + 7, n2 + 93, 0);
        // The same 6x46 side ornament is drawn again on the right, through drawRegion with
        // transform 2, 13 pixels in from the right edge.
        graphics.drawRegion(GameUi.bigPanelImages[16], 0, 0, 6, 46, 2, n + i - 13, n2 + 93, 0);
        graphics.drawImage(GameUi.bigPanelImages[15], n + 102, n2 + 145, 3);
        graphics.drawImage(GameUi.bigPanelImages[17], n + 48, n2 + 144, 3);
    }
    
    /**
     * Used only on tablets. Each non-null button among A, B and C handles the touch itself if it
     * has a position. Otherwise it is activated by a tap in a fixed bottom zone: A at the left
     * edge, B at the right, C centred. Each zone is itemSize*2 wide and fontSize+10 tall, and
     * starts fontSize+5 above the screen bottom.
     */
    public void handleTouch() {
        if (MainGameView.isTablet) {
            if (this.buttonA != null) {
                if (this.buttonA.isPositioned()) {
                    this.buttonA.checkTouch();
                }
                else if (MainGameView.isTapInside(0, GameView.screenHeight - MainGameView.fontSize - 5, MainGameView.itemSize * 2, MainGameView.fontSize + 10)) {
                    this.buttonA.activate();
                }
            }
            if (this.buttonB != null) {
                if (this.buttonB.isPositioned()) {
                    this.buttonB.checkTouch();
                }
                else if (MainGameView.isTapInside(GameView.screenWidth - MainGameView.itemSize * 2, GameView.screenHeight - MainGameView.fontSize - 5, MainGameView.itemSize * 2, MainGameView.fontSize + 10)) {
                    this.buttonB.activate();
                }
            }
            if (this.buttonC != null) {
                if (this.buttonC.isPositioned()) {
                    this.buttonC.checkTouch();
                }
                else if (MainGameView.isTapInside(GameView.halfWidth - MainGameView.itemSize, GameView.screenHeight - MainGameView.fontSize - 5, MainGameView.itemSize * 2, MainGameView.fontSize + 10)) {
                    this.buttonC.activate();
                }
            }
        }
    }
    
    /**
     * Draws fallbackPanelImage with its top-left at n, n2 if it is loaded, and does nothing
     * otherwise.
     */
    public static void drawFallbackIcon(final Graphics graphics, final int n, final int n2) {
        if (GameUi.fallbackPanelImage != null) {
            graphics.drawImage(GameUi.fallbackPanelImage, n, n2, 0);
        }
    }
    
    /**
     * Maps a held key to a button: key 5 to C, 12 to A, 13 to B. They are tested in that order, so
     * only the first held key counts. The key is cleared from both MainGameView key tables before
     * activation, so the next call no longer sees it. If the matching button is null, the method
     * returns and leaves the key set.
     */
    public void handleKeyLeft() {
        if (MainGameView.keyPressed[5]) {
            if (this.buttonC == null) {
                return;
            }
            MainGameView.releaseKeyDown(5);
            MainGameView.releaseActiveKey(5);
            this.buttonC.activate();
        }
        else if (MainGameView.keyPressed[12]) {
            if (this.buttonA == null) {
                return;
            }
            MainGameView.releaseKeyDown(12);
            MainGameView.releaseActiveKey(12);
            this.buttonA.activate();
        }
        else if (MainGameView.keyPressed[13]) {
            if (this.buttonB == null) {
                return;
            }
            MainGameView.releaseKeyDown(13);
            MainGameView.releaseActiveKey(13);
            this.buttonB.activate();
        }
    }
    
    /**
     * Same pattern for the second button set, tested with isKeyActive: key 5 fires F; key 40, or
     * 12 when lowResolution, fires E; key 41, or 13 when lowResolution, fires D. Only the first
     * match is handled.
     */
    public void handleAltKeys() {
        if (MainGameView.isKeyActive(5)) {
            if (this.buttonF == null) {
                return;
            }
            MainGameView.releaseKeyDown(5);
            MainGameView.releaseActiveKey(5);
            this.buttonF.activate();
        }
        else if (MainGameView.isKeyActive(40) || (MainGameView.lowResolution && MainGameView.isKeyActive(12))) {
            if (this.buttonE == null) {
                return;
            }
            // If both of E's keys are active, 40 is the one released and 12 stays set.
            final int key = MainGameView.isKeyActive(40) ? 40 : 12;
            MainGameView.releaseKeyDown(key);
            MainGameView.releaseActiveKey(key);
            this.buttonE.activate();
        }
        else {
            // Reached only when none of F's or E's keys are active. It returns without releasing
            // anything when D is null or none of D's keys are active.
            if ((!MainGameView.isKeyActive(41) && (!MainGameView.lowResolution || !MainGameView.isKeyActive(13))) || this.buttonD == null) {
                return;
            }
            final int key = MainGameView.isKeyActive(41) ? 41 : 13;
            MainGameView.releaseKeyDown(key);
            MainGameView.releaseActiveKey(key);
            this.buttonD.activate();
        }
    }
    
    /**
     * Like handleAltKeys but without keys 40 and 41. Outside lowResolution only key 5, which fires
     * F, is handled.
     */
    public void handleAltSoftKeys() {
        if (MainGameView.isKeyActive(5)) {
            if (this.buttonF == null) {
                return;
            }
            MainGameView.releaseKeyDown(5);
            MainGameView.releaseActiveKey(5);
            this.buttonF.activate();
        }
        else if (MainGameView.lowResolution && MainGameView.isKeyActive(12)) {
            if (this.buttonE == null) {
                return;
            }
            MainGameView.releaseKeyDown(12);
            MainGameView.releaseActiveKey(12);
            this.buttonE.activate();
        }
        else {
            if (!MainGameView.lowResolution || !MainGameView.isKeyActive(13) || this.buttonD == null) {
                return;
            }
            MainGameView.releaseKeyDown(13);
            MainGameView.releaseActiveKey(13);
            this.buttonD.activate();
        }
    }
    
    /**
     * Draws a panel with the style-2 top row (pieces 19-21 on a 32 step), the shared side and
     * bottom pieces, and two extra columns of piece 25 next to the right side on each side row.
     * The interior is filled first, inset 36, and the pieces drawn after it overlap its edge.
     * Without panelImages it draws drawPanelFrame in colour 2, shrunk by 16 on each side.
     */
    public static void drawScrollPanel(final Graphics graphics, final int n, final int n2, final int clip_w, final int clip_h) {
        if (GameUi.panelImages == null) {
            drawPanelFrame(graphics, n + 16, n2 + 16, clip_w - 32, clip_h - 32, 2);
            return;
        }
        graphics.setColor(-1926578);
        graphics.fillRect(n + 36, n2 + 36, clip_w - 72, clip_h - 72);
        graphics.drawImage(GameUi.panelImages[19], n, n2, 0);
        graphics.drawImage(GameUi.panelImages[21], n + clip_w - 36, n2, 0);
        final int n3 = (clip_w - 73) / 32 + 1;
        for (int i = 0; i <= n3; ++i) {
            if (i == n3) {
                graphics.drawImage(GameUi.panelImages[20], n + clip_w - 68, n2, 0);
            }
            else {
                graphics.drawImage(GameUi.panelImages[20], n + 32 + i * 32, n2, 0);
            }
        }
        final int n4 = (clip_w - 73) / 36 + 1;
        for (int j = 0; j < n4; ++j) {
            if (j == n4 - 1) {
                graphics.drawImage(GameUi.panelImages[7], n + clip_w - 72, n2 + clip_h - 38, 0);
            }
            else {
                graphics.drawImage(GameUi.panelImages[7], n + 36 + j * 36, n2 + clip_h - 38, 0);
            }
        }
        final int n5 = (clip_h - 36 - 39) / 38 + 1;
        for (int k = 0; k < n5; ++k) {
            final int y = (k == n5 - 1) ? (n2 + clip_h - 76) : (n2 + 36 + k * 38);
            graphics.drawImage(GameUi.panelImages[3], n + 4, y, 0);
            graphics.drawImage(GameUi.panelImages[5], n + clip_w - 4 - 36, y, 0);
            graphics.drawImage(GameUi.panelImages[25], n + clip_w - 72 - 4 - 36, y, 0);
            graphics.drawImage(GameUi.panelImages[25], n + clip_w - 36 - 4 - 36, y, 0);
        }
        graphics.drawImage(GameUi.panelImages[4], n + 4, n2 + clip_h - 38, 0);
        graphics.drawImage(GameUi.panelImages[6], n + clip_w - 36 - 4, n2 + clip_h - 38, 0);
    }
    
    /**
     * Draws a wide panel with a slider list on the left and an inner frame on the right. The outer
     * frame is widened by n6, half on each side of n. The left area gets stacked slider rows, and
     * the inner frame starts at n+12+n6/2. n5 picks the top-row pieces and the step the same way
     * as in drawStatusPanel.
     */
    public static void drawScrollBar(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        int lastInset = 68;
        int step = 32;
        int i;
        if (n5 == 1) {
            i = 22;
        }
        else if (n5 == 2) {
            i = 19;
        }
        else {
            lastInset = 72;
            step = 36;
            i = 0;
        }
        // For n=100, n3=200 and n6=60: left=70, clip_w=260, right=330, and the inner frame begins
        // at x=142.
        final int half = n6 / 2;
        final int left = n - half;
        final int clip_w = n3 + n6;
        final int right = left + clip_w;
        graphics.drawImage(GameUi.panelImages[i + 0], left, n2, 0);
        graphics.drawImage(GameUi.panelImages[i + 2], right - 36, n2, 0);
        final int n8 = (clip_w - 73) / step + 1;
        for (int j = 0; j <= n8; ++j) {
            if (j == n8) {
                graphics.drawImage(GameUi.panelImages[i + 1], right - lastInset, n2, 0);
            }
            else {
                graphics.drawImage(GameUi.panelImages[i + 1], left + step + j * step, n2, 0);
            }
        }
        final int n9 = (clip_w - 73) / 36 + 1;
        for (int k = 0; k < n9; ++k) {
            if (k == n9 - 1) {
                graphics.drawImage(GameUi.panelImages[7], right - 72, n2 + n4 - 38, 0);
            }
            else {
                graphics.drawImage(GameUi.panelImages[7], left + 36 + k * 36, n2 + n4 - 38, 0);
            }
        }
        final int n10 = (n4 - 36 - 39) / 38 + 1;
        for (int l = 0; l < n10; ++l) {
            final int y = n2 + 36 + l * 38;
            graphics.drawImage(GameUi.panelImages[3], left + 4, y, 0);
            graphics.drawImage(GameUi.panelImages[5], right - 4 - 36, y, 0);
            // Filler piece 25 repeats every 36 pixels, from left+40 up to the inner frame's left
            // edge n+12+half.
            for (int n11 = left + 4 + 36; n11 <= n + 12 + half; n11 += 36) {
                graphics.drawImage(GameUi.panelImages[25], n11, y, 0);
            }
        }
        graphics.drawImage(GameUi.panelImages[4], left + 4, n2 + n4 - 38, 0);
        graphics.drawImage(GameUi.panelImages[6], right - 36 - 4, n2 + n4 - 38, 0);
        // The slider area runs from left+14 to 10 pixels before the inner frame and is n4-32 tall,
        // starting 24 below the top. Its four corners are one 20x20 region drawn with transforms
        // 0, 2, 1 and 7.
        final int n12 = left + 4 + 10;
        final int n13 = n2 + 22 + 2;
        final int n14 = n4 - 30;
        final int n15 = n + 12 + half;
        final int sliderWidth = n15 - n12 - 10;
        final int sliderHeight = n14 - 2;
        graphics.drawRegion(GameUi.sliderImages[1], 0, 0, 20, 20, 0, n12, n13, 0);
        graphics.drawRegion(GameUi.sliderImages[1], 0, 0, 20, 20, 2, n12 + sliderWidth - 20, n13, 0);
        graphics.drawRegion(GameUi.sliderImages[1], 0, 0, 20, 20, 1, n12, n13 + sliderHeight - 20, 0);
        graphics.drawRegion(GameUi.sliderImages[1], 0, 0, 20, 20, 7, n12 + sliderWidth - 20, n13 + sliderHeight - 20, 0);
        graphics.setColor(-7383500);
        // The two cross rectangles leave 20 pixels at each end, where the corner pieces are.
        graphics.fillRect(n12 + 20, n13, sliderWidth - 40, sliderHeight);
        graphics.fillRect(n12, n13 + 20, sliderWidth, sliderHeight - 40);
        final int firstRow = n13 + 13;
        // A 79x22 slider row every 30 pixels, starting 13 below the area top, while the row start
        // stays under sliderHeight-20 past that point. With sliderHeight 100, rows start 13, 43
        // and 73 below the top.
        for (int n16 = firstRow; n16 < firstRow + sliderHeight - 20; n16 += 30) {
            graphics.drawRegion(GameUi.sliderImages[0], 0, 0, 79, 22, 0, n12 + 5, n16, 0);
        }
        final int top = (n5 == 2) ? (n2 + 26) : (n2 + 22);
        // The inner frame is n3-24 wide and n4-30 tall, the same as drawStatusPanel's, but placed
        // after the slider area instead of at n+12.
        final int n19 = n3 - 24;
        graphics.drawImage(GameUi.panelImages[8], n15, top, 0);
        graphics.drawImage(GameUi.panelImages[10], n15 + n19 - 36, top, 0);
        final int n21 = (n19 - 73) / 36 + 1;
        for (int n22 = 0; n22 < n21; ++n22) {
            final int x = (n22 == n21 - 1) ? (n15 + n19 - 72) : (n15 + 36 + n22 * 36);
            graphics.drawImage(GameUi.panelImages[9], x, top, 0);
            graphics.drawImage(GameUi.panelImages[15], x, top + n14 - 36, 0);
        }
        final int n23 = (n14 - 36 - 37) / 36 + 1;
        for (int n24 = 0; n24 < n23; ++n24) {
            final int y = (n24 == n23 - 1) ? (top + n14 - 72) : (top + 36 + n24 * 36);
            graphics.drawImage(GameUi.panelImages[11], n15, y, 0);
            graphics.drawImage(GameUi.panelImages[13], n15 + n19 - 36, y, 0);
        }
        graphics.drawImage(GameUi.panelImages[12], n15, top + n14 - 36, 0);
        graphics.drawImage(GameUi.panelImages[14], n15 + n19 - 36, top + n14 - 36, 0);
        graphics.setColor(-530490);
        graphics.fillRect(n15 + 35, top + 35, n19 - 70, n14 - 70);
        if (n5 == 0) {
            final int n28 = n + n3 / 2;
            graphics.drawImage(GameUi.panelImages[16], n28 - 84, n2 - 24, 0);
            graphics.drawImage(GameUi.panelImages[18], n28 + 84 - 24, n2 - 24, 0);
            for (int n30 = 0; n30 < 5; ++n30) {
                graphics.drawImage(GameUi.panelImages[17], n28 - 84 + 24 + n30 * 24, n2 - 24, 0);
            }
        }
    }
    
    /**
     * Draws only a 1-pixel rounded outline around the area: lines just outside each side, short of
     * the ends, plus one pixel inside each corner. The interior is left as it was.
     */
    public static void drawTopDecor(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        graphics.setColor(-330796);
        graphics.fillRect(n + 1, n2 - 1, n3 - 2, 1);
        graphics.fillRect(n + 1, n2 + n4, n3 - 2, 1);
        graphics.fillRect(n - 1, n2 + 1, 1, n4 - 2);
        graphics.fillRect(n + n3, n2 + 1, 1, n4 - 2);
        graphics.fillRect(n, n2, 1, 1);
        graphics.fillRect(n + n3 - 1, n2, 1, 1);
        graphics.fillRect(n, n2 + n4 - 1, 1, 1);
        graphics.fillRect(n + n3 - 1, n2 + n4 - 1, 1, 1);
    }
    
    /**
     * Draws the labels of A, B and C on a row BASE_HEIGHT/2+1 above the screen bottom. A and B are
     * itemSize/3*2 from the left and right edges, dividing first, so itemSize 10 gives 6.
     */
    public void drawButtons(final Graphics graphics) {
        final int n = GameView.screenHeight - MenuItem2.BASE_HEIGHT / 2 - 1;
        if (this.buttonA != null) {
            this.buttonA.drawLabelAt(graphics, MainGameView.itemSize / 3 * 2, n);
        }
        if (this.buttonB != null) {
            this.buttonB.drawLabelAt(graphics, GameView.screenWidth - MainGameView.itemSize / 3 * 2, n);
        }
        if (this.buttonC != null) {
            this.buttonC.drawLabelAt(graphics, GameView.halfWidth, n);
        }
    }
    
    /**
     * Draws a horizontal bar in this order: a solid fill, top and bottom strips tiled outward from
     * the centre, inner columns when n3 is 20 or more, then outer side caps. STYLE_ALT uses
     * barImagesAlt and one fill colour; any other style uses barImagesPlain and another. flatDraw
     * replaces all of it with drawBadge kind 1, palette 3, inset 4.
     */
    public void drawBarBackground(final Graphics graphics, final int n, final int n2, final int n3, int n4, final int n5, final int n6) {
        if (MainGameView.flatDraw) {
            drawBadge(graphics, n + 4, n2 + 4, n3 - 8, n4 - 8, (byte)1, 3);
            return;
        }
        int n7;
        GameImage[] array;
        if (n6 == GameUi.STYLE_ALT) {
            array = GameUi.barImagesAlt;
            if (array == null) {
                // On first use loadPanelImages fills barImagesAlt and the call then returns
                // without drawing, so the bar first appears on a later call.
                this.loadPanelImages();
                return;
            }
            n7 = -6767646;
        }
        else {
            array = GameUi.barImagesPlain;
            n7 = -464704;
        }
        // The height is kept odd: an even n4 becomes n4+1.
        if (n4 % 2 == 0) {
            ++n4;
        }
        graphics.setColor(n7);
        graphics.fillRect(n, n2 + 5, n3, n4 - 10);
        // Strips start at the centre and mirror outward in 30-pixel steps. For n3=100: n9=35, full
        // strips sit at offsets 0 and 30 from the centre, and n13 = 35 % 30 = 5 adds 5-pixel
        // partial strips that end exactly at n and n+100.
        final int n8 = n3 / 2;
        final int n9 = n8 - 15;
        final int n10 = (n9 < 0) ? 0 : n9;
        int n11 = 15;
        for (int n12 = 0; n12 <= n10; n12 += 30) {
            graphics.drawImage(array[5], n + n8 + n12 - 15, n2 + 3, 0);
            graphics.drawImage(array[6], n + n8 + n12 - 15, n2 + n4 - 1 - 8, 0);
            if (n12 != 0) {
                graphics.drawImage(array[5], n + n8 - n12 - 15, n2 + 3, 0);
                graphics.drawImage(array[6], n + n8 - n12 - 15, n2 + n4 - 1 - 8, 0);
            }
            n11 = n12 + 15;
        }
        final int n13 = n9 % 30;
        if (n13 != 0 && n13 > 0) {
            graphics.drawRegion(array[5], 0, 0, n13, 8, 0, n + n8 + n11, n2 + 3, 0);
            graphics.drawRegion(array[6], 0, 0, n13, 8, 0, n + n8 + n11, n2 + n4 - 1 - 8, 0);
            graphics.drawRegion(array[5], 0, 0, n13, 8, 0, n + n8 - n11 - n13, n2 + 3, 0);
            graphics.drawRegion(array[6], 0, 0, n13, 8, 0, n + n8 - n11 - n13, n2 + n4 - 1 - 8, 0);
        }
        if (n3 >= 20) {
            // n4 is odd here, so n4-38 is odd and can never be a multiple of 10. The limits n4-38
            // and n4-37 therefore give the left and right columns the same number of 10-pixel
            // tiles.
            for (int i = 0; i < n4 - 38; i += 10) {
                graphics.drawRegion(array[7], 0, 0, 8, 10, 2, n + n3, n2 + 19 + i, 24);
            }
            graphics.drawRegion(array[3], 0, 0, 8, 16, 2, n + n3, n2 + 3, 24);
            graphics.drawRegion(array[4], 0, 0, 8, 17, 2, n + n3, n2 + n4 - 2 - 16, 24);
        }
        if (n3 >= 20) {
            for (int j = 0; j < n4 - 37; j += 10) {
                graphics.drawImage(array[7], n, n2 + 19 + j, 0);
            }
            graphics.drawImage(array[3], n, n2 + 3, 0);
            graphics.drawImage(array[4], n, n2 + n4 - 2 - 16, 0);
        }
        // The outer caps sit 14 pixels beyond each side: at n-14 on the left and n+n3+14 on the
        // right, drawn mirrored.
        for (int k = 0; k < n4 - 37; k += 10) {
            graphics.drawRegion(array[1], 0, 0, 14, 10, 2, n + n3 + 14, n2 + 19 + k, 24);
        }
        graphics.drawRegion(array[0], 0, 0, 14, 19, 2, n + n3 + 14, n2, 24);
        graphics.drawRegion(array[2], 0, 0, 14, 19, 2, n + n3 + 14, n2 + n4 - 19, 24);
        for (int l = 0; l < n4 - 38; l += 10) {
            graphics.drawImage(array[1], n - 14, n2 + 19 + l, 0);
        }
        graphics.drawImage(array[0], n - 14, n2, 0);
        graphics.drawImage(array[2], n - 14, n2 + n4 - 19, 0);
    }
    
    /**
     * Vertical counterpart of drawBarBackground using sideBarImages. The caps run along the top
     * and bottom, and the edge strips are tiled along the left and right outward from the middle
     * of the height, mirrored through drawRegion transforms. Without sideBarImages it draws a
     * plain drawBarBackground that starts 4 pixels higher and is 4 taller.
     */
    public void drawSideToggle(final Graphics graphics, final int n, final int n2, int n3, final int n4, final int n5) {
        if (GameUi.sideBarImages == null) {
            this.drawBarBackground(graphics, n, n2 - 4, n3, n4 + 4, n5, GameUi.STYLE_PLAIN);
            return;
        }
        // The width is kept odd, as drawBarBackground does with the height.
        if (n3 % 2 == 0) {
            ++n3;
        }
        final int n7 = n3 - 38;
        for (int i = 0; i < n7; i += 10) {
            graphics.drawRegion(GameUi.sideBarImages[1], 0, 0, 10, 14, 0, n - 2 + 19 + i, n2 + 9, 36);
        }
        graphics.drawRegion(GameUi.sideBarImages[2], 0, 0, 19, 14, 0, n - 1, n2 + 9, 36);
        graphics.drawRegion(GameUi.sideBarImages[2], 0, 0, 19, 14, 2, n - 2 + n3 - 19, n2 + 9, 36);
        graphics.setColor(-464704);
        graphics.fillRect(n + 5, n2, n3 - 10, n4);
        // Middle-out tiling. For n4=100, a 30-pixel strip is centred on the middle, further strips
        // sit 30 above and below it, and 5-pixel partial pieces reach the top and bottom ends.
        final int n9 = n4 / 2;
        final int n10 = n9 - 15;
        final int n11 = (n10 < 0) ? 0 : n10;
        int n12 = 15;
        for (int n13 = 0; n13 <= n11; n13 += 30) {
            graphics.drawRegion(GameUi.sideBarImages[6], 0, 0, 8, 30, 0, n + 3, n2 + n9 + n13 - 15, 0);
            graphics.drawRegion(GameUi.sideBarImages[6], 0, 0, 8, 30, 2, n + n3 - 1 - 8, n2 + n9 + n13 - 15, 0);
            if (n13 != 0) {
                graphics.drawRegion(GameUi.sideBarImages[6], 0, 0, 8, 30, 0, n + 3, n2 + n9 - n13 - 15, 0);
                graphics.drawRegion(GameUi.sideBarImages[6], 0, 0, 8, 30, 2, n + n3 - 1 - 8, n2 + n9 - n13 - 15, 0);
            }
            n12 = n13 + 15;
        }
        final int n14 = n10 % 30;
        if (n14 != 0 && n14 > 0) {
            graphics.drawRegion(GameUi.sideBarImages[6], 0, 0, 8, n14, 0, n + 3, n2 + n9 + n12, 0);
            graphics.drawRegion(GameUi.sideBarImages[6], 0, 0, 8, n14, 2, n + n3 - 1 - 8, n2 + n9 + n12, 0);
            graphics.drawRegion(GameUi.sideBarImages[6], 0, 0, 8, n14, 0, n + 3, n2 + n9 - n12 - n14, 0);
            graphics.drawRegion(GameUi.sideBarImages[6], 0, 0, 8, n14, 2, n + n3 - 1 - 8, n2 + n9 - n12 - n14, 0);
        }
        if (n4 >= 20) {
            for (int j = 0; j < n7; j += 10) {
                graphics.drawRegion(GameUi.sideBarImages[7], 0, 0, 10, 8, 0, n + 19 + j, n2, 0);
            }
            graphics.drawRegion(GameUi.sideBarImages[4], 0, 0, 17, 8, 0, n + 3, n2, 0);
            graphics.drawRegion(GameUi.sideBarImages[4], 0, 0, 17, 8, 2, n + n3 - 2 - 16, n2, 0);
        }
        if (n4 >= 20) {
            for (int k = 0; k < n7; k += 10) {
                graphics.drawRegion(GameUi.sideBarImages[7], 0, 0, 10, 8, 1, n + 19 + k, n2 + n4, 36);
            }
            graphics.drawRegion(GameUi.sideBarImages[4], 0, 0, 17, 8, 1, n + 3, n2 + n4, 36);
            graphics.drawRegion(GameUi.sideBarImages[4], 0, 0, 17, 8, 3, n + n3 - 2 - 16, n2 + n4, 36);
        }
        for (int l = 0; l < n7; l += 10) {
            graphics.drawRegion(GameUi.sideBarImages[1], 0, 0, 10, 14, 1, n + 2 + 19 + l, n2 + n4, 0);
        }
        graphics.drawRegion(GameUi.sideBarImages[2], 0, 0, 19, 14, 1, n + 2, n2 + n4, 0);
        graphics.drawRegion(GameUi.sideBarImages[2], 0, 0, 19, 14, 3, n + 2 + n3 - 19, n2 + n4, 0);
    }
    
    /**
     * Always fills in one fixed colour and replaces any colour set before the call.
     */
    public void fillRect(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        graphics.setColor(-2458);
        graphics.fillRect(n, n2, n3, n4);
    }
    
    /**
     * Draws a tiled background around a translated origin. Interior tiles are placed every 30
     * pixels, cycling through tileImages row by row. Then come the top, bottom, left and right
     * strips, each advanced by its piece's scaled width or height, and finally the four
     * cornerTileImages so they cover the strip ends. The origin is translated back at the end.
     */
    public void drawTiledBackground(final Graphics graphics, final int tx, final int ty, final int n, final int n2) {
        graphics.translate(tx, ty);
        // n3 and n4 are where the right and bottom edge pieces start, 30 pixels from the far
        // sides. Interior tiles fill from 30 up to there: with n=120, tiles go at x 30 and 60 and
        // the right edge at 90.
        final int n3 = n - 30;
        final int n4 = n2 - 30;
        int n5 = 0;
        for (int i = 30; i < n4; i += 30) {
            for (int j = 30; j < n3; j += 30) {
                graphics.drawImage(GameUi.tileImages[n5], j, i, 0);
                if (++n5 >= GameUi.tileImages.length) {
                    n5 = 0;
                }
            }
        }
        int n6 = 0;
        // Top and bottom strips share index n6 and advance by the top piece's width.
        // bottomEdgeImages must therefore hold at least as many pieces as topEdgeImages, and
        // rightEdgeImages as many as leftEdgeImages.
        for (int n7 = 30; n7 < n3; ) {
            graphics.drawImage(GameUi.bottomEdgeImages[n6], n7, n4, 0);
            graphics.drawImage(GameUi.topEdgeImages[n6], n7, 0, 0);
            n7 += GameImage.scaledWidth(GameUi.topEdgeImages[n6].bitmap);
            if (++n6 >= GameUi.topEdgeImages.length) {
                n6 = 0;
            }
        }
        int n8 = 0;
        for (int k = 30; k < n4; ) {
            graphics.drawImage(GameUi.leftEdgeImages[n8], 0, k, 0);
            graphics.drawImage(GameUi.rightEdgeImages[n8], n3, k, 0);
            k += GameImage.scaledHeight(GameUi.leftEdgeImages[n8].bitmap);
            if (++n8 >= GameUi.leftEdgeImages.length) {
                n8 = 0;
            }
        }
        graphics.drawImage(GameUi.cornerTileImages[3], n3, n4, 0);
        graphics.drawImage(GameUi.cornerTileImages[2], 0, n4, 0);
        graphics.drawImage(GameUi.cornerTileImages[1], n3, 0, 0);
        graphics.drawImage(GameUi.cornerTileImages[0], 0, 0, 0);
        graphics.translate(-tx, -ty);
    }
    
    /**
     * drawPanel, drawPanelBox, drawWindow and drawBackdrop all pass their arguments straight to
     * drawBarBackground. style is compared with STYLE_ALT to pick the image set.
     */
    public void drawPanel(final Graphics graphics, final int x, final int y, final int w, final int h, final int maxW, final int style) {
        this.drawBarBackground(graphics, x, y, w, h, maxW, style);
    }

    public void drawPanelBox(final Graphics graphics, final int x, final int y, final int w, final int h, final int maxW, final int style) {
        this.drawBarBackground(graphics, x, y, w, h, maxW, style);
    }

    public void drawWindow(final Graphics graphics, final int x, final int y, final int w, final int h, final int maxW, final int style) {
        this.drawBarBackground(graphics, x, y, w, h, maxW, style);
    }

    public void drawBackdrop(final Graphics graphics, final int x, final int y, final int w, final int h, final int maxW, final int style) {
        this.drawBarBackground(graphics, x, y, w, h, maxW, style);
    }

    /**
     * w becomes drawSideToggle's width, made odd, and h its height.
     */
    public void drawVerticalBar(final Graphics graphics, final int x, final int y, final int w, final int h, final int maxH) {
        this.drawSideToggle(graphics, x, y, w, h, maxH);
    }

    /**
     * Uses the second button set's mapping from handleAltKeys, not the A, B and C mapping of
     * handleKeyLeft.
     */
    public void handleKeyRight() {
        this.handleAltKeys();
    }

    /**
     * Empty lifecycle hooks; calling them on this class does nothing.
     */
    public void onCreate() {
    }
    
    public void onEvent(final int n, final int n2) {
    }
    
    public void onResize(final int n, final int n2) {
    }
    
    public void onTick(final int n, final int n2) {
    }
    
    /**
     * Loads /interface/papernN.png into barImagesAlt and /interface/lawN.png into lawImages, for N
     * from 0 to 7. Each call creates new arrays and replaces any loaded before.
     */
    public void loadPanelImages() {
        GameUi.barImagesAlt = new GameImage[8];
        for (int i = 0; i < GameUi.barImagesAlt.length; ++i) {
            GameUi.barImagesAlt[i] = GameImage.loadImage("/interface/papern" + i + ".png");
        }
        GameUi.lawImages = new GameImage[8];
        for (int j = 0; j < GameUi.lawImages.length; ++j) {
            GameUi.lawImages[j] = GameImage.loadImage("/interface/law" + j + ".png");
        }
    }
    
    /**
     * Fallback buttons are drawn only when no dialog, second screen or menu is open.
     */
    public void paintOverlay(final Graphics graphics) {
        // The clip is reset first, so the buttons are not cut off by a clip left by earlier
        // drawing.
        MainGameView.resetClip(graphics);
        if (!MainGameView.hasOpenWindow()) {
            this.drawButtonsFallback(graphics);
        }
    }
    
    /**
     * Draws a double frame around a translated origin. An outer ring of gridFrameImages 0-7 on a
     * 25-pixel step, then piece 8 tiled every 36 pixels inside a clip, then an inner ring of
     * pieces 9-16 on a 40-pixel step, set 25 pixels in.
     */
    public void drawGridBackground(final Graphics graphics, final int x, final int y, final int n, final int n2) {
        graphics.translate(x, y);
        int n3 = n - 25;
        int n4 = n2 - 25;
        for (int i = 25; i < n3; i += 25) {
            graphics.drawImage(GameUi.gridFrameImages[6], i, n4, 0);
            graphics.drawImage(GameUi.gridFrameImages[1], i, 0, 0);
        }
        for (int j = 25; j < n4; j += 25) {
            graphics.drawImage(GameUi.gridFrameImages[3], 0, j, 0);
            graphics.drawImage(GameUi.gridFrameImages[4], n3, j, 0);
        }
        graphics.drawImage(GameUi.gridFrameImages[7], n3, n4, 0);
        graphics.drawImage(GameUi.gridFrameImages[5], 0, n4, 0);
        graphics.drawImage(GameUi.gridFrameImages[2], n3, 0, 0);
        graphics.drawImage(GameUi.gridFrameImages[0], 0, 0, 0);
        final int clip_w = n - 20;
        final int n5 = n2 - 20;
        final int clip_w2 = clip_w - 20;
        final int clip_h2 = n5 - 20;
        // The clip is set through setClipRect and again, after saveCanvas, through clipRect, both
        // covering 20 to n-20 across. Fill tiles that run past n-20 or n2-20 are cut off, and
        // restoreCanvas then drops the saved clip.
        graphics.setClipRect(20, 20, clip_w2, clip_h2);
        graphics.saveCanvas();
        graphics.clipRect(20, 20, clip_w2, clip_h2);
        for (int k = 20; k < n5; k += 36) {
            for (int l = 20; l < clip_w; l += 36) {
                graphics.drawImage(GameUi.gridFrameImages[8], l, k, 0);
            }
        }
        graphics.restoreCanvas();
        // After resetClip the origin is translated by x, y again, and only one translate(-x, -y)
        // follows at the end.
        MainGameView.resetClip(graphics);
        graphics.translate(x, y);
        // The inner ring's right and bottom pieces sit 40 further in than the outer ring's, at
        // n-65 and n2-65, and its edge pieces step 40 from 65.
        n3 -= 40;
        n4 -= 40;
        for (int i2 = 65; i2 < n3; i2 += 40) {
            graphics.drawImage(GameUi.gridFrameImages[15], i2, n4, 0);
            graphics.drawImage(GameUi.gridFrameImages[10], i2, 25, 0);
        }
        for (int n13 = 65; n13 < n4; n13 += 40) {
            graphics.drawImage(GameUi.gridFrameImages[12], 25, n13, 0);
            graphics.drawImage(GameUi.gridFrameImages[13], n3, n13, 0);
        }
        graphics.drawImage(GameUi.gridFrameImages[16], n3, n4, 0);
        graphics.drawImage(GameUi.gridFrameImages[14], 25, n4, 0);
        graphics.drawImage(GameUi.gridFrameImages[11], n3, 25, 0);
        graphics.drawImage(GameUi.gridFrameImages[9], 25, 25, 0);
        graphics.translate(-x, -y);
    }
    
    /**
     * Draws a rounded solid box. One 10x10 region of cornerImage is drawn at each corner with
     * transforms 0, 2, 1 and 7. Two cross rectangles then fill the rest, each leaving 10 pixels at
     * its ends for the corners.
     */
    public static void drawCornerBox(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        graphics.drawRegion(GameUi.cornerImage, 0, 0, 10, 10, 0, n, n2, 0);
        graphics.drawRegion(GameUi.cornerImage, 0, 0, 10, 10, 2, n + n3 - 10, n2, 0);
        graphics.drawRegion(GameUi.cornerImage, 0, 0, 10, 10, 1, n, n2 + n4 - 10, 0);
        graphics.drawRegion(GameUi.cornerImage, 0, 0, 10, 10, 7, n + n3 - 10, n2 + n4 - 10, 0);
        graphics.setColor(-2573687);
        graphics.fillRect(n + 10, n2, n3 - 20, n4);
        graphics.fillRect(n, n2 + 10, n3, n4 - 20);
    }
    
    /**
     * Draws the button sprites on the same bottom row as placeButton, at its side slots without
     * the taitho shift. Button A uses its own x and y when both are positive and the left slot
     * otherwise. B and C always use their fixed slots.
     */
    public void drawButtonsFallback(final Graphics graphics) {
        if (this.buttonA != null) {
            int x = this.buttonA.x;
            int y = this.buttonA.y;
            if (x <= 0 || y <= 0) {
                x = MainGameView.itemSize - 3;
                y = GameView.screenHeight - MenuItem2.BASE_HEIGHT / 2 + 2;
            }
            this.buttonA.drawSprite(graphics, x, y);
        }
        if (this.buttonB != null) {
            this.buttonB.drawSprite(graphics, GameView.screenWidth - MainGameView.itemSize + 3, GameView.screenHeight - MenuItem2.BASE_HEIGHT / 2 + 2);
        }
        if (this.buttonC != null) {
            this.buttonC.drawSprite(graphics, GameView.halfWidth, GameView.screenHeight - MenuItem2.BASE_HEIGHT / 2 + 2);
        }
    }
}
