/**
 * Shifts: the fixed-point shift and the bits of a direction in 256ths of a turn.
 */
final class Shifts {

    /** Fixed-point shift, the same as {@link FixedPoint#SHIFT}. */
    static final int FIXED = FixedPoint.SHIFT;

    /** A direction of {@link World#directionOf} has this many bits: 256ths of a turn. */
    static final int DIRECTION = 8;
}
