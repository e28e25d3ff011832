package app.anim;

import app.core.NamedList;

/**
 * One frame of a skill animation: its main parts and the parts drawn on the other side.
 */
public class FrameGroup {
    public NamedList mainParts;
    public NamedList altParts;

    public FrameGroup(NamedList mainParts, NamedList altParts) {
        this.mainParts = mainParts;
        this.altParts = altParts;
    }
}
