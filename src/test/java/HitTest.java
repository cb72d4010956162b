import static org.junit.Assert.*;

import org.junit.Test;

public class HitTest {

    /** Job 25: health and contact damage come from f.a or f.b by difficulty. */
    @Test
    public void healthAndContactDamageByDifficulty() {
        Play.level(0, 1);
        assertEquals(30, Play.id(16).L);
        assertEquals(5, Play.id(16).O);
        Play.level(0, 2);
        assertEquals(50, Play.id(16).L);
        assertEquals(10, Play.id(16).O);
    }

    /** Job 25: a player's shot hurts (a turret twice: in its case and again), explodes (20) and stops; a death is
     * counted in i.f_4. */
    @Test
    public void shotHurtsExplodesAndDeathCounts() {
        Play.level(0);
        Entity t = Play.id(16);
        Play.put(World.a_21, 1000, 300);
        Play.steps(1);
        int f = World.f_4;
        World.keyFire = true;
        Play.steps(1);
        Entity shot = Entity.a_7[1];
        while (shot.a_6 != World.a_21) {
            shot = shot.b_9[1];
        }
        Entity s = shot;
        assertTrue(Play.until(() -> s.b_3 == 20, 10));
        assertEquals(t.N - 20, t.L);
        assertEquals(0, shot.u);
        t.L = 10;
        World.keyFire = true;
        assertTrue(Play.until(() -> t.L == 0, 10));
        assertEquals(f + 1, World.f_4);
    }

    /** Job 25: types 13, 14, 17, 18, 25 ignore contact hits for 300 ms after one; missiles do not wait. */
    @Test
    public void cooldownAfterHit() {
        Play.level(5);
        Entity w = Play.id(60);
        w.a(World.a_21, 0, 0, 0, 5);
        int l = w.L;
        w.a(World.a_21, 0, 0, 0, 5);
        Play.steps(6);
        w.a(World.a_21, 0, 0, 0, 5);
        assertEquals(l, w.L);
        Play.steps(1);
        w.a(World.a_21, 0, 0, 0, 5);
        assertEquals(l - 5, w.L);
    }

    /** Job 25: an invulnerable entity ignores hits. */
    @Test
    public void invulnerableIgnoresHits() {
        Play.level(0);
        Entity t = Play.id(16);
        t.l(268435456);
        t.a(World.a_21, 0, 0, 0, 10);
        assertEquals(t.N, t.L);
    }

    /** Jobs 3 and 25: Down fires a kind-4 shot that knocks a light enemy back along the shot and does not explode. */
    @Test
    public void kindFourShotKnocksBack() {
        Play.level(0);
        Entity g = Play.id(10);
        Play.put(World.a_21, 190, 300);
        Play.steps(1);
        World.keyDown = true;
        Play.steps(1);
        Entity shot = Entity.a_7[1];
        assertEquals(4, shot.ac);
        assertTrue(Play.until(() -> g.u == Tuning.aL, 4));
        assertTrue(g.L < g.N);
        assertNotEquals(20, shot.b_3);
    }
}
