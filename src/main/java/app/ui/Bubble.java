/*
 * Draws a speech bubble over a point on screen: a bordered box with shared corner and tail
 * pictures, holding wrapped text, an animated item picture or an avatar. setText, setItem and
 * setAvatar choose the content kind and size the box and its lifetime. paintOverlay lets the box
 * settle upward and paints it through paintBubble. isExpired counts the lifetime down by one on
 * each call, so callers poll it once per tick. The two pictures are static and shared by every
 * bubble, loaded on first construction.
 */
package app.ui;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.game.ErrorHandler;
import app.game.MainGameView;
import game.GameUi;
import game.ProgressTracker;
import game.entity.ImageCache;
import game.entity.MainItem;

public class Bubble extends GameUi
{
    /**
     * Starts anchored at the screen centre with highlight and kind 0; colors[0] is the border fill
     * and colors[1] the inner fill used by paintBubble.
     */
    public Bubble()
    {
        anchorX = GameView.halfWidth;
        anchorY = GameView.halfHeight;
        highlight = 0;
        persistent = true;
        kind = 0;
        colors = (new int[] {
            -13427660,-16788
        });
        loadIcons();
    }

    /**
     * Loads the two pictures every bubble shares, once: icons[0] holds the four 3x3 corners
     * stacked downwards, icons[1] the 7x7 tail. The assets hold neither yet, so ErrorHandler stands
     * its placeholder in.
     */
    static void loadIcons()
    {
        if(icons[0] == null)
            icons[0] = ErrorHandler.loadImage("/interface/bubble_corners.png");
        if(icons[1] == null)
            icons[1] = ErrorHandler.loadImage("/interface/bubble_tail.png");
    }

    public void paintBubble(Graphics g)
    {
        try {
            // The box sits above the anchor: its bottom edge is anchorY plus bounce, so a fresh
            // bounce of 8 shows it 8 px lower before it rises.
            int top = anchorY - height + bounce;
            int start = anchorX - width / 2;
            // Two crossed rectangles in colors[0] reach 3 px past each edge, then two in colors[1]
            // reach 2 px, leaving a 1 px border whose square corners stay empty for the corner
            // pieces.
            g.setColor(colors[0]);
            g.fillRect(start - 3, top, width + 6, height);
            g.fillRect(start, top - 3, width, height + 6);
            g.setColor(colors[1]);
            g.fillRect(start, top - 2, width, height + 4);
            g.fillRect(start + -2, top, width + 4, height);

            // Corner pieces come from rows 0, 3, 9 and 6 of icons[0], drawn top-left, top-right,
            // bottom-left and bottom-right.
            g.drawRegion(icons[0], 0, 0, 3, 3, 0, start - 3, top - 3, 0);
            g.drawRegion(icons[0], 0, 3, 3, 3, 0, start + width, top - 3, 0);
            g.drawRegion(icons[0], 0, 9, 3, 3, 0, start - 3, top + height, 0);
            g.drawRegion(icons[0], 0, 6, 3, 3, 0, start + width, top + height, 0);
            // With highlight 1 the tail is drawn above the box with transform 3; otherwise it
            // hangs 2 px below the box's bottom, centred on it.
            if (highlight == 1)
                g.drawRegion(icons[1], 0, 0, 7, 7, 3, (width / 2 + start) - 3, top - 9, 0);
            else
                g.drawImage(icons[1], (width / 2 + start) - 3, top + 2 + height, 0);

            switch (kind) {
                case 0:
                    // Each wrapped line is centred horizontally, one lineHeight below the one
                    // before.
                    if (lines == null) {
                        return;
                    }

                    for (int i = 0; i < lines.length; i++) {
                        Font.textFont.drawText(g, lines[i], start + width / 2, top + 1 + i * MainGameView.lineHeight, 2);

                    }

                    break;
                case 1:
                    ProgressTracker ProgressTracker = game.entity.ImageCache.get(itemId, ImageCache.defaultKey, (short) 9000);

                    // Scaled frames are built on demand while ratio is still -1.
                    if (ProgressTracker.source != null && ProgressTracker.ratio == -1) {
                        ProgressTracker.refreshScaled(24);
                    }

                    if (ProgressTracker.source == null) {
                        break;
                    }

                    // ratio counts the 24 px frames stacked in the source and the cycle gets one
                    // extra step: ratio 3 gives 4 steps, frameIndex 0..3, and step 3 clamps to
                    // frame 2, so the last frame stays for 16 ticks of frameCounter.
                    short totalFrames = ProgressTracker.ratio;

                    if (totalFrames + 1 == 0) {
                        totalFrames = 1;
                    } else {
                        totalFrames = (short) (totalFrames + 1);
                    }

                    int animationSpeed = 8;

                    int frameIndex = (MainGameView.frameCounter / animationSpeed) % totalFrames;
                    int regionHeight = 24;
                    if (frameIndex >= ProgressTracker.ratio) {
                        frameIndex = ProgressTracker.ratio - 1;
                    }
                    g.drawRegion(ProgressTracker.source, 0, frameIndex * regionHeight,
                            24, regionHeight, 0, start + width / 2, top + height / 2, 3);
                    break;

                case 2:
                    if (avatar != null) {

                        avatar.drawFull(g, start + width / 2, top + height / 2, 22, 0, (byte) 0);
                    }
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the box to the trimmed text, width kept within 20..100 px and the text wrapped to it;
     * height is one lineHeight per wrapped line. Texts of up to two lines last 100 ticks, longer
     * ones 160. flag becomes persistent, which isExpired needs to be true before it reports
     * expiry.
     */
    public void setText(String s, boolean flag)
    {
        persistent = flag;
        kind = 0;
        s = s.trim();
        width = Font.textFont.measureWidth(s);
        if(width > 100)
            width = 100;
        else
        if(width < 20)
            width = 20;
        bounce = 8;
        lines = Font.textFont.wrapText(s, width);
        height = lines.length * MainGameView.lineHeight;
        if(lines.length <= 2)
            lifeTicks = 100;
        else
            lifeTicks = 160;
    }

    /**
     * Shows item id as an animated 22x22 picture for 200 ticks.
     */
    public void setItem(short id)
    {
        persistent = true;
        kind = 1;
        width = 22;
        height = 22;
        bounce = 8;
        itemId = (short)id;
        lifeTicks = 200;
    }

    /**
     * Shows a 22x22 avatar for 100 ticks; weaponId is kept in the avatar's count.
     */
    public void setAvatar(short headId, byte hatId, short weaponId)
    {
        persistent = true;
        kind = 2;
        width = 22;
        height = 22;
        bounce = 8;
        avatar = new MainItem(hatId, headId, headId);
        avatar.count = weaponId;
        lifeTicks = 100;
    }

    /**
     * Decrements lifeTicks on every call; with persistent false it never reports expiry however
     * low lifeTicks falls.
     */
    public boolean isExpired()
    {
        lifeTicks--;
        return lifeTicks <= 0 && persistent;
    }

    public void setAnchor(int x, int y)
    {
        anchorX = x;
        anchorY = y;
    }

    @Override
    public void paintOverlay(Graphics graphics)
    {
        // bounce drops by 2 before each paint, so after being set to 8 the box is drawn 6, 4, 2
        // and then 0 px low, where it stays.
        if(bounce > 0)
            bounce -= 2;
        paintBubble(graphics);
    }

    int anchorX;
    int anchorY;
    public int width;
    public int height;
    public String lines[];
    public int highlight;
    boolean persistent;
    public int lifeTicks;
    byte kind;
    public short itemId;
    MainItem avatar;
    int bounce;
    int colors[];
    /**
     * Shared by all bubbles and filled by loadIcons.
     */
    public static GameImage icons[] = new GameImage[2];
}
