/**
 * Drives many kinds of enemy from one class. update() runs the shared Entity step, then hands
 * control to a state machine chosen by aiType, and finally lowers attackCooldown. Each state
 * machine reads and writes inherited fields such as state, stateTime, animation, velocities,
 * countdown and the fields declared here. Some of them also use onState(), which does work tied to
 * a given state for callback events 10, 18 and 3. hit() is the damage entry point: it filters hit
 * types, applies rules for each kind, subtracts health and picks the death state that the update
 * methods then play out. Every instance shares the static arrays spawnPoints and bounds and static
 * counters such as damageTaken and attackRange.
 */
public final class Critter extends Entity {

    /**
     * Set the first time the body comes on view in updateCrawl. Nothing in this class clears it
     * again.
     */
    private boolean spotted;
    /**
     * A counter whose meaning depends on the state. In state 37 it counts down the aim frames, in
     * 44/45 it is the sweep step, in state 100 it holds elapsed milliseconds, and in 103 it counts
     * the repeated fans.
     */
    private int phase;
    /**
     * While this is zero or above, type-0 hits are ignored. hit() sets it to 300 for several
     * kinds, and update() lowers it by World.FRAME_MS on every call. Its start value of -1 lets
     * the first hit through.
     */
    private int attackCooldown = -1;
    /**
     * Spark spawned by hit() for aiType 11. A new one is made only while this field is null.
     */
    public Entity hitSpark;
    /**
     * Fixed-point speed for the lane dash (state 43) and the aiType 45 run. Like every position
     * here it is shifted left by FixedPoint.SHIFT.
     */
    private static int dashSpeed = 100 << FixedPoint.SHIFT;
    /**
     * Base speed of the state-31 dash. It is doubled for definition[7] == 4.
     */
    private static int jumpSpeed = 300 << FixedPoint.SHIFT;

    /**
     * Speed of the grab pounce (state 49) and the aiType 45 wall pounce (state 104).
     */
    public static final int pounceSpeed = 600 << FixedPoint.SHIFT;

    /**
     * Number of usable (x, y) pairs in spawnPoints. Pair p sits at indices 2p and 2p + 1, so the
     * 40 slots hold at most 20 points.
     */
    public static int spawnPointCount;
    /**
     * Stored in pixels and shifted into fixed point whenever a position is taken from them.
     */
    public static short[] spawnPoints = new short[40];
    /**
     * Arena limits in pixels. Indices 0 and 2 are the left and right x limits, index 3 is the
     * floor line, and index 1 is a y value read in state 51. When bounds[0] equals bounds[2],
     * every horizontal clamp is skipped.
     */
    public static short[] bounds = new short[4];
    /**
     * Static, so every critter shares it. It sums the damage taken by aiType 11 with definition[7]
     * >= 3 and is reset at each recovery. Once it reaches 120, the recovery wait in states 5/33
     * ends early.
     */
    private static int damageTaken;

    /**
     * Aim points, filled in state 37 and fired at in state 38. The largest value assigned to
     * targetCount is 5, which matches the array length.
     */
    private int targetCount;
    private int[] targetXs = new int[5];
    private int[] targetYs = new int[5];
    /**
     * End point of the aiming line drawn by drawTrail, in fixed point.
     */
    private int targetX;
    private int targetY;

    /**
     * State to enter once the fade in state 50 or 51 ends. In state 50 the value 20 sends the
     * critter into its death state instead of relocating it.
     */
    private int nextState;
    /**
     * Afterimage entity that exists only while a fade in state 50 or 51 runs.
     */
    private Entity decoy;

    /**
     * Three fixed x positions used by the definition[7] == 5 dash, 80 pixels apart, with leftLane
     * < centerLane < rightLane.
     */
    private static int leftLane = 6467 << FixedPoint.SHIFT;
    private static int centerLane = 6547 << FixedPoint.SHIFT;
    private static int rightLane = 6627 << FixedPoint.SHIFT;
    /**
     * Extra reach of 40 pixels added to the body box on the facing side, so the player is detected
     * for melee before the bodies touch.
     */
    private static int sideOffset = 40 << FixedPoint.SHIFT;

    /**
     * Static orbit radius for bees in mode 3, shared by every critter. Bees begin orbiting at this
     * distance and shrink it in state 2.
     */
    public static int attackRange;
    /**
     * Orbit direction of a bee in state 2. It flips when the bee has gone Tuning.BEE_REACH past
     * the player on that side.
     */
    private boolean facingRight;

    /**
     * Set by onState when aiType 18 enters state 4, and cleared by updateWander once the single
     * shot or the whole burst has been fired.
     */
    private boolean attacked;

    /**
     * Shot counter. It runs 0..11 for the aiType 37 ring and 0..5 for the aiType 46 fan.
     */
    private int spawnCount = 0;
    /**
     * Base interval for countdowns that are lowered by World.FRAME_MS, for example period * 12
     * between volleys.
     */
    private int period = 100;
    /**
     * Seed for the death bursts in updateAmbush, scaled by 3/4 after each burst.
     */
    private static long lastTime;
    /**
     * Chooses which way the aiType 46 six-shot fan sweeps, and toggles after each fan.
     */
    private boolean flip;

    /**
     * Update method.
     */
    public final void update() {
        // The shared Entity step runs before the state logic for the kind.
        baseUpdate();
        // aiType values with no case here get only the base step and the cooldown tick.
        switch (aiType) {
        case 8:
            updateGuard();
            break;
        case 11:
            updateAnt();
            break;
        case 13:
            updateShooter();
            break;
        case 14:
            updateBee();
            break;
        case 16:
            updateLanding();
            break;
        case 17:
            updateMinotaur();
            break;
        case 18:
            updateWander();
            break;
        case 25:
            updateCrawl();
            break;
        case 33:
            updateFlight();
            break;
        case 37:
            updateAmbush();
            break;
        case 41:
            updateTurret();
            break;
        case 42:
            updateExpire();
            break;
        case 45:
            updateAttack();
            break;
        case 46:
            updateSide();
            break;
        case 47:
            updateArm();
            break;
        case 48:
            updateSweeper();
            break;
        case 53:
            updateSpike();
            break;
        case 56:
            updateRock();
            break;
        case 57:
            // Precedence makes this (World.viewY + 65) << Shifts.FIXED, so the spawner is pinned
            // 65 pixels below the view top on every frame.
            posY = World.viewY + 65 << Shifts.FIXED;
            // After 1000 of stateTime in state 0 it releases one worm (type 25) and removes itself
            // with changeState(-2), so each spawner yields a single worm.
            if (state == 0 && stateTime > 1000) {
                Entity worm = World.spawn(25, 17, posX, posY);
                worm.mode = mode;
                // Mode 1 gives an armoured worm: animation 3, armour 1 and doubled full health.
                // spawnChild applies the same rule to kind-1 children.
                if (worm.mode == 1) {
                    worm.armour = 1;
                    worm.animation.play(3, -1);
                    worm.fullHealth <<= 1;
                    worm.health = worm.fullHealth;
                }
                worm.posX = posX;
                // Placed so that the worm's body sits just above the view top: the view top in
                // fixed point, minus the height of the body box.
                worm.posY = (World.viewY << Shifts.FIXED)
                        - (worm.bodyBox[3] - worm.bodyBox[1]);
                worm.owner = owner;
                changeState(-2);
            }
            break;
        }
        // This runs after every kind's step, so a cooldown of 300 set by hit() lasts for 300 /
        // World.FRAME_MS updates before hits count again.
        attackCooldown -= World.FRAME_MS;
    }

    /**
     * AI type 11.
     */
    private void updateAnt() {
        moveSpeed = -1;
        // Flag 4096 is cleared on every frame unless the critter carries the Integer.MIN_VALUE
        // flag or is the definition[7] == 5 kind. The leap (34) and slam (35) states set it again
        // while they run.
        if (!hasFlag(Integer.MIN_VALUE) && definition[7] != 5) {
            clearFlag(4096);
        }
        accY = 0;
        // contactMask is a static field on Entity, so it is chosen again right before every
        // hurtTouching call.
        Entity.contactMask = 2L;
        // Contact damage of 20 applies only during the slam landing (35) and the attack state
        // (32).
        if (state == 35 || state == 32) {
            hurtTouching(20);
        }
        // Melee trigger for definitions other than 3, 4 and 5. In the idle, aim, fire and recover
        // states, a player inside the widened reach cuts the current action short and starts the
        // melee animation 91 in state 32.
        if (!hasFlag(Integer.MIN_VALUE) && definition[7] != 3 && definition[7] != 4 && definition[7] != 5
                && (state == 12 || state == 37 || state == 38 || state == 33)) {
            // Reach extended in the facing direction
            int[] reach = inWorld(bodyBox);
            if (facesLeft()) {
                reach[0] -= sideOffset;
            } else {
                reach[2] += sideOffset;
            }
            if (Entity.overlap(reach, World.player.inWorld(World.player.bodyBox))) {
                // A pending aim reticle is removed because the aim it belonged to is being
                // cancelled.
                if (effect != null && definition[7] < 3) {
                    effect.remove(true);
                    effect = null;
                }
                setState(32);
                animation.play(91, 1);
            }
        }
        switch (state) {
        case 0:
            // Waits until it is on view. The Integer.MIN_VALUE flag keeps it dormant even when on
            // view.
            if (World.onView(worldBox) && !hasFlag(Integer.MIN_VALUE)) {
                if (definition[7] >= 3) {
                    World.boss = this;
                }
                // The definition[7] == 5 kind starts with a lane dash. It spawns a companion in
                // the follower state 47 and makes that companion's owner point back here.
                if (definition[7] == 5) {
                    setState(43);
                    animation.play(111, -1);
                    owner = World.spawn(11, 9, posX, posY);
                    owner.palette = 2;
                    owner.animation.palette = owner.palette;
                    owner.animation.play(148, -1);
                    owner.state = 47;
                    owner.owner = this;
                } else {
                    // The definition[7] == 4 kind starts in mode 1, so its first choice in state
                    // 12 is left random rather than forced to a teleport.
                    if (definition[7] == 4) {
                        mode = 1;
                    }
                    changeState(12);
                }
            }
            break;
        case 5:
        case 33:
            // This reads as (!finished && damageTaken < 120) || current != 0. It waits while
            // animation 0 plays, but 120 or more accumulated damage ends the wait early. Any other
            // current animation keeps it waiting.
            if (!animation.finished() && damageTaken < 120 || animation.current != 0) {
                break;
            }
            // Regular kinds return to idle. Bosses (definition[7] >= 3) fade out to relocate
            // through state 50, and damageTaken starts again from zero.
            if (definition[7] < 3) {
                setState(12);
                animation.play(0, -1);
                stateTime = 0;
                break;
            }
            fade(16, true);
            setState(50);
            damageTaken = 0;
            break;
        case 12:
            facePlayer();
            // Idles, facing the player, for 15 frames before choosing an attack.
            if (stateTime > 15 * World.FRAME_MS) {
                if (definition[7] < 3) {
                    targetCount = 1;
                    // A regular critter that is off view restarts its idle timer instead of
                    // aiming.
                    if (!World.onView(inWorld(bodyBox))) {
                        setState(12);
                        animation.play(0, -1);
                        stateTime = 0;
                    } else {
                        setState(37);
                        World.sound(37);
                        phase = 10;
                    }
                } else if (definition[7] == 5) {
                    fade(16, false);
                    setState(51);
                    animation.play(110, -1);
                    nextState = 49;
                    clearFlag(8);
                    if (World.player.posX < centerLane) {
                        posX = rightLane;
                    } else {
                        posX = leftLane;
                    }
                    facePlayer();
                } else if (definition[7] == 4) {
                    // Choices for definition[7] == 4 are 0 aim, 1 jump and 2 teleport. If the
                    // player's posY exceeds this posY by more than FixedPoint.VERTICAL_DISTANCE,
                    // it always aims. Otherwise mode 0, which the aim and jump branches set,
                    // forces a teleport.
                    int choice = World.randomBetween(0, 2);
                    if (World.player.posY - posY > FixedPoint.VERTICAL_DISTANCE) {
                        choice = 0;
                    } else if (mode == 0) {
                        choice = 2;
                    }
                    if (choice == 0) {
                        setState(37);
                        phase = 10;
                        mode = 0;
                    } else if (choice == 1) {
                        setState(31);
                        animation.play(90, 1);
                        mode = 0;
                    } else {
                        setState(39);
                        World.sound(35);
                        // Lowest active entity of AI type 39
                        Entity node = Entity.listHeads[3];
                        Entity lowest = null;
                        int maxY = 0;
                        while (node != null) {
                            Entity next = node.next[3];
                            if (node.aiType == 39 && !node.hasFlag(8)) {
                                // The >= test means that among entries with the largest posY the
                                // last one visited wins. maxY starts at 0.
                                if (node.posY >= maxY) {
                                    maxY = node.posY;
                                    lowest = node;
                                }
                            }
                            node = next;
                        }
                        // Precedence gives (lowest.posX - posX) >> SHIFT, so the gap is measured
                        // in pixels. Within 120 pixels it plays animation 101, farther away it
                        // plays 102.
                        if (Math.abs(lowest.posX - posX >> FixedPoint.SHIFT) < 120) {
                            animation.play(101, 1);
                        } else {
                            animation.play(102, 1);
                        }
                        mode = 1;
                    }
                } else if (!hasFlag(536870912) && World.player.posY + Tuning.PLAYER_HALF_HEIGHT >= bounds[3] << FixedPoint.SHIFT) {
                    // Placement rule shared with states 50 and 105. isNearEdge is true when more
                    // than 40 pixels separate the player from the bound behind them, and then the
                    // critter appears 40 pixels behind the player. Otherwise it appears 40 pixels
                    // in front.
                    if (isNearEdge()) {
                        if (!World.player.facesLeft()) {
                            posX = World.player.posX - (40 << FixedPoint.SHIFT);
                        } else {
                            posX = World.player.posX + (40 << FixedPoint.SHIFT);
                        }
                    } else if (World.player.facesLeft()) {
                        posX = World.player.posX - (40 << FixedPoint.SHIFT);
                    } else {
                        posX = World.player.posX + (40 << FixedPoint.SHIFT);
                    }
                    // Snaps onto the floor line, fades in (state 51) and then jumps (nextState
                    // 31).
                    posY = bounds[3] << FixedPoint.SHIFT;
                    fade(16, false);
                    setState(51);
                    nextState = 31;
                } else {
                    int choice = 0;
                    // Level 0 always leaps (choice 0). Later levels pick at random, and only
                    // choices 0 and 1 start an attack.
                    if (World.level > 0) {
                        choice = World.randomBetween(0, 2);
                    }
                    if (choice == 0) {
                        setState(34);
                        animation.play(14, 1);
                    } else if (choice == 1) {
                        setState(37);
                        World.sound(37);
                        phase = 10;
                    }
                }
            }
            break;
        case 20:
            World.shakeView(0);
            // While this critter is the boss, the boss-beaten flags are raised on every frame of
            // the death state. Any effect is removed.
            if (World.boss == this) {
                World.bossBeaten = true;
                Entity.bossFighting = false;
                Entity.bossDown = true;
            }
            if (effect != null) {
                effect.remove(true);
                effect = null;
            }
            // Removal waits for the death animation. World.boss is cleared only after that.
            if (animation.finished()) {
                clearFlag(128);
                setState(0);
                remove(true);
                if (World.boss == this) {
                    World.boss = null;
                }
            }
            break;
        case 31:
            facePlayer();
            if (animation.finished()) {
                // Animation 89 leads to the melee (91). Anything else leads to the dash (92)
                // toward the player at jumpSpeed, or twice that for definition[7] == 4.
                setState(32);
                if (animation.current == 89) {
                    World.sound(25);
                    animation.play(91, 1);
                } else {
                    World.sound(35);
                    animation.play(92, 1);
                    mode = 0;
                    int speedFactor = 1;
                    if (definition[7] == 4) {
                        speedFactor = 2;
                    }
                    if (posX < World.player.posX) {
                        velX = jumpSpeed * speedFactor;
                    } else {
                        velX = -jumpSpeed * speedFactor;
                    }
                }
            }
            break;
        case 32:
            if (animation.current == 91) {
                facePlayer();
                if (animation.frame == 4 || animation.frame == 8) {
                    World.sound(25);
                }
                if (animation.finished()) {
                    setState(33);
                    animation.play(0, 1);
                    damageTaken = 0;
                }
                break;
            }
            if (animation.current == 92) {
                // Clamped to the arena while dashing. (posX >> SHIFT) compares in pixels, and the
                // clamp is skipped when bounds[0] == bounds[2].
                if (bounds[0] != bounds[2]) {
                    if (posX >> FixedPoint.SHIFT >= bounds[2]) {
                        posX = bounds[2] << FixedPoint.SHIFT;
                    } else if (posX >> FixedPoint.SHIFT <= bounds[0]) {
                        posX = bounds[0] << FixedPoint.SHIFT;
                    }
                }
                if (animation.finished()) {
                    // Below a third of full health, the definition[7] == 4 kind turns and dashes
                    // back once, and mode 1 marks that return pass so that its end finishes the
                    // attack. For example, fullHealth 300 gives a threshold of 100.
                    if (definition[7] == 4 && health < fullHealth / 3 && mode == 0) {
                        mode = 1;
                        face(!facesLeft());
                        velX = -velX;
                        animation.play(92, 1);
                    } else {
                        setState(33);
                        animation.play(0, 1);
                        damageTaken = 0;
                        velX = 0;
                        mode = 0;
                    }
                }
            }
            break;
        case 34:
            // Horizontal travel stops once the critter passes the player's x, so the leap comes
            // down over the player's column.
            if (velX < 0 && posX < World.player.posX || velX > 0 && posX > World.player.posX) {
                posX = World.player.posX;
                velX = 0;
            }
            if (animation.finished()) {
                switch (animation.current) {
                case 14: {
                    // velX is a per-second speed (state 43 predicts a step of velX / World.FPS),
                    // so dx * FPS / 5 closes the gap in five frames. A 100-pixel gap becomes 20
                    // pixels per frame.
                    int dx = World.player.posX - posX;
                    setFlag(4096);
                    moveSpeed = -1;
                    velX = dx * World.FPS / 5;
                    // Launches with vertical speed -300, then plays animations 15, 97 and 16 in
                    // turn before the slam.
                    velY = -300 << FixedPoint.SHIFT;
                    animation.play(15, 1);
                    World.sound(25);
                    break;
                }
                case 15:
                    animation.play(97, 1);
                    break;
                case 97:
                    animation.play(16, 1);
                    break;
                // After the last airborne animation it drops at +300 in state 35, where contact
                // damage is active.
                default:
                    velX = 0;
                    setState(35);
                    setFlag(4096);
                    animation.play(93, 1);
                    World.sound(35);
                    velY = 300 << FixedPoint.SHIFT;
                    break;
                }
            }
            break;
        case 35: {
            setFlag(4096);
            boolean landed;
            // Landing is detected by reaching the floor line, and the critter is snapped onto that
            // line.
            if (posY >= bounds[3] << FixedPoint.SHIFT) {
                posY = bounds[3] << FixedPoint.SHIFT;
                landed = true;
            } else {
                landed = false;
            }
            if (landed) {
                World.shakeView(2);
                // Keeps shaking until the landing animation ends, then clears flag 4096 and
                // recovers in state 33.
                if (animation.finished()) {
                    clearFlag(4096);
                    setState(33);
                    damageTaken = 0;
                    velY = 0;
                    animation.play(0, 1);
                    World.shakeView(0);
                }
            }
            break;
        }
        case 37:
            // phase is set to 10 when aiming begins, so the aim lasts 10 updates before the shot.
            phase--;
            if (phase <= 0) {
                setState(38);
                animation.play(4, 1);
                // Single-target kinds lock onto the player's current position. Only definition[7]
                // == 4 goes on to scatter several targets.
                if (definition[7] != 4) {
                    World.sound(38);
                    targetCount = 1;
                    targetXs[0] = World.player.posX;
                    targetYs[0] = World.player.posY;
                    if (effect != null) {
                        effect.animation.play(3, 1);
                    }
                    break;
                }
                // With difficulty 1 there is 1 target, or 3 below a third of health. Other
                // difficulties give 3, or 5 below a third.
                if (health < fullHealth / 3) {
                    targetCount = World.difficulty == 1 ? 3 : 5;
                } else {
                    targetCount = World.difficulty == 1 ? 1 : 3;
                }
                // Each target gets its own band of the 240 pixels from viewX. With 3 targets the
                // bands begin at viewX, viewX + 80 and viewX + 160, which keeps the shots spread
                // out.
                for (int t = 0; t < targetCount; t++) {
                    targetXs[t] = World.randomBetween(World.viewX + t * 240 / targetCount,
                            World.viewX + (t + 1) * 240 / targetCount) << FixedPoint.SHIFT;
                    targetYs[t] = World.player.posY;
                }
                break;
            }
            // The reticle effect follows the player's head, 28 pixels above posY. It is spawned on
            // the first aiming frame that finds none.
            if (definition[7] != 4) {
                targetX = World.player.posX;
                targetY = World.player.posY - (28 << FixedPoint.SHIFT);
                if (effect == null) {
                    effect = World.spawn(24, 36, targetX, targetY);
                    effect.layer = 100;
                    effect.animation.play(0, -1);
                    break;
                }
                effect.posX = targetX;
                effect.posY = targetY;
                break;
            }
            // The aim line of the definition[7] == 4 kind sweeps across in 20-pixel steps. Phase 9
            // points at viewX + 20 and phase 1 at viewX + 180.
            targetX = World.viewX << FixedPoint.SHIFT;
            targetX += (10 - phase) * (20 << FixedPoint.SHIFT);
            targetY = World.player.posY - (28 << FixedPoint.SHIFT);
            break;
        case 38:
            if (animation.finished()) {
                // One shot per stored target, all from the critter's position. fireToward raises
                // both the origin and the aim point itself.
                World.sound(36);
                for (int t = 0; t < targetCount; t++) {
                    fireToward(3, 36, 5, targetXs[t], targetYs[t], posX, posY);
                }
                setState(33);
                animation.play(0, 1);
                if (effect != null) {
                    effect.remove(true);
                    effect = null;
                }
            }
            break;
        case 39:
            if (animation.finished()) {
                // The teleport destination from pickSpawnPoint is read as the pixel pair at
                // 2*spawn and 2*spawn + 1.
                int spawn = pickSpawnPoint();
                posX = spawnPoints[spawn << 1] << FixedPoint.SHIFT;
                posY = spawnPoints[(spawn << 1) + 1] << FixedPoint.SHIFT;
                setState(12);
                animation.play(0, -1);
                mode = 1;
            }
            break;
        case 43:
            // Dashes at dashSpeed in the facing direction and stops at the first lane it reaches.
            velX = facesLeft() ? -dashSpeed : dashSpeed;
            phase = 0;
            // An outer lane sets mode 1, and state 45 then turns the critter around before the
            // next dash. Stopping at the centre lane leaves mode 0.
            if (posX <= leftLane && velX < 0) {
                posX = leftLane;
                velX = 0;
                setState(44);
                mode = 1;
                animation.play(119, -1);
                break;
            }
            if (posX >= rightLane && velX > 0) {
                posX = rightLane;
                velX = 0;
                setState(44);
                mode = 1;
                animation.play(119, -1);
                break;
            }
            // The centre-lane test uses next frame's position, posX + velX / World.FPS, so a step
            // that would jump past centerLane snaps onto it instead.
            if (posX < centerLane && posX + velX / World.FPS >= centerLane
                    || posX > centerLane && posX + velX / World.FPS <= centerLane) {
                posX = centerLane;
                velX = 0;
                setState(44);
                animation.play(119, -1);
            }
            break;
        case 44:
            // Every two frames phase advances. Phases 0..4 swing the aim line, and phase 5 starts
            // firing in state 45 with phase -1.
            if (stateTime >= 2 * World.FRAME_MS) {
                phase++;
                stateTime = 0;
                if (phase == 5) {
                    setState(45);
                    phase = -1;
                    animation.play(113, -1);
                }
            }
            // One aim target per phase, in the same order as the fireAlong angles 180, 225, 270,
            // 315 and 0 in state 45. The first is level with the head toward the left view edge.
            // The second is left, with the y offset equal to the x distance. The third is straight
            // to the view top. The fourth is the mirrored diagonal, and the fifth is level toward
            // viewX + 240.
            if (phase == 0) {
                targetX = World.viewX << FixedPoint.SHIFT;
                targetY = posY - (58 << FixedPoint.SHIFT);
                break;
            }
            if (phase == 1) {
                targetX = World.viewX << FixedPoint.SHIFT;
                targetY = posY - (58 << FixedPoint.SHIFT) - (posX - targetX);
                break;
            }
            if (phase == 2) {
                targetX = posX;
                targetY = World.viewY << FixedPoint.SHIFT;
                break;
            }
            if (phase == 3) {
                // Precedence gives (World.viewX + 240) << SHIFT.
                targetX = World.viewX + 240 << FixedPoint.SHIFT;
                targetY = posY - (58 << FixedPoint.SHIFT) - (-posX + targetX);
                break;
            }
            if (phase == 4) {
                targetX = World.viewX + 240 << FixedPoint.SHIFT;
                targetY = posY - (58 << FixedPoint.SHIFT);
            }
            break;
        case 45:
            // Fires one shot at a fixed angle every five frames for phases 0 to 4. After the fifth
            // shot stateTime is not reset, so the critter holds until stateTime reaches 20 frames
            // and then dashes again.
            if (stateTime >= 5 * World.FRAME_MS) {
                phase++;
                if (phase >= 5) {
                    if (stateTime >= 20 * World.FRAME_MS) {
                        setState(43);
                        animation.play(111, -1);
                        phase = 0;
                        if (mode == 1) {
                            face(!facesLeft());
                        }
                        mode = 0;
                    }
                } else {
                    stateTime = 0;
                    World.sound(36);
                    targetCount = 1;
                    if (phase == 0) {
                        fireAlong(3, 36, 5, 180, posX, posY);
                    } else if (phase == 1) {
                        fireAlong(3, 36, 5, 225, posX, posY);
                    } else if (phase == 2) {
                        fireAlong(3, 36, 5, 270, posX, posY);
                    } else if (phase == 3) {
                        fireAlong(3, 36, 5, 315, posX, posY);
                    } else if (phase == 4) {
                        fireAlong(3, 36, 5, 0, posX, posY);
                    }
                }
            }
            break;
        case 46:
            // The companion carries flag 8 for the whole stun, and the flag is cleared when the
            // stun animation ends.
            owner.setFlag(8);
            // Falling below half health during the stun switches to state 48, which fades out. It
            // also removes six world entities looked up by id.
            if (health < fullHealth / 2) {
                setState(48);
                animation.play(121, 1);
                World.byId(147).remove(true);
                World.byId(152).remove(true);
                World.byId(75).remove(true);
                World.byId(39).remove(true);
                World.byId(27).remove(true);
                World.byId(28).remove(true);
            }
            if (animation.finished()) {
                owner.clearFlag(8);
                setState(43);
                animation.play(111, -1);
                phase = 0;
                if (mode == 1) {
                    face(!facesLeft());
                }
                mode = 0;
            }
            break;
        case 47:
            // Follower state for companions and afterimages. It copies the owner's position on
            // each frame and removes itself once the owner no longer has flag 33554432.
            if (!owner.hasFlag(33554432)) {
                remove(true);
                break;
            }
            posX = owner.posX;
            posY = owner.posY;
            break;
        case 48:
            if (animation.finished()) {
                fade(16, true);
                setState(50);
                animation.play(110, -1);
                nextState = 12;
            }
            break;
        case 49:
            // Grab attack. It deals contact damage of 20, and the shake is stronger while
            // animation 122 plays (isGrabbing).
            hurtTouching(20);
            if (isGrabbing()) {
                World.shakeView(2);
            } else {
                World.shakeView(0);
            }
            if (bounds[0] != bounds[2]) {
                if (posX >> FixedPoint.SHIFT >= bounds[2]) {
                    posX = bounds[2] << FixedPoint.SHIFT;
                } else if (posX >> FixedPoint.SHIFT <= bounds[0]) {
                    posX = bounds[0] << FixedPoint.SHIFT;
                }
            }
            // Animation chain 122 → 116 → 117. After the wind-up it pounces toward the player at
            // pounceSpeed, then fades out and comes back to idle.
            if (animation.finished()) {
                if (animation.current == 122) {
                    facePlayer();
                    animation.play(116, 1);
                } else if (animation.current == 116) {
                    facePlayer();
                    World.sound(35);
                    animation.play(117, 1);
                    velX = posX > World.player.posX ? -pounceSpeed : pounceSpeed;
                } else if (animation.current == 117) {
                    fade(16, true);
                    setState(50);
                    animation.play(110, -1);
                    nextState = 12;
                    velX = 0;
                }
            }
            break;
        case 50:
            // Fade-out. An afterimage (type 11, set 9, follower state 47) is spawned once and
            // removed when fadeDone reports the end.
            if (decoy == null) {
                decoy = World.spawn(11, 9, posX, posY);
                decoy.animation.play(109, -1);
                decoy.owner = this;
                decoy.state = 47;
                World.sound(33);
            }
            if (fadeDone()) {
                decoy.remove(true);
                decoy = null;
                // hit() sets nextState 20 when a definition[7] == 0 critter dies, so that fade
                // ends in the death state.
                if (nextState == 20) {
                    setState(nextState);
                } else {
                    halt();
                    // Relocation depends on definition[7]. Kind 4 teleports to a spawn point and
                    // kind 5 enters nextState directly. The others alternate, through flag
                    // 536870912, between appearing at a spawn point and an ambush next to the
                    // player.
                    if (definition[7] == 4) {
                        int spawn = pickSpawnPoint();
                        posX = spawnPoints[spawn << 1] << FixedPoint.SHIFT;
                        posY = spawnPoints[(spawn << 1) + 1] << FixedPoint.SHIFT;
                        setState(12);
                        animation.play(0, -1);
                    } else if (definition[7] == 5) {
                        if (nextState == 12) {
                            setFlag(8);
                        }
                        setState(nextState);
                        animation.play(0, -1);
                    } else if (hasFlag(536870912) && World.player.standsOnFloor()
                            && (World.level > 0 || World.level == 0 && World.player.posY + Tuning.PLAYER_HALF_HEIGHT > bounds[3] << FixedPoint.SHIFT)) {
                        clearFlag(536870912);
                        if (isNearEdge()) {
                            if (!World.player.facesLeft()) {
                                posX = World.player.posX - (40 << FixedPoint.SHIFT);
                            } else {
                                posX = World.player.posX + (40 << FixedPoint.SHIFT);
                            }
                        } else if (World.player.facesLeft()) {
                            posX = World.player.posX - (40 << FixedPoint.SHIFT);
                        } else {
                            posX = World.player.posX + (40 << FixedPoint.SHIFT);
                        }
                        posY = World.player.posY;
                        fade(16, false);
                        setState(51);
                        nextState = 31;
                    } else {
                        // The spawn-point branch sets the flag, so the next relocation tries the
                        // ambush.
                        setFlag(536870912);
                        // Unlike pickSpawnPoint, this draws from all spawnPointCount points
                        // without any filtering.
                        int spawn = World.randomBetween(0, spawnPointCount);
                        posX = spawnPoints[spawn << 1] << FixedPoint.SHIFT;
                        posY = spawnPoints[(spawn << 1) + 1] << FixedPoint.SHIFT;
                        fade(16, false);
                        setState(51);
                        nextState = 12;
                        animation.play(0, -1);
                    }
                }
            }
            break;
        case 51:
            // Fade-in, the mirror of state 50, with its own afterimage.
            if (decoy == null) {
                decoy = World.spawn(11, 9, posX, posY);
                decoy.animation.play(109, -1);
                decoy.owner = this;
                decoy.state = 47;
                World.sound(33);
            }
            if (fadeDone()) {
                decoy.remove(true);
                decoy = null;
                facePlayer();
                setState(nextState);
                if (nextState == 31) {
                    // The jump animation is 90 on levels other than 0 and 1, or on level 1 when
                    // posY is at or below bounds[1]. Otherwise it is 89, which state 31 turns into
                    // the melee.
                    if (World.level != 0 && (World.level != 1 || posY >= bounds[1] << FixedPoint.SHIFT)) {
                        animation.play(90, 1);
                    } else {
                        animation.play(89, 1);
                    }
                } else if (nextState == 49) {
                    animation.play(122, 1);
                }
            }
            break;
        }
    }

    /**
     * AI type 13.
     */
    private void updateShooter() {
        // Palette reset on every frame. State 5 then overrides it for its first two frames to
        // flash.
        animation.palette = 0;
        switch (state) {
        case 0:
            // Spawns only while within 25 of the view and while childCount is below ten.
            if (!offView(25)) {
                if (animation.current == 3 && animation.finished()) {
                    animation.play(0, -1);
                }
                // Burst mode when definition[10] != 0. Once spawnTime reaches definition[7] + 500,
                // a child spawns and spawnTime drops back to definition[7], so burst children come
                // 500 apart. After definition[10] children, spawnTime returns to 0. With
                // definition[7] = 2000 and definition[10] = 3, children come at 2500, 3000 and
                // 3500, then the cycle restarts.
                if (definition[10] != 0) {
                    if (spawnTime >= definition[7] && childCount < 10) {
                        if (spawnTime >= definition[7] + 500) {
                            // The child's mode, kind and offset come from definition[9], [8] and
                            // [11]. It clings when definition[13] is 1.
                            spawnChild(definition[9], definition[8], definition[11], posX, posY, definition[13] == 1);
                            if (animation.current == 0) {
                                animation.play(3, 1);
                            }
                            burstCount++;
                            childCount++;
                            spawnTime = definition[7];
                        }
                        if (burstCount >= definition[10]) {
                            burstCount = 0;
                            spawnTime = 0;
                        }
                    }
                } else if (spawnTime >= definition[7] && childCount < 10) {
                    spawnChild(definition[9], definition[8], definition[11], posX, posY, definition[13] == 1);
                    if (animation.current == 0) {
                        animation.play(3, 1);
                    }
                    spawnTime = 0;
                    childCount++;
                    if (childCount > 10) {
                        childCount = 10;
                    }
                }
            }
            break;
        case 5:
            if (stateTime < 2 * World.FRAME_MS) {
                animation.palette = 1;
            }
            if (animation.finished()) {
                setState(0);
            }
            break;
        case 20:
            // Death clears flag 16384 and shakes the view until the death animation ends, then the
            // critter is removed.
            clearFlag(16384);
            World.shakeView(2);
            if (animation.finished()) {
                changeState(-2);
                World.shakeView(0);
            }
            break;
        }
    }

    /**
     * AI type 14.
     */
    private void updateBee() {
        animation.palette = palette;
        // Facing changes only beyond Tuning.TURN_DISTANCE on either side of the player. Within
        // that band the current facing is kept.
        if (posX <= World.player.posX - Tuning.TURN_DISTANCE) {
            face(false);
        } else if (posX >= World.player.posX + Tuning.TURN_DISTANCE) {
            face(true);
        }
        // Touching the player deals 10 and kills the bee outright (retreat, state 20). This check
        // is skipped in the dying and removed states.
        if (state != 20 && state != -2 && Entity.overlap(inWorld(bodyBox), World.player.inWorld(World.player.bodyBox))) {
            World.player.hit(this, 0, 0, 0, 10);
            retreat();
            state = 20;
            World.sound(30);
        }
        switch (state) {
        case 0:
            changeState(1);
            break;
        case 1:
            // Mode selects the plan: 0 is hover then dart, 2 is dive and 4 is the waypoint path.
            // Modes 1 and 3 fall through to the approach below.
            if (mode != 3 && mode != 1) {
                if (mode == 0) {
                    // With a hover offset from spawnChild, the bee moves vertically to goalY (the
                    // spawner's y plus the offset). From there it darts horizontally toward the
                    // player in state 4.
                    if (hoverOffset != 0 && goalY != 0) {
                        if (velY > 0 && posY >= goalY || velY < 0 && posY <= goalY) {
                            if (posX > World.player.posX) {
                                velX = -Tuning.BEE_SPEED;
                            } else {
                                velX = Tuning.BEE_SPEED;
                            }
                            velY = 0;
                            restartState(4);
                            break;
                        }
                        if (posY > goalY) {
                            velY = -Tuning.BEE_SPEED;
                            break;
                        }
                        velY = Tuning.BEE_SPEED;
                        break;
                    }
                    // Without an offset the hover height follows the player. By default it is one
                    // body height above posY. For an airborne player it is halfway into the body
                    // box. For a player standing on the floor and not grabbing, it is a quarter
                    // height below or above the box top, depending on the player's definition[7].
                    int playerHeight = World.player.bodyBox[3] - World.player.bodyBox[1];
                    int hoverY = World.player.posY - playerHeight;
                    if (World.player.inAir()) {
                        hoverY = World.player.worldBox[1] + (playerHeight >> 1);
                    } else if (World.player.standsOnFloor() && !World.player.isGrabbing()) {
                        if (World.player.definition[7] == 0) {
                            hoverY = World.player.worldBox[1] + (playerHeight >> 2);
                        } else {
                            hoverY = World.player.worldBox[1] - (playerHeight >> 2);
                        }
                    }
                    // The arrival test depends on the direction of travel, so the bee stops on the
                    // first frame at or past hoverY.
                    if (velY > 0 && posY >= hoverY || velY < 0 && posY <= hoverY) {
                        if (posX > World.player.posX) {
                            velX = -Tuning.BEE_SPEED;
                        } else {
                            velX = Tuning.BEE_SPEED;
                        }
                        velY = 0;
                        restartState(4);
                        break;
                    }
                    if (posY > hoverY) {
                        velY = -Tuning.BEE_SPEED;
                        break;
                    }
                    velY = Tuning.BEE_SPEED;
                    break;
                }
                // Dive: heads toward the player horizontally, falls at BEE_DIVE_SPEED with pull
                // BEE_PULL, and goes straight to state 4.
                if (mode == 2) {
                    if (posX > World.player.posX) {
                        velX = -Tuning.BEE_SPEED;
                    } else {
                        velX = Tuning.BEE_SPEED;
                    }
                    velY = Tuning.BEE_DIVE_SPEED;
                    accY = Tuning.BEE_PULL;
                    restartState(4);
                    break;
                }
                if (mode == 4) {
                    // Follow the waypoint path, snapping when within one step
                    goalX = World.viewX + World.waypointPaths[variant][waypoint] << Shifts.FIXED;
                    goalY = World.viewY + World.waypointPaths[variant][waypoint + 1] << Shifts.FIXED;
                    int destX = goalX;
                    int destY = goalY;
                    // Heads toward the current goal at twice BEE_SPEED.
                    setHeading(World.directionOf(destX - posX, destY - posY) * World.FULL_TURN >> Shifts.DIRECTION);
                    move(2 * Tuning.BEE_SPEED, heading);
                    // When the gap left on an axis is no larger than one frame's step, the bee is
                    // placed exactly on the goal coordinate. Without that, the equality test below
                    // could miss forever.
                    int stepX = Entity.perFrame(velX);
                    int stepY = Entity.perFrame(velY);
                    int nextX = posX + stepX;
                    int nextY = posY + stepY;
                    if (Math.abs(destX - nextX) <= Math.abs(stepX)) {
                        posX = destX;
                    }
                    if (Math.abs(destY - nextY) <= Math.abs(stepY)) {
                        posY = destY;
                    }
                    if (posX == destX && posY == destY) {
                        // Moves on by one pair. At the end of the path it stops, pauses in state
                        // 3, and switches to mode 1, which dashes at the player after the pause.
                        waypoint += 2;
                        if (waypoint >= World.waypointPaths[variant].length) {
                            stop();
                            restartState(3);
                            mode = 1;
                        }
                    }
                }
                break;
            }
            // Approach for modes 1 and 3 at half BEE_SPEED. The horizontal push changes only
            // outside TURN_DISTANCE.
            if (posX >= World.player.posX + Tuning.TURN_DISTANCE) {
                velX = -(Tuning.BEE_SPEED >> 1);
            } else if (posX <= World.player.posX - Tuning.TURN_DISTANCE) {
                velX = Tuning.BEE_SPEED >> 1;
            }
            if (posY > World.player.worldBox[1]) {
                velY = -(Tuning.BEE_SPEED >> 1);
            } else {
                velY = Tuning.BEE_SPEED >> 1;
            }
            // Mode 3 starts orbiting once within attackRange and takes its current horizontal
            // direction as the orbit direction.
            if (mode == 3) {
                if (Entity.distance(posX - World.player.posX, posY - World.player.posY) <= attackRange) {
                    restartState(2);
                    if (velX >= 0) {
                        facingRight = true;
                    } else {
                        facingRight = false;
                    }
                    velY = 0;
                }
                break;
            }
            // Mode 1 stops within BEE_REACH and pauses in state 3 before a direct dash.
            if (mode == 1 && Entity.distance(posX - World.player.posX, posY - World.player.posY) <= Tuning.BEE_REACH) {
                stop();
                restartState(3);
            }
            break;
        case 2: {
            // The orbit direction flips once the bee is BEE_REACH past the player on the side it
            // is heading toward.
            if (facingRight) {
                velX = Tuning.BEE_SPEED;
                if (posX > World.player.posX && posX - World.player.posX >= Tuning.BEE_REACH) {
                    facingRight = false;
                }
            } else {
                velX = -Tuning.BEE_SPEED;
                if (posX < World.player.posX && World.player.posX - posX >= Tuning.BEE_REACH) {
                    facingRight = true;
                }
            }
            int halfHeight = World.player.bodyBox[3] - World.player.bodyBox[1] >> 1;
            int playerX = World.player.posX;
            int playerY = World.player.posY;
            int speed = Tuning.BEE_SPEED;
            int radius = attackRange;
            // Circle around the player: velocity perpendicular to the offset
            int distX = Math.abs(posX - playerX) << 6;
            int distY = Math.abs(posY - playerY) << 6;
            // Prevents a division by zero or a negative radius once the shared radius has shrunk
            // that far.
            if (radius <= 0) {
                radius = 1;
            }
            int ratioX = distX / radius;
            int orbitU = speed * (distY / radius) >> 6;
            int orbitV = speed * ratioX >> 6;
            if (posY <= playerY) {
                velX = orbitU;
            } else {
                velX = -orbitU;
            }
            if (posX <= playerX) {
                velY = -orbitV;
            } else {
                velY = orbitV;
            }
            // Beyond the radius, measured from the player's mid-height, the bee heads straight
            // back toward that point at full speed on both axes.
            if (Entity.distance(posX - World.player.posX, posY - (World.player.posY - halfHeight)) > attackRange) {
                if (posX >= World.player.posX) {
                    velX = -Tuning.BEE_SPEED;
                } else if (posX <= World.player.posX) {
                    velX = Tuning.BEE_SPEED;
                }
                if (posY > World.player.posY - halfHeight) {
                    velY = -Tuning.BEE_SPEED;
                } else {
                    velY = Tuning.BEE_SPEED;
                }
            }
            // Adds the player's velocity, so the orbit travels with the player.
            velX += World.player.velX;
            velY += World.player.velY;
            // Every 3000 of shrinkTime the shared radius tightens by ORBIT_SHRINK for every bee
            // using it.
            if (shrinkTime > 3000) {
                shrinkTime = 0;
                attackRange -= Tuning.ORBIT_SHRINK;
            }
            break;
        }
        case 3:
            // Pause of 1500. Mode 1 then launches at the top of the player's box at BEE_SPEED, and
            // every mode leaves through state 4.
            if (stateTime > 1500) {
                if (mode == 1) {
                    setHeading(World.directionOf(World.player.posX - posX, World.player.worldBox[1] - posY) * World.FULL_TURN >> Shifts.DIRECTION);
                    moveSpeed = Tuning.BEE_SPEED;
                    move(moveSpeed, heading);
                }
                restartState(4);
            }
            break;
        case 4:
            // Faces its direction of travel while leaving.
            if (velX >= 0) {
                face(false);
            } else {
                face(true);
            }
            // In mode 2 the bee is pulled back toward homeY, its spawn height stored by
            // spawnChild, so the dive bobs.
            if (mode == 2) {
                if (posY >= homeY) {
                    accY = -Tuning.BEE_PULL;
                } else if (posY <= homeY) {
                    accY = Tuning.BEE_PULL;
                }
            }
            // Removed once more than 120 outside the view.
            if (offView(120)) {
                changeState(-2);
            }
            break;
        case 5:
            // The hurt state is left at once. attackCooldown from hit() still blocks further hits
            // for 300.
            state = 1;
            break;
        case 20:
            if (animation.finished()) {
                changeState(-2);
            }
            break;
        }
    }

    /**
     * AI type 17.
     */
    private void updateMinotaur() {
        // Contact damage uses contactDamage loaded from the Stats tables.
        if (state != 20 && state != -2 && Entity.overlap(inWorld(bodyBox), World.player.inWorld(World.player.bodyBox))) {
            World.player.hit(this, 0, 0, 0, contactDamage);
        }
        switch (state) {
        case 0:
            // Idle only turns to face the player.
            if (posX <= World.player.posX) {
                face(false);
                break;
            }
            face(true);
            break;
        case 5:
            // The hurt sequence 5 → 6 → 7 → 0 advances one step for each frame on which the
            // critter stands on the floor.
            if (standsOnFloor()) {
                changeState(6);
            }
            break;
        case 6:
            if (standsOnFloor()) {
                changeState(7);
            }
            break;
        case 7:
            if (standsOnFloor()) {
                changeState(0);
            }
            break;
        case 8:
            // Restores savedState, which hit() records before it switches this kind to state 5.
            state = savedState;
            break;
        case 20:
            if (animation.finished()) {
                changeState(-2);
            }
            break;
        }
    }

    /**
     * AI type 53.
     */
    private void updateSpike() {
        switch (state) {
        case 0:
            // On its first update the spike starts moving at Tuning.SPIKE_SPEED along heading
            // World.QUARTER_TURN.
            state = 3;
            moveSpeed = Tuning.SPIKE_SPEED;
            heading = World.QUARTER_TURN;
            travel(moveSpeed, 0, heading);
            break;
        case 3:
            // Hitting the player deals 5 and plays the burst animation. hit() does the same when
            // the spike itself is struck in state 3.
            if (Entity.overlap(worldBox, World.player.worldBox)) {
                World.player.hit(this, 0, 0, 0, 5);
                state = 20;
                animation.play(7, 1);
                World.sound(40);
            }
            // Removed once below the bottom of the view and off view.
            if (posY > World.view[3] && offView(0)) {
                changeState(-2);
            }
            break;
        case 20:
            if (animation.finished()) {
                changeState(-2);
            }
            break;
        }
    }

    /**
     * Process a hit.
     * 
     * @param hitter
     *            Entity that performed the hit
     * @param type
     *            Event type
     * @param damage
     *            Damage
     */
    public final void hit(Entity hitter, int type, int k, int ax, int damage) {
        // Hit types 4 and 7 are ignored. Type 0 is damage and type 43 a turn-around request. Other
        // types do nothing here.
        if (type == 4 || type == 7) {
            return;
        }
        if (type == 0) {
            // Flag 268435456 makes the critter immune. onState sets it for state 10, and event 18
            // for that state clears it.
            if (hasFlag(268435456)) {
                return;
            }
            // Missiles (aiType 49) reset the cooldown, so a missile hit is never blocked by it.
            if (hitter.aiType == 49) {
                attackCooldown = -1;
            }
            // No damage while dying (states 20 to 22) or during the cooldown.
            if ((state < 20 || state > 22) && attackCooldown < 0) {
                switch (aiType) {
                case 11:
                    // A dormant critter (Integer.MIN_VALUE flag) ignores the hit and destroys a
                    // live missile that is not kind 4.
                    if (hasFlag(Integer.MIN_VALUE)) {
                        if (hitter.aiType == 49 && hitter.missileKind != 4
                                && hitter.state != 20) {
                            hitter.changeState(20);
                            hitter.stop();
                        }
                        return;
                    }
                    // The definition[7] == 5 kind can be damaged only while stunned (46) or
                    // grabbing (49). A kind-2 missile is what starts the stun.
                    if (definition[7] == 5) {
                        if (hitter.aiType == 49 && hitter.missileKind == 2) {
                            state = 46;
                            animation.play(120, 1);
                            velX = 0;
                            return;
                        }
                        if (state != 46 && state != 49) {
                            return;
                        }
                    }
                    // States 50, 51, 35 and 39 cannot be damaged. Otherwise a boss adds to
                    // damageTaken, and a spark appears at posY - Tuning.PLAYER_HALF_HEIGHT facing
                    // opposite to the hitter.
                    if (state != 50 && state != 51 && state != 35 && state != 39) {
                        if (definition[7] >= 3) {
                            damageTaken += damage;
                        }
                        if (hitSpark == null) {
                            hitSpark = World.spawn(50, 9, posX, posY - Tuning.PLAYER_HALF_HEIGHT);
                            // 99 plus randomBetween(0, 2) picks one of the spark animations
                            // starting at 99.
                            hitSpark.animation.play(99 + World.randomBetween(0, 2), 1);
                            hitSpark.owner = this;
                            hitSpark.face(!hitter.facesLeft());
                        }
                        break;
                    }
                    return;
                case 13:
                    // These kinds enter hurt state 5 and get 300 of cooldown.
                    changeState(5);
                    animation.play(1, 1);
                    attackCooldown = 300;
                    break;
                case 14:
                    setState(5);
                    attackCooldown = 300;
                    break;
                case 16:
                    // Landing critters react unless idle or dying. Only variants below 3 switch to
                    // hurt state 166, but every variant shows the hit effect and removes a missile
                    // hitter.
                    if (state != 0 && state != 167 && state != 166) {
                        if (variant < 3) {
                            changeState(166);
                        }
                        effect = hitEffect(facesLeft(), 1);
                        if (effect != null) {
                            effect.placeAt(posX, posY);
                        }
                        if (hitter.aiType == 49) {
                            hitter.changeState(-2);
                        }
                    }
                    break;
                case 17:
                    // Saves the current state before the hurt state, so that state 8 can restore
                    // it.
                    savedState = state;
                    state = 5;
                    attackCooldown = 300;
                    break;
                case 18:
                    changeState(5);
                    attackCooldown = 300;
                    break;
                case 25:
                    changeState(5);
                    attackCooldown = 300;
                    break;
                case 33:
                    // Part 1 is the body and part 2 the mouth, and the strike box decides which
                    // one was hit. A body hit subtracts health and skips the mouth.
                    if (state != 0 && state != 4
                            && !hasFlag(Integer.MIN_VALUE)) {
                        int[] bodyPart = new int[] { 0, 0, 0, 0 };
                        int[] mouthPart = new int[] { 0, 0, 0, 0 };
                        part(bodyPart, 1);
                        toWorld(bodyPart);
                        part(mouthPart, 2);
                        toWorld(mouthPart);
                        if (Entity.overlap(bodyPart, Entity.strikeBox)) {
                            health -= damage;
                            break;
                        }
                        // A mouth hit spawns the hit effect at the mouth's front edge and
                        // mid-height and lowers mouthHealth. When mouthHealth runs out, variant 1
                        // plays the broken-mouth animation. Variant 4 also loses body health.
                        if (Entity.overlap(mouthPart, Entity.strikeBox) && mouthHealth > 0) {
                            Entity missile = hitEffect(!facesLeft(), 1);
                            if (missile != null) {
                                missile.posX = facesLeft() ? mouthPart[2]
                                        : mouthPart[0];
                                missile.posY = (mouthPart[1] + mouthPart[3]) / 2;
                            }
                            mouthHealth -= damage;
                            if (mouthHealth <= 0 && variant == 1) {
                                animation.play(9, 1);
                                placeMarker();
                            }
                            if (variant == 4) {
                                health -= damage;
                            }
                        }
                    }
                    break;
                case 37:
                    if (state != 0 && state != 20) {
                        // Each accepted hit drops a bomb from the centre of part 0 and flashes.
                        dropBomb();
                        flash();
                    }
                    break;
                case 41:
                    // Turrets with definition[7] == 1 take no damage, and missiles of kinds 10 and
                    // 11 pass without effect.
                    if (definition[7] == 1) {
                        return;
                    }
                    if (hitter.missileKind == 10) {
                        return;
                    }
                    if (hitter.missileKind == 11) {
                        return;
                    }
                    health -= damage;
                    break;
                case 42:
                    // A rock (aiType 56) deals 100. A missile that lands during the charge (4) or
                    // its interruption (8) restarts state 8 with animation 1, which delays the
                    // beam in updateExpire.
                    if (hitter.aiType == 56) {
                        damage = 100;
                    }
                    if (hitter.aiType == 49 && (state == 4 || state == 8)) {
                        state = 8;
                        stateTime = 0;
                        if (animation.current != 1) {
                            animation.play(1, 1);
                        }
                    }
                    health -= damage;
                    flash();
                    break;
                case 45:
                    // While a guard effect is attached as owner, hits are blocked, and live
                    // missiles that are not kind 4 are destroyed.
                    if (owner != null) {
                        if (hitter.aiType == 49 && hitter.missileKind != 4
                                && hitter.state != 20) {
                            hitter.changeState(20);
                            hitter.stop();
                        }
                        return;
                    }
                    // States 105, 106 and 102 ignore hits. Otherwise, when the critter faces the
                    // player and the hitter is not aiType 59, a guard effect (animation 124) is
                    // attached and the hit is blocked. Hits from behind fall through to damage.
                    if (state != 105 && state != 106 && state != 102) {
                        if (hitter.aiType != 59
                                && (posX < World.player.posX && !facesLeft()
                                        || posX > World.player.posX && facesLeft())) {
                            owner = World.spawn(11, 9, posX, posY);
                            owner.animation.play(124, 1);
                            owner.face(facesLeft());
                            owner.animation.palette = 2;
                            if (hitter.aiType == 49 && hitter.missileKind != 4
                                    && hitter.state != 20) {
                                hitter.changeState(20);
                                hitter.stop();
                            }
                            return;
                        }
                        break;
                    }
                    return;
                case 46:
                case 47:
                    if (state != 20) {
                        flash();
                    }
                    break;
                case 53:
                    if (state == 3) {
                        state = 20;
                        animation.play(7, 1);
                        World.sound(40);
                    }
                    break;
                case 54:
                    health -= damage;
                    break;
                case 56:
                    // A falling rock with more than 5000 health loses health. If its posY is above
                    // 0, it is also pushed sideways in the hitter's direction of travel.
                    if (velY > 0) {
                        if (health > 5000) {
                            health -= damage;
                        }
                        if (posY > 0) {
                            if (hitter.velX >= 0) {
                                velX = Entity.rockSideSpeed;
                            } else {
                                velX = -Entity.rockSideSpeed;
                            }
                        }
                    }
                    break;
                }
                // A rock that hits something has its health set to zero, which makes updateRock
                // break it.
                if (hitter.aiType == 56) {
                    hitter.health = 0;
                }
                // Common subtraction for every kind except aiType 33, which handles its parts
                // above. Hits from aiType 59 still reach aiType 33 here.
                if (aiType != 33 || hitter.aiType == 59) {
                    health -= damage;
                }
                // A survivor plays its kind's hurt sound. At zero or below, health is clamped to 0
                // and the kind's death state is chosen.
                if (health > 0) {
                    World.hurtSound(aiType);
                    if (aiType == 20) {
                        animation.play(1, -1);
                    }
                } else {
                    health = 0;

                    if (aiType == 45) {
                        World.sound(34);
                        setState(20);
                        animation.play(7, 1);
                        effect = World.spawn(24, 36, posX, posY);
                        effect.animation.play(9, 1);
                    } else if (11 == aiType) {
                        World.sound(34);
                        // definition[7] == 0 dies by fading out: state 50 with nextState 20, which
                        // state 50 turns into the death state when the fade ends.
                        if (definition[7] == 0) {
                            fade(16, true);
                            setState(50);
                            animation.play(0, 1, true);
                            nextState = 20;
                            if (effect != null) {
                                effect.remove(true);
                                effect = null;
                            }
                        } else {
                            setState(20);
                            animation.play(7, 1);
                        }
                    } else if (13 == aiType) {
                        setState(20);
                        animation.play(2, 1);
                        retreat();
                    } else if (14 == aiType) {
                        setState(20);
                        animation.play(1, 1);
                        retreat();
                    } else if (17 == aiType) {
                        changeState(20);
                    } else if (18 == aiType) {
                        changeState(20);
                        // A wanderer with definition[21] > 0 fires one last shot at
                        // World.HALF_TURN.
                        if (definition[21] > 0) {
                            fire(2, World.HALF_TURN, false, 0, 0, 0);
                        }
                        retreat();
                    } else if (25 == aiType) {
                        changeState(20);
                        if (armour == 1) {
                            animation.play(4, 1);
                        }
                        retreat();
                    } else if (aiType == 20) {
                        // aiType 20 is replaced by a remains entity (type 19) and removed at once.
                        Entity remains = World.spawn(19, 33, posX, posY);
                        remains.state = Entity.remainsState;
                        remains.animation.play(0, -1);
                        remains.updateBoxes();
                        remove(true);
                    } else if (aiType == 16
                            && variant >= 3) {
                        state = 20;
                        animation.play(8, 1);
                        countdown = 0;
                        retreat();
                        World.sound(30);
                    }
                    // World.enemiesBeaten grows whenever this branch is reached with health at
                    // zero.
                    World.enemiesBeaten++;
                }
                // Knockback comes from the player's aiType 1 in state 111 or from a kind-4
                // missile, provided movedBy(3) allows it.
                if ((hitter.aiType == 1 && hitter.state == 111
                        || hitter.aiType == 49 && hitter.missileKind == 4) && movedBy(3)) {
                    velX = hitter.signedByFacing(Tuning.KNOCK_BACK_SPEED);
                }
                // A missile other than kind 4 is used up on impact: it is put in state 20 and
                // stopped.
                if (hitter.aiType == 49 && hitter.missileKind != 4
                        && hitter.state != 20) {
                    hitter.changeState(20);
                    hitter.stop();
                    return;
                }
            }
        } else if (type == 43) {
            // Turn-around request for aiType 33. Active variants other than 2 and 3 flip
            // themselves, their companion and their heading, and reset the sway amplitude.
            if (aiType == 33) {
                if (state != 0 && state != 4 && variant != 3 && variant != 2) {
                    if (facesLeft()) {
                        face(false);
                        if (owner != null) {
                            owner.face(false);
                        }
                        heading = 0;
                    } else {
                        face(true);
                        if (owner != null) {
                            owner.face(true);
                        }
                        heading = World.HALF_TURN;
                    }
                    setSway(30 << Shifts.FIXED);
                    if (turned()) {
                        World.sound(27);
                        return;
                    }
                }
            } else if (aiType == 25) {
                // A walking worm (state 11) reverses at WORM_SPEED. A lunging (13) or tilting (15)
                // worm returns to state 0.
                if (state == 11) {
                    if (velX < 0) {
                        face(false);
                        velX = Tuning.WORM_SPEED;
                        return;
                    }
                    face(true);
                    velX = -Tuning.WORM_SPEED;
                    return;
                }
                if (state == 13 || state == 15) {
                    changeState(0);
                }
            }
        }
    }

    /**
     * State change callback.
     * 
     * @param event
     *            Callback kind
     * @param eventState
     *            State
     */
    public final void onState(int event, int eventState) {
        // For event 10, eventState selects the work to do. Most cases play an animation, set
        // velocities or set flags.
        if (event == 10) {
            switch (aiType) {
            case 8:
                colour = Entity.colourOf(1);
                break;
            }
            switch (eventState) {
            // State 0 picks each kind's idle animation. Shooters read theirs from definition[6].
            case 0:
                if (aiType == 25) {
                    animation.play(0, -1);
                } else if (aiType == 13) {
                    animation.play(definition[6], -1);
                } else if (aiType == 53) {
                    animation.play(6, -1);
                } else if (aiType == 16) {
                    if (variant >= 3) {
                        animation.play(6, -1);
                    } else {
                        animation.play(0, -1);
                    }
                }
                break;
            case 4:
                // Arms the wanderer's shot, which updateWander state 4 fires.
                if (aiType == 18) {
                    attacked = true;
                    return;
                }
                break;
            case 5:
                if (aiType == 17) {
                    // Leap: horizontal speed toward the player and Tuning.LEAP_RISE_SPEED
                    // vertically.
                    if (posX <= World.player.posX) {
                        velX = Tuning.LEAP_FORWARD_SPEED;
                        face(false);
                    } else {
                        velX = -Tuning.LEAP_FORWARD_SPEED;
                        face(true);
                    }
                    velY = Tuning.LEAP_RISE_SPEED;
                    return;
                }
                break;
            case 7:
                stop();
                return;
            case 9:
                // State 9 hides the critter behind flag 8 and restarts spawnTime. updateWander
                // compares that timer with definition[16] before respawning.
                setFlag(8);
                spawnTime = 0;
                stop();
                return;
            case 10:
                // Respawn setup. Flag 268435456, which grants immunity in hit(), stays until event
                // 18 for state 10 clears it. Contact damage comes from the Stats table for the
                // difficulty. Health comes from definition[20], doubled when the difficulty is not
                // 1.
                setFlag(268435456);
                clearFlag(8);
                animation.useSet(World.spriteSets[16]);
                if (World.difficulty == 1) {
                    for (int l = 0; l < Stats.NORMAL.length; l++) {
                        // Later rows with the same aiType overwrite earlier ones, so the last
                        // match wins.
                        if (Stats.NORMAL[l][0] == aiType) {
                            contactDamage = Stats.NORMAL[l][2];
                        }
                    }
                    health = fullHealth = definition[20];
                } else {
                    for (int l = 0; l < Stats.HARD.length; l++) {
                        if (Stats.HARD[l][0] == aiType) {
                            contactDamage = Stats.HARD[l][2];
                        }
                    }
                    health = fullHealth = 2 * definition[20];
                }
                break;
            case 15:
                // Entering a slope sets a tilt rate toward the slope and flag 32768. Event 18 for
                // state 15 clears that flag.
                goForward(velY);
                tiltRate = tiltTowardSlope(Tuning.ENTER_TILT_RATE);
                setFlag(32768);
                break;
            case 20:
                // Death setup for each kind. Kinds that return here skip the common break.
                if (aiType == 1) {
                    break;
                } else if (aiType == 13) {
                    animation.play(2, 1);
                    retreat();
                    World.sound(29);
                    return;
                } else if (aiType == 53) {
                    animation.play(7, 1);
                    return;
                } else if (aiType == 25) {
                    if (mode == 2) {
                        fire(14, 0, false, 0, 0, 0);
                    }
                    retreat();
                    // The death sound plays only on view: 30 when killed, 40 when entering state
                    // 20 with health left.
                    if (World.onView(worldBox)) {
                        if (health <= 0) {
                            World.sound(30);
                        } else {
                            World.sound(40);
                        }
                        return;
                    }
                } else if (aiType == 14 || aiType == 18) {
                    World.sound(30);
                    return;
                }
                break;
            case 160:
                // Landing states 160 to 165 set their travel direction when entered. State 160
                // also loads the countdown that holds off the dive.
                heading = World.HALF_TURN;
                travel(moveSpeed, 0, heading);
                countdown = definition[12];
                return;
            case 161:
                if (aiType == 16) {
                    diveAtPlayer();
                    return;
                }
                break;
            case 162:
                if (aiType == 16) {
                    // Variant 0 retreats diagonally, at 225 or 315 depending on the player's side,
                    // with extra acceleration toward THREE_QUARTER_TURN. The other variants move
                    // at heading 0 or HALF_TURN.
                    if (variant == 0) {
                        if (World.player.posX < posX) {
                            setHeading(225);
                        } else {
                            setHeading(315);
                        }
                        move(moveSpeed, heading);
                        accelerate(100 << Shifts.FIXED, World.THREE_QUARTER_TURN);
                    } else {
                        if (World.player.posX < posX) {
                            setHeading(0);
                        } else {
                            setHeading(World.HALF_TURN);
                        }
                        move(moveSpeed, heading);
                    }
                    return;
                }
                break;
            case 163:
                if (aiType == 16) {
                    heading = World.THREE_QUARTER_TURN;
                    travel(moveSpeed, 0, heading);
                    return;
                }
                break;
            case 164:
                if (aiType == 16) {
                    if (posX <= World.player.posX) {
                        heading = 0;
                        face(false);
                    } else {
                        heading = World.HALF_TURN;
                        face(true);
                    }
                    travel(moveSpeed, 500, heading);
                    return;
                }
                break;
            case 165:
                if (aiType == 16) {
                    heading = World.QUARTER_TURN;
                    travel(moveSpeed, 0, heading);
                    return;
                }
                break;
            case 166:
                if (aiType == 16) {
                    return;
                }
                break;
            }
            return;
        }
        // Event 18 handles states 10, 13 and 15, undoing the flags that event 10 set and setting
        // speeds.
        if (event == 18) {
            switch (eventState) {
            case 10:
                clearFlag(268435456);
                // After a respawn the wanderer starts moving along its patrol axis: horizontally
                // in mode 1, vertically otherwise.
                if (mode == 1) {
                    velX = Tuning.WANDER_SPEED;
                } else {
                    velY = Tuning.WANDER_SPEED;
                }
                break;
            case 13:
                // Restarts sinceAttack, which must reach 2000 before a worm's next lunge.
                sinceAttack = 0;
                break;
            case 15:
                clearFlag(32768);
                break;
            case 20:
                break;
            }
            return;
        }
        // Event 3 resets the critter: state 0, then Stats values for the current difficulty, then
        // overrides for each kind that may replace them.
        if (event == 3) {
            state = 0;
            if (World.difficulty == 1) {
                for (int l = 0; l < Stats.NORMAL.length; l++) {
                    if (Stats.NORMAL[l][0] == aiType) {
                        // A Stats health of 0 or less keeps the current health, while contact
                        // damage is always taken from the row.
                        if (Stats.NORMAL[l][1] > 0) {
                            health = fullHealth = Stats.NORMAL[l][1];
                        }
                        contactDamage = Stats.NORMAL[l][2];
                    }
                }
            } else {
                for (int l = 0; l < Stats.HARD.length; l++) {
                    if (Stats.HARD[l][0] == aiType) {
                        if (Stats.HARD[l][1] > 0) {
                            health = fullHealth = Stats.HARD[l][1];
                        }
                        contactDamage = Stats.HARD[l][2];
                    }
                }
            }
            switch (aiType) {
            case 11:
                if (!hasFlag(Integer.MIN_VALUE)) {
                    // Regular aiType 11 critters get 150 health. Bosses take definition[8] and
                    // become World.boss, and the definition[7] == 5 boss uses palette 2.
                    if (definition[7] < 3) {
                        fullHealth = 150;
                        health = 150;
                        break;
                    }
                    health = fullHealth = definition[8];
                    World.boss = this;
                    if (definition[7] == 5) {
                        palette = 2;
                        animation.palette = palette;
                    }
                }
                break;
            case 13:
                if (definition[12] != -1) {
                    health = fullHealth = definition[12];
                }
                break;
            case 14:
                if (animation != null) {
                    animation.play(0, -1);
                }
                break;
            case 16:
                colour = Entity.colourOf(2);
                if (variant >= 3) {
                    health = 100;
                } else {
                    health = 50;
                }
                break;
            case 18:
                if (mode == 1) {
                    colour = Entity.colourOf(4);
                } else {
                    colour = Entity.colourOf(3);
                }
                sinceAttack = definition[17];
                health = fullHealth = definition[20];
                // Difficulty 2 doubles wanderer health after the definition value is loaded.
                if (World.difficulty == 2) {
                    fullHealth <<= 1;
                    health = fullHealth;
                }
                break;
            case 20:
                health = definition[8];
                break;
            case 25:
                colour = Entity.colourOf(5);
                // Worm health doubles on level 5 and again in mode 1, so an armoured worm on level
                // 5 has four times its base.
                if (World.level == 5) {
                    fullHealth <<= 1;
                }
                if (mode == 1) {
                    fullHealth <<= 1;
                }
                health = fullHealth;
                break;
            case 33:
                // Variant 4 splits 200 and 200 between body and mouth. Other variants have 300
                // body and 100 mouth.
                if (variant == 4) {
                    fullHealth = 200;
                    mouthHealth = 200;
                    health = 200;
                } else {
                    fullHealth = 300;
                    health = 300;
                    mouthHealth = 100;
                }
                break;
            case 37:
                fullHealth = 500;
                health = 500;
                break;
            case 45:
                health = fullHealth = definition[7];
                palette = 2;
                animation.palette = palette;
                World.boss = this;
                break;
            }
        }
    }

    /**
     * Create entity for the given definition.
     * 
     * @return Entity
     */
    public static Entity create(int critterType, int segmentCount,
            short[] critterData) {
        // Builds a critter, lets setUp read critterData, and passes it to link with 1 before
        // returning it.
        Critter critter = new Critter();
        critter.setUp(critterType, critterData);
        link(critter, 1);
        return critter;
    }

    /**
     * Boolean flag getter.
     * 
     * @return Boolean
     */
    public final boolean isTargeted() {
        // True only when the owner is an aiType 11 entity without flag 8.
        if (owner != null && owner.aiType == 11
                && !owner.hasFlag(8)) {
            return true;
        }
        return false;
    }

    /**
     * Boolean flag getter.
     * 
     * @return Boolean
     */
    public final boolean isGrabbing() {
        // True only for the first animation (122) of the grab state 49.
        if (state == 49) {
            if (animation.current == 122) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find a spawn point away from the player.
     * 
     * @return Int
     */
    private int pickSpawnPoint() {
        // Candidates must lie vertically between viewY and viewY + 320, in pixels.
        int limit = 320 + World.viewY;
        byte[] valid = new byte[spawnPointCount];
        int validCount = 0;
        for (byte p = 0; p < spawnPointCount; p++) {
            if (spawnPoints[(p << 1) + 1] > limit
                    || spawnPoints[(p << 1) + 1] < World.viewY) {
                continue;
            }
            // The first pass asks isReachable for points that are also close to the player's
            // height.
            if (isReachable(p, true)) {
                valid[validCount++] = p;
            }
        }
        // When no point qualifies, a second pass drops the height condition.
        if (validCount == 0) {
            for (byte p = 0; p < spawnPointCount; p++) {
                if (spawnPoints[(p << 1) + 1] > limit
                        || spawnPoints[(p << 1) + 1] < World.viewY) {
                    continue;
                }
                if (isReachable(p, false)) {
                    valid[validCount++] = p;
                }
            }
        }
        // Random pick among the collected indices.
        return valid[World.randomBetween(0, validCount)];
    }

    /**
     * Boolean flag getter.
     * 
     * @param spawnPoint
     *            Int
     * @param farAway
     *            Boolean
     * 
     * @return Boolean
     */
    private static boolean isReachable(int spawnPoint, boolean farAway) {
        Entity entity = Entity.listHeads[3];
        while (entity != null) {
            Entity link = entity.next[3];
            // Only aiType 39 entities in list 3 count, and among them only those without flag 8.
            // The spawn point must lie inside one of their regions in world space.
            if (entity.aiType != 39) {
                entity = link;
                continue;
            }
            int x = spawnPoints[spawnPoint << 1] << FixedPoint.SHIFT;
            int y = spawnPoints[(spawnPoint << 1) + 1] << FixedPoint.SHIFT;
            int[] region = entity.region(new int[4]);
            int[] targetBox = entity.inWorld(region);
            if (Entity.inside(x, y, targetBox) && !entity.hasFlag(8)) {
                // The point must be more than FixedPoint.HORIZONTAL_DISTANCE from the player
                // horizontally. With farAway it must also be within FixedPoint.VERTICAL_DISTANCE
                // vertically.
                if (Math.abs(x - World.player.posX) > FixedPoint.HORIZONTAL_DISTANCE) {
                    if (farAway) {
                        if (Math.abs(y - World.player.posY) < FixedPoint.VERTICAL_DISTANCE) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
            entity = link;
        }
        return false;
    }

    /**
     * Fires a projectile from (fromX, fromY) toward (aimX, aimY).
     */
    private void fireToward(int kind, int set, int anim,
            int aimX, int aimY, int fromX, int fromY) {
        // Spawns a type-49 missile with its origin raised by 58 pixels, the same height drawTrail
        // starts its line from.
        Entity missile = World.spawn(49, 36, 0, 0);
        missile.animation.play(anim, -1);
        missile.missileKind = 3;
        missile.placeAt(fromX, fromY - (58 << FixedPoint.SHIFT));
        // Converts to pixels and raises the aim point by 28 pixels to the player's head, so the
        // shot flies from head height to head height.
        aimX >>= FixedPoint.SHIFT;
        aimY >>= FixedPoint.SHIFT;
        fromX >>= FixedPoint.SHIFT;
        fromY >>= FixedPoint.SHIFT;
        fromY -= 58;
        aimY -= 28;
        // homeX/homeY receive the raised origin in pixels.
        missile.homeX = fromX;
        missile.homeY = fromY;
        // Direction from origin to aim, scaled to World.FULL_TURN, then offset by
        // World.QUARTER_TURN before launch.
        int angle = World.directionOf(aimX - fromX, aimY - fromY) * World.FULL_TURN >> Shifts.DIRECTION;
        angle += World.QUARTER_TURN;
        missile.launch(false, angle, angle, Tuning.BOSS_SHOT_SPEED);
        missile.owner = this;
        missile.updateBoxes();
    }

    /**
     * Fires a projectile from the given point at a fixed angle.
     */
    private void fireAlong(int kind, int set, int anim, int angle,
            int fromX, int fromY) {
        // Same missile setup as fireToward but launched at a fixed angle. homeY sits 150 pixels
        // above the pixel origin.
        Entity missile = World.spawn(49, 36, 0, 0);
        missile.animation.play(5, -1);
        missile.missileKind = 3;
        missile.placeAt(fromX, fromY - (58 << FixedPoint.SHIFT));
        int startX = fromX >> FixedPoint.SHIFT;
        int startY = fromY >> FixedPoint.SHIFT;
        missile.homeX = startX;
        missile.homeY = startY - 150;
        angle += World.QUARTER_TURN;
        missile.launch(false, angle, angle, Tuning.BOSS_SHOT_SPEED);
        missile.owner = this;
        missile.updateBoxes();
    }

    /**
     * Draws the aiming line from the critter to its target.
     */
    final void drawTrail() {
        // Nothing is drawn during the first frame of the state.
        if (stateTime < World.FRAME_MS) {
            return;
        }
        // The target is converted to screen pixels relative to the view.
        int targetXView = World.toPixels(targetX) - World.viewX;
        int targetYView = World.toPixels(targetY) - World.viewY;
        // Draws three parallel lines one pixel apart, each in its own colour, from 58 pixels above
        // the critter's screen position to the target.
        World.graphics.setColor(-4973026);
        World.graphics.drawLine(screenX, screenY - 58, targetXView,
                targetYView);
        World.graphics.setColor(-2343876);
        World.graphics.drawLine(screenX, screenY - 58 - 1, targetXView,
                targetYView - 1);
        World.graphics.setColor(-7864320);
        World.graphics.drawLine(screenX, screenY - 58 + 1, targetXView,
                targetYView + 1);
    }

    /**
     * True when more than 40 pixels separate the player from the bound behind them. Precedence
     * gives (bounds[2] - 40) << SHIFT. For example, bounds[2] = 300 and a left-facing player at x
     * 200 gives true.
     */
    private static boolean isNearEdge() {
        if (World.player.facesLeft()
                && World.player.posX < bounds[2] - 40 << FixedPoint.SHIFT) {
            return true;
        } else if (!World.player.facesLeft()
                && World.player.posX > bounds[0] + 40 << FixedPoint.SHIFT) {
            return true;
        }
        return false;
    }

    /**
     * AI type 45.
     */
    private void updateAttack() {
        moveSpeed = -1;
        accY = 0;
        Entity.contactMask = 2L;
        // Contact damage of 20 in every state except death.
        if (state != 20) {
            hurtTouching(20);
        }
        switch (state) {
        case 0:
            // Held on the floor line until it appears on view.
            posY = bounds[3] << FixedPoint.SHIFT;
            if (World.onView(worldBox)) {
                setState(12);
                animation.play(123, -1);
            }
            break;
        case 12:
            // Claims World.boss on every idle frame.
            World.boss = this;
            // Below a third of full health it waits only 20 frames and then vanishes.
            if (health < fullHealth / 3) {
                if (stateTime > 20 * World.FRAME_MS) {
                    fade(16, true);
                    setState(105);
                    World.sound(33);
                }
                break;
            }
            // Animation 135 is the turn played when it faced away from the player. When the turn
            // ends, the critter runs and flips its facing.
            if (animation.current == 135) {
                if (animation.finished()) {
                    setState(100);
                    animation.play(125, -1);
                    velX = posX < World.player.posX
                            ? dashSpeed
                            : -dashSpeed;
                    face(!facesLeft());
                }
                break;
            }
            if (stateTime > 15 * World.FRAME_MS) {
                // While above the floor line it vanishes instead of running.
                if (posY < bounds[3] << FixedPoint.SHIFT) {
                    fade(16, true);
                    setState(105);
                    World.sound(33);
                    break;
                }
                if (posX < World.player.posX && facesLeft()
                        || posX > World.player.posX && !facesLeft()) {
                    animation.play(135, 1);
                } else {
                    setState(100);
                    animation.play(125, -1);
                    velX = posX < World.player.posX
                            ? dashSpeed
                            : -dashSpeed;
                }
            }
            break;
        case 20:
            World.shakeView(0);
            if (animation.finished()) {
                if (World.boss == this) {
                    World.bossBeaten = true;
                    Entity.bossFighting = false;
                    Entity.bossDown = true;
                }
                if (effect != null) {
                    if (effect.animation.finished()) {
                        effect = null;
                        remove(true);
                    }
                }
                World.endLevel();
            }
            break;
        case 100:
            // phase counts milliseconds of running. After 60 frames the critter picks a new
            // attack.
            phase += World.FRAME_MS;
            if (phase > 60 * World.FRAME_MS) {
                phase = 0;
                // Above two thirds of health it pounces or shoots at random. Otherwise it usually
                // vanishes and sometimes pounces.
                if (health > 2 * fullHealth / 3) {
                    if (World.randomBetween(0, 2) == 0) {
                        setState(104);
                        animation.play(127, 1);
                    } else {
                        facePlayer();
                        setState(101);
                        animation.play(136, 1);
                        velX = 0;
                    }
                } else {
                    if (World.randomBetween(0, 2) != 0) {
                        fade(16, true);
                        animation.play(123, -1);
                        setState(105);
                        World.sound(33);
                        velX = 0;
                    } else {
                        setState(104);
                        animation.play(127, 1);
                    }
                }
                break;
            }
            // Close-range check like the melee trigger in updateAnt: the reach is widened by
            // sideOffset on the facing side.
            int[] targetBox = inWorld(bodyBox);
            if (facesLeft()) {
                targetBox[0] -= sideOffset;
            } else {
                targetBox[2] += sideOffset;
            }
            if (Entity.overlap(targetBox, World.player
                    .inWorld(World.player.bodyBox))) {
                setState(101);
                World.sound(25);
                animation.play(126, 1);
                velX = 0;
                break;
            }
            // At an arena bound while moving into it, the run stops and the idle animation plays
            // once.
            if (bounds[0] != bounds[2]) {
                if (posX >> FixedPoint.SHIFT >= bounds[2] && velX >= 0) {
                    posX = bounds[2] << FixedPoint.SHIFT;
                    velX = 0;
                    animation.play(123, 1);
                    break;
                }
                if (posX >> FixedPoint.SHIFT <= bounds[0] && velX <= 0) {
                    posX = bounds[0] << FixedPoint.SHIFT;
                    velX = 0;
                    animation.play(123, 1);
                }
            }
            break;
        case 101:
            if (animation.finished()) {
                // Animation 136 is the shooting wind-up. When it ends, one aimed shot fires with
                // animation 137, and the end of 137 returns to idle.
                if (animation.current == 136) {
                    World.sound(36);
                    animation.play(137, 1);
                    fireToward(3, 36, 5, World.player.posX,
                            World.player.posY, posX, posY);
                } else {
                    setState(12);
                    animation.play(123, -1);
                }
            }
            break;
        case 102:
            if (animation.finished()) {
                if (animation.current == 134) {
                    animation.play(131, 1);
                } else if (animation.current == 131) {
                    World.sound(36);
                    // Three shots aimed 120 pixels left of, straight at, and 120 pixels right of
                    // the critter's x, all at viewY + 320. For example, j = 0 aims at posX minus
                    // 120 pixels.
                    for (int j = 0; j < 3; j++) {
                        fireToward(3, 36, 4, posX + (120 * (j - 1) << FixedPoint.SHIFT),
                                World.viewY + 320 << FixedPoint.SHIFT, posX, posY);
                    }
                    // Usually returns to idle. Otherwise it replays the wind-up once, which leads
                    // to another volley.
                    if (World.randomBetween(0, 4) != 0) {
                        setState(12);
                        animation.play(134, -1);
                    } else {
                        animation.play(134, 1);
                    }
                }
            }
            break;
        case 103:
            if (animation.current == 132) {
                if (animation.finished()) {
                    animation.play(133, 1);
                    World.sound(36);
                    // Fan of nine shots, 10 apart from the facing direction: 0, 10 … 80 when
                    // facing right, or HALF_TURN down to HALF_TURN - 80 when facing left.
                    int angle = facesLeft() ? World.HALF_TURN : 0;
                    int step = facesLeft() ? -10 : 10;
                    phase = 0;
                    for (int j = 0; j < 9; j++) {
                        fireAlong(3, 36, 5, angle + j * step, posX,
                                posY);
                    }
                }
            } else if (animation.current == 133) {
                if (animation.finished()) {
                    // The first fan plus three repeats make four fans. phase ends at 3, which
                    // state 105 reads to choose the floor arrival.
                    if (phase < 3) {
                        int angle = facesLeft() ? World.HALF_TURN : 0;
                        int step = facesLeft() ? -10 : 10;
                        for (int j = 0; j < 9; j++) {
                            fireAlong(3, 36, 5, angle + j * step,
                                    posX, posY);
                        }
                        phase++;
                        animation.play(133, 1, true);
                    } else {
                        setState(12);
                        animation.play(0, -1);
                        phase = 3;
                    }
                }
            }
            break;
        case 104:
            if (animation.current == 129) {
                World.shakeView(2);
                if (animation.finished()) {
                    face(!facesLeft());
                    velX = -velX;
                    mode = 1;
                    animation.play(128, 1);
                    World.shakeView(0);
                }
            } else if (animation.current == 127) {
                if (animation.finished()) {
                    // The pounce runs opposite to the current facing at pounceSpeed, and the
                    // critter then faces along its motion.
                    World.sound(35);
                    animation.play(128, 1);
                    velX = !facesLeft()
                            ? -pounceSpeed
                            : pounceSpeed;
                    face(velX < 0);
                    mode = 0;
                }
            } else {
                // Hitting a wall while pouncing knocks the player down when possible. The first
                // impact (mode 0) plays crash 129, after which the critter reverses in mode 1. The
                // second impact plays 130 and then returns to idle.
                boolean collided = false;
                if (bounds[0] != bounds[2]) {
                    if (posX >> FixedPoint.SHIFT >= bounds[2] && velX >= 0) {
                        posX = bounds[2] << FixedPoint.SHIFT;
                        collided = true;
                    } else if (posX >> FixedPoint.SHIFT <= bounds[0]
                            && velX <= 0) {
                        posX = bounds[0] << FixedPoint.SHIFT;
                        collided = true;
                    }
                }
                if (collided) {
                    if (World.player.canBeKnockedDown()) {
                        World.player.changeState(3);
                    }
                    if (mode == 0) {
                        animation.play(129, 1);
                    } else {
                        World.shakeView(0);
                        if (animation.finished()) {
                            if (animation.current == 128) {
                                animation.play(130, 1);
                            } else {
                                setState(12);
                                animation.play(123, -1);
                            }
                        }
                    }
                }
            }
            break;
        case 105:
            // After fading out below a third of health, the arrival is chosen by phase: 3 or more
            // lands on the floor, anything lower uses 100.
            if (fadeDone()) {
                if (health < fullHealth / 3) {
                    facePlayer();
                    setState(106);
                    fade(16, false);
                    if (phase >= 3) {
                        savedState = 12;
                    } else {
                        savedState = 100;
                    }
                }
                // savedState 100 appears at the view centre while above a third of health.
                // Otherwise it uses spawn point 0 when the player is in the left half of the view,
                // else point 1.
                if (savedState == 100) {
                    if (health > fullHealth / 3) {
                        // Precedence gives (viewX + 120, viewY + 120). State 106 recognises this
                        // exact x to choose the downward volley.
                        posX = World.viewX + 120 << FixedPoint.SHIFT;
                        posY = World.viewY + 120 << FixedPoint.SHIFT;
                    } else {
                        int side = 1;
                        if (World.player.posX < World.viewX + 120
                                << FixedPoint.SHIFT) {
                            side = 0;
                        }
                        posX = spawnPoints[side << 1] << FixedPoint.SHIFT;
                        posY = spawnPoints[(side << 1) + 1] << FixedPoint.SHIFT;
                    }
                    arrival = 100;
                } else if (savedState == 12) {
                    arrival = 12;
                    posY = bounds[3] << FixedPoint.SHIFT;
                    if (isNearEdge()) {
                        if (!World.player.facesLeft()) {
                            posX = World.player.posX - (40 << FixedPoint.SHIFT);
                        } else {
                            posX = World.player.posX + (40 << FixedPoint.SHIFT);
                        }
                    } else if (World.player.facesLeft()) {
                        posX = World.player.posX - (40 << FixedPoint.SHIFT);
                    } else {
                        posX = World.player.posX + (40 << FixedPoint.SHIFT);
                    }
                }
                facePlayer();
                setState(106);
                World.sound(33);
                fade(16, false);
            }
            break;
        case 106:
            if (fadeDone()) {
                // Arriving at the view centre leads to the downward volley (102), anywhere else to
                // the fan (103). A floor arrival pounces when low on health and runs otherwise.
                if (arrival == 100) {
                    phase = 0;
                    if (posX == World.viewX + 120 << FixedPoint.SHIFT) {
                        setState(102);
                        animation.play(134, 1);
                    } else {
                        setState(103);
                        animation.play(132, 1);
                    }
                } else if (arrival == 12) {
                    phase = 0;
                    if (health < fullHealth / 3) {
                        setState(104);
                        animation.play(127, 1);
                    } else {
                        setState(100);
                        animation.play(125, -1);
                        velX = posX < World.player.posX
                                ? dashSpeed
                                : -dashSpeed;
                        facePlayer();
                    }
                }
            }
            break;
        }
        // The guard effect attached by hit() follows the critter and is removed when its animation
        // finishes, after which damage is possible again.
        if (owner != null) {
            owner.posX = posX;
            owner.posY = posY;
            if (owner.animation.finished()) {
                owner.remove(true);
                owner = null;
            }
        }
    }

    /**
     * AI type 33.
     */
    private void updateFlight() {
        animation.palette = palette;
        // Variants 0 and 2 share their states: 0 is setup, 1 to 3 are active, 4 is dying and 5 is
        // fading.
        if (variant == 0 || variant == 2) {
            switch (state) {
            case 0:
                // Variant 2 sets no sway. Entities carrying flag 128, which ensureDecoy gives its
                // companions, skip the sound.
                if (variant == 2) {
                    setSway(0);
                    animation.play(18, -1);
                    state = 1;
                    if (!hasFlag(128)) {
                        World.sound(27);
                    }
                } else {
                    moveSpeed = 30 << Shifts.FIXED;
                    facePlayer();
                    setSway(30 << Shifts.FIXED);
                    animation.play(0, -1);
                    state = 1;
                    if (!hasFlag(Integer.MIN_VALUE)) {
                        ensureDecoy();
                    }
                }
                break;
            case 1:
            case 2:
            case 3: {
                // Variant 2 and dormant critters do nothing in the active states.
                if (variant == 2 || hasFlag(Integer.MIN_VALUE)) {
                    break;
                }
                // Keeps the companion made by ensureDecoy on this critter.
                if (owner != null) {
                    owner.posX = posX;
                    owner.posY = posY;
                }
                // Spawn cycle. When countdown runs out and childCount is at most five, state 2
                // plays the spawn animation. When that ends, a worm (mode 6, kind 1, so child mode
                // 0) appears at the mouth's front edge, and countdown restarts at definition[7].
                if (countdown > 0) {
                    countdown -= World.FRAME_MS;
                } else {
                    if (childCount <= 5) {
                        if (state == 1) {
                            state = 2;
                            animation.play(2, 1);
                        } else if (state == 2) {
                            if (animation.finished()) {
                                int[] spawnBox = new int[] { 0, 0, 0, 0 };
                                part(spawnBox, 2);
                                toWorld(spawnBox);
                                int spawnX = facesLeft()
                                        ? spawnBox[2]
                                        : spawnBox[0];
                                spawnChild(6, 1, 0, spawnX,
                                        (spawnBox[1] + spawnBox[3]) / 2, false);
                                childCount++;
                                state = 1;
                                countdown = definition[7];
                            }
                        }
                    }
                }
                // Loops the idle animation that suits the state: 4 once the mouth is broken (state
                // 3), else 0.
                if (animation.finished()) {
                    if (state == 3) {
                        animation.play(4, -1);
                    } else {
                        animation.play(0, -1);
                    }
                }
                // Part 3 is the contact area. It deals 5 unless the player is in state 5.
                int[] targetBox = new int[] { 0, 0, 0, 0 };
                part(targetBox, 3);
                toWorld(targetBox);
                if (Entity.overlap(targetBox, World.player.worldBox)) {
                    if (World.player.state != 5) {
                        World.player
                                .hit(this, 0, 0, 0, 5);
                    }
                }
                // At zero health the critter dies and its companion is removed. A broken mouth
                // (mouthHealth <= 0) moves state 1 to state 3 once.
                if (health <= 0) {
                    state = 4;
                    World.sound(40);
                    animation.play(10, 1);
                    owner.changeState(-2);
                    placeMarker();
                } else if (mouthHealth <= 0) {
                    if (state == 1) {
                        animation.play(3, 1);
                        state = 3;
                        placeMarker();
                    }
                }
                // World.boss follows whether the critter is on view.
                if (World.onView(worldBox)) {
                    World.boss = this;
                } else {
                    World.boss = null;
                }
                break;
            }
            case 4:
                if (animation.finished()) {
                    fade(16, true);
                    state = 5;
                    owner = null;
                    move(0, 0);
                }
                break;
            case 5:
                if (fadeDone()) {
                    changeState(-2);
                }
                break;
            }
        } else if (variant == 1) {
            switch (state) {
            case 0:
                // Variant 1 cycles 9 (wait) → 8 (spawn) → 6 (wait half) → 7 (spikes) → 9. With the
                // mouth broken it skips the spawn and waits 7/4 of definition[7].
                if (World.onView(worldBox)) {
                    facePlayer();
                    animation.play(5, -1);
                    state = 9;
                    volleysLeft = 0;
                    World.boss = this;
                    World.sound(27);
                }
                break;
            case 4:
                if (animation.finished()) {
                    World.boss = null;
                    fade(16, true);
                    state = 5;
                }
                break;
            case 5:
                if (fadeDone()) {
                    changeState(-2);
                }
                break;
            case 9:
                if (countdown > 0) {
                    countdown -= World.FRAME_MS;
                } else {
                    animation.play(8, 1);
                    state = 8;
                }
                break;
            case 8:
                if (animation.finished()) {
                    int[] targetBox = new int[] { 0, 0, 0, 0 };
                    part(targetBox, 2);
                    toWorld(targetBox);
                    // spawnChild(7, 1, …) makes an armoured worm (mode 7 - 6 = 1) at the front
                    // edge and bottom of the mouth.
                    spawnChild(7, 1, 0, facesLeft() ? targetBox[2]
                            : targetBox[0], targetBox[3], false);
                    animation.play(6, -1);
                    state = 6;
                    countdown = definition[7] / 2;
                }
                break;
            case 6:
                if (countdown > 0) {
                    countdown -= World.FRAME_MS;
                } else {
                    animation.play(7, 1);
                    state = 7;
                }
                break;
            case 7:
                if (animation.finished()) {
                    int playerWidth = World.player.worldBox[2]
                            - World.player.worldBox[0];
                    int playerHeight = World.player.worldBox[3]
                            - World.player.worldBox[1];
                    int eruptY = World.view[1];
                    // The spike pattern comes from attackSequence, and the index wraps with the
                    // modulo.
                    int pattern = attackSequence[attackIndex];
                    attackIndex++;
                    attackIndex %= attackSequence.length;
                    int eruptX = World.player.posX;
                    // Pattern 1 places five spikes in a zigzag staircase with steps of two player
                    // widths and 1.5 player heights. The x offsets are 0, 1, 2, 1 and 0 steps,
                    // while y decreases by 0, 1, 2, 3 and 4 steps from the view top.
                    if (pattern == 1) {
                        int stepX = 2 * playerWidth;
                        int stepY = playerHeight * 3 / 2;
                        World.spawn(53, 36, eruptX, eruptY);
                        eruptX += stepX;
                        eruptY -= stepY;
                        World.spawn(53, 36, eruptX, eruptY);
                        eruptX += stepX;
                        eruptY -= stepY;
                        World.spawn(53, 36, eruptX, eruptY);
                        eruptX -= stepX;
                        eruptY -= stepY;
                        World.spawn(53, 36, eruptX, eruptY);
                        World.spawn(53, 36, eruptX - stepX, eruptY
                                - stepY);
                    } else if (pattern == 2) {
                        int stepX = 3 * playerWidth;
                        int stepY = playerHeight * 7 / 4;
                        World.spawn(53, 36, eruptX, eruptY);
                        eruptX += stepX;
                        World.spawn(53, 36, eruptX, eruptY);
                        eruptX += stepX;
                        World.spawn(53, 36, eruptX, eruptY);
                        eruptX -= stepX / 2;
                        eruptY -= stepY;
                        World.spawn(53, 36, eruptX, eruptY);
                        World.spawn(53, 36, eruptX - stepX, eruptY);
                    }
                    World.sound(40);
                    if (mouthHealth > 0) {
                        animation.play(5, -1);
                        state = 9;
                        volleysLeft = 0;
                        countdown = definition[7];
                    } else {
                        animation.play(6, -1);
                        state = 6;
                        countdown = definition[7] * 7 / 4;
                    }
                }
                break;
            }
            // Outside the dying states this checks for death and otherwise claims World.boss; on
            // level 4 it does so only while the player faces it.
            if (state != 4 && state != 5 && state != -2) {
                if (health <= 0) {
                    state = 4;
                    World.sound(40);
                    animation.play(11, 1);
                    placeMarker();
                } else {
                    if (World.level == 4) {
                        if (World.player.faces(this)) {
                            World.boss = this;
                        }
                    } else {
                        World.boss = this;
                    }
                }
            }
        } else if (variant == 3) {
            switch (state) {
            case 0:
                // Variant 3 wakes on any of three flags rather than on visibility.
                if (hasFlag(33554432)
                        || hasFlag(128)
                        || hasFlag(Integer.MIN_VALUE)) {
                    moveSpeed = 30 << Shifts.FIXED;
                    facePlayer();
                    setSway(30 << Shifts.FIXED);
                    animation.play(16, -1);
                    state = 1;
                    if (!hasFlag(Integer.MIN_VALUE)) {
                        // For this variant the companion is also kept in effect.
                        effect = ensureDecoy();
                    }
                    if (effect != null && effect.animation != null) {
                        effect.animation.play(17, -1);
                    }
                    if (animation.current != 17) {
                        World.sound(27);
                    }
                }
                break;
            case 1:
                if (hasFlag(Integer.MIN_VALUE)
                        && animation.current == 17) {
                    break;
                }
                updateBoxes();
                if (effect != null) {
                    effect.posX = posX;
                    effect.posY = posY;
                }
                // Removed together with its companion once left of area[0].
                if (posX < area[0]) {
                    changeState(-2);
                    if (effect != null) {
                        effect.changeState(-2);
                    }
                }
                break;
            }
        } else if (variant == 4) {
            switch (state) {
            case 0:
                if (World.onView(worldBox)) {
                    state = 1;
                    animation.play(15, -1);
                    // Variant 4 flies between area[0] and area[2], turning at each end. It spawns
                    // an armoured worm every definition[7] while childCount is at most 5.
                    moveSpeed = Tuning.FLIGHT_SPEED;
                    facePlayer();
                    travel(moveSpeed, 0, heading);
                    World.sound(27);
                    World.boss = this;
                }
                break;
            case 1:
                if (posX < area[0]) {
                    heading = 0;
                    face(false);
                    move(moveSpeed, heading);
                } else if (posX > area[2]) {
                    heading = World.HALF_TURN;
                    face(true);
                    move(moveSpeed, heading);
                }
                if (countdown > 0) {
                    countdown -= World.FRAME_MS;
                } else {
                    if (childCount <= 5) {
                        int[] spawnBox = new int[] { 0, 0, 0, 0 };
                        part(spawnBox, 2);
                        toWorld(spawnBox);
                        int spawnX = facesLeft()
                                ? spawnBox[2]
                                : spawnBox[0];
                        spawnChild(7, 1, 0, spawnX,
                                (spawnBox[1] + spawnBox[3]) / 2, false);
                        childCount++;
                        countdown = definition[7];
                    }
                }
                break;
            case 4:
                if (animation.finished()) {
                    changeState(-2);
                }
                break;
            }
            // Death for variant 4 also sets flag 4096.
            if (state != 4 && health <= 0) {
                state = 4;
                World.sound(40);
                animation.play(11, 1);
                placeMarker();
                setFlag(4096);
            }
        }
    }

    /**
     * Creates the attached companion entity if it is missing.
     * 
     * @return Entity
     */
    public final Entity ensureDecoy() {
        // Creates the companion only once, and later calls return the same entity. It is stored in
        // owner, and updateFlight keeps it on this critter.
        if (owner == null) {
            owner = World.spawn(33, 19, posX, posY);
            owner.animation.play(1, -1);
            owner.layer = 50;
            owner.state = 1;
            owner.setFlag(128);
        }
        return owner;
    }

    /**
     * Spawns an effect at the current hit area.
     */
    private void placeMarker() {
        // The marker goes to the centre of part 0 with frame 11 while dying (state 4), or to the
        // centre of the mouth part once the mouth is broken.
        int[] box = new int[] { 0, 0, 0, 0 };
        int frame = 1;
        if (state == 4) {
            part(box, 0);
            toWorld(box);
            frame = 11;
        } else if (variant == 0 && state == 3
                || variant == 1 && mouthHealth <= 0) {
            part(box, 2);
            toWorld(box);
        }
        spawnEntity(55, 36, frame, (box[0] + box[2]) / 2,
                (box[1] + box[3]) / 2, 1);
    }

    /**
     * Spawns a child critter owned by this one.
     */
    private void spawnChild(int mode, int kind, int offset, int atX,
            int atY, boolean clings) {
        // Kind 0 spawns a bee (type 14) and kind 1 a worm (type 25). Both become owned by this
        // critter with homeY at their spawn height.
        Entity child = null;
        switch (kind) {
        case 0:
            child = World.spawn(14, 13, atX, atY);
            child.mode = mode;
            // Mode 12 is remapped to the waypoint mode 4.
            if (mode == 12) {
                child.mode = 4;
            }
            if (child.mode == 0) {
                // Offset 0 sends the bee vertically toward one body height above the player. A
                // non-zero offset sets hoverOffset, and goalY relative to this critter's y.
                if (offset == 0) {
                    if (child.posY > World.player.posY
                            - (World.player.bodyBox[3] - World.player.bodyBox[1])) {
                        child.velY = -Tuning.BEE_SPEED;
                    } else {
                        child.velY = Tuning.BEE_SPEED;
                    }
                } else {
                    child.hoverOffset = offset << Shifts.FIXED;
                    child.goalY = posY + child.hoverOffset;
                    if (child.posY > child.goalY) {
                        child.velY = -Tuning.BEE_SPEED;
                    } else {
                        child.velY = Tuning.BEE_SPEED;
                    }
                }
            } else if (child.mode == 2) {
                if (child.posX > World.player.posX) {
                    child.velX = -Tuning.BEE_SPEED;
                } else {
                    child.velX = Tuning.BEE_SPEED;
                }
                child.velY = Tuning.BEE_DIVE_SPEED;
            } else if (child.mode == 4) {
                if (child.posX > World.player.posX) {
                    child.velX = -Tuning.BEE_SPEED;
                } else {
                    child.velX = Tuning.BEE_SPEED;
                }
                child.velY = Tuning.BEE_DIVE_SPEED;
                child.accY = -Tuning.BEE_PULL;
                child.variant = offset;
            }
            World.sound(26);
            break;
        case 1:
            child = World.spawn(25, 17, atX, atY);
            // Worm modes: 10 becomes mode 2, the lunger. Any other value becomes mode - 6, so 6
            // gives 0 and 7 gives 1 (armoured, double health).
            if (mode == 10) {
                child.mode = 2;
            } else {
                child.mode = mode - 6;
            }
            if (child.mode == 1) {
                child.armour = 1;
                child.animation.play(3, -1);
                child.fullHealth <<= 1;
                child.health = child.fullHealth;
            }
            break;
        }
        child.homeY = child.posY;
        child.owner = this;
        // Clinging children start upside down with flag 1048576, the flag that updateCrawl treats
        // as crawling on a ceiling.
        if (clings) {
            child.setFlag(1048576);
            child.turnUpsideDown(true);
            child.updateBoxes();
        }
    }

    /**
     * AI type 16.
     */
    private void updateLanding() {
        // Variant 0 patrols (160), dives at a grounded player (161), and backs off after a hit
        // (162) or a miss (163). It returns to patrol once above area[1].
        if (variant == 0) {
            switch (state) {
            case 0:
                if (World.onView(worldBox)) {
                    changeState(160);
                    World.sound(28);
                }
                break;
            case 160:
                updateBoxes();
                if (Entity.overlap(World.player.worldBox, worldBox)) {
                    World.player.hit(this, 0, 0, 0, 5);
                }
                // Keeps patrolling while the player is airborne and off a platform, is outside
                // area, or while the countdown from onState 160 runs. It turns at the area edges.
                if (!World.player.standsOnFloor() && !World.player.onPlatform
                        || !Entity.overlap(area, World.player.worldBox)
                        || countdown > 0) {
                    if (posX > area[2]) {
                        heading = World.HALF_TURN;
                        face(true);
                        move(moveSpeed, heading);
                    } else if (posX < area[0]) {
                        heading = 0;
                        face(false);
                        move(moveSpeed, heading);
                    }
                    if (countdown > 0) {
                        countdown -= World.FRAME_MS;
                    }
                } else {
                    changeState(161);
                    World.sound(28);
                }
                break;
            case 161: {
                // Fills Entity.strikeBox with the attack box in world coordinates.
                attackBoxInWorld();
                // Only the top third of the player's box counts
                int[] hitBox = new int[4];
                System.arraycopy(World.player.worldBox, 0, hitBox, 0, 4);
                // For example, a box top of 0 and bottom of 30 gives a hit box bottom of 10.
                hitBox[3] = hitBox[1]
                        + (hitBox[3] - hitBox[1]) / 3;
                if (Entity.overlap(hitBox, Entity.strikeBox)) {
                    changeState(162);
                    World.player.hit(this, 0, 0, 0, 5);
                } else if (posY > hitBox[3]
                        || posY > World.player.worldBox[1] && (posX < area[0] || posX > area[2])) {
                    changeState(163);
                }
                break;
            }
            case 162:
                if (posY < area[1]) {
                    changeState(160);
                } else {
                    if (posX > area[2]) {
                        facePlayer();
                        move(moveSpeed, heading);
                    } else if (posX < area[0]) {
                        facePlayer();
                        move(moveSpeed, heading);
                    }
                }
                break;
            case 163:
                if (posY < area[1]) {
                    changeState(160);
                }
                break;
            case 166:
                // When the hurt animation ends, the critter dies (167) at zero health. Otherwise
                // it resumes: rising (163) if hurt during a dive or retreat, patrolling otherwise.
                if (animation != null && animation.finished()) {
                    if (health <= 0) {
                        state = 167;
                        retreat();
                        World.sound(30);
                    } else if (savedState == 161 || savedState == 163
                            || savedState == 162) {
                        changeState(163);
                    } else {
                        changeState(160);
                    }
                    effect = null;
                }
                if (effect == null) {
                    break;
                }
                if (effect.state == -2) {
                    break;
                }
                // Keeps the hit effect on the critter until the effect has been removed (state
                // -2).
                effect.placeAt(posX, posY);
                break;
            case 167:
                if (animation != null && animation.finished()) {
                    changeState(-2);
                }
                break;
            }
        } else if (variant == 1 || variant == 2) {
            // In variant 1 the critter flies back and forth across the view (164 toward the right
            // edge, 160 toward the left). Variant 2 bobs vertically inside area (165).
            switch (state) {
            case 0:
                if (World.onView(worldBox)) {
                    if (variant == 1) {
                        changeState(164);
                        setFlag(1024);
                    } else if (variant == 2) {
                        changeState(165);
                    }
                    World.sound(28);
                }
                break;
            case 160:
                attackBoxInWorld();
                if (Entity.overlap(World.player.worldBox, Entity.strikeBox)) {
                    World.player.hit(this, 0, 0, 0, 5);
                }
                // Within 20 of the left view edge it turns and heads right.
                if (posX < World.view[0] + (20
                        << Shifts.FIXED)) {
                    changeState(164);
                    face(false);
                    heading = 0;
                    travel(moveSpeed, 500 << Shifts.FIXED, heading);
                }
                break;
            case 164:
                attackBoxInWorld();
                if (Entity.overlap(World.player.worldBox, Entity.strikeBox)) {
                    World.player.hit(this, 0, 0, 0, 5);
                    break;
                }
                // Within 20 of the right view edge it turns to heading HALF_TURN.
                if (posX > World.view[2] - (20
                        << Shifts.FIXED)) {
                    face(true);
                    heading = World.HALF_TURN;
                    travel(moveSpeed, 0, heading);
                    animation.play(0, -1);
                    state = 160;
                }
                break;
            case 165:
                attackBoxInWorld();
                if (Entity.overlap(World.player.worldBox, Entity.strikeBox)) {
                    World.player.hit(this, 0, 0, 0, 5);
                }
                if (posY < area[1]) {
                    heading = World.QUARTER_TURN;
                    travel(moveSpeed, 0, heading);
                } else if (posY > area[3]) {
                    heading = World.THREE_QUARTER_TURN;
                    travel(moveSpeed, 0, heading);
                }
                break;
            case 166:
                if (animation != null && animation.finished()) {
                    if (health <= 0) {
                        state = 167;
                        retreat();
                        World.sound(30);
                    } else if (savedState == 164) {
                        state = 164;
                        animation.play(1, -1);
                        travel(200 << Shifts.FIXED, 500
                                << Shifts.FIXED, heading);
                    } else if (savedState == 165) {
                        state = 165;
                        animation.play(0, -1);
                        travel(100 << Shifts.FIXED, 0, heading);
                    } else {
                        state = 160;
                        animation.play(0, -1);
                        travel(100 << Shifts.FIXED, 0, heading);
                    }
                    effect = null;
                }
                if (effect == null) {
                    break;
                }
                if (effect.state == -2) {
                    break;
                }
                effect.placeAt(posX, posY);
                break;
            case 167:
                if (animation != null && animation.finished()) {
                    changeState(-2);
                }
                break;
            }
        } else if (variant == 3 || variant == 4) {
            switch (state) {
            case 0:
                // Variants 3 and 4 wake on view, on either flag, or when owned.
                if (World.onView(worldBox)
                        || hasFlag(33554432)
                        || hasFlag(128) || owner != null) {
                    moveSpeed = 200 << Shifts.FIXED;
                    facePlayer();
                    if (variant == 4) {
                        state = 3;
                        // Variant 4 restricts itself to a band 30 high ending at its start: (20 <<
                        // FIXED) * 3 / 2.
                        area[1] = posY - (20 << Shifts.FIXED) * 3 / 2;
                        area[3] = posY;
                    } else {
                        state = 1;
                        // Variant 3 starts at one and a half quarter turns.
                        heading = World.QUARTER_TURN * 3 / 2;
                    }
                    move(moveSpeed, heading);
                    animation.play(6, -1);
                    countdown = definition[12];
                    World.sound(28);
                }
                break;
            case 1:
            case 3:
                // Cruises until countdown drops below zero. Variant 4 sweeps across the view.
                // Variant 3 turns its heading back a quarter turn, wrapped into 0..FULL_TURN, on
                // each frame it is outside area, and faces according to the heading.
                if (countdown >= 0) {
                    countdown -= World.FRAME_MS;
                    if (state == 3) {
                        area[0] = World.view[0];
                        area[2] = World.view[2];
                        if (posX < World.view[0]) {
                            heading = 0;
                            face(false);
                        } else if (posX > World.view[2]) {
                            heading = World.HALF_TURN;
                            face(true);
                        }
                        move(moveSpeed, heading);
                    } else if (!Entity.inside(posX, posY, area)) {
                        heading -= World.QUARTER_TURN;
                        if (heading < 0) {
                            heading += World.FULL_TURN;
                        }
                        move(moveSpeed, heading);
                        if (heading > World.THREE_QUARTER_TURN || heading < World.QUARTER_TURN) {
                            face(false);
                        } else {
                            face(true);
                        }
                    }
                } else {
                    // Shooting phase: two volleys, the first after period << 1 and the next after
                    // period * 12.
                    state = 2;
                    animation.play(7, -1);
                    aimAt(World.player);
                    countdown = period << 1;
                    volleysLeft = 2;
                    setSway(0);
                }
                break;
            case 2:
                if (countdown >= 0) {
                    countdown -= World.FRAME_MS;
                } else {
                    if (volleysLeft > 0) {
                        aimAt(World.player);
                        updateBoxes();
                        int shotX = facesLeft() ? worldBox[0]
                                : worldBox[2];
                        int shotY = worldBox[3];
                        int rotation = heading + World.QUARTER_TURN;
                        World.sound(36);
                        Entity shot = fire(9, 36, 5,
                                rotation, rotation, shotX, shotY, false,
                                World.player, Tuning.SHOT_SPEED);
                        // Shot velocity is replaced by the vector from the muzzle to the top
                        // centre of the player's box. When the y difference is under 20 the vector
                        // is tripled, under 60 it is doubled. For example, an offset of (10, 15)
                        // becomes (30, 45).
                        int offsetX = (World.player.worldBox[0]
                                + World.player.worldBox[2]) / 2;
                        int offsetY = World.player.worldBox[1];
                        offsetX = (offsetX - shotX);
                        if ((offsetY = offsetY - shotY) < 20 << Shifts.FIXED) {
                            offsetX *= 3;
                            offsetY *= 3;
                        } else if (offsetY < 60 << Shifts.FIXED) {
                            offsetX <<= 1;
                            offsetY <<= 1;
                        }
                        shot.velX = offsetX;
                        shot.velY = offsetY;
                        countdown = period * 12;
                        volleysLeft--;
                    } else {
                        moveSpeed = 200 << Shifts.FIXED;
                        if (variant == 4) {
                            state = 3;
                            facePlayer();
                        } else {
                            state = 1;
                            heading = World.QUARTER_TURN * 3 / 2;
                        }
                        animation.play(6, -1);
                        // Returns to cruising. A critter that drifted out of area is clamped back
                        // into it first.
                        if (!Entity.inside(posX, posY, area)) {
                            if (posX < area[0]) {
                                posX = area[0];
                            } else if (posX > area[2]) {
                                posX = area[2];
                            }
                            if (posY < area[1]) {
                                posY = area[1];
                            } else if (posY > area[3]) {
                                posY = area[3];
                            }
                        }
                        move(moveSpeed, heading);
                        countdown = definition[12];
                    }
                }
                break;
            case 20:
                if (animation == null) {
                    break;
                }
                if (animation.finished()) {
                    changeState(-2);
                }
                break;
            }
        }
        // Owned landing critters are removed once more than 160 outside the view.
        if (owner != null) {
            if (offView(160)) {
                changeState(-2);
            }
        }
    }

    /**
     * AI type 18.
     */
    private void updateWander() {
        animation.palette = palette;
        // strikeBox is refreshed before the attack trigger and state 4 use it.
        attackBoxInWorld();
        // The attack starts when the player's position is inside the strike box and sinceAttack is
        // at least definition[17]. A definition[17] of zero or less disables attacks.
        if (state != 4 && state != 20 && state != 9
                && state != 10) {
            if (Entity.inside(World.player.posX,
                    World.player.posY, Entity.strikeBox)) {
                if (sinceAttack >= definition[17]) {
                    if (definition[17] > 0) {
                        changeState(4);
                    }
                }
            }
        }
        // Contact damage, except during death and the hidden state 9.
        if (state != 20 && state != 9) {
            if (Entity.overlap(inWorld(bodyBox),
                    World.player.inWorld(World.player.bodyBox))) {
                World.player
                        .hit(this, 0, 0, 0, contactDamage);
            }
        }
        switch (state) {
        // Patrols only when the range is wider than the body, on the axis chosen by mode.
        case 0:
            changeState(1);
            if (mode == 1) {
                if (definition[13] << Shifts.FIXED > bodyBox[2]
                        - bodyBox[0]) {
                    velX = Tuning.WANDER_SPEED;
                } else {
                    velX = 0;
                }
            } else {
                if (definition[14] << Shifts.FIXED > bodyBox[3]
                        - bodyBox[1]) {
                    velY = Tuning.WANDER_SPEED;
                } else {
                    velY = 0;
                }
            }
            break;
        case 1:
            if (mode == 1) {
                // Horizontal patrol. It reverses when the right edge passes ((definition[13] >> 1)
                // + definition[2]) << FIXED, or when the left edge falls below (definition[11] +
                // definition[2]) << FIXED. With definition[2] = 100 and definition[13] = 60, the
                // right limit is 130 pixels.
                if (definition[13] << Shifts.FIXED > bodyBox[2]
                        - bodyBox[0]) {
                    if (velX == 0) {
                        velX = Tuning.WANDER_SPEED;
                    }
                    if (velX > 0 && worldBox[2] > (definition[13] >> 1)
                            + definition[2]
                            << Shifts.FIXED) {
                        velX = -Tuning.WANDER_SPEED;
                    }
                    if (velX < 0
                            && worldBox[0] < definition[11]
                                    + definition[2]
                                    << Shifts.FIXED) {
                        velX = Tuning.WANDER_SPEED;
                    }
                } else {
                    velX = 0;
                }
                // Flip bitmap.
                if (World.player.posX < posX) {
                    face(true);
                } else {
                    face(false);
                }
            } else {
                // Vertical patrol uses definition[14], [12] and [3] in the same way.
                if (definition[14] << Shifts.FIXED > bodyBox[3]
                        - bodyBox[1]) {
                    if (velY == 0) {
                        velY = Tuning.WANDER_SPEED;
                    }
                    if (velY > 0 && worldBox[3] > (definition[14] >> 1)
                            + definition[3]
                            << Shifts.FIXED) {
                        velY = -Tuning.WANDER_SPEED;
                    }
                    if (velY < 0
                            && worldBox[1] < definition[12]
                                    + definition[3]
                                    << Shifts.FIXED) {
                        velY = Tuning.WANDER_SPEED;
                    }
                } else {
                    velY = 0;
                }
            }
            break;
        case 4:
            // Fires only when emitBox yields a shot box of non-zero width.
            emitBox(Entity.shotBox);
            if (Entity.shotBox[0] == Entity.shotBox[2]) {
                break;
            }
            if (attacked) {
                // The aim vector is the horizontal offset to the player and the vertical
                // difference between box centres. A non-zero definition[19] aims instead at a
                // fixed horizontal offset and the bottom of the strike box.
                int tx = World.player.posX;
                int ty = (World.player.worldBox[1]
                        + World.player.worldBox[3] - (worldBox[1] + worldBox[3])) >> 1;
                if (definition[19] != 0) {
                    tx = posX + (definition[19] << Shifts.FIXED);
                    ty = Entity.strikeBox[3];
                }
                // Direction scaled with 360 and offset by World.QUARTER_TURN, then wrapped below
                // World.FULL_TURN.
                int angle = World.directionOf(tx - posX, ty) * 360 >> Shifts.DIRECTION;
                angle += World.QUARTER_TURN;
                if (angle >= World.FULL_TURN) {
                    angle -= World.FULL_TURN;
                }
                // A burst fires definition[18] shots, rewinding the animation one frame between
                // shots so that the firing frame repeats. Otherwise a single shot is fired.
                if (definition[18] > 0) {
                    fire(1, angle, false);
                    burstCount++;
                    if (burstCount >= definition[18]) {
                        burstCount = 0;
                        attacked = false;
                        sinceAttack = 0;
                    } else {
                        if (animation.frame != 0) {
                            animation.jumpTo(animation.frame - 1);
                        } else {
                            animation.play(animation.current, 1, true);
                        }
                    }
                } else {
                    fire(1, angle, false);
                    attacked = false;
                    sinceAttack = 0;
                }
            }
            break;
        case 5:
            // The hurt state returns to patrol if it interrupted an attack whose animation has
            // ended. Otherwise it returns to the saved state.
            if (savedState == 4 && animation.finished()) {
                changeState(1);
                break;
            }
            changeState(savedState);
            break;
        case 9:
            // Hidden after death. With definition[16] > 0 it respawns in state 10 once spawnTime
            // passes that value; otherwise it is removed.
            if (definition[16] > 0) {
                if (spawnTime > definition[16]) {
                    changeState(10);
                }
                break;
            }
            changeState(-2);
            break;
        case 20:
            if (animation.finished()) {
                changeState(9);
            }
            stop();
            break;
        }
    }

    /**
     * AI type 25.
     */
    private void updateCrawl() {
        // Flags are set again on every frame. A dying worm drops flags 4096 and 1048576 and stops.
        // Others keep 4096 and, when definition[9] is 1, cling upside down.
        if (state == 20 || state == -2) {
            clearFlag(4096);
            clearFlag(1048576);
            stop();
        } else {
            setFlag(4096);
            if (definition != null) {
                if (definition[9] == 1) {
                    setFlag(1048576);
                    turnUpsideDown(true);
                }
            }
        }
        animation.palette = palette;
        if (state != 20) {
            // Falling below the level height kills the worm.
            if (worldBox[1] > (World.levelHeight << Shifts.FIXED) + 80) {
                changeState(20);
            }
        }
        if (state != 20
                && state != -2) {
            if (Entity.overlap(inWorld(bodyBox),
                    World.player.inWorld(World.player.bodyBox))) {
                World.player
                        .hit(this, 0, 0, 0, contactDamage);
            }
        }
        if (World.onView(worldBox)) {
            if (!spotted) {
                spotted = true;
            }
        }
        switch (state) {
        // Waits in state 0 until it is on the floor or clinging, then walks toward the player.
        // Armoured worms use animation 3 while walking and 5 while falling. Others use 2 while
        // falling.
        case 0:
            if (posX <= World.player.posX) {
                face(false);
            } else if (posX >= World.player.posX) {
                face(true);
            }
            if (standsOnFloor()
                    || hasFlag(1048576)) {
                changeState(11);
                if (armour == 1) {
                    animation.play(3, -1);
                }
                if (posX <= World.player.posX) {
                    face(false);
                    velX = Tuning.WORM_SPEED;
                } else if (posX >= World.player.posX) {
                    face(true);
                    velX = -Tuning.WORM_SPEED;
                }
            } else {
                if (armour == 1) {
                    if (animation.current != 5) {
                        animation.play(5, -1);
                    }
                } else {
                    if (animation.current != 2) {
                        animation.play(2, -1);
                    }
                }
            }
            break;
        case 5:
            if (stateTime < 2 * World.FRAME_MS) {
                animation.palette = 1;
            }
            changeState(0);
            break;
        case 11:
            // Mode 0 moves only while clinging. Modes 1 and 2 also walk on the floor.
            if (mode != 1 && mode != 2) {
                // Crawls on the ceiling at four times WORM_SPEED. When directly over the player's
                // box it lets go, turns upright and moves down by half its body height.
                if (hasFlag(1048576)) {
                    if (posX >= World.player.posX
                            + Tuning.TURN_DISTANCE) {
                        velX = -(Tuning.WORM_SPEED << 2);
                    } else if (posX <= World.player.posX - Tuning.TURN_DISTANCE) {
                        velX = Tuning.WORM_SPEED << 2;
                    }
                    if (velX < 0) {
                        face(true);
                    } else {
                        face(false);
                    }
                    if (posX > World.player.worldBox[0]
                            && posX < World.player.worldBox[2]) {
                        changeState(0);
                        clearFlag(1048576);
                        turnUpsideDown(false);
                        // Precedence gives (bodyBox[3] - bodyBox[1]) >> 1.
                        posY += bodyBox[3] - bodyBox[1] >> 1;
                        updateBoxes();
                        velX = 0;
                    }
                }
            } else {
                if (hasFlag(1048576)) {
                    if (posX >= World.player.posX
                            + Tuning.TURN_DISTANCE) {
                        velX = -(Tuning.WORM_SPEED << 2);
                    } else if (posX <= World.player.posX - Tuning.TURN_DISTANCE) {
                        velX = Tuning.WORM_SPEED << 2;
                    }
                    if (velX < 0) {
                        face(true);
                    } else {
                        face(false);
                    }
                    if (posX > World.player.worldBox[0]
                            && posX < World.player.worldBox[2]) {
                        changeState(0);
                        clearFlag(1048576);
                        turnUpsideDown(false);
                        posY += bodyBox[3] - bodyBox[1] >> 1;
                        updateBoxes();
                        velX = 0;
                    }
                } else {
                    if (posX >= World.player.posX
                            + Tuning.TURN_DISTANCE) {
                        velX = -Tuning.WORM_SPEED;
                    } else if (posX <= World.player.posX - Tuning.TURN_DISTANCE) {
                        velX = Tuning.WORM_SPEED;
                    }
                    if (velX < 0) {
                        face(true);
                    } else {
                        face(false);
                    }
                }
                // A heading between 20 and QUARTER_TURN in size whose sign matches the facing
                // starts the slope tilt (state 15).
                if (Math.abs(heading) > 20 && Math.abs(heading) < World.QUARTER_TURN) {
                    if (heading > 0 && !facesLeft()
                            || heading < 0
                            && facesLeft()) {
                        changeState(15);
                    }
                } else {
                    // Mode 2 lunges when on the floor, with sinceAttack of 2000 or more, and with
                    // the player within LUNGE_REACH horizontally and 80 vertically.
                    if (mode == 2 && standsOnFloor() && sinceAttack >= 2000) {
                        int tx = posX - World.player.posX;
                        int ty = posY - World.player.posY;
                        if (Math.abs(tx) < Tuning.LUNGE_REACH
                                && Math.abs(ty) < 80 << Shifts.FIXED) {
                            changeState(12);
                        }
                    }
                }
            }
            if (owner != null) {
                if (offView(160)) {
                    changeState(-2);
                }
            }
            break;
        case 12:
            // Wind-up of 1000, then a lunge at LUNGE_SPEED starting from homeX. Touching the
            // player during the wind-up or the lunge destroys the worm.
            if (mode == 2) {
                stop();
                if (stateTime > 1000) {
                    changeState(13);
                    velX = facesLeft() ? -Tuning.LUNGE_SPEED : Tuning.LUNGE_SPEED;
                    homeX = posX;
                }
                if (Entity.overlap(inWorld(bodyBox),
                        World.player.inWorld(World.player.bodyBox))) {
                    changeState(20);
                }
            }
            if (owner != null) {
                if (offView(160)) {
                    changeState(-2);
                }
            }
            break;
        case 13:
            if (mode == 2) {
                if (standsOnFloor()) {
                    // The lunge ends in state 0 after more than LUNGE_LENGTH of travel while on
                    // the floor.
                    if (Math.abs(posX - homeX) > Tuning.LUNGE_LENGTH) {
                        changeState(0);
                    }
                }
                if (Entity.overlap(inWorld(bodyBox),
                        World.player.inWorld(World.player.bodyBox))) {
                    changeState(20);
                }
            }
            if (owner != null) {
                if (offView(160)) {
                    changeState(-2);
                }
            }
            break;
        case 15:
            if (velX >= 0) {
                face(false);
            } else {
                face(true);
            }
            // On a nearly level heading, tilt returns to zero at LEVEL_TILT_RATE per second. For
            // example, 100 per second over a 40 ms frame adds 4. World.tiltReached ends the state.
            if (Math.abs(heading) <= 20) {
                if (tilt > 0) {
                    tiltRate = -Tuning.LEVEL_TILT_RATE;
                } else if (tilt < 0) {
                    tiltRate = Tuning.LEVEL_TILT_RATE;
                }
                tilt += tiltRate * World.FRAME_MS / 1000;
                if (World.tiltReached(tilt, tiltRate)) {
                    tiltRate = 0;
                    tilt = 0;
                    changeState(0);
                }
            } else {
                // On a slope the tilt follows it, clamped to ±Tuning.MAX_TILT.
                tiltRate = tiltTowardSlope(Tuning.SLOPE_TILT_RATE);
                tilt += tiltRate * World.FRAME_MS / 1000;
                if (tilt > 0 && tilt > Tuning.MAX_TILT) {
                    tilt = Tuning.MAX_TILT;
                } else if (tilt < 0 && Math.abs(tilt) > Tuning.MAX_TILT) {
                    tilt = -Tuning.MAX_TILT;
                }
            }
            if (owner != null) {
                if (offView(160)) {
                    changeState(-2);
                }
            }
            break;
        case 20:
            if (animation.finished()) {
                changeState(-2);
            }
            break;
        }
        updateBoxes();
    }

    /**
     * Plays the death animation and stops collision.
     */
    public final void retreat() {
        // Death animation 14 for aiTypes 11, 33, 16 and 48, and 13 otherwise. Both come from
        // sprite set 36, with palette 1 on level 7.
        int death = 13;
        if (aiType == 11 || aiType == 33 || aiType == 16
                || aiType == 48) {
            death = 14;
        }
        if (animation == null) {
            return;
        }
        animation.useSet(World.spriteSets[36]);
        if (World.level == 7) {
            animation.palette = 1;
        } else {
            animation.palette = 0;
        }
        animation.play(death, 1, true);
        // Collision flags are cleared and movement stopped, so the dying critter stays where it
        // is.
        clearFlag(4096);
        clearFlag(1048576);
        stop();
    }

    /**
     * AI type 37.
     */
    private void updateAmbush() {
        int[] targetBox = new int[] { 0, 0, 0, 0 };
        switch (state) {
        case 0:
            // Triggers when the player comes within 10 of its x. The patrol area spans 120 on each
            // side.
            if (World.player.posX >= posX
                    - (10 << Shifts.FIXED) && World.player.posX <= posX + (10
                            << Shifts.FIXED)) {
                chooseNextAttack();
                area[0] = posX - (120 << Shifts.FIXED);
                area[2] = posX + (120 << Shifts.FIXED);
                heading = 0;
                countdown = 0;
                World.boss = this;
            }
            break;
        case 1:
            // State 1 (animation 1) leads to the ring attack in state 4, with a first delay of
            // period.
            if (animation.finished()) {
                savedState = state;
                state = 4;
                animation.play(2, -1);
                countdown = period;
            }
            break;
        case 2:
            // State 2 waits out its countdown, loaded from definition[8], before moving to state
            // 1.
            if (countdown >= 0) {
                countdown -= World.FRAME_MS;
            } else {
                savedState = state;
                state = 1;
                animation.play(1, 1);
            }
            break;
        case 4:
            if (countdown >= 0) {
                countdown -= World.FRAME_MS;
            } else {
                attackBoxInWorld();
                int destX = (Entity.strikeBox[0] + Entity.strikeBox[2]) / 2;
                int destY = (Entity.strikeBox[1] + Entity.strikeBox[3]) / 2;
                // Ring of 12 shots, one per period, at 135 + 30 × spawnCount: 135, 165 … 465, a
                // full circle. After the twelfth shot the next attack is chosen.
                int angle = 135 + spawnCount * 30;
                Entity missile = fire(6, 26, 6, angle, angle,
                        destX, destY, false, World.player,
                        (Tuning.SHOT_SPEED * 3) / 2);
                missile.palette = 0;
                missile.animation.palette = 0;
                spawnCount++;
                countdown = period;
                if (spawnCount >= 12) {
                    chooseNextAttack();
                    spawnCount = 0;
                    animation.play(0, -1);
                }
                World.sound(43);
            }
            // Death here sets off five random bursts inside worldBox, seeded from the clock with
            // the seed scaled by 3/4 per burst. Three more bursts follow at parts 0, 3 and 1.
            if (health <= 0) {
                state = 20;
                animation.play(7, -1);
                int[] point = new int[] { 0, 0 };
                countdown = 0;
                lastTime = System.currentTimeMillis();
                for (int burst = 0; burst < 5; burst++) {
                    updateBoxes();
                    World.seed(lastTime);
                    // Random spawn point around critter
                    int burstX = World.randomBetween(worldBox[0],
                            worldBox[2]);
                    int burstY = World.randomBetween(worldBox[1],
                            worldBox[3]);
                    lastTime = lastTime * 3L / 4L;
                    spawnEntity(55, 36, 9, burstX, burstY, -1);
                }
                sampleTarget(0, 0, point);
                spawnEntity(55, 36, 10, point[0], point[1], -1);
                sampleTarget(3, 1, point);
                spawnEntity(55, 36, 10, point[0], point[1], -1);
                sampleTarget(1, 2, point);
                spawnEntity(55, 36, 10, point[0], point[1], -1);
                World.sound(40);
            }
            break;
        case 5: {
            // Volley of four shots from the bottom corners of parts 1 and 2. They are launched
            // along heading and take on the critter's acceleration.
            part(targetBox, 1);
            toWorld(targetBox);
            int sx = targetBox[0];
            int sy = targetBox[3];
            if (countdown >= 0) {
                countdown -= World.FRAME_MS;
                break;
            }
            for (int row = 0; row < 2; row++) {
                for (int col = 0; col < 2; col++) {
                    Entity missile = fire(7, 26, 3, World.HALF_TURN, World.HALF_TURN,
                            sx, sy, false, World.player, 0);
                    missile.palette = 0;
                    missile.animation.palette = 0;
                    missile.state = 1;
                    missile.countdown = period * 30;
                    missile.owner = this;
                    missile.move(Tuning.SHOT_SPEED, heading);
                    missile.accX = accX;
                    missile.accY = accY;
                    sx = targetBox[2];
                }
                part(targetBox, 2);
                toWorld(targetBox);
                sx = targetBox[0];
                sy = targetBox[3];
            }
            World.sound(37);
            chooseNextAttack();
            break;
        }
        case 6: {
            // Two rows of three shots at 180, 200 and 160 from the bottom centres of parts 3 and
            // 4, then a wait of period * 30. The volleysLeft of 1 set by chooseNextAttack gives
            // two volleys.
            part(targetBox, 3);
            toWorld(targetBox);
            int sx = (targetBox[0] + targetBox[2]) / 2;
            int sy = targetBox[3];
            if (countdown >= 0) {
                countdown -= World.FRAME_MS;
                break;
            }
            for (int row = 0; row < 2; row++) {
                int angle = 180;
                for (int col = 0; col < 3; col++) {
                    if (col == 1) {
                        angle = 200;
                    } else if (col == 2) {
                        angle = 160;
                    }
                    Entity missile = fire(8, 26, 6, angle,
                            angle, sx, sy, false, World.player,
                            Tuning.SHOT_SPEED << 1);
                    missile.palette = 0;
                    missile.animation.palette = 0;
                }
                part(targetBox, 4);
                toWorld(targetBox);
                sx = (targetBox[0] + targetBox[2]) / 2;
                sy = targetBox[3];
            }
            volleysLeft--;
            countdown = period * 30;
            if (volleysLeft < 0) {
                chooseNextAttack();
            }
            break;
        }
        case 20:
            // While dying it drops a bomb every period as it sinks, and it is removed once off
            // view.
            if (countdown > 0) {
                countdown -= World.FRAME_MS;
            } else {
                countdown = period;
                dropBomb();
                World.sound(40);
            }
            if (offView(0)) {
                changeState(-2);
                World.boss = null;
            }
            break;
        }
        // Patrols between area[0] and area[2] at radius definition[11] while the saved state is 5
        // or the state is 6. It sinks while dying and holds still otherwise.
        if (savedState == 5 || state == 6) {
            int rad = definition[11];
            if (posX > area[2]) {
                heading = World.HALF_TURN;
                travel(-Tuning.AMBUSH_SPEED, -rad
                        << Shifts.FIXED, 0);
            } else if (posX < area[0]) {
                heading = 0;
                travel(Tuning.AMBUSH_SPEED, rad
                        << Shifts.FIXED, heading);
            }
        } else if (state == 20) {
            travel(Tuning.AMBUSH_SPEED, 0, World.THREE_QUARTER_TURN);
        } else {
            travel(0, 0, 0);
        }
    }

    /**
     * Picks the next attack from the attack sequence.
     */
    private void chooseNextAttack() {
        // attackSequence is read as a list ending in zero. The index wraps to 0 when the next
        // entry is 0.
        int attack = attackSequence[attackIndex];
        attackIndex++;
        if (attackSequence[attackIndex] == 0) {
            attackIndex = 0;
        }
        savedState = state;
        // Attack 1 waits and then rings (state 2, definition[8]). Attack 2 is the four-shot volley
        // (state 5, definition[9]). Attack 3 is two triple rows (state 6, definition[10]).
        switch (attack) {
        case 1:
            state = 2;
            countdown = definition[8];
            break;
        case 2:
            state = 5;
            countdown = definition[9];
            break;
        case 3:
            volleysLeft = 1;
            state = 6;
            countdown = definition[10];
            break;
        }
        if (savedState == 5 || state == 6) {
            int rad = definition[11];
            travel(Tuning.AMBUSH_SPEED, rad
                    << Shifts.FIXED, heading);
        } else {
            travel(0, 0, 0);
        }
    }

    /**
     * Drop bomb.
     * 
     * @return Entity
     */
    private Entity dropBomb() {
        // The bomb comes from the centre of part 0, with animation 4..7 at random, sideways speed
        // within ±BOMB_SPREAD, and flag 4096.
        int[] point = new int[] { 0, 0 };
        sampleTarget(0, 0, point);
        // The random source is reseeded from the clock before each bomb.
        World.seed(System.currentTimeMillis());
        Entity bomb = spawnEntity(55, 24, World.randomBetween(4, 7), point[0],
                point[1], -1);
        bomb.velX = World.randomBetween(-Tuning.BOMB_SPREAD, Tuning.BOMB_SPREAD);
        bomb.setFlag(4096);
        return bomb;
    }

    /**
     * Spawn entity at given location.
     * 
     * @return Entity
     */
    private static Entity spawnEntity(int type, int set, int animation, int x,
            int y, int loops) {
        // Set-36 effects also travel at AMBUSH_SPEED along THREE_QUARTER_TURN. Sets 24 and 42 only
        // play. Any other set is returned without an animation started.
        Entity entity = World.spawn(55, set, x, y);
        switch (set) {
        case 24:
            entity.animation.play(animation, loops);
            break;
        case 36:
            entity.animation.play(animation, loops);
            entity.travel(Tuning.AMBUSH_SPEED, 0, World.THREE_QUARTER_TURN);
            break;
        case 42:
            entity.animation.play(animation, loops);
            break;
        }
        return entity;
    }

    /**
     * Writes a point of the given area into point.
     */
    private void sampleTarget(int areaIndex, int side, int[] point) {
        // side 1 gives the left edge at mid-height, side 2 the right edge, and any other value the
        // centre of the part.
        int[] box = new int[] { 0, 0, 0, 0 };
        part(box, areaIndex);
        toWorld(box);
        int x;
        int y;
        if (side == 1) {
            x = box[0];
            y = (box[1] + box[3]) / 2;
        } else if (side == 2) {
            x = box[2];
            y = (box[1] + box[3]) / 2;
        } else {
            x = (box[0] + box[2]) / 2;
            y = (box[1] + box[3]) / 2;
        }
        point[0] = x;
        point[1] = y;
    }

    /**
     * AI type 8.
     */
    private void updateGuard() {
        moveSpeed = -1;
        Entity.contactMask = 2L;
        animation.palette = palette;
        updateBoxes();
        // Once active, contact damage is 5 × World.difficulty.
        if (state != 0) {
            if (Entity.overlap(inWorld(bodyBox), World.player
                    .inWorld(World.player.bodyBox))) {
                World.player.hit(this, 0, 0, 0, 5 * World.difficulty);
            }
        }
        int[] targetBox = new int[] { 0, 0, 0, 0 };
        switch (state) {
        case 0:
            if (World.onView(worldBox)) {
                changeState(0);
            }
            // Here volleysLeft is a start delay. After it runs out, a positive definition[10] sets
            // the interval between strikes in state 170.
            if (volleysLeft > 0) {
                volleysLeft -= World.FRAME_MS;
            } else {
                if (definition[10] > 0) {
                    if (countdown > 0) {
                        countdown -= World.FRAME_MS;
                    } else {
                        countdown = definition[10];
                        changeState(170);
                    }
                }
            }
            break;
        case 170:
            attackBox(targetBox);
            World.player.updateBoxes();
            if (World.onView(worldBox)) {
                // Only frame 6 passes this test, so the strike sound is tied to that frame.
                if (animation.frame > 5
                        && animation.frame < 7) {
                    World.sound(46);
                }
            }
            // Strike damage of 5 × difficulty when the player's body overlaps the attack box.
            if (Entity.overlap(World.player.inWorld(World.player.bodyBox), inWorld(targetBox))) {
                World.player.hit(this, 0, 0, 0, 5 * World.difficulty);
            }
            break;
        }
    }

    /**
     * AI type 41.
     */
    private void updateTurret() {
        animation.palette = palette;
        switch (state) {
        case 0:
            // Start delay, then a fire timer of definition[9] that counts down only while the
            // turret is within 40 of the view.
            if (delay > 0) {
                delay -= World.FRAME_MS;
            } else {
                if (definition[9] > 0) {
                    if (fireTimer > 0) {
                        updateBoxes();
                        if (World.onView(worldBox, 40)) {
                            fireTimer -= World.FRAME_MS;
                        }
                    } else {
                        fireTimer = definition[9];
                        state = 1;
                        animation.play(3, 1);
                    }
                }
            }
            break;
        case 1: {
            int offset = 0;
            // turretDirection values of a quarter, half or three-quarter turn map to themselves.
            // Anything else gives 0.
            if (turretDirection == World.QUARTER_TURN) {
                offset = offset + World.QUARTER_TURN;
            } else if (turretDirection == World.HALF_TURN) {
                offset = World.HALF_TURN;
            } else if (turretDirection == World.THREE_QUARTER_TURN) {
                offset = World.THREE_QUARTER_TURN;
            }
            if (turretMode == 0) {
                fire(10, offset, false);
            } else if (turretMode == 1) {
                // Mode 1 alternates 60 to either side: an odd shotsFired gives offset - 60, an
                // even one offset + 60.
                fire(11, offset + ((shotsFired % 2 == 1) ? -1
                        : 1) * 60, false);
            }
            if (animation.finished()) {
                if (animation.current == 3) {
                    state = 0;
                }
            }
            break;
        }
        case 3:
            // Revival. After death animation 13 and reviveTimer, it plays animation 4 from sprite
            // set 5 and returns to state 0 with full health.
            if (animation.finished()) {
                if (animation.current == 13) {
                    if (reviveTimer > 0) {
                        reviveTimer -= World.FRAME_MS;
                    } else {
                        animation.useSet(World.spriteSets[5]);
                        animation.play(4, 1);
                    }
                }
            }
            if (animation.finished()) {
                if (animation.current == 4) {
                    animation.play(2, -1);
                    state = 0;
                    health = fullHealth;
                }
            }
            break;
        case 4:
            if (animation.finished()) {
                if (animation.current == 13) {
                    remove(true);
                }
            }
            break;
        }
        // On death, a definition[16] of 0 removes the turret after animation 13 (state 4). Any
        // other value revives it after definition[16].
        if (health <= 0) {
            if (state != 4 && state != 3) {
                retreat();
                if (definition[16] == 0) {
                    state = 4;
                } else {
                    reviveTimer = definition[16];
                    state = 3;
                }
            }
        }
    }

    /**
     * AI type 42.
     */
    private void updateExpire() {
        moveSpeed = -1;
        Entity.contactMask = 2L;
        animation.palette = palette;
        int[] targetBox = new int[4];
        // Entity.runTime is static and grows by FRAME_MS on every update of every aiType 42
        // critter.
        Entity.runTime += World.FRAME_MS;
        switch (state) {
        case 0:
            state = 1;
            break;
        case 1:
            World.boss = this;
            phaseTimer -= World.FRAME_MS;
            if (animation.current != 0) {
                animation.play(0, -1);
            }
            // attackCount is static. On each frame it becomes attackCount % 2 plus definition[11],
            // then rises by one at each decision. With definition[11] = 0 the decisions alternate:
            // 0 fires (state 3), then 1 charges (state 4), then 2 wraps back to 0. With 1 the
            // value is never 0, so the critter always charges.
            Entity.attackCount = Entity.attackCount % 2;
            Entity.attackCount += definition[11];
            if (phaseTimer <= 0) {
                if (Entity.attackCount == 0) {
                    state = 3;
                    animation.play(6, 1);
                    World.sound(47);
                } else {
                    if (Entity.attackCount > 0) {
                        state = 4;
                        phaseTimer = Entity.chargeTime;
                        animation.play(2, -1);
                    }
                }
                Entity.attackCount++;
            }
            break;
        case 2:
            // State 2 is a contact strike for 20 × difficulty that lasts until its animation ends.
            attackBox(targetBox);
            World.player.updateBoxes();
            if (Entity.overlap(World.player.inWorld(World.player.bodyBox), inWorld(targetBox))) {
                World.player.hit(this, 0, 0, 0, 20 * World.difficulty);
            }
            if (animation.finished()) {
                phaseTimer = Entity.restTime;
                state = 1;
            }
            break;
        case 3:
            // fire(13, 30, false) runs on every frame of animation 6. Afterwards the critter rests
            // for twice restTime.
            fire(13, 30, false);
            if (animation.finished()) {
                if (animation.current == 6) {
                    phaseTimer = Entity.restTime << 1;
                    state = 1;
                }
            }
            break;
        case 4:
            // Charges for chargeTime, plays animation 3, fires the beam (state 6) at QUARTER_TURN
            // for beamTime, plays closing animation 5, then rests.
            phaseTimer -= World.FRAME_MS;
            if (phaseTimer <= 0) {
                animation.play(3, 1);
                state = 5;
            }
            break;
        case 5:
            if (animation.finished()) {
                if (animation.current == 3) {
                    animation.play(4, -1);
                    phaseTimer = Entity.beamTime;
                    state = 6;
                }
            }
            break;
        case 6:
            phaseTimer -= World.FRAME_MS;
            fire(10, World.QUARTER_TURN, false);
            if (phaseTimer <= 0) {
                animation.play(5, 1);
                state = 7;
            }
            break;
        case 7:
            if (animation.finished()) {
                if (animation.current == 5) {
                    state = 1;
                    phaseTimer = Entity.restTime;
                }
            }
            break;
        case 8:
            // Interrupted charge from hit(). After animation 1 the beam starts at once if the
            // charge time has run out; otherwise charging resumes.
            phaseTimer -= World.FRAME_MS;
            if (animation.finished()) {
                if (animation.current == 1) {
                    if (phaseTimer <= 0) {
                        animation.play(3, 1);
                        state = 5;
                    } else {
                        state = 4;
                        animation.play(2, -1);
                    }
                }
            }
            break;
        case 9:
            if (animation.finished()) {
                if (animation.current == 8) {
                    World.boss = null;
                    changeState(-2);
                }
            }
            break;
        }
        // Death plays animation 8 and leaves a set-36 effect. State 9 clears World.boss and
        // removes the critter.
        if (health <= 0) {
            if (state != 9) {
                animation.play(8, 1);
                state = 9;
                World.sound(29);
                spawnEntity(55, 36, 11, posX, posY, 1);
            }
        }
    }

    /**
     * AI type 56.
     */
    private void updateRock() {
        // Falls under one sixteenth of Tuning.GRAVITY.
        accY = Tuning.GRAVITY / 16;
        if (velY > 0) {
            // While falling it damages 15 × difficulty on contact, using the mask set here.
            Entity.contactMask = 99622496878684546L;
            hurtTouching(15 * World.difficulty);
            // Above 5000 health it steers toward the player's x at rockSideSpeed. Closer than
            // rockSideSpeed, velX is set to the exact remaining gap.
            if (health > 5000) {
                if (World.player.posX >= posX) {
                    velX = Entity.rockSideSpeed;
                } else {
                    velX = -Entity.rockSideSpeed;
                }
                int dx = World.player.posX - posX;
                if (Math.abs(dx) < Entity.rockSideSpeed) {
                    velX = World.player.posX - posX;
                }
            }
        }
        // Fall speed is capped at Entity.rockFallSpeed.
        if (velY > Entity.rockFallSpeed) {
            velY = Entity.rockFallSpeed;
        }
        // Zero health, which hit() sets after an impact, breaks the rock: sound, stop, death
        // animation, then removal.
        if (health == 0) {
            World.sound(40);
            stop();
            if (animation.current != 13) {
                retreat();
            }
            if (animation.finished()) {
                changeState(-2);
            }
        }
    }

    /**
     * AI type 46.
     */
    private void updateSide() {
        // The two arms are looked up with World.byId using ids definition[8] and definition[9].
        Entity left = World.byId(definition[8]);
        Entity right = World.byId(definition[9]);
        switch (state) {
        case 0:
            // Claims both arms by setting their owner, and becomes the boss.
            state = 1;
            animation.play(0, -1);
            left.owner = this;
            right.owner = this;
            flip = false;
            World.boss = this;
            break;
        case 1:
            if (countdown > 0) {
                countdown -= World.FRAME_MS;
            } else {
                state = 2;
                animation.play(1, 1);
            }
            break;
        case 2:
            if (animation.finished()) {
                // Aimed shot from the bottom centre. If either arm lives and health is above a
                // third, a short wait (definition[10]) follows; otherwise the fan cycle starts
                // (state 3, definition[12]).
                int shotX = (worldBox[0] + worldBox[2]) / 2;
                int shotY = worldBox[3];
                int angle = Entity.directionToPlayer(shotX, shotY);
                angle += World.QUARTER_TURN;
                fire(9, 36, 5, angle, angle, shotX,
                        shotY, false, World.player, Tuning.SIDE_SHOT_SPEED);
                World.sound(36);
                if (left != null && right != null) {
                    if (left.state != 20
                            || right.state != 20) {
                        if (health > fullHealth / 3) {
                            state = 1;
                            countdown = definition[10];
                            animation.play(0, -1);
                        } else {
                            state = 3;
                            animation.play(0, -1);
                            countdown = definition[12];
                        }
                    } else {
                        state = 3;
                        animation.play(0, -1);
                        countdown = definition[12];
                    }
                }
            }
            break;
        case 3:
            if (countdown > 0) {
                countdown -= World.FRAME_MS;
            } else {
                state = 4;
                animation.play(1, -1);
                countdown = 0;
                spawnCount = 0;
            }
            break;
        case 4:
            if (countdown > 0) {
                countdown -= World.FRAME_MS;
            } else {
                int side;
                // Six-shot fan, one shot every period << 1: 225, 210 … 150 when flip is false,
                // 135, 150 … 210 when true. flip toggles after each fan.
                if (!flip) {
                    side = 225 - spawnCount * 15;
                } else {
                    side = 135 + spawnCount * 15;
                }
                spawnCount++;
                fire(9, 36, 5, side, side, (worldBox[0]
                        + worldBox[2]) / 2, worldBox[3], false, World.player,
                        Tuning.SIDE_SHOT_SPEED);
                World.sound(36);
                countdown = period << 1;
                if (spawnCount >= 6) {
                    state = 3;
                    animation.play(0, -1);
                    countdown = definition[12];
                    flip = !flip;
                }
            }
            break;
        case 5:
            // Charged shot. A set-42 effect is attached as owner, the shot fires after
            // definition[11] at three times SIDE_SHOT_SPEED, and the effect is then removed.
            countdown = definition[11];
            state = 6;
            if (owner == null) {
                owner = spawnEntity(55, 42, 12, posX, posY, -1);
            }
            break;
        case 6:
            if (countdown > 0) {
                countdown -= World.FRAME_MS;
            } else {
                int shotX = (worldBox[0] + worldBox[2]) / 2;
                int shotY = worldBox[3];
                int angle = Entity.directionToPlayer(shotX, shotY);
                angle += World.QUARTER_TURN;
                fire(15, 42, 10, angle, angle, shotX,
                        shotY, false, World.player, Tuning.SIDE_SHOT_SPEED * 3);
                World.sound(37);
                if (left.state != 20
                        || right.state != 20) {
                    if (health > fullHealth / 3) {
                        state = 1;
                        countdown = definition[10];
                    } else {
                        state = 3;
                        countdown = definition[12];
                    }
                } else {
                    state = 3;
                    countdown = definition[12];
                }
                animation.play(0, -1);
                owner.changeState(-2);
                owner = null;
            }
            break;
        case 20:
            if (animation.finished()) {
                changeState(-2);
                left.changeState(-2);
                right.changeState(-2);
            }
            break;
        }
        // Sets variant 1 on the left arm while that arm is alive and this critter is left of the
        // player, otherwise on the right arm. updateArm treats a non-zero variant as an order to
        // fire and resets it.
        if (left != null && right != null) {
            if (left.state != 20 && posX < World.player.posX) {
                if (right.state == 20
                        || posX < World.player.posX) {
                    left.variant = 1;
                }
            } else {
                right.variant = 1;
            }
        }
        // Death plays animation 2, clears the boss and leaves a set-36 effect at the bottom
        // centre. State 20 then removes both arms with it.
        if (health <= 0) {
            if (state != 20) {
                state = 20;
                animation.play(2, 1);
                World.sound(40);
                World.boss = null;
                spawnEntity(55, 36, 14, (worldBox[0]
                        + worldBox[2]) / 2, worldBox[3], 1);
            }
        }
    }

    /**
     * AI type 47.
     */
    private void updateArm() {
        switch (state) {
        case 0:
            // An order to fire (variant != 0) from updateSide starts a wind-up of definition[8].
            // The animation numbers depend on which side of the owner the arm is: 3 to 5 on the
            // left, 6 to 8 on the right.
            if (variant != 0) {
                state = 4;
                countdown = definition[8];
                variant = 0;
                int anim = posX < owner.posX ? 4 : 7;
                animation.play(anim, 1);
            }
            break;
        case 4:
            if (countdown > 0) {
                countdown -= World.FRAME_MS;
            } else {
                // Once the wind-up animation ends, it fires one aimed shot from its bottom centre
                // and returns to idle.
                if (animation.finished()) {
                    updateBoxes();
                    int shotX = (worldBox[0] + worldBox[2]) / 2;
                    int shotY = worldBox[3];
                    int angle = Entity.directionToPlayer(shotX, shotY);
                    angle += World.QUARTER_TURN;
                    fire(16, 42, 9, angle, angle, shotX,
                            shotY, false, World.player, Tuning.SIDE_SHOT_SPEED);
                    World.sound(43);
                    state = 0;
                    int anim = posX < owner.posX ? 3 : 6;
                    animation.play(anim, -1);
                    variant = 0;
                }
            }
            break;
        }
        // Death leaves a set-36 effect at the bottom centre.
        if (health <= 0) {
            if (state != 20) {
                state = 20;
                int anim = posX < owner.posX ? 5 : 8;
                animation.play(anim, -1);
                World.sound(40);
                spawnEntity(55, 36, 13, (worldBox[0] + worldBox[2])
                        / 2, worldBox[3], 1);
            }
        }
    }

    /**
     * AI type 48.
     */
    private void updateSweeper() {
        // This local area hides the inherited field of the same name and is used only by the state
        // 5 check.
        int[] area = new int[] { 0, 0, 0, 0 };
        switch (state) {
        case 0:
            // On appearing it records its position as homeX/homeY and becomes the boss.
            if (World.onView(worldBox)) {
                state = 1;
                animation.play(16, -1);
                facePlayer();
                homeX = posX;
                homeY = posY;
                World.boss = this;
            }
            break;
        case 1:
            if (countdown > 0) {
                countdown -= World.FRAME_MS;
            } else {
                state = 2;
                animation.play(17, 1);
            }
            break;
        case 2:
            if (animation.finished()) {
                int shotX = worldBox[0];
                int shotY = worldBox[1];
                // Three shots from the top-left corner. The base angle is HALF_TURN plus up to a
                // sixth of HALF_TURN at random, then base - HALF_TURN/4, then base + HALF_TURN/4.
                int angle = World.HALF_TURN + World.randomBetween(0, World.HALF_TURN / 6);
                for (int shot = 0; shot < 3; shot++) {
                    fire(9, 36, 5, angle, angle, shotX, shotY, false, World.player, Tuning.SWEEP_SHOT_SPEED);
                    if (shot == 0) {
                        angle -= World.HALF_TURN / 4;
                    } else if (shot == 1) {
                        angle += World.HALF_TURN / 2;
                    }
                }
                state = 3;
                animation.play(18, -1);
                countdown = definition[9];
            }
            break;
        case 3:
            if (countdown > 0) {
                countdown -= World.FRAME_MS;
            } else {
                state = 4;
                animation.play(19, -1);
                moveSpeed = Tuning.SWEEP_SPEED;
                travel(moveSpeed, 0, heading);
            }
            break;
        case 4:
            attackBoxInWorld();
            // While sweeping it deals contact damage unless the player is in state 5.
            if (Entity.overlap(World.player.worldBox, Entity.strikeBox) && World.player.state != 5) {
                World.player.hit(this, 0, 0, 0, contactDamage);
                break;
            }
            // Past the screen edge: turn around and drop one row
            if (posX < World.view[0] - (20 << Shifts.FIXED << 1) && facesLeft()
                    || posX > World.view[2] + (20 << Shifts.FIXED << 1) && !facesLeft()) {
                // The edge margin is 40 (20 << FIXED << 1). The heading reverses, facing follows
                // the new heading, and the row drop is (320 << FIXED) / 3.
                heading = (heading + World.HALF_TURN) % World.FULL_TURN;
                if (heading <= World.THREE_QUARTER_TURN && heading >= World.QUARTER_TURN) {
                    face(true);
                } else {
                    face(false);
                }
                posY += (320 << Shifts.FIXED) / 3;
                // Below the view bottom it climbs back two rows and enters return state 5 at a
                // third of its speed.
                if (posY > World.view[3]) {
                    posY -= (320 << Shifts.FIXED << 1) / 3;
                    state = 5;
                    animation.play(15, -1);
                    countdown = definition[8];
                    facePlayer();
                    travel(moveSpeed / 3, 0, heading);
                } else {
                    state = 3;
                    animation.play(18, -1);
                    countdown = definition[9];
                }
                reaim();
            }
            break;
        case 5:
            // The return target is a strip from 50 to 30 left of the view's right edge, covering
            // the full view height: 10 - 40 and -10 - 40 relative to view[2].
            area[0] = World.view[2] - (10 << Shifts.FIXED) - (20 << Shifts.FIXED << 1);
            area[1] = World.view[1];
            area[2] = World.view[2] + (10 << Shifts.FIXED) - (20 << Shifts.FIXED << 1);
            area[3] = World.view[3];
            if (Entity.inside(posX, posY, area)) {
                state = 1;
                animation.play(16, -1);
                setSway(0);
            }
            break;
        case 20:
            if (animation.finished()) {
                changeState(-2);
            }
            break;
        }
        // Death plays animation 0, and retreat then switches to the death animation from set 36.
        if (health <= 0 && state != 20) {
            state = 20;
            animation.play(0, 1);
            retreat();
        }
    }
}
