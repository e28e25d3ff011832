import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

import app.net.Network;

/**
 * STAND-IN for the game's server, the lucky spin, answered from the character's gold
 * and bag (Items) and this file's own random draw. Its rules:
 * - The fortune teller "Pip" (NPC id 140) stands on the start map at 336,120; talking to it
 *   (Network.answerNpc 0) brings its dialog, whose one choice spins.
 * - A spin costs SPIN_COST gold; with less gold the spin is refused (a notice) and nothing is
 *   drawn.
 * - A spin draws one prize of PRIZES, each as likely as its weight; the prize goes to the bag
 *   (Items) and shows on the client's spin page (messageRoomInfo type 21): the chest CHEST
 *   shakes, opens, and the prize is listed.
 * - The chest's picture (image code 23000 + CHEST) is two frames one above the other: shut
 *   (brown) and open (gold).
 */
class SpinJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte NOTICE = -47;         // readKickMessage: byte 0, a message over the window
    static final byte RESULT = 61;          // messageRoomInfo: type 21 the spin, with the chest's image

    static final short TELLER = 140;
    static final short TELLER_X = 336;
    static final short TELLER_Y = 120;
    static final short SPIN_DIALOG = 140;
    static final byte SPIN_PAGE = 21;
    static final short CHEST = 50;
    static final int SPIN_COST = 40;

    /** The prizes: item type, template id, amount, weight. */
    static final int[][] PRIZES = {
            {Items.POTION, 1, 1, 5},
            {Items.POTION, 1, 3, 2},
            {Items.POTION, Items.GEM, 1, 2},
            {Items.EQUIPMENT, 2, 1, 1}};

    final StandInServer server;
    final Random random = new Random();

    SpinJob(StandInServer server) {
        this.server = server;
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (s.playing == null || in.available() != (command == Network.REQUEST_IMAGE ? 2 : 3)) {
            return false;
        }
        if (command == Network.ANSWER_NPC && in.readByte() == 0 && in.readShort() == TELLER) {
            offer(s);
        } else if (command == Network.SEND_SELECT && in.readShort() == SPIN_DIALOG) {
            spin(s);
        } else if (command == Network.REQUEST_IMAGE && in.readShort() == 23000 + CHEST) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeShort(23000 + CHEST);
            b.write(chest());
            s.reply(Items.IMAGE, b);
            server.log.println("   chest picture " + (23000 + CHEST));
        } else {
            return false;
        }
        return true;
    }

    /** The map is drawn: the fortune teller stands on it. */
    @Override
    public void mapReady(StandInServer.Session s) throws IOException {
        server.standNpc(s, TELLER, "Pip", "Fortune teller", TELLER_X, TELLER_Y);
    }

    /** Pip's dialog (type 0: a menu): one choice, the spin. */
    void offer(StandInServer.Session s) throws IOException {
        server.offerMenu(s, SPIN_DIALOG, "Pip", "Pip: A lucky spin costs " + SPIN_COST + " gold.", "Spin");
        server.log.println("   spin: offered for " + SPIN_COST + " gold");
    }

    /** A spin: the cost paid, one prize drawn by weight into the bag, the spin page shown. */
    void spin(StandInServer.Session s) throws IOException {
        if (s.playing.gold < SPIN_COST) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(0);
            b.writeUTF("Not enough gold for a spin");
            s.reply(NOTICE, b);
            server.log.println("   spin refused: " + s.playing.gold + " gold");
            return;
        }
        server.items.addGold(s, -SPIN_COST);
        int total = 0;
        for (int[] p : PRIZES) {
            total += p[3];
        }
        int draw = random.nextInt(total);
        int[] prize = PRIZES[0];
        for (int[] p : PRIZES) {
            if (draw < p[3]) {
                prize = p;
                break;
            }
            draw -= p[3];
        }
        Items.Template t = server.items.find((byte) prize[0], prize[1]);
        server.log.println("   spin: " + prize[2] + " " + t.name + " drawn");
        server.items.add(s, t, prize[2]);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(SPIN_PAGE);
        b.writeShort(CHEST);
        b.writeUTF("Lucky spin");
        b.writeUTF("The chest opens: " + prize[2] + " " + t.name);
        b.writeByte(1);
        b.writeByte(t.type);        // the prize's picture: its item type and icon
        b.writeUTF(t.name);
        b.writeShort(t.icon);
        b.writeInt(prize[2]);
        b.writeByte(0);
        s.reply(RESULT, b);
    }

    /** A 40 x 80 PNG: the shut chest (brown) over the open one (gold), each with a darker edge. */
    static byte[] chest() throws IOException {
        BufferedImage image = new BufferedImage(40, 80, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 40; x++) {
                boolean edge = x < 2 || x > 37 || y % 40 < 2 || y % 40 > 37;
                int colour = y < 40 ? (edge ? 0x4a2a10 : 0x8a5a2a) : (edge ? 0x907010 : 0xf0c030);
                image.setRGB(x, y, 0xff000000 | colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
