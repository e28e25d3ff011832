/*
 * Holds a kind, a value and a limit pair whose second part setValues clamps to the first, plus
 * display text looked up from the value: the monster category's name for kind 1, an entry of codes
 * (index 0..8) for kind 2; refreshText renews only kind 1.
 */
package game;

import game.entity.Monster2;

public class OptionItem {
    public OptionItem(byte kind) {
        this.kind = kind;
    }
    public void setValues(short rt, short l, short c) {
        this.value=rt;
        this.limit=l;
        this.clampedLimit=c;
        if (this.clampedLimit>this.limit) {
            this.clampedLimit=this.limit;
        }
        if (this.kind==1) {
            this.text=Monster2.getMonsterCat(rt).name;
        } else if (this.kind==2) {
            this.text=OptionItem.codes[rt];
        }
    }
    public void setLocation(short rt, short l, short c) {
        setValues(rt, l, c);
    }

    public void refreshText() {
        if (this.kind==1) {
            this.text=Monster2.getMonsterCat(this.value).name;
        }
    }
    public String text = "";
    public short value;
    public byte kind;
    public short limit;
    public short clampedLimit;
    
    public static String[] codes ={"aa","bb","cc","dd","ee","ff","gg","hh","jj",};

}
