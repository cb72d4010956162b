import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

/**
 * The game: the world of one level, its frame step and the screen that shows it. The world is
 * static, so that the frame step runs without a screen.
 */
final class World extends Canvas implements Runnable {

    /** The player, its boss on show and the Graphics being drawn on. */
    static Critter player;
    static Entity boss;
    static Graphics graphics;

    /** Frames per second and milliseconds per frame. */
    static final int FPS = 20;
    static final int FRAME_MS = 1000 / FPS;

    /** Right angles in degrees. */
    static final int QUARTER_TURN = 90;
    static final int HALF_TURN = 180;
    static final int THREE_QUARTER_TURN = 270;
    static final int FULL_TURN = 360;

    /** Difficulty, 1 or 2. */
    static int difficulty = 1;

    /** The level number. */
    static int level;

    /** The level's height in pixels. */
    static int levelHeight;

    /** The view's top-left in pixels, and the view as a fixed-point box. */
    static int viewX;
    static int viewY;
    static int[] view = new int[4];

    /** Waypoint paths: pixel offsets {x, y, x, y, ...} from the view's top-left. */
    static short[][] waypointPaths = new short[0][];

    /** Sprite sets (placeholders, see {@link Animation}). */
    static short[][] spriteSets = new short[48][];

    /** The level's boss is beaten. */
    static boolean bossBeaten;

    /** Enemies beaten. */
    static int enemiesBeaten;

    /** The level's width and the height of its floor, in pixels. */
    static int levelWidth;
    static int floorY;

    /** The view's shake in pixels. */
    static int shake;

    /** Keys held, and a fire press not yet taken. */
    static boolean keyLeft;
    static boolean keyRight;
    static boolean keyUp;
    static boolean keyFire;
    static boolean keyDown;

    /** Sprite sets: {set, width, height, sight box x0, y0, x1, y1} in pixels; others take set 0's. */
    private static final short[] SPRITE_SETS = {
        0, 24, 24, 0, -24, 24, 0,
        1, 16, 32, 0, -32, 16, 0,
        2, 32, 40, 0, -40, 40, 0,
        3, 48, 64, -24, -64, 60, 0,
        9, 48, 64, 0, -64, 40, 0,
        13, 16, 16, 0, -16, 16, 0,
        16, 24, 24, -60, -24, 60, 240,
        17, 24, 20, 0, -12, 12, 0,
        19, 48, 32, 0, -32, 24, 0,
        24, 8, 8, 0, -8, 8, 0,
        26, 8, 8, 0, -8, 8, 0,
        36, 8, 8, 0, -8, 8, 0,
        42, 12, 12, 0, -12, 12, 0,
    };

    /** AI types of the enemies, as bits: what the player's shots hit. */
    private static final long ENEMIES = 81599302006696192L;

    /** Player: walk speed, jump speed, shot speed, time knocked down or hurt (spared). */
    private static final int WALK_SPEED = 90 << Shifts.FIXED;
    private static final int JUMP_SPEED = 380 << Shifts.FIXED;
    private static final int SHOT_SPEED = 240 << Shifts.FIXED;
    private static final int KNOCK_DOWN_MS = 1000;

    /** Player: time dying before the level starts again. */
    private static final int DYING_MS = 1500;

    /** The player's health at its last check. */
    private static int playerHealth;

    /** Floor depth drawn below the floor line, in pixels. */
    private static final int FLOOR_DEPTH = 40;

    private static final Random random = new Random();

    /** Entities the level made, found by id. */
    private static Entity[] levelEntities = new Entity[0];
    private static boolean levelOver;
    private static int frames;

    /** Tones play only while the screen runs (not in the tests, which have no device). */
    private static boolean sounding;

    private volatile boolean running;

    static {
        for (int set = 0; set < spriteSets.length; set++) {
            spriteSets[set] = new short[6];
            System.arraycopy(SPRITE_SETS, 1, spriteSets[set], 0, 6);
        }
        for (int row = 0; row < SPRITE_SETS.length; row += 7) {
            System.arraycopy(SPRITE_SETS, row + 1, spriteSets[SPRITE_SETS[row]], 0, 6);
        }
    }

    World() {
        setFullScreenMode(true);
    }

    /** Spawns an entity of an AI type with a sprite set at a fixed-point position, in play. */
    static Entity spawn(int type, int set, int x, int y) {
        Entity spawn = Critter.create(type, 0, null);
        spawn.animation.useSet(spriteSets[set]);
        spawn.placeAt(x, y);
        return spawn;
    }

    /** The entity the level made with that id. */
    static Entity byId(int id) {
        for (int k = 0; k < levelEntities.length; k++) {
            if (levelEntities[k].definition[0] == id) {
                return levelEntities[k];
            }
        }
        return null;
    }

    /** Whether the box is on the view. */
    static boolean onView(int[] box) {
        return onView(box, 0);
    }

    /** Whether the box is within margin pixels of the view. */
    static boolean onView(int[] box, int margin) {
        int m = margin << Shifts.FIXED;
        return box[0] <= view[2] + m && view[0] - m <= box[2] && box[1] <= view[3] + m
                && view[1] - m <= box[3];
    }

    /** Fixed point to pixels. */
    static int toPixels(int v) {
        return v >> Shifts.FIXED;
    }

    /** Direction of (dx, dy) in 256ths of a turn, 0 right and 64 down. */
    static int directionOf(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        double ax = Math.abs(dx);
        double ay = Math.abs(dy);
        double ratio = ax > ay ? ay / ax : ax / ay;
        double t = ratio * (Math.PI / 4 + 0.273 * (1 - ratio));
        if (ay > ax) {
            t = Math.PI / 2 - t;
        }
        if (dx < 0) {
            t = Math.PI - t;
        }
        if (dy < 0) {
            t = 2 * Math.PI - t;
        }
        return (int) (t * 128 / Math.PI + 0.5) & 255;
    }

    /** Whether a tilt z has reached 0 moving at that rate. */
    static boolean tiltReached(int z, int rate) {
        return rate > 0 ? z >= 0 : rate < 0 ? z <= 0 : z == 0;
    }

    /** Random in [lo, hi); lo when hi is not above lo. */
    static int randomBetween(int lo, int hi) {
        return hi <= lo ? lo : lo + random.nextInt(hi - lo);
    }

    /** Seeds the random numbers. */
    static void seed(long seed) {
        random.setSeed(seed);
    }

    /** Plays sound k as a tone. */
    static void sound(int k) {
        tone(60 + k % 24, 80);
    }

    /** The hurt sound of an AI type. */
    static void hurtSound(int type) {
        tone(40 + type % 20, 60);
    }

    private static void tone(int note, int duration) {
        if (!sounding) {
            return;
        }
        try {
            Manager.playTone(note, duration, 60);
        } catch (Throwable failure) {
            // no sound: play on
        }
    }

    /** Shakes the view by k pixels; 0 stops. */
    static void shakeView(int k) {
        shake = k;
    }

    /** The level is over: the next one loads at the end of the frame. */
    static void endLevel() {
        levelOver = true;
    }

    /** Whether an entity is an enemy, which the player's shots hit. */
    static boolean isEnemy(Entity e) {
        return (ENEMIES >> e.aiType & 1) != 0;
    }

    /** Loads a level from its resource (the first level when there is none) and starts it. */
    static void loadLevel(int number) {
        InputStream in = World.class.getResourceAsStream("/level" + number + ".txt");
        if (in == null) {
            number = 0;
            in = World.class.getResourceAsStream("/level0.txt");
        }
        String text = read(in);
        Entity.listHeads = new Entity[4];
        player = null;
        boss = null;
        bossBeaten = false;
        levelOver = false;
        shake = 0;
        level = number;
        Entity.attackCount = 0;
        Entity.runTime = 0;
        Critter.spawnPointCount = 0;
        Vector paths = new Vector();
        Vector made = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String[] words = words(text.substring(start, end));
            start = end + 1;
            if (words.length == 0 || words[0].startsWith("#")) {
                continue;
            }
            String key = words[0];
            if (key.equals("size")) {
                levelWidth = Integer.parseInt(words[1]);
                floorY = Integer.parseInt(words[2]);
                levelHeight = floorY + FLOOR_DEPTH;
            } else if (key.equals("bounds")) {
                for (int k = 0; k < 4; k++) {
                    Critter.bounds[k] = (short) Integer.parseInt(words[k + 1]);
                }
            } else if (key.equals("spawn")) {
                Critter.spawnPoints[Critter.spawnPointCount << 1] = (short) Integer.parseInt(words[1]);
                Critter.spawnPoints[(Critter.spawnPointCount << 1) + 1] = (short) Integer.parseInt(words[2]);
                Critter.spawnPointCount++;
            } else if (key.equals("range")) {
                Critter.attackRange = Integer.parseInt(words[1]) << Shifts.FIXED;
            } else if (key.equals("path")) {
                paths.addElement(shorts(words, 1, words.length - 1));
            } else {
                short[] def = shorts(words, 1, Math.max(31, words.length - 1));
                Entity entity = Critter.create(Integer.parseInt(key), 0, def);
                if (entity.aiType == 39) {
                    Entity.link(entity, 3);
                }
                if (entity.aiType == 1) {
                    player = (Critter) entity;
                }
                made.addElement(entity);
            }
        }
        playerHealth = player.health;
        waypointPaths = new short[paths.size()][];
        paths.copyInto(waypointPaths);
        levelEntities = new Entity[made.size()];
        made.copyInto(levelEntities);
        follow();
    }

    private static String read(InputStream in) {
        StringBuffer text = new StringBuffer();
        try {
            int ch;
            while ((ch = in.read()) >= 0) {
                text.append((char) ch);
            }
            in.close();
        } catch (IOException failure) {
            // what was read is the level
        }
        return text.toString();
    }

    private static String[] words(String line) {
        Vector words = new Vector();
        int start = -1;
        for (int k = 0; k <= line.length(); k++) {
            boolean blank = k == line.length() || line.charAt(k) <= ' ';
            if (blank && start >= 0) {
                words.addElement(line.substring(start, k));
                start = -1;
            } else if (!blank && start < 0) {
                start = k;
            }
        }
        String[] out = new String[words.size()];
        words.copyInto(out);
        return out;
    }

    private static short[] shorts(String[] words, int from, int length) {
        short[] out = new short[length];
        for (int k = 0; k < length && from + k < words.length; k++) {
            out[k] = (short) Integer.parseInt(words[from + k]);
        }
        return out;
    }

    /** One frame: keys, every entity in play, shots, the dead, the view, the next level. */
    static void step() {
        frames++;
        applyKeys();
        Entity[] play = inPlay();
        for (int k = 0; k < play.length; k++) {
            if (play[k].hasFlag(33554432)) {
                play[k].update();
                play[k].walls();
                settlePlayer();
            }
        }
        settleShots(play);
        settlePlayer();
        for (int k = 0; k < play.length; k++) {
            Entity e = play[k];
            if (e.hasFlag(33554432)) {
                e.updateBoxes();
                if (e.leaving || e.state == -2 || spent(e)) {
                    e.remove(true);
                }
            }
        }
        follow();
        if (levelOver || bossBeaten && boss == null) {
            loadLevel(level + 1);
        } else if (player.state == 20 && player.stateTime > DYING_MS) {
            loadLevel(level);
        }
    }

    private static Entity[] inPlay() {
        int count = 0;
        for (Entity e = Entity.listHeads[1]; e != null; e = e.next[1]) {
            count++;
        }
        Entity[] play = new Entity[count];
        count = 0;
        for (Entity e = Entity.listHeads[1]; e != null; e = e.next[1]) {
            play[count++] = e;
        }
        return play;
    }

    /** A player that lost health is spared for a while: hurt (5), or dying (20) at 0 health. */
    private static void settlePlayer() {
        Critter p = player;
        if (p.health < playerHealth && p.state != 20) {
            p.setFlag(268435456);
            if (p.health == 0 || p.state != 3) {
                p.changeState(p.health > 0 ? 5 : 20);
            }
        }
        playerHealth = p.health;
    }

    /** Walks, jumps and shoots the player by the keys; a knocked-down or hurt player gets up after a while. */
    private static void applyKeys() {
        Critter p = player;
        if ((p.state == 3 || p.state == 5) && p.stateTime > KNOCK_DOWN_MS) {
            p.clearFlag(268435456);
            p.changeState(0);
        }
        if (p.state == 3 || p.state == 20) {
            p.velX = 0;
        } else {
            p.velX = keyLeft ? -WALK_SPEED : keyRight ? WALK_SPEED : 0;
            if (p.velX != 0) {
                p.face(p.velX < 0);
            }
            if (keyUp && !p.inAir()) {
                p.velY = -JUMP_SPEED;
            }
            if (keyFire || keyDown) {
                p.fire(keyFire ? 2 : 4, p.facesLeft() ? THREE_QUARTER_TURN : QUARTER_TURN, p.facesLeft(), 0, 0, SHOT_SPEED);
            }
        }
        keyFire = false;
        keyDown = false;
    }

    /** Hands each flying missile's touch on as a hit: the player's to an enemy on the view it touches (a passive
     * copy only when nothing else), others' to their target. */
    private static void settleShots(Entity[] play) {
        for (int k = 0; k < play.length; k++) {
            Entity shot = play[k];
            if (shot.aiType != 49 || shot.state == 20 || shot.state == -2 || !shot.hasFlag(33554432)) {
                continue;
            }
            shot.updateBoxes();
            if (shot.owner == player) {
                Entity victim = null;
                for (int j = 0; j < play.length; j++) {
                    Entity e = play[j];
                    if (isEnemy(e) && e.hasFlag(33554432) && !e.hasFlag(8) && e.state != -2 && onView(e.worldBox)
                            && touches(shot, e) && (victim == null || victim.hasFlag(Integer.MIN_VALUE))) {
                        victim = e;
                    }
                }
                if (victim != null) {
                    touches(shot, victim);
                    victim.hit(shot, 0, 0, 0, shot.contactDamage);
                }
            } else {
                Entity target = shot.shotTarget != null ? shot.shotTarget : player;
                if (target.hasFlag(33554432) && touches(shot, target)) {
                    target.hit(shot, 0, 0, 0, shot.contactDamage);
                }
            }
        }
    }

    /** Whether a shot touches an entity; the shot's box goes into {@link Entity#strikeBox}. */
    private static boolean touches(Entity shot, Entity e) {
        e.updateBoxes();
        System.arraycopy(shot.worldBox, 0, Entity.strikeBox, 0, 4);
        return Entity.overlap(shot.worldBox, e.worldBox);
    }

    /** Whether a missile or effect is done: its last animation played, or it is off the view. */
    private static boolean spent(Entity e) {
        if (e.aiType == 49) {
            return e.state == 20 && e.animation.finished() || e.offView(120);
        }
        if (e.aiType == 50 || e.aiType == 55 || e.aiType == 24) {
            return e.animation.finished() || e.aiType != 24 && e.offView(120);
        }
        return false;
    }

    /** Moves the view after the player, inside the level. */
    private static void follow() {
        int px = player.posX >> Shifts.FIXED;
        int py = player.posY >> Shifts.FIXED;
        viewX = Math.max(0, Math.min(px - 120, levelWidth - 240));
        viewY = Math.min(levelHeight - 320, py - 200);
        view[0] = viewX << Shifts.FIXED;
        view[1] = viewY << Shifts.FIXED;
        view[2] = viewX + 240 << Shifts.FIXED;
        view[3] = viewY + 320 << Shifts.FIXED;
    }

    /** Starts the frame loop. */
    void start() {
        sounding = true;
        running = true;
        new Thread(this).start();
    }

    /** Stops the frame loop. */
    void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            synchronized (World.class) {
                step();
            }
            repaint();
            serviceRepaints();
            long rest = FRAME_MS - (System.currentTimeMillis() - begin);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException stop) {
                    running = false;
                }
            }
        }
    }

    protected void paint(Graphics gr) {
        synchronized (World.class) {
            graphics = gr;
            gr.setColor(0x182030);
            gr.fillRect(0, 0, getWidth(), getHeight());
            int dx = frames % 2 == 0 ? shake : -shake;
            gr.translate(dx, 0);
            gr.setColor(0x705030);
            gr.fillRect(-viewX, floorY - viewY, levelWidth, FLOOR_DEPTH);
            for (int pass = 0; pass < 2; pass++) {
                for (Entity e = Entity.listHeads[1]; e != null; e = e.next[1]) {
                    if ((e.layer > 0) == (pass == 1)) {
                        draw(gr, e);
                    }
                }
            }
            if (boss != null && boss.aiType == 11 && (boss.state == 37 || boss.state == 44)) {
                ((Critter) boss).drawTrail();
            }
            gr.translate(-dx, 0);
            if (boss != null && boss.fullHealth > 0) {
                gr.setColor(0xFFFFFF);
                gr.drawRect(19, 7, 201, 7);
                gr.setColor(0xD02020);
                gr.fillRect(20, 8, 200 * boss.health / boss.fullHealth, 6);
            }
        }
    }

    /** Draws an entity as a placeholder box; hidden ones not, fading and flashing ones blink. */
    private static void draw(Graphics gr, Entity e) {
        if (e.hasFlag(8) || (e.fadeFrames > 0 ? frames % 2 == 1 : e.fadedOut)) {
            return;
        }
        int[] box = e.aiType == 39 ? e.area : e.worldBox;
        int x = toPixels(box[0]) - viewX;
        int y = toPixels(box[1]) - viewY;
        int w = Math.max(1, toPixels(box[2] - box[0]));
        int h = Math.max(1, toPixels(box[3] - box[1]));
        int colour = e.colour != 0 ? e.colour : 0x406080 + e.aiType * 0x0B1705 & 0xFFFFFF;
        if (e.flashFrames > 0) {
            colour = 0xFFFFFF;
        } else if (e.animation.palette != 0) {
            colour ^= 0x3F3F00 * e.animation.palette;
        }
        gr.setColor(colour);
        if (e.aiType == 1 || e.aiType == 39) {
            gr.fillRect(x, y, w, h);
        } else {
            gr.drawRect(x, y, w - 1, h - 1);
            gr.drawLine(x, y, x + w - 1, y + h - 1);
        }
    }

    protected void keyPressed(int keyCode) {
        key(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        key(keyCode, false);
    }

    private void key(int keyCode, boolean down) {
        switch (getGameAction(keyCode)) {
        case LEFT:
            keyLeft = down;
            break;
        case RIGHT:
            keyRight = down;
            break;
        case UP:
            keyUp = down;
            break;
        case FIRE:
            keyFire |= down;
            break;
        case DOWN:
            keyDown |= down;
            break;
        }
    }
}
