/**
 * Fixed-point shift and the distances the enemies measure in it.
 */
final class FixedPoint {

    /** Fixed-point shift: a position or speed is pixels shifted left by it. */
    static final int c_ = 8;

    /** A vertical distance: the player is that far below, or a spawn point that near in height. */
    static final int a_ = 48 << c_;

    /** A horizontal distance: a spawn point is at least that far from the player. */
    static final int d_ = 80 << c_;
}
