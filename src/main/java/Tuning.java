/**
 * Tuning values: speeds in fixed-point pixels per second, accelerations per second squared,
 * distances in fixed-point pixels, tilts in degrees.
 */
final class Tuning {

    /** Gravity. */
    static final int GRAVITY = 900 << Shifts.FIXED;
    /** The player's half height. */
    static final int PLAYER_HALF_HEIGHT = 16 << Shifts.FIXED;
    /** How far past the player a chaser goes before it turns round. */
    static final int TURN_DISTANCE = 8 << Shifts.FIXED;
    /** Knock-back speed. */
    static final int KNOCK_BACK_SPEED = 150 << Shifts.FIXED;

    /** Worm tilt: rate on a slope, rate back to level, rate on entering a slope, greatest tilt. */
    static final int SLOPE_TILT_RATE = 90;
    static final int LEVEL_TILT_RATE = 120;
    static final int ENTER_TILT_RATE = 60;
    static final int MAX_TILT = 30;

    /** Boss shot speed. */
    static final int BOSS_SHOT_SPEED = 150 << Shifts.FIXED;

    /** Bee: speed, attack reach, orbit shrink, dive speed, pull. */
    static final int BEE_SPEED = 60 << Shifts.FIXED;
    static final int BEE_REACH = 40 << Shifts.FIXED;
    static final int ORBIT_SHRINK = 8 << Shifts.FIXED;
    static final int BEE_DIVE_SPEED = 120 << Shifts.FIXED;
    static final int BEE_PULL = 120 << Shifts.FIXED;

    /** Minotaur leap: upward speed, forward speed. */
    static final int LEAP_RISE_SPEED = -250 << Shifts.FIXED;
    static final int LEAP_FORWARD_SPEED = 60 << Shifts.FIXED;

    /** Wanderer speed. */
    static final int WANDER_SPEED = 40 << Shifts.FIXED;

    /** Worm: crawl speed, lunge reach, lunge length, lunge speed. */
    static final int WORM_SPEED = 30 << Shifts.FIXED;
    static final int LUNGE_REACH = 80 << Shifts.FIXED;
    static final int LUNGE_LENGTH = 60 << Shifts.FIXED;
    static final int LUNGE_SPEED = 150 << Shifts.FIXED;

    /** Flight boss speed. */
    static final int FLIGHT_SPEED = 40 << Shifts.FIXED;
    /** Spike fall speed. */
    static final int SPIKE_SPEED = 120 << Shifts.FIXED;
    /** Shot speed. */
    static final int SHOT_SPEED = 120 << Shifts.FIXED;
    /** Ambusher speed, and the drift of effects. */
    static final int AMBUSH_SPEED = 40 << Shifts.FIXED;
    /** Sideways spread of bombs. */
    static final int BOMB_SPREAD = 60 << Shifts.FIXED;
    /** Side boss shot speed. */
    static final int SIDE_SHOT_SPEED = 100 << Shifts.FIXED;
    /** Sweeper: shot speed, flight speed. */
    static final int SWEEP_SHOT_SPEED = 120 << Shifts.FIXED;
    static final int SWEEP_SPEED = 80 << Shifts.FIXED;
}
