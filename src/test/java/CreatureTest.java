import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.Test;

public class CreatureTest {

    static void reach(BooleanSupplier c, int max) {
        assertTrue(Play.until(c, max));
    }

    static void at(int x, int y) {
        Play.put(World.a_21, x, y);
        Play.steps(1);
    }

    static void shoot(Entity e) {
        Play.put(World.a_21, (e.c >> 8) - 8, (e.d_2 >> 8) + 8);
        Play.steps(1);
        World.keyFire = true;
        Play.steps(1);
    }

    static Set<Entity> spawned(Entity owner, int type, int frames) {
        Set<Entity> s = new HashSet<>();
        Play.until(() -> {
            for (Entity e = Entity.a_7[1]; e != null; e = e.b_9[1]) {
                if (e.aI == type && e.a_6 == owner) {
                    s.add(e);
                }
            }
            return false;
        }, frames);
        return s;
    }

    static Entity bee(int id) {
        Play.level(1);
        Entity s = Play.id(id);
        at((s.c >> 8) - 60, 300);
        Set<Entity> b = spawned(s, 14, 50);
        assertEquals(1, b.size());
        return b.iterator().next();
    }

    static Entity lane() {
        Play.level(3);
        Entity b = Play.id(40);
        at(6450, 300);
        return b;
    }

    /** Job 9: the lane boss dashes to a lane (43, 44), aims, fires a fan of five (45), stops at all three lanes; its
     * follower sticks to it. */
    @Test
    public void laneBossDashesAimsAndFiresFan() {
        Entity b = lane();
        reach(() -> b.b_3 == 44, 20);
        assertEquals(6547, b.c >> 8);
        assertEquals(47, b.a_6.b_3);
        reach(() -> b.b_3 == 45, 12);
        assertEquals(b.c, b.a_6.c);
        Set<Entity> fan = spawned(b, 49, 44);
        assertEquals(5, fan.size());
        for (Entity m : fan) {
            assertEquals(3, m.ac);
        }
        reach(() -> b.b_3 == 43, 3);
        Set<Integer> lanes = new HashSet<>();
        reach(() -> (b.b_3 != 44 || lanes.add(b.c >> 8) || true) && lanes.size() == 3, 600);
        assertEquals(new HashSet<>(java.util.Arrays.asList(6467, 6547, 6627)), lanes);
    }

    /** Job 9: the player's shot (kind 2) stuns the lane boss (46). */
    @Test
    public void laneBossIsStunnedByPlayersShot() {
        Entity b = lane();
        reach(() -> b.b_3 == 45, 40);
        World.keyFire = true;
        reach(() -> b.b_3 == 46, 10);
    }

    /** Presses Fire while the lane boss is up and Down while it is stunned or grabbing, and runs a frame. */
    static void fightLaneBoss(Entity b, int frame) {
        boolean open = b.b_3 == 46 || b.b_3 == 49;
        World.keyDown = open && frame % 3 == 0;
        World.keyFire = !open && b.b_3 >= 43 && b.b_3 <= 45 && frame % 6 == 0;
        Play.steps(1);
    }

    /** Jobs 9 and 3: Fire stuns the lane boss, Down hurts it; below half health it removes the platforms, fades
     * back, grabs and pounces; beaten, the next level loads. */
    @Test
    public void laneBossStunnedByFireHurtByDownUntilBeaten() {
        Entity b = lane();
        int frame = 0;
        while (!((Critter) b).isGrabbing()) {
            fightLaneBoss(b, frame++);
            assertTrue(frame < 400);
        }
        assertTrue(b.L < b.N / 2);
        for (int id : new int[] {147, 152, 75, 39, 27, 28}) {
            assertFalse(Play.inPlay(Play.id(id)));
        }
        reach(() -> b.u == -Critter.pounceSpeed, 25);
        reach(() -> World.a_21.L < 500, 10);
        while (World.b_3 == 3) {
            fightLaneBoss(b, frame++);
            assertTrue(frame < 800);
        }
        assertEquals(4, World.b_3);
    }

    /** Job 10: a shooter near the view spawns a bee every a_4[7] ms, ten at most; one off the view none. */
    @Test
    public void shooterSpawnsBeesAtMostTen() {
        Play.level(1);
        Entity s = Play.id(20);
        assertEquals(0, spawned(s, 14, 49).size());
        assertEquals(10, spawned(s, 14, 700).size());
        assertEquals(0, Play.id(23).Z);
    }

    /** Job 10: a burst shooter spawns a_4[10] worms 500 ms apart, then pauses. */
    @Test
    public void shooterSpawnsWormBursts() {
        Play.level(1);
        Entity s = Play.id(25);
        Play.put(World.a_21, 900, 300);
        assertEquals(3, spawned(s, 25, 70).size());
        assertEquals(4, spawned(s, 25, 35).size());
    }

    /** Job 10: a hit shooter blinks (5, hurt animation) and goes back to 0; at 0 health it dies (20) and leaves. */
    @Test
    public void shooterBlinksWhenHitAndDies() {
        Play.level(1);
        Entity s = Play.id(20);
        shoot(s);
        assertEquals(5, s.b_3);
        assertEquals(1, s.a_11.d);
        assertEquals(30, s.L);
        Play.steps(1);
        assertEquals(1, s.a_11.i_3);
        reach(() -> s.b_3 == 0, 12);
        for (int k = 0; k < 3; k++) {
            shoot(s);
        }
        assertEquals(20, s.b_3);
        reach(() -> !Play.inPlay(s), 12);
    }

    /** Job 11: a mode-0 bee sinks to the player's height, darts at the player, stings (10) and dies. */
    @Test
    public void beeMode0HoversDartsAndStings() {
        Entity b = bee(20);
        reach(() -> b.b_3 == 4, 60);
        assertEquals(276, b.d_2 >> 8, 3);
        assertTrue(b.u < 0);
        reach(() -> b.b_3 == 20, 30);
        assertEquals(490, World.a_21.L);
        reach(() -> !Play.inPlay(b), 12);
    }

    /** Job 11: a mode-1 bee closes in, waits 1.5 s (3) and dives (4); a mode-4 one ends its path and acts as 1. */
    @Test
    public void beeMode1WaitsAndDivesMode4FollowsPath() {
        Entity b = bee(21);
        reach(() -> b.b_3 == 3, 150);
        assertTrue(Entity.b(b.c - World.a_21.c, b.d_2 - World.a_21.d_2) <= Tuning.bk);
        Play.steps(29);
        assertEquals(3, b.b_3);
        reach(() -> b.b_3 == 4, 3);
        reach(() -> b.b_3 == 20, 30);
        Entity p = bee(24);
        reach(() -> p.J == 1, 100);
        assertEquals(3, p.b_3);
        assertEquals(World.i_2 + 120, p.c >> 8);
        assertEquals(World.j_2 + 200, p.d_2 >> 8);
    }

    /** Job 11: a mode-2 bee swoops under acceleration and, past a player that stepped behind it, leaves 120 px
     * off the view. */
    @Test
    public void beeMode2SwoopsAndLeaves() {
        Entity b = bee(22);
        reach(() -> b.b_3 == 4 && b.v > 0, 3);
        Play.put(World.a_21, 660, 300);
        reach(() -> b.v < 0, 40);
        reach(() -> !Play.inPlay(b), 150);
        assertTrue(b.d_5(120));
    }

    /** Job 11: a mode-3 bee circles the player at attackRange, shrinking it every 3 s, and stings. */
    @Test
    public void beeMode3CirclesShrinking() {
        Entity b = bee(23);
        reach(() -> b.b_3 == 2, 150);
        int r = Critter.attackRange;
        for (int k = 0; k < 20; k++) {
            Play.steps(1);
            assertTrue(Entity.b(b.c - World.a_21.c, b.d_2 - World.a_21.d_2 + Tuning.aA) <= r + (8 << 8));
        }
        reach(() -> Critter.attackRange == r - Tuning.bl, 80);
        reach(() -> b.b_3 == 20, 100);
    }

    /** Job 12: the ad-0 landing flyer patrols (160), dives at the player below (161), hurts and bounces up (162). */
    @Test
    public void landingFlyerDivesAndBouncesUp() {
        Play.level(2);
        Entity f = Play.id(33);
        at(250, 300);
        reach(() -> f.b_3 == 160, 2);
        reach(() -> f.b_3 == 161, 40);
        reach(() -> f.b_3 == 162, 80);
        assertTrue(World.a_21.L <= 495 && f.v < 0);
        reach(() -> f.b_3 == 160, 60);
    }

    /** Job 12: the ad-1 flyer swoops across the view turning near its edges; the ad-2 one rises and sinks. */
    @Test
    public void landingFlyersSwoopAndRiseAndSink() {
        Play.level(2);
        Entity f = Play.id(34);
        at(450, 300);
        reach(() -> f.b_3 == 164, 2);
        reach(() -> f.b_3 == 160, 40);
        assertTrue(f.u < 0 && f.c > World.b_11[2] - (25 << 8));
        reach(() -> f.b_3 == 164, 60);
        assertTrue(f.u > 0 && f.c < World.b_11[0] + (25 << 8));
        Entity g = Play.id(35);
        at(650, 300);
        reach(() -> g.v < 0, 40);
        assertTrue(g.d_2 > g.c_3[3]);
        reach(() -> g.v > 0, 60);
        assertTrue(g.d_2 < g.c_3[1]);
    }

    /** Job 12: ad-3 and ad-4 flyers fire two shots at a time (2) aimed at the player. */
    @Test
    public void landingFlyersFireTwoAimedShots() {
        for (int id = 36; id <= 37; id++) {
            Play.level(2);
            Entity f = Play.id(id);
            at(f.c >> 8, 300);
            reach(() -> f.b_3 == 2, 40);
            Set<Entity> s = spawned(f, 49, 40);
            assertEquals(2, s.size());
            for (Entity m : s) {
                assertEquals(9, m.ac);
                assertSame(World.a_21, m.shotTarget);
            }
        }
    }

    /** Job 12: a hit shows an effect (166) and lowers health; at 0 the flyer dies (167) and leaves. */
    @Test
    public void landingFlyerHitShowsEffectAndDies() {
        Play.level(2);
        Entity f = Play.id(35);
        at(650, 300);
        reach(() -> f.b_3 == 165, 2);
        shoot(f);
        assertEquals(166, f.b_3);
        assertEquals(40, f.L);
        assertEquals(50, f.b_2.aI);
        for (int k = 0; k < 4; k++) {
            shoot(f);
        }
        reach(() -> f.b_3 == 167, 12);
        reach(() -> !Play.inPlay(f), 12);
    }

    /** Job 13: the minotaur faces the player and hurts it on touch. */
    @Test
    public void minotaurFacesAndHurtsOnTouch() {
        Play.level(0);
        Entity m = Play.id(13);
        at(660, 300);
        assertFalse(m.n_2());
        at(560, 300);
        assertTrue(m.n_2());
        at(610, 300);
        assertEquals(500 - m.O, World.a_21.L);
    }

    /** Job 13: a hit makes the minotaur leap three times (5, 6, 7), each after landing, then go back to 0. */
    @Test
    public void minotaurLeapsThreeTimesWhenHit() {
        Play.level(0);
        Entity m = Play.id(13);
        at(560, 300);
        World.keyFire = true;
        for (int s = 5; s <= 7; s++) {
            int t = s;
            reach(() -> m.b_3 == t, 40);
            Play.steps(1);
            assertFalse("leap " + t, m.l_2());
        }
        reach(() -> m.b_3 == 0 && m.l_2(), 40);
    }

    /** Job 14: a wanderer fires a_4[18] shots at the player in its sight, again only once V >= a_4[17]; it patrols its box. */
    @Test
    public void wandererFiresAtPlayerInSightAndPatrols() {
        Play.level(0);
        Entity w = Play.id(14);
        at(760, 300);
        Set<Entity> s = spawned(w, 49, 10);
        assertEquals(3, s.size());
        for (Entity m : s) {
            assertTrue(m.v > 0);
        }
        reach(() -> w.b_3 == 1, 5);
        Play.steps(20);
        assertEquals(1, w.b_3);
        reach(() -> w.b_3 == 4, 15);
        reach(() -> w.v < 0, 40);
        assertEquals(0, w.u);
        Entity h = Play.id(15);
        at(900, 300);
        reach(() -> h.u > 0, 60);
        reach(() -> h.u < 0, 60);
        assertEquals(180, h.d_2 >> 8);
    }

    /** Job 14: a killed wanderer hides (9), comes back invulnerable after a_4[16] ms (10), then patrols. */
    @Test
    public void wandererHidesAndComesBackInvulnerable() {
        Play.level(0);
        Entity w = Play.id(14);
        at(760, 300);
        for (int k = 0; k < 4; k++) {
            shoot(w);
        }
        reach(() -> w.b_3 == 9, 15);
        assertTrue(w.e_4(8));
        Play.steps(55);
        assertEquals(9, w.b_3);
        reach(() -> w.b_3 == 10, 10);
        assertFalse(w.e_4(8));
        shoot(w);
        assertEquals(40, w.L);
        reach(() -> w.b_3 == 1 || w.b_3 == 4, 12);
        assertFalse(w.e_4(268435456));
    }

    /** Job 15: a worm falls to the floor, crawls at the player (11), meets a standing player's shot and hurts it on
     * touch; J 1 has double health. */
    @Test
    public void wormFallsCrawlsAndHurts() {
        Play.level(5);
        Entity w = Play.id(60);
        at(120, 300);
        reach(() -> w.b_3 == 11, 15);
        assertTrue(w.l_2() && w.u < 0);
        World.keyFire = true;
        reach(() -> w.L < w.N, 10);
        reach(() -> World.a_21.L < 500, 60);
        assertEquals(2 * w.N, Play.id(61).N);
    }

    /** Job 15: a J-2 worm near the player stops (12), lunges after 1 s (13) and dies when it strikes. */
    @Test
    public void wormLungesWhenClose() {
        Play.level(5);
        Entity w = Play.id(62);
        at(540, 300);
        reach(() -> w.b_3 == 12, 60);
        Play.steps(19);
        assertEquals(12, w.b_3);
        reach(() -> w.b_3 == 13, 3);
        assertEquals(Tuning.bx, w.u);
        reach(() -> w.b_3 == 20, 20);
    }

    /** Job 15: a worm on the ceiling stays up until the player is under it, then drops to the floor. */
    @Test
    public void clingingWormDropsWhenPlayerUnder() {
        Play.level(5);
        Entity w = Play.id(63);
        at(620, 300);
        Play.steps(5);
        assertEquals(120, w.d_2 >> 8);
        reach(() -> w.d_2 > 120 << 8, 30);
        assertTrue(Math.abs(w.c - World.a_21.c) < 8 << 8);
        reach(() -> w.d_2 == 300 << 8, 40);
    }

    /** Job 15: a bounce off the level's edge (hit type 43) turns a crawling worm. */
    @Test
    public void wormTurnsAtBounce() {
        Play.level(5);
        Entity w = Play.id(60);
        Play.put(World.a_21, 5, 300);
        Play.put(w, 10, 300);
        reach(() -> w.b_3 == 11 && w.u < 0, 5);
        reach(() -> w.u > 0, 20);
        assertFalse(w.n_2());
    }
}
