import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    /** The frame step updates every entity in play and the view follows the player. */
    @Test
    public void frameStepUpdatesEntitiesAndViewFollowsPlayer() {
        Play.level(0);
        Entity guard = Play.id(10);
        Play.put(World.player, 600, 300);
        Play.steps(3);
        assertEquals(3 * World.FRAME_MS, guard.sinceAttack);
        assertEquals(600 - 120, World.viewX);
        assertEquals(World.viewX << Shifts.FIXED, World.view[0]);
    }

    /** Random numbers stay in [lo, hi) and an empty range gives lo (randomBetween(0, 0) in the spawn point pick). */
    @Test
    public void randomRange() {
        for (int k = 0; k < 200; k++) {
            int r = World.randomBetween(-3, 4);
            assertTrue(r >= -3 && r < 4);
        }
        assertEquals(0, World.randomBetween(0, 0));
    }

    /** The attack box turns with the facing; boxes that only touch do not overlap. */
    @Test
    public void boxesMirrorAndOverlap() {
        Play.level(0);
        Entity guard = Play.id(10);
        guard.attackBoxInWorld();
        assertEquals(guard.posX, Entity.strikeBox[0]);
        assertTrue(Entity.strikeBox[2] > guard.posX);
        guard.face(true);
        guard.attackBoxInWorld();
        assertEquals(guard.posX, Entity.strikeBox[2]);
        assertTrue(Entity.strikeBox[0] < guard.posX);
        assertFalse(Entity.overlap(new int[] { 0, 0, 10, 10 }, new int[] { 10, 0, 20, 10 }));
        assertTrue(Entity.overlap(new int[] { 0, 0, 10, 10 }, new int[] { 9, 9, 20, 20 }));
    }

    /** A contact hurts only the types in the contact mask: the rock hurts the guard, not a spark. */
    @Test
    public void contactMask() {
        Play.level(0);
        Entity guard = Play.id(10);
        Entity rock = Play.id(18);
        Entity spark = World.spawn(50, 36, guard.posX, guard.posY);
        spark.health = 5;
        Play.put(rock, guard.posX >> 8, (guard.posY >> 8) - 10);
        rock.velY = 1;
        int health = guard.health;
        Play.steps(1);
        assertEquals(health - 15, guard.health);
        assertEquals(5, spark.health);
    }
}
