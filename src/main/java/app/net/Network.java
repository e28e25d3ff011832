/*
 * Turns each request into one framed message for the game server. Every public send method picks
 * one command code from the byte constants and passes its arguments to write, which encodes them
 * into a body in argument order and hands code and body to NetManager. The only state is the
 * single instance, made on first use and returned by every static accessor, plus the static flags
 * and data versions that other code reads and sets. Nothing here waits for an answer or keeps a
 * request, and no call order is needed beyond close sending its message before it closes the
 * connection.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.core.NamedList;
import app.socket.NetManager;
import game.entity.ChatMessage;

/**
 * The request sender: every message the client sends to the game server is composed here.
 *
 * Framing, both ways (NetManager writes and reads it, the stand-in server in stubs/ speaks the
 * same): one signed byte, the command code; a big-endian int, the body's length; then the body.
 *
 * Each send method has one command code, from the table below; its overloads share the code and
 * the server tells them apart by the body's length. The body is the method's arguments in order,
 * in DataOutputStream's encoding: byte 1 byte, short 2, int 4, String writeUTF, byte[] an int
 * length (0 for null) and the bytes, String[] a byte count and each string.
 *
 * Callers reach the one instance under several names (getInstance, session, getSender, ...).
 */
public class Network {
    /**
     * The codes run from 1 to 101 without gaps. write passes each one as a byte, so a new code
     * must stay within a signed byte, at most 127, and both ends must agree on every value.
     */
    public static final byte LOGIN = 1;
    public static final byte REGISTER = 2;
    public static final byte CONNECT = 3;
    public static final byte REFRESH = 4;
    public static final byte CLOSE = 5;
    public static final byte CREATE_CHARACTER = 6;
    public static final byte REQUEST = 7;
    public static final byte REQUEST_DATA = 8;
    public static final byte REQUEST_LIST = 9;
    public static final byte REQUEST_ACTION = 10;
    public static final byte REQUEST_PANEL = 11;
    public static final byte REQUEST_CATALOG = 12;
    public static final byte REQUEST_EFFECT_DATA = 13;
    public static final byte REQUEST_AUTO_EFFECT_DATA = 14;
    public static final byte REQUEST_MAP = 15;
    public static final byte REQUEST_MAP_DATA = 16;
    public static final byte REQUEST_NAME = 17;
    public static final byte REQUEST_INFO = 18;
    public static final byte REQUEST_SHOP = 19;
    public static final byte REQUEST_SHOP_ON_SCREEN_15 = 20;
    public static final byte REQUEST_SHOP_ON_SCREEN_18 = 21;
    public static final byte REQUEST_ZONE_INFO = 22;
    public static final byte REFRESH_SERVER_LIST = 23;
    public static final byte SEND = 24;
    public static final byte SEND_REQUEST = 25;
    public static final byte SEND_COMMAND = 26;
    public static final byte SEND_ACTION = 27;
    public static final byte SEND_ACTION_REQUEST = 28;
    public static final byte SEND_SELECT = 29;
    public static final byte SEND_SELECTION = 30;
    public static final byte ANSWER_NPC = 31;
    public static final byte SEND_CHAT_MESSAGE = 32;
    public static final byte SEND_MESSAGE = 33;
    public static final byte SEND_TEXT = 34;
    public static final byte SEND_ITEM_ACTION = 35;
    public static final byte SEND_ITEM_COMMAND = 36;
    public static final byte SEND_ITEM_COMMAND_EX = 37;
    public static final byte SEND_ITEM_CHANGE = 38;
    public static final byte SEND_ITEM_DETAIL = 39;
    public static final byte SEND_ITEM_LIST = 40;
    public static final byte SEND_ITEM_MODE = 41;
    public static final byte SEND_ITEM_OP = 42;
    public static final byte SEND_ITEM_QUERY = 43;
    public static final byte SEND_ITEM_TARGET = 44;
    public static final byte SEND_ITEM_USE = 45;
    public static final byte SEND_ITEM_EQUIP = 46;
    public static final byte SEND_ITEM_USE_ON = 47;
    public static final byte SEND_ITEM_USE_ON_TARGET = 48;
    public static final byte SEND_USE_ITEM = 49;
    public static final byte SEND_REMOVE_ITEM = 50;
    public static final byte SEND_NAMED_ITEM = 51;
    public static final byte SEND_BUY_ITEM = 52;
    public static final byte SEND_AUTO_BUY = 53;
    public static final byte SEND_PICKUP = 54;
    public static final byte SEND_PICK = 55;
    public static final byte SEND_UPGRADE = 56;
    public static final byte SEND_UPGRADE_ACTION = 57;
    public static final byte SEND_SECOND_UPGRADE = 58;
    public static final byte SEND_SKILL_COMMAND = 59;
    public static final byte SEND_SKILL_OP = 60;
    public static final byte SEND_ATTR_OP = 61;
    public static final byte SEND_SHOP_OP = 62;
    public static final byte SEND_TAB_ITEM = 63;
    public static final byte SEND_SLOT_CHOICE = 64;
    public static final byte SEND_SLOT_COMMAND = 65;
    public static final byte SEND_PAGE_CHOICE = 66;
    public static final byte SEND_CHOICE = 67;
    public static final byte SEND_PAIR_COMMAND = 68;
    public static final byte SEND_TARGET_COMMAND = 69;
    public static final byte SEND_TARGET = 70;
    public static final byte SEND_UNIT_ACTION = 71;
    public static final byte SEND_UNIT_COMMAND = 72;
    public static final byte SEND_PARTY_COMMAND = 73;
    public static final byte SEND_MEMBER_ACTION = 74;
    public static final byte SEND_MEMBER_ACTION_EX = 75;
    public static final byte SEND_MEMBER_ID = 76;
    public static final byte SEND_QUEST_ACTION = 77;
    public static final byte SEND_LIST_REQUEST = 78;
    public static final byte SEND_ENTRY_REQUEST = 79;
    public static final byte SEND_DETAIL_REQUEST = 80;
    public static final byte SEND_SERVER_ACTION = 81;
    public static final byte SEND_PACKET = 82;
    public static final byte SEND_AUCTION = 83;
    public static final byte SEND_AUCTION_ACTION = 84;
    public static final byte SEND_BET = 85;
    public static final byte SEND_WHEEL_SPIN = 86;
    public static final byte SEND_TOGGLE = 87;
    public static final byte SET_OPTION = 88;
    public static final byte SET_STATE_FLAG = 89;
    public static final byte SEND_MAP_READY = 90;
    public static final byte SEND_MONSTER_INFO = 91;
    public static final byte SEND_RECORD = 92;
    public static final byte SEND_BYTE = 93;
    public static final byte SEND_CODE = 94;
    public static final byte SEND_ERROR = 95;
    public static final byte REQUEST_IMAGE = 96;
    public static final byte SEND_UPGRADE_SKIN = 97;
    public static final byte SEND_JOURNEY_DRAW = 98;
    public static final byte SEND_MENU_ENTRY = 99;
    public static final byte SEND_ATTACK = 100;
    public static final byte SEND_EXIT = 101;

    /**
     * Made on the first getInstance call and kept from then on. Network has no instance fields, so
     * the object only gives callers a way to reach the send methods.
     */
    private static Network instance;

    /** Set once the server's data tables (monster templates) have arrived. */
    public static boolean ready;
    /** Set once the server's list data has arrived. */
    public static boolean listLoaded;

    /** Versions of the data kept in the record store; -1 while none is known. */
    public static short monsterDataVersion = -1;
    public static short potionDataVersion = -1;
    public static short attriDataVersion = -1;
    public static short nameMapVersion = -1;
    public static short potionQuestVersion = -1;
    public static short imageSaveVersion = -1;
    public static short upgradeVersion = -1;
    public static short clanPotionVersion = -1;

    /**
     * The first caller creates the instance; later calls, through this method or any alias below,
     * get that same object.
     */
    public static Network getInstance() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    /**
     * Each alias from here down only forwards to getInstance, so all callers share the one
     * instance whichever name they use.
     */
    public static Network session() {
        return getInstance();
    }

    public static Network getSession() {
        return getInstance();
    }

    public static Network getSender() {
        return getInstance();
    }

    public static Network get() {
        return getInstance();
    }

    public static Network instance() {
        return getInstance();
    }

    public static Network channel() {
        return getInstance();
    }

    public static Network getChannel() {
        return getInstance();
    }

    public static Network protocol() {
        return getInstance();
    }

    public static Network getConnection() {
        return getInstance();
    }

    public static Network getGameState() {
        return getInstance();
    }

    /** Composes one message from the arguments, in order, and hands it to the connection. */
    private void write(byte command, Object... args) {
        // The body is built in memory first, so that its full length is known before NetManager
        // frames it with the code and the length word.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        try {
            // Each argument's runtime class picks its encoding. Callers pass primitives, so the
            // declared parameter type decides it through autoboxing: a byte becomes a Byte and
            // takes 1 byte, a short 2, an int 4. For example, login("ab", "x", (byte) 0) writes 2
            // + 2, then 2 + 1, then 1, an 8-byte body.
            for (Object arg : args) {
                if (arg instanceof Byte) {
                    out.writeByte((Byte) arg);
                } else if (arg instanceof Short) {
                    out.writeShort((Short) arg);
                } else if (arg instanceof Integer) {
                    out.writeInt((Integer) arg);
                } else if (arg instanceof String) {
                    out.writeUTF((String) arg);
                } else if (arg instanceof String[]) {
                    // The count is only the low 8 bits of the array's length, so arrays should
                    // stay under 128 entries for a signed reader to see the right count; 300
                    // strings would write 44.
                    String[] texts = (String[]) arg;
                    out.writeByte(texts.length);
                    for (String text : texts) {
                        // A null element goes out as the empty string, a 2-byte zero length, which
                        // keeps the element count and the place of every later string intact.
                        out.writeUTF(text == null ? "" : text);
                    }
                } else {
                    // Every argument that matches none of the tests above lands here and is
                    // treated as a byte array. That includes a null of any declared type, because
                    // a null matches no instanceof test: a null String is written as a 4-byte zero
                    // length, not as a UTF string.
                    byte[] bytes = (byte[]) arg;
                    out.writeInt(bytes == null ? 0 : bytes.length);
                    if (bytes != null) {
                        out.write(bytes);
                    }
                }
            }
        } catch (IOException e) {
            // writeUTF throws UTFDataFormatException for a string whose encoding passes 65535
            // bytes. The trace is printed, and the bytes written before the failure are still
            // handed over below.
            e.printStackTrace();
        }
        // The code goes to the connection apart from the body; NetManager adds the length word
        // itself, so the body never carries its own length.
        NetManager.getInstance().send(command, body.toByteArray());
    }

    public void login(String user, String pass, byte type) {
        // The body is the user and password as UTF, then the type byte: 2 + u + 2 + p + 1 bytes
        // for names of u and p encoded bytes.
        write(LOGIN, user, pass, type);
    }

    public void register(String user, String pass) {
        write(REGISTER, user, pass);
    }

    /** Asks for a session without an account; the server answers with its data versions. */
    public void connect() {
        write(CONNECT);
    }

    public void refresh() {
        write(REFRESH);
    }

    /** Tells the server why the client leaves, then closes the connection. */
    public void close(byte reason) {
        // The reason is handed to the connection before close runs. In the other order, the CLOSE
        // message would be given to a connection that is already closed.
        write(CLOSE, reason);
        NetManager.getInstance().close();
    }

    public void disconnect() {
        // Sends no message first, unlike close(byte); this only closes the connection.
        NetManager.getInstance().close();
    }

    public void createCharacter(String name, byte classId, short hairId, short headId) {
        // The name goes as UTF, then 1, 2 and 2 bytes; a four-letter ASCII name gives 6 + 5 = 11
        // bytes.
        write(CREATE_CHARACTER, name, classId, hairId, headId);
    }

    public void request(byte type) {
        write(REQUEST, type);
    }

    public void requestData(byte type) {
        // The two requestData forms share REQUEST_DATA. The byte form sends a 1-byte body and the
        // short form a 2-byte body, and that length is what separates a type from an id. The cast
        // at the call site picks the form, so requestData((short) 5) and requestData((byte) 5)
        // reach the server differently.
        write(REQUEST_DATA, type);
    }

    public void requestData(short id) {
        write(REQUEST_DATA, id);
    }

    public void requestList(byte type) {
        write(REQUEST_LIST, type);
    }

    public void requestAction(byte type) {
        write(REQUEST_ACTION, type);
    }

    public void requestPanel(byte type) {
        write(REQUEST_PANEL, type);
    }

    public void requestCatalog(byte type, short id) {
        write(REQUEST_CATALOG, type, id);
    }

    public void requestEffectData(byte kind, short id) {
        write(REQUEST_EFFECT_DATA, kind, id);
    }

    /** Asks for the image of a code the image cache does not hold (ImageCache.find). */
    public void requestImage(short code) {
        write(REQUEST_IMAGE, code);
    }

    public void requestAutoEffectData(short id) {
        write(REQUEST_AUTO_EFFECT_DATA, id);
    }

    public void requestMap(short mapId) {
        write(REQUEST_MAP, mapId);
    }

    public void requestMapData() {
        write(REQUEST_MAP_DATA);
    }

    public void requestName(short id) {
        write(REQUEST_NAME, id);
    }

    public void requestInfo(byte type, short id) {
        write(REQUEST_INFO, type, id);
    }

    public void requestShop(byte type, short id, byte tab) {
        write(REQUEST_SHOP, type, id, tab);
    }

    public void requestShopOnScreen15(byte type, short id, byte tab, byte page) {
        // The same fields as requestShop plus a page byte, a 5-byte body, but under its own code;
        // requestShopOnScreen18 below is laid out alike under another code.
        write(REQUEST_SHOP_ON_SCREEN_15, type, id, tab, page);
    }

    public void requestShopOnScreen18(byte type, short id, byte tab, byte page) {
        write(REQUEST_SHOP_ON_SCREEN_18, type, id, tab, page);
    }

    public void requestZoneInfo(byte zone) {
        write(REQUEST_ZONE_INFO, zone);
    }

    public void refreshServerList() {
        write(REFRESH_SERVER_LIST);
    }

    public void send(byte type, String text, int value, byte extra) {
        // The body is 1 + (2 + n) + 4 + 1 bytes, where n is the text's encoded length; an empty
        // text gives 8.
        write(SEND, type, text, value, extra);
    }

    public void send(byte type, byte sub, byte[] data) {
        // The data is prefixed by its int length, so null data is written as a zero length, a
        // 6-byte body in all.
        write(SEND, type, sub, data);
    }

    public void sendRequest(byte type) {
        // The five sendRequest forms have bodies of 1 byte, 2 bytes, 6 bytes plus the data, 8
        // bytes plus the text's encoded bytes, and 6 bytes; each form's declared parameter types
        // fix its length.
        write(SEND_REQUEST, type);
    }

    public void sendRequest(byte type, byte sub) {
        write(SEND_REQUEST, type, sub);
    }

    public void sendRequest(byte type, byte sub, byte[] data) {
        write(SEND_REQUEST, type, sub, data);
    }

    public void sendRequest(byte type, String text, int value, byte extra) {
        write(SEND_REQUEST, type, text, value, extra);
    }

    public void sendRequest(byte type, short id, byte sub, short value) {
        write(SEND_REQUEST, type, id, sub, value);
    }

    public void sendCommand(byte command) {
        write(SEND_COMMAND, command);
    }

    public void sendCommand(byte command, byte value) {
        write(SEND_COMMAND, command, value);
    }

    public void sendCommand(byte command, short id, byte value) {
        write(SEND_COMMAND, command, id, value);
    }

    public void sendCommand(short id, byte command, byte value) {
        write(SEND_COMMAND, id, command, value);
    }

    public void sendCommand(byte command, short id, byte value, short extra) {
        write(SEND_COMMAND, command, id, value, extra);
    }

    /** The trade window's requests: operation, item id, item type, amount and a text. */
    public void sendCommand(byte command, short id, byte value, int amount, String text) {
        // The body is 1 + 2 + 1 + 4 bytes and then the text. The amount is a full int, so it can
        // carry counts above 32767, which the short-count forms elsewhere cannot.
        write(SEND_COMMAND, command, id, value, amount, text);
    }

    public void sendAction(byte action, short id) {
        write(SEND_ACTION, action, id);
    }

    public void sendAction(byte action, short id, short value) {
        write(SEND_ACTION, action, id, value);
    }

    public void sendAction(byte action, String text, int value, byte extra) {
        write(SEND_ACTION, action, text, value, extra);
    }

    public void sendAction(byte action, byte type, short id, byte value, short extra) {
        write(SEND_ACTION, action, type, id, value, extra);
    }

    /**
     * Adds points to a skill (the skills tab): the skill's icon id and the number of points.
     */
    public void sendAction(short skillId, short points) {
        // Both fields are shorts, so the body is 4 bytes. That sits between the 3-byte
        // sendAction(byte, short) and the 5-byte sendAction(byte, short, short) under the same
        // code.
        write(SEND_ACTION, skillId, points);
    }

    public void sendActionRequest(byte action, int value) {
        write(SEND_ACTION_REQUEST, action, value);
    }

    public void sendSelect(short dialogId, byte option) {
        write(SEND_SELECT, dialogId, option);
    }

    public void sendSelection(short menuId, String[] answers) {
        // The body is the 2-byte menu id, the answers' count byte, then each answer as UTF; the
        // answers "a" and "bc" give 2 + 1 + 3 + 4 = 10 bytes.
        write(SEND_SELECTION, menuId, answers);
    }

    /** Answer 0 talks to the NPC npcId (a tap on it on the map); the server answers with its dialog. */
    public void answerNpc(byte answer, short npcId) {
        write(ANSWER_NPC, answer, npcId);
    }

    public void sendChatMessage(String text) {
        write(SEND_CHAT_MESSAGE, text);
    }

    public void sendMessage(String to, String text) {
        // The recipient and then the text, each as UTF. The other overload begins with a 1-byte
        // type instead, and adds a short and a byte after the text.
        write(SEND_MESSAGE, to, text);
    }

    public void sendMessage(byte type, String text, short id, byte extra) {
        write(SEND_MESSAGE, type, text, id, extra);
    }

    public void sendText(byte type, String text) {
        write(SEND_TEXT, type, text);
    }

    public void sendItemAction(byte action, short id) {
        write(SEND_ITEM_ACTION, action, id);
    }

    public void sendItemAction(short id, byte action) {
        write(SEND_ITEM_ACTION, id, action);
    }

    public void sendItemAction(short id, byte action, byte value) {
        write(SEND_ITEM_ACTION, id, action, value);
    }

    public void sendItemAction(byte action, short id, byte type, int value) {
        write(SEND_ITEM_ACTION, action, id, type, value);
    }

    public void sendItemCommand(byte command, byte type) {
        write(SEND_ITEM_COMMAND, command, type);
    }

    public void sendItemCommand(byte command, short id, byte type) {
        write(SEND_ITEM_COMMAND, command, id, type);
    }

    public void sendItemCommand(byte command, byte type, short id, byte value, short extra) {
        write(SEND_ITEM_COMMAND, command, type, id, value, extra);
    }

    public void sendItemCommandEx(byte command, short id, byte type, byte value) {
        write(SEND_ITEM_COMMAND_EX, command, id, type, value);
    }

    public void sendItemChange(byte action, short id, byte type) {
        write(SEND_ITEM_CHANGE, action, id, type);
    }

    public void sendItemDetail(short id, byte type) {
        write(SEND_ITEM_DETAIL, id, type);
    }

    public void sendItemDetail(byte action, short id, byte type, int value, String text) {
        write(SEND_ITEM_DETAIL, action, id, type, value, text);
    }

    public void sendItemList(String[] texts) {
        // The cast is needed because a String[] is itself an Object[]. Without it, the strings
        // would become the varargs array and each would be written bare as a String, with no count
        // byte in front.
        write(SEND_ITEM_LIST, (Object) texts);
    }

    /**
     * A list of entries (ChatMessage) in the order the player set, such as the slot order of a
     * ranking list: the kind, the count (a byte), then each entry's id (int) and slot (short, its
     * score).
     */
    public void sendItemList(byte kind, NamedList entries) {
        // A null list counts as empty and sends only the kind and a zero count, a 2-byte body. The
        // count byte keeps only the low 8 bits of the size, while the loop below still writes
        // every entry.
        int count = entries == null ? 0 : entries.size();
        // Two slots per entry follow the kind and the count: 3 entries make an array of 8 and,
        // when id is an int, a body of 2 + 3 x 6 = 20 bytes.
        Object[] args = new Object[2 + count * 2];
        args[0] = kind;
        args[1] = (byte) count;
        for (int i = 0; i < count; i++) {
            ChatMessage entry = (ChatMessage) entries.get(i);
            args[2 + i * 2] = entry.id;
            // The score is narrowed to a short and keeps only its low 16 bits; 70000 is sent as
            // 4464.
            args[3 + i * 2] = (short) entry.score;
        }
        write(SEND_ITEM_LIST, args);
    }

    public void sendItemMode(byte mode, short id, byte type) {
        write(SEND_ITEM_MODE, mode, id, type);
    }

    public void sendItemOp(byte op, int value) {
        write(SEND_ITEM_OP, op, value);
    }

    public void sendItemOp(byte op, short id, byte type, int value) {
        write(SEND_ITEM_OP, op, id, type, value);
    }

    public void sendItemQuery(byte type, String text, short id, byte extra) {
        write(SEND_ITEM_QUERY, type, text, id, extra);
    }

    public void sendItemTarget(byte action, byte target) {
        write(SEND_ITEM_TARGET, action, target);
    }

    public void sendItemUse(short id, byte type) {
        write(SEND_ITEM_USE, id, type);
    }

    public void sendItemEquip(byte action, short id) {
        write(SEND_ITEM_EQUIP, action, id);
    }

    public void sendItemUseOn(byte mode, byte action, short id, byte type, short count, short targetId) {
        write(SEND_ITEM_USE_ON, mode, action, id, type, count, targetId);
    }

    public void sendItemUseOnTarget(byte mode, byte action, short id, byte type, short count, short targetId) {
        // The same six fields as sendItemUseOn, 1 + 1 + 2 + 1 + 2 + 2 = 9 bytes, under a separate
        // code, so here the code and not the length tells the two apart.
        write(SEND_ITEM_USE_ON_TARGET, mode, action, id, type, count, targetId);
    }

    public void sendUseItem(byte type, short id) {
        write(SEND_USE_ITEM, type, id);
    }

    public void sendRemoveItem(short id, byte type) {
        write(SEND_REMOVE_ITEM, id, type);
    }

    public void sendNamedItem(byte type, String name, short id, byte extra) {
        write(SEND_NAMED_ITEM, type, name, id, extra);
    }

    public void sendBuyItem(byte type, short id, short count, byte currency) {
        // A 6-byte body: the type, the item id, the count as a short, so at most 32767 a request,
        // then the currency byte.
        write(SEND_BUY_ITEM, type, id, count, currency);
    }

    public void sendAutoBuy(short id) {
        write(SEND_AUTO_BUY, id);
    }

    public void sendPickup(short id, byte kind) {
        write(SEND_PICKUP, id, kind);
    }

    public void sendPick(short id, byte type, short value) {
        write(SEND_PICK, id, type, value);
    }

    public void sendUpgrade(byte action, short id) {
        // The three sendUpgrade forms have bodies of 3, 4 and 7 bytes, so the level byte and the
        // longer field list are present only in the longer bodies.
        write(SEND_UPGRADE, action, id);
    }

    public void sendUpgrade(byte action, short id, byte level) {
        write(SEND_UPGRADE, action, id, level);
    }

    public void sendUpgrade(byte action, byte type, short id, byte value, short extra) {
        write(SEND_UPGRADE, action, type, id, value, extra);
    }

    public void sendUpgradeAction(byte action, byte type, short id, byte value, short extra) {
        write(SEND_UPGRADE_ACTION, action, type, id, value, extra);
    }

    public void sendSecondUpgrade(byte action, short id, byte level, byte extra) {
        // The same leading fields as sendUpgrade(byte, short, byte) plus one more byte, a 5-byte
        // body under its own code.
        write(SEND_SECOND_UPGRADE, action, id, level, extra);
    }

    public void sendSkillCommand(byte command, short id, byte type, byte value) {
        write(SEND_SKILL_COMMAND, command, id, type, value);
    }

    public void sendSkillOp(byte op, byte type, short id) {
        write(SEND_SKILL_OP, op, type, id);
    }

    public void sendAttrOp(byte op, short id, byte value) {
        write(SEND_ATTR_OP, op, id, value);
    }

    public void sendShopOp(byte op, byte type, short id) {
        write(SEND_SHOP_OP, op, type, id);
    }

    public void sendTabItem(byte action, byte tab, short id, byte type, short count) {
        write(SEND_TAB_ITEM, action, tab, id, type, count);
    }

    public void sendSlotChoice(byte action, byte slot, short id, byte type, short count) {
        write(SEND_SLOT_CHOICE, action, slot, id, type, count);
    }

    public void sendSlotCommand(byte command, short id, byte slot) {
        write(SEND_SLOT_COMMAND, command, id, slot);
    }

    public void sendPageChoice(byte page, byte choice) {
        write(SEND_PAGE_CHOICE, page, choice);
    }

    public void sendChoice(byte choice) {
        write(SEND_CHOICE, choice);
    }

    public void sendPairCommand(byte command, short first, short second) {
        // The command byte and then the two ids as shorts, in the order given, a 5-byte body.
        write(SEND_PAIR_COMMAND, command, first, second);
    }

    public void sendTargetCommand(byte command, byte action, short id, byte type, short count) {
        write(SEND_TARGET_COMMAND, command, action, id, type, count);
    }

    public void sendTarget(byte type, short id) {
        write(SEND_TARGET, type, id);
    }

    public void sendUnitAction(byte action, short id, byte value) {
        write(SEND_UNIT_ACTION, action, id, value);
    }

    public void sendUnitCommand(byte command, short id) {
        write(SEND_UNIT_COMMAND, command, id);
    }

    public void sendPartyCommand(byte command, short id) {
        write(SEND_PARTY_COMMAND, command, id);
    }

    public void sendMemberAction(byte action, String name, int id, byte value) {
        write(SEND_MEMBER_ACTION, action, name, id, value);
    }

    public void sendMemberActionEx(byte action, String name, short id, byte value) {
        // This differs from sendMemberAction only in the width of the id: 2 bytes here against 4
        // there, under its own code.
        write(SEND_MEMBER_ACTION_EX, action, name, id, value);
    }

    public void sendMemberId(byte action, int id) {
        write(SEND_MEMBER_ID, action, id);
    }

    public void sendQuestAction(byte action, short questId) {
        write(SEND_QUEST_ACTION, action, questId);
    }

    public void sendListRequest(byte type, short page) {
        write(SEND_LIST_REQUEST, type, page);
    }

    public void sendEntryRequest(byte type, short id, byte value) {
        write(SEND_ENTRY_REQUEST, type, id, value);
    }

    public void sendDetailRequest(byte type, int id) {
        write(SEND_DETAIL_REQUEST, type, id);
    }

    public void sendServerAction(byte action, int value) {
        write(SEND_SERVER_ACTION, action, value);
    }

    public void sendPacket(byte type, int value) {
        write(SEND_PACKET, type, value);
    }

    public void sendAuction(byte action, byte page, byte slot) {
        write(SEND_AUCTION, action, page, slot);
    }

    public void sendAuctionAction(byte action, byte slot) {
        write(SEND_AUCTION_ACTION, action, slot);
    }

    public void sendBet(byte action, byte side, int amount, byte type, byte extra) {
        // The action and side bytes, the amount as an int, then two more bytes, 8 bytes in all.
        // The amount's int width lets bets go past the short range.
        write(SEND_BET, action, side, amount, type, extra);
    }

    public void sendWheelSpin(byte type) {
        write(SEND_WHEEL_SPIN, type);
    }

    public void sendToggle(byte option) {
        write(SEND_TOGGLE, option);
    }

    public void setOption(byte option, byte value) {
        write(SET_OPTION, option, value);
    }

    public void setStateFlag(byte state, byte value) {
        write(SET_STATE_FLAG, state, value);
    }

    public void sendMapReady() {
        // The body is empty and the code alone carries the meaning; NetManager still frames it,
        // with a zero length.
        write(SEND_MAP_READY);
    }

    public void sendMonsterInfo(short id) {
        write(SEND_MONSTER_INFO, id);
    }

    public void sendRecord(short id) {
        write(SEND_RECORD, id);
    }

    public void sendByte(byte value) {
        write(SEND_BYTE, value);
    }

    public void sendCode(byte code) {
        write(SEND_CODE, code);
    }

    public void sendError(byte code) {
        write(SEND_ERROR, code);
    }

    /**
     * The outfit upgrade window (ui2.Session): action 1 puts an item into its slots (value 1) or
     * takes it out (value 0), 2 asks to upgrade the outfit in slot 0 (value its index), 3 confirms
     * the upgrade the server offered (id PacketHandler.actionTargetId).
     */
    public void sendUpgradeSkin(byte action, byte type, short id, byte value) {
        // The value byte changes meaning with the action: in or out for action 1, the outfit's
        // index for action 2. The body is 5 bytes in every case.
        write(SEND_UPGRADE_SKIN, action, type, id, value);
    }

    /**
     * The journey draw window (ui2.JourneyMenu): spends one journey coin of badge id on a draw;
     * the server answers with code 9, action 3, type 1.
     */
    public void sendJourneyDraw(short id) {
        write(SEND_JOURNEY_DRAW, id);
    }

    /**
     * A side menu row (game.MenuBank, its index in GameStrings.menuItemNames) whose window the
     * server opens: it answers with that window's message.
     */
    public void sendMenuEntry(byte entry) {
        // The entry goes as one signed byte, so the row index must be at most 127 to arrive as the
        // same number.
        write(SEND_MENU_ENTRY, entry);
    }

    /**
     * The main player's attack (Player.performAction 2): the skill used (0 the plain attack), and
     * the target's actorType and id.
     */
    public void sendAttack(short skillId, byte targetType, short targetId) {
        // A 5-byte body: the skill id as a short, the target type byte, then the target id as a
        // short, in that order.
        write(SEND_ATTACK, skillId, targetType, targetId);
    }

    /** The main player stands on exit index of the map (GameConfig.particleList): it goes through. */
    public void sendExit(byte index) {
        // The exit index is one signed byte, so only indexes 0 to 127 reach the server unchanged.
        write(SEND_EXIT, index);
    }
}
