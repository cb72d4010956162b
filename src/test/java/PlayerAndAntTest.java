import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerAndAntTest {

    private static Entity shot() {
        for (Entity e = Entity.listHeads[1]; e != null; e = e.next[1]) {
            if (e.aiType == 49) {
                return e;
            }
        }
        return null;
    }

    /** The keys walk, turn and jump the player; fire sends a shot ahead that hurts one enemy it touches. */
    @Test
    public void playerWalksJumpsAndShootsTheEnemyAhead() {
        Play.level(0);
        Critter p = World.player;
        Entity guard = Play.id(10);
        Entity ant = Play.id(11);
        Play.put(p, 150, 300);
        Play.put(ant, 200, 300);
        World.keyLeft = true;
        Play.steps(4);
        assertTrue(p.facesLeft() && p.posX == (150 << 8) - 4 * (90 << 8) / 20);
        World.keyLeft = false;
        World.keyFire = true;
        World.keyUp = true;
        Play.steps(3);
        World.keyUp = false;
        assertTrue(p.inAir() && p.velY < 0 && p.posY < 300 << 8);
        assertTrue(shot().velX < 0);
        assertTrue(Play.until(() -> p.standsOnFloor() && Play.count(49) == 0, 40));
        World.keyRight = true;
        Play.steps(1);
        World.keyRight = false;
        World.keyFire = true;
        Play.steps(1);
        Entity s = shot();
        assertTrue(s.owner == p && s.velX > 0 && s.velY == 0);
        assertTrue(Play.until(() -> s.state == 20, 10));
        Play.steps(3);
        assertEquals(190 - 10, guard.health + ant.health);
        assertTrue(Play.until(() -> !Play.inPlay(s), 12));
    }

    /** A hurt player is in state 5 and spared there, then gets up; at 0 health it dies (20), counts no
     * further hits, and the level starts again. */
    @Test
    public void hurtPlayerIsSparedAndDyingRestartsTheLevel() {
        Play.level(0);
        Critter p = World.player;
        Play.put(p, 610, 300);
        Play.steps(1);
        assertEquals(5, p.state);
        int hurt = p.health;
        Play.steps(10);
        assertEquals(hurt, p.health);
        Play.put(p, 700, 300);
        assertTrue(Play.until(() -> p.state == 0, 15));
        p.hit(Play.id(13), 0, 0, 0, p.health);
        Play.put(p, 610, 300);
        Play.steps(1);
        assertEquals(20, p.state);
        int beaten = World.enemiesBeaten;
        Play.steps(10);
        assertEquals(beaten, World.enemiesBeaten);
        assertTrue(Play.until(() -> World.player != p, 30));
        assertEquals(500, World.player.health);
        assertEquals(0, World.level);
    }

    /** The guard attacks every definition[10] ms; its attack box hurts the player by 5 x difficulty. */
    @Test
    public void guardAttacksOnScheduleAndItsAttackBoxHurts() {
        Play.level(0, 2);
        Entity guard = Play.id(10);
        Critter p = World.player;
        Play.put(p, 230, 300);
        assertTrue(Play.until(() -> guard.state == 170, 2));
        Play.steps(1);
        assertEquals(490, p.health);
        assertTrue(Play.until(() -> guard.state == 0, 12));
        int hurt = p.health;
        assertEquals(0, (500 - hurt) % 10);
        Play.steps(2000 / World.FRAME_MS - 1);
        assertEquals(0, guard.state);
        assertEquals(hurt, p.health);
        assertTrue(Play.until(() -> guard.state == 170, 2));
    }

    /** Touching the guard hurts outside state 0 only. */
    @Test
    public void guardBodyHurtsOnlyWhileAttacking() {
        Play.level(0);
        Entity guard = Play.id(10);
        Critter p = World.player;
        Play.put(p, 180, 300);
        assertTrue(Play.until(() -> guard.state == 170, 2));
        assertTrue(Play.until(() -> guard.state == 0, 12));
        int hurt = p.health;
        assertTrue(hurt < 500 && (500 - hurt) % 5 == 0);
        Play.steps(20);
        assertEquals(hurt, p.health);
    }

    /** A small ant on the view waits, aims a marker at the player and fires at where it stood. */
    @Test
    public void smallAntAimsAndFiresAtThePlayer() {
        Play.level(0);
        Entity ant = Play.id(11);
        Critter p = World.player;
        Play.put(p, 250, 300);
        assertTrue(Play.until(() -> ant.state == 12, 2));
        assertTrue(Play.until(() -> ant.state == 37, 20));
        assertTrue(ant.stateTime > 15 * World.FRAME_MS);
        Play.steps(1);
        assertTrue(ant.effect.aiType == 24 && ant.effect.posX == p.posX);
        assertTrue(Play.until(() -> ant.state == 38, 12));
        assertTrue(Play.until(() -> Play.count(49) == 1, 12));
        assertEquals(ant, shot().owner);
        assertEquals(33, ant.state);
        assertEquals(0, Play.count(24));
        assertTrue(Play.until(() -> p.health == 490, 30));
    }

    /** A small ant melees a player within reach; its strike hurts on touch. */
    @Test
    public void smallAntMeleesThePlayerWithinReach() {
        Play.level(0);
        Entity ant = Play.id(11);
        Critter p = World.player;
        Play.put(p, 330, 300);
        assertTrue(Play.until(() -> ant.state == 32, 4));
        assertEquals(91, ant.animation.current);
        Play.steps(2);
        assertEquals(500, p.health);
        Play.put(p, 350, 300);
        Play.steps(1);
        assertEquals(480, p.health);
    }

    /** A small ant dies through a fade (fade, fadeDone) or its death animation. */
    @Test
    public void smallAntsDieThroughFadeOrDeathAnimation() {
        Play.level(0);
        Entity fading = Play.id(11);
        Entity dying = Play.id(12);
        Critter p = World.player;
        Play.put(p, 250, 300);
        int beaten = World.enemiesBeaten;
        assertTrue(Play.until(() -> (World.keyFire = true) && fading.state == 50, 60));
        World.keyFire = false;
        assertTrue(fading.fadedOut && !fading.fadeDone() && Play.inPlay(fading));
        assertEquals(beaten + 1, World.enemiesBeaten);
        Play.steps(15);
        assertTrue(fading.state == 50 && Play.inPlay(fading));
        assertTrue(Play.until(() -> !Play.inPlay(fading), 3));
        assertTrue(fading.fadeDone());
        Play.put(p, 380, 300);
        assertTrue(Play.until(() -> (World.keyFire = true) && dying.state == 20, 60));
        World.keyFire = false;
        assertTrue(!dying.fadedOut && dying.animation.current == 7);
        assertTrue(Play.until(() -> !Play.inPlay(dying), 12));
    }

    /** The ant boss shows on the bar, fades out and reappears beside the player to strike (51, 31, 32). */
    @Test
    public void antBossReappearsBesideThePlayerAndStrikes() {
        Play.level(1);
        Entity boss = Play.id(26);
        Critter p = World.player;
        Play.put(p, 1200, 300);
        assertSame(boss, World.boss);
        assertTrue(Play.until(() -> boss.state == 51, 20));
        assertEquals(40 << 8, Math.abs(boss.posX - p.posX));
        assertTrue(!boss.fadedOut && !boss.fadeDone());
        assertTrue(Play.until(() -> boss.state == 31, 20));
        assertTrue(Play.until(() -> boss.state == 32, 12));
        assertEquals(92, boss.animation.current);
        assertTrue(boss.velX > 0 == boss.posX < p.posX);
        assertTrue(Play.until(() -> p.health < 500, 10));
    }

    /** The ant boss leaps at the player and slams down, shaking the view (34, 35). */
    @Test
    public void antBossLeapsAndSlams() {
        Play.level(1);
        Entity boss = Play.id(26);
        Play.put(World.player, 1200, 300);
        assertTrue(Play.until(() -> boss.state == 34, 600));
        assertTrue(Play.until(() -> boss.velY < 0, 12));
        assertTrue(Play.until(() -> boss.state == 35, 40));
        assertEquals(1200 << 8, boss.posX);
        int[] most = {0};
        assertTrue(Play.until(() -> (most[0] = Math.max(most[0], World.shake)) >= 0 && boss.state == 33, 30));
        assertEquals(300 << 8, boss.posY);
        assertEquals(0, World.shake);
        assertEquals(2, most[0]);
    }

    /** The ant boss aims at the player and fires (37, 38). */
    @Test
    public void antBossAimsAndFires() {
        Play.level(1);
        Entity boss = Play.id(26);
        Critter p = World.player;
        Play.put(p, 1200, 300);
        assertTrue(Play.until(() -> boss.state == 37, 2000));
        p.health = 500;
        assertTrue(Play.until(() -> boss.state == 38, 12));
        assertTrue(Play.until(() -> Play.count(49) == 1, 12));
        assertEquals(boss, shot().owner);
        assertTrue(Play.until(() -> p.health == 490, 30));
    }

    /** A shot the ant boss fires from off the view flies on and hits the player in its way. */
    @Test
    public void antBossShotFromOffTheViewFliesOn() {
        Play.level(1);
        World.seed(4L);
        Entity boss = Play.id(26);
        Play.put(World.player, 1150, 300);
        assertTrue(Play.until(() -> shot() != null, 600));
        Entity s = shot();
        assertTrue(s.owner == boss && s.offView(0));
        assertTrue(Play.until(() -> s.state == 20, 40));
        assertTrue(World.player.health < 500);
    }

    /** Firing along level 3 from its start, the player's shots spare the lane boss until it is on the view. */
    @Test
    public void playersShotsSpareTheLaneBossOffTheView() {
        Play.level(3);
        Entity boss = Play.id(40);
        for (int k = 0; k < 30; k++) {
            World.keyFire = true;
            Play.steps(1);
            assertTrue(boss.state != 46 || boss.owner != null);
        }
        World.keyRight = true;
        assertTrue(Play.until(() -> (World.keyFire = true) && boss.state == 46, 40));
    }

    /** The teleporting boss dashes (31, 92), then fades to a spawn point away from the player (50, 39). */
    @Test
    public void teleportBossDashesThenFadesToAFarSpawnPoint() {
        Play.level(2);
        Entity boss = Play.id(38);
        Critter p = World.player;
        Play.put(p, 1300, 300);
        assertTrue(Play.until(() -> boss.state == 31, 20));
        assertTrue(Play.until(() -> boss.state == 32, 12));
        assertTrue(boss.animation.current == 92 && boss.velX == -(600 << 8));
        assertTrue(Play.until(() -> boss.state == 50, 30));
        assertTrue(boss.fadedOut);
        assertTrue(Play.until(() -> boss.state == 12, 20));
        assertTrue(boss.posX == 1410 << 8 && boss.posY == 260 << 8);
        assertTrue(Play.until(() -> boss.state == 39, 2));
        assertTrue(Play.until(() -> boss.state == 12, 12));
        assertTrue(boss.mode == 1 && boss.posX == 1410 << 8);
        assertFalse(boss.fadedOut);
    }

    /** Spawn points on a hidden zone are not used. */
    @Test
    public void teleportBossSkipsHiddenZones() {
        Play.level(2);
        Entity boss = Play.id(38);
        Play.put(World.player, 1300, 300);
        Play.id(32).setFlag(8);
        assertTrue(Play.until(() -> boss.state == 50, 60));
        assertTrue(Play.until(() -> boss.state == 12, 20));
        assertTrue(boss.posX == 1520 << 8 && boss.posY == 220 << 8);
    }

    /** With two spawn points at the player's height and far from it, the teleport picks either. */
    @Test
    public void teleportPicksAmongAllFarSpawnPoints() {
        Play.level(2);
        Entity boss = Play.id(38);
        Play.put(World.player, 1410, 260);
        java.util.Set<Integer> xs = new java.util.HashSet<>();
        for (int k = 0; k < 12; k++) {
            boss.setState(39);
            boss.animation.play(101, 1);
            assertTrue(Play.until(() -> boss.state == 12, 12));
            xs.add(boss.posX >> 8);
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(1300, 1520)), xs);
    }

    /** Below a third of its health at difficulty 2 it fires five shots spread across the view. */
    @Test
    public void teleportBossFiresFiveShotsAcrossTheView() {
        Play.level(2, 2);
        Entity boss = Play.id(38);
        Play.put(World.player, 1350, 300);
        boss.health = boss.fullHealth / 3 - 1;
        assertTrue(Play.until(() -> boss.state == 38, 400));
        assertTrue(Play.until(() -> Play.count(49) == 5, 12));
        java.util.Set<Integer> headings = new java.util.HashSet<>();
        for (Entity e = Entity.listHeads[1]; e != null; e = e.next[1]) {
            if (e.aiType == 49) {
                headings.add(e.heading);
            }
        }
        assertEquals(5, headings.size());
    }

    /** Beating the attack boss of level 0 loads level 1. */
    @Test
    public void beatingTheAttackBossLoadsTheNextLevel() {
        Play.level(0);
        Entity boss = Play.id(19);
        Play.put(World.player, 1350, 300);
        boss.health = 10;
        Play.steps(1);
        World.keyFire = true;
        assertTrue(Play.until(() -> boss.state == 20, 20));
        assertEquals(0, World.level);
        assertTrue(Play.until(() -> World.level == 1, 20));
        assertNotSame(boss, World.boss);
        assertEquals(40 << 8, World.player.posX);
    }

    /** A beaten ant boss sets World.bossBeaten and the next level loads once it is gone; after level 10 comes 0. */
    @Test
    public void beatenAntBossEndsTheLevelAndTheLastLevelWraps() {
        Play.level(1);
        Entity boss = Play.id(26);
        Play.put(World.player, 1150, 300);
        boss.health = 10;
        Play.steps(1);
        World.keyFire = true;
        assertTrue(Play.until(() -> World.bossBeaten, 20));
        assertTrue(Play.inPlay(boss) && World.level == 1);
        assertTrue(Play.until(() -> World.level == 2, 20));
        assertFalse(World.bossBeaten);
        Play.level(10);
        World.endLevel();
        Play.steps(1);
        assertEquals(0, World.level);
    }
}
