/*
 * Receives decoded server messages and routes each one, by its command code, to the matching
 * handleCommand method on MainGameView.handler; codes with no case are only logged. The same
 * object also takes the connection callbacks: tick forwards to the held GameSession's update,
 * onDisconnect calls the static GameSession.disconnectGlobal, and onReconnect forwards to the
 * session's onReset. Dispatching shares state through MainGameView's static fields, so
 * MainGameView.handler must be assigned before the first packet, or handlePacket throws a
 * NullPointerException. The session field starts as its own new GameSession and can be swapped
 * through setSession, which changes what tick and onReconnect do but not what onDisconnect does.
 */
package app.net;

import client.ClientBase;

import app.core.SysUtil;

import app.game.MainGameView;

import app.io.MessageReader;

import protocol.NetListener;

/**
 * Extends ClientBase and implements NetListener, so the overridden methods below are called from
 * outside this class. None of them reads or writes any state of its own except the session field.
 */
public class PacketDispatcher extends ClientBase implements NetListener {
    /**
     * Public and static, so any code can read it or overwrite it. getInstance builds a new
     * dispatcher only while this is null, so every later call returns the same object until
     * someone resets the field.
     */
    public static PacketDispatcher instance;

    /**
     * Built with new GameSession() rather than GameSession.getInstance(), so this object and
     * GameSession.instance are two separate sessions unless setSession is given the singleton.
     * Fixes in one do not show up in the other.
     */
    public GameSession session = new GameSession();

    /**
     * Lazy creation: the first call builds the dispatcher and stores it, and later calls return
     * the stored one. A PacketDispatcher built directly with new is not stored here, so
     * getInstance would still make another.
     */
    public static PacketDispatcher getInstance() {
        if (instance == null) {
            instance = new PacketDispatcher();
        }
        return instance;
    }

    // Routes each server command code to its handler.
    @Override
    public void handlePacket(MessageReader reader) {
        // Every case hands over the same reader without reading from it first, so each handler
        // starts from whatever position the reader is in when it arrives here. Each case ends in
        // break, so the order of the cases does not matter. A new case added without break would
        // fall through into the next handler.
        switch (reader.command) {
            // The cases run from the most negative code upward. Many codes between -108 and -2
            // have no case at all, for example -106, -102, -87, -46, -3 and -1, and those reach
            // the default branch.
            case -108:
                MainGameView.handler.handleCommandMinus108(reader);
                break;
            case -107:
                MainGameView.handler.handleCommandMinus107(reader);
                break;
            case -105:
                MainGameView.handler.handleCommandMinus105(reader);
                break;
            case -104:
                MainGameView.handler.handleCommandMinus104(reader);
                break;
            case -103:
                MainGameView.handler.handleCommandMinus103(reader);
                break;
            // -101 and -51 share one handler, so that handler gets both kinds of message and
            // cannot tell them apart by which method was called. It has to check reader.command
            // itself if they need different treatment.
            case -101:
            case -51:
                MainGameView.handler.handleCommandMinus101OrMinus51(reader);
                break;
            case -100:
                MainGameView.handler.handleCommandMinus100(reader);
                break;
            case -97:
                MainGameView.handler.handleCommandMinus97(reader);
                break;
            case -96:
                MainGameView.handler.handleCommandMinus96(reader);
                break;
            case -95:
                MainGameView.handler.handleCommandMinus95(reader);
                break;
            case -94:
                MainGameView.handler.handleCommandMinus94(reader);
                break;
            // -93 and -92 go to one shared handler in the same way, with the command code still
            // available on the reader.
            case -93:
            case -92:
                MainGameView.handler.handleCommandMinus93OrMinus92(reader);
                break;
            case -91:
                MainGameView.handler.handleCommandMinus91(reader);
                break;
            case -90:
                MainGameView.handler.handleCommandMinus90(reader);
                break;
            case -89:
                MainGameView.handler.handleCommandMinus89(reader);
                break;
            case -88:
                MainGameView.handler.handleCommandMinus88(reader);
                break;
            case -86:
                MainGameView.handler.handleCommandMinus86(reader);
                break;
            case -85:
                MainGameView.handler.handleCommandMinus85(reader);
                break;
            case -84:
                MainGameView.handler.handleCommandMinus84(reader);
                break;
            case -83:
                MainGameView.handler.handleCommandMinus83(reader);
                break;
            case -82:
                MainGameView.handler.handleCommandMinus82(reader);
                break;
            case -81:
                MainGameView.handler.handleCommandMinus81(reader);
                break;
            case -80:
                MainGameView.handler.handleCommandMinus80(reader);
                break;
            case -79:
                MainGameView.handler.handleCommandMinus79(reader);
                break;
            case -78:
                MainGameView.handler.handleCommandMinus78(reader);
                break;
            case -77:
                MainGameView.handler.handleCommandMinus77(reader);
                break;
            // -76 has no case. It falls between -77 and -75 and goes to the default branch.
            case -75:
                MainGameView.handler.handleCommandMinus75(reader);
                break;
            case -74:
                MainGameView.handler.handleCommandMinus74(reader);
                break;
            case -73:
                MainGameView.handler.handleCommandMinus73(reader);
                break;
            case -72:
                MainGameView.handler.handleCommandMinus72(reader);
                break;
            case -71:
                MainGameView.handler.handleCommandMinus71(reader);
                break;
            case -70:
                MainGameView.handler.handleCommandMinus70(reader);
                break;
            case -69:
                MainGameView.handler.handleCommandMinus69(reader);
                break;
            case -67:
                MainGameView.handler.handleCommandMinus67(reader);
                break;
            case -66:
                MainGameView.handler.handleCommandMinus66(reader);
                break;
            case -64:
                MainGameView.handler.handleCommandMinus64(reader);
                break;
            case -63:
                MainGameView.handler.handleCommandMinus63(reader);
                break;
            case -62:
                MainGameView.handler.handleCommandMinus62(reader);
                break;
            case -61:
                MainGameView.handler.handleCommandMinus61(reader);
                break;
            case -60:
                MainGameView.handler.handleCommandMinus60(reader);
                break;
            case -59:
                MainGameView.handler.handleCommandMinus59(reader);
                break;
            case -58:
                MainGameView.handler.handleCommandMinus58(reader);
                break;
            case -57:
                MainGameView.handler.handleCommandMinus57(reader);
                break;
            case -56:
                MainGameView.handler.handleCommandMinus56(reader);
                break;
            case -55:
                MainGameView.handler.handleCommandMinus55(reader);
                break;
            case -54:
                MainGameView.handler.handleCommandMinus54(reader);
                break;
            case -53:
                MainGameView.handler.handleCommandMinus53(reader);
                break;
            case -52:
                MainGameView.handler.handleCommandMinus52(reader);
                break;
            case -50:
                MainGameView.handler.handleCommandMinus50(reader);
                break;
            case -49:
                MainGameView.handler.handleCommandMinus49(reader);
                break;
            case -48:
                MainGameView.handler.handleCommandMinus48(reader);
                break;
            case -47:
                MainGameView.handler.handleCommandMinus47(reader);
                break;
            case -45:
                MainGameView.handler.handleCommandMinus45(reader);
                break;
            case -44:
                MainGameView.handler.handleCommandMinus44(reader);
                break;
            case -42:
                MainGameView.handler.handleCommandMinus42(reader);
                break;
            case -41:
                MainGameView.handler.handleCommandMinus41(reader);
                break;
            case -40:
                MainGameView.handler.handleCommandMinus40(reader);
                break;
            case -39:
                MainGameView.handler.handleCommandMinus39(reader);
                break;
            case -37:
                MainGameView.handler.handleCommandMinus37(reader);
                break;
            case -35:
                MainGameView.handler.handleCommandMinus35(reader);
                break;
            case -34:
                MainGameView.handler.handleCommandMinus34(reader);
                break;
            case -33:
                MainGameView.handler.handleCommandMinus33(reader);
                break;
            case -32:
                MainGameView.handler.handleCommandMinus32(reader);
                break;
            case -31:
                MainGameView.handler.handleCommandMinus31(reader);
                break;
            case -30:
                MainGameView.handler.handleCommandMinus30(reader);
                break;
            case -29:
                MainGameView.handler.handleCommandMinus29(reader);
                break;
            case -28:
                MainGameView.handler.handleCommandMinus28(reader);
                break;
            // -27, -22 and -21 have no case. A message with one of those codes is logged and
            // dropped.
            case -26:
                MainGameView.handler.handleCommandMinus26(reader);
                break;
            case -25:
                MainGameView.handler.handleCommandMinus25(reader);
                break;
            case -24:
                MainGameView.handler.handleCommandMinus24(reader);
                break;
            case -23:
                MainGameView.handler.handleCommandMinus23(reader);
                break;
            case -20:
                MainGameView.handler.handleCommandMinus20(reader);
                break;
            case -19:
                MainGameView.handler.handleCommandMinus19(reader);
                break;
            // -18, -17, -16 and -14 have no case either. From here the codes skip to -15, -13 and
            // then the run from -12 to -10.
            case -15:
                MainGameView.handler.handleCommandMinus15(reader);
                break;
            case -13:
                MainGameView.handler.handleCommandMinus13(reader);
                break;
            case -12:
                MainGameView.handler.handleCommandMinus12(reader);
                break;
            case -11:
                MainGameView.handler.handleCommandMinus11(reader);
                break;
            case -10:
                MainGameView.handler.handleCommandMinus10(reader);
                break;
            case -7:
                MainGameView.handler.handleCommandMinus7(reader);
                break;
            case -6:
                MainGameView.handler.handleCommandMinus6(reader);
                break;
            case -5:
                MainGameView.handler.handleCommandMinus5(reader);
                break;
            case -4:
                MainGameView.handler.handleCommandMinus4(reader);
                break;
            // -3 and -1 have no case, so only -2 in that range reaches a handler.
            case -2:
                MainGameView.handler.handleCommandMinus2(reader);
                break;
            // Zero and the positive codes follow. 8, 34, 43, 46, 56, 68 and 78 are missing from
            // the run from 0 to 82, and all of them go to the default branch.
            case 0:
                MainGameView.handler.handleCommand0(reader);
                break;
            case 1:
                MainGameView.handler.handleCommand1(reader);
                break;
            case 2:
                MainGameView.handler.handleCommand2(reader);
                break;
            case 3:
                MainGameView.handler.handleCommand3(reader);
                break;
            case 4:
                MainGameView.handler.handleCommand4(reader);
                break;
            case 5:
                MainGameView.handler.handleCommand5(reader);
                break;
            case 6:
                MainGameView.handler.handleCommand6(reader);
                break;
            case 7:
                MainGameView.handler.handleCommand7(reader);
                break;
            case 9:
                MainGameView.handler.handleCommand9(reader);
                break;
            case 10:
                MainGameView.handler.handleCommand10(reader);
                break;
            case 11:
                MainGameView.handler.handleCommand11(reader);
                break;
            case 12:
                MainGameView.handler.handleCommand12(reader);
                break;
            case 13:
                MainGameView.handler.handleCommand13(reader);
                break;
            case 14:
                MainGameView.handler.handleCommand14(reader);
                break;
            case 15:
                MainGameView.handler.handleCommand15(reader);
                break;
            case 16:
                MainGameView.handler.handleCommand16(reader);
                break;
            case 17:
                MainGameView.handler.handleCommand17(reader);
                break;
            case 18:
                MainGameView.handler.handleCommand18(reader);
                break;
            case 19:
                MainGameView.handler.handleCommand19(reader);
                break;
            case 20:
                MainGameView.handler.handleCommand20(reader);
                break;
            case 21:
                MainGameView.handler.handleCommand21(reader);
                break;
            case 22:
                MainGameView.handler.handleCommand22(reader);
                break;
            case 23:
                MainGameView.handler.handleCommand23(reader);
                break;
            case 24:
                MainGameView.handler.handleCommand24(reader);
                break;
            case 25:
                MainGameView.handler.handleCommand25(reader);
                break;
            case 26:
                MainGameView.handler.handleCommand26(reader);
                break;
            case 27:
                MainGameView.handler.handleCommand27(reader);
                break;
            case 28:
                MainGameView.handler.handleCommand28(reader);
                break;
            case 29:
                MainGameView.handler.handleCommand29(reader);
                break;
            case 30:
                MainGameView.handler.handleCommand30(reader);
                break;
            case 31:
                MainGameView.handler.handleCommand31(reader);
                break;
            case 32:
                MainGameView.handler.handleCommand32(reader);
                break;
            case 33:
                MainGameView.handler.handleCommand33(reader);
                break;
            case 35:
                MainGameView.handler.handleCommand35(reader);
                break;
            case 36:
                MainGameView.handler.handleCommand36(reader);
                break;
            case 37:
                MainGameView.handler.handleCommand37(reader);
                break;
            case 38:
                MainGameView.handler.handleCommand38(reader);
                break;
            case 39:
                MainGameView.handler.handleCommand39(reader);
                break;
            case 40:
                MainGameView.handler.handleCommand40(reader);
                break;
            case 41:
                MainGameView.handler.handleCommand41(reader);
                break;
            case 42:
                MainGameView.handler.handleCommand42(reader);
                break;
            case 44:
                MainGameView.handler.handleCommand44(reader);
                break;
            case 45:
                MainGameView.handler.handleCommand45(reader);
                break;
            case 47:
                MainGameView.handler.handleCommand47(reader);
                break;
            case 48:
                MainGameView.handler.handleCommand48(reader);
                break;
            case 49:
                MainGameView.handler.handleCommand49(reader);
                break;
            case 50:
                MainGameView.handler.handleCommand50(reader);
                break;
            case 51:
                MainGameView.handler.handleCommand51(reader);
                break;
            case 52:
                MainGameView.handler.handleCommand52(reader);
                break;
            case 53:
                MainGameView.handler.handleCommand53(reader);
                break;
            case 54:
                MainGameView.handler.handleCommand54(reader);
                break;
            case 55:
                MainGameView.handler.handleCommand55(reader);
                break;
            case 57:
                MainGameView.handler.handleCommand57(reader);
                break;
            case 58:
                MainGameView.handler.handleCommand58(reader);
                break;
            case 59:
                MainGameView.handler.handleCommand59(reader);
                break;
            case 60:
                MainGameView.handler.handleCommand60(reader);
                break;
            case 61:
                MainGameView.handler.handleCommand61(reader);
                break;
            case 62:
                MainGameView.handler.handleCommand62(reader);
                break;
            case 63:
                MainGameView.handler.handleCommand63(reader);
                break;
            case 64:
                MainGameView.handler.handleCommand64(reader);
                break;
            case 65:
                MainGameView.handler.handleCommand65(reader);
                break;
            case 66:
                MainGameView.handler.handleCommand66(reader);
                break;
            case 67:
                MainGameView.handler.handleCommand67(reader);
                break;
            case 69:
                MainGameView.handler.handleCommand69(reader);
                break;
            case 70:
                MainGameView.handler.handleCommand70(reader);
                break;
            case 71:
                MainGameView.handler.handleCommand71(reader);
                break;
            case 72:
                MainGameView.handler.handleCommand72(reader);
                break;
            case 73:
                MainGameView.handler.handleCommand73(reader);
                break;
            // 74 and 76 share a handler even though 75, which lies between them, has its own case
            // below. The order of the labels does not matter, because each group ends in break.
            case 74:
            case 76:
                MainGameView.handler.handleCommand74Or76(reader);
                break;
            case 75:
                MainGameView.handler.handleCommand75(reader);
                break;
            case 77:
                MainGameView.handler.handleCommand77(reader);
                break;
            case 79:
                MainGameView.handler.handleCommand79(reader);
                break;
            case 80:
                MainGameView.handler.handleCommand80(reader);
                break;
            case 81:
                MainGameView.handler.handleCommand81(reader);
                break;
            case 82:
                MainGameView.handler.handleCommand82(reader);
                break;
            // Nothing between 83 and 98 has a case, so a command such as 90 is only logged. 99,
            // 100 and 101 are the highest codes handled.
            case 99:
                MainGameView.handler.handleCommand99(reader);
                break;
            case 100:
                MainGameView.handler.handleCommand100(reader);
                break;
            case 101:
                MainGameView.handler.handleCommand101(reader);
                break;
            // An unknown code throws no error and does not stop the connection. The message is
            // logged and then dropped, and the reader is left unread.
            default:
                // The command is cast to int so that the log always shows the code as a number.
                SysUtil.logError(">>>>>>>>client k co cmd=" + (int) reader.command);
                break;
        }
    }

    /**
     * Takes no arguments and does not look at any packet, so it does the same thing every time it
     * is called, whatever the connection is doing.
     */
    @Override
    public void tick() {
        // With the GameSession shown, update returns at once while MainGameView.useFallbackHost is
        // set. Otherwise every tick shows the connection-lost dialog on platform 0, or the plain
        // message on other platforms, again. A pending server text longer than 10 characters
        // replaces that text once and is then cleared to an empty string.
        session.update();
    }

    /**
     * Does not go through the session field, so a session installed with setSession has no effect
     * on what happens at disconnect.
     */
    @Override
    public void onDisconnect() {
        // Static call. With the code shown, it logs an error line and then calls
        // MainGameView.login, so a disconnect leads straight into a new login attempt.
        GameSession.disconnectGlobal();
    }

    /**
     * Goes through the held session, so a GameSession subclass passed to setSession can override
     * onReset to react to a reconnect.
     */
    @Override
    public void onReconnect() {
        // The GameSession shown defines onReset with no statements, so a reconnect changes nothing
        // unless the held session overrides it.
        session.onReset();
    }

    /**
     * Swaps the session that tick and onReconnect use from the next callback on. The default
     * session built at field setup is simply replaced.
     */
    public void setSession(GameSession session) {
        // There is no null check here. Passing null makes the next tick or onReconnect throw a
        // NullPointerException, so callers must hand in a real session.
        this.session = session;
    }
}
