/**
 * Tuning values: speeds in fixed-point pixels per second, accelerations per second squared,
 * distances in fixed-point pixels, tilts in degrees.
 */
final class Tuning {

    /** Gravity. */
    static final int T = 900 << Shifts.r_2;
    /** The player's half height. */
    static final int aA = 16 << Shifts.r_2;
    /** How far past the player a chaser goes before it turns round. */
    static final int aK = 8 << Shifts.r_2;
    /** Knock-back speed. */
    static final int aL = 150 << Shifts.r_2;

    /** Worm tilt: rate on a slope, rate back to level, rate on entering a slope, greatest tilt. */
    static final int aw = 90;
    static final int bu = 120;
    static final int bt = 60;
    static final int bs = 30;

    /** Boss shot speed. */
    static final int bh = 150 << Shifts.r_2;

    /** Bee: speed, attack reach, orbit shrink, dive speed, pull. */
    static final int bj = 60 << Shifts.r_2;
    static final int bk = 40 << Shifts.r_2;
    static final int bl = 8 << Shifts.r_2;
    static final int bm = 120 << Shifts.r_2;
    static final int bn = 120 << Shifts.r_2;

    /** Minotaur leap: upward speed, forward speed. */
    static final int bo = -250 << Shifts.r_2;
    static final int bp = 60 << Shifts.r_2;

    /** Wanderer speed. */
    static final int bq = 40 << Shifts.r_2;

    /** Worm: crawl speed, lunge reach, lunge length, lunge speed. */
    static final int br = 30 << Shifts.r_2;
    static final int bv = 80 << Shifts.r_2;
    static final int bw = 60 << Shifts.r_2;
    static final int bx = 150 << Shifts.r_2;

    /** Flight boss speed. */
    static final int by = 40 << Shifts.r_2;
    /** Spike fall speed. */
    static final int bz = 120 << Shifts.r_2;
    /** Shot speed. */
    static final int bA = 120 << Shifts.r_2;
    /** Ambusher speed, and the drift of effects. */
    static final int bB = 40 << Shifts.r_2;
    /** Sideways spread of bombs. */
    static final int bC = 60 << Shifts.r_2;
    /** Side boss shot speed. */
    static final int bD = 100 << Shifts.r_2;
    /** Sweeper: shot speed, flight speed. */
    static final int bE = 120 << Shifts.r_2;
    static final int bF = 80 << Shifts.r_2;
}
