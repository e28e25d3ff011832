/*
 * Holds one notice for the HUD event list, together with fields filled for member and clan rows.
 * addOrUpdate is the entry point. It first lets showNotice send the notice to the chat window when
 * the matching spam option is on. Otherwise it reuses the entry in AutoPlayer.eventList with the
 * same name and type, or makes a new one. It then sets the display type from the message type and
 * registers new entries with GameHud and the list. showMenu later clears unread and opens a menu
 * that fits msgType. The setters fill a Player used only to hold frame and body bounds.
 */
package game.entity;

import app.core.NamedList;
import app.core.SysUtil;
import app.game.MainGameView;
import app.ui.Carousel;
import app.ui.MenuItem;
import app.ui.SpamOptionsPanel;
import com.silvershield.haitacVN.GameMidlet;
import game.GameStrings;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.ItemPanel;

public class ChatMessage {

    // ========================= Fields =========================
    public Player sprite;
    public String text;

    public byte kind;
    public byte level;
    public byte flags;

    // -------- UI --------
    public Carousel chatPanel;
    public MenuItem inputPane;
    public short hp;
    public short mp;
    public String name;
    /**
     * For type 5, name plus text, used as the menu title.
     */
    public String fullText;
    public String title;

    public String posX;
    public int posY;
    public int stat1;
    public int stat2;
    public int count;
    public int rank;

    public int kills;
    public int score;
    /**
     * Picks the branch in both addOrUpdate and showMenu.
     */
    public byte msgType;
    /**
     * The HUD display kind; it differs from msgType, e.g. type 5 shows as 2 and type 6 as 5.
     */
    public byte displayType;

    public byte role;
    public byte subType;
    public short str;
    public short agi;
    public short intel;

    public String senderName = "";
    public byte group = 0;
    public byte priority = -1;
    public byte color = -1;
    /**
     * Set by addOrUpdate and cleared by showMenu.
     */
    public boolean unread = false;
    public boolean visible = false;
    public int contribution = 0;              // Số Ruby
    public int contributionTotal = 0;
    public int id;
    /**
     * Stays -1 until setCounts or setCharacterInfo; setCharacterInfo stores the level here.
     */
    public int lastId;

    public ChatMessage(int id) {
        this.id = id;
        lastId = -1;
    }

    // ========================= Lookup / Factories =========================

    // Returns true when the matching spam option is on; the notice then goes to the chat window instead.
    private static boolean showNotice(byte msgType, String fullText) {

        // Message types 0, 1, 4 and 3 map to spam options 2, 3, 4 and 5 and to notice texts of the
        // same index. Every other type returns false.
        if (msgType == 0)
        {

            if (SpamOptionsPanel.isOptionEnabled(2, "")) {
                // The line is the given text, the notice text, the current time and a newline.
                MainGameView.chatWindow.addMessage(GameStrings.systemName, "",
                        fullText + GameStrings.noticeTexts[2] + MainGameView.getTextTime() + "\n", (byte) 1, false);
                return true;
            }
        } else if (msgType == 1)
        {

            if (SpamOptionsPanel.isOptionEnabled(3, "")) {
                MainGameView.chatWindow.addMessage(GameStrings.systemName, "",
                        fullText + GameStrings.noticeTexts[3] + MainGameView.getTextTime() + "\n", (byte) 1, false);
                return true;
            }
        } else if (msgType == 4)
        {

            if (SpamOptionsPanel.isOptionEnabled(4, "")) {
                MainGameView.chatWindow.addMessage(GameStrings.systemName, "",
                        fullText + GameStrings.noticeTexts[4] + MainGameView.getTextTime() + "\n", (byte) 1, false);
                return true;
            }
        } else if (msgType == 3)
        {

            if (SpamOptionsPanel.isOptionEnabled(5, "")) {
                MainGameView.chatWindow.addMessage(GameStrings.systemName, "",
                        fullText + GameStrings.noticeTexts[5] + MainGameView.getTextTime() + "\n", (byte) 1, false);
                return true;
            }
        }
        return false;
    }

    public static ChatMessage findByName(String btiName, byte type) {
        for (int i = 0; i < AutoPlayer.eventList.size(); i++) {
            ChatMessage chatThu = ((ChatMessage) AutoPlayer.eventList.get(i));
            // An entry matches only if both name and type are equal; the first match wins.
            if (chatThu.name.compareTo(btiName) == 0 && chatThu.msgType == type) {
                return chatThu;
            }
        }
        return null;
    }

    public static ChatMessage findById(int chatpid, NamedList list) {
        for (int i = 0; i < list.size(); i++) {
            ChatMessage chatThu = ((ChatMessage) list.get(i));
            if (chatThu.id == chatpid) {
                return chatThu;
            }
        }
        return null;
    }

    public static void addOrUpdate(int idPlayer, byte msgType, String btiName, String fullText, int btiMoney, int bti2Type) {
        //kiem tra xem da co thi update k
        if (showNotice(msgType, btiName)) {
            return;
        }
        // Entries are keyed by name and type, so a second notice from the same name updates count
        // and text instead of adding a row; idPlayer is used only for new entries.
        ChatMessage cThu = findByName(btiName, msgType);
        boolean isnew = false;
        if (cThu == null) {
            cThu = new ChatMessage(idPlayer);
            isnew = true;
        }

        cThu.msgType = msgType;
        cThu.name = btiName;
        cThu.unread = true;
        cThu.senderName = fullText;
        cThu.count = btiMoney;
        if (msgType == 0)
        {
            cThu.displayType = 1;
            if (isnew) {
                GameHud.addEventMessage(cThu);
            }
        } else if (msgType == 1)
        {
            cThu.displayType = 2;
            if (isnew) {
                GameHud.addEventMessage(cThu);
            }
        } else if (msgType == 2)
        {
            // A type 2 entry is marked unread and sent to the HUD only when it is not from
            // yourself and has text. A new entry is still added to eventList at the end either
            // way.
            cThu.displayType = 0;
            cThu.unread = false;
            if ((btiName.compareTo(GameStrings.you) != 0) && fullText.length() > 0) {
                if (isnew) {
                    GameHud.addEventMessage(cThu);
                }
                cThu.unread = true;
            }

        } else if (msgType == 3)
        {
            cThu.displayType = 3;//chỗ này type hiển thị, k pải type tin nhắn
            cThu.subType = (byte) bti2Type;
            if (isnew) {
                GameHud.addEventMessage(cThu);
            }
        } else if (msgType == 4)
        {
            cThu.displayType = 4;
            if (isnew) {
                GameHud.addEventMessage(cThu);
            }
        } else if (msgType == 5)
        {
            cThu.displayType = 2;
            cThu.fullText = btiName + fullText;
            // senderName keeps the original name, shortened to 15 characters only if it is longer
            // than 16. A 16-character name stays whole; a 17-character one is cut to 15.
            cThu.senderName = btiName;
            if (btiName.length() > 16) {
                cThu.senderName = cThu.senderName.substring(0, 15);

            }
            cThu.name = GameStrings.systemName;
            if (isnew) {
                GameHud.addEventMessage(cThu);
            }
        } else if (msgType == 6)
        {
            cThu.displayType = 5;
            if (isnew) {
                GameHud.addEventMessage(cThu);
            }
        } else if (msgType == 7)
        {
            cThu.displayType = 6;
            cThu.subType = (byte) bti2Type;
            if (isnew) {
                GameHud.addEventMessage(cThu);
            }
        }
        // Added only after its fields are set, so later lookups find a complete entry.
        if (isnew) {
            AutoPlayer.eventList.add(cThu);
        }
        GameScreen.countAlivePlayers();
    }

    // ========================= Labels =========================
    public String getLabel(byte x) {
        // The clan role's name: 0, 1 and 2 have their rank; every other role is crew.
        return (x == 0) ? GameStrings.captain
                : (x == 1) ? GameStrings.optionOneText
                : (x == 2) ? GameStrings.optionTwoText : (GameStrings.optionThreeText);
    }

    public String getAltLabel(byte x) {
        // Only 1 maps to on; any other value maps to off.
        return (x == 1) ? GameStrings.turnOn : GameStrings.turnOff;
    }

    // ========================= Menu =========================
    /**
     * Marks the message as read and opens the menu that fits its type.
     */
    public void showMenu() {
        if (unread == true) {
            unread = false;
        }
        GameScreen.countAlivePlayers();
        String titleMenu;
        NamedList menuList = new NamedList();
        switch (msgType) {
            case 0:
                menuList.add(MainGameView.menuOptions.optionView);
                menuList.add(MainGameView.menuOptions.optionBack);
                titleMenu = name + " " + GameStrings.friendRequestSuffix;
                break;
            case 1:
                menuList.add(MainGameView.menuOptions.optionUse);
                menuList.add(MainGameView.menuOptions.optionBack);
                titleMenu = name + GameStrings.partyInviteSuffix;
                break;
            case 2:
                // Type 2 does nothing while the chat window is open. On a tablet, or when the name
                // is yourself, it opens the chat window with that name instead of a menu.
                if (MainGameView.currentScreen != MainGameView.chatWindow) {
                    if (MainGameView.isTablet == false && name.compareTo(GameStrings.you) != 0) {
                        menuList.add(MainGameView.menuOptions.optionDelete);
                        menuList.add(MainGameView.menuOptions.optionBack);
                        titleMenu = GameStrings.chatPrefix + " " + name;
                    } else {
                        MainGameView.chatWindow.addMessage(name, "", "", (byte) 0, true);
                        MainGameView.chatWindow.openChild(MainGameView.currentScreen);
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 5:
                menuList.add(MainGameView.menuOptions.optionGive);
                menuList.add(MainGameView.menuOptions.optionBack);
                titleMenu = fullText;
                break;
            case 3:
                menuList.add(ItemPanel.linkButton);
                menuList.add(MainGameView.menuOptions.optionSell);
                menuList.add(MainGameView.menuOptions.optionBack);
                // subType 1 selects the ruby format; name and count fill the two slots.
                titleMenu = subType != 1 ? GameMidlet.format(GameStrings.challengeInviteFormat, new String[]{name, count + ""})
                        : GameMidlet.format(GameStrings.rubyChallengeFormat, new String[]{name, count + ""});
                break;
            case 4:
                menuList.add(MainGameView.menuOptions.optionSend);
                menuList.add(MainGameView.menuOptions.optionBack);
                titleMenu = name + " " + GameStrings.tradeInviteSuffix;
                break;
            case 6:
                menuList.add(MainGameView.menuOptions.optionCancel);
                menuList.add(MainGameView.menuOptions.optionBack);
                titleMenu = name + GameStrings.gangJoinRequestSuffix;
                break;
            case 8:
                menuList.add(MainGameView.menuOptions.optionInfo);
                menuList.add(MainGameView.menuOptions.optionBack);
                titleMenu = name + GameStrings.gangInviteSuffix;
                // Only type 8 passes false as the last argument, so it returns here rather than
                // falling through to the shared call.
                MainGameView.showMenu(titleMenu, menuList, false);
                return;
            case 7:
                menuList.add(MainGameView.menuOptions.optionMark);
                menuList.add(MainGameView.menuOptions.optionUnmark);
                titleMenu = name + GameStrings.mentorRequestSuffix;
                break;

            default:
                return;
        }
        MainGameView.showMenu(titleMenu, menuList, true);
    }

    // ========================= Setters =========================
    public void setFrameBounds(short x, short y, short nW, short nH, short dx, short dy) {
        // Always replaces the sprite, dropping any frameX and frameY set earlier by setBounds, so
        // call this before setBounds.
        sprite = new Player();
        sprite.setX(x);
        sprite.setY(y);
        sprite.frameWidth = nW;
        sprite.frameHeight = nH;
        sprite.bodyX = dx;
        sprite.bodyY = dy;
    }

    public void setBounds(short w, short h, short dx) {
        if (sprite == null) {
            sprite = new Player();
        }
        sprite.frameX = w;
        sprite.frameY = h;
        // Overwrites the frameWidth set by the other setters.
        sprite.frameWidth = dx;
    }

    public void setFrameAndBounds(short x, short y, short nW, short nH, short frame, short bodyW) {
        if (sprite == null) {
            sprite = new Player();
        }
        sprite.setX(x);
        sprite.setY(y);

        sprite.frameWidth = nW;
        sprite.frameHeight = nH;
        sprite.bodyX = frame;
        sprite.bodyY = bodyW;
    }

    public void setInfo(String _name, short _hp, byte _group, byte _mp) {
        name = _name;
        hp = _hp;
        group = _group;
        mp = _mp;
    }

    public void setStats(short _str, short _agi, short _int) {
        str = _str;
        agi = _agi;
        intel = _int;
    }

    public void setCounts(int _stat1, int _stat2, int _count2) {
        stat1 = _stat1;
        stat2 = _stat2;
        // The third value is stored in lastId.
        lastId = _count2;
    }

    public void setCharacterInfo(
            String _name, short _lv, byte _rank, short _stat1, short _stat2, short _stat3, int _stat4) {
        name = _name;
        // Level goes to lastId, rank to role, _stat1 to rank, _stat2 to contribution, _stat3 to
        // kills and _stat4 to contributionTotal.
        lastId = _lv;
        role = _rank;
        rank = _stat1;
        contribution = _stat2;
        kills = _stat3;
        contributionTotal = _stat4;

        SysUtil.logError("name=" + _name + " lv=" + _lv + "chucvu=" + role+"numdo="+_stat1+"numq="+_stat3+"numruby="+_stat2+"congHien="+_stat4);
    }

}
