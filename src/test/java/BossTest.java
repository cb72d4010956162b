import static org.junit.Assert.*;

import java.util.*;
import java.util.function.Predicate;

import org.junit.Test;

public class BossTest {

    static List<Entity> seen = new ArrayList<>();
    static Set<Integer> states = new HashSet<>();

    /** Runs n frames, keeping the new entities that match and the states e went through. */
    static List<Entity> run(Entity e, int n, Predicate<Entity> p) {
        seen.clear();
        states.clear();
        for (int k = 0; k < n; k++) {
            Play.steps(1);
            states.add(e.state);
            for (Entity x = Entity.listHeads[1]; x != null; x = x.next[1]) {
                if (p.test(x) && !seen.contains(x)) {
                    seen.add(x);
                }
            }
        }
        return seen;
    }

    static Predicate<Entity> shot(Entity owner, int kind) {
        return x -> x.aiType == 49 && x.owner == owner && x.missileKind == kind;
    }

    static void fire(int n) {
        for (int k = 0; k < n; k++) {
            World.keyFire = true;
            Play.steps(1);
        }
    }

    /** A hovering flight boss (variant 0) hovers with its companion and spawns worms from its mouth while
     * childCount <= 5: six. */
    @Test
    public void hoveringFlightBossSpawnsWorms() {
        Play.level(5);
        Entity boss = Play.id(65);
        Play.put(World.player, 880, 300);
        List<Entity> worms = run(boss, 400, x -> x.aiType == 25 && x.owner == boss);
        assertEquals(33, boss.owner.aiType);
        assertTrue(boss.owner.hasFlag(Integer.MIN_VALUE));
        assertEquals(6, worms.size());
    }

    /** A shot on the mouth lowers mouthHealth and wounds it (3), on the body health; at 0 it fades out (0). */
    @Test
    public void flightBossHitsAndDeath() {
        Play.level(5);
        Entity boss = Play.id(65);
        Play.put(World.player, 880, 300);
        Play.steps(2);
        Play.put(boss, 940, 324);
        fire(10);
        Play.steps(8);
        assertEquals(300, boss.health);
        assertTrue(boss.mouthHealth <= 0);
        assertEquals(3, boss.state);
        World.player.face(true);
        Play.put(World.player, 1000, 300);
        boss.health = 10;
        Play.put(boss, boss.posX >> 8, 330);
        fire(1);
        assertTrue(Play.until(() -> boss.state == 4, 10));
        assertTrue(Play.until(() -> !Play.inPlay(boss), 60));
    }

    /** The erupting flight boss (variant 1) drops a row of rocks (AI type 53) at the player. */
    @Test
    public void eruptingFlightBossDropsRocks() {
        Play.level(4);
        Entity boss = Play.id(52);
        Play.put(World.player, 700, 300);
        List<Entity> rocks = run(boss, 120, x -> x.aiType == 53 && x != Play.id(51));
        assertEquals(5, rocks.size());
        assertEquals(World.player.posX, rocks.get(0).posX, 3 << 8);
        assertTrue(states.containsAll(Arrays.asList(9, 8, 6, 7)));
    }

    /** Flight bosses of variants 3 and 4: a passing boss, with no companion too, leaves its area; a patrolling one
     * turns at the edge and spawns. */
    @Test
    public void passingAndPatrollingFlightBosses() {
        Play.level(4);
        Entity pass = Play.id(50);
        assertTrue(Play.until(() -> !Play.inPlay(pass), 400));
        Play.level(4);
        Entity copy = Play.id(50);
        copy.setFlag(Integer.MIN_VALUE);
        assertTrue(Play.until(() -> !Play.inPlay(copy), 400));
        Play.level(10);
        Entity patrol = Play.id(110);
        Play.put(World.player, 700, 300);
        Play.steps(2);
        assertEquals(1, patrol.state);
        Play.put(patrol, 390, 150);
        Play.steps(2);
        assertTrue(patrol.velX > 0 && !patrol.facesLeft());
        assertTrue(patrol.childCount >= 1);
    }

    /** The ambusher wakes under the player, fires 12, 4 and 2x3 shots, dies dropping bombs. */
    @Test
    public void ambusherCyclesAttacksAndDies() {
        Play.level(6);
        Entity boss = Play.id(70);
        Play.put(World.player, 400, 300);
        assertEquals(12, run(boss, 80, shot(boss, 6)).size());
        assertEquals(4, run(boss, 60, shot(boss, 7)).size());
        assertEquals(6, run(boss, 100, shot(boss, 8)).size());
        assertTrue(Play.until(() -> boss.state == 4, 200));
        boss.health = 0;
        List<Entity> bombs = run(boss, 100, x -> x.aiType == 55 && x.hasFlag(4096));
        assertTrue(bombs.size() >= 2);
        assertFalse(Play.inPlay(boss));
    }

    /** Turrets fire kind 10 along turretDirection or kind 11 at +-60 degrees; one stays dead, one revives. */
    @Test
    public void turretsFireDieAndRevive() {
        Play.level(0);
        Entity t16 = Play.id(16), t17 = Play.id(17);
        Play.put(World.player, 1000, 300);
        List<Entity> s = run(t16, 40, shot(t16, 10));
        assertEquals(180, s.get(0).heading);
        List<Entity> s2 = run(t17, 70, shot(t17, 11));
        assertEquals(-180, s2.get(0).heading + s2.get(1).heading);
        fire(6);
        Play.steps(15);
        assertFalse(Play.inPlay(t16));
        t17.health = 0;
        Play.steps(1);
        assertEquals(3, t17.state);
        assertTrue(Play.until(() -> t17.state == 0, 120));
        assertEquals(t17.fullHealth, t17.health);
    }

    /** The expiring boss alternates a 30-degree shot (3) and a beam at 90 degrees (4-7). */
    @Test
    public void expiringBossAlternatesAttacks() {
        Play.level(7);
        Entity boss = Play.id(80);
        List<Entity> s = run(boss, 200, x -> x.aiType == 49 && x.owner == boss);
        assertTrue(states.containsAll(Arrays.asList(1, 3, 4, 5, 6, 7)));
        assertTrue(s.stream().anyMatch(x -> x.missileKind == 13 && x.velX > 0 && x.velY < 0));
        assertTrue(s.stream().anyMatch(x -> x.missileKind == 10 && x.velX > 0 && x.velY == 0));
    }

    /** A shot in 4 makes it recoil (8); a falling rock's 100 is taken in its case and again; melee (2, set
     * directly); death (9). */
    @Test
    public void expiringBossHitsMeleeAndDeath() {
        Play.level(7);
        Entity boss = Play.id(80), rock = Play.id(81);
        Play.put(World.player, 110, 300);
        assertTrue(Play.until(() -> boss.state == 4, 200));
        fire(1);
        assertTrue(Play.until(() -> boss.state == 8, 10));
        assertTrue(boss.health < boss.fullHealth);
        boss.state = 2;
        int p = World.player.health;
        Play.put(World.player, 190, 300);
        Play.steps(1);
        assertEquals(p - 20, World.player.health);
        int l = boss.health;
        Play.put(rock, 160, 230);
        Play.steps(3);
        assertEquals(l - 200, boss.health);
        boss.health = 0;
        Play.steps(1);
        assertEquals(9, boss.state);
        assertTrue(Play.until(() -> !Play.inPlay(boss), 20));
    }

    /** The attack boss lands (12), dashes (100), strikes (101), pounces wall to wall (104) knocking the player
     * down, and stays within its arena. */
    @Test
    public void attackBossDashesStrikesPounces() {
        Play.level(0);
        Entity boss = Play.id(19);
        Play.put(World.player, 1380, 300);
        Play.steps(3);
        Play.put(World.player, 1200, 300);
        states.clear();
        for (int k = 0; k < 200; k++) {
            Play.steps(1);
            states.add(boss.state);
            assertTrue(boss.posX >= 1300 << 8 && boss.posX <= 1580 << 8);
        }
        assertTrue(states.containsAll(Arrays.asList(12, 100, 101, 104)));
        assertTrue(Play.until(() -> World.player.state == 3, 100));
    }

    /** A hit from the front is blocked with a shield; off its arena's floor it fades beside the player
     * (within its arena), from a dash (100, 105) to the centre to fire (102). */
    @Test
    public void attackBossShieldsAndFades() {
        Play.level(0);
        Entity boss = Play.id(19);
        Play.put(World.player, 1380, 300);
        Play.steps(2);
        boss.face(true);
        fire(6);
        assertEquals(11, boss.owner.aiType);
        assertEquals(boss.fullHealth, boss.health);
        Play.put(World.player, 1200, 300);
        Play.put(boss, 1450, 250);
        boss.health = boss.fullHealth / 2;
        assertTrue(Play.until(() -> boss.state == 106, 400));
        assertEquals(1300, boss.posX >> 8);
        assertTrue(Play.until(() -> boss.state == 105 && boss.savedState == 100, 900));
        Play.put(World.player, 1320, 300);
        assertFalse(run(boss, 100, shot(boss, 3)).isEmpty());
        assertTrue(states.containsAll(Arrays.asList(106, 102)));
    }

    /** The side boss fires aimed shots, signals an arm to fire, sweeps six (4) below a third. */
    @Test
    public void sideBossShootsSweepsAndArmsFire() {
        Play.level(8);
        Entity boss = Play.id(90), arm = Play.id(92);
        assertFalse(run(boss, 30, shot(boss, 9)).isEmpty());
        assertFalse(run(arm, 40, shot(arm, 16)).isEmpty());
        boss.health = boss.fullHealth / 3;
        assertEquals(6, run(boss, 100, x -> shot(boss, 9).test(x) && boss.state == 4).size());
        assertTrue(states.contains(3));
    }

    /** The charged shot (5, entered by nothing: set directly) shows an effect and fires; death removes the arms. */
    @Test
    public void sideBossChargedShotAndDeath() {
        Play.level(8);
        Entity boss = Play.id(90);
        Play.steps(2);
        boss.state = 5;
        Play.steps(1);
        Entity fx = boss.owner;
        assertEquals(55, fx.aiType);
        assertEquals(1, run(boss, 25, shot(boss, 15)).size());
        assertFalse(Play.inPlay(fx));
        boss.health = 0;
        assertTrue(Play.until(() -> !Play.inPlay(boss), 20));
        assertFalse(Play.inPlay(Play.id(91)) || Play.inPlay(Play.id(92)));
    }

    /** The sweeper fires three shots down, flies across, drops a row at each edge (also past the level's
     * edge), returns, hurts, dies. */
    @Test
    public void sweeperSweepsAndDies() {
        Play.level(9);
        Entity s = Play.id(100);
        int l = World.player.health;
        List<Entity> shots = run(s, 30, shot(s, 9));
        assertEquals(3, shots.size());
        assertTrue(shots.stream().allMatch(x -> x.velY > 0));
        run(s, 600, x -> false);
        assertTrue(states.containsAll(Arrays.asList(1, 3, 4, 5)));
        assertTrue(World.player.health < l);
        s.health = 0;
        assertTrue(Play.until(() -> !Play.inPlay(s), 15));
    }

    /** A spike falls, hurts the player by 5 and breaks; another leaves below the view; the dropper drops a worm. */
    @Test
    public void spikeAndDropper() {
        Play.level(4);
        Entity spike = Play.id(51);
        assertTrue(Play.until(() -> !Play.inPlay(spike), 80));
        Play.level(4);
        Entity spike2 = Play.id(51);
        Play.put(World.player, 300, 300);
        assertTrue(Play.until(() -> spike2.state == 20, 80));
        assertEquals(495, World.player.health);
        assertTrue(Play.until(() -> !Play.inPlay(spike2), 15));
        Play.level(5);
        Entity drop = Play.id(64);
        List<Entity> w = run(drop, 25, x -> x.aiType == 25 && x.definition == null && x.owner == null);
        assertFalse(Play.inPlay(drop));
        assertEquals(1, w.size());
        assertEquals(1, w.get(0).armour);
    }

    /** A falling rock steers under the player and hurts it (15 x difficulty), then breaks. */
    @Test
    public void fallingRockSteersHurtsAndBreaks() {
        Play.level(7, 2);
        Entity rock = Play.id(82);
        Play.put(World.player, 600, 300);
        Play.put(rock, 580, 200);
        Play.steps(3);
        assertTrue(rock.velX > 0);
        assertTrue(Play.until(() -> rock.health == 0, 200));
        assertEquals(470, World.player.health);
        assertTrue(Play.until(() -> !Play.inPlay(rock), 15));
    }
}
