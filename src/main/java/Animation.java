/**
 * An entity's animation: the animation of its sprite set that plays, its frame and palette.
 * Each animation has {@link #FRAMES} frames of one game frame each; the art is missing, so a
 * sprite set is a placeholder {width, height, sight box x0, y0, x1, y1} in pixels, the sight
 * box relative to the feet of an entity that faces right.
 */
final class Animation {

    /** Frames in every animation. */
    static final int FRAMES = 10;

    /** Animations longer than {@link #FRAMES}: {animation, frames}; the slam lasts through the fall. */
    private static final short[] LONG_ANIMATIONS = { 93, 30 };

    /** The frame that carries the emit box: shots leave on it. */
    static final int EMIT_FRAME = 5;

    /** The sprite set. */
    short[] set;

    /** The animation. */
    int current;

    /** The frame. */
    int frame;

    /** The palette variant. */
    int palette;

    /** Loops still to play, -1 for ever. */
    private int loops;

    /** The animation has played its loops. */
    private boolean done;

    Animation(short[] set) {
        this.set = set;
    }

    /** Starts an animation unless it is already playing. */
    void play(int anim, int loops) {
        if (anim != current || done) {
            play(anim, loops, true);
        }
    }

    /** Starts an animation, from its first frame when restart is set. */
    void play(int anim, int loops, boolean restart) {
        if (restart || anim != current) {
            frame = 0;
        }
        current = anim;
        this.loops = loops;
        done = false;
    }

    /** Jumps to a frame. */
    void jumpTo(int index) {
        frame = index;
        done = false;
    }

    /** Changes the sprite set. */
    void useSet(short[] set) {
        this.set = set;
    }

    /** Whether the animation has played its loops. */
    boolean finished() {
        return done;
    }

    /** Advances one frame. */
    void advance() {
        if (done) {
            return;
        }
        if (++frame < frames()) {
            return;
        }
        if (loops > 1 || loops < 0) {
            frame = 0;
            if (loops > 0) {
                loops--;
            }
        } else {
            frame = frames() - 1;
            done = true;
        }
    }

    private int frames() {
        for (int k = 0; k < LONG_ANIMATIONS.length; k += 2) {
            if (LONG_ANIMATIONS[k] == current) {
                return LONG_ANIMATIONS[k + 1];
            }
        }
        return FRAMES;
    }
}
