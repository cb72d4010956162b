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
        Play.put(World.player, x, y);
        Play.steps(1);
    }

    static void shoot(Entity e) {
        Play.put(World.player, (e.posX >> 8) - 8, (e.posY >> 8) + 8);
        Play.steps(1);
        World.keyFire = true;
        Play.steps(1);
    }

    static Set<Entity> spawned(Entity owner, int type, int frames) {
        Set<Entity> s = new HashSet<>();
        Play.until(() -> {
            for (Entity e = Entity.listHeads[1]; e != null; e = e.next[1]) {
                if (e.aiType == type && e.owner == owner) {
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
        at((s.posX >> 8) - 60, 300);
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

    /** The lane boss dashes to a lane (43, 44), aims, fires a fan of five (45), stops at all three lanes; its
     * follower sticks to it. */
    @Test
    public void laneBossDashesAimsAndFiresFan() {
        Entity b = lane();
        reach(() -> b.state == 44, 20);
        assertEquals(6547, b.posX >> 8);
        assertEquals(47, b.owner.state);
        reach(() -> b.state == 45, 12);
        assertEquals(b.posX, b.owner.posX);
        Set<Entity> fan = spawned(b, 49, 44);
        assertEquals(5, fan.size());
        for (Entity m : fan) {
            assertEquals(3, m.missileKind);
        }
        reach(() -> b.state == 43, 3);
        Set<Integer> lanes = new HashSet<>();
        reach(() -> (b.state != 44 || lanes.add(b.posX >> 8) || true) && lanes.size() == 3, 600);
        assertEquals(new HashSet<>(java.util.Arrays.asList(6467, 6547, 6627)), lanes);
    }

    /** The player's shot (kind 2) stuns the lane boss (46). */
    @Test
    public void laneBossIsStunnedByPlayersShot() {
        Entity b = lane();
        reach(() -> b.state == 45, 40);
        World.keyFire = true;
        reach(() -> b.state == 46, 10);
    }

    /** Presses Fire while the lane boss is up and Down while it is stunned or grabbing, and runs a frame. */
    static void fightLaneBoss(Entity b, int frame) {
        boolean open = b.state == 46 || b.state == 49;
        World.keyDown = open && frame % 3 == 0;
        World.keyFire = !open && b.state >= 43 && b.state <= 45 && frame % 6 == 0;
        Play.steps(1);
    }

    /** Fire stuns the lane boss, Down hurts it; below half health it removes the platforms, fades
     * back, grabs and pounces; beaten, the next level loads. */
    @Test
    public void laneBossStunnedByFireHurtByDownUntilBeaten() {
        Entity b = lane();
        int frame = 0;
        while (!((Critter) b).isGrabbing()) {
            fightLaneBoss(b, frame++);
            assertTrue(frame < 400);
        }
        assertTrue(b.health < b.fullHealth / 2);
        for (int id : new int[] {147, 152, 75, 39, 27, 28}) {
            assertFalse(Play.inPlay(Play.id(id)));
        }
        reach(() -> b.velX == -Critter.pounceSpeed, 25);
        reach(() -> World.player.health < 500, 10);
        while (World.level == 3) {
            fightLaneBoss(b, frame++);
            assertTrue(frame < 800);
        }
        assertEquals(4, World.level);
    }

    /** A shooter near the view spawns a bee every definition[7] ms, ten at most; one off the view none. */
    @Test
    public void shooterSpawnsBeesAtMostTen() {
        Play.level(1);
        Entity s = Play.id(20);
        assertEquals(0, spawned(s, 14, 49).size());
        assertEquals(10, spawned(s, 14, 700).size());
        assertEquals(0, Play.id(23).childCount);
    }

    /** A burst shooter spawns definition[10] worms 500 ms apart, then pauses. */
    @Test
    public void shooterSpawnsWormBursts() {
        Play.level(1);
        Entity s = Play.id(25);
        Play.put(World.player, 900, 300);
        assertEquals(3, spawned(s, 25, 70).size());
        assertEquals(4, spawned(s, 25, 35).size());
    }

    /** A hit shooter blinks (5, hurt animation) and goes back to 0; at 0 health it dies (20) and leaves. */
    @Test
    public void shooterBlinksWhenHitAndDies() {
        Play.level(1);
        Entity s = Play.id(20);
        shoot(s);
        assertEquals(5, s.state);
        assertEquals(1, s.animation.current);
        assertEquals(30, s.health);
        Play.steps(1);
        assertEquals(1, s.animation.palette);
        reach(() -> s.state == 0, 12);
        for (int k = 0; k < 3; k++) {
            shoot(s);
        }
        assertEquals(20, s.state);
        reach(() -> !Play.inPlay(s), 12);
    }

    /** A mode-0 bee sinks to the player's height, darts at the player, stings (10) and dies. */
    @Test
    public void beeMode0HoversDartsAndStings() {
        Entity b = bee(20);
        reach(() -> b.state == 4, 60);
        assertEquals(276, b.posY >> 8, 3);
        assertTrue(b.velX < 0);
        reach(() -> b.state == 20, 30);
        assertEquals(490, World.player.health);
        reach(() -> !Play.inPlay(b), 12);
    }

    /** A mode-1 bee closes in, waits 1.5 s (3) and dives (4); a mode-4 one ends its path and acts as 1. */
    @Test
    public void beeMode1WaitsAndDivesMode4FollowsPath() {
        Entity b = bee(21);
        reach(() -> b.state == 3, 150);
        assertTrue(Entity.distance(b.posX - World.player.posX, b.posY - World.player.posY) <= Tuning.BEE_REACH);
        Play.steps(29);
        assertEquals(3, b.state);
        reach(() -> b.state == 4, 3);
        reach(() -> b.state == 20, 30);
        Entity p = bee(24);
        reach(() -> p.mode == 1, 100);
        assertEquals(3, p.state);
        assertEquals(World.viewX + 120, p.posX >> 8);
        assertEquals(World.viewY + 200, p.posY >> 8);
    }

    /** A mode-2 bee swoops under acceleration and, past a player that stepped behind it, leaves 120 px
     * off the view. */
    @Test
    public void beeMode2SwoopsAndLeaves() {
        Entity b = bee(22);
        reach(() -> b.state == 4 && b.velY > 0, 3);
        Play.put(World.player, 660, 300);
        reach(() -> b.velY < 0, 40);
        reach(() -> !Play.inPlay(b), 150);
        assertTrue(b.offView(120));
    }

    /** A mode-3 bee circles the player at attackRange, shrinking it every 3 s, and stings. */
    @Test
    public void beeMode3CirclesShrinking() {
        Entity b = bee(23);
        reach(() -> b.state == 2, 150);
        int r = Critter.attackRange;
        for (int k = 0; k < 20; k++) {
            Play.steps(1);
            assertTrue(Entity.distance(b.posX - World.player.posX, b.posY - World.player.posY + Tuning.PLAYER_HALF_HEIGHT) <= r + (8 << 8));
        }
        reach(() -> Critter.attackRange == r - Tuning.ORBIT_SHRINK, 80);
        reach(() -> b.state == 20, 100);
    }

    /** The variant-0 landing flyer patrols (160), dives at the player below (161), hurts and bounces up (162). */
    @Test
    public void landingFlyerDivesAndBouncesUp() {
        Play.level(2);
        Entity f = Play.id(33);
        at(250, 300);
        reach(() -> f.state == 160, 2);
        reach(() -> f.state == 161, 40);
        reach(() -> f.state == 162, 80);
        assertTrue(World.player.health <= 495 && f.velY < 0);
        reach(() -> f.state == 160, 60);
    }

    /** The variant-1 flyer swoops across the view turning near its edges; the variant-2 one rises and sinks. */
    @Test
    public void landingFlyersSwoopAndRiseAndSink() {
        Play.level(2);
        Entity f = Play.id(34);
        at(450, 300);
        reach(() -> f.state == 164, 2);
        reach(() -> f.state == 160, 40);
        assertTrue(f.velX < 0 && f.posX > World.view[2] - (25 << 8));
        reach(() -> f.state == 164, 60);
        assertTrue(f.velX > 0 && f.posX < World.view[0] + (25 << 8));
        Entity g = Play.id(35);
        at(650, 300);
        reach(() -> g.velY < 0, 40);
        assertTrue(g.posY > g.area[3]);
        reach(() -> g.velY > 0, 60);
        assertTrue(g.posY < g.area[1]);
    }

    /** Variant-3 and variant-4 flyers fire two shots at a time (2) aimed at the player. */
    @Test
    public void landingFlyersFireTwoAimedShots() {
        for (int id = 36; id <= 37; id++) {
            Play.level(2);
            Entity f = Play.id(id);
            at(f.posX >> 8, 300);
            reach(() -> f.state == 2, 40);
            Set<Entity> s = spawned(f, 49, 40);
            assertEquals(2, s.size());
            for (Entity m : s) {
                assertEquals(9, m.missileKind);
                assertSame(World.player, m.shotTarget);
            }
        }
    }

    /** A hit shows an effect (166) and lowers health; at 0 the flyer dies (167) and leaves. */
    @Test
    public void landingFlyerHitShowsEffectAndDies() {
        Play.level(2);
        Entity f = Play.id(35);
        at(650, 300);
        reach(() -> f.state == 165, 2);
        shoot(f);
        assertEquals(166, f.state);
        assertEquals(40, f.health);
        assertEquals(50, f.effect.aiType);
        for (int k = 0; k < 4; k++) {
            shoot(f);
        }
        reach(() -> f.state == 167, 12);
        reach(() -> !Play.inPlay(f), 12);
    }

    /** The minotaur faces the player and hurts it on touch. */
    @Test
    public void minotaurFacesAndHurtsOnTouch() {
        Play.level(0);
        Entity m = Play.id(13);
        at(660, 300);
        assertFalse(m.facesLeft());
        at(560, 300);
        assertTrue(m.facesLeft());
        at(610, 300);
        assertEquals(500 - m.contactDamage, World.player.health);
    }

    /** A hit makes the minotaur leap three times (5, 6, 7), each after landing, then go back to 0. */
    @Test
    public void minotaurLeapsThreeTimesWhenHit() {
        Play.level(0);
        Entity m = Play.id(13);
        at(560, 300);
        World.keyFire = true;
        for (int s = 5; s <= 7; s++) {
            int t = s;
            reach(() -> m.state == t, 40);
            Play.steps(1);
            assertFalse("leap " + t, m.standsOnFloor());
        }
        reach(() -> m.state == 0 && m.standsOnFloor(), 40);
    }

    /** A wanderer fires definition[18] shots at the player in its sight, again only once sinceAttack >=
     * definition[17]; it patrols its box. */
    @Test
    public void wandererFiresAtPlayerInSightAndPatrols() {
        Play.level(0);
        Entity w = Play.id(14);
        at(760, 300);
        Set<Entity> s = spawned(w, 49, 10);
        assertEquals(3, s.size());
        for (Entity m : s) {
            assertTrue(m.velY > 0);
        }
        reach(() -> w.state == 1, 5);
        Play.steps(20);
        assertEquals(1, w.state);
        reach(() -> w.state == 4, 15);
        reach(() -> w.velY < 0, 40);
        assertEquals(0, w.velX);
        Entity h = Play.id(15);
        at(900, 300);
        reach(() -> h.velX > 0, 60);
        reach(() -> h.velX < 0, 60);
        assertEquals(180, h.posY >> 8);
    }

    /** A killed wanderer hides (9), comes back invulnerable after definition[16] ms (10), then patrols. */
    @Test
    public void wandererHidesAndComesBackInvulnerable() {
        Play.level(0);
        Entity w = Play.id(14);
        at(760, 300);
        for (int k = 0; k < 4; k++) {
            shoot(w);
        }
        reach(() -> w.state == 9, 15);
        assertTrue(w.hasFlag(8));
        Play.steps(55);
        assertEquals(9, w.state);
        reach(() -> w.state == 10, 10);
        assertFalse(w.hasFlag(8));
        shoot(w);
        assertEquals(40, w.health);
        reach(() -> w.state == 1 || w.state == 4, 12);
        assertFalse(w.hasFlag(268435456));
    }

    /** A worm falls to the floor, crawls at the player (11), meets a standing player's shot and hurts it on
     * touch; mode 1 has double health. */
    @Test
    public void wormFallsCrawlsAndHurts() {
        Play.level(5);
        Entity w = Play.id(60);
        at(120, 300);
        reach(() -> w.state == 11, 15);
        assertTrue(w.standsOnFloor() && w.velX < 0);
        World.keyFire = true;
        reach(() -> w.health < w.fullHealth, 10);
        reach(() -> World.player.health < 500, 60);
        assertEquals(2 * w.fullHealth, Play.id(61).fullHealth);
    }

    /** A mode-2 worm near the player stops (12), lunges after 1 s (13) and dies when it strikes. */
    @Test
    public void wormLungesWhenClose() {
        Play.level(5);
        Entity w = Play.id(62);
        at(540, 300);
        reach(() -> w.state == 12, 60);
        Play.steps(19);
        assertEquals(12, w.state);
        reach(() -> w.state == 13, 3);
        assertEquals(Tuning.LUNGE_SPEED, w.velX);
        reach(() -> w.state == 20, 20);
    }

    /** A worm on the ceiling stays up until the player is under it, then drops to the floor. */
    @Test
    public void clingingWormDropsWhenPlayerUnder() {
        Play.level(5);
        Entity w = Play.id(63);
        at(620, 300);
        Play.steps(5);
        assertEquals(120, w.posY >> 8);
        reach(() -> w.posY > 120 << 8, 30);
        assertTrue(Math.abs(w.posX - World.player.posX) < 8 << 8);
        reach(() -> w.posY == 300 << 8, 40);
    }

    /** A bounce off the level's edge (hit type 43) turns a crawling worm. */
    @Test
    public void wormTurnsAtBounce() {
        Play.level(5);
        Entity w = Play.id(60);
        Play.put(World.player, 5, 300);
        Play.put(w, 10, 300);
        reach(() -> w.state == 11 && w.velX < 0, 5);
        reach(() -> w.velX > 0, 20);
        assertFalse(w.facesLeft());
    }
}
