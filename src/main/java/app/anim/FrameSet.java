/*
 * Groups the positioned parts that AnimationData reads for one sequence.
 */
package app.anim;

public class FrameSet {
    public FramePart[] parts;
}
