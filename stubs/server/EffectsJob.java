import java.io.DataInputStream;
import java.io.IOException;

import app.net.Network;

/**
 * STAND-IN for the game's server, the effects' pictures: the client asks for an effect's frames
 * by image code (REQUEST_IMAGE, 24000 + the picture's id) and gets a plain strip of the frame size
 * and count the effect setups name (reply 0, onRelayData: short code, then the PNG at scale 2),
 * each picture its own colour. It answers only the pictures of the item windows' and games'
 * flights and flashes (EffectView types 53, 75, 77, 78, 79 and 177); other codes are left to other jobs.
 */
class EffectsJob implements StandInServer.Job {
    /** Image code, frame width, frame height (the setups' sizes), frame count, colour. */
    static final int[][] PICTURES = {
            {24108, 38, 38, 5, 0xF8E070},   // the flash where an item lands (type 53)
            {24113, 25, 25, 5, 0xF0A030},   // the flying item's head (75, 78)
            {24052, 5, 5, 4, 0xFFF0A0},     // its small sparks
            {24051, 9, 9, 4, 0x80D0FF},     // its larger sparks
            {24050, 48, 48, 3, 0xA0A0A0},   // the flash of a failure (77)
            {24111, 60, 20, 4, 0x60E060},   // the result of an upgrade or a bet (79, 177), by mode
    };

    private final StandInServer server;

    EffectsJob(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (command != Network.REQUEST_IMAGE || in.available() != 2) {
            return false;
        }
        short code = in.readShort();
        for (int[] p : PICTURES) {
            if (p[0] == code) {
                StandInServer.Body b = new StandInServer.Body();
                b.writeShort(code);
                b.write(MapJob.frames(p[4], p[1] * 2, p[2] * 2, p[3]));
                s.reply(Items.IMAGE, b);
                server.log.println("   effect frames " + code);
                return true;
            }
        }
        return false;
    }
}
