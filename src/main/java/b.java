/**
 * Shifts: the fixed-point shift and the bits of a direction in 256ths of a turn.
 */
final class b {

    /** Fixed-point shift, the same as {@link e#c_}. */
    static final int r_2 = e.c_;

    /** A direction of {@link i#c_5} has this many bits: 256ths of a turn. */
    static final int s_2 = 8;
}
