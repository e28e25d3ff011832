package entity;

import app.core.SysUtil;

/** A status icon that lasts duration milliseconds from its creation. */
public class TimedEffect extends StatusEffect {
    public int duration;
    public long startTime;

    public TimedEffect(short key, short iconId, int duration) {
        this.key = "" + key;
        this.iconId = iconId;
        this.duration = duration;
        this.startTime = SysUtil.now();
    }

    public boolean isExpired() {
        return SysUtil.now() - startTime >= duration;
    }
}
