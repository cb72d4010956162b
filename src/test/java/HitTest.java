import static org.junit.Assert.*;

import org.junit.Test;

public class HitTest {

    /** Health and contact damage come from Stats.NORMAL or Stats.HARD by difficulty. */
    @Test
    public void healthAndContactDamageByDifficulty() {
        Play.level(0, 1);
        assertEquals(30, Play.id(16).health);
        assertEquals(5, Play.id(16).contactDamage);
        Play.level(0, 2);
        assertEquals(50, Play.id(16).health);
        assertEquals(10, Play.id(16).contactDamage);
    }

    /** A player's shot hurts (a turret twice: in its case and again), explodes (20) and stops; a death is
     * counted in World.enemiesBeaten. */
    @Test
    public void shotHurtsExplodesAndDeathCounts() {
        Play.level(0);
        Entity t = Play.id(16);
        Play.put(World.player, 1000, 300);
        Play.steps(1);
        int f = World.enemiesBeaten;
        World.keyFire = true;
        Play.steps(1);
        Entity shot = Entity.listHeads[1];
        while (shot.owner != World.player) {
            shot = shot.next[1];
        }
        Entity s = shot;
        assertTrue(Play.until(() -> s.state == 20, 10));
        assertEquals(t.fullHealth - 20, t.health);
        assertEquals(0, shot.velX);
        t.health = 10;
        World.keyFire = true;
        assertTrue(Play.until(() -> t.health == 0, 10));
        assertEquals(f + 1, World.enemiesBeaten);
    }

    /** Types 13, 14, 17, 18, 25 ignore contact hits for 300 ms after one; missiles do not wait. */
    @Test
    public void cooldownAfterHit() {
        Play.level(5);
        Entity w = Play.id(60);
        w.hit(World.player, 0, 0, 0, 5);
        int l = w.health;
        w.hit(World.player, 0, 0, 0, 5);
        Play.steps(6);
        w.hit(World.player, 0, 0, 0, 5);
        assertEquals(l, w.health);
        Play.steps(1);
        w.hit(World.player, 0, 0, 0, 5);
        assertEquals(l - 5, w.health);
    }

    /** An invulnerable entity ignores hits. */
    @Test
    public void invulnerableIgnoresHits() {
        Play.level(0);
        Entity t = Play.id(16);
        t.setFlag(268435456);
        t.hit(World.player, 0, 0, 0, 10);
        assertEquals(t.fullHealth, t.health);
    }

    /** Down fires a kind-4 shot that knocks a light enemy back along the shot and does not explode. */
    @Test
    public void kindFourShotKnocksBack() {
        Play.level(0);
        Entity g = Play.id(10);
        Play.put(World.player, 190, 300);
        Play.steps(1);
        World.keyDown = true;
        Play.steps(1);
        Entity shot = Entity.listHeads[1];
        assertEquals(4, shot.missileKind);
        assertTrue(Play.until(() -> g.velX == Tuning.KNOCK_BACK_SPEED, 4));
        assertTrue(g.health < g.fullHealth);
        assertNotEquals(20, shot.state);
    }
}
