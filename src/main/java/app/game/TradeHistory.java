package app.game;

import app.core.NamedList;

/**
 * The auction trade records the server sends (codes 49 and 50): what the player bought and what
 * the player sold, each a list of records.
 */
public class TradeHistory {
    public final Log buyHistory = new Log();
    public final Log sellHistory = new Log();

    /** One trade: the item, how many, who sold it, who bought it, its kind and when. */
    public static class Record {
        public byte kind;
        public short itemId;
        public short amount;
        public String seller;
        public String buyer;
        public long time;

        public Record(short itemId, short amount, String seller, String buyer, byte kind, long time) {
            this.itemId = itemId;
            this.amount = amount;
            this.seller = seller;
            this.buyer = buyer;
            this.kind = kind;
            this.time = time;
        }
    }

    /** A list of records; addRecord puts a record first, appendRecord last. */
    public static class Log {
        public NamedList records = new NamedList();

        public void addRecord(short itemId, short amount, String seller, String buyer, byte kind, long time) {
            records.insert(new Record(itemId, amount, seller, buyer, kind, time), 0);
        }

        public void appendRecord(short itemId, short amount, String seller, String buyer, byte kind, long time) {
            records.add(new Record(itemId, amount, seller, buyer, kind, time));
        }
    }
}
