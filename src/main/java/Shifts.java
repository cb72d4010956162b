/**
 * Shifts: the fixed-point shift and the bits of a direction in 256ths of a turn.
 */
final class Shifts {

    /** Fixed-point shift, the same as {@link FixedPoint#c_}. */
    static final int r_2 = FixedPoint.c_;

    /** A direction of {@link World#c_5} has this many bits: 256ths of a turn. */
    static final int s_2 = 8;
}
