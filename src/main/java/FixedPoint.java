/**
 * Fixed-point shift and the distances the enemies measure in it.
 */
final class FixedPoint {

    /** Fixed-point shift: a position or speed is pixels shifted left by it. */
    static final int SHIFT = 8;

    /** A vertical distance: the player is that far below, or a spawn point that near in height. */
    static final int VERTICAL_DISTANCE = 48 << SHIFT;

    /** A horizontal distance: a spawn point is at least that far from the player. */
    static final int HORIZONTAL_DISTANCE = 80 << SHIFT;
}
