/*
 * Plays an ambient animation placed on the map from a semicolon-separated parameter string. Its
 * AnimationData comes from a static cache keyed by tileId, filled from stored bytes when cacheMode
 * is non-zero, otherwise by a network request that leaves an empty placeholder until parseSubData
 * stores the real data. onReset advances frameIndex each tick and, at the last index, lets
 * playMode decide whether to restart, hide or wait. Until the data has a decoded image it re-reads
 * the cache every 51 ticks, which is how a reply that arrived later reaches this sprite. onMessage
 * draws the current sequence's parts from keyframe rectangles.
 */
package app.anim;

import app.core.Font;
import app.core.GameImage;
import app.core.Graphics;
import app.core.SoundPlayer;
import app.data.GameConfig;
import app.data.MapSprite;
import app.game.MainGameView;
import app.net.Network;
import com.silvershield.haitacVN.GameMidlet;
import game.GameMath;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SubSkillAnimation extends MapSprite {
    int waitTicks;
    long lastTime;
    int cycleTime;
    boolean visible;
    AnimationData animation;
    int triggerId;
    int stopId;
    int playMode;
    int loopTicks;

    /**
     * Expects at least eight fields; a missing field or a non-numeric one throws from this
     * constructor. Only the position is multiplied by the scale: with scale 2, fields "10" and
     * "20" give x 20 and y 40, while draw offsets stay as written.
     */
    public SubSkillAnimation(String name, String params) {
        this.loopTicks = 0;
        this.visible = true;
        this.triggerId = -1;
        this.stopId = -1;
        this.state = 1;
        String[] parts = Font.split(params, ";");
        this.kind = Short.parseShort(parts[0]);
        this.tileId = Short.parseShort(parts[1]);
        this.x = Integer.parseInt(parts[2]) * GameConfig.scale;
        this.y = Integer.parseInt(parts[3]) * GameConfig.scale;
        this.drawOffsetX = Integer.parseInt(parts[4]);
        this.drawOffsetY = Integer.parseInt(parts[5]);
        this.playMode = Integer.parseInt(parts[6]);
        this.cycleTime = Integer.parseInt(parts[7]);
        this.boundWidth = 70;
        this.boundHeight = 70;
        this.sortY = this.y;
        this.init();
    }

    /**
     * Same layout as skill effect messages: short id, short header length, header bytes, then the
     * image bytes to the end. The result replaces any cache entry for the id, including a
     * placeholder; on error it prints and returns null.
     */
    public static AnimationData parseSubData(byte[] data, boolean save) {
        AnimationData result = null;

        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(byteStream);
            short id = in.readShort();
            byte[] buf = new byte[in.readShort()];
            in.read(buf);
            ByteArrayInputStream headerStream = new ByteArrayInputStream(buf);
            DataInputStream headerIn = new DataInputStream(headerStream);
            byte[] img = new byte[in.available()];
            in.read(img);
            result = new AnimationData(headerIn, img);
            AnimationData.cache.put("" + id, result);
            // Bytes are written only when local caching is on and the caller asks; loadSubData
            // passes false because the bytes came from storage.
            if (GameMidlet.cacheMode != 0 && save) {
                saveSubData(data, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void saveSubData(byte[] data, short id) {
        try {
            GameMath.saveBytes("SUB_dataeffauto" + id, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void afterUpdate() {
    }

    /**
     * Without stored data it can read, this returns an empty placeholder and requests the data.
     * The placeholder stays in the cache until parseSubData replaces it.
     */
    public AnimationData loadSubData(short id) {
        AnimationData result = null;
        byte[] stored = null;
        if (GameMidlet.cacheMode != 0) {
            stored = GameMath.loadBytes("SUB_dataeffauto" + id);
        }

        if (stored != null) {
            result = parseSubData(stored, false);
        }

        // not stored locally or unreadable: ask the server for it
        if (result == null) {
            result = new AnimationData();
            Network.getInstance().requestAutoEffectData(id);
        }

        return result;
    }

    /**
     * The placeholder is cached too, so later lookups for the same id return it without another
     * request.
     */
    public AnimationData getSubData(short id) {
        AnimationData result = (AnimationData) AnimationData.cache.get("" + id);
        if (result == null) {
            result = this.loadSubData(id);
            AnimationData.cache.put("" + id, result);
        }

        return result;
    }

    @Override
    public void onReset() {
        if (this.animation != null && this.animation.decoded != null) {
            // Reaching the last index hands control to playMode; modes without a case keep the
            // sprite on its last frame.
            if (this.frameIndex >= this.animation.indices.length - 1) {
                switch (this.playMode) {
                    case 0:
                        // Hidden for cycleTime ticks: with cycleTime 3 it stays hidden for two
                        // ticks and restarts on the third.
                        ++this.loopTicks;
                        this.visible = false;
                        if (this.loopTicks >= this.cycleTime) {
                            this.loopTicks = 0;
                            this.visible = true;
                            this.frameIndex = 0;
                        }
                        break;
                    case 1:
                        this.frameIndex = 0;
                        break;
                    case 2:
                        this.visible = false;
                        // Checks only every fifth global frame, and compares whole seconds: with
                        // cycleTime 2 at least 3000 ms must pass since lastTime.
                        if (MainGameView.frameCounter % 5 == 0) {
                            long now = MainGameView.currentTime;
                            if ((now - this.lastTime) / 1000L > (long) this.cycleTime) {
                                this.lastTime = now;
                                this.frameIndex = 0;
                                this.visible = true;
                            }
                        }
                        break;
                    case 4:
                        // Restarts when randomBelow(cycleTime) returns 0; a sound plays only if
                        // triggerId was set to 0 or more and the sprite is on screen.
                        if (GameMath.randomBelow(this.cycleTime) == 0) {
                            this.frameIndex = 0;
                            if (this.triggerId >= 0 && GameMath.randomBelow(this.stopId) == 0 && this.isOnScreen()) {
                                SoundPlayer.play(this.triggerId, SoundPlayer.defaultVolume);
                            }
                        }
                }
            } else {
                ++this.frameIndex;
            }

            this.afterUpdate();
        } else {
            ++this.waitTicks;
            // Retries on every 51st call, replacing the placeholder once parseSubData has stored
            // real data.
            if (this.waitTicks > 50) {
                this.waitTicks = 0;
                this.animation = this.getSubData(this.tileId);
            }

        }
    }

    public void init() {
        this.animation = this.getSubData(this.tileId);
        // Starts the playMode 2 timer from creation.
        this.lastTime = MainGameView.currentTime;
        this.visible = true;
        this.onReset2();
    }

    public void onReset2() {
    }

    @Override
    public void onMessage(Graphics g) {
        if (this.animation != null && this.animation.decoded != null && this.visible) {
            // frameIndex picks an entry of indices, which names the sequence whose parts are
            // drawn; parts without a keyframe are skipped.
            short sequenceIndex = this.animation.indices[this.frameIndex];
            int partCount = this.animation.sequences[sequenceIndex].parts.length;

            for (int i = 0; i < partCount; ++i) {
                Keyframe keyframe = (Keyframe) this.animation.entries.get("" + (int) this.animation.sequences[sequenceIndex].parts[i].partId);
                if (keyframe != null) {
                    AnimationData data = this.animation;
                    GameImage image = data.decoded;
                    byte srcX = keyframe.dx;
                    byte srcY = keyframe.dy;
                    byte srcWidth = keyframe.w;
                    byte srcHeight = keyframe.h;
                    int drawX = this.x + this.drawOffsetX + data.sequences[sequenceIndex].parts[i].xPos;
                    int drawY = this.y + this.drawOffsetY + this.animation.sequences[sequenceIndex].parts[i].yPos;
                    g.drawRegion(image, srcX, srcY, srcWidth, srcHeight, 0, drawX, drawY, 0);
                }
            }
        }

    }
}
