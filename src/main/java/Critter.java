public final class Critter extends Entity {

    private boolean spotted;
    private int phase;
    private int attackCooldown = -1;
    public Entity spawnedDecoy;
    private static int dashSpeed = 100 << FixedPoint.c_;
    private static int jumpSpeed = 300 << FixedPoint.c_;

    public static final int pounceSpeed = 600 << FixedPoint.c_;

    public static int spawnPointCount;
    public static short[] spawnPoints = new short[40];
    public static short[] bounds = new short[4];
    private static int idleTicks;

    private int targetCount;
    private int[] targetXs = new int[5];
    private int[] targetYs = new int[5];
    private int targetX;
    private int targetY;

    private int nextState;
    private Entity decoy;

    private static int leftLane = 6467 << FixedPoint.c_;
    private static int centerLane = 6547 << FixedPoint.c_;
    private static int rightLane = 6627 << FixedPoint.c_;
    private static int sideOffset = 40 << FixedPoint.c_;

    public static int attackRange;
    private boolean facingRight;

    private boolean attacked;

    private int spawnCount = 0;
    private int period = 100;
    private static long lastTime;
    private boolean flip;

    /**
     * Update method.
     */
    public final void update() {
        baseUpdate();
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
            updateCharge();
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
            updateSwarm();
            break;
        case 48:
            updateSweeper();
            break;
        case 53:
            updatePike();
            break;
        case 56:
            updateTwin();
            break;
        case 57:
            posY = World.j_2 + 65 << Shifts.r_2;
            if (state == 0 && stateTime > 1000) {
                Entity spike = World.a(25, 17, posX, posY);
                spike.mode = mode;
                if (spike.mode == 1) {
                    spike.armour = 1;
                    spike.animation.a(3, -1);
                    spike.fullHealth <<= 1;
                    spike.health = spike.fullHealth;
                }
                spike.posX = posX;
                spike.posY = (World.j_2 << Shifts.r_2)
                        - (spike.bodyBox[3] - spike.bodyBox[1]);
                spike.owner = owner;
                changeState(-2);
            }
            break;
        }
        attackCooldown -= World.G_2;
    }

    /**
     * AI type 11.
     */
    private void updateAnt() {
        moveSpeed = -1;
        if (!hasFlag(Integer.MIN_VALUE) && definition[7] != 5) {
            clearFlag(4096);
        }
        accY = 0;
        Entity.contactMask = 2L;
        if (state == 35 || state == 32) {
            hurtTouching(20);
        }
        if (!hasFlag(Integer.MIN_VALUE) && definition[7] != 3 && definition[7] != 4 && definition[7] != 5
                && (state == 12 || state == 37 || state == 38 || state == 33)) {
            // Reach extended in the facing direction
            int[] reach = inWorld(bodyBox);
            if (facesLeft()) {
                reach[0] -= sideOffset;
            } else {
                reach[2] += sideOffset;
            }
            if (Entity.overlap(reach, World.a_21.inWorld(World.a_21.bodyBox))) {
                if (effect != null && definition[7] < 3) {
                    effect.remove(true);
                    effect = null;
                }
                setState(32);
                animation.a(91, 1);
            }
        }
        switch (state) {
        case 0:
            if (World.a(worldBox) && !hasFlag(Integer.MIN_VALUE)) {
                if (definition[7] >= 3) {
                    World.a_22 = this;
                }
                if (definition[7] == 5) {
                    setState(43);
                    animation.a(111, -1);
                    owner = World.a(11, 9, posX, posY);
                    owner.palette = 2;
                    owner.animation.i_3 = owner.palette;
                    owner.animation.a(148, -1);
                    owner.state = 47;
                    owner.owner = this;
                } else {
                    if (definition[7] == 4) {
                        mode = 1;
                    }
                    changeState(12);
                }
            }
            break;
        case 5:
        case 33:
            if (!animation.a_2() && idleTicks < 120 || animation.d != 0) {
                break;
            }
            if (definition[7] < 3) {
                setState(12);
                animation.a(0, -1);
                stateTime = 0;
                break;
            }
            fade(16, true);
            setState(50);
            idleTicks = 0;
            break;
        case 12:
            facePlayer();
            if (stateTime > 15 * World.G_2) {
                if (definition[7] < 3) {
                    targetCount = 1;
                    if (!World.a(inWorld(bodyBox))) {
                        setState(12);
                        animation.a(0, -1);
                        stateTime = 0;
                    } else {
                        setState(37);
                        World.d(37);
                        phase = 10;
                    }
                } else if (definition[7] == 5) {
                    fade(16, false);
                    setState(51);
                    animation.a(110, -1);
                    nextState = 49;
                    clearFlag(8);
                    if (((Entity) World.a_21).posX < centerLane) {
                        posX = rightLane;
                    } else {
                        posX = leftLane;
                    }
                    facePlayer();
                } else if (definition[7] == 4) {
                    int choice = World.b_8(0, 2);
                    if (World.a_21.posY - posY > FixedPoint.a_) {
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
                        animation.a(90, 1);
                        mode = 0;
                    } else {
                        setState(39);
                        World.d(35);
                        // Lowest active entity of AI type 39
                        Entity node = Entity.listHeads[3];
                        Entity lowest = null;
                        int maxY = 0;
                        while (node != null) {
                            Entity next = node.next[3];
                            if (node.aiType == 39 && !node.hasFlag(8)) {
                                if (node.posY >= maxY) {
                                    maxY = node.posY;
                                    lowest = node;
                                }
                            }
                            node = next;
                        }
                        if (Math.abs(lowest.posX - posX >> FixedPoint.c_) < 120) {
                            animation.a(101, 1);
                        } else {
                            animation.a(102, 1);
                        }
                        mode = 1;
                    }
                } else if (!hasFlag(536870912) && World.a_21.posY + Tuning.aA >= bounds[3] << FixedPoint.c_) {
                    if (isNearEdge()) {
                        if (!World.a_21.facesLeft()) {
                            posX = ((Entity) World.a_21).posX - (40 << FixedPoint.c_);
                        } else {
                            posX = ((Entity) World.a_21).posX + (40 << FixedPoint.c_);
                        }
                    } else if (World.a_21.facesLeft()) {
                        posX = ((Entity) World.a_21).posX - (40 << FixedPoint.c_);
                    } else {
                        posX = ((Entity) World.a_21).posX + (40 << FixedPoint.c_);
                    }
                    posY = bounds[3] << FixedPoint.c_;
                    fade(16, false);
                    setState(51);
                    nextState = 31;
                } else {
                    int choice = 0;
                    if (World.b_3 > 0) {
                        choice = World.b_8(0, 2);
                    }
                    if (choice == 0) {
                        setState(34);
                        animation.a(14, 1);
                    } else if (choice == 1) {
                        setState(37);
                        World.d(37);
                        phase = 10;
                    }
                }
            }
            break;
        case 20:
            World.h(0);
            if (World.a_22 == this) {
                World.c_6 = true;
                Entity.bossFighting = false;
                Entity.bossDown = true;
            }
            if (effect != null) {
                effect.remove(true);
                effect = null;
            }
            if (animation.a_2()) {
                clearFlag(128);
                setState(0);
                remove(true);
                if (World.a_22 == this) {
                    World.a_22 = null;
                }
            }
            break;
        case 31:
            facePlayer();
            if (animation.a_2()) {
                setState(32);
                if (animation.d == 89) {
                    World.d(25);
                    animation.a(91, 1);
                } else {
                    World.d(35);
                    animation.a(92, 1);
                    mode = 0;
                    int speedFactor = 1;
                    if (definition[7] == 4) {
                        speedFactor = 2;
                    }
                    if (posX < ((Entity) World.a_21).posX) {
                        velX = jumpSpeed * speedFactor;
                    } else {
                        velX = -jumpSpeed * speedFactor;
                    }
                }
            }
            break;
        case 32:
            if (animation.d == 91) {
                facePlayer();
                if (animation.e == 4 || animation.e == 8) {
                    World.d(25);
                }
                if (animation.a_2()) {
                    setState(33);
                    animation.a(0, 1);
                    idleTicks = 0;
                }
                break;
            }
            if (animation.d == 92) {
                if (bounds[0] != bounds[2]) {
                    if (posX >> FixedPoint.c_ >= bounds[2]) {
                        posX = bounds[2] << FixedPoint.c_;
                    } else if (posX >> FixedPoint.c_ <= bounds[0]) {
                        posX = bounds[0] << FixedPoint.c_;
                    }
                }
                if (animation.a_2()) {
                    if (definition[7] == 4 && health < fullHealth / 3 && mode == 0) {
                        mode = 1;
                        face(!facesLeft());
                        velX = -velX;
                        animation.a(92, 1);
                    } else {
                        setState(33);
                        animation.a(0, 1);
                        idleTicks = 0;
                        velX = 0;
                        mode = 0;
                    }
                }
            }
            break;
        case 34:
            if (velX < 0 && posX < ((Entity) World.a_21).posX || velX > 0 && posX > ((Entity) World.a_21).posX) {
                posX = ((Entity) World.a_21).posX;
                velX = 0;
            }
            if (animation.a_2()) {
                switch (animation.d) {
                case 14: {
                    int dx = ((Entity) World.a_21).posX - posX;
                    setFlag(4096);
                    moveSpeed = -1;
                    velX = dx * World.B_3 / 5;
                    velY = -300 << FixedPoint.c_;
                    animation.a(15, 1);
                    World.d(25);
                    break;
                }
                case 15:
                    animation.a(97, 1);
                    break;
                case 97:
                    animation.a(16, 1);
                    break;
                default:
                    velX = 0;
                    setState(35);
                    setFlag(4096);
                    animation.a(93, 1);
                    World.d(35);
                    velY = 300 << FixedPoint.c_;
                    break;
                }
            }
            break;
        case 35: {
            setFlag(4096);
            boolean landed;
            if (posY >= bounds[3] << FixedPoint.c_) {
                posY = bounds[3] << FixedPoint.c_;
                landed = true;
            } else {
                landed = false;
            }
            if (landed) {
                World.h(2);
                if (animation.a_2()) {
                    clearFlag(4096);
                    setState(33);
                    idleTicks = 0;
                    velY = 0;
                    animation.a(0, 1);
                    World.h(0);
                }
            }
            break;
        }
        case 37:
            phase--;
            if (phase <= 0) {
                setState(38);
                animation.a(4, 1);
                if (definition[7] != 4) {
                    World.d(38);
                    targetCount = 1;
                    targetXs[0] = ((Entity) World.a_21).posX;
                    targetYs[0] = World.a_21.posY;
                    if (effect != null) {
                        effect.animation.a(3, 1);
                    }
                    break;
                }
                if (health < fullHealth / 3) {
                    targetCount = World.A_3 == 1 ? 3 : 5;
                } else {
                    targetCount = World.A_3 == 1 ? 1 : 3;
                }
                for (int t = 0; t < targetCount; t++) {
                    targetXs[t] = World.b_8(World.i_2 + t * 240 / targetCount,
                            World.i_2 + (t + 1) * 240 / targetCount) << FixedPoint.c_;
                    targetYs[t] = World.a_21.posY;
                }
                break;
            }
            if (definition[7] != 4) {
                targetX = ((Entity) World.a_21).posX;
                targetY = World.a_21.posY - (28 << FixedPoint.c_);
                if (effect == null) {
                    effect = World.a(24, 36, targetX, targetY);
                    effect.layer = 100;
                    effect.animation.a(0, -1);
                    break;
                }
                ((Entity) effect).posX = targetX;
                effect.posY = targetY;
                break;
            }
            targetX = World.i_2 << FixedPoint.c_;
            targetX += (10 - phase) * (20 << FixedPoint.c_);
            targetY = World.a_21.posY - (28 << FixedPoint.c_);
            break;
        case 38:
            if (animation.a_2()) {
                World.d(36);
                for (int t = 0; t < targetCount; t++) {
                    spawnEffect(3, 36, 5, targetXs[t], targetYs[t], posX, posY);
                }
                setState(33);
                animation.a(0, 1);
                if (effect != null) {
                    effect.remove(true);
                    effect = null;
                }
            }
            break;
        case 39:
            if (animation.a_2()) {
                int spawn = pickSpawnPoint();
                posX = spawnPoints[spawn << 1] << FixedPoint.c_;
                posY = spawnPoints[(spawn << 1) + 1] << FixedPoint.c_;
                setState(12);
                animation.a(0, -1);
                mode = 1;
            }
            break;
        case 43:
            velX = facesLeft() ? -dashSpeed : dashSpeed;
            phase = 0;
            if (posX <= leftLane && velX < 0) {
                posX = leftLane;
                velX = 0;
                setState(44);
                mode = 1;
                animation.a(119, -1);
                break;
            }
            if (posX >= rightLane && velX > 0) {
                posX = rightLane;
                velX = 0;
                setState(44);
                mode = 1;
                animation.a(119, -1);
                break;
            }
            if (posX < centerLane && posX + velX / World.B_3 >= centerLane
                    || posX > centerLane && posX + velX / World.B_3 <= centerLane) {
                posX = centerLane;
                velX = 0;
                setState(44);
                animation.a(119, -1);
            }
            break;
        case 44:
            if (stateTime >= 2 * World.G_2) {
                phase++;
                stateTime = 0;
                if (phase == 5) {
                    setState(45);
                    phase = -1;
                    animation.a(113, -1);
                }
            }
            if (phase == 0) {
                targetX = World.i_2 << FixedPoint.c_;
                targetY = posY - (58 << FixedPoint.c_);
                break;
            }
            if (phase == 1) {
                targetX = World.i_2 << FixedPoint.c_;
                targetY = posY - (58 << FixedPoint.c_) - (posX - targetX);
                break;
            }
            if (phase == 2) {
                targetX = posX;
                targetY = World.j_2 << FixedPoint.c_;
                break;
            }
            if (phase == 3) {
                targetX = World.i_2 + 240 << FixedPoint.c_;
                targetY = posY - (58 << FixedPoint.c_) - (-posX + targetX);
                break;
            }
            if (phase == 4) {
                targetX = World.i_2 + 240 << FixedPoint.c_;
                targetY = posY - (58 << FixedPoint.c_);
            }
            break;
        case 45:
            if (stateTime >= 5 * World.G_2) {
                phase++;
                if (phase >= 5) {
                    if (stateTime >= 20 * World.G_2) {
                        setState(43);
                        animation.a(111, -1);
                        phase = 0;
                        if (mode == 1) {
                            face(!facesLeft());
                        }
                        mode = 0;
                    }
                } else {
                    stateTime = 0;
                    World.d(36);
                    targetCount = 1;
                    if (phase == 0) {
                        spawnSprite(3, 36, 5, 180, posX, posY);
                    } else if (phase == 1) {
                        spawnSprite(3, 36, 5, 225, posX, posY);
                    } else if (phase == 2) {
                        spawnSprite(3, 36, 5, 270, posX, posY);
                    } else if (phase == 3) {
                        spawnSprite(3, 36, 5, 315, posX, posY);
                    } else if (phase == 4) {
                        spawnSprite(3, 36, 5, 0, posX, posY);
                    }
                }
            }
            break;
        case 46:
            owner.setFlag(8);
            if (health < fullHealth / 2) {
                setState(48);
                animation.a(121, 1);
                World.b_5(147).remove(true);
                World.b_5(152).remove(true);
                World.b_5(75).remove(true);
                World.b_5(39).remove(true);
                World.b_5(27).remove(true);
                World.b_5(28).remove(true);
            }
            if (animation.a_2()) {
                owner.clearFlag(8);
                setState(43);
                animation.a(111, -1);
                phase = 0;
                if (mode == 1) {
                    face(!facesLeft());
                }
                mode = 0;
            }
            break;
        case 47:
            if (!owner.hasFlag(33554432)) {
                remove(true);
                break;
            }
            posX = ((Entity) owner).posX;
            posY = owner.posY;
            break;
        case 48:
            if (animation.a_2()) {
                fade(16, true);
                setState(50);
                animation.a(110, -1);
                nextState = 12;
            }
            break;
        case 49:
            hurtTouching(20);
            if (isGrabbing()) {
                World.h(2);
            } else {
                World.h(0);
            }
            if (bounds[0] != bounds[2]) {
                if (posX >> FixedPoint.c_ >= bounds[2]) {
                    posX = bounds[2] << FixedPoint.c_;
                } else if (posX >> FixedPoint.c_ <= bounds[0]) {
                    posX = bounds[0] << FixedPoint.c_;
                }
            }
            if (animation.a_2()) {
                if (animation.d == 122) {
                    facePlayer();
                    animation.a(116, 1);
                } else if (animation.d == 116) {
                    facePlayer();
                    World.d(35);
                    animation.a(117, 1);
                    velX = posX > ((Entity) World.a_21).posX ? -pounceSpeed : pounceSpeed;
                } else if (animation.d == 117) {
                    fade(16, true);
                    setState(50);
                    animation.a(110, -1);
                    nextState = 12;
                    velX = 0;
                }
            }
            break;
        case 50:
            if (decoy == null) {
                decoy = World.a(11, 9, posX, posY);
                decoy.animation.a(109, -1);
                decoy.owner = this;
                decoy.state = 47;
                World.d(33);
            }
            if (fadeDone()) {
                decoy.remove(true);
                decoy = null;
                if (nextState == 20) {
                    setState(nextState);
                } else {
                    halt();
                    if (definition[7] == 4) {
                        int spawn = pickSpawnPoint();
                        posX = spawnPoints[spawn << 1] << FixedPoint.c_;
                        posY = spawnPoints[(spawn << 1) + 1] << FixedPoint.c_;
                        setState(12);
                        animation.a(0, -1);
                    } else if (definition[7] == 5) {
                        if (nextState == 12) {
                            setFlag(8);
                        }
                        setState(nextState);
                        animation.a(0, -1);
                    } else if (hasFlag(536870912) && World.a_21.standsOnFloor()
                            && (World.b_3 > 0 || World.b_3 == 0 && World.a_21.posY + Tuning.aA > bounds[3] << FixedPoint.c_)) {
                        clearFlag(536870912);
                        if (isNearEdge()) {
                            if (!World.a_21.facesLeft()) {
                                posX = ((Entity) World.a_21).posX - (40 << FixedPoint.c_);
                            } else {
                                posX = ((Entity) World.a_21).posX + (40 << FixedPoint.c_);
                            }
                        } else if (World.a_21.facesLeft()) {
                            posX = ((Entity) World.a_21).posX - (40 << FixedPoint.c_);
                        } else {
                            posX = ((Entity) World.a_21).posX + (40 << FixedPoint.c_);
                        }
                        posY = World.a_21.posY;
                        fade(16, false);
                        setState(51);
                        nextState = 31;
                    } else {
                        setFlag(536870912);
                        int spawn = World.b_8(0, spawnPointCount);
                        posX = spawnPoints[spawn << 1] << FixedPoint.c_;
                        posY = spawnPoints[(spawn << 1) + 1] << FixedPoint.c_;
                        fade(16, false);
                        setState(51);
                        nextState = 12;
                        animation.a(0, -1);
                    }
                }
            }
            break;
        case 51:
            if (decoy == null) {
                decoy = World.a(11, 9, posX, posY);
                decoy.animation.a(109, -1);
                decoy.owner = this;
                decoy.state = 47;
                World.d(33);
            }
            if (fadeDone()) {
                decoy.remove(true);
                decoy = null;
                facePlayer();
                setState(nextState);
                if (nextState == 31) {
                    if (World.b_3 != 0 && (World.b_3 != 1 || posY >= bounds[1] << FixedPoint.c_)) {
                        animation.a(90, 1);
                    } else {
                        animation.a(89, 1);
                    }
                } else if (nextState == 49) {
                    animation.a(122, 1);
                }
            }
            break;
        }
    }

    /**
     * AI type 13.
     */
    private void updateShooter() {
        animation.i_3 = 0;
        switch (state) {
        case 0:
            if (!offView(25)) {
                if (animation.d == 3 && animation.a_2()) {
                    animation.a(0, -1);
                }
                if (definition[10] != 0) {
                    if (spawnTime >= definition[7] && childCount < 10) {
                        if (spawnTime >= definition[7] + 500) {
                            spawnChild(definition[9], definition[8], definition[11], posX, posY, definition[13] == 1);
                            if (animation.d == 0) {
                                animation.a(3, 1);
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
                    if (animation.d == 0) {
                        animation.a(3, 1);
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
            if (stateTime < 2 * World.G_2) {
                animation.i_3 = 1;
            }
            if (animation.a_2()) {
                setState(0);
            }
            break;
        case 20:
            clearFlag(16384);
            World.h(2);
            if (animation.a_2()) {
                changeState(-2);
                World.h(0);
            }
            break;
        }
    }

    /**
     * AI type 14.
     */
    private void updateBee() {
        animation.i_3 = palette;
        if (mode >= 5 || mode < 0) {
            new StringBuffer().append("Bee AI error, m_AI: ").append(mode);
        }
        if (posX <= ((Entity) World.a_21).posX - Tuning.aK) {
            face(false);
        } else if (posX >= ((Entity) World.a_21).posX + Tuning.aK) {
            face(true);
        }
        if (state != 20 && state != -2 && Entity.overlap(inWorld(bodyBox), World.a_21.inWorld(World.a_21.bodyBox))) {
            World.a_21.hit(this, 0, 0, 0, 10);
            retreat();
            state = 20;
            World.d(30);
        }
        switch (state) {
        case 0:
            changeState(1);
            break;
        case 1:
            if (mode != 3 && mode != 1) {
                if (mode == 0) {
                    if (hoverOffset != 0 && goalY != 0) {
                        if (velY > 0 && posY >= goalY || velY < 0 && posY <= goalY) {
                            if (posX > ((Entity) World.a_21).posX) {
                                velX = -Tuning.bj;
                            } else {
                                velX = Tuning.bj;
                            }
                            velY = 0;
                            restartState(4);
                            break;
                        }
                        if (posY > goalY) {
                            velY = -Tuning.bj;
                            break;
                        }
                        velY = Tuning.bj;
                        break;
                    }
                    int playerHeight = World.a_21.bodyBox[3] - World.a_21.bodyBox[1];
                    int hoverY = World.a_21.posY - playerHeight;
                    if (World.a_21.inAir()) {
                        hoverY = World.a_21.worldBox[1] + (playerHeight >> 1);
                    } else if (World.a_21.standsOnFloor() && !World.a_21.isGrabbing()) {
                        if (World.a_21.definition[7] == 0) {
                            hoverY = World.a_21.worldBox[1] + (playerHeight >> 2);
                        } else {
                            hoverY = World.a_21.worldBox[1] - (playerHeight >> 2);
                        }
                    }
                    if (velY > 0 && posY >= hoverY || velY < 0 && posY <= hoverY) {
                        if (posX > ((Entity) World.a_21).posX) {
                            velX = -Tuning.bj;
                        } else {
                            velX = Tuning.bj;
                        }
                        velY = 0;
                        restartState(4);
                        break;
                    }
                    if (posY > hoverY) {
                        velY = -Tuning.bj;
                        break;
                    }
                    velY = Tuning.bj;
                    break;
                }
                if (mode == 2) {
                    if (posX > ((Entity) World.a_21).posX) {
                        velX = -Tuning.bj;
                    } else {
                        velX = Tuning.bj;
                    }
                    velY = Tuning.bm;
                    accY = Tuning.bn;
                    restartState(4);
                    break;
                }
                if (mode == 4) {
                    // Follow the waypoint path, snapping when within one step
                    goalX = World.i_2 + World.d_8[variant][waypoint] << Shifts.r_2;
                    goalY = World.j_2 + World.d_8[variant][waypoint + 1] << Shifts.r_2;
                    int destX = goalX;
                    int destY = goalY;
                    setHeading(World.c_5(destX - posX, destY - posY) * 360 / 256);
                    move(2 * Tuning.bj, heading);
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
                        waypoint += 2;
                        if (waypoint >= World.d_8[variant].length) {
                            stop();
                            restartState(3);
                            mode = 1;
                        }
                    }
                }
                break;
            }
            if (posX >= ((Entity) World.a_21).posX + Tuning.aK) {
                velX = -(Tuning.bj >> 1);
            } else if (posX <= ((Entity) World.a_21).posX - Tuning.aK) {
                velX = Tuning.bj >> 1;
            }
            if (posY > World.a_21.worldBox[1]) {
                velY = -(Tuning.bj >> 1);
            } else {
                velY = Tuning.bj >> 1;
            }
            if (mode == 3) {
                if (Entity.distance(posX - ((Entity) World.a_21).posX, posY - World.a_21.posY) <= attackRange) {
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
            if (mode == 1 && Entity.distance(posX - ((Entity) World.a_21).posX, posY - World.a_21.posY) <= Tuning.bk) {
                stop();
                restartState(3);
            }
            break;
        case 2: {
            if (facingRight) {
                velX = Tuning.bj;
                if (posX > ((Entity) World.a_21).posX && posX - ((Entity) World.a_21).posX >= Tuning.bk) {
                    facingRight = false;
                }
            } else {
                velX = -Tuning.bj;
                if (posX < ((Entity) World.a_21).posX && ((Entity) World.a_21).posX - posX >= Tuning.bk) {
                    facingRight = true;
                }
            }
            int halfHeight = World.a_21.bodyBox[3] - World.a_21.bodyBox[1] >> 1;
            int playerX = ((Entity) World.a_21).posX;
            int playerY = World.a_21.posY;
            int speed = Tuning.bj;
            int radius = attackRange;
            // Circle around the player: velocity perpendicular to the offset
            int distX = Math.abs(posX - playerX) << 6;
            int distY = Math.abs(posY - playerY) << 6;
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
            if (Entity.distance(posX - ((Entity) World.a_21).posX, posY - (World.a_21.posY - halfHeight)) > attackRange) {
                if (posX >= ((Entity) World.a_21).posX) {
                    velX = -Tuning.bj;
                } else if (posX <= ((Entity) World.a_21).posX) {
                    velX = Tuning.bj;
                }
                if (posY > World.a_21.posY - halfHeight) {
                    velY = -Tuning.bj;
                } else {
                    velY = Tuning.bj;
                }
            }
            velX += World.a_21.velX;
            velY += World.a_21.velY;
            if (shrinkTime > 3000) {
                shrinkTime = 0;
                attackRange -= Tuning.bl;
            }
            break;
        }
        case 3:
            if (stateTime > 1500) {
                if (mode == 1) {
                    setHeading(World.c_5(((Entity) World.a_21).posX - posX, World.a_21.worldBox[1] - posY) * 360 / 256);
                    moveSpeed = Tuning.bj;
                    move(moveSpeed, heading);
                }
                restartState(4);
            }
            break;
        case 4:
            if (velX >= 0) {
                face(false);
            } else {
                face(true);
            }
            if (mode == 2) {
                if (posY >= homeY) {
                    accY = -Tuning.bn;
                } else if (posY <= homeY) {
                    accY = Tuning.bn;
                }
            }
            if (offView(120)) {
                changeState(-2);
            }
            break;
        case 5:
            state = 1;
            break;
        case 20:
            if (animation.a_2()) {
                changeState(-2);
            }
            break;
        }
    }

    /**
     * AI type 17.
     */
    private void updateMinotaur() {
        if (state != 20 && state != -2 && Entity.overlap(inWorld(bodyBox), World.a_21.inWorld(World.a_21.bodyBox))) {
            World.a_21.hit(this, 0, 0, 0, contactDamage);
        }
        switch (state) {
        case 0:
            if (posX <= ((Entity) World.a_21).posX) {
                face(false);
                break;
            }
            face(true);
            break;
        case 5:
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
            state = savedState;
            break;
        case 20:
            if (animation.a_2()) {
                changeState(-2);
            }
            break;
        }
    }

    /**
     * AI type 53.
     */
    private void updatePike() {
        switch (state) {
        case 0:
            state = 3;
            moveSpeed = Tuning.bz;
            heading = World.L_2;
            travel(moveSpeed, 0, heading);
            break;
        case 3:
            if (Entity.overlap(worldBox, World.a_21.worldBox)) {
                World.a_21.hit(this, 0, 0, 0, 5);
                state = 20;
                animation.a(7, 1);
                World.d(40);
            }
            if (posY > World.b_11[3] && offView(0)) {
                changeState(-2);
            }
            break;
        case 20:
            if (animation.a_2()) {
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
        if (type == 4 || type == 7) {
            return;
        }
        if (type == 0) {
            if (hasFlag(268435456)) {
                return;
            }
            if (hitter.aiType == 49) {
                attackCooldown = -1;
            }
            if ((state < 20 || state > 22) && attackCooldown < 0) {
                switch (aiType) {
                case 11:
                    if (hasFlag(Integer.MIN_VALUE)) {
                        if (hitter.aiType == 49 && hitter.missileKind != 4
                                && hitter.state != 20) {
                            hitter.changeState(20);
                            hitter.stop();
                        }
                        return;
                    }
                    if (definition[7] == 5) {
                        if (hitter.aiType == 49 && hitter.missileKind == 2) {
                            state = 46;
                            animation.a(120, 1);
                            velX = 0;
                            return;
                        }
                        if (state != 46 && state != 49) {
                            return;
                        }
                    }
                    if (state != 50 && state != 51 && state != 35 && state != 39) {
                        if (definition[7] >= 3) {
                            idleTicks += damage;
                        }
                        if (spawnedDecoy == null) {
                            spawnedDecoy = World.a(50, 9, posX, posY - Tuning.aA);
                            spawnedDecoy.animation.a(99 + World.b_8(0, 2), 1);
                            spawnedDecoy.owner = this;
                            spawnedDecoy.face(!hitter.facesLeft());
                        }
                        break;
                    }
                    return;
                case 13:
                    changeState(5);
                    animation.a(1, 1);
                    attackCooldown = 300;
                    break;
                case 14:
                    setState(5);
                    attackCooldown = 300;
                    break;
                case 16:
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
                    if (state != 0 && state != 4
                            && !hasFlag(Integer.MIN_VALUE)) {
                        int[] array2 = new int[] { 0, 0, 0, 0 };
                        int[] array3 = new int[] { 0, 0, 0, 0 };
                        part(array2, 1);
                        toWorld(array2);
                        part(array3, 2);
                        toWorld(array3);
                        if (Entity.overlap(array2, Entity.strikeBox)) {
                            health -= damage;
                            break;
                        }
                        if (Entity.overlap(array3, Entity.strikeBox) && mouthHealth > 0) {
                            Entity missile = hitEffect(!facesLeft(), 1);
                            if (missile != null) {
                                missile.posX = facesLeft() ? array3[2]
                                        : array3[0];
                                missile.posY = (array3[1] + array3[3]) / 2;
                            }
                            mouthHealth -= damage;
                            if (mouthHealth <= 0 && variant == 1) {
                                animation.a(9, 1);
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
                        dropBomb();
                        flash();
                    }
                    break;
                case 41:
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
                    if (hitter.aiType == 56) {
                        damage = 100;
                    }
                    if (hitter.aiType == 49 && (state == 4 || state == 8)) {
                        state = 8;
                        stateTime = 0;
                        if (animation.d != 1) {
                            animation.a(1, 1);
                        }
                    }
                    health -= damage;
                    flash();
                    break;
                case 45:
                    if (owner != null) {
                        if (hitter.aiType == 49 && hitter.missileKind != 4
                                && hitter.state != 20) {
                            hitter.changeState(20);
                            hitter.stop();
                        }
                        return;
                    }
                    if (state != 105 && state != 106 && state != 102) {
                        if (hitter.aiType != 59
                                && (posX < ((Entity) World.a_21).posX && !facesLeft()
                                        || posX > ((Entity) World.a_21).posX && facesLeft())) {
                            owner = World.a(11, 9, posX, posY);
                            owner.animation.a(124, 1);
                            owner.face(facesLeft());
                            owner.animation.i_3 = 2;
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
                        animation.a(7, 1);
                        World.d(40);
                    }
                    break;
                case 54:
                    health -= damage;
                    break;
                case 56:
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
                if (hitter.aiType == 56) {
                    hitter.health = 0;
                }
                if (aiType != 33 || hitter.aiType == 59) {
                    health -= damage;
                }
                if (health > 0) {
                    World.e(aiType);
                    if (aiType == 20) {
                        animation.a(1, -1);
                    }
                } else {
                    health = 0;

                    if (aiType == 45) {
                        World.d(34);
                        setState(20);
                        animation.a(7, 1);
                        effect = World.a(24, 36, posX, posY);
                        effect.animation.a(9, 1);
                    } else if (11 == aiType) {
                        World.d(34);
                        if (definition[7] == 0) {
                            fade(16, true);
                            setState(50);
                            animation.a(0, 1, true);
                            nextState = 20;
                            if (effect != null) {
                                effect.remove(true);
                                effect = null;
                            }
                        } else {
                            setState(20);
                            animation.a(7, 1);
                        }
                    } else if (13 == aiType) {
                        setState(20);
                        animation.a(2, 1);
                        retreat();
                    } else if (14 == aiType) {
                        setState(20);
                        animation.a(1, 1);
                        retreat();
                    } else if (17 == aiType) {
                        changeState(20);
                    } else if (18 == aiType) {
                        changeState(20);
                        if (definition[21] > 0) {
                            fire(2, 180, false, 0, 0, 0);
                        }
                        retreat();
                    } else if (25 == aiType) {
                        changeState(20);
                        if (armour == 1) {
                            animation.a(4, 1);
                        }
                        retreat();
                    } else if (aiType == 20) {
                        Entity remains = World.a(19, 33, posX, posY);
                        remains.state = Entity.remainsState;
                        remains.animation.a(0, -1);
                        remains.updateBoxes();
                        remove(true);
                    } else if (aiType == 16
                            && variant >= 3) {
                        state = 20;
                        animation.a(8, 1);
                        countdown = 0;
                        retreat();
                        World.d(30);
                    }
                    World.f_4++;
                }
                if ((hitter.aiType == 1 && hitter.state == 111
                        || hitter.aiType == 49 && hitter.missileKind == 4) && movedBy(3)) {
                    velX = hitter.signedByFacing(Tuning.aL);
                }
                if (hitter.aiType == 49 && hitter.missileKind != 4
                        && hitter.state != 20) {
                    hitter.changeState(20);
                    hitter.stop();
                    return;
                }
            }
        } else if (type == 43) {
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
                        heading = World.M_2;
                    }
                    setSway(30 << Shifts.r_2);
                    if (turned()) {
                        World.d(27);
                        return;
                    }
                }
            } else if (aiType == 25) {
                if (state == 11) {
                    if (velX < 0) {
                        face(false);
                        velX = Tuning.br;
                        return;
                    }
                    face(true);
                    velX = -Tuning.br;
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
        if (event == 10) {
            switch (aiType) {
            case 8:
                colour = Entity.colourOf(1);
                break;
            }
            switch (eventState) {
            case 0:
                if (aiType == 25) {
                    animation.a(0, -1);
                } else if (aiType == 13) {
                    animation.a(definition[6], -1);
                } else if (aiType == 53) {
                    animation.a(6, -1);
                } else if (aiType == 16) {
                    if (variant >= 3) {
                        animation.a(6, -1);
                    } else {
                        animation.a(0, -1);
                    }
                }
                break;
            case 4:
                if (aiType == 18) {
                    attacked = true;
                    return;
                }
                break;
            case 5:
                if (aiType == 17) {
                    if (posX <= ((Entity) World.a_21).posX) {
                        velX = Tuning.bp;
                        face(false);
                    } else {
                        velX = -Tuning.bp;
                        face(true);
                    }
                    velY = Tuning.bo;
                    return;
                }
                break;
            case 7:
                stop();
                return;
            case 9:
                setFlag(8);
                spawnTime = 0;
                stop();
                return;
            case 10:
                setFlag(268435456);
                clearFlag(8);
                animation.a(World.b_15[16]);
                if (World.A_3 == 1) {
                    for (int l = 0; l < Stats.a.length; l++) {
                        if (Stats.a[l][0] == aiType) {
                            contactDamage = Stats.a[l][2];
                        }
                    }
                    health = fullHealth = definition[20];
                } else {
                    for (int l = 0; l < Stats.b.length; l++) {
                        if (Stats.b[l][0] == aiType) {
                            contactDamage = Stats.b[l][2];
                        }
                    }
                    health = fullHealth = 2 * definition[20];
                }
                break;
            case 15:
                goForward(velY);
                tiltRate = tiltTowardSlope(Tuning.bt);
                setFlag(32768);
                break;
            case 20:
                if (aiType == 1) {
                    break;
                } else if (aiType == 13) {
                    animation.a(2, 1);
                    retreat();
                    World.d(29);
                    return;
                } else if (aiType == 53) {
                    animation.a(7, 1);
                    return;
                } else if (aiType == 25) {
                    if (mode == 2) {
                        fire(14, 0, false, 0, 0, 0);
                    }
                    retreat();
                    if (World.a(worldBox)) {
                        if (health <= 0) {
                            World.d(30);
                        } else {
                            World.d(40);
                        }
                        return;
                    }
                } else if (aiType == 14 || aiType == 18) {
                    World.d(30);
                    return;
                }
                break;
            case 160:
                heading = World.M_2;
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
                    if (variant == 0) {
                        if (((Entity) World.a_21).posX < posX) {
                            setHeading(225);
                        } else {
                            setHeading(315);
                        }
                        move(moveSpeed, heading);
                        accelerate(100 << Shifts.r_2, World.N_2);
                    } else {
                        if (((Entity) World.a_21).posX < posX) {
                            setHeading(0);
                        } else {
                            setHeading(180);
                        }
                        move(moveSpeed, heading);
                    }
                    return;
                }
                break;
            case 163:
                if (aiType == 16) {
                    heading = World.N_2;
                    travel(moveSpeed, 0, heading);
                    return;
                }
                break;
            case 164:
                if (aiType == 16) {
                    if (posX <= ((Entity) World.a_21).posX) {
                        heading = 0;
                        face(false);
                    } else {
                        heading = World.M_2;
                        face(true);
                    }
                    travel(moveSpeed, 500, heading);
                    return;
                }
                break;
            case 165:
                if (aiType == 16) {
                    heading = World.L_2;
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
        if (event == 18) {
            switch (eventState) {
            case 10:
                clearFlag(268435456);
                if (mode == 1) {
                    velX = Tuning.bq;
                } else {
                    velY = Tuning.bq;
                }
                break;
            case 13:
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
        if (event == 3) {
            state = 0;
            if (World.A_3 == 1) {
                for (int l = 0; l < Stats.a.length; l++) {
                    if (Stats.a[l][0] == aiType) {
                        if (Stats.a[l][1] > 0) {
                            health = fullHealth = Stats.a[l][1];
                        }
                        contactDamage = Stats.a[l][2];
                    }
                }
            } else {
                for (int l = 0; l < Stats.b.length; l++) {
                    if (Stats.b[l][0] == aiType) {
                        if (Stats.b[l][1] > 0) {
                            health = fullHealth = Stats.b[l][1];
                        }
                        contactDamage = Stats.b[l][2];
                    }
                }
            }
            switch (aiType) {
            case 11:
                if (!hasFlag(Integer.MIN_VALUE)) {
                    if (definition[7] < 3) {
                        fullHealth = 150;
                        health = 150;
                        break;
                    }
                    health = fullHealth = definition[8];
                    World.a_22 = this;
                    if (definition[7] == 5) {
                        palette = 2;
                        animation.i_3 = palette;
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
                    animation.a(0, -1);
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
                if (World.A_3 == 2) {
                    fullHealth <<= 1;
                    health = fullHealth;
                }
                break;
            case 20:
                health = definition[8];
                break;
            case 25:
                colour = Entity.colourOf(5);
                if (World.b_3 == 5) {
                    fullHealth <<= 1;
                }
                if (mode == 1) {
                    fullHealth <<= 1;
                }
                health = fullHealth;
                break;
            case 33:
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
                animation.i_3 = palette;
                World.a_22 = this;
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
        if (state == 49) {
            if (animation.d == 122) {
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
        int limit = 320 + World.j_2;
        byte[] valid = new byte[spawnPointCount];
        int validCount = 0;
        for (byte p = 0; p < spawnPointCount; p++) {
            if (spawnPoints[(p << 1) + 1] > limit
                    || spawnPoints[(p << 1) + 1] < World.j_2) {
                continue;
            }
            if (isReachable(p, true)) {
                valid[validCount++] = p;
            }
        }
        if (validCount == 0) {
            for (byte p = 0; p < spawnPointCount; p++) {
                if (spawnPoints[(p << 1) + 1] > limit
                        || spawnPoints[(p << 1) + 1] < World.j_2) {
                    continue;
                }
                if (isReachable(p, false)) {
                    valid[validCount++] = p;
                }
            }
        }
        return valid[World.b_8(0, validCount)];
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
            if (entity.aiType != 39) {
                entity = link;
                continue;
            }
            int x = spawnPoints[spawnPoint << 1] << FixedPoint.c_;
            int y = spawnPoints[(spawnPoint << 1) + 1] << FixedPoint.c_;
            int[] region = entity.region(new int[4]);
            int[] targetBox = entity.inWorld(region);
            if (Entity.inside(x, y, targetBox) && !entity.hasFlag(8)) {
                if (Math.abs(x - ((Entity) World.a_21).posX) > FixedPoint.d_) {
                    if (farAway) {
                        if (Math.abs(y - World.a_21.posY) < FixedPoint.a_) {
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
     * Fires a projectile from the destination point toward the start point.
     */
    private void spawnEffect(int duration, int animation, int effect,
            int startX, int startY, int destinationX, int destinationY) {
        Entity missile = World.a(49, 36, 0, 0);
        missile.animation.a(effect, -1);
        missile.missileKind = 3;
        missile.placeAt(destinationX, destinationY - (58 << FixedPoint.c_));
        startX >>= FixedPoint.c_;
        startY >>= FixedPoint.c_;
        destinationX >>= FixedPoint.c_;
        destinationY >>= FixedPoint.c_;
        destinationY -= 58;
        startY -= 28;
        missile.homeX = destinationX;
        missile.homeY = destinationY;
        int angle = World.c_5(startX - destinationX, startY - destinationY) * 360 / 256;
        angle += 90;
        missile.launch(false, angle, angle, Tuning.bh);
        missile.owner = this;
        missile.updateBoxes();
    }

    /**
     * Fires a projectile from the given point at a fixed angle.
     */
    private void spawnSprite(int duration, int animation, int effect, int angle,
            int destinationX, int destinationY) {
        Entity missile = World.a(49, 36, 0, 0);
        missile.animation.a(5, -1);
        missile.missileKind = 3;
        missile.placeAt(destinationX, destinationY - (58 << FixedPoint.c_));
        int startX = destinationX >> FixedPoint.c_;
        int startY = destinationY >> FixedPoint.c_;
        missile.homeX = startX;
        missile.homeY = startY - 150;
        angle += 90;
        missile.launch(false, angle, angle, Tuning.bh);
        missile.owner = this;
        missile.updateBoxes();
    }

    /**
     * Draws the aiming line from the critter to its target.
     */
    final void drawTrail() {
        if (stateTime < World.G_2) {
            return;
        }
        int targetXView = World.a_13(targetX) - World.i_2;
        int targetYView = World.a_13(targetY) - World.j_2;
        World.a_23.setColor(-4973026);
        World.a_23.drawLine(screenX, screenY - 58, targetXView,
                targetYView);
        World.a_23.setColor(-2343876);
        World.a_23.drawLine(screenX, screenY - 58 - 1, targetXView,
                targetYView - 1);
        World.a_23.setColor(-7864320);
        World.a_23.drawLine(screenX, screenY - 58 + 1, targetXView,
                targetYView + 1);
    }

    private static boolean isNearEdge() {
        if (World.a_21.facesLeft()
                && ((Entity) World.a_21).posX < bounds[2] - 40 << FixedPoint.c_) {
            return true;
        } else if (!World.a_21.facesLeft()
                && ((Entity) World.a_21).posX > bounds[0] + 40 << FixedPoint.c_) {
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
        if (state != 20) {
            hurtTouching(20);
        }
        switch (state) {
        case 0:
            posY = bounds[3] << FixedPoint.c_;
            if (World.a(worldBox)) {
                setState(12);
                animation.a(123, -1);
            }
            break;
        case 12:
            World.a_22 = this;
            if (health < fullHealth / 3) {
                if (stateTime > 20 * World.G_2) {
                    fade(16, true);
                    setState(105);
                    World.d(33);
                }
                break;
            }
            if (animation.d == 135) {
                if (animation.a_2()) {
                    setState(100);
                    animation.a(125, -1);
                    velX = posX < ((Entity) World.a_21).posX
                            ? dashSpeed
                            : -dashSpeed;
                    face(!facesLeft());
                }
                break;
            }
            if (stateTime > 15 * World.G_2) {
                if (posY < bounds[3] << FixedPoint.c_) {
                    fade(16, true);
                    setState(105);
                    World.d(33);
                    break;
                }
                if (posX < ((Entity) World.a_21).posX && facesLeft()
                        || posX > ((Entity) World.a_21).posX && !facesLeft()) {
                    animation.a(135, 1);
                } else {
                    setState(100);
                    animation.a(125, -1);
                    velX = posX < ((Entity) World.a_21).posX
                            ? dashSpeed
                            : -dashSpeed;
                }
            }
            break;
        case 20:
            World.h(0);
            if (animation.a_2()) {
                if (World.a_22 == this) {
                    World.c_6 = true;
                    Entity.bossFighting = false;
                    Entity.bossDown = true;
                }
                if (effect != null) {
                    if (effect.animation.a_2()) {
                        effect = null;
                        remove(true);
                    }
                }
                World.a();
            }
            break;
        case 100:
            phase += World.G_2;
            if (phase > 60 * World.G_2) {
                phase = 0;
                if (health > 2 * fullHealth / 3) {
                    if (World.b_8(0, 2) == 0) {
                        setState(104);
                        animation.a(127, 1);
                    } else {
                        facePlayer();
                        setState(101);
                        animation.a(136, 1);
                        velX = 0;
                    }
                } else {
                    if (World.b_8(0, 2) != 0) {
                        fade(16, true);
                        animation.a(123, -1);
                        setState(105);
                        World.d(33);
                        velX = 0;
                    } else {
                        setState(104);
                        animation.a(127, 1);
                    }
                }
                break;
            }
            int[] targetBox = inWorld(bodyBox);
            if (facesLeft()) {
                targetBox[0] -= sideOffset;
            } else {
                targetBox[2] += sideOffset;
            }
            if (Entity.overlap(targetBox, World.a_21
                    .inWorld(World.a_21.bodyBox))) {
                setState(101);
                World.d(25);
                animation.a(126, 1);
                velX = 0;
                break;
            }
            if (bounds[0] != bounds[2]) {
                if (posX >> FixedPoint.c_ >= bounds[2] && velX >= 0) {
                    posX = bounds[2] << FixedPoint.c_;
                    velX = 0;
                    animation.a(123, 1);
                    break;
                }
                if (posX >> FixedPoint.c_ <= bounds[0] && velX <= 0) {
                    posX = bounds[0] << FixedPoint.c_;
                    velX = 0;
                    animation.a(123, 1);
                }
            }
            break;
        case 101:
            if (animation.a_2()) {
                if (animation.d == 136) {
                    World.d(36);
                    animation.a(137, 1);
                    spawnEffect(3, 36, 5, ((Entity) World.a_21).posX,
                            World.a_21.posY, posX, posY);
                } else {
                    setState(12);
                    animation.a(123, -1);
                }
            }
            break;
        case 102:
            if (animation.a_2()) {
                if (animation.d == 134) {
                    animation.a(131, 1);
                } else if (animation.d == 131) {
                    World.d(36);
                    for (int j = 0; j < 3; j++) {
                        spawnEffect(3, 36, 4, posX + (120 * (j - 1) << FixedPoint.c_),
                                World.j_2 + 320 << FixedPoint.c_, posX, posY);
                    }
                    if (World.b_8(0, 4) != 0) {
                        setState(12);
                        animation.a(134, -1);
                    } else {
                        animation.a(134, 1);
                    }
                }
            }
            break;
        case 103:
            if (animation.d == 132) {
                if (animation.a_2()) {
                    animation.a(133, 1);
                    World.d(36);
                    int angle = facesLeft() ? 180 : 0;
                    int step = facesLeft() ? -10 : 10;
                    phase = 0;
                    for (int j = 0; j < 9; j++) {
                        spawnSprite(3, 36, 5, angle + j * step, posX,
                                posY);
                    }
                }
            } else if (animation.d == 133) {
                if (animation.a_2()) {
                    if (phase < 3) {
                        int angle = facesLeft() ? 180 : 0;
                        int step = facesLeft() ? -10 : 10;
                        for (int j = 0; j < 9; j++) {
                            spawnSprite(3, 36, 5, angle + j * step,
                                    posX, posY);
                        }
                        phase++;
                        animation.a(133, 1, true);
                    } else {
                        setState(12);
                        animation.a(0, -1);
                        phase = 3;
                    }
                }
            }
            break;
        case 104:
            if (animation.d == 129) {
                World.h(2);
                if (animation.a_2()) {
                    face(!facesLeft());
                    velX = -velX;
                    mode = 1;
                    animation.a(128, 1);
                    World.h(0);
                }
            } else if (animation.d == 127) {
                if (animation.a_2()) {
                    World.d(35);
                    animation.a(128, 1);
                    velX = !facesLeft()
                            ? -pounceSpeed
                            : pounceSpeed;
                    face(velX < 0);
                    mode = 0;
                }
            } else {
                boolean collided = false;
                if (bounds[0] != bounds[2]) {
                    if (posX >> FixedPoint.c_ >= bounds[2] && velX >= 0) {
                        posX = bounds[2] << FixedPoint.c_;
                        collided = true;
                    } else if (posX >> FixedPoint.c_ <= bounds[0]
                            && velX <= 0) {
                        posX = bounds[0] << FixedPoint.c_;
                        collided = true;
                    }
                }
                if (collided) {
                    if (World.a_21.canBeKnockedDown()) {
                        World.a_21.changeState(3);
                    }
                    if (mode == 0) {
                        animation.a(129, 1);
                    } else {
                        World.h(0);
                        if (animation.a_2()) {
                            if (animation.d == 128) {
                                animation.a(130, 1);
                            } else {
                                setState(12);
                                animation.a(123, -1);
                            }
                        }
                    }
                }
            }
            break;
        case 105:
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
                if (savedState == 100) {
                    if (health > fullHealth / 3) {
                        posX = World.i_2 + 120 << FixedPoint.c_;
                        posY = World.j_2 + 120 << FixedPoint.c_;
                    } else {
                        int side = 1;
                        if (((Entity) World.a_21).posX < World.i_2 + 120
                                << FixedPoint.c_) {
                            side = 0;
                        }
                        posX = spawnPoints[side << 1] << FixedPoint.c_;
                        posY = spawnPoints[(side << 1) + 1] << FixedPoint.c_;
                    }
                    arrival = 100;
                } else if (savedState == 12) {
                    arrival = 12;
                    posY = bounds[3] << FixedPoint.c_;
                    if (isNearEdge()) {
                        if (!World.a_21.facesLeft()) {
                            posX = ((Entity) World.a_21).posX - (40 << FixedPoint.c_);
                        } else {
                            posX = ((Entity) World.a_21).posX + (40 << FixedPoint.c_);
                        }
                    } else if (World.a_21.facesLeft()) {
                        posX = ((Entity) World.a_21).posX - (40 << FixedPoint.c_);
                    } else {
                        posX = ((Entity) World.a_21).posX + (40 << FixedPoint.c_);
                    }
                }
                facePlayer();
                setState(106);
                World.d(33);
                fade(16, false);
            }
            break;
        case 106:
            if (fadeDone()) {
                if (arrival == 100) {
                    phase = 0;
                    if (posX == World.i_2 + 120 << FixedPoint.c_) {
                        setState(102);
                        animation.a(134, 1);
                    } else {
                        setState(103);
                        animation.a(132, 1);
                    }
                } else if (arrival == 12) {
                    phase = 0;
                    if (health < fullHealth / 3) {
                        setState(104);
                        animation.a(127, 1);
                    } else {
                        setState(100);
                        animation.a(125, -1);
                        velX = posX < ((Entity) World.a_21).posX
                                ? dashSpeed
                                : -dashSpeed;
                        facePlayer();
                    }
                }
            }
            break;
        }
        if (owner != null) {
            ((Entity) owner).posX = posX;
            owner.posY = posY;
            if (owner.animation.a_2()) {
                owner.remove(true);
                owner = null;
            }
        }
    }

    /**
     * AI type 33.
     */
    private void updateFlight() {
        animation.i_3 = palette;
        if (variant == 0 || variant == 2) {
            switch (state) {
            case 0:
                if (variant == 2) {
                    setSway(0);
                    animation.a(18, -1);
                    state = 1;
                    if (!hasFlag(128)) {
                        World.d(27);
                    }
                } else {
                    moveSpeed = 30 << Shifts.r_2;
                    facePlayer();
                    setSway(30 << Shifts.r_2);
                    animation.a(0, -1);
                    state = 1;
                    if (!hasFlag(Integer.MIN_VALUE)) {
                        ensureDecoy();
                    }
                }
                break;
            case 1:
            case 2:
            case 3: {
                if (variant == 2 || hasFlag(Integer.MIN_VALUE)) {
                    break;
                }
                if (owner != null) {
                    ((Entity) owner).posX = posX;
                    owner.posY = posY;
                }
                if (countdown > 0) {
                    countdown -= World.G_2;
                } else {
                    if (childCount <= 5) {
                        if (state == 1) {
                            state = 2;
                            animation.a(2, 1);
                        } else if (state == 2) {
                            if (animation.a_2()) {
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
                if (animation.a_2()) {
                    if (state == 3) {
                        animation.a(4, -1);
                    } else {
                        animation.a(0, -1);
                    }
                }
                int[] targetBox = new int[] { 0, 0, 0, 0 };
                part(targetBox, 3);
                toWorld(targetBox);
                if (Entity.overlap(targetBox, World.a_21.worldBox)) {
                    if (World.a_21.state != 5) {
                        World.a_21
                                .hit(this, 0, 0, 0, 5);
                    }
                }
                if (health <= 0) {
                    state = 4;
                    World.d(40);
                    animation.a(10, 1);
                    owner.changeState(-2);
                    placeMarker();
                } else if (mouthHealth <= 0) {
                    if (state == 1) {
                        animation.a(3, 1);
                        state = 3;
                        placeMarker();
                    }
                }
                if (World.a(worldBox)) {
                    World.a_22 = this;
                } else {
                    World.a_22 = null;
                }
                break;
            }
            case 4:
                if (animation.a_2()) {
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
                if (World.a(worldBox)) {
                    facePlayer();
                    animation.a(5, -1);
                    state = 9;
                    volleysLeft = 0;
                    World.a_22 = this;
                    World.d(27);
                }
                break;
            case 4:
                if (animation.a_2()) {
                    World.a_22 = null;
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
                    countdown -= World.G_2;
                } else {
                    animation.a(8, 1);
                    state = 8;
                }
                break;
            case 8:
                if (animation.a_2()) {
                    int[] targetBox = new int[] { 0, 0, 0, 0 };
                    part(targetBox, 2);
                    toWorld(targetBox);
                    spawnChild(7, 1, 0, facesLeft() ? targetBox[2]
                            : targetBox[0], targetBox[3], false);
                    animation.a(6, -1);
                    state = 6;
                    countdown = definition[7] / 2;
                }
                break;
            case 6:
                if (countdown > 0) {
                    countdown -= World.G_2;
                } else {
                    animation.a(7, 1);
                    state = 7;
                }
                break;
            case 7:
                if (animation.a_2()) {
                    Entity ll = this;
                    int numRocks = World.a_21.worldBox[2]
                            - World.a_21.worldBox[0];
                    int headHeight = World.a_21.worldBox[3]
                            - World.a_21.worldBox[1];
                    int eruptY = World.b_11[1];
                    int erupt = ll.attackSequence[ll.attackIndex];
                    ll.attackIndex++;
                    ll.attackIndex %= ll.attackSequence.length;
                    int erupt_x = ((Entity) World.a_21).posX;
                    if (erupt == 1) {
                        int erupt_x_off1 = 2 * numRocks;
                        int erupt_y_off1 = headHeight * 3 / 2;
                        World.a(53, 36, erupt_x, eruptY);
                        erupt_x += erupt_x_off1;
                        eruptY -= erupt_y_off1;
                        World.a(53, 36, erupt_x, eruptY);
                        erupt_x += erupt_x_off1;
                        eruptY -= erupt_y_off1;
                        World.a(53, 36, erupt_x, eruptY);
                        erupt_x -= erupt_x_off1;
                        eruptY -= erupt_y_off1;
                        World.a(53, 36, erupt_x, eruptY);
                        World.a(53, 36, erupt_x - erupt_x_off1, eruptY
                                - erupt_y_off1);
                    } else if (erupt == 2) {
                        int erupt_x_off1 = 3 * numRocks;
                        int erupt_y_off1 = headHeight * 7 / 4;
                        World.a(53, 36, erupt_x, eruptY);
                        erupt_x += erupt_x_off1;
                        World.a(53, 36, erupt_x, eruptY);
                        erupt_x += erupt_x_off1;
                        World.a(53, 36, erupt_x, eruptY);
                        erupt_x -= erupt_x_off1 / 2;
                        eruptY -= erupt_y_off1;
                        World.a(53, 36, erupt_x, eruptY);
                        World.a(53, 36, erupt_x - erupt_x_off1, eruptY);
                    }
                    World.d(40);
                    if (mouthHealth > 0) {
                        animation.a(5, -1);
                        state = 9;
                        volleysLeft = 0;
                        countdown = definition[7];
                    } else {
                        animation.a(6, -1);
                        state = 6;
                        countdown = definition[7] * 7 / 4;
                    }
                }
                break;
            }
            if (state != 4 && state != 5 && state != -2) {
                if (health <= 0) {
                    state = 4;
                    World.d(40);
                    animation.a(11, 1);
                    placeMarker();
                } else {
                    if (World.b_3 == 4) {
                        if (World.a_21.faces(this)) {
                            World.a_22 = this;
                        }
                    } else {
                        World.a_22 = this;
                    }
                }
            }
        } else if (variant == 3) {
            switch (state) {
            case 0:
                if (hasFlag(33554432)
                        || hasFlag(128)
                        || hasFlag(Integer.MIN_VALUE)) {
                    moveSpeed = 30 << Shifts.r_2;
                    facePlayer();
                    setSway(30 << Shifts.r_2);
                    animation.a(16, -1);
                    state = 1;
                    if (!hasFlag(Integer.MIN_VALUE)) {
                        effect = ensureDecoy();
                    }
                    if (effect != null && effect.animation != null) {
                        effect.animation.a(17, -1);
                    }
                    if (animation.d != 17) {
                        World.d(27);
                    }
                }
                break;
            case 1:
                if (hasFlag(Integer.MIN_VALUE)
                        && animation.d == 17) {
                    break;
                }
                updateBoxes();
                if (effect != null) {
                    ((Entity) effect).posX = posX;
                    effect.posY = posY;
                }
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
                if (World.a(worldBox)) {
                    state = 1;
                    animation.a(15, -1);
                    moveSpeed = Tuning.by;
                    facePlayer();
                    travel(moveSpeed, 0, heading);
                    World.d(27);
                    World.a_22 = this;
                }
                break;
            case 1:
                if (posX < area[0]) {
                    heading = 0;
                    face(false);
                    move(moveSpeed, heading);
                } else if (posX > area[2]) {
                    heading = World.M_2;
                    face(true);
                    move(moveSpeed, heading);
                }
                if (countdown > 0) {
                    countdown -= World.G_2;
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
                if (animation.a_2()) {
                    changeState(-2);
                }
                break;
            }
            if (state != 4 && health <= 0) {
                state = 4;
                World.d(40);
                animation.a(11, 1);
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
        if (owner == null) {
            owner = World.a(33, 19, posX, posY);
            owner.animation.a(1, -1);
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
        int[] arr = new int[] { 0, 0, 0, 0 };
        int frame = 1;
        if (state == 4) {
            part(arr, 0);
            toWorld(arr);
            frame = 11;
        } else if (variant == 0 && state == 3
                || variant == 1 && mouthHealth <= 0) {
            part(arr, 2);
            toWorld(arr);
        }
        spawnEntity(55, 36, frame, (arr[0] + arr[2]) / 2,
                (arr[1] + arr[3]) / 2, 1);
    }

    /**
     * Spawns a child critter owned by this one.
     */
    private void spawnChild(int type, int aiType, int animation, int targetX,
            int targetY, boolean dir) {
        Entity child = null;
        switch (aiType) {
        case 0:
            child = World.a(14, 13, targetX, targetY);
            child.mode = type;
            if (type == 12) {
                child.mode = 4;
            }
            if (child.mode == 0) {
                if (animation == 0) {
                    if (child.posY > World.a_21.posY
                            - (World.a_21.bodyBox[3] - World.a_21.bodyBox[1])) {
                        child.velY = -Tuning.bj;
                    } else {
                        child.velY = Tuning.bj;
                    }
                } else {
                    child.hoverOffset = animation << Shifts.r_2;
                    child.goalY = posY + child.hoverOffset;
                    if (child.posY > child.goalY) {
                        child.velY = -Tuning.bj;
                    } else {
                        child.velY = Tuning.bj;
                    }
                }
            } else if (child.mode == 2) {
                if (child.posX > ((Entity) World.a_21).posX) {
                    child.velX = -Tuning.bj;
                } else {
                    child.velX = Tuning.bj;
                }
                child.velY = Tuning.bm;
            } else if (child.mode == 4) {
                if (child.posX > ((Entity) World.a_21).posX) {
                    child.velX = -Tuning.bj;
                } else {
                    child.velX = Tuning.bj;
                }
                child.velY = Tuning.bm;
                child.accY = -Tuning.bn;
                child.variant = animation;
            }
            World.d(26);
            break;
        case 1:
            child = World.a(25, 17, targetX, targetY);
            if (type == 10) {
                child.mode = 2;
            } else {
                child.mode = type - 6;
            }
            if (child.mode == 1) {
                child.armour = 1;
                child.animation.a(3, -1);
                child.fullHealth <<= 1;
                child.health = child.fullHealth;
            }
            break;
        }
        child.homeY = child.posY;
        child.owner = this;
        if (dir) {
            child.setFlag(1048576);
            child.turnUpsideDown(true);
            child.updateBoxes();
        }
    }

    /**
     * AI type 16.
     */
    private void updateLanding() {
        if (variant == 0) {
            switch (state) {
            case 0:
                if (World.a(worldBox)) {
                    changeState(160);
                    World.d(28);
                }
                break;
            case 160:
                updateBoxes();
                if (Entity.overlap(World.a_21.worldBox, worldBox)) {
                    World.a_21.hit(this, 0, 0, 0, 5);
                }
                if (!World.a_21.standsOnFloor() && !World.a_21.onPlatform
                        || !Entity.overlap(area, World.a_21.worldBox)
                        || countdown > 0) {
                    if (posX > area[2]) {
                        heading = World.M_2;
                        face(true);
                        move(moveSpeed, heading);
                    } else if (posX < area[0]) {
                        heading = 0;
                        face(false);
                        move(moveSpeed, heading);
                    }
                    if (countdown > 0) {
                        countdown -= World.G_2;
                    }
                } else {
                    changeState(161);
                    World.d(28);
                }
                break;
            case 161: {
                attackBoxInWorld();
                // Only the top third of the player's box counts
                int[] hitBox = new int[4];
                System.arraycopy(World.a_21.worldBox, 0, hitBox, 0, 4);
                hitBox[3] = hitBox[1]
                        + (hitBox[3] - hitBox[1]) / 3;
                if (Entity.overlap(hitBox, Entity.strikeBox)) {
                    changeState(162);
                    World.a_21.hit(this, 0, 0, 0, 5);
                } else if (posY > hitBox[3]
                        || posY > World.a_21.worldBox[1] && (posX < area[0] || posX > area[2])) {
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
                if (animation != null && animation.a_2()) {
                    if (health <= 0) {
                        state = 167;
                        retreat();
                        World.d(30);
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
                effect.placeAt(posX, posY);
                break;
            case 167:
                if (animation != null && animation.a_2()) {
                    changeState(-2);
                }
                break;
            }
        } else if (variant == 1 || variant == 2) {
            switch (state) {
            case 0:
                if (World.a(worldBox)) {
                    if (variant == 1) {
                        changeState(164);
                        setFlag(1024);
                    } else if (variant == 2) {
                        changeState(165);
                    }
                    World.d(28);
                }
                break;
            case 160:
                attackBoxInWorld();
                if (Entity.overlap(World.a_21.worldBox, Entity.strikeBox)) {
                    World.a_21.hit(this, 0, 0, 0, 5);
                }
                if (posX < World.b_11[0] + (20
                        << Shifts.r_2)) {
                    changeState(164);
                    face(false);
                    heading = 0;
                    travel(moveSpeed, 500 << Shifts.r_2, heading);
                }
                break;
            case 164:
                attackBoxInWorld();
                if (Entity.overlap(World.a_21.worldBox, Entity.strikeBox)) {
                    World.a_21.hit(this, 0, 0, 0, 5);
                    break;
                }
                if (posX > World.b_11[2] - (20
                        << Shifts.r_2)) {
                    face(true);
                    heading = World.M_2;
                    travel(moveSpeed, 0, heading);
                    animation.a(0, -1);
                    state = 160;
                }
                break;
            case 165:
                attackBoxInWorld();
                if (Entity.overlap(World.a_21.worldBox, Entity.strikeBox)) {
                    World.a_21.hit(this, 0, 0, 0, 5);
                }
                if (posY < area[1]) {
                    heading = World.L_2;
                    travel(moveSpeed, 0, heading);
                } else if (posY > area[3]) {
                    heading = World.N_2;
                    travel(moveSpeed, 0, heading);
                }
                break;
            case 166:
                if (animation != null && animation.a_2()) {
                    if (health <= 0) {
                        state = 167;
                        retreat();
                        World.d(30);
                    } else if (savedState == 164) {
                        state = 164;
                        animation.a(1, -1);
                        travel(200 << Shifts.r_2, 500
                                << Shifts.r_2, heading);
                    } else if (savedState == 165) {
                        state = 165;
                        animation.a(0, -1);
                        travel(100 << Shifts.r_2, 0, heading);
                    } else {
                        state = 160;
                        animation.a(0, -1);
                        travel(100 << Shifts.r_2, 0, heading);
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
                if (animation != null && animation.a_2()) {
                    changeState(-2);
                }
                break;
            }
        } else if (variant == 3 || variant == 4) {
            switch (state) {
            case 0:
                if (World.a(worldBox)
                        || hasFlag(33554432)
                        || hasFlag(128) || owner != null) {
                    moveSpeed = 200 << Shifts.r_2;
                    facePlayer();
                    if (variant == 4) {
                        state = 3;
                        area[1] = posY - (20 << Shifts.r_2) * 3 / 2;
                        area[3] = posY;
                    } else {
                        state = 1;
                        heading = World.L_2 * 3 / 2;
                    }
                    move(moveSpeed, heading);
                    animation.a(6, -1);
                    countdown = definition[12];
                    World.d(28);
                }
                break;
            case 1:
            case 3:
                if (countdown >= 0) {
                    countdown -= World.G_2;
                    if (state == 3) {
                        area[0] = World.b_11[0];
                        area[2] = World.b_11[2];
                        if (posX < World.b_11[0]) {
                            heading = 0;
                            face(false);
                        } else if (posX > World.b_11[2]) {
                            heading = World.M_2;
                            face(true);
                        }
                        move(moveSpeed, heading);
                    } else if (!Entity.inside(posX, posY, area)) {
                        heading -= World.L_2;
                        if (heading < 0) {
                            heading += World.O_2;
                        }
                        move(moveSpeed, heading);
                        if (heading > World.N_2 || heading < World.L_2) {
                            face(false);
                        } else {
                            face(true);
                        }
                    }
                } else {
                    state = 2;
                    animation.a(7, -1);
                    aimAt(World.a_21);
                    countdown = period << 1;
                    volleysLeft = 2;
                    setSway(0);
                }
                break;
            case 2:
                if (countdown >= 0) {
                    countdown -= World.G_2;
                } else {
                    if (volleysLeft > 0) {
                        aimAt(World.a_21);
                        updateBoxes();
                        int shotX = facesLeft() ? worldBox[0]
                                : worldBox[2];
                        int shotY = worldBox[3];
                        int rotation = heading + World.L_2;
                        World.d(36);
                        Entity shot = fire(9, 36, 5,
                                rotation, rotation, shotX, shotY, false,
                                World.a_21, Tuning.bA);
                        int offset_x = (World.a_21.worldBox[0]
                                + World.a_21.worldBox[2]) / 2;
                        int offset_y = World.a_21.worldBox[1];
                        offset_x = (offset_x - shotX);
                        if ((offset_y = offset_y - shotY) < 20 << Shifts.r_2) {
                            offset_x *= 3;
                            offset_y *= 3;
                        } else if (offset_y < 60 << Shifts.r_2) {
                            offset_x <<= 1;
                            offset_y <<= 1;
                        }
                        shot.velX = offset_x;
                        shot.velY = offset_y;
                        countdown = period * 12;
                        volleysLeft--;
                    } else {
                        moveSpeed = 200 << Shifts.r_2;
                        if (variant == 4) {
                            state = 3;
                            facePlayer();
                        } else {
                            state = 1;
                            heading = World.L_2 * 3 / 2;
                        }
                        animation.a(6, -1);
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
                if (animation.a_2()) {
                    changeState(-2);
                }
                break;
            }
        }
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
        animation.i_3 = palette;
        attackBoxInWorld();
        if (state != 4 && state != 20 && state != 9
                && state != 10) {
            if (Entity.inside(((Entity) World.a_21).posX,
                    World.a_21.posY, Entity.strikeBox)) {
                if (sinceAttack >= definition[17]) {
                    if (definition[17] > 0) {
                        changeState(4);
                    }
                }
            }
        }
        if (state != 20 && state != 9) {
            if (Entity.overlap(inWorld(bodyBox),
                    World.a_21.inWorld(World.a_21.bodyBox))) {
                World.a_21
                        .hit(this, 0, 0, 0, contactDamage);
            }
        }
        switch (state) {
        case 0:
            changeState(1);
            if (mode == 1) {
                if (definition[13] << Shifts.r_2 > bodyBox[2]
                        - bodyBox[0]) {
                    velX = Tuning.bq;
                } else {
                    velX = 0;
                }
            } else {
                if (definition[14] << Shifts.r_2 > bodyBox[3]
                        - bodyBox[1]) {
                    velY = Tuning.bq;
                } else {
                    velY = 0;
                }
            }
            break;
        case 1:
            if (mode == 1) {
                if (definition[13] << Shifts.r_2 > bodyBox[2]
                        - bodyBox[0]) {
                    if (velX == 0) {
                        velX = Tuning.bq;
                    }
                    if (velX > 0 && worldBox[2] > (definition[13] >> 1)
                            + definition[2]
                            << Shifts.r_2) {
                        velX = -Tuning.bq;
                    }
                    if (velX < 0
                            && worldBox[0] < definition[11]
                                    + definition[2]
                                    << Shifts.r_2) {
                        velX = Tuning.bq;
                    }
                } else {
                    velX = 0;
                }
                // Flip bitmap.
                if (((Entity) World.a_21).posX < posX) {
                    face(true);
                } else {
                    face(false);
                }
            } else {
                if (definition[14] << Shifts.r_2 > bodyBox[3]
                        - bodyBox[1]) {
                    if (velY == 0) {
                        velY = Tuning.bq;
                    }
                    if (velY > 0 && worldBox[3] > (definition[14] >> 1)
                            + definition[3]
                            << Shifts.r_2) {
                        velY = -Tuning.bq;
                    }
                    if (velY < 0
                            && worldBox[1] < definition[12]
                                    + definition[3]
                                    << Shifts.r_2) {
                        velY = Tuning.bq;
                    }
                } else {
                    velY = 0;
                }
            }
            break;
        case 4:
            emitBox(Entity.shotBox);
            if (Entity.shotBox[0] == Entity.shotBox[2]) {
                break;
            }
            if (attacked) {
                int tx = ((Entity) World.a_21).posX;
                int ty = (World.a_21.worldBox[1]
                        + World.a_21.worldBox[3] - (worldBox[1] + worldBox[3])) >> 1;
                if (definition[19] != 0) {
                    tx = posX + (definition[19] << Shifts.r_2);
                    ty = Entity.strikeBox[3];
                }
                int angle = World.c_5(tx - posX, ty) * 360 >> Shifts.s_2;
                angle += 90;
                if (angle >= 360) {
                    angle -= 360;
                }
                if (definition[18] > 0) {
                    fire(1, angle, false);
                    burstCount++;
                    if (burstCount >= definition[18]) {
                        burstCount = 0;
                        attacked = false;
                        sinceAttack = 0;
                    } else {
                        if (animation.e != 0) {
                            animation.a(animation.e - 1);
                        } else {
                            animation.a(animation.d, 1, true);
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
            if (savedState == 4 && animation.a_2()) {
                changeState(1);
                break;
            }
            changeState(savedState);
            break;
        case 9:
            if (definition[16] > 0) {
                if (spawnTime > definition[16]) {
                    changeState(10);
                }
                break;
            }
            changeState(-2);
            break;
        case 20:
            if (animation.a_2()) {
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
        if (mode > 2 || mode < 0) {
            new StringBuffer().append("Worm AI error, m_AI: ").append(mode);
        }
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
        animation.i_3 = palette;
        if (state != 20) {
            if (worldBox[1] > (World.d_4 << Shifts.r_2) + 80) {
                changeState(20);
            }
        }
        if (state != 20
                && state != -2) {
            if (Entity.overlap(inWorld(bodyBox),
                    World.a_21.inWorld(World.a_21.bodyBox))) {
                World.a_21
                        .hit(this, 0, 0, 0, contactDamage);
            }
        }
        if (World.a(worldBox)) {
            if (!spotted) {
                spotted = true;
            }
        }
        switch (state) {
        case 0:
            if (posX <= ((Entity) World.a_21).posX) {
                face(false);
            } else if (posX >= ((Entity) World.a_21).posX) {
                face(true);
            }
            if (standsOnFloor()
                    || hasFlag(1048576)) {
                changeState(11);
                if (armour == 1) {
                    animation.a(3, -1);
                }
                if (posX <= ((Entity) World.a_21).posX) {
                    face(false);
                    velX = Tuning.br;
                } else if (posX >= ((Entity) World.a_21).posX) {
                    face(true);
                    velX = -Tuning.br;
                }
            } else {
                if (armour == 1) {
                    if (animation.d != 5) {
                        animation.a(5, -1);
                    }
                } else {
                    if (animation.d != 2) {
                        animation.a(2, -1);
                    }
                }
            }
            break;
        case 5:
            if (stateTime < 2 * World.G_2) {
                animation.i_3 = 1;
            }
            changeState(0);
            break;
        case 11:
            if (mode != 1 && mode != 2) {
                if (hasFlag(1048576)) {
                    if (posX >= ((Entity) World.a_21).posX
                            + Tuning.aK) {
                        velX = -(Tuning.br << 2);
                    } else if (posX <= ((Entity) World.a_21).posX - Tuning.aK) {
                        velX = Tuning.br << 2;
                    }
                    if (velX < 0) {
                        face(true);
                    } else {
                        face(false);
                    }
                    if (posX > World.a_21.worldBox[0]
                            && posX < World.a_21.worldBox[2]) {
                        changeState(0);
                        clearFlag(1048576);
                        turnUpsideDown(false);
                        posY += bodyBox[3] - bodyBox[1] >> 1;
                        updateBoxes();
                        velX = 0;
                    }
                }
            } else {
                if (hasFlag(1048576)) {
                    if (posX >= ((Entity) World.a_21).posX
                            + Tuning.aK) {
                        velX = -(Tuning.br << 2);
                    } else if (posX <= ((Entity) World.a_21).posX - Tuning.aK) {
                        velX = Tuning.br << 2;
                    }
                    if (velX < 0) {
                        face(true);
                    } else {
                        face(false);
                    }
                    if (posX > World.a_21.worldBox[0]
                            && posX < World.a_21.worldBox[2]) {
                        changeState(0);
                        clearFlag(1048576);
                        turnUpsideDown(false);
                        posY += bodyBox[3] - bodyBox[1] >> 1;
                        updateBoxes();
                        velX = 0;
                    }
                } else {
                    if (posX >= ((Entity) World.a_21).posX
                            + Tuning.aK) {
                        velX = -Tuning.br;
                    } else if (posX <= ((Entity) World.a_21).posX - Tuning.aK) {
                        velX = Tuning.br;
                    }
                    if (velX < 0) {
                        face(true);
                    } else {
                        face(false);
                    }
                }
                if (Math.abs(heading) > 20 && Math.abs(heading) < 90) {
                    if (heading > 0 && !facesLeft()
                            || heading < 0
                            && facesLeft()) {
                        changeState(15);
                    }
                } else {
                    if (mode == 2 && standsOnFloor() && sinceAttack >= 2000) {
                        int tx = posX - ((Entity) World.a_21).posX;
                        int ty = posY - World.a_21.posY;
                        if (Math.abs(tx) < Tuning.bv
                                && Math.abs(ty) < 80 << Shifts.r_2) {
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
            if (mode == 2) {
                stop();
                if (stateTime > 1000) {
                    changeState(13);
                    velX = facesLeft() ? -Tuning.bx : Tuning.bx;
                    homeX = posX;
                }
                if (Entity.overlap(inWorld(bodyBox),
                        World.a_21.inWorld(World.a_21.bodyBox))) {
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
                    if (Math.abs(posX - homeX) > Tuning.bw) {
                        changeState(0);
                    }
                }
                if (Entity.overlap(inWorld(bodyBox),
                        World.a_21.inWorld(World.a_21.bodyBox))) {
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
            if (Math.abs(heading) <= 20) {
                if (tilt > 0) {
                    tiltRate = -Tuning.bu;
                } else if (tilt < 0) {
                    tiltRate = Tuning.bu;
                }
                tilt += tiltRate * World.G_2 / 1000;
                if (World.a_14(tilt, tiltRate)) {
                    tiltRate = 0;
                    tilt = 0;
                    changeState(0);
                }
            } else {
                tiltRate = tiltTowardSlope(Tuning.aw);
                tilt += tiltRate * World.G_2 / 1000;
                if (tilt > 0 && tilt > Tuning.bs) {
                    tilt = Tuning.bs;
                } else if (tilt < 0 && Math.abs(tilt) > Tuning.bs) {
                    tilt = -Tuning.bs;
                }
            }
            if (owner != null) {
                if (offView(160)) {
                    changeState(-2);
                }
            }
            break;
        case 20:
            if (animation.a_2()) {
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
        int death = 13;
        if (aiType == 11 || aiType == 33 || aiType == 16
                || aiType == 48) {
            death = 14;
        }
        if (animation == null) {
            return;
        }
        animation.a(World.b_15[36]);
        if (World.b_3 == 7) {
            animation.i_3 = 1;
        } else {
            animation.i_3 = 0;
        }
        animation.a(death, 1, true);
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
            if (((Entity) World.a_21).posX >= posX
                    - (10 << Shifts.r_2) && ((Entity) World.a_21).posX <= posX + (10
                            << Shifts.r_2)) {
                chooseNextAttack();
                area[0] = posX - (120 << Shifts.r_2);
                area[2] = posX + (120 << Shifts.r_2);
                heading = 0;
                countdown = 0;
                World.a_22 = this;
            }
            break;
        case 1:
            if (animation.a_2()) {
                savedState = state;
                state = 4;
                animation.a(2, -1);
                countdown = period;
            }
            break;
        case 2:
            if (countdown >= 0) {
                countdown -= World.G_2;
            } else {
                savedState = state;
                state = 1;
                animation.a(1, 1);
            }
            break;
        case 4:
            if (countdown >= 0) {
                countdown -= World.G_2;
            } else {
                attackBoxInWorld();
                int dest_x = (Entity.strikeBox[0] + Entity.strikeBox[2]) / 2;
                int dest_y = (Entity.strikeBox[1] + Entity.strikeBox[3]) / 2;
                int angle = 135 + spawnCount * 30;
                Entity missile = fire(6, 26, 6, angle, angle,
                        dest_x, dest_y, false, World.a_21,
                        (Tuning.bA * 3) / 2);
                missile.palette = 0;
                missile.animation.i_3 = 0;
                spawnCount++;
                countdown = period;
                if (spawnCount >= 12) {
                    chooseNextAttack();
                    spawnCount = 0;
                    animation.a(0, -1);
                }
                World.d(43);
            }
            if (health <= 0) {
                state = 20;
                animation.a(7, -1);
                Critter ll = this;
                int[] point = new int[] { 0, 0 };
                ll.countdown = 0;
                lastTime = System.currentTimeMillis();
                for (int burst = 0; burst < 5; burst++) {
                    Entity entity = ll;
                    ll.updateBoxes();
                    World.a(lastTime);
                    // Random spawn point around critter
                    int burstX = World.b_8(entity.worldBox[0],
                            entity.worldBox[2]);
                    int burstY = World.b_8(entity.worldBox[1],
                            entity.worldBox[3]);
                    lastTime = lastTime * 3L / 4L;
                    spawnEntity(55, 36, 9, burstX, burstY, -1);
                }
                ll.sampleTarget(0, 0, point);
                spawnEntity(55, 36, 10, point[0], point[1], -1);
                ll.sampleTarget(3, 1, point);
                spawnEntity(55, 36, 10, point[0], point[1], -1);
                ll.sampleTarget(1, 2, point);
                spawnEntity(55, 36, 10, point[0], point[1], -1);
                World.d(40);
            }
            break;
        case 5: {
            part(targetBox, 1);
            toWorld(targetBox);
            int sx = targetBox[0];
            int sy = targetBox[3];
            if (countdown >= 0) {
                countdown -= World.G_2;
                break;
            }
            for (int row = 0; row < 2; row++) {
                for (int col = 0; col < 2; col++) {
                    Entity missile = fire(7, 26, 3, 180, 180,
                            sx, sy, false, World.a_21, 0);
                    missile.palette = 0;
                    missile.animation.i_3 = 0;
                    missile.state = 1;
                    missile.countdown = period * 30;
                    missile.owner = this;
                    missile.move(Tuning.bA, heading);
                    missile.accX = accX;
                    missile.accY = accY;
                    sx = targetBox[2];
                }
                part(targetBox, 2);
                toWorld(targetBox);
                sx = targetBox[0];
                sy = targetBox[3];
            }
            World.d(37);
            chooseNextAttack();
            break;
        }
        case 6: {
            part(targetBox, 3);
            toWorld(targetBox);
            int sx = (targetBox[0] + targetBox[2]) / 2;
            int sy = targetBox[3];
            if (countdown >= 0) {
                countdown -= World.G_2;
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
                            angle, sx, sy, false, World.a_21,
                            Tuning.bA << 1);
                    missile.palette = 0;
                    missile.animation.i_3 = 0;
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
            if (countdown > 0) {
                countdown -= World.G_2;
            } else {
                countdown = period;
                dropBomb();
                World.d(40);
            }
            if (offView(0)) {
                changeState(-2);
                World.a_22 = null;
            }
            break;
        }
        if (savedState == 5 || state == 6) {
            int rad = definition[11];
            if (posX > area[2]) {
                heading = World.M_2;
                travel(-Tuning.bB, -rad
                        << Shifts.r_2, 0);
            } else if (posX < area[0]) {
                heading = 0;
                travel(Tuning.bB, rad
                        << Shifts.r_2, heading);
            }
        } else if (state == 20) {
            travel(Tuning.bB, 0, World.N_2);
        } else {
            travel(0, 0, 0);
        }
    }

    /**
     * Picks the next attack from the attack sequence.
     */
    private void chooseNextAttack() {
        int attack = attackSequence[attackIndex];
        attackIndex++;
        if (attackSequence[attackIndex] == 0) {
            attackIndex = 0;
        }
        savedState = state;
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
            travel(Tuning.bB, rad
                    << Shifts.r_2, heading);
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
        int[] point = new int[] { 0, 0 };
        sampleTarget(0, 0, point);
        World.a(System.currentTimeMillis());
        Entity bomb = spawnEntity(55, 24, World.b_8(4, 7), point[0],
                point[1], -1);
        bomb.velX = World.b_8(-Tuning.bC, Tuning.bC);
        bomb.setFlag(4096);
        return bomb;
    }

    /**
     * Spawn entity at given location.
     * 
     * @return Entity
     */
    private static Entity spawnEntity(int type, int frame, int animation, int x,
            int y, int aiType) {
        Entity entity = World.a(55, frame, x, y);
        switch (frame) {
        case 24:
            entity.animation.a(animation, aiType);
            break;
        case 36:
            entity.animation.a(animation, aiType);
            entity.travel(Tuning.bB, 0, World.N_2);
            break;
        case 42:
            entity.animation.a(animation, aiType);
            break;
        }
        return entity;
    }

    /**
     * Writes a point of the given area into point.
     */
    private void sampleTarget(int areaIndex, int id, int[] point) {
        int[] arr = new int[] { 0, 0, 0, 0 };
        part(arr, areaIndex);
        toWorld(arr);
        int x;
        int y;
        if (id == 1) {
            x = arr[0];
            y = (arr[1] + arr[3]) / 2;
        } else if (id == 2) {
            x = arr[2];
            y = (arr[1] + arr[3]) / 2;
        } else {
            x = (arr[0] + arr[2]) / 2;
            y = (arr[1] + arr[3]) / 2;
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
        animation.i_3 = palette;
        updateBoxes();
        if (state != 0) {
            if (Entity.overlap(inWorld(bodyBox), World.a_21
                    .inWorld(World.a_21.bodyBox))) {
                World.a_21.hit(this, 0, 0, 0, 5 * World.A_3);
            }
        }
        int[] targetBox = new int[] { 0, 0, 0, 0 };
        switch (state) {
        case 0:
            if (World.a(worldBox)) {
                changeState(0);
            }
            if (volleysLeft > 0) {
                volleysLeft -= World.G_2;
            } else {
                if (definition[10] > 0) {
                    if (countdown > 0) {
                        countdown -= World.G_2;
                    } else {
                        countdown = definition[10];
                        changeState(170);
                    }
                }
            }
            break;
        case 170:
            attackBox(targetBox);
            World.a_21.updateBoxes();
            if (World.a(worldBox)) {
                if (animation.e > 5
                        && animation.e < 7) {
                    World.d(46);
                }
            }
            if (Entity.overlap(World.a_21.inWorld(World.a_21.bodyBox), inWorld(targetBox))) {
                World.a_21.hit(this, 0, 0, 0, 5 * World.A_3);
            }
            break;
        }
    }

    /**
     * AI type 41.
     */
    private void updateCharge() {
        animation.i_3 = palette;
        switch (state) {
        case 0:
            if (delay > 0) {
                delay -= World.G_2;
            } else {
                if (definition[9] > 0) {
                    if (fireTimer > 0) {
                        updateBoxes();
                        if (World.a(worldBox, 40)) {
                            fireTimer -= World.G_2;
                        }
                    } else {
                        fireTimer = definition[9];
                        state = 1;
                        animation.a(3, 1);
                    }
                }
            }
            break;
        case 1: {
            int offset = 0;
            if (turretDirection == 90) {
                offset = offset + 90;
            } else if (turretDirection == 180) {
                offset = 180;
            } else if (turretDirection == 270) {
                offset = 270;
            }
            if (turretMode == 0) {
                fire(10, offset, false);
            } else if (turretMode == 1) {
                fire(11, offset + ((shotsFired % 2 == 1) ? -1
                        : 1) * 60, false);
            }
            if (animation.a_2()) {
                if (animation.d == 3) {
                    state = 0;
                }
            }
            break;
        }
        case 3:
            if (animation.a_2()) {
                if (animation.d == 13) {
                    if (reviveTimer > 0) {
                        reviveTimer -= World.G_2;
                    } else {
                        animation.a(World.b_15[5]);
                        animation.a(4, 1);
                    }
                }
            }
            if (animation.a_2()) {
                if (animation.d == 4) {
                    animation.a(2, -1);
                    state = 0;
                    health = fullHealth;
                }
            }
            break;
        case 4:
            if (animation.a_2()) {
                if (animation.d == 13) {
                    remove(true);
                }
            }
            break;
        }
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
        animation.i_3 = palette;
        int[] targetBox = new int[4];
        Entity.runTime += World.G_2;
        switch (state) {
        case 0:
            state = 1;
            break;
        case 1:
            World.a_22 = this;
            phaseTimer -= World.G_2;
            if (animation.d != 0) {
                animation.a(0, -1);
            }
            Entity.attackCount = Entity.attackCount % 2;
            Entity.attackCount += definition[11];
            if (phaseTimer <= 0) {
                if (Entity.attackCount == 0) {
                    state = 3;
                    animation.a(6, 1);
                    World.d(47);
                } else {
                    if (Entity.attackCount > 0) {
                        state = 4;
                        phaseTimer = Entity.chargeTime;
                        animation.a(2, -1);
                    }
                }
                Entity.attackCount++;
            }
            break;
        case 2:
            attackBox(targetBox);
            World.a_21.updateBoxes();
            if (Entity.overlap(World.a_21.inWorld(World.a_21.bodyBox), inWorld(targetBox))) {
                World.a_21.hit(this, 0, 0, 0, 20 * World.A_3);
            }
            if (animation.a_2()) {
                phaseTimer = Entity.restTime;
                state = 1;
            }
            break;
        case 3:
            fire(13, 30, false);
            if (animation.a_2()) {
                if (animation.d == 6) {
                    phaseTimer = Entity.restTime << 1;
                    state = 1;
                }
            }
            break;
        case 4:
            phaseTimer -= World.G_2;
            if (phaseTimer <= 0) {
                animation.a(3, 1);
                state = 5;
            }
            break;
        case 5:
            if (animation.a_2()) {
                if (animation.d == 3) {
                    animation.a(4, -1);
                    phaseTimer = Entity.beamTime;
                    state = 6;
                }
            }
            break;
        case 6:
            phaseTimer -= World.G_2;
            fire(10, 90, false);
            if (phaseTimer <= 0) {
                animation.a(5, 1);
                state = 7;
            }
            break;
        case 7:
            if (animation.a_2()) {
                if (animation.d == 5) {
                    state = 1;
                    phaseTimer = Entity.restTime;
                }
            }
            break;
        case 8:
            phaseTimer -= World.G_2;
            if (animation.a_2()) {
                if (animation.d == 1) {
                    if (phaseTimer <= 0) {
                        animation.a(3, 1);
                        state = 5;
                    } else {
                        state = 4;
                        animation.a(2, -1);
                    }
                }
            }
            break;
        case 9:
            if (animation.a_2()) {
                if (animation.d == 8) {
                    World.a_22 = null;
                    changeState(-2);
                }
            }
            break;
        }
        if (health <= 0) {
            if (state != 9) {
                animation.a(8, 1);
                state = 9;
                World.d(29);
                spawnEntity(55, 36, 11, posX, posY, 1);
            }
        }
    }

    /**
     * AI type 56.
     */
    private void updateTwin() {
        accY = Tuning.T / 16;
        if (velY > 0) {
            Entity.contactMask = 99622496878684546L;
            hurtTouching(15 * World.A_3);
            if (health > 5000) {
                if (((Entity) World.a_21).posX >= posX) {
                    velX = Entity.rockSideSpeed;
                } else {
                    velX = -Entity.rockSideSpeed;
                }
                int dx = ((Entity) World.a_21).posX - posX;
                if (Math.abs(dx) < Entity.rockSideSpeed) {
                    velX = ((Entity) World.a_21).posX - posX;
                }
            }
        }
        if (velY > Entity.rockFallSpeed) {
            velY = Entity.rockFallSpeed;
        }
        if (health == 0) {
            World.d(40);
            stop();
            if (animation.d != 13) {
                retreat();
            }
            if (animation.a_2()) {
                changeState(-2);
            }
        }
    }

    /**
     * AI type 46.
     */
    private void updateSide() {
        Entity left = World.b_5(definition[8]);
        Entity right = World.b_5(definition[9]);
        switch (state) {
        case 0:
            state = 1;
            animation.a(0, -1);
            left.owner = this;
            right.owner = this;
            flip = false;
            World.a_22 = this;
            break;
        case 1:
            if (countdown > 0) {
                countdown -= World.G_2;
            } else {
                state = 2;
                animation.a(1, 1);
            }
            break;
        case 2:
            if (animation.a_2()) {
                int shotX = (worldBox[0] + worldBox[2]) / 2;
                int shotY = worldBox[3];
                int angle = Entity.directionToPlayer(shotX, shotY);
                angle += 90;
                fire(9, 36, 5, angle, angle, shotX,
                        shotY, false, World.a_21, Tuning.bD);
                World.d(36);
                if (left != null && right != null) {
                    if (left.state != 20
                            || right.state != 20) {
                        if (health > fullHealth / 3) {
                            state = 1;
                            countdown = definition[10];
                            animation.a(0, -1);
                        } else {
                            state = 3;
                            animation.a(0, -1);
                            countdown = definition[12];
                        }
                    } else {
                        state = 3;
                        animation.a(0, -1);
                        countdown = definition[12];
                    }
                }
            }
            break;
        case 3:
            if (countdown > 0) {
                countdown -= World.G_2;
            } else {
                state = 4;
                animation.a(1, -1);
                countdown = 0;
                spawnCount = 0;
            }
            break;
        case 4:
            if (countdown > 0) {
                countdown -= World.G_2;
            } else {
                int side;
                if (!flip) {
                    side = 225 - spawnCount * 15;
                } else {
                    side = 135 + spawnCount * 15;
                }
                spawnCount++;
                fire(9, 36, 5, side, side, (worldBox[0]
                        + worldBox[2]) / 2, worldBox[3], false, World.a_21,
                        Tuning.bD);
                World.d(36);
                countdown = period << 1;
                if (spawnCount >= 6) {
                    state = 3;
                    animation.a(0, -1);
                    countdown = definition[12];
                    flip = !flip;
                }
            }
            break;
        case 5:
            countdown = definition[11];
            state = 6;
            if (owner == null) {
                owner = spawnEntity(55, 42, 12, posX, posY, -1);
            }
            break;
        case 6:
            if (countdown > 0) {
                countdown -= World.G_2;
            } else {
                int shotX = (worldBox[0] + worldBox[2]) / 2;
                int shotY = worldBox[3];
                int angle = Entity.directionToPlayer(shotX, shotY);
                angle += 90;
                fire(15, 42, 10, angle, angle, shotX,
                        shotY, false, World.a_21, Tuning.bD * 3);
                World.d(37);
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
                animation.a(0, -1);
                owner.changeState(-2);
                owner = null;
            }
            break;
        case 20:
            if (animation.a_2()) {
                changeState(-2);
                left.changeState(-2);
                right.changeState(-2);
            }
            break;
        }
        if (left != null && right != null) {
            if (left.state != 20 && posX < ((Entity) World.a_21).posX) {
                if (right.state == 20
                        || posX < ((Entity) World.a_21).posX) {
                    left.variant = 1;
                }
            } else {
                right.variant = 1;
            }
        }
        if (health <= 0) {
            if (state != 20) {
                state = 20;
                animation.a(2, 1);
                World.d(40);
                World.a_22 = null;
                spawnEntity(55, 36, 14, (worldBox[0]
                        + worldBox[2]) / 2, worldBox[3], 1);
            }
        }
    }

    /**
     * AI type 47.
     */
    private void updateSwarm() {
        switch (state) {
        case 0:
            if (variant != 0) {
                state = 4;
                countdown = definition[8];
                variant = 0;
                int anim = posX < ((Entity) owner).posX ? 4 : 7;
                animation.a(anim, 1);
            }
            break;
        case 4:
            if (countdown > 0) {
                countdown -= World.G_2;
            } else {
                if (animation.a_2()) {
                    updateBoxes();
                    int shotX = (worldBox[0] + worldBox[2]) / 2;
                    int shotY = worldBox[3];
                    int angle = Entity.directionToPlayer(shotX, shotY);
                    angle += 90;
                    fire(16, 42, 9, angle, angle, shotX,
                            shotY, false, World.a_21, Tuning.bD);
                    World.d(43);
                    state = 0;
                    int anim = posX < ((Entity) owner).posX ? 3 : 6;
                    animation.a(anim, -1);
                    variant = 0;
                }
            }
            break;
        }
        if (health <= 0) {
            if (state != 20) {
                state = 20;
                int anim = posX < ((Entity) owner).posX ? 5 : 8;
                animation.a(anim, -1);
                World.d(40);
                spawnEntity(55, 36, 13, (worldBox[0] + worldBox[2])
                        / 2, worldBox[3], 1);
            }
        }
    }

    /**
     * AI type 48.
     */
    private void updateSweeper() {
        int[] area = new int[] { 0, 0, 0, 0 };
        switch (state) {
        case 0:
            if (World.a(worldBox)) {
                state = 1;
                animation.a(16, -1);
                facePlayer();
                homeX = posX;
                homeY = posY;
                World.a_22 = this;
            }
            break;
        case 1:
            if (countdown > 0) {
                countdown -= World.G_2;
            } else {
                state = 2;
                animation.a(17, 1);
            }
            break;
        case 2:
            if (animation.a_2()) {
                int shotX = worldBox[0];
                int shotY = worldBox[1];
                int angle = World.M_2 + World.b_8(0, World.M_2 / 6);
                for (int shot = 0; shot < 3; shot++) {
                    fire(9, 36, 5, angle, angle, shotX, shotY, false, World.a_21, Tuning.bE);
                    if (shot == 0) {
                        angle -= World.M_2 / 4;
                    } else if (shot == 1) {
                        angle += World.M_2 / 2;
                    }
                }
                state = 3;
                animation.a(18, -1);
                countdown = definition[9];
            }
            break;
        case 3:
            if (countdown > 0) {
                countdown -= World.G_2;
            } else {
                state = 4;
                animation.a(19, -1);
                moveSpeed = Tuning.bF;
                travel(moveSpeed, 0, heading);
            }
            break;
        case 4:
            attackBoxInWorld();
            if (Entity.overlap(World.a_21.worldBox, Entity.strikeBox) && World.a_21.state != 5) {
                World.a_21.hit(this, 0, 0, 0, contactDamage);
                break;
            }
            // Past the screen edge: turn around and drop one row
            if (posX < World.b_11[0] - (20 << Shifts.r_2 << 1) && facesLeft()
                    || posX > World.b_11[2] + (20 << Shifts.r_2 << 1) && !facesLeft()) {
                heading = (heading + World.M_2) % World.O_2;
                if (heading <= World.N_2 && heading >= World.L_2) {
                    face(true);
                } else {
                    face(false);
                }
                posY += (320 << Shifts.r_2) / 3;
                if (posY > World.b_11[3]) {
                    posY -= (320 << Shifts.r_2 << 1) / 3;
                    state = 5;
                    animation.a(15, -1);
                    countdown = definition[8];
                    facePlayer();
                    travel(moveSpeed / 3, 0, heading);
                } else {
                    state = 3;
                    animation.a(18, -1);
                    countdown = definition[9];
                }
                reaim();
            }
            break;
        case 5:
            area[0] = World.b_11[2] - (10 << Shifts.r_2) - (20 << Shifts.r_2 << 1);
            area[1] = World.b_11[1];
            area[2] = World.b_11[2] + (10 << Shifts.r_2) - (20 << Shifts.r_2 << 1);
            area[3] = World.b_11[3];
            if (Entity.inside(posX, posY, area)) {
                state = 1;
                animation.a(16, -1);
                setSway(0);
            }
            break;
        case 20:
            if (animation.a_2()) {
                changeState(-2);
            }
            break;
        }
        if (health <= 0 && state != 20) {
            state = 20;
            animation.a(0, 1);
            retreat();
        }
    }
}
