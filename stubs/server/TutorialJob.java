import java.io.DataInputStream;
import java.io.IOException;

import app.net.Network;

/**
 * STAND-IN for the game's server, the new character's tutorial. The tutorial's steps
 * are the client's (game.MenuEntry, its step saved on the device); the server only answers the
 * welcome. Its rules:
 * - the welcome's OK sends REFRESH (Network.refresh, no body): the answer opens the page of a
 *   quest on the character's quest list (21 readQuestList, subtype 5, the quest's id): the Old
 *   Sailor's (MapJob.QUEST_ID), whatever its status; the page's OK brings the client's Guide/Skip
 *   menu. A REFRESH before a character plays gets no answer.
 * - the tutorial's later steps follow messages the map job sends anyway: the crab's drop (-48),
 *   the pick-up (-90), the sailor's quest accepted or ready (21 subtype 1) and the level the quest
 *   brings when it is handed in (MapJob.levelUp).
 */
class TutorialJob implements StandInServer.Job {
    static final byte QUEST_PAGE = 5;

    final StandInServer server;

    TutorialJob(StandInServer server) {
        this.server = server;
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (command != Network.REFRESH || s.playing == null) {
            return false;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(QUEST_PAGE);
        b.writeShort(MapJob.QUEST_ID);
        s.reply(MapJob.QUEST_LIST, b);
        server.log.println("   the welcome read: quest " + MapJob.QUEST_ID + "'s page for " + s.playing.name);
        return true;
    }
}
