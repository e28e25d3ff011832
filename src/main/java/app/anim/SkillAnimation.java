/*
 * Plays a skill effect whose frame data and sprite sheet are shared through a static cache keyed
 * by type id. Each constructor picks a play mode and calls ensureCached. On first use of an id,
 * ensureCached stores an empty CachedAnimation and requests the data from the network; loadEntry
 * later fills that entry when the bytes arrive and also saves them. Once the entry holds frame
 * data, parseFrames decodes source rectangles, frame groups, a frame sequence, segments and
 * thresholds into this instance. advanceFrame steps through the sequence according to the mode and
 * sets frameIndex, and the four draw methods cut the current group's parts out of the cached
 * image.
 */
package app.anim;

import app.core.GameImage;
import app.core.Graphics;
import app.core.NamedList;
import app.core.Registry;
import app.core.SysUtil;
import app.game.MainGameView;
import app.net.Network;
import game.GameMath;
import game.entity.Rect;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SkillAnimation {
    // frame data and images shared by all animations, keyed by type id
    public static Registry cache = new Registry();
    public static Registry secondaryCache = new Registry();
    /**
     * One FrameGroup per group in the order parseFrames read them; frameIndex selects the one
     * drawn.
     */
    public NamedList frameList;
    /**
     * Indexed by each part's z value; each part's source region comes from here.
     */
    public Rect[] sourceRects;
    /**
     * Group currently drawn; in mode 3 it becomes -1 between cycles, which every draw method
     * treats as hidden.
     */
    public byte frameIndex;
    /**
     * Position within frameSequence, advanced once per advanceFrame call.
     */
    public byte frameCounter;
    /**
     * Maps sequence positions to group indices, so a group can be shown more than once or skipped.
     */
    public byte[] frameSequence;
    public NamedList spareList;
    /**
     * parseFrames fills slots 0, 1 and 3; slot 2 stays null.
     */
    public byte[][] segments;
    /**
     * Set by advanceFrame when a play-once sequence wraps, a non-looping mode 0 sequence wraps, or
     * a mode 2 duration has passed; nothing in this class clears it.
     */
    public boolean finished;
    public int offsetX;
    public int offsetY;
    public byte[] thresholds;
    /**
     * 0 loops or ends by the looping flag, 1 plays once, 2 plays until expireTime, 3 repeats with
     * a hidden gap; no constructor leaves it at 0, so mode 0 applies only when a caller sets it.
     */
    public byte mode;
    public boolean paused;
    public short typeId;
    public byte groupA;
    /**
     * Seconds to stay hidden between mode 3 cycles; 0 or less restarts at once.
     */
    public byte cycleSeconds;
    public int width;
    /**
     * Read only in mode 0.
     */
    public boolean looping;
    /**
     * Smallest absolute part y across all groups, set by parseFrames; the draw-at methods lift
     * parts by 8 when it is 50 or more.
     */
    int minDelay;
    /**
     * Largest absolute part y across all groups.
     */
    public int maxSpan;
    /**
     * Set once frame data has been parsed; until then isReady keeps retrying ensureCached.
     */
    public boolean loaded;
    /**
     * Deadline in SysUtil.now() units, used only in mode 2.
     */
    private long expireTime;
    /**
     * Starts at 0, so the first mode 3 restart after the sequence ends is not delayed.
     */
    private long lastCycleTime;

    /**
     * Starts playback timing at construction: for mode 2 the deadline is fixed here, and
     * ensureCached may already load frames or send a data request.
     */
    public SkillAnimation(short typeId, int duration) {
        this.frameList = new NamedList();
        this.spareList = new NamedList();
        this.segments = new byte[][]{null, null, null, null};
        this.thresholds = new byte[]{0, 0, 0, 0};
        this.mode = 0;
        this.paused = false;
        this.minDelay = 0;
        this.typeId = typeId;
        // -1: repeat, 0: play once, otherwise play until the duration has passed
        if (duration == -1) {
            this.mode = 3;
        } else if (duration == 0) {
            this.mode = 1;
        } else {
            this.mode = 2;
            // For example, duration 3000 with now() at 10000 gives an expireTime of 13000.
            this.expireTime = SysUtil.now() + (long) duration;
        }

        this.ensureCached();
    }

    /**
     * Same as the two-argument form, plus the values needed for mode 3 pauses between cycles.
     */
    public SkillAnimation(short typeId, int duration, byte groupA, byte cycleSeconds) {
        this.frameList = new NamedList();
        this.spareList = new NamedList();
        this.segments = new byte[][]{null, null, null, null};
        this.thresholds = new byte[]{0, 0, 0, 0};
        this.mode = 0;
        this.paused = false;
        this.minDelay = 0;
        this.typeId = typeId;
        this.groupA = groupA;
        this.cycleSeconds = cycleSeconds;
        if (duration == -1) {
            this.mode = 3;
        } else if (duration == 0) {
            this.mode = 1;
        } else {
            this.mode = 2;
            this.expireTime = SysUtil.now() + (long) duration;
        }

        this.ensureCached();
    }

    /**
     * Always plays once, whatever happened above; draw and drawLayer place parts relative to these
     * offsets.
     */
    public SkillAnimation(short typeId, int offsetX, int offsetY) {
        this.frameList = new NamedList();
        this.spareList = new NamedList();
        this.segments = new byte[][]{null, null, null, null};
        this.thresholds = new byte[]{0, 0, 0, 0};
        this.mode = 0;
        this.paused = false;
        this.minDelay = 0;
        this.typeId = typeId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.mode = 1;
        this.ensureCached();
    }

    /**
     * Wire layout: short id, short header length, that many frame bytes, then the image bytes to
     * the end. Any read error is swallowed and the method returns whatever entry was found so far,
     * possibly null.
     */
    public static CachedAnimation loadEntry(byte[] data, boolean save) {
        CachedAnimation entry = null;

        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(byteStream);
            short id = in.readShort();
            byte[] buf = new byte[in.readShort()];
            in.read(buf);
            byte[] img = new byte[in.available()];
            in.read(img);
            // Only fills an entry that ensureCached already created for this id; an id nobody
            // asked for yields null.
            entry = (CachedAnimation) cache.get("" + id);
            if (entry != null) {
                entry.setData(buf, img);
                entry.timestamp = MainGameView.currentTime / 1000L;
            }
            // The bytes are saved even when no cache entry matched.
            saveData(data, id);
        } catch (Exception e) {
        }

        return entry;
    }

    /**
     * Stores the whole received message under a key built from the id, so it can be read back in
     * the same layout; failures are only printed.
     */
    public static void saveData(byte[] data, short id) {
        try {
            GameMath.saveBytes("DataSkillEff" + id, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Assumes the cache entry exists; the draw methods call it only after isReady, which means
     * ensureCached has put one in place. The entry's time is refreshed on each call.
     */
    public GameImage getImage() {
        CachedAnimation entry = (CachedAnimation) cache.get("" + this.typeId);
        entry.timestamp = MainGameView.currentTime / 1000L;
        return entry.image;
    }

    /**
     * The call that performs the load still returns false, so the frame is first drawn on the next
     * call.
     */
    public boolean isReady() {
        if (this.loaded) {
            return true;
        } else {
            this.ensureCached();
            return false;
        }
    }

    /**
     * A missing entry is created before the request goes out, so repeated calls for the same id do
     * not send duplicate requests while waiting.
     */
    public void ensureCached() {
        CachedAnimation entry = (CachedAnimation) cache.get("" + this.typeId);
        if (entry == null) {
            entry = new CachedAnimation();
            cache.put("" + this.typeId, entry);
            Network.getInstance().requestEffectData((byte) 0, this.typeId);
        }

        // parseFrames swallows its own errors, so loaded becomes true here whenever frame data
        // exists, however far parsing got.
        if (entry.frameData != null) {
            entry.timestamp = MainGameView.currentTime / 1000L;
            this.parseFrames(entry.frameData);
            this.loaded = true;
        }

    }

    /**
     * Clears the frame list first, so a later parse replaces earlier results. Layout: byte rect
     * count, five unsigned bytes per rect, short group count, then per group a byte part count and
     * seven bytes per part, then the frame sequence, a skipped byte, three byte-length-prefixed
     * segments and three threshold bytes.
     */
    public void parseFrames(byte[] data) {
        if (data != null) {
            DataInputStream in = null;

            try {
                this.frameList.clear();
                this.sourceRects = null;
                in = new DataInputStream(new ByteArrayInputStream(data));
                byte rectCount = in.readByte();
                this.sourceRects = new Rect[rectCount];

                int index;
                for (index = 0; index < rectCount; ++index) {
                    // Each field is an unsigned byte, so rect values lie between 0 and 255.
                    this.sourceRects[index] = new Rect(in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte());
                }

                short groupCount = in.readShort();
                int minY = 10000;
                int maxY = 0;

                for (int group = 0; group < groupCount; ++group) {
                    byte partCount = in.readByte();
                    NamedList mainParts = new NamedList();
                    NamedList altParts = new NamedList();

                    for (int part = 0; part < partCount; ++part) {
                        // Two shorts and one byte per part, followed by tag and kind bytes.
                        Vector3 point = new Vector3(in.readShort(), in.readShort(), in.readByte());
                        point.tag = in.readByte();
                        point.kind = in.readByte();
                        // Kind 0 parts go to mainParts, drawn by drawLayer and drawLayerAt; any
                        // other kind goes to altParts, drawn by draw and drawAt.
                        if (point.kind == 0) {
                            mainParts.add(point);
                        } else {
                            altParts.add(point);
                        }

                        // Tracks the largest and smallest absolute y over every part of every
                        // group; for parts at y -60, 20 and 45 these give 60 and 20.
                        if (maxY < GameMath.abs(point.y)) {
                            maxY = GameMath.abs(point.y);
                        }

                        if (GameMath.abs(point.y) < minY) {
                            minY = GameMath.abs(point.y);
                        }
                    }

                    this.frameList.add(new FrameGroup(mainParts, altParts));
                }

                // Needs at least one rect; with none, the index error ends parsing here.
                this.width = this.sourceRects[0].height;
                this.minDelay = minY;
                this.maxSpan = (short) maxY;
                // Unsigned length byte, but each entry is a short narrowed to a byte.
                short length = (short) in.readUnsignedByte();
                this.frameSequence = new byte[length];

                for (index = 0; index < length; ++index) {
                    this.frameSequence[index] = (byte) in.readShort();
                }

                // Skipped byte between the sequence and the segments.
                in.readByte();
                length = (short) in.readByte();
                this.segments[0] = new byte[length];

                for (index = 0; index < length; ++index) {
                    this.segments[0][index] = in.readByte();
                }

                length = (short) in.readByte();
                this.segments[1] = new byte[length];

                for (index = 0; index < length; ++index) {
                    this.segments[1][index] = in.readByte();
                }

                // The third length-prefixed segment goes to slot 3, leaving slot 2 null.
                length = (short) in.readByte();
                this.segments[3] = new byte[length];

                for (index = 0; index < length; ++index) {
                    this.segments[3][index] = in.readByte();
                }

                // Set before the trailing thresholds are read, so a stream that ends early still
                // counts as loaded.
                this.loaded = true;
                try {
                    // Each segment length minus 7 is a fallback: if the stream ends before the
                    // threshold bytes below, these values stay in place.
                    this.thresholds[0] = (byte) (this.segments[0].length - 7);
                    this.thresholds[1] = (byte) (this.segments[1].length - 7);
                    this.thresholds[2] = (byte) (this.segments[3].length - 7);
                    this.thresholds[3] = (byte) (this.segments[3].length - 7);
                } catch (Exception ignored) {
                }

                this.thresholds[0] = in.readByte();
                this.thresholds[1] = in.readByte();
                this.thresholds[2] = in.readByte();
                // Slot 3 mirrors slot 2, just as both fallbacks above come from segment 3.
                this.thresholds[3] = this.thresholds[2];
            } catch (Exception e) {
            } finally {
                try {
                    // Runs whether parsing finished or failed.
                    in.close();
                } catch (Exception closeError) {
                }

            }

        }
    }

    /**
     * Draws the altParts of the current group at offsetX and offsetY. Nothing is drawn before
     * loading, while a mode 3 animation is in its hidden gap, or when frameIndex is past the last
     * group.
     */
    public void draw(Graphics g) {
        if (this.isReady() && (this.mode != 3 || this.frameIndex != -1)) {
            if (this.frameIndex < this.frameList.size()) {
                FrameGroup group = (FrameGroup) this.frameList.get(this.frameIndex);

                try {
                    NamedList parts = group.altParts;

                    for (int i = 0; i < parts.size(); ++i) {
                        Vector3 part = (Vector3) parts.get(i);
                        // Rect fields map as used below: height gives source width, frame gives
                        // source height, top gives source x and width gives source y.
                        Rect rect = this.sourceRects[part.z];
                        GameImage image = this.getImage();
                        if (image != null && image.bitmap != null) {
                            short partX = part.x;
                            short srcWidth = rect.height;
                            short srcHeight = rect.frame;
                            short srcX = rect.top;
                            short srcY = rect.width;
                            // An origin beyond the image falls back to 0 instead of reading
                            // outside it.
                            if (srcX > GameImage.scaledWidth(image.bitmap)) {
                                srcX = 0;
                            }

                            if (srcY > GameImage.scaledHeight(image.bitmap)) {
                                srcY = 0;
                            }

                            // Clips the region to the image edge: with an image 100 wide, srcX 90
                            // and width 20, clipWidth becomes 10.
                            int clipWidth = srcX + srcWidth > GameImage.scaledWidth(image.bitmap) ? GameImage.scaledWidth(image.bitmap) - srcX : srcWidth;
                            int clipHeight = srcY + srcHeight > GameImage.scaledHeight(image.bitmap) ? GameImage.scaledHeight(image.bitmap) - srcY : srcHeight;
                            // Tag 1 selects transform 2; every other tag draws with transform 0.
                            int transform = part.tag == 1 ? 2 : 0;
                            g.drawRegion(image, srcX, srcY, clipWidth, clipHeight, transform, this.offsetX + partX, this.offsetY + part.y, 0);
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Same as draw but places the altParts at a given x and y instead of the stored offsets.
     */
    public void drawAt(Graphics g, int x, int y, int action) {
        if (this.isReady() && (this.mode != 3 || this.frameIndex != -1)) {
            if (this.frameIndex < this.frameList.size()) {
                FrameGroup group = (FrameGroup) this.frameList.get(this.frameIndex);

                try {
                    NamedList parts = group.altParts;

                    for (int i = 0; i < parts.size(); ++i) {
                        Vector3 part = (Vector3) parts.get(i);
                        Rect rect = this.sourceRects[part.z];
                        GameImage image = this.getImage();
                        if (image != null && image.bitmap != null) {
                            short partX = part.x;
                            short srcWidth = rect.height;
                            short srcHeight = rect.frame;
                            short srcX = rect.top;
                            short srcY = rect.width;
                            if (srcX > GameImage.scaledWidth(image.bitmap)) {
                                srcX = 0;
                            }

                            if (srcY > GameImage.scaledHeight(image.bitmap)) {
                                srcY = 0;
                            }

                            int clipWidth = srcX + srcWidth > GameImage.scaledWidth(image.bitmap) ? GameImage.scaledWidth(image.bitmap) - srcX : srcWidth;
                            int clipHeight = srcY + srcHeight > GameImage.scaledHeight(image.bitmap) ? GameImage.scaledHeight(image.bitmap) - srcY : srcHeight;
                            byte yShift = 0;
                            // Only for action 62, and only when every part lies at least 50 from y
                            // 0, are parts drawn 8 higher.
                            if (action == 62 && this.minDelay >= 50) {
                                yShift = -8;
                            }

                            int transform = part.tag == 1 ? 2 : 0;
                            g.drawRegion(image, srcX, srcY, clipWidth, clipHeight, transform, x + partX, y + part.y + yShift, 0);
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Same clipping and placement as draw, but for the kind 0 parts; errors are printed and logged
     * with the type id.
     */
    public void drawLayer(Graphics g) {
        if (this.isReady() && (this.mode != 3 || this.frameIndex != -1)) {
            if (this.frameIndex < this.frameList.size()) {
                FrameGroup group = (FrameGroup) this.frameList.get(this.frameIndex);

                try {
                    NamedList parts = group.mainParts;

                    for (int i = 0; i < parts.size(); ++i) {
                        Vector3 part = (Vector3) parts.get(i);
                        Rect rect = this.sourceRects[part.z];
                        GameImage image = this.getImage();
                        if (image != null && image.bitmap != null) {
                            short partX = part.x;
                            short srcWidth = rect.height;
                            short srcHeight = rect.frame;
                            short srcX = rect.top;
                            short srcY = rect.width;
                            if (srcX > GameImage.scaledWidth(image.bitmap)) {
                                srcX = 0;
                            }

                            if (srcY > GameImage.scaledHeight(image.bitmap)) {
                                srcY = 0;
                            }

                            int clipWidth = srcX + srcWidth > GameImage.scaledWidth(image.bitmap) ? GameImage.scaledWidth(image.bitmap) - srcX : srcWidth;
                            int clipHeight = srcY + srcHeight > GameImage.scaledHeight(image.bitmap) ? GameImage.scaledHeight(image.bitmap) - srcY : srcHeight;
                            int transform = part.tag == 1 ? 2 : 0;
                            g.drawRegion(image, srcX, srcY, clipWidth, clipHeight, transform, this.offsetX + partX, this.offsetY + part.y, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SysUtil.logInfo(" loi tai e  " + this.typeId);
                }
            }

        }
    }

    /**
     * Draws the kind 0 parts at a given position, with the same action 62 lift as drawAt.
     */
    public void drawLayerAt(Graphics g, int x, int y, int action) {
        if (this.isReady() && (this.mode != 3 || this.frameIndex != -1)) {
            if (this.frameIndex < this.frameList.size()) {
                FrameGroup group = (FrameGroup) this.frameList.get(this.frameIndex);

                try {
                    NamedList parts = group.mainParts;

                    for (int i = 0; i < parts.size(); ++i) {
                        Vector3 part = (Vector3) parts.get(i);
                        Rect rect = this.sourceRects[part.z];
                        GameImage image = this.getImage();
                        if (image != null && image.bitmap != null) {
                            short partX = part.x;
                            short srcWidth = rect.height;
                            short srcHeight = rect.frame;
                            short srcX = rect.top;
                            short srcY = rect.width;
                            if (srcX > GameImage.scaledWidth(image.bitmap)) {
                                srcX = 0;
                            }

                            if (srcY > GameImage.scaledHeight(image.bitmap)) {
                                srcY = 0;
                            }

                            int clipWidth = srcX + srcWidth > GameImage.scaledWidth(image.bitmap) ? GameImage.scaledWidth(image.bitmap) - srcX : srcWidth;
                            int clipHeight = srcY + srcHeight > GameImage.scaledHeight(image.bitmap) ? GameImage.scaledHeight(image.bitmap) - srcY : srcHeight;
                            byte yShift = 0;
                            if (action == 62 && this.minDelay >= 50) {
                                yShift = -8;
                            }

                            int transform = part.tag == 1 ? 2 : 0;
                            g.drawRegion(image, srcX, srcY, clipWidth, clipHeight, transform, x + partX, y + part.y + yShift, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SysUtil.logInfo(" loi tai e  " + this.typeId);
                }
            }

        }
    }

    /**
     * Steps frameCounter once per call and sets frameIndex from frameSequence; cases 0, 1 and 2
     * return directly, and only case 3 falls through to the shared update at the end.
     */
    public void advanceFrame() {
        if (this.isReady()) {
            if (this.frameList.size() > 0) {
                try {
                    switch (this.mode) {
                        // Wraps to position 0; without looping the animation is marked finished
                        // but keeps cycling.
                        case 0:
                            ++this.frameCounter;
                            if (this.frameCounter >= this.frameSequence.length) {
                                this.frameCounter = 0;
                                if (!this.looping) {
                                    this.finished = true;
                                }
                            }

                            this.frameIndex = this.frameSequence[this.frameCounter];
                            return;
                        // Wraps to position 0 and marks the animation finished, so it shows group
                        // frameSequence[0] after the end.
                        case 1:
                            ++this.frameCounter;
                            if (this.frameCounter >= this.frameSequence.length) {
                                this.frameCounter = 0;
                                this.finished = true;
                            }

                            this.frameIndex = this.frameSequence[this.frameCounter];
                            return;
                        // The counter may reach one past the last position: with a length of 4,
                        // positions 1 to 3 show frames, 4 gives frameIndex -1 (hidden), and 5
                        // restarts at 0.
                        case 3:
                            ++this.frameCounter;
                            if (this.frameCounter <= this.frameSequence.length) {
                                break;
                            }

                            // wait cycleSeconds before restarting the sequence
                            if (this.cycleSeconds > 0) {
                                // While the pause has not elapsed, the counter is held at the
                                // length, which keeps frameIndex at -1 and the effect hidden.
                                if (SysUtil.now() - this.lastCycleTime <= (long) (this.cycleSeconds * 1000)) {
                                    this.frameCounter = (byte) this.frameSequence.length;
                                    break;
                                }

                                this.lastCycleTime = SysUtil.now();
                            }

                            // Restarting at 0 also makes the shared update below show
                            // frameSequence[0].
                            this.frameCounter = 0;
                            break;
                        // Keeps looping, and is marked finished once now() passes expireTime.
                        case 2:
                            ++this.frameCounter;
                            if (this.frameCounter >= this.frameSequence.length) {
                                this.frameCounter = 0;
                            }

                            if (this.expireTime - SysUtil.now() < 0L) {
                                this.finished = true;
                            }

                            this.frameIndex = this.frameSequence[this.frameCounter];
                            return;
                        default:
                            return;
                    }

                    // A counter at or past the end maps to -1, which the draw methods skip in mode
                    // 3.
                    this.frameIndex = (byte) (this.frameCounter >= this.frameSequence.length ? -1 : this.frameSequence[this.frameCounter]);
                } catch (Exception e) {
                }

            }
        }
    }
}
