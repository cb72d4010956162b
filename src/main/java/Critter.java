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
    public final void g() {
        h();
        switch (aI) {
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
            d_2 = World.j_2 + 65 << Shifts.r_2;
            if (b_3 == 0 && U > 1000) {
                Entity spike = World.a(25, 17, c, d_2);
                spike.J = J;
                if (spike.J == 1) {
                    spike.P = 1;
                    spike.a_11.a(3, -1);
                    spike.N <<= 1;
                    spike.L = spike.N;
                }
                spike.c = c;
                spike.d_2 = (World.j_2 << Shifts.r_2)
                        - (spike.d_6[3] - spike.d_6[1]);
                spike.a_6 = a_6;
                e(-2);
            }
            break;
        }
        attackCooldown -= World.G_2;
    }

    /**
     * AI type 11.
     */
    private void updateAnt() {
        F = -1;
        if (!e_4(Integer.MIN_VALUE) && a_4[7] != 5) {
            m(4096);
        }
        y = 0;
        Entity.a_8 = 2L;
        if (b_3 == 35 || b_3 == 32) {
            a_10(20);
        }
        if (!e_4(Integer.MIN_VALUE) && a_4[7] != 3 && a_4[7] != 4 && a_4[7] != 5
                && (b_3 == 12 || b_3 == 37 || b_3 == 38 || b_3 == 33)) {
            // Reach extended in the facing direction
            int[] reach = d(d_6);
            if (n_2()) {
                reach[0] -= sideOffset;
            } else {
                reach[2] += sideOffset;
            }
            if (Entity.a(reach, World.a_21.d(World.a_21.d_6))) {
                if (b_2 != null && a_4[7] < 3) {
                    b_2.a(true);
                    b_2 = null;
                }
                f(32);
                a_11.a(91, 1);
            }
        }
        switch (b_3) {
        case 0:
            if (World.a(e_5) && !e_4(Integer.MIN_VALUE)) {
                if (a_4[7] >= 3) {
                    World.a_22 = this;
                }
                if (a_4[7] == 5) {
                    f(43);
                    a_11.a(111, -1);
                    a_6 = World.a(11, 9, c, d_2);
                    a_6.aM = 2;
                    a_6.a_11.i_3 = a_6.aM;
                    a_6.a_11.a(148, -1);
                    a_6.b_3 = 47;
                    a_6.a_6 = this;
                } else {
                    if (a_4[7] == 4) {
                        J = 1;
                    }
                    e(12);
                }
            }
            break;
        case 5:
        case 33:
            if (!a_11.a_2() && idleTicks < 120 || a_11.d != 0) {
                break;
            }
            if (a_4[7] < 3) {
                f(12);
                a_11.a(0, -1);
                U = 0;
                break;
            }
            a(16, true);
            f(50);
            idleTicks = 0;
            break;
        case 12:
            i();
            if (U > 15 * World.G_2) {
                if (a_4[7] < 3) {
                    targetCount = 1;
                    if (!World.a(d(d_6))) {
                        f(12);
                        a_11.a(0, -1);
                        U = 0;
                    } else {
                        f(37);
                        World.d(37);
                        phase = 10;
                    }
                } else if (a_4[7] == 5) {
                    a(16, false);
                    f(51);
                    a_11.a(110, -1);
                    nextState = 49;
                    m(8);
                    if (((Entity) World.a_21).c < centerLane) {
                        c = rightLane;
                    } else {
                        c = leftLane;
                    }
                    i();
                } else if (a_4[7] == 4) {
                    int choice = World.b_8(0, 2);
                    if (World.a_21.d_2 - d_2 > FixedPoint.a_) {
                        choice = 0;
                    } else if (J == 0) {
                        choice = 2;
                    }
                    if (choice == 0) {
                        f(37);
                        phase = 10;
                        J = 0;
                    } else if (choice == 1) {
                        f(31);
                        a_11.a(90, 1);
                        J = 0;
                    } else {
                        f(39);
                        World.d(35);
                        // Lowest active entity of AI type 39
                        Entity node = Entity.a_7[3];
                        Entity lowest = null;
                        int maxY = 0;
                        while (node != null) {
                            Entity next = node.b_9[3];
                            if (node.aI == 39 && !node.e_4(8)) {
                                if (node.d_2 >= maxY) {
                                    maxY = node.d_2;
                                    lowest = node;
                                }
                            }
                            node = next;
                        }
                        if (Math.abs(lowest.c - c >> FixedPoint.c_) < 120) {
                            a_11.a(101, 1);
                        } else {
                            a_11.a(102, 1);
                        }
                        J = 1;
                    }
                } else if (!e_4(536870912) && World.a_21.d_2 + Tuning.aA >= bounds[3] << FixedPoint.c_) {
                    if (isNearEdge()) {
                        if (!World.a_21.n_2()) {
                            c = ((Entity) World.a_21).c - (40 << FixedPoint.c_);
                        } else {
                            c = ((Entity) World.a_21).c + (40 << FixedPoint.c_);
                        }
                    } else if (World.a_21.n_2()) {
                        c = ((Entity) World.a_21).c - (40 << FixedPoint.c_);
                    } else {
                        c = ((Entity) World.a_21).c + (40 << FixedPoint.c_);
                    }
                    d_2 = bounds[3] << FixedPoint.c_;
                    a(16, false);
                    f(51);
                    nextState = 31;
                } else {
                    int choice = 0;
                    if (World.b_3 > 0) {
                        choice = World.b_8(0, 2);
                    }
                    if (choice == 0) {
                        f(34);
                        a_11.a(14, 1);
                    } else if (choice == 1) {
                        f(37);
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
                Entity.b_4 = false;
                Entity.c_2 = true;
            }
            if (b_2 != null) {
                b_2.a(true);
                b_2 = null;
            }
            if (a_11.a_2()) {
                m(128);
                f(0);
                a(true);
                if (World.a_22 == this) {
                    World.a_22 = null;
                }
            }
            break;
        case 31:
            i();
            if (a_11.a_2()) {
                f(32);
                if (a_11.d == 89) {
                    World.d(25);
                    a_11.a(91, 1);
                } else {
                    World.d(35);
                    a_11.a(92, 1);
                    J = 0;
                    int speedFactor = 1;
                    if (a_4[7] == 4) {
                        speedFactor = 2;
                    }
                    if (c < ((Entity) World.a_21).c) {
                        u = jumpSpeed * speedFactor;
                    } else {
                        u = -jumpSpeed * speedFactor;
                    }
                }
            }
            break;
        case 32:
            if (a_11.d == 91) {
                i();
                if (a_11.e == 4 || a_11.e == 8) {
                    World.d(25);
                }
                if (a_11.a_2()) {
                    f(33);
                    a_11.a(0, 1);
                    idleTicks = 0;
                }
                break;
            }
            if (a_11.d == 92) {
                if (bounds[0] != bounds[2]) {
                    if (c >> FixedPoint.c_ >= bounds[2]) {
                        c = bounds[2] << FixedPoint.c_;
                    } else if (c >> FixedPoint.c_ <= bounds[0]) {
                        c = bounds[0] << FixedPoint.c_;
                    }
                }
                if (a_11.a_2()) {
                    if (a_4[7] == 4 && L < N / 3 && J == 0) {
                        J = 1;
                        b(!n_2());
                        u = -u;
                        a_11.a(92, 1);
                    } else {
                        f(33);
                        a_11.a(0, 1);
                        idleTicks = 0;
                        u = 0;
                        J = 0;
                    }
                }
            }
            break;
        case 34:
            if (u < 0 && c < ((Entity) World.a_21).c || u > 0 && c > ((Entity) World.a_21).c) {
                c = ((Entity) World.a_21).c;
                u = 0;
            }
            if (a_11.a_2()) {
                switch (a_11.d) {
                case 14: {
                    int dx = ((Entity) World.a_21).c - c;
                    l(4096);
                    F = -1;
                    u = dx * World.B_3 / 5;
                    v = -300 << FixedPoint.c_;
                    a_11.a(15, 1);
                    World.d(25);
                    break;
                }
                case 15:
                    a_11.a(97, 1);
                    break;
                case 97:
                    a_11.a(16, 1);
                    break;
                default:
                    u = 0;
                    f(35);
                    l(4096);
                    a_11.a(93, 1);
                    World.d(35);
                    v = 300 << FixedPoint.c_;
                    break;
                }
            }
            break;
        case 35: {
            l(4096);
            boolean landed;
            if (d_2 >= bounds[3] << FixedPoint.c_) {
                d_2 = bounds[3] << FixedPoint.c_;
                landed = true;
            } else {
                landed = false;
            }
            if (landed) {
                World.h(2);
                if (a_11.a_2()) {
                    m(4096);
                    f(33);
                    idleTicks = 0;
                    v = 0;
                    a_11.a(0, 1);
                    World.h(0);
                }
            }
            break;
        }
        case 37:
            phase--;
            if (phase <= 0) {
                f(38);
                a_11.a(4, 1);
                if (a_4[7] != 4) {
                    World.d(38);
                    targetCount = 1;
                    targetXs[0] = ((Entity) World.a_21).c;
                    targetYs[0] = World.a_21.d_2;
                    if (b_2 != null) {
                        b_2.a_11.a(3, 1);
                    }
                    break;
                }
                if (L < N / 3) {
                    targetCount = World.A_3 == 1 ? 3 : 5;
                } else {
                    targetCount = World.A_3 == 1 ? 1 : 3;
                }
                for (int t = 0; t < targetCount; t++) {
                    targetXs[t] = World.b_8(World.i_2 + t * 240 / targetCount,
                            World.i_2 + (t + 1) * 240 / targetCount) << FixedPoint.c_;
                    targetYs[t] = World.a_21.d_2;
                }
                break;
            }
            if (a_4[7] != 4) {
                targetX = ((Entity) World.a_21).c;
                targetY = World.a_21.d_2 - (28 << FixedPoint.c_);
                if (b_2 == null) {
                    b_2 = World.a(24, 36, targetX, targetY);
                    b_2.Q = 100;
                    b_2.a_11.a(0, -1);
                    break;
                }
                ((Entity) b_2).c = targetX;
                b_2.d_2 = targetY;
                break;
            }
            targetX = World.i_2 << FixedPoint.c_;
            targetX += (10 - phase) * (20 << FixedPoint.c_);
            targetY = World.a_21.d_2 - (28 << FixedPoint.c_);
            break;
        case 38:
            if (a_11.a_2()) {
                World.d(36);
                for (int t = 0; t < targetCount; t++) {
                    spawnEffect(3, 36, 5, targetXs[t], targetYs[t], c, d_2);
                }
                f(33);
                a_11.a(0, 1);
                if (b_2 != null) {
                    b_2.a(true);
                    b_2 = null;
                }
            }
            break;
        case 39:
            if (a_11.a_2()) {
                int spawn = pickSpawnPoint();
                c = spawnPoints[spawn << 1] << FixedPoint.c_;
                d_2 = spawnPoints[(spawn << 1) + 1] << FixedPoint.c_;
                f(12);
                a_11.a(0, -1);
                J = 1;
            }
            break;
        case 43:
            u = n_2() ? -dashSpeed : dashSpeed;
            phase = 0;
            if (c <= leftLane && u < 0) {
                c = leftLane;
                u = 0;
                f(44);
                J = 1;
                a_11.a(119, -1);
                break;
            }
            if (c >= rightLane && u > 0) {
                c = rightLane;
                u = 0;
                f(44);
                J = 1;
                a_11.a(119, -1);
                break;
            }
            if (c < centerLane && c + u / World.B_3 >= centerLane
                    || c > centerLane && c + u / World.B_3 <= centerLane) {
                c = centerLane;
                u = 0;
                f(44);
                a_11.a(119, -1);
            }
            break;
        case 44:
            if (U >= 2 * World.G_2) {
                phase++;
                U = 0;
                if (phase == 5) {
                    f(45);
                    phase = -1;
                    a_11.a(113, -1);
                }
            }
            if (phase == 0) {
                targetX = World.i_2 << FixedPoint.c_;
                targetY = d_2 - (58 << FixedPoint.c_);
                break;
            }
            if (phase == 1) {
                targetX = World.i_2 << FixedPoint.c_;
                targetY = d_2 - (58 << FixedPoint.c_) - (c - targetX);
                break;
            }
            if (phase == 2) {
                targetX = c;
                targetY = World.j_2 << FixedPoint.c_;
                break;
            }
            if (phase == 3) {
                targetX = World.i_2 + 240 << FixedPoint.c_;
                targetY = d_2 - (58 << FixedPoint.c_) - (-c + targetX);
                break;
            }
            if (phase == 4) {
                targetX = World.i_2 + 240 << FixedPoint.c_;
                targetY = d_2 - (58 << FixedPoint.c_);
            }
            break;
        case 45:
            if (U >= 5 * World.G_2) {
                phase++;
                if (phase >= 5) {
                    if (U >= 20 * World.G_2) {
                        f(43);
                        a_11.a(111, -1);
                        phase = 0;
                        if (J == 1) {
                            b(!n_2());
                        }
                        J = 0;
                    }
                } else {
                    U = 0;
                    World.d(36);
                    targetCount = 1;
                    if (phase == 0) {
                        spawnSprite(3, 36, 5, 180, c, d_2);
                    } else if (phase == 1) {
                        spawnSprite(3, 36, 5, 225, c, d_2);
                    } else if (phase == 2) {
                        spawnSprite(3, 36, 5, 270, c, d_2);
                    } else if (phase == 3) {
                        spawnSprite(3, 36, 5, 315, c, d_2);
                    } else if (phase == 4) {
                        spawnSprite(3, 36, 5, 0, c, d_2);
                    }
                }
            }
            break;
        case 46:
            a_6.l(8);
            if (L < N / 2) {
                f(48);
                a_11.a(121, 1);
                World.b_5(147).a(true);
                World.b_5(152).a(true);
                World.b_5(75).a(true);
                World.b_5(39).a(true);
                World.b_5(27).a(true);
                World.b_5(28).a(true);
            }
            if (a_11.a_2()) {
                a_6.m(8);
                f(43);
                a_11.a(111, -1);
                phase = 0;
                if (J == 1) {
                    b(!n_2());
                }
                J = 0;
            }
            break;
        case 47:
            if (!a_6.e_4(33554432)) {
                a(true);
                break;
            }
            c = ((Entity) a_6).c;
            d_2 = a_6.d_2;
            break;
        case 48:
            if (a_11.a_2()) {
                a(16, true);
                f(50);
                a_11.a(110, -1);
                nextState = 12;
            }
            break;
        case 49:
            a_10(20);
            if (isGrabbing()) {
                World.h(2);
            } else {
                World.h(0);
            }
            if (bounds[0] != bounds[2]) {
                if (c >> FixedPoint.c_ >= bounds[2]) {
                    c = bounds[2] << FixedPoint.c_;
                } else if (c >> FixedPoint.c_ <= bounds[0]) {
                    c = bounds[0] << FixedPoint.c_;
                }
            }
            if (a_11.a_2()) {
                if (a_11.d == 122) {
                    i();
                    a_11.a(116, 1);
                } else if (a_11.d == 116) {
                    i();
                    World.d(35);
                    a_11.a(117, 1);
                    u = c > ((Entity) World.a_21).c ? -pounceSpeed : pounceSpeed;
                } else if (a_11.d == 117) {
                    a(16, true);
                    f(50);
                    a_11.a(110, -1);
                    nextState = 12;
                    u = 0;
                }
            }
            break;
        case 50:
            if (decoy == null) {
                decoy = World.a(11, 9, c, d_2);
                decoy.a_11.a(109, -1);
                decoy.a_6 = this;
                decoy.b_3 = 47;
                World.d(33);
            }
            if (a_4()) {
                decoy.a(true);
                decoy = null;
                if (nextState == 20) {
                    f(nextState);
                } else {
                    d();
                    if (a_4[7] == 4) {
                        int spawn = pickSpawnPoint();
                        c = spawnPoints[spawn << 1] << FixedPoint.c_;
                        d_2 = spawnPoints[(spawn << 1) + 1] << FixedPoint.c_;
                        f(12);
                        a_11.a(0, -1);
                    } else if (a_4[7] == 5) {
                        if (nextState == 12) {
                            l(8);
                        }
                        f(nextState);
                        a_11.a(0, -1);
                    } else if (e_4(536870912) && World.a_21.l_2()
                            && (World.b_3 > 0 || World.b_3 == 0 && World.a_21.d_2 + Tuning.aA > bounds[3] << FixedPoint.c_)) {
                        m(536870912);
                        if (isNearEdge()) {
                            if (!World.a_21.n_2()) {
                                c = ((Entity) World.a_21).c - (40 << FixedPoint.c_);
                            } else {
                                c = ((Entity) World.a_21).c + (40 << FixedPoint.c_);
                            }
                        } else if (World.a_21.n_2()) {
                            c = ((Entity) World.a_21).c - (40 << FixedPoint.c_);
                        } else {
                            c = ((Entity) World.a_21).c + (40 << FixedPoint.c_);
                        }
                        d_2 = World.a_21.d_2;
                        a(16, false);
                        f(51);
                        nextState = 31;
                    } else {
                        l(536870912);
                        int spawn = World.b_8(0, spawnPointCount);
                        c = spawnPoints[spawn << 1] << FixedPoint.c_;
                        d_2 = spawnPoints[(spawn << 1) + 1] << FixedPoint.c_;
                        a(16, false);
                        f(51);
                        nextState = 12;
                        a_11.a(0, -1);
                    }
                }
            }
            break;
        case 51:
            if (decoy == null) {
                decoy = World.a(11, 9, c, d_2);
                decoy.a_11.a(109, -1);
                decoy.a_6 = this;
                decoy.b_3 = 47;
                World.d(33);
            }
            if (a_4()) {
                decoy.a(true);
                decoy = null;
                i();
                f(nextState);
                if (nextState == 31) {
                    if (World.b_3 != 0 && (World.b_3 != 1 || d_2 >= bounds[1] << FixedPoint.c_)) {
                        a_11.a(90, 1);
                    } else {
                        a_11.a(89, 1);
                    }
                } else if (nextState == 49) {
                    a_11.a(122, 1);
                }
            }
            break;
        }
    }

    /**
     * AI type 13.
     */
    private void updateShooter() {
        a_11.i_3 = 0;
        switch (b_3) {
        case 0:
            if (!d_5(25)) {
                if (a_11.d == 3 && a_11.a_2()) {
                    a_11.a(0, -1);
                }
                if (a_4[10] != 0) {
                    if (X >= a_4[7] && Z < 10) {
                        if (X >= a_4[7] + 500) {
                            spawnChild(a_4[9], a_4[8], a_4[11], c, d_2, a_4[13] == 1);
                            if (a_11.d == 0) {
                                a_11.a(3, 1);
                            }
                            aa++;
                            Z++;
                            X = a_4[7];
                        }
                        if (aa >= a_4[10]) {
                            aa = 0;
                            X = 0;
                        }
                    }
                } else if (X >= a_4[7] && Z < 10) {
                    spawnChild(a_4[9], a_4[8], a_4[11], c, d_2, a_4[13] == 1);
                    if (a_11.d == 0) {
                        a_11.a(3, 1);
                    }
                    X = 0;
                    Z++;
                    if (Z > 10) {
                        Z = 10;
                    }
                }
            }
            break;
        case 5:
            if (U < 2 * World.G_2) {
                a_11.i_3 = 1;
            }
            if (a_11.a_2()) {
                f(0);
            }
            break;
        case 20:
            m(16384);
            World.h(2);
            if (a_11.a_2()) {
                e(-2);
                World.h(0);
            }
            break;
        }
    }

    /**
     * AI type 14.
     */
    private void updateBee() {
        a_11.i_3 = aM;
        if (J >= 5 || J < 0) {
            new StringBuffer().append("Bee AI error, m_AI: ").append(J);
        }
        if (c <= ((Entity) World.a_21).c - Tuning.aK) {
            b(false);
        } else if (c >= ((Entity) World.a_21).c + Tuning.aK) {
            b(true);
        }
        if (b_3 != 20 && b_3 != -2 && Entity.a(d(d_6), World.a_21.d(World.a_21.d_6))) {
            World.a_21.a(this, 0, 0, 0, 10);
            retreat();
            b_3 = 20;
            World.d(30);
        }
        switch (b_3) {
        case 0:
            e(1);
            break;
        case 1:
            if (J != 3 && J != 1) {
                if (J == 0) {
                    if (I != 0 && n_3 != 0) {
                        if (v > 0 && d_2 >= n_3 || v < 0 && d_2 <= n_3) {
                            if (c > ((Entity) World.a_21).c) {
                                u = -Tuning.bj;
                            } else {
                                u = Tuning.bj;
                            }
                            v = 0;
                            g(4);
                            break;
                        }
                        if (d_2 > n_3) {
                            v = -Tuning.bj;
                            break;
                        }
                        v = Tuning.bj;
                        break;
                    }
                    int playerHeight = World.a_21.d_6[3] - World.a_21.d_6[1];
                    int hoverY = World.a_21.d_2 - playerHeight;
                    if (World.a_21.d_2()) {
                        hoverY = World.a_21.e_5[1] + (playerHeight >> 1);
                    } else if (World.a_21.l_2() && !World.a_21.isGrabbing()) {
                        if (World.a_21.a_4[7] == 0) {
                            hoverY = World.a_21.e_5[1] + (playerHeight >> 2);
                        } else {
                            hoverY = World.a_21.e_5[1] - (playerHeight >> 2);
                        }
                    }
                    if (v > 0 && d_2 >= hoverY || v < 0 && d_2 <= hoverY) {
                        if (c > ((Entity) World.a_21).c) {
                            u = -Tuning.bj;
                        } else {
                            u = Tuning.bj;
                        }
                        v = 0;
                        g(4);
                        break;
                    }
                    if (d_2 > hoverY) {
                        v = -Tuning.bj;
                        break;
                    }
                    v = Tuning.bj;
                    break;
                }
                if (J == 2) {
                    if (c > ((Entity) World.a_21).c) {
                        u = -Tuning.bj;
                    } else {
                        u = Tuning.bj;
                    }
                    v = Tuning.bm;
                    y = Tuning.bn;
                    g(4);
                    break;
                }
                if (J == 4) {
                    // Follow the waypoint path, snapping when within one step
                    m = World.i_2 + World.d_8[ad][K] << Shifts.r_2;
                    n_3 = World.j_2 + World.d_8[ad][K + 1] << Shifts.r_2;
                    int destX = m;
                    int destY = n_3;
                    h(World.c_5(destX - c, destY - d_2) * 360 / 256);
                    d(2 * Tuning.bj, H);
                    int stepX = Entity.e_5(u);
                    int stepY = Entity.e_5(v);
                    int nextX = c + stepX;
                    int nextY = d_2 + stepY;
                    if (Math.abs(destX - nextX) <= Math.abs(stepX)) {
                        c = destX;
                    }
                    if (Math.abs(destY - nextY) <= Math.abs(stepY)) {
                        d_2 = destY;
                    }
                    if (c == destX && d_2 == destY) {
                        K += 2;
                        if (K >= World.d_8[ad].length) {
                            w();
                            g(3);
                            J = 1;
                        }
                    }
                }
                break;
            }
            if (c >= ((Entity) World.a_21).c + Tuning.aK) {
                u = -(Tuning.bj >> 1);
            } else if (c <= ((Entity) World.a_21).c - Tuning.aK) {
                u = Tuning.bj >> 1;
            }
            if (d_2 > World.a_21.e_5[1]) {
                v = -(Tuning.bj >> 1);
            } else {
                v = Tuning.bj >> 1;
            }
            if (J == 3) {
                if (Entity.b(c - ((Entity) World.a_21).c, d_2 - World.a_21.d_2) <= attackRange) {
                    g(2);
                    if (u >= 0) {
                        facingRight = true;
                    } else {
                        facingRight = false;
                    }
                    v = 0;
                }
                break;
            }
            if (J == 1 && Entity.b(c - ((Entity) World.a_21).c, d_2 - World.a_21.d_2) <= Tuning.bk) {
                w();
                g(3);
            }
            break;
        case 2: {
            if (facingRight) {
                u = Tuning.bj;
                if (c > ((Entity) World.a_21).c && c - ((Entity) World.a_21).c >= Tuning.bk) {
                    facingRight = false;
                }
            } else {
                u = -Tuning.bj;
                if (c < ((Entity) World.a_21).c && ((Entity) World.a_21).c - c >= Tuning.bk) {
                    facingRight = true;
                }
            }
            int halfHeight = World.a_21.d_6[3] - World.a_21.d_6[1] >> 1;
            int playerX = ((Entity) World.a_21).c;
            int playerY = World.a_21.d_2;
            int speed = Tuning.bj;
            int radius = attackRange;
            // Circle around the player: velocity perpendicular to the offset
            int distX = Math.abs(c - playerX) << 6;
            int distY = Math.abs(d_2 - playerY) << 6;
            if (radius <= 0) {
                radius = 1;
            }
            int ratioX = distX / radius;
            int orbitU = speed * (distY / radius) >> 6;
            int orbitV = speed * ratioX >> 6;
            if (d_2 <= playerY) {
                u = orbitU;
            } else {
                u = -orbitU;
            }
            if (c <= playerX) {
                v = -orbitV;
            } else {
                v = orbitV;
            }
            if (Entity.b(c - ((Entity) World.a_21).c, d_2 - (World.a_21.d_2 - halfHeight)) > attackRange) {
                if (c >= ((Entity) World.a_21).c) {
                    u = -Tuning.bj;
                } else if (c <= ((Entity) World.a_21).c) {
                    u = Tuning.bj;
                }
                if (d_2 > World.a_21.d_2 - halfHeight) {
                    v = -Tuning.bj;
                } else {
                    v = Tuning.bj;
                }
            }
            u += World.a_21.u;
            v += World.a_21.v;
            if (Y > 3000) {
                Y = 0;
                attackRange -= Tuning.bl;
            }
            break;
        }
        case 3:
            if (U > 1500) {
                if (J == 1) {
                    h(World.c_5(((Entity) World.a_21).c - c, World.a_21.e_5[1] - d_2) * 360 / 256);
                    F = Tuning.bj;
                    d(F, H);
                }
                g(4);
            }
            break;
        case 4:
            if (u >= 0) {
                b(false);
            } else {
                b(true);
            }
            if (J == 2) {
                if (d_2 >= l) {
                    y = -Tuning.bn;
                } else if (d_2 <= l) {
                    y = Tuning.bn;
                }
            }
            if (d_5(120)) {
                e(-2);
            }
            break;
        case 5:
            b_3 = 1;
            break;
        case 20:
            if (a_11.a_2()) {
                e(-2);
            }
            break;
        }
    }

    /**
     * AI type 17.
     */
    private void updateMinotaur() {
        if (b_3 != 20 && b_3 != -2 && Entity.a(d(d_6), World.a_21.d(World.a_21.d_6))) {
            World.a_21.a(this, 0, 0, 0, O);
        }
        switch (b_3) {
        case 0:
            if (c <= ((Entity) World.a_21).c) {
                b(false);
                break;
            }
            b(true);
            break;
        case 5:
            if (l_2()) {
                e(6);
            }
            break;
        case 6:
            if (l_2()) {
                e(7);
            }
            break;
        case 7:
            if (l_2()) {
                e(0);
            }
            break;
        case 8:
            b_3 = G;
            break;
        case 20:
            if (a_11.a_2()) {
                e(-2);
            }
            break;
        }
    }

    /**
     * AI type 53.
     */
    private void updatePike() {
        switch (b_3) {
        case 0:
            b_3 = 3;
            F = Tuning.bz;
            H = World.L_2;
            b(F, 0, H);
            break;
        case 3:
            if (Entity.a(e_5, World.a_21.e_5)) {
                World.a_21.a(this, 0, 0, 0, 5);
                b_3 = 20;
                a_11.a(7, 1);
                World.d(40);
            }
            if (d_2 > World.b_11[3] && d_5(0)) {
                e(-2);
            }
            break;
        case 20:
            if (a_11.a_2()) {
                e(-2);
            }
            break;
        }
    }

    /**
     * Process a hit.
     * 
     * @param ll
     *            Entity that performed the hit
     * @param type
     *            Event type
     * @param m
     *            Damage
     */
    public final void a(Entity ll, int type, int k, int ax, int m) {
        if (type == 4 || type == 7) {
            return;
        }
        if (type == 0) {
            if (e_4(268435456)) {
                return;
            }
            if (ll.aI == 49) {
                attackCooldown = -1;
            }
            if ((b_3 < 20 || b_3 > 22) && attackCooldown < 0) {
                switch (aI) {
                case 11:
                    if (e_4(Integer.MIN_VALUE)) {
                        if (ll.aI == 49 && ll.ac != 4
                                && ll.b_3 != 20) {
                            ll.e(20);
                            ll.w();
                        }
                        return;
                    }
                    if (a_4[7] == 5) {
                        if (ll.aI == 49 && ll.ac == 2) {
                            b_3 = 46;
                            a_11.a(120, 1);
                            u = 0;
                            return;
                        }
                        if (b_3 != 46 && b_3 != 49) {
                            return;
                        }
                    }
                    if (b_3 != 50 && b_3 != 51 && b_3 != 35 && b_3 != 39) {
                        if (a_4[7] >= 3) {
                            idleTicks += m;
                        }
                        if (spawnedDecoy == null) {
                            spawnedDecoy = World.a(50, 9, c, d_2 - Tuning.aA);
                            spawnedDecoy.a_11.a(99 + World.b_8(0, 2), 1);
                            spawnedDecoy.a_6 = this;
                            spawnedDecoy.b(!ll.n_2());
                        }
                        break;
                    }
                    return;
                case 13:
                    e(5);
                    a_11.a(1, 1);
                    attackCooldown = 300;
                    break;
                case 14:
                    f(5);
                    attackCooldown = 300;
                    break;
                case 16:
                    if (b_3 != 0 && b_3 != 167 && b_3 != 166) {
                        if (ad < 3) {
                            e(166);
                        }
                        b_2 = a(n_2(), 1);
                        if (b_2 != null) {
                            b_2.a_5(c, d_2);
                        }
                        if (ll.aI == 49) {
                            ll.e(-2);
                        }
                    }
                    break;
                case 17:
                    G = b_3;
                    b_3 = 5;
                    attackCooldown = 300;
                    break;
                case 18:
                    e(5);
                    attackCooldown = 300;
                    break;
                case 25:
                    e(5);
                    attackCooldown = 300;
                    break;
                case 33:
                    if (b_3 != 0 && b_3 != 4
                            && !e_4(Integer.MIN_VALUE)) {
                        int[] array2 = new int[] { 0, 0, 0, 0 };
                        int[] array3 = new int[] { 0, 0, 0, 0 };
                        a(array2, 1);
                        e(array2);
                        a(array3, 2);
                        e(array3);
                        if (Entity.a(array2, Entity.b_6)) {
                            L -= m;
                            break;
                        }
                        if (Entity.a(array3, Entity.b_6) && M > 0) {
                            Entity missile = a(!n_2(), 1);
                            if (missile != null) {
                                missile.c = n_2() ? array3[2]
                                        : array3[0];
                                missile.d_2 = (array3[1] + array3[3]) / 2;
                            }
                            M -= m;
                            if (M <= 0 && ad == 1) {
                                a_11.a(9, 1);
                                placeMarker();
                            }
                            if (ad == 4) {
                                L -= m;
                            }
                        }
                    }
                    break;
                case 37:
                    if (b_3 != 0 && b_3 != 20) {
                        dropBomb();
                        e();
                    }
                    break;
                case 41:
                    if (a_4[7] == 1) {
                        return;
                    }
                    if (ll.ac == 10) {
                        return;
                    }
                    if (ll.ac == 11) {
                        return;
                    }
                    L -= m;
                    break;
                case 42:
                    if (ll.aI == 56) {
                        m = 100;
                    }
                    if (ll.aI == 49 && (b_3 == 4 || b_3 == 8)) {
                        b_3 = 8;
                        U = 0;
                        if (a_11.d != 1) {
                            a_11.a(1, 1);
                        }
                    }
                    L -= m;
                    e();
                    break;
                case 45:
                    if (a_6 != null) {
                        if (ll.aI == 49 && ll.ac != 4
                                && ll.b_3 != 20) {
                            ll.e(20);
                            ll.w();
                        }
                        return;
                    }
                    if (b_3 != 105 && b_3 != 106 && b_3 != 102) {
                        if (ll.aI != 59
                                && (c < ((Entity) World.a_21).c && !n_2()
                                        || c > ((Entity) World.a_21).c && n_2())) {
                            a_6 = World.a(11, 9, c, d_2);
                            a_6.a_11.a(124, 1);
                            a_6.b(n_2());
                            a_6.a_11.i_3 = 2;
                            if (ll.aI == 49 && ll.ac != 4
                                    && ll.b_3 != 20) {
                                ll.e(20);
                                ll.w();
                            }
                            return;
                        }
                        break;
                    }
                    return;
                case 46:
                case 47:
                    if (b_3 != 20) {
                        e();
                    }
                    break;
                case 53:
                    if (b_3 == 3) {
                        b_3 = 20;
                        a_11.a(7, 1);
                        World.d(40);
                    }
                    break;
                case 54:
                    L -= m;
                    break;
                case 56:
                    if (v > 0) {
                        if (L > 5000) {
                            L -= m;
                        }
                        if (d_2 > 0) {
                            if (ll.u >= 0) {
                                u = Entity.aw;
                            } else {
                                u = -Entity.aw;
                            }
                        }
                    }
                    break;
                }
                if (ll.aI == 56) {
                    ll.L = 0;
                }
                if (aI != 33 || ll.aI == 59) {
                    L -= m;
                }
                if (L > 0) {
                    World.e(aI);
                    if (aI == 20) {
                        a_11.a(1, -1);
                    }
                } else {
                    L = 0;

                    if (aI == 45) {
                        World.d(34);
                        f(20);
                        a_11.a(7, 1);
                        b_2 = World.a(24, 36, c, d_2);
                        b_2.a_11.a(9, 1);
                    } else if (11 == aI) {
                        World.d(34);
                        if (a_4[7] == 0) {
                            a(16, true);
                            f(50);
                            a_11.a(0, 1, true);
                            nextState = 20;
                            if (b_2 != null) {
                                b_2.a(true);
                                b_2 = null;
                            }
                        } else {
                            f(20);
                            a_11.a(7, 1);
                        }
                    } else if (13 == aI) {
                        f(20);
                        a_11.a(2, 1);
                        retreat();
                    } else if (14 == aI) {
                        f(20);
                        a_11.a(1, 1);
                        retreat();
                    } else if (17 == aI) {
                        e(20);
                    } else if (18 == aI) {
                        e(20);
                        if (a_4[21] > 0) {
                            a(2, 180, false, 0, 0, 0);
                        }
                        retreat();
                    } else if (25 == aI) {
                        e(20);
                        if (P == 1) {
                            a_11.a(4, 1);
                        }
                        retreat();
                    } else if (aI == 20) {
                        Entity remains = World.a(19, 33, c, d_2);
                        remains.b_3 = Entity.ay;
                        remains.a_11.a(0, -1);
                        remains.x();
                        a(true);
                    } else if (aI == 16
                            && ad >= 3) {
                        b_3 = 20;
                        a_11.a(8, 1);
                        af = 0;
                        retreat();
                        World.d(30);
                    }
                    World.f_4++;
                }
                if ((ll.aI == 1 && ll.b_3 == 111
                        || ll.aI == 49 && ll.ac == 4) && c_3(3)) {
                    u = ll.f_5(Tuning.aL);
                }
                if (ll.aI == 49 && ll.ac != 4
                        && ll.b_3 != 20) {
                    ll.e(20);
                    ll.w();
                    return;
                }
            }
        } else if (type == 43) {
            if (aI == 33) {
                if (b_3 != 0 && b_3 != 4 && ad != 3 && ad != 2) {
                    if (n_2()) {
                        b(false);
                        if (a_6 != null) {
                            a_6.b(false);
                        }
                        H = 0;
                    } else {
                        b(true);
                        if (a_6 != null) {
                            a_6.b(true);
                        }
                        H = World.M_2;
                    }
                    k(30 << Shifts.r_2);
                    if (e_2()) {
                        World.d(27);
                        return;
                    }
                }
            } else if (aI == 25) {
                if (b_3 == 11) {
                    if (u < 0) {
                        b(false);
                        u = Tuning.br;
                        return;
                    }
                    b(true);
                    u = -Tuning.br;
                    return;
                }
                if (b_3 == 13 || b_3 == 15) {
                    e(0);
                }
            }
        }
    }

    /**
     * State change callback.
     * 
     * @param type
     *            Callback kind
     * @param state
     *            State
     */
    public final void b_6(int type, int state) {
        if (type == 10) {
            switch (aI) {
            case 8:
                ab = Entity.c_4(1);
                break;
            }
            switch (state) {
            case 0:
                if (aI == 25) {
                    a_11.a(0, -1);
                } else if (aI == 13) {
                    a_11.a(a_4[6], -1);
                } else if (aI == 53) {
                    a_11.a(6, -1);
                } else if (aI == 16) {
                    if (ad >= 3) {
                        a_11.a(6, -1);
                    } else {
                        a_11.a(0, -1);
                    }
                }
                break;
            case 4:
                if (aI == 18) {
                    attacked = true;
                    return;
                }
                break;
            case 5:
                if (aI == 17) {
                    if (c <= ((Entity) World.a_21).c) {
                        u = Tuning.bp;
                        b(false);
                    } else {
                        u = -Tuning.bp;
                        b(true);
                    }
                    v = Tuning.bo;
                    return;
                }
                break;
            case 7:
                w();
                return;
            case 9:
                l(8);
                X = 0;
                w();
                return;
            case 10:
                l(268435456);
                m(8);
                a_11.a(World.b_15[16]);
                if (World.A_3 == 1) {
                    for (int l = 0; l < Stats.a.length; l++) {
                        if (Stats.a[l][0] == aI) {
                            O = Stats.a[l][2];
                        }
                    }
                    L = N = a_4[20];
                } else {
                    for (int l = 0; l < Stats.b.length; l++) {
                        if (Stats.b[l][0] == aI) {
                            O = Stats.b[l][2];
                        }
                    }
                    L = N = 2 * a_4[20];
                }
                break;
            case 15:
                i(v);
                A = b_5(Tuning.bt);
                l(32768);
                break;
            case 20:
                if (aI == 1) {
                    break;
                } else if (aI == 13) {
                    a_11.a(2, 1);
                    retreat();
                    World.d(29);
                    return;
                } else if (aI == 53) {
                    a_11.a(7, 1);
                    return;
                } else if (aI == 25) {
                    if (J == 2) {
                        a(14, 0, false, 0, 0, 0);
                    }
                    retreat();
                    if (World.a(e_5)) {
                        if (L <= 0) {
                            World.d(30);
                        } else {
                            World.d(40);
                        }
                        return;
                    }
                } else if (aI == 14 || aI == 18) {
                    World.d(30);
                    return;
                }
                break;
            case 160:
                H = World.M_2;
                b(F, 0, H);
                af = a_4[12];
                return;
            case 161:
                if (aI == 16) {
                    j();
                    return;
                }
                break;
            case 162:
                if (aI == 16) {
                    if (ad == 0) {
                        if (((Entity) World.a_21).c < c) {
                            h(225);
                        } else {
                            h(315);
                        }
                        d(F, H);
                        e(100 << Shifts.r_2, World.N_2);
                    } else {
                        if (((Entity) World.a_21).c < c) {
                            h(0);
                        } else {
                            h(180);
                        }
                        d(F, H);
                    }
                    return;
                }
                break;
            case 163:
                if (aI == 16) {
                    H = World.N_2;
                    b(F, 0, H);
                    return;
                }
                break;
            case 164:
                if (aI == 16) {
                    if (c <= ((Entity) World.a_21).c) {
                        H = 0;
                        b(false);
                    } else {
                        H = World.M_2;
                        b(true);
                    }
                    b(F, 500, H);
                    return;
                }
                break;
            case 165:
                if (aI == 16) {
                    H = World.L_2;
                    b(F, 0, H);
                    return;
                }
                break;
            case 166:
                if (aI == 16) {
                    return;
                }
                break;
            }
            return;
        }
        if (type == 18) {
            switch (state) {
            case 10:
                m(268435456);
                if (J == 1) {
                    u = Tuning.bq;
                } else {
                    v = Tuning.bq;
                }
                break;
            case 13:
                V = 0;
                break;
            case 15:
                m(32768);
                break;
            case 20:
                break;
            }
            return;
        }
        if (type == 3) {
            b_3 = 0;
            if (World.A_3 == 1) {
                for (int l = 0; l < Stats.a.length; l++) {
                    if (Stats.a[l][0] == aI) {
                        if (Stats.a[l][1] > 0) {
                            L = N = Stats.a[l][1];
                        }
                        O = Stats.a[l][2];
                    }
                }
            } else {
                for (int l = 0; l < Stats.b.length; l++) {
                    if (Stats.b[l][0] == aI) {
                        if (Stats.b[l][1] > 0) {
                            L = N = Stats.b[l][1];
                        }
                        O = Stats.b[l][2];
                    }
                }
            }
            switch (aI) {
            case 11:
                if (!e_4(Integer.MIN_VALUE)) {
                    if (a_4[7] < 3) {
                        N = 150;
                        L = 150;
                        break;
                    }
                    L = N = a_4[8];
                    World.a_22 = this;
                    if (a_4[7] == 5) {
                        aM = 2;
                        a_11.i_3 = aM;
                    }
                }
                break;
            case 13:
                if (a_4[12] != -1) {
                    L = N = a_4[12];
                }
                break;
            case 14:
                if (a_11 != null) {
                    a_11.a(0, -1);
                }
                break;
            case 16:
                ab = Entity.c_4(2);
                if (ad >= 3) {
                    L = 100;
                } else {
                    L = 50;
                }
                break;
            case 18:
                if (J == 1) {
                    ab = Entity.c_4(4);
                } else {
                    ab = Entity.c_4(3);
                }
                V = a_4[17];
                L = N = a_4[20];
                if (World.A_3 == 2) {
                    N <<= 1;
                    L = N;
                }
                break;
            case 20:
                L = a_4[8];
                break;
            case 25:
                ab = Entity.c_4(5);
                if (World.b_3 == 5) {
                    N <<= 1;
                }
                if (J == 1) {
                    N <<= 1;
                }
                L = N;
                break;
            case 33:
                if (ad == 4) {
                    N = 200;
                    M = 200;
                    L = 200;
                } else {
                    N = 300;
                    L = 300;
                    M = 100;
                }
                break;
            case 37:
                N = 500;
                L = 500;
                break;
            case 45:
                L = N = a_4[7];
                aM = 2;
                a_11.i_3 = aM;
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
        critter.a(critterType, critterData);
        a(critter, 1);
        return critter;
    }

    /**
     * Boolean flag getter.
     * 
     * @return Boolean
     */
    public final boolean isTargeted() {
        if (a_6 != null && a_6.aI == 11
                && !a_6.e_4(8)) {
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
        if (b_3 == 49) {
            if (a_11.d == 122) {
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
        Entity entity = Entity.a_7[3];
        while (entity != null) {
            Entity link = entity.b_9[3];
            if (entity.aI != 39) {
                entity = link;
                continue;
            }
            int x = spawnPoints[spawnPoint << 1] << FixedPoint.c_;
            int y = spawnPoints[(spawnPoint << 1) + 1] << FixedPoint.c_;
            int[] region = entity.c(new int[4]);
            int[] targetBox = entity.d(region);
            if (Entity.a(x, y, targetBox) && !entity.e_4(8)) {
                if (Math.abs(x - ((Entity) World.a_21).c) > FixedPoint.d_) {
                    if (farAway) {
                        if (Math.abs(y - World.a_21.d_2) < FixedPoint.a_) {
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
        missile.a_11.a(effect, -1);
        missile.ac = 3;
        missile.a_5(destinationX, destinationY - (58 << FixedPoint.c_));
        startX >>= FixedPoint.c_;
        startY >>= FixedPoint.c_;
        destinationX >>= FixedPoint.c_;
        destinationY >>= FixedPoint.c_;
        destinationY -= 58;
        startY -= 28;
        missile.k = destinationX;
        missile.l = destinationY;
        int angle = World.c_5(startX - destinationX, startY - destinationY) * 360 / 256;
        angle += 90;
        missile.a(false, angle, angle, Tuning.bh);
        missile.a_6 = this;
        missile.x();
    }

    /**
     * Fires a projectile from the given point at a fixed angle.
     */
    private void spawnSprite(int duration, int animation, int effect, int angle,
            int destinationX, int destinationY) {
        Entity missile = World.a(49, 36, 0, 0);
        missile.a_11.a(5, -1);
        missile.ac = 3;
        missile.a_5(destinationX, destinationY - (58 << FixedPoint.c_));
        int startX = destinationX >> FixedPoint.c_;
        int startY = destinationY >> FixedPoint.c_;
        missile.k = startX;
        missile.l = startY - 150;
        angle += 90;
        missile.a(false, angle, angle, Tuning.bh);
        missile.a_6 = this;
        missile.x();
    }

    /**
     * Draws the aiming line from the critter to its target.
     */
    final void drawTrail() {
        if (U < World.G_2) {
            return;
        }
        int targetXView = World.a_13(targetX) - World.i_2;
        int targetYView = World.a_13(targetY) - World.j_2;
        World.a_23.setColor(-4973026);
        World.a_23.drawLine(aJ, aK - 58, targetXView,
                targetYView);
        World.a_23.setColor(-2343876);
        World.a_23.drawLine(aJ, aK - 58 - 1, targetXView,
                targetYView - 1);
        World.a_23.setColor(-7864320);
        World.a_23.drawLine(aJ, aK - 58 + 1, targetXView,
                targetYView + 1);
    }

    private static boolean isNearEdge() {
        if (World.a_21.n_2()
                && ((Entity) World.a_21).c < bounds[2] - 40 << FixedPoint.c_) {
            return true;
        } else if (!World.a_21.n_2()
                && ((Entity) World.a_21).c > bounds[0] + 40 << FixedPoint.c_) {
            return true;
        }
        return false;
    }

    /**
     * AI type 45.
     */
    private void updateAttack() {
        F = -1;
        y = 0;
        Entity.a_8 = 2L;
        if (b_3 != 20) {
            a_10(20);
        }
        switch (b_3) {
        case 0:
            d_2 = bounds[3] << FixedPoint.c_;
            if (World.a(e_5)) {
                f(12);
                a_11.a(123, -1);
            }
            break;
        case 12:
            World.a_22 = this;
            if (L < N / 3) {
                if (U > 20 * World.G_2) {
                    a(16, true);
                    f(105);
                    World.d(33);
                }
                break;
            }
            if (a_11.d == 135) {
                if (a_11.a_2()) {
                    f(100);
                    a_11.a(125, -1);
                    u = c < ((Entity) World.a_21).c
                            ? dashSpeed
                            : -dashSpeed;
                    b(!n_2());
                }
                break;
            }
            if (U > 15 * World.G_2) {
                if (d_2 < bounds[3] << FixedPoint.c_) {
                    a(16, true);
                    f(105);
                    World.d(33);
                    break;
                }
                if (c < ((Entity) World.a_21).c && n_2()
                        || c > ((Entity) World.a_21).c && !n_2()) {
                    a_11.a(135, 1);
                } else {
                    f(100);
                    a_11.a(125, -1);
                    u = c < ((Entity) World.a_21).c
                            ? dashSpeed
                            : -dashSpeed;
                }
            }
            break;
        case 20:
            World.h(0);
            if (a_11.a_2()) {
                if (World.a_22 == this) {
                    World.c_6 = true;
                    Entity.b_4 = false;
                    Entity.c_2 = true;
                }
                if (b_2 != null) {
                    if (b_2.a_11.a_2()) {
                        b_2 = null;
                        a(true);
                    }
                }
                World.a();
            }
            break;
        case 100:
            phase += World.G_2;
            if (phase > 60 * World.G_2) {
                phase = 0;
                if (L > 2 * N / 3) {
                    if (World.b_8(0, 2) == 0) {
                        f(104);
                        a_11.a(127, 1);
                    } else {
                        i();
                        f(101);
                        a_11.a(136, 1);
                        u = 0;
                    }
                } else {
                    if (World.b_8(0, 2) != 0) {
                        a(16, true);
                        a_11.a(123, -1);
                        f(105);
                        World.d(33);
                        u = 0;
                    } else {
                        f(104);
                        a_11.a(127, 1);
                    }
                }
                break;
            }
            int[] targetBox = d(d_6);
            if (n_2()) {
                targetBox[0] -= sideOffset;
            } else {
                targetBox[2] += sideOffset;
            }
            if (Entity.a(targetBox, World.a_21
                    .d(World.a_21.d_6))) {
                f(101);
                World.d(25);
                a_11.a(126, 1);
                u = 0;
                break;
            }
            if (bounds[0] != bounds[2]) {
                if (c >> FixedPoint.c_ >= bounds[2] && u >= 0) {
                    c = bounds[2] << FixedPoint.c_;
                    u = 0;
                    a_11.a(123, 1);
                    break;
                }
                if (c >> FixedPoint.c_ <= bounds[0] && u <= 0) {
                    c = bounds[0] << FixedPoint.c_;
                    u = 0;
                    a_11.a(123, 1);
                }
            }
            break;
        case 101:
            if (a_11.a_2()) {
                if (a_11.d == 136) {
                    World.d(36);
                    a_11.a(137, 1);
                    spawnEffect(3, 36, 5, ((Entity) World.a_21).c,
                            World.a_21.d_2, c, d_2);
                } else {
                    f(12);
                    a_11.a(123, -1);
                }
            }
            break;
        case 102:
            if (a_11.a_2()) {
                if (a_11.d == 134) {
                    a_11.a(131, 1);
                } else if (a_11.d == 131) {
                    World.d(36);
                    for (int j = 0; j < 3; j++) {
                        spawnEffect(3, 36, 4, c + (120 * (j - 1) << FixedPoint.c_),
                                World.j_2 + 320 << FixedPoint.c_, c, d_2);
                    }
                    if (World.b_8(0, 4) != 0) {
                        f(12);
                        a_11.a(134, -1);
                    } else {
                        a_11.a(134, 1);
                    }
                }
            }
            break;
        case 103:
            if (a_11.d == 132) {
                if (a_11.a_2()) {
                    a_11.a(133, 1);
                    World.d(36);
                    int angle = n_2() ? 180 : 0;
                    int step = n_2() ? -10 : 10;
                    phase = 0;
                    for (int j = 0; j < 9; j++) {
                        spawnSprite(3, 36, 5, angle + j * step, c,
                                d_2);
                    }
                }
            } else if (a_11.d == 133) {
                if (a_11.a_2()) {
                    if (phase < 3) {
                        int angle = n_2() ? 180 : 0;
                        int step = n_2() ? -10 : 10;
                        for (int j = 0; j < 9; j++) {
                            spawnSprite(3, 36, 5, angle + j * step,
                                    c, d_2);
                        }
                        phase++;
                        a_11.a(133, 1, true);
                    } else {
                        f(12);
                        a_11.a(0, -1);
                        phase = 3;
                    }
                }
            }
            break;
        case 104:
            if (a_11.d == 129) {
                World.h(2);
                if (a_11.a_2()) {
                    b(!n_2());
                    u = -u;
                    J = 1;
                    a_11.a(128, 1);
                    World.h(0);
                }
            } else if (a_11.d == 127) {
                if (a_11.a_2()) {
                    World.d(35);
                    a_11.a(128, 1);
                    u = !n_2()
                            ? -pounceSpeed
                            : pounceSpeed;
                    b(u < 0);
                    J = 0;
                }
            } else {
                boolean collided = false;
                if (bounds[0] != bounds[2]) {
                    if (c >> FixedPoint.c_ >= bounds[2] && u >= 0) {
                        c = bounds[2] << FixedPoint.c_;
                        collided = true;
                    } else if (c >> FixedPoint.c_ <= bounds[0]
                            && u <= 0) {
                        c = bounds[0] << FixedPoint.c_;
                        collided = true;
                    }
                }
                if (collided) {
                    if (World.a_21.b_2()) {
                        World.a_21.e(3);
                    }
                    if (J == 0) {
                        a_11.a(129, 1);
                    } else {
                        World.h(0);
                        if (a_11.a_2()) {
                            if (a_11.d == 128) {
                                a_11.a(130, 1);
                            } else {
                                f(12);
                                a_11.a(123, -1);
                            }
                        }
                    }
                }
            }
            break;
        case 105:
            if (a_4()) {
                if (L < N / 3) {
                    i();
                    f(106);
                    a(16, false);
                    if (phase >= 3) {
                        G = 12;
                    } else {
                        G = 100;
                    }
                }
                if (G == 100) {
                    if (L > N / 3) {
                        c = World.i_2 + 120 << FixedPoint.c_;
                        d_2 = World.j_2 + 120 << FixedPoint.c_;
                    } else {
                        int side = 1;
                        if (((Entity) World.a_21).c < World.i_2 + 120
                                << FixedPoint.c_) {
                            side = 0;
                        }
                        c = spawnPoints[side << 1] << FixedPoint.c_;
                        d_2 = spawnPoints[(side << 1) + 1] << FixedPoint.c_;
                    }
                    aH = 100;
                } else if (G == 12) {
                    aH = 12;
                    d_2 = bounds[3] << FixedPoint.c_;
                    if (isNearEdge()) {
                        if (!World.a_21.n_2()) {
                            c = ((Entity) World.a_21).c - (40 << FixedPoint.c_);
                        } else {
                            c = ((Entity) World.a_21).c + (40 << FixedPoint.c_);
                        }
                    } else if (World.a_21.n_2()) {
                        c = ((Entity) World.a_21).c - (40 << FixedPoint.c_);
                    } else {
                        c = ((Entity) World.a_21).c + (40 << FixedPoint.c_);
                    }
                }
                i();
                f(106);
                World.d(33);
                a(16, false);
            }
            break;
        case 106:
            if (a_4()) {
                if (aH == 100) {
                    phase = 0;
                    if (c == World.i_2 + 120 << FixedPoint.c_) {
                        f(102);
                        a_11.a(134, 1);
                    } else {
                        f(103);
                        a_11.a(132, 1);
                    }
                } else if (aH == 12) {
                    phase = 0;
                    if (L < N / 3) {
                        f(104);
                        a_11.a(127, 1);
                    } else {
                        f(100);
                        a_11.a(125, -1);
                        u = c < ((Entity) World.a_21).c
                                ? dashSpeed
                                : -dashSpeed;
                        i();
                    }
                }
            }
            break;
        }
        if (a_6 != null) {
            ((Entity) a_6).c = c;
            a_6.d_2 = d_2;
            if (a_6.a_11.a_2()) {
                a_6.a(true);
                a_6 = null;
            }
        }
    }

    /**
     * AI type 33.
     */
    private void updateFlight() {
        a_11.i_3 = aM;
        if (ad == 0 || ad == 2) {
            switch (b_3) {
            case 0:
                if (ad == 2) {
                    k(0);
                    a_11.a(18, -1);
                    b_3 = 1;
                    if (!e_4(128)) {
                        World.d(27);
                    }
                } else {
                    F = 30 << Shifts.r_2;
                    i();
                    k(30 << Shifts.r_2);
                    a_11.a(0, -1);
                    b_3 = 1;
                    if (!e_4(Integer.MIN_VALUE)) {
                        ensureDecoy();
                    }
                }
                break;
            case 1:
            case 2:
            case 3: {
                if (ad == 2 || e_4(Integer.MIN_VALUE)) {
                    break;
                }
                if (a_6 != null) {
                    ((Entity) a_6).c = c;
                    a_6.d_2 = d_2;
                }
                if (af > 0) {
                    af -= World.G_2;
                } else {
                    if (Z <= 5) {
                        if (b_3 == 1) {
                            b_3 = 2;
                            a_11.a(2, 1);
                        } else if (b_3 == 2) {
                            if (a_11.a_2()) {
                                int[] spawnBox = new int[] { 0, 0, 0, 0 };
                                a(spawnBox, 2);
                                e(spawnBox);
                                int spawnX = n_2()
                                        ? spawnBox[2]
                                        : spawnBox[0];
                                spawnChild(6, 1, 0, spawnX,
                                        (spawnBox[1] + spawnBox[3]) / 2, false);
                                Z++;
                                b_3 = 1;
                                af = a_4[7];
                            }
                        }
                    }
                }
                if (a_11.a_2()) {
                    if (b_3 == 3) {
                        a_11.a(4, -1);
                    } else {
                        a_11.a(0, -1);
                    }
                }
                int[] targetBox = new int[] { 0, 0, 0, 0 };
                a(targetBox, 3);
                e(targetBox);
                if (Entity.a(targetBox, World.a_21.e_5)) {
                    if (World.a_21.b_3 != 5) {
                        World.a_21
                                .a(this, 0, 0, 0, 5);
                    }
                }
                if (L <= 0) {
                    b_3 = 4;
                    World.d(40);
                    a_11.a(10, 1);
                    a_6.e(-2);
                    placeMarker();
                } else if (M <= 0) {
                    if (b_3 == 1) {
                        a_11.a(3, 1);
                        b_3 = 3;
                        placeMarker();
                    }
                }
                if (World.a(e_5)) {
                    World.a_22 = this;
                } else {
                    World.a_22 = null;
                }
                break;
            }
            case 4:
                if (a_11.a_2()) {
                    a(16, true);
                    b_3 = 5;
                    a_6 = null;
                    d(0, 0);
                }
                break;
            case 5:
                if (a_4()) {
                    e(-2);
                }
                break;
            }
        } else if (ad == 1) {
            switch (b_3) {
            case 0:
                if (World.a(e_5)) {
                    i();
                    a_11.a(5, -1);
                    b_3 = 9;
                    ag = 0;
                    World.a_22 = this;
                    World.d(27);
                }
                break;
            case 4:
                if (a_11.a_2()) {
                    World.a_22 = null;
                    a(16, true);
                    b_3 = 5;
                }
                break;
            case 5:
                if (a_4()) {
                    e(-2);
                }
                break;
            case 9:
                if (af > 0) {
                    af -= World.G_2;
                } else {
                    a_11.a(8, 1);
                    b_3 = 8;
                }
                break;
            case 8:
                if (a_11.a_2()) {
                    int[] targetBox = new int[] { 0, 0, 0, 0 };
                    a(targetBox, 2);
                    e(targetBox);
                    spawnChild(7, 1, 0, n_2() ? targetBox[2]
                            : targetBox[0], targetBox[3], false);
                    a_11.a(6, -1);
                    b_3 = 6;
                    af = a_4[7] / 2;
                }
                break;
            case 6:
                if (af > 0) {
                    af -= World.G_2;
                } else {
                    a_11.a(7, 1);
                    b_3 = 7;
                }
                break;
            case 7:
                if (a_11.a_2()) {
                    Entity ll = this;
                    int numRocks = World.a_21.e_5[2]
                            - World.a_21.e_5[0];
                    int headHeight = World.a_21.e_5[3]
                            - World.a_21.e_5[1];
                    int eruptY = World.b_11[1];
                    int erupt = ll.a_9[ll.ae];
                    ll.ae++;
                    ll.ae %= ll.a_9.length;
                    int erupt_x = ((Entity) World.a_21).c;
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
                    if (M > 0) {
                        a_11.a(5, -1);
                        b_3 = 9;
                        ag = 0;
                        af = a_4[7];
                    } else {
                        a_11.a(6, -1);
                        b_3 = 6;
                        af = a_4[7] * 7 / 4;
                    }
                }
                break;
            }
            if (b_3 != 4 && b_3 != 5 && b_3 != -2) {
                if (L <= 0) {
                    b_3 = 4;
                    World.d(40);
                    a_11.a(11, 1);
                    placeMarker();
                } else {
                    if (World.b_3 == 4) {
                        if (World.a_21.a_9(this)) {
                            World.a_22 = this;
                        }
                    } else {
                        World.a_22 = this;
                    }
                }
            }
        } else if (ad == 3) {
            switch (b_3) {
            case 0:
                if (e_4(33554432)
                        || e_4(128)
                        || e_4(Integer.MIN_VALUE)) {
                    F = 30 << Shifts.r_2;
                    i();
                    k(30 << Shifts.r_2);
                    a_11.a(16, -1);
                    b_3 = 1;
                    if (!e_4(Integer.MIN_VALUE)) {
                        b_2 = ensureDecoy();
                    }
                    if (b_2 != null && b_2.a_11 != null) {
                        b_2.a_11.a(17, -1);
                    }
                    if (a_11.d != 17) {
                        World.d(27);
                    }
                }
                break;
            case 1:
                if (e_4(Integer.MIN_VALUE)
                        && a_11.d == 17) {
                    break;
                }
                x();
                if (b_2 != null) {
                    ((Entity) b_2).c = c;
                    b_2.d_2 = d_2;
                }
                if (c < c_3[0]) {
                    e(-2);
                    if (b_2 != null) {
                        b_2.e(-2);
                    }
                }
                break;
            }
        } else if (ad == 4) {
            switch (b_3) {
            case 0:
                if (World.a(e_5)) {
                    b_3 = 1;
                    a_11.a(15, -1);
                    F = Tuning.by;
                    i();
                    b(F, 0, H);
                    World.d(27);
                    World.a_22 = this;
                }
                break;
            case 1:
                if (c < c_3[0]) {
                    H = 0;
                    b(false);
                    d(F, H);
                } else if (c > c_3[2]) {
                    H = World.M_2;
                    b(true);
                    d(F, H);
                }
                if (af > 0) {
                    af -= World.G_2;
                } else {
                    if (Z <= 5) {
                        int[] spawnBox = new int[] { 0, 0, 0, 0 };
                        a(spawnBox, 2);
                        e(spawnBox);
                        int spawnX = n_2()
                                ? spawnBox[2]
                                : spawnBox[0];
                        spawnChild(7, 1, 0, spawnX,
                                (spawnBox[1] + spawnBox[3]) / 2, false);
                        Z++;
                        af = a_4[7];
                    }
                }
                break;
            case 4:
                if (a_11.a_2()) {
                    e(-2);
                }
                break;
            }
            if (b_3 != 4 && L <= 0) {
                b_3 = 4;
                World.d(40);
                a_11.a(11, 1);
                placeMarker();
                l(4096);
            }
        }
    }

    /**
     * Creates the attached companion entity if it is missing.
     * 
     * @return Entity
     */
    public final Entity ensureDecoy() {
        if (a_6 == null) {
            a_6 = World.a(33, 19, c, d_2);
            a_6.a_11.a(1, -1);
            a_6.Q = 50;
            a_6.b_3 = 1;
            a_6.l(128);
        }
        return a_6;
    }

    /**
     * Spawns an effect at the current hit area.
     */
    private void placeMarker() {
        int[] arr = new int[] { 0, 0, 0, 0 };
        int frame = 1;
        if (b_3 == 4) {
            a(arr, 0);
            e(arr);
            frame = 11;
        } else if (ad == 0 && b_3 == 3
                || ad == 1 && M <= 0) {
            a(arr, 2);
            e(arr);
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
            child.J = type;
            if (type == 12) {
                child.J = 4;
            }
            if (child.J == 0) {
                if (animation == 0) {
                    if (child.d_2 > World.a_21.d_2
                            - (World.a_21.d_6[3] - World.a_21.d_6[1])) {
                        child.v = -Tuning.bj;
                    } else {
                        child.v = Tuning.bj;
                    }
                } else {
                    child.I = animation << Shifts.r_2;
                    child.n_3 = d_2 + child.I;
                    if (child.d_2 > child.n_3) {
                        child.v = -Tuning.bj;
                    } else {
                        child.v = Tuning.bj;
                    }
                }
            } else if (child.J == 2) {
                if (child.c > ((Entity) World.a_21).c) {
                    child.u = -Tuning.bj;
                } else {
                    child.u = Tuning.bj;
                }
                child.v = Tuning.bm;
            } else if (child.J == 4) {
                if (child.c > ((Entity) World.a_21).c) {
                    child.u = -Tuning.bj;
                } else {
                    child.u = Tuning.bj;
                }
                child.v = Tuning.bm;
                child.y = -Tuning.bn;
                child.ad = animation;
            }
            World.d(26);
            break;
        case 1:
            child = World.a(25, 17, targetX, targetY);
            if (type == 10) {
                child.J = 2;
            } else {
                child.J = type - 6;
            }
            if (child.J == 1) {
                child.P = 1;
                child.a_11.a(3, -1);
                child.N <<= 1;
                child.L = child.N;
            }
            break;
        }
        child.l = child.d_2;
        child.a_6 = this;
        if (dir) {
            child.l(1048576);
            child.c(true);
            child.x();
        }
    }

    /**
     * AI type 16.
     */
    private void updateLanding() {
        if (ad == 0) {
            switch (b_3) {
            case 0:
                if (World.a(e_5)) {
                    e(160);
                    World.d(28);
                }
                break;
            case 160:
                x();
                if (Entity.a(World.a_21.e_5, e_5)) {
                    World.a_21.a(this, 0, 0, 0, 5);
                }
                if (!World.a_21.l_2() && !World.a_21.a_5
                        || !Entity.a(c_3, World.a_21.e_5)
                        || af > 0) {
                    if (c > c_3[2]) {
                        H = World.M_2;
                        b(true);
                        d(F, H);
                    } else if (c < c_3[0]) {
                        H = 0;
                        b(false);
                        d(F, H);
                    }
                    if (af > 0) {
                        af -= World.G_2;
                    }
                } else {
                    e(161);
                    World.d(28);
                }
                break;
            case 161: {
                k();
                // Only the top third of the player's box counts
                int[] hitBox = new int[4];
                System.arraycopy(World.a_21.e_5, 0, hitBox, 0, 4);
                hitBox[3] = hitBox[1]
                        + (hitBox[3] - hitBox[1]) / 3;
                if (Entity.a(hitBox, Entity.b_6)) {
                    e(162);
                    World.a_21.a(this, 0, 0, 0, 5);
                } else if (d_2 > hitBox[3]
                        || d_2 > World.a_21.e_5[1] && (c < c_3[0] || c > c_3[2])) {
                    e(163);
                }
                break;
            }
            case 162:
                if (d_2 < c_3[1]) {
                    e(160);
                } else {
                    if (c > c_3[2]) {
                        i();
                        d(F, H);
                    } else if (c < c_3[0]) {
                        i();
                        d(F, H);
                    }
                }
                break;
            case 163:
                if (d_2 < c_3[1]) {
                    e(160);
                }
                break;
            case 166:
                if (a_11 != null && a_11.a_2()) {
                    if (L <= 0) {
                        b_3 = 167;
                        retreat();
                        World.d(30);
                    } else if (G == 161 || G == 163
                            || G == 162) {
                        e(163);
                    } else {
                        e(160);
                    }
                    b_2 = null;
                }
                if (b_2 == null) {
                    break;
                }
                if (b_2.b_3 == -2) {
                    break;
                }
                b_2.a_5(c, d_2);
                break;
            case 167:
                if (a_11 != null && a_11.a_2()) {
                    e(-2);
                }
                break;
            }
        } else if (ad == 1 || ad == 2) {
            switch (b_3) {
            case 0:
                if (World.a(e_5)) {
                    if (ad == 1) {
                        e(164);
                        l(1024);
                    } else if (ad == 2) {
                        e(165);
                    }
                    World.d(28);
                }
                break;
            case 160:
                k();
                if (Entity.a(World.a_21.e_5, Entity.b_6)) {
                    World.a_21.a(this, 0, 0, 0, 5);
                }
                if (c < World.b_11[0] + (20
                        << Shifts.r_2)) {
                    e(164);
                    b(false);
                    H = 0;
                    b(F, 500 << Shifts.r_2, H);
                }
                break;
            case 164:
                k();
                if (Entity.a(World.a_21.e_5, Entity.b_6)) {
                    World.a_21.a(this, 0, 0, 0, 5);
                    break;
                }
                if (c > World.b_11[2] - (20
                        << Shifts.r_2)) {
                    b(true);
                    H = World.M_2;
                    b(F, 0, H);
                    a_11.a(0, -1);
                    b_3 = 160;
                }
                break;
            case 165:
                k();
                if (Entity.a(World.a_21.e_5, Entity.b_6)) {
                    World.a_21.a(this, 0, 0, 0, 5);
                }
                if (d_2 < c_3[1]) {
                    H = World.L_2;
                    b(F, 0, H);
                } else if (d_2 > c_3[3]) {
                    H = World.N_2;
                    b(F, 0, H);
                }
                break;
            case 166:
                if (a_11 != null && a_11.a_2()) {
                    if (L <= 0) {
                        b_3 = 167;
                        retreat();
                        World.d(30);
                    } else if (G == 164) {
                        b_3 = 164;
                        a_11.a(1, -1);
                        b(200 << Shifts.r_2, 500
                                << Shifts.r_2, H);
                    } else if (G == 165) {
                        b_3 = 165;
                        a_11.a(0, -1);
                        b(100 << Shifts.r_2, 0, H);
                    } else {
                        b_3 = 160;
                        a_11.a(0, -1);
                        b(100 << Shifts.r_2, 0, H);
                    }
                    b_2 = null;
                }
                if (b_2 == null) {
                    break;
                }
                if (b_2.b_3 == -2) {
                    break;
                }
                b_2.a_5(c, d_2);
                break;
            case 167:
                if (a_11 != null && a_11.a_2()) {
                    e(-2);
                }
                break;
            }
        } else if (ad == 3 || ad == 4) {
            switch (b_3) {
            case 0:
                if (World.a(e_5)
                        || e_4(33554432)
                        || e_4(128) || a_6 != null) {
                    F = 200 << Shifts.r_2;
                    i();
                    if (ad == 4) {
                        b_3 = 3;
                        c_3[1] = d_2 - (20 << Shifts.r_2) * 3 / 2;
                        c_3[3] = d_2;
                    } else {
                        b_3 = 1;
                        H = World.L_2 * 3 / 2;
                    }
                    d(F, H);
                    a_11.a(6, -1);
                    af = a_4[12];
                    World.d(28);
                }
                break;
            case 1:
            case 3:
                if (af >= 0) {
                    af -= World.G_2;
                    if (b_3 == 3) {
                        c_3[0] = World.b_11[0];
                        c_3[2] = World.b_11[2];
                        if (c < World.b_11[0]) {
                            H = 0;
                            b(false);
                        } else if (c > World.b_11[2]) {
                            H = World.M_2;
                            b(true);
                        }
                        d(F, H);
                    } else if (!Entity.a(c, d_2, c_3)) {
                        H -= World.L_2;
                        if (H < 0) {
                            H += World.O_2;
                        }
                        d(F, H);
                        if (H > World.N_2 || H < World.L_2) {
                            b(false);
                        } else {
                            b(true);
                        }
                    }
                } else {
                    b_3 = 2;
                    a_11.a(7, -1);
                    a(World.a_21);
                    af = period << 1;
                    ag = 2;
                    k(0);
                }
                break;
            case 2:
                if (af >= 0) {
                    af -= World.G_2;
                } else {
                    if (ag > 0) {
                        a(World.a_21);
                        x();
                        int shotX = n_2() ? e_5[0]
                                : e_5[2];
                        int shotY = e_5[3];
                        int rotation = H + World.L_2;
                        World.d(36);
                        Entity shot = a(9, 36, 5,
                                rotation, rotation, shotX, shotY, false,
                                World.a_21, Tuning.bA);
                        int offset_x = (World.a_21.e_5[0]
                                + World.a_21.e_5[2]) / 2;
                        int offset_y = World.a_21.e_5[1];
                        offset_x = (offset_x - shotX);
                        if ((offset_y = offset_y - shotY) < 20 << Shifts.r_2) {
                            offset_x *= 3;
                            offset_y *= 3;
                        } else if (offset_y < 60 << Shifts.r_2) {
                            offset_x <<= 1;
                            offset_y <<= 1;
                        }
                        shot.u = offset_x;
                        shot.v = offset_y;
                        af = period * 12;
                        ag--;
                    } else {
                        F = 200 << Shifts.r_2;
                        if (ad == 4) {
                            b_3 = 3;
                            i();
                        } else {
                            b_3 = 1;
                            H = World.L_2 * 3 / 2;
                        }
                        a_11.a(6, -1);
                        if (!Entity.a(c, d_2, c_3)) {
                            if (c < c_3[0]) {
                                c = c_3[0];
                            } else if (c > c_3[2]) {
                                c = c_3[2];
                            }
                            if (d_2 < c_3[1]) {
                                d_2 = c_3[1];
                            } else if (d_2 > c_3[3]) {
                                d_2 = c_3[3];
                            }
                        }
                        d(F, H);
                        af = a_4[12];
                    }
                }
                break;
            case 20:
                if (a_11 == null) {
                    break;
                }
                if (a_11.a_2()) {
                    e(-2);
                }
                break;
            }
        }
        if (a_6 != null) {
            if (d_5(160)) {
                e(-2);
            }
        }
    }

    /**
     * AI type 18.
     */
    private void updateWander() {
        a_11.i_3 = aM;
        k();
        if (b_3 != 4 && b_3 != 20 && b_3 != 9
                && b_3 != 10) {
            if (Entity.a(((Entity) World.a_21).c,
                    World.a_21.d_2, Entity.b_6)) {
                if (V >= a_4[17]) {
                    if (a_4[17] > 0) {
                        e(4);
                    }
                }
            }
        }
        if (b_3 != 20 && b_3 != 9) {
            if (Entity.a(d(d_6),
                    World.a_21.d(World.a_21.d_6))) {
                World.a_21
                        .a(this, 0, 0, 0, O);
            }
        }
        switch (b_3) {
        case 0:
            e(1);
            if (J == 1) {
                if (a_4[13] << Shifts.r_2 > d_6[2]
                        - d_6[0]) {
                    u = Tuning.bq;
                } else {
                    u = 0;
                }
            } else {
                if (a_4[14] << Shifts.r_2 > d_6[3]
                        - d_6[1]) {
                    v = Tuning.bq;
                } else {
                    v = 0;
                }
            }
            break;
        case 1:
            if (J == 1) {
                if (a_4[13] << Shifts.r_2 > d_6[2]
                        - d_6[0]) {
                    if (u == 0) {
                        u = Tuning.bq;
                    }
                    if (u > 0 && e_5[2] > (a_4[13] >> 1)
                            + a_4[2]
                            << Shifts.r_2) {
                        u = -Tuning.bq;
                    }
                    if (u < 0
                            && e_5[0] < a_4[11]
                                    + a_4[2]
                                    << Shifts.r_2) {
                        u = Tuning.bq;
                    }
                } else {
                    u = 0;
                }
                // Flip bitmap.
                if (((Entity) World.a_21).c < c) {
                    b(true);
                } else {
                    b(false);
                }
            } else {
                if (a_4[14] << Shifts.r_2 > d_6[3]
                        - d_6[1]) {
                    if (v == 0) {
                        v = Tuning.bq;
                    }
                    if (v > 0 && e_5[3] > (a_4[14] >> 1)
                            + a_4[3]
                            << Shifts.r_2) {
                        v = -Tuning.bq;
                    }
                    if (v < 0
                            && e_5[1] < a_4[12]
                                    + a_4[3]
                                    << Shifts.r_2) {
                        v = Tuning.bq;
                    }
                } else {
                    v = 0;
                }
            }
            break;
        case 4:
            b(Entity.f_4);
            if (Entity.f_4[0] == Entity.f_4[2]) {
                break;
            }
            if (attacked) {
                int tx = ((Entity) World.a_21).c;
                int ty = (World.a_21.e_5[1]
                        + World.a_21.e_5[3] - (e_5[1] + e_5[3])) >> 1;
                if (a_4[19] != 0) {
                    tx = c + (a_4[19] << Shifts.r_2);
                    ty = Entity.b_6[3];
                }
                int angle = World.c_5(tx - c, ty) * 360 >> Shifts.s_2;
                angle += 90;
                if (angle >= 360) {
                    angle -= 360;
                }
                if (a_4[18] > 0) {
                    a(1, angle, false);
                    aa++;
                    if (aa >= a_4[18]) {
                        aa = 0;
                        attacked = false;
                        V = 0;
                    } else {
                        if (a_11.e != 0) {
                            a_11.a(a_11.e - 1);
                        } else {
                            a_11.a(a_11.d, 1, true);
                        }
                    }
                } else {
                    a(1, angle, false);
                    attacked = false;
                    V = 0;
                }
            }
            break;
        case 5:
            if (G == 4 && a_11.a_2()) {
                e(1);
                break;
            }
            e(G);
            break;
        case 9:
            if (a_4[16] > 0) {
                if (X > a_4[16]) {
                    e(10);
                }
                break;
            }
            e(-2);
            break;
        case 20:
            if (a_11.a_2()) {
                e(9);
            }
            w();
            break;
        }
    }

    /**
     * AI type 25.
     */
    private void updateCrawl() {
        if (J > 2 || J < 0) {
            new StringBuffer().append("Worm AI error, m_AI: ").append(J);
        }
        if (b_3 == 20 || b_3 == -2) {
            m(4096);
            m(1048576);
            w();
        } else {
            l(4096);
            if (a_4 != null) {
                if (a_4[9] == 1) {
                    l(1048576);
                    c(true);
                }
            }
        }
        a_11.i_3 = aM;
        if (b_3 != 20) {
            if (e_5[1] > (World.d_4 << Shifts.r_2) + 80) {
                e(20);
            }
        }
        if (b_3 != 20
                && b_3 != -2) {
            if (Entity.a(d(d_6),
                    World.a_21.d(World.a_21.d_6))) {
                World.a_21
                        .a(this, 0, 0, 0, O);
            }
        }
        if (World.a(e_5)) {
            if (!spotted) {
                spotted = true;
            }
        }
        switch (b_3) {
        case 0:
            if (c <= ((Entity) World.a_21).c) {
                b(false);
            } else if (c >= ((Entity) World.a_21).c) {
                b(true);
            }
            if (l_2()
                    || e_4(1048576)) {
                e(11);
                if (P == 1) {
                    a_11.a(3, -1);
                }
                if (c <= ((Entity) World.a_21).c) {
                    b(false);
                    u = Tuning.br;
                } else if (c >= ((Entity) World.a_21).c) {
                    b(true);
                    u = -Tuning.br;
                }
            } else {
                if (P == 1) {
                    if (a_11.d != 5) {
                        a_11.a(5, -1);
                    }
                } else {
                    if (a_11.d != 2) {
                        a_11.a(2, -1);
                    }
                }
            }
            break;
        case 5:
            if (U < 2 * World.G_2) {
                a_11.i_3 = 1;
            }
            e(0);
            break;
        case 11:
            if (J != 1 && J != 2) {
                if (e_4(1048576)) {
                    if (c >= ((Entity) World.a_21).c
                            + Tuning.aK) {
                        u = -(Tuning.br << 2);
                    } else if (c <= ((Entity) World.a_21).c - Tuning.aK) {
                        u = Tuning.br << 2;
                    }
                    if (u < 0) {
                        b(true);
                    } else {
                        b(false);
                    }
                    if (c > World.a_21.e_5[0]
                            && c < World.a_21.e_5[2]) {
                        e(0);
                        m(1048576);
                        c(false);
                        d_2 += d_6[3] - d_6[1] >> 1;
                        x();
                        u = 0;
                    }
                }
            } else {
                if (e_4(1048576)) {
                    if (c >= ((Entity) World.a_21).c
                            + Tuning.aK) {
                        u = -(Tuning.br << 2);
                    } else if (c <= ((Entity) World.a_21).c - Tuning.aK) {
                        u = Tuning.br << 2;
                    }
                    if (u < 0) {
                        b(true);
                    } else {
                        b(false);
                    }
                    if (c > World.a_21.e_5[0]
                            && c < World.a_21.e_5[2]) {
                        e(0);
                        m(1048576);
                        c(false);
                        d_2 += d_6[3] - d_6[1] >> 1;
                        x();
                        u = 0;
                    }
                } else {
                    if (c >= ((Entity) World.a_21).c
                            + Tuning.aK) {
                        u = -Tuning.br;
                    } else if (c <= ((Entity) World.a_21).c - Tuning.aK) {
                        u = Tuning.br;
                    }
                    if (u < 0) {
                        b(true);
                    } else {
                        b(false);
                    }
                }
                if (Math.abs(H) > 20 && Math.abs(H) < 90) {
                    if (H > 0 && !n_2()
                            || H < 0
                            && n_2()) {
                        e(15);
                    }
                } else {
                    if (J == 2 && l_2() && V >= 2000) {
                        int tx = c - ((Entity) World.a_21).c;
                        int ty = d_2 - World.a_21.d_2;
                        if (Math.abs(tx) < Tuning.bv
                                && Math.abs(ty) < 80 << Shifts.r_2) {
                            e(12);
                        }
                    }
                }
            }
            if (a_6 != null) {
                if (d_5(160)) {
                    e(-2);
                }
            }
            break;
        case 12:
            if (J == 2) {
                w();
                if (U > 1000) {
                    e(13);
                    u = n_2() ? -Tuning.bx : Tuning.bx;
                    k = c;
                }
                if (Entity.a(d(d_6),
                        World.a_21.d(World.a_21.d_6))) {
                    e(20);
                }
            }
            if (a_6 != null) {
                if (d_5(160)) {
                    e(-2);
                }
            }
            break;
        case 13:
            if (J == 2) {
                if (l_2()) {
                    if (Math.abs(c - k) > Tuning.bw) {
                        e(0);
                    }
                }
                if (Entity.a(d(d_6),
                        World.a_21.d(World.a_21.d_6))) {
                    e(20);
                }
            }
            if (a_6 != null) {
                if (d_5(160)) {
                    e(-2);
                }
            }
            break;
        case 15:
            if (u >= 0) {
                b(false);
            } else {
                b(true);
            }
            if (Math.abs(H) <= 20) {
                if (z > 0) {
                    A = -Tuning.bu;
                } else if (z < 0) {
                    A = Tuning.bu;
                }
                z += A * World.G_2 / 1000;
                if (World.a_14(z, A)) {
                    A = 0;
                    z = 0;
                    e(0);
                }
            } else {
                A = b_5(Tuning.aw);
                z += A * World.G_2 / 1000;
                if (z > 0 && z > Tuning.bs) {
                    z = Tuning.bs;
                } else if (z < 0 && Math.abs(z) > Tuning.bs) {
                    z = -Tuning.bs;
                }
            }
            if (a_6 != null) {
                if (d_5(160)) {
                    e(-2);
                }
            }
            break;
        case 20:
            if (a_11.a_2()) {
                e(-2);
            }
            break;
        }
        x();
    }

    /**
     * Plays the death animation and stops collision.
     */
    public final void retreat() {
        int death = 13;
        if (aI == 11 || aI == 33 || aI == 16
                || aI == 48) {
            death = 14;
        }
        if (a_11 == null) {
            return;
        }
        a_11.a(World.b_15[36]);
        if (World.b_3 == 7) {
            a_11.i_3 = 1;
        } else {
            a_11.i_3 = 0;
        }
        a_11.a(death, 1, true);
        m(4096);
        m(1048576);
        w();
    }

    /**
     * AI type 37.
     */
    private void updateAmbush() {
        int[] targetBox = new int[] { 0, 0, 0, 0 };
        switch (b_3) {
        case 0:
            if (((Entity) World.a_21).c >= c
                    - (10 << Shifts.r_2) && ((Entity) World.a_21).c <= c + (10
                            << Shifts.r_2)) {
                chooseNextAttack();
                c_3[0] = c - (120 << Shifts.r_2);
                c_3[2] = c + (120 << Shifts.r_2);
                H = 0;
                af = 0;
                World.a_22 = this;
            }
            break;
        case 1:
            if (a_11.a_2()) {
                G = b_3;
                b_3 = 4;
                a_11.a(2, -1);
                af = period;
            }
            break;
        case 2:
            if (af >= 0) {
                af -= World.G_2;
            } else {
                G = b_3;
                b_3 = 1;
                a_11.a(1, 1);
            }
            break;
        case 4:
            if (af >= 0) {
                af -= World.G_2;
            } else {
                k();
                int dest_x = (Entity.b_6[0] + Entity.b_6[2]) / 2;
                int dest_y = (Entity.b_6[1] + Entity.b_6[3]) / 2;
                int angle = 135 + spawnCount * 30;
                Entity missile = a(6, 26, 6, angle, angle,
                        dest_x, dest_y, false, World.a_21,
                        (Tuning.bA * 3) / 2);
                missile.aM = 0;
                missile.a_11.i_3 = 0;
                spawnCount++;
                af = period;
                if (spawnCount >= 12) {
                    chooseNextAttack();
                    spawnCount = 0;
                    a_11.a(0, -1);
                }
                World.d(43);
            }
            if (L <= 0) {
                b_3 = 20;
                a_11.a(7, -1);
                Critter ll = this;
                int[] point = new int[] { 0, 0 };
                ll.af = 0;
                lastTime = System.currentTimeMillis();
                for (int burst = 0; burst < 5; burst++) {
                    Entity entity = ll;
                    ll.x();
                    World.a(lastTime);
                    // Random spawn point around critter
                    int burstX = World.b_8(entity.e_5[0],
                            entity.e_5[2]);
                    int burstY = World.b_8(entity.e_5[1],
                            entity.e_5[3]);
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
            a(targetBox, 1);
            e(targetBox);
            int sx = targetBox[0];
            int sy = targetBox[3];
            if (af >= 0) {
                af -= World.G_2;
                break;
            }
            for (int row = 0; row < 2; row++) {
                for (int col = 0; col < 2; col++) {
                    Entity missile = a(7, 26, 3, 180, 180,
                            sx, sy, false, World.a_21, 0);
                    missile.aM = 0;
                    missile.a_11.i_3 = 0;
                    missile.b_3 = 1;
                    missile.af = period * 30;
                    missile.a_6 = this;
                    missile.d(Tuning.bA, H);
                    missile.x = x;
                    missile.y = y;
                    sx = targetBox[2];
                }
                a(targetBox, 2);
                e(targetBox);
                sx = targetBox[0];
                sy = targetBox[3];
            }
            World.d(37);
            chooseNextAttack();
            break;
        }
        case 6: {
            a(targetBox, 3);
            e(targetBox);
            int sx = (targetBox[0] + targetBox[2]) / 2;
            int sy = targetBox[3];
            if (af >= 0) {
                af -= World.G_2;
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
                    Entity missile = a(8, 26, 6, angle,
                            angle, sx, sy, false, World.a_21,
                            Tuning.bA << 1);
                    missile.aM = 0;
                    missile.a_11.i_3 = 0;
                }
                a(targetBox, 4);
                e(targetBox);
                sx = (targetBox[0] + targetBox[2]) / 2;
                sy = targetBox[3];
            }
            ag--;
            af = period * 30;
            if (ag < 0) {
                chooseNextAttack();
            }
            break;
        }
        case 20:
            if (af > 0) {
                af -= World.G_2;
            } else {
                af = period;
                dropBomb();
                World.d(40);
            }
            if (d_5(0)) {
                e(-2);
                World.a_22 = null;
            }
            break;
        }
        if (G == 5 || b_3 == 6) {
            int rad = a_4[11];
            if (c > c_3[2]) {
                H = World.M_2;
                b(-Tuning.bB, -rad
                        << Shifts.r_2, 0);
            } else if (c < c_3[0]) {
                H = 0;
                b(Tuning.bB, rad
                        << Shifts.r_2, H);
            }
        } else if (b_3 == 20) {
            b(Tuning.bB, 0, World.N_2);
        } else {
            b(0, 0, 0);
        }
    }

    /**
     * Picks the next attack from the attack sequence.
     */
    private void chooseNextAttack() {
        int attack = a_9[ae];
        ae++;
        if (a_9[ae] == 0) {
            ae = 0;
        }
        G = b_3;
        switch (attack) {
        case 1:
            b_3 = 2;
            af = a_4[8];
            break;
        case 2:
            b_3 = 5;
            af = a_4[9];
            break;
        case 3:
            ag = 1;
            b_3 = 6;
            af = a_4[10];
            break;
        }
        if (G == 5 || b_3 == 6) {
            int rad = a_4[11];
            b(Tuning.bB, rad
                    << Shifts.r_2, H);
        } else {
            b(0, 0, 0);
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
        bomb.u = World.b_8(-Tuning.bC, Tuning.bC);
        bomb.l(4096);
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
            entity.a_11.a(animation, aiType);
            break;
        case 36:
            entity.a_11.a(animation, aiType);
            entity.b(Tuning.bB, 0, World.N_2);
            break;
        case 42:
            entity.a_11.a(animation, aiType);
            break;
        }
        return entity;
    }

    /**
     * Writes a point of the given area into point.
     */
    private void sampleTarget(int areaIndex, int id, int[] point) {
        int[] arr = new int[] { 0, 0, 0, 0 };
        a(arr, areaIndex);
        e(arr);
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
        F = -1;
        Entity.a_8 = 2L;
        a_11.i_3 = aM;
        x();
        if (b_3 != 0) {
            if (Entity.a(d(d_6), World.a_21
                    .d(World.a_21.d_6))) {
                World.a_21.a(this, 0, 0, 0, 5 * World.A_3);
            }
        }
        int[] targetBox = new int[] { 0, 0, 0, 0 };
        switch (b_3) {
        case 0:
            if (World.a(e_5)) {
                e(0);
            }
            if (ag > 0) {
                ag -= World.G_2;
            } else {
                if (a_4[10] > 0) {
                    if (af > 0) {
                        af -= World.G_2;
                    } else {
                        af = a_4[10];
                        e(170);
                    }
                }
            }
            break;
        case 170:
            a(targetBox);
            World.a_21.x();
            if (World.a(e_5)) {
                if (a_11.e > 5
                        && a_11.e < 7) {
                    World.d(46);
                }
            }
            if (Entity.a(World.a_21.d(World.a_21.d_6), d(targetBox))) {
                World.a_21.a(this, 0, 0, 0, 5 * World.A_3);
            }
            break;
        }
    }

    /**
     * AI type 41.
     */
    private void updateCharge() {
        a_11.i_3 = aM;
        switch (b_3) {
        case 0:
            if (an > 0) {
                an -= World.G_2;
            } else {
                if (a_4[9] > 0) {
                    if (am > 0) {
                        x();
                        if (World.a(e_5, 40)) {
                            am -= World.G_2;
                        }
                    } else {
                        am = a_4[9];
                        b_3 = 1;
                        a_11.a(3, 1);
                    }
                }
            }
            break;
        case 1: {
            int offset = 0;
            if (aj == 90) {
                offset = offset + 90;
            } else if (aj == 180) {
                offset = 180;
            } else if (aj == 270) {
                offset = 270;
            }
            if (ak == 0) {
                a(10, offset, false);
            } else if (ak == 1) {
                a(11, offset + ((al % 2 == 1) ? -1
                        : 1) * 60, false);
            }
            if (a_11.a_2()) {
                if (a_11.d == 3) {
                    b_3 = 0;
                }
            }
            break;
        }
        case 3:
            if (a_11.a_2()) {
                if (a_11.d == 13) {
                    if (ao > 0) {
                        ao -= World.G_2;
                    } else {
                        a_11.a(World.b_15[5]);
                        a_11.a(4, 1);
                    }
                }
            }
            if (a_11.a_2()) {
                if (a_11.d == 4) {
                    a_11.a(2, -1);
                    b_3 = 0;
                    L = N;
                }
            }
            break;
        case 4:
            if (a_11.a_2()) {
                if (a_11.d == 13) {
                    a(true);
                }
            }
            break;
        }
        if (L <= 0) {
            if (b_3 != 4 && b_3 != 3) {
                retreat();
                if (a_4[16] == 0) {
                    b_3 = 4;
                } else {
                    ao = a_4[16];
                    b_3 = 3;
                }
            }
        }
    }

    /**
     * AI type 42.
     */
    private void updateExpire() {
        F = -1;
        Entity.a_8 = 2L;
        a_11.i_3 = aM;
        int[] targetBox = new int[4];
        Entity.au += World.G_2;
        switch (b_3) {
        case 0:
            b_3 = 1;
            break;
        case 1:
            World.a_22 = this;
            av -= World.G_2;
            if (a_11.d != 0) {
                a_11.a(0, -1);
            }
            Entity.as = Entity.as % 2;
            Entity.as += a_4[11];
            if (av <= 0) {
                if (Entity.as == 0) {
                    b_3 = 3;
                    a_11.a(6, 1);
                    World.d(47);
                } else {
                    if (Entity.as > 0) {
                        b_3 = 4;
                        av = Entity.aq;
                        a_11.a(2, -1);
                    }
                }
                Entity.as++;
            }
            break;
        case 2:
            a(targetBox);
            World.a_21.x();
            if (Entity.a(World.a_21.d(World.a_21.d_6), d(targetBox))) {
                World.a_21.a(this, 0, 0, 0, 20 * World.A_3);
            }
            if (a_11.a_2()) {
                av = Entity.ap;
                b_3 = 1;
            }
            break;
        case 3:
            a(13, 30, false);
            if (a_11.a_2()) {
                if (a_11.d == 6) {
                    av = Entity.ap << 1;
                    b_3 = 1;
                }
            }
            break;
        case 4:
            av -= World.G_2;
            if (av <= 0) {
                a_11.a(3, 1);
                b_3 = 5;
            }
            break;
        case 5:
            if (a_11.a_2()) {
                if (a_11.d == 3) {
                    a_11.a(4, -1);
                    av = Entity.ar;
                    b_3 = 6;
                }
            }
            break;
        case 6:
            av -= World.G_2;
            a(10, 90, false);
            if (av <= 0) {
                a_11.a(5, 1);
                b_3 = 7;
            }
            break;
        case 7:
            if (a_11.a_2()) {
                if (a_11.d == 5) {
                    b_3 = 1;
                    av = Entity.ap;
                }
            }
            break;
        case 8:
            av -= World.G_2;
            if (a_11.a_2()) {
                if (a_11.d == 1) {
                    if (av <= 0) {
                        a_11.a(3, 1);
                        b_3 = 5;
                    } else {
                        b_3 = 4;
                        a_11.a(2, -1);
                    }
                }
            }
            break;
        case 9:
            if (a_11.a_2()) {
                if (a_11.d == 8) {
                    World.a_22 = null;
                    e(-2);
                }
            }
            break;
        }
        if (L <= 0) {
            if (b_3 != 9) {
                a_11.a(8, 1);
                b_3 = 9;
                World.d(29);
                spawnEntity(55, 36, 11, c, d_2, 1);
            }
        }
    }

    /**
     * AI type 56.
     */
    private void updateTwin() {
        y = Tuning.T / 16;
        if (v > 0) {
            Entity.a_8 = 99622496878684546L;
            a_10(15 * World.A_3);
            if (L > 5000) {
                if (((Entity) World.a_21).c >= c) {
                    u = Entity.aw;
                } else {
                    u = -Entity.aw;
                }
                int dx = ((Entity) World.a_21).c - c;
                if (Math.abs(dx) < Entity.aw) {
                    u = ((Entity) World.a_21).c - c;
                }
            }
        }
        if (v > Entity.ax) {
            v = Entity.ax;
        }
        if (L == 0) {
            World.d(40);
            w();
            if (a_11.d != 13) {
                retreat();
            }
            if (a_11.a_2()) {
                e(-2);
            }
        }
    }

    /**
     * AI type 46.
     */
    private void updateSide() {
        Entity left = World.b_5(a_4[8]);
        Entity right = World.b_5(a_4[9]);
        switch (b_3) {
        case 0:
            b_3 = 1;
            a_11.a(0, -1);
            left.a_6 = this;
            right.a_6 = this;
            flip = false;
            World.a_22 = this;
            break;
        case 1:
            if (af > 0) {
                af -= World.G_2;
            } else {
                b_3 = 2;
                a_11.a(1, 1);
            }
            break;
        case 2:
            if (a_11.a_2()) {
                int shotX = (e_5[0] + e_5[2]) / 2;
                int shotY = e_5[3];
                int angle = Entity.a_8(shotX, shotY);
                angle += 90;
                a(9, 36, 5, angle, angle, shotX,
                        shotY, false, World.a_21, Tuning.bD);
                World.d(36);
                if (left != null && right != null) {
                    if (left.b_3 != 20
                            || right.b_3 != 20) {
                        if (L > N / 3) {
                            b_3 = 1;
                            af = a_4[10];
                            a_11.a(0, -1);
                        } else {
                            b_3 = 3;
                            a_11.a(0, -1);
                            af = a_4[12];
                        }
                    } else {
                        b_3 = 3;
                        a_11.a(0, -1);
                        af = a_4[12];
                    }
                }
            }
            break;
        case 3:
            if (af > 0) {
                af -= World.G_2;
            } else {
                b_3 = 4;
                a_11.a(1, -1);
                af = 0;
                spawnCount = 0;
            }
            break;
        case 4:
            if (af > 0) {
                af -= World.G_2;
            } else {
                int side;
                if (!flip) {
                    side = 225 - spawnCount * 15;
                } else {
                    side = 135 + spawnCount * 15;
                }
                spawnCount++;
                a(9, 36, 5, side, side, (e_5[0]
                        + e_5[2]) / 2, e_5[3], false, World.a_21,
                        Tuning.bD);
                World.d(36);
                af = period << 1;
                if (spawnCount >= 6) {
                    b_3 = 3;
                    a_11.a(0, -1);
                    af = a_4[12];
                    flip = !flip;
                }
            }
            break;
        case 5:
            af = a_4[11];
            b_3 = 6;
            if (a_6 == null) {
                a_6 = spawnEntity(55, 42, 12, c, d_2, -1);
            }
            break;
        case 6:
            if (af > 0) {
                af -= World.G_2;
            } else {
                int shotX = (e_5[0] + e_5[2]) / 2;
                int shotY = e_5[3];
                int angle = Entity.a_8(shotX, shotY);
                angle += 90;
                a(15, 42, 10, angle, angle, shotX,
                        shotY, false, World.a_21, Tuning.bD * 3);
                World.d(37);
                if (left.b_3 != 20
                        || right.b_3 != 20) {
                    if (L > N / 3) {
                        b_3 = 1;
                        af = a_4[10];
                    } else {
                        b_3 = 3;
                        af = a_4[12];
                    }
                } else {
                    b_3 = 3;
                    af = a_4[12];
                }
                a_11.a(0, -1);
                a_6.e(-2);
                a_6 = null;
            }
            break;
        case 20:
            if (a_11.a_2()) {
                e(-2);
                left.e(-2);
                right.e(-2);
            }
            break;
        }
        if (left != null && right != null) {
            if (left.b_3 != 20 && c < ((Entity) World.a_21).c) {
                if (right.b_3 == 20
                        || c < ((Entity) World.a_21).c) {
                    left.ad = 1;
                }
            } else {
                right.ad = 1;
            }
        }
        if (L <= 0) {
            if (b_3 != 20) {
                b_3 = 20;
                a_11.a(2, 1);
                World.d(40);
                World.a_22 = null;
                spawnEntity(55, 36, 14, (e_5[0]
                        + e_5[2]) / 2, e_5[3], 1);
            }
        }
    }

    /**
     * AI type 47.
     */
    private void updateSwarm() {
        switch (b_3) {
        case 0:
            if (ad != 0) {
                b_3 = 4;
                af = a_4[8];
                ad = 0;
                int anim = c < ((Entity) a_6).c ? 4 : 7;
                a_11.a(anim, 1);
            }
            break;
        case 4:
            if (af > 0) {
                af -= World.G_2;
            } else {
                if (a_11.a_2()) {
                    x();
                    int shotX = (e_5[0] + e_5[2]) / 2;
                    int shotY = e_5[3];
                    int angle = Entity.a_8(shotX, shotY);
                    angle += 90;
                    a(16, 42, 9, angle, angle, shotX,
                            shotY, false, World.a_21, Tuning.bD);
                    World.d(43);
                    b_3 = 0;
                    int anim = c < ((Entity) a_6).c ? 3 : 6;
                    a_11.a(anim, -1);
                    ad = 0;
                }
            }
            break;
        }
        if (L <= 0) {
            if (b_3 != 20) {
                b_3 = 20;
                int anim = c < ((Entity) a_6).c ? 5 : 8;
                a_11.a(anim, -1);
                World.d(40);
                spawnEntity(55, 36, 13, (e_5[0] + e_5[2])
                        / 2, e_5[3], 1);
            }
        }
    }

    /**
     * AI type 48.
     */
    private void updateSweeper() {
        int[] area = new int[] { 0, 0, 0, 0 };
        switch (b_3) {
        case 0:
            if (World.a(e_5)) {
                b_3 = 1;
                a_11.a(16, -1);
                i();
                k = c;
                l = d_2;
                World.a_22 = this;
            }
            break;
        case 1:
            if (af > 0) {
                af -= World.G_2;
            } else {
                b_3 = 2;
                a_11.a(17, 1);
            }
            break;
        case 2:
            if (a_11.a_2()) {
                int shotX = e_5[0];
                int shotY = e_5[1];
                int angle = World.M_2 + World.b_8(0, World.M_2 / 6);
                for (int shot = 0; shot < 3; shot++) {
                    a(9, 36, 5, angle, angle, shotX, shotY, false, World.a_21, Tuning.bE);
                    if (shot == 0) {
                        angle -= World.M_2 / 4;
                    } else if (shot == 1) {
                        angle += World.M_2 / 2;
                    }
                }
                b_3 = 3;
                a_11.a(18, -1);
                af = a_4[9];
            }
            break;
        case 3:
            if (af > 0) {
                af -= World.G_2;
            } else {
                b_3 = 4;
                a_11.a(19, -1);
                F = Tuning.bF;
                b(F, 0, H);
            }
            break;
        case 4:
            k();
            if (Entity.a(World.a_21.e_5, Entity.b_6) && World.a_21.b_3 != 5) {
                World.a_21.a(this, 0, 0, 0, O);
                break;
            }
            // Past the screen edge: turn around and drop one row
            if (c < World.b_11[0] - (20 << Shifts.r_2 << 1) && n_2()
                    || c > World.b_11[2] + (20 << Shifts.r_2 << 1) && !n_2()) {
                H = (H + World.M_2) % World.O_2;
                if (H <= World.N_2 && H >= World.L_2) {
                    b(true);
                } else {
                    b(false);
                }
                d_2 += (320 << Shifts.r_2) / 3;
                if (d_2 > World.b_11[3]) {
                    d_2 -= (320 << Shifts.r_2 << 1) / 3;
                    b_3 = 5;
                    a_11.a(15, -1);
                    af = a_4[8];
                    i();
                    b(F / 3, 0, H);
                } else {
                    b_3 = 3;
                    a_11.a(18, -1);
                    af = a_4[9];
                }
                c();
            }
            break;
        case 5:
            area[0] = World.b_11[2] - (10 << Shifts.r_2) - (20 << Shifts.r_2 << 1);
            area[1] = World.b_11[1];
            area[2] = World.b_11[2] + (10 << Shifts.r_2) - (20 << Shifts.r_2 << 1);
            area[3] = World.b_11[3];
            if (Entity.a(c, d_2, area)) {
                b_3 = 1;
                a_11.a(16, -1);
                k(0);
            }
            break;
        case 20:
            if (a_11.a_2()) {
                e(-2);
            }
            break;
        }
        if (L <= 0 && b_3 != 20) {
            b_3 = 20;
            a_11.a(0, 1);
            retreat();
        }
    }
}
