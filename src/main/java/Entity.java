/**
 * An entity of the world: its state, motion, boxes and the shots it fires. Positions are fixed
 * point (pixels << {@link Shifts#FIXED}) at the feet; velocities per second; directions in degrees,
 * 0 right and 90 down.
 */
abstract class Entity {

    /** Heads of the entity lists: 1 every entity in play, 3 the zones. */
    static Entity[] listHeads = new Entity[4];

    /** Contact mask: bit k set hurts entities of AI type k (see {@link #hurtTouching}). */
    static long contactMask;

    /** Scratch box: an attack box, or the hitter's box while a hit is handed on. */
    static int[] strikeBox = new int[4];

    /** Scratch box: an emit box. */
    static int[] shotBox = new int[4];

    /** Cleared and set when a boss dies. */
    static boolean bossFighting;
    static boolean bossDown;

    /** Expiring boss: rest between attacks, charge time, beam time (ms). */
    static int restTime = 1500;
    static int chargeTime = 1000;
    static int beamTime = 1500;

    /** Expiring boss: attack counter and run time (ms). */
    static int attackCount;
    static int runTime;

    /** Falling twin: sideways speed and top fall speed. */
    static int rockSideSpeed = 40 << Shifts.FIXED;
    static int rockFallSpeed = 150 << Shifts.FIXED;

    /** The state remains start in. */
    static int remainsState = 1;

    /** What a state plays on entering, by AI type: {AI type, state, animation, state after it or -1, leaps}. */
    private static final short[] STATE_PLAYS = {
        8, 170, 2, 0, 0,
        16, 166, 1, -1, 0,
        17, 5, 5, -1, 1,
        17, 6, 5, -1, 1,
        17, 7, 5, -1, 1,
        17, 20, 7, -1, 0,
        18, 4, 2, 1, 0,
        18, 10, 0, 1, 0,
        49, 20, 1, -1, 0,
    };

    /** Placeholder colours by kind, kept in {@link #colour}. */
    private static final int[] KIND_COLOURS = { 0, 0xC08040, 0x60A0E0, 0x9070D0, 0x70C070, 0xD0C050 };

    int posX;
    int posY;
    int velX;
    int velY;
    int accX;
    int accY;
    int tilt;
    int tiltRate;
    int moveSpeed;
    int heading;
    int hoverOffset;
    int mode;
    int waypoint;
    int health;
    int mouthHealth;
    int fullHealth;
    int contactDamage;
    int armour;
    int layer;
    int stateTime;
    int sinceAttack;
    int spawnTime;
    int shrinkTime;
    int savedState;
    int childCount;
    int burstCount;
    int colour;
    int missileKind;
    int variant;
    int attackIndex;
    int countdown;
    int volleysLeft;
    int turretDirection;
    int turretMode;
    int shotsFired;
    int fireTimer;
    int delay;
    int reviveTimer;
    int phaseTimer;
    int arrival;
    int aiType;
    int screenX;
    int screenY;
    int palette;
    int homeX;
    int homeY;
    int goalX;
    int goalY;
    int state;

    /** Stands on a platform (the top of a zone). */
    boolean onPlatform;

    /**
     * The definition: [0] id, [1] sprite set, [2] [3] position (px), [4] [5] flags high and low,
     * [6] animation, [7]..[21] per kind, [22] mode, [23] variant, [24] moveSpeed (px/s),
     * [25] turretDirection, [26] turretMode, [27]..[30] region (px from the position), then the
     * attack sequence.
     */
    short[] definition;

    /** The attack sequence. */
    short[] attackSequence;

    /** Owner or attached entity. */
    Entity owner;

    /** Attached effect. */
    Entity effect;

    /** The animation. */
    Animation animation;

    /** The area: a world box (patrol or arena). */
    int[] area = new int[4];

    /** The frame's body box, local. */
    int[] bodyBox = new int[4];

    /** The body box in the world. */
    int[] worldBox = new int[4];

    /** The next entity in each list. */
    Entity[] next = new Entity[4];

    /** What a missile hurts: null for the player. */
    Entity shotTarget;

    /** Fade: frames left, and whether it fades out. */
    int fadeFrames;
    boolean fadedOut;

    /** Hit flash: frames left. */
    int flashFrames;

    /** Done: it leaves the world at the end of the frame, whatever its state by then. */
    boolean leaving;

    private int flags;
    private int shownState;
    private boolean facingLeft;
    private boolean facedLeft;
    private boolean upsideDown;
    private boolean onFloor;
    private int sway;
    private double swayPhase;
    private int swayOffset;

    /** Frame update. */
    abstract void update();

    /** A hit: type 0 damage, 43 a bounce off a wall. */
    public abstract void hit(Entity hitter, int type, int k, int ax, int damage);

    /** State callback: event 3 set up, 10 entering the state, 18 leaving it. */
    public abstract void onState(int event, int eventState);

    /**
     * Changes the state through the leave and enter callbacks, saving the old one in savedState; -2 takes it
     * out of the world at the end of the frame.
     */
    final void changeState(int s) {
        onState(18, state);
        savedState = state;
        state = s;
        stateTime = 0;
        leaving |= s == -2;
        onState(10, s);
        enterState();
    }

    /** Sets the state without callbacks, saving the old one in savedState. */
    final void setState(int s) {
        savedState = state;
        state = s;
    }

    /** Sets the state and restarts its time, without callbacks. */
    final void restartState(int s) {
        state = s;
        stateTime = 0;
    }

    /** Starts what the state plays by the state table. */
    private void enterState() {
        shownState = state;
        fadedOut &= fadeFrames > 0;
        int row = stateRow();
        if (row < 0) {
            return;
        }
        animation.play(STATE_PLAYS[row + 2], 1, true);
        if (STATE_PLAYS[row + 4] == 1) {
            velY = Tuning.LEAP_RISE_SPEED;
            velX = facingLeft ? -Tuning.LEAP_FORWARD_SPEED : Tuning.LEAP_FORWARD_SPEED;
        }
    }

    private int stateRow() {
        for (int row = 0; row < STATE_PLAYS.length; row += 5) {
            if (STATE_PLAYS[row] == aiType && STATE_PLAYS[row + 1] == state) {
                return row;
            }
        }
        return -1;
    }

    /** The frame step every entity takes first: time, animation, state table, motion, landing, boxes. */
    final void baseUpdate() {
        stateTime += World.FRAME_MS;
        sinceAttack += World.FRAME_MS;
        spawnTime += World.FRAME_MS;
        shrinkTime += World.FRAME_MS;
        facedLeft = facingLeft;
        animation.advance();
        if (state != shownState) {
            enterState();
        } else {
            int row = stateRow();
            if (row >= 0 && STATE_PLAYS[row + 3] >= 0 && animation.finished()) {
                changeState(STATE_PLAYS[row + 3]);
            }
        }
        if (fadeFrames > 0) {
            fadeFrames--;
        }
        if (flashFrames > 0) {
            flashFrames--;
        }
        boolean falls = hasFlag(4096) && !hasFlag(1048576);
        velX += accX / World.FPS;
        velY += accY / World.FPS;
        if (falls) {
            velY += Tuning.GRAVITY / World.FPS;
        }
        int oldY = posY;
        posX += velX / World.FPS;
        posY += velY / World.FPS;
        if (sway != 0 && moveSpeed != -1) {
            swayPhase += Math.abs((double) moveSpeed / sway) * World.FRAME_MS / 1000;
            int offset = (int) (sway * (1 - Math.cos(swayPhase)) / 2);
            double across = Math.toRadians(heading + World.QUARTER_TURN);
            posX += (int) ((offset - swayOffset) * Math.cos(across));
            posY += (int) ((offset - swayOffset) * Math.sin(across));
            swayOffset = offset;
        }
        boolean grounded = onFloor || onPlatform;
        onFloor = false;
        onPlatform = false;
        if (falls && velY >= 0) {
            land(oldY, grounded);
        }
        updateBoxes();
    }

    /**
     * Keeps it within its walls after its frame: the level's edges (the sweeper flies past them), for the
     * attack boss its arena's sides, which stop it; a wall is a hit of type 43 and turns what it didn't turn.
     */
    final void walls() {
        boolean arena = aiType == 45 && Critter.bounds[0] != Critter.bounds[2];
        int left = arena ? Critter.bounds[0] << Shifts.FIXED : 0;
        int right = (arena ? Critter.bounds[2] : World.levelWidth) << Shifts.FIXED;
        if ((aiType == 1 || World.isEnemy(this) && aiType != 48) && (posX < left || posX > right)) {
            posX = posX < left ? left : right;
            int speed = velX;
            hit(this, 43, 0, 0, 0);
            if (velX == speed && !arena) {
                velX = -velX;
            }
        }
    }

    /** Stops a fall on the top of a zone or on the floor. */
    private void land(int oldY, boolean grounded) {
        for (Entity zone = listHeads[3]; zone != null; zone = zone.next[3]) {
            int[] top = zone.area;
            if (!zone.hasFlag(8) && posX >= top[0] && posX <= top[2] && oldY <= top[1] && posY >= top[1]) {
                posY = top[1];
                onPlatform = true;
            }
        }
        int floor = World.floorY << Shifts.FIXED;
        if (posY >= floor) {
            posY = floor;
            onFloor = true;
        }
        if (onFloor || onPlatform) {
            velY = 0;
            if (!grounded) {
                velX = 0;
            }
        }
    }

    /** Takes the entity out of the world, now or at the end of the frame. */
    final void remove(boolean now) {
        if (!now) {
            leaving = true;
            return;
        }
        for (int list = 0; list < listHeads.length; list++) {
            if (listHeads[list] == this) {
                listHeads[list] = next[list];
            } else {
                for (Entity p = listHeads[list]; p != null; p = p.next[list]) {
                    if (p.next[list] == this) {
                        p.next[list] = next[list];
                        break;
                    }
                }
            }
        }
        clearFlag(33554432);
    }

    /** Starts a fade over frames frames: out (vanish until a fade in or a new state) or in (appear). */
    final void fade(int frames, boolean out) {
        fadeFrames = frames;
        fadedOut = out;
    }

    /** Whether the fade is over. */
    final boolean fadeDone() {
        return fadeFrames == 0;
    }

    /** A short hit flash. */
    final void flash() {
        flashFrames = 4;
    }

    final void setFlag(int flag) {
        flags |= flag;
    }

    final void clearFlag(int flag) {
        flags &= ~flag;
    }

    final boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /** Recomputes the body box from the frame and the world box from it. */
    final void updateBoxes() {
        short[] set = animation.set;
        int half = set[0] << Shifts.FIXED >> 1;
        int height = set[1] << Shifts.FIXED;
        bodyBox[0] = -half;
        bodyBox[2] = half;
        bodyBox[1] = upsideDown ? 0 : -height;
        bodyBox[3] = upsideDown ? height : 0;
        System.arraycopy(bodyBox, 0, worldBox, 0, 4);
        toWorld(worldBox);
        screenX = World.toPixels(posX) - World.viewX;
        screenY = World.toPixels(posY) - World.viewY;
    }

    /** A local box in the world, as a new box. */
    final int[] inWorld(int[] local) {
        int[] box = { local[0], local[1], local[2], local[3] };
        toWorld(box);
        return box;
    }

    /** A local box in the world, in place; facing left mirrors x. */
    final void toWorld(int[] box) {
        int x0 = box[0];
        int x1 = box[2];
        box[0] = facingLeft ? posX - x1 : posX + x0;
        box[2] = facingLeft ? posX - x0 : posX + x1;
        box[1] += posY;
        box[3] += posY;
    }

    /** The frame's attack box in the world, into {@link #strikeBox}. */
    final void attackBoxInWorld() {
        attackBox(strikeBox);
        toWorld(strikeBox);
    }

    /** The frame's attack box, local: the sight box of the sprite set. */
    final void attackBox(int[] out) {
        short[] set = animation.set;
        for (int j = 0; j < 4; j++) {
            out[j] = set[2 + j] << Shifts.FIXED;
        }
    }

    /** Area k of the frame, local: 0 body, 1 back half, 2 front half, 3 lower half, 4 upper half. */
    final void part(int[] out, int k) {
        int middle = bodyBox[1] + bodyBox[3] >> 1;
        out[0] = k == 2 ? 0 : bodyBox[0];
        out[1] = k == 3 ? middle : bodyBox[1];
        out[2] = k == 1 ? 0 : bodyBox[2];
        out[3] = k == 4 ? middle : bodyBox[3];
    }

    /** The frame's emit box, local: at the front, on the emit frame only (else empty). */
    final void emitBox(int[] out) {
        int middle = bodyBox[1] + bodyBox[3] >> 1;
        boolean emits = animation.frame == Animation.EMIT_FRAME;
        out[0] = emits ? bodyBox[2] - (2 << Shifts.FIXED) : 0;
        out[1] = emits ? middle - (2 << Shifts.FIXED) : 0;
        out[2] = emits ? bodyBox[2] : 0;
        out[3] = emits ? middle + (2 << Shifts.FIXED) : 0;
    }

    /** The region of the definition, local; returns out. */
    final int[] region(int[] out) {
        for (int j = 0; j < 4; j++) {
            out[j] = definition == null ? 0 : definition[27 + j] << Shifts.FIXED;
        }
        return out;
    }

    /** Whether two boxes overlap. */
    static boolean overlap(int[] p, int[] q) {
        return p[0] < q[2] && q[0] < p[2] && p[1] < q[3] && q[1] < p[3];
    }

    /** Whether a point is inside a box. */
    static boolean inside(int px, int py, int[] box) {
        return px >= box[0] && px <= box[2] && py >= box[1] && py <= box[3];
    }

    /** Distance. */
    static int distance(int dx, int dy) {
        return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
    }

    /** One frame's step of a velocity. */
    static int perFrame(int velocity) {
        return velocity / World.FPS;
    }

    /** The placeholder colour of a kind. */
    static int colourOf(int k) {
        return KIND_COLOURS[k];
    }

    /** Direction in degrees from a point to the player's middle. */
    static int directionToPlayer(int px, int py) {
        return World.directionOf(World.player.posX - px, World.player.posY - Tuning.PLAYER_HALF_HEIGHT - py) * World.FULL_TURN >> Shifts.DIRECTION;
    }

    /** Whether it is off the view by more than margin pixels. */
    final boolean offView(int margin) {
        return !World.onView(worldBox, margin);
    }

    /** Faces left or right. */
    final void face(boolean left) {
        facingLeft = left;
    }

    /** Whether it faces left. */
    final boolean facesLeft() {
        return facingLeft;
    }

    /** Turns upside down, or back. */
    final void turnUpsideDown(boolean down) {
        upsideDown = down;
    }

    /** Turns to face the player; moving at moveSpeed, turns its motion too. */
    final void facePlayer() {
        face(World.player.posX < posX);
        heading = facingLeft ? World.HALF_TURN : 0;
        if (moveSpeed > 0) {
            move(moveSpeed, heading);
        }
    }

    /** Velocity from a speed and a direction. */
    final void move(int speed, int angle) {
        double r = Math.toRadians(angle);
        velX = (int) (speed * Math.cos(r));
        velY = (int) (speed * Math.sin(r));
    }

    final void setHeading(int degrees) {
        heading = degrees;
    }

    /** Acceleration from a size and a direction. */
    final void accelerate(int accel, int angle) {
        double r = Math.toRadians(angle);
        accX = (int) (accel * Math.cos(r));
        accY = (int) (accel * Math.sin(r));
    }

    /** Moves along angle at speed, swaying across it by up to r and back as it goes. */
    final void travel(int speed, int r, int angle) {
        stop();
        moveSpeed = speed;
        heading = angle;
        setSway(r);
        move(speed, angle);
    }

    /** Sets the sway alone. */
    final void setSway(int r) {
        sway = r;
        swayPhase = 0;
        swayOffset = 0;
    }

    /** Whether it turned round in this frame (after a bounce). */
    final boolean turned() {
        return facingLeft != facedLeft;
    }

    /** Stops. */
    final void stop() {
        velX = 0;
        velY = 0;
        accX = 0;
        accY = 0;
    }

    /** Stops, sway included (before a teleport). */
    final void halt() {
        setSway(0);
        stop();
    }

    /** Aims the motion at heading again. */
    final void reaim() {
        move(moveSpeed, heading);
    }

    /** Dives at the player. */
    final void diveAtPlayer() {
        aimAt(World.player);
        move(moveSpeed, heading);
    }

    /** Aims heading at the target's middle. */
    final void aimAt(Entity target) {
        heading = World.directionOf(target.posX - posX, (target.worldBox[1] + target.worldBox[3] >> 1) - posY) * World.FULL_TURN >> Shifts.DIRECTION;
    }

    /** Turns a speed into forward motion. */
    final void goForward(int speed) {
        velX = facingLeft ? -Math.abs(speed) : Math.abs(speed);
        velY = 0;
    }

    /** Tilt rate k towards the slope under it (heading). */
    final int tiltTowardSlope(int k) {
        return heading > tilt ? k : heading < tilt ? -k : 0;
    }

    /** Whether a knock-back of strength k moves it: lighter than k hundred health. */
    final boolean movedBy(int k) {
        return fullHealth < k * 100;
    }

    /** A speed signed by the facing. */
    final int signedByFacing(int speed) {
        return facingLeft ? -speed : speed;
    }

    /** Places it there. */
    final void placeAt(int px, int py) {
        posX = px;
        posY = py;
        updateBoxes();
    }

    /** Standing on the floor. */
    final boolean standsOnFloor() {
        return onFloor;
    }

    /** In the air. */
    final boolean inAir() {
        return !onFloor && !onPlatform;
    }

    /** Can be knocked down: on its feet and not down already. */
    final boolean canBeKnockedDown() {
        return (onFloor || onPlatform) && state != 3;
    }

    /** Whether it faces that entity. */
    final boolean faces(Entity other) {
        return facingLeft == other.posX < posX;
    }

    /** Sets it up from a definition (null: a passive copy) and enters its first state. */
    final void setUp(int type, short[] def) {
        aiType = type;
        definition = def;
        attackSequence = new short[0];
        animation = new Animation(World.spriteSets[def == null ? 0 : def[1]]);
        if (def == null) {
            flags = Integer.MIN_VALUE;
        } else {
            posX = def[2] << Shifts.FIXED;
            posY = def[3] << Shifts.FIXED;
            flags = def[4] << 16 | def[5] & 0xFFFF;
            mode = def[22];
            variant = def[23];
            moveSpeed = def[24] << Shifts.FIXED;
            turretDirection = def[25];
            turretMode = def[26];
            area = inWorld(region(new int[4]));
            attackSequence = new short[def.length - 31];
            System.arraycopy(def, 31, attackSequence, 0, attackSequence.length);
        }
        updateBoxes();
        onState(3, 0);
        onState(10, state);
        shownState = state;
    }

    /** Links an entity into a list; list 1 puts it in play. */
    static void link(Entity e, int list) {
        e.next[list] = listHeads[list];
        listHeads[list] = e;
        if (list == 1) {
            e.setFlag(33554432);
        }
    }

    /** Hurts every entity it touches whose AI type is in the contact mask {@link #contactMask}. */
    final void hurtTouching(int damage) {
        int[] box = inWorld(bodyBox);
        for (Entity e = listHeads[1]; e != null; e = e.next[1]) {
            if (e != this && (contactMask >> e.aiType & 1) != 0 && !e.hasFlag(8) && overlap(box, e.inWorld(e.bodyBox))) {
                e.hit(this, 0, 0, 0, damage);
            }
        }
    }

    /** Fires a missile of a kind from (px, py) at a missile angle (0 up, 90 right). */
    final Entity fire(int kind, int set, int anim, int angle, int rot, int px, int py, boolean flip, Entity target,
            int speed) {
        Entity shot = World.spawn(49, set, px, py);
        shot.missileKind = kind;
        shot.owner = this;
        shot.shotTarget = target;
        shot.animation.play(anim, -1);
        shot.launch(flip, angle, rot, speed);
        return shot;
    }

    /** Fires from the emit box when the frame has one. */
    final Entity fire(int kind, int angle, boolean flip) {
        emitBox(shotBox);
        if (shotBox[0] == shotBox[2]) {
            return null;
        }
        return fire(kind, angle, flip, 0, 0, 0);
    }

    /** Fires from the emit box (or the middle) moved by dx, dy, at speed (0: {@link Tuning#SHOT_SPEED}). */
    final Entity fire(int kind, int angle, boolean flip, int dx, int dy, int speed) {
        int[] box = new int[4];
        emitBox(box);
        if (box[0] == box[2]) {
            part(box, 0);
        }
        toWorld(box);
        shotsFired++;
        return fire(kind, 36, 0, angle, angle, (box[0] + box[2] >> 1) + dx, (box[1] + box[3] >> 1) + dy,
                flip, null, speed != 0 ? speed : Tuning.SHOT_SPEED);
    }

    /** Sets a missile's flight: mirrored or not, its angle, its drawn rotation and speed. */
    final void launch(boolean flip, int angle, int rot, int speed) {
        face(flip);
        tilt = rot;
        moveSpeed = speed;
        heading = angle - World.QUARTER_TURN;
        move(speed, heading);
    }

    /** A hit effect of a kind at the entity; null off the view. */
    final Entity hitEffect(boolean left, int kind) {
        if (!World.onView(worldBox)) {
            return null;
        }
        Entity spark = World.spawn(50, 36, posX, posY - (bodyBox[3] - bodyBox[1] >> 1));
        spark.face(left);
        spark.animation.play(kind, 1);
        return spark;
    }
}
