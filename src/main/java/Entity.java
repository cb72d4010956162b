/**
 * An entity of the world: its state, motion, boxes and the shots it fires. Positions are fixed
 * point (pixels << {@link Shifts#r_2}) at the feet; velocities per second; directions in degrees,
 * 0 right and 90 down.
 */
abstract class Entity {

    /** Heads of the entity lists: 1 every entity in play, 3 the zones. */
    static Entity[] a_7 = new Entity[4];

    /** Contact mask: bit k set hurts entities of AI type k (see {@link #a_10}). */
    static long a_8;

    /** Scratch box: an attack box, or the hitter's box while a hit is handed on. */
    static int[] b_6 = new int[4];

    /** Scratch box: an emit box. */
    static int[] f_4 = new int[4];

    /** Cleared and set when a boss dies. */
    static boolean b_4;
    static boolean c_2;

    /** Expiring boss: rest between attacks, charge time, beam time (ms). */
    static int ap = 1500;
    static int aq = 1000;
    static int ar = 1500;

    /** Expiring boss: attack counter and run time (ms). */
    static int as;
    static int au;

    /** Falling twin: sideways speed and top fall speed. */
    static int aw = 40 << Shifts.r_2;
    static int ax = 150 << Shifts.r_2;

    /** The state remains start in. */
    static int ay = 1;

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

    /** Placeholder colours by kind, kept in {@link #ab}. */
    private static final int[] KIND_COLOURS = { 0, 0xC08040, 0x60A0E0, 0x9070D0, 0x70C070, 0xD0C050 };

    int c;
    int d_2;
    int u;
    int v;
    int x;
    int y;
    int z;
    int A;
    int F;
    int H;
    int I;
    int J;
    int K;
    int L;
    int M;
    int N;
    int O;
    int P;
    int Q;
    int U;
    int V;
    int X;
    int Y;
    int G;
    int Z;
    int aa;
    int ab;
    int ac;
    int ad;
    int ae;
    int af;
    int ag;
    int aj;
    int ak;
    int al;
    int am;
    int an;
    int ao;
    int av;
    int aH;
    int aI;
    int aJ;
    int aK;
    int aM;
    int k;
    int l;
    int m;
    int n_3;
    int b_3;

    /** Stands on a platform (the top of a zone). */
    boolean a_5;

    /**
     * The definition: [0] id, [1] sprite set, [2] [3] position (px), [4] [5] flags high and low,
     * [6] animation, [7]..[21] per kind, [22] J, [23] ad, [24] speed F (px/s), [25] aj, [26] ak,
     * [27]..[30] region (px from the position), then the attack sequence.
     */
    short[] a_4;

    /** The attack sequence. */
    short[] a_9;

    /** Owner or attached entity. */
    Entity a_6;

    /** Attached effect. */
    Entity b_2;

    /** The animation. */
    Animation a_11;

    /** The area: a world box (patrol or arena). */
    int[] c_3 = new int[4];

    /** The frame's body box, local. */
    int[] d_6 = new int[4];

    /** The body box in the world. */
    int[] e_5 = new int[4];

    /** The next entity in each list. */
    Entity[] b_9 = new Entity[4];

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
    abstract void g();

    /** A hit: type 0 damage m, 43 a bounce off a wall. */
    public abstract void a(Entity ll, int type, int k, int ax, int m);

    /** State callback: type 3 set up, 10 entering the state, 18 leaving it. */
    public abstract void b_6(int type, int state);

    /**
     * Changes the state through the leave and enter callbacks, saving the old one in G; -2 takes it
     * out of the world at the end of the frame.
     */
    final void e(int s) {
        b_6(18, b_3);
        G = b_3;
        b_3 = s;
        U = 0;
        leaving |= s == -2;
        b_6(10, s);
        enterState();
    }

    /** Sets the state without callbacks, saving the old one in G. */
    final void f(int s) {
        G = b_3;
        b_3 = s;
    }

    /** Sets the state and restarts its time, without callbacks. */
    final void g(int s) {
        b_3 = s;
        U = 0;
    }

    /** Starts what the state plays by the state table. */
    private void enterState() {
        shownState = b_3;
        fadedOut &= fadeFrames > 0;
        int row = stateRow();
        if (row < 0) {
            return;
        }
        a_11.a(STATE_PLAYS[row + 2], 1, true);
        if (STATE_PLAYS[row + 4] == 1) {
            v = Tuning.bo;
            u = facingLeft ? -Tuning.bp : Tuning.bp;
        }
    }

    private int stateRow() {
        for (int row = 0; row < STATE_PLAYS.length; row += 5) {
            if (STATE_PLAYS[row] == aI && STATE_PLAYS[row + 1] == b_3) {
                return row;
            }
        }
        return -1;
    }

    /** The frame step every entity takes first: time, animation, state table, motion, landing, boxes. */
    final void h() {
        U += World.G_2;
        V += World.G_2;
        X += World.G_2;
        Y += World.G_2;
        facedLeft = facingLeft;
        a_11.advance();
        if (b_3 != shownState) {
            enterState();
        } else {
            int row = stateRow();
            if (row >= 0 && STATE_PLAYS[row + 3] >= 0 && a_11.a_2()) {
                e(STATE_PLAYS[row + 3]);
            }
        }
        if (fadeFrames > 0) {
            fadeFrames--;
        }
        if (flashFrames > 0) {
            flashFrames--;
        }
        boolean falls = e_4(4096) && !e_4(1048576);
        u += x / World.B_3;
        v += y / World.B_3;
        if (falls) {
            v += Tuning.T / World.B_3;
        }
        int oldY = d_2;
        c += u / World.B_3;
        d_2 += v / World.B_3;
        if (sway != 0 && F != -1) {
            swayPhase += Math.abs((double) F / sway) * World.G_2 / 1000;
            int offset = (int) (sway * (1 - Math.cos(swayPhase)) / 2);
            double across = Math.toRadians(H + World.L_2);
            c += (int) ((offset - swayOffset) * Math.cos(across));
            d_2 += (int) ((offset - swayOffset) * Math.sin(across));
            swayOffset = offset;
        }
        boolean grounded = onFloor || a_5;
        onFloor = false;
        a_5 = false;
        if (falls && v >= 0) {
            land(oldY, grounded);
        }
        x();
    }

    /**
     * Keeps it within its walls after its frame: the level's edges (the sweeper flies past them), for the
     * attack boss its arena's sides, which stop it; a wall is a hit of type 43 and turns what it didn't turn.
     */
    final void walls() {
        boolean arena = aI == 45 && Critter.bounds[0] != Critter.bounds[2];
        int left = arena ? Critter.bounds[0] << Shifts.r_2 : 0;
        int right = (arena ? Critter.bounds[2] : World.levelWidth) << Shifts.r_2;
        if ((aI == 1 || World.isEnemy(this) && aI != 48) && (c < left || c > right)) {
            c = c < left ? left : right;
            int speed = u;
            a(this, 43, 0, 0, 0);
            if (u == speed && !arena) {
                u = -u;
            }
        }
    }

    /** Stops a fall on the top of a zone or on the floor. */
    private void land(int oldY, boolean grounded) {
        for (Entity zone = a_7[3]; zone != null; zone = zone.b_9[3]) {
            int[] top = zone.c_3;
            if (!zone.e_4(8) && c >= top[0] && c <= top[2] && oldY <= top[1] && d_2 >= top[1]) {
                d_2 = top[1];
                a_5 = true;
            }
        }
        int floor = World.floorY << Shifts.r_2;
        if (d_2 >= floor) {
            d_2 = floor;
            onFloor = true;
        }
        if (onFloor || a_5) {
            v = 0;
            if (!grounded) {
                u = 0;
            }
        }
    }

    /** Takes the entity out of the world, now or at the end of the frame. */
    final void a(boolean now) {
        if (!now) {
            leaving = true;
            return;
        }
        for (int list = 0; list < a_7.length; list++) {
            if (a_7[list] == this) {
                a_7[list] = b_9[list];
            } else {
                for (Entity p = a_7[list]; p != null; p = p.b_9[list]) {
                    if (p.b_9[list] == this) {
                        p.b_9[list] = b_9[list];
                        break;
                    }
                }
            }
        }
        m(33554432);
    }

    /** Starts a fade over frames frames: out (vanish until a fade in or a new state) or in (appear). */
    final void a(int frames, boolean out) {
        fadeFrames = frames;
        fadedOut = out;
    }

    /** Whether the fade is over. */
    final boolean a_4() {
        return fadeFrames == 0;
    }

    /** A short hit flash. */
    final void e() {
        flashFrames = 4;
    }

    final void l(int flag) {
        flags |= flag;
    }

    final void m(int flag) {
        flags &= ~flag;
    }

    final boolean e_4(int flag) {
        return (flags & flag) != 0;
    }

    /** Recomputes the body box from the frame and the world box from it. */
    final void x() {
        short[] set = a_11.set;
        int half = set[0] << Shifts.r_2 >> 1;
        int height = set[1] << Shifts.r_2;
        d_6[0] = -half;
        d_6[2] = half;
        d_6[1] = upsideDown ? 0 : -height;
        d_6[3] = upsideDown ? height : 0;
        System.arraycopy(d_6, 0, e_5, 0, 4);
        e(e_5);
        aJ = World.a_13(c) - World.i_2;
        aK = World.a_13(d_2) - World.j_2;
    }

    /** A local box in the world, as a new box. */
    final int[] d(int[] local) {
        int[] box = { local[0], local[1], local[2], local[3] };
        e(box);
        return box;
    }

    /** A local box in the world, in place; facing left mirrors x. */
    final void e(int[] box) {
        int x0 = box[0];
        int x1 = box[2];
        box[0] = facingLeft ? c - x1 : c + x0;
        box[2] = facingLeft ? c - x0 : c + x1;
        box[1] += d_2;
        box[3] += d_2;
    }

    /** The frame's attack box in the world, into {@link #b_6}. */
    final void k() {
        a(b_6);
        e(b_6);
    }

    /** The frame's attack box, local: the sight box of the sprite set. */
    final void a(int[] out) {
        short[] set = a_11.set;
        for (int j = 0; j < 4; j++) {
            out[j] = set[2 + j] << Shifts.r_2;
        }
    }

    /** Area k of the frame, local: 0 body, 1 back half, 2 front half, 3 lower half, 4 upper half. */
    final void a(int[] out, int k) {
        int middle = d_6[1] + d_6[3] >> 1;
        out[0] = k == 2 ? 0 : d_6[0];
        out[1] = k == 3 ? middle : d_6[1];
        out[2] = k == 1 ? 0 : d_6[2];
        out[3] = k == 4 ? middle : d_6[3];
    }

    /** The frame's emit box, local: at the front, on the emit frame only (else empty). */
    final void b(int[] out) {
        int middle = d_6[1] + d_6[3] >> 1;
        boolean emits = a_11.e == Animation.EMIT_FRAME;
        out[0] = emits ? d_6[2] - (2 << Shifts.r_2) : 0;
        out[1] = emits ? middle - (2 << Shifts.r_2) : 0;
        out[2] = emits ? d_6[2] : 0;
        out[3] = emits ? middle + (2 << Shifts.r_2) : 0;
    }

    /** The region of the definition, local; returns out. */
    final int[] c(int[] out) {
        for (int j = 0; j < 4; j++) {
            out[j] = a_4 == null ? 0 : a_4[27 + j] << Shifts.r_2;
        }
        return out;
    }

    /** Whether two boxes overlap. */
    static boolean a(int[] p, int[] q) {
        return p[0] < q[2] && q[0] < p[2] && p[1] < q[3] && q[1] < p[3];
    }

    /** Whether a point is inside a box. */
    static boolean a(int px, int py, int[] box) {
        return px >= box[0] && px <= box[2] && py >= box[1] && py <= box[3];
    }

    /** Distance. */
    static int b(int dx, int dy) {
        return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
    }

    /** One frame's step of a velocity. */
    static int e_5(int velocity) {
        return velocity / World.B_3;
    }

    /** The placeholder colour of a kind. */
    static int c_4(int k) {
        return KIND_COLOURS[k];
    }

    /** Direction in degrees from a point to the player's middle. */
    static int a_8(int px, int py) {
        return World.c_5(World.a_21.c - px, World.a_21.d_2 - Tuning.aA - py) * 360 >> Shifts.s_2;
    }

    /** Whether it is off the view by more than margin pixels. */
    final boolean d_5(int margin) {
        return !World.a(e_5, margin);
    }

    /** Faces left or right. */
    final void b(boolean left) {
        facingLeft = left;
    }

    /** Whether it faces left. */
    final boolean n_2() {
        return facingLeft;
    }

    /** Turns upside down, or back. */
    final void c(boolean down) {
        upsideDown = down;
    }

    /** Turns to face the player; moving at F, turns its motion too. */
    final void i() {
        b(World.a_21.c < c);
        H = facingLeft ? World.M_2 : 0;
        if (F > 0) {
            d(F, H);
        }
    }

    /** Velocity from a speed and a direction. */
    final void d(int speed, int angle) {
        double r = Math.toRadians(angle);
        u = (int) (speed * Math.cos(r));
        v = (int) (speed * Math.sin(r));
    }

    final void h(int degrees) {
        H = degrees;
    }

    /** Acceleration from a size and a direction. */
    final void e(int accel, int angle) {
        double r = Math.toRadians(angle);
        x = (int) (accel * Math.cos(r));
        y = (int) (accel * Math.sin(r));
    }

    /** Moves along angle at speed, swaying across it by up to r and back as it goes. */
    final void b(int speed, int r, int angle) {
        w();
        F = speed;
        H = angle;
        k(r);
        d(speed, angle);
    }

    /** Sets the sway alone. */
    final void k(int r) {
        sway = r;
        swayPhase = 0;
        swayOffset = 0;
    }

    /** Whether it turned round in this frame (after a bounce). */
    final boolean e_2() {
        return facingLeft != facedLeft;
    }

    /** Stops. */
    final void w() {
        u = 0;
        v = 0;
        x = 0;
        y = 0;
    }

    /** Stops, sway included (before a teleport). */
    final void d() {
        k(0);
        w();
    }

    /** Aims the motion at H again. */
    final void c() {
        d(F, H);
    }

    /** Dives at the player. */
    final void j() {
        a(World.a_21);
        d(F, H);
    }

    /** Aims H at the target's middle. */
    final void a(Entity target) {
        H = World.c_5(target.c - c, (target.e_5[1] + target.e_5[3] >> 1) - d_2) * 360 >> Shifts.s_2;
    }

    /** Turns a speed into forward motion. */
    final void i(int speed) {
        u = facingLeft ? -Math.abs(speed) : Math.abs(speed);
        v = 0;
    }

    /** Tilt rate k towards the slope under it (H). */
    final int b_5(int k) {
        return H > z ? k : H < z ? -k : 0;
    }

    /** Whether a knock-back of strength k moves it: lighter than k hundred health. */
    final boolean c_3(int k) {
        return N < k * 100;
    }

    /** A speed signed by the facing. */
    final int f_5(int speed) {
        return facingLeft ? -speed : speed;
    }

    /** Places it there. */
    final void a_5(int px, int py) {
        c = px;
        d_2 = py;
        x();
    }

    /** Standing on the floor. */
    final boolean l_2() {
        return onFloor;
    }

    /** In the air. */
    final boolean d_2() {
        return !onFloor && !a_5;
    }

    /** Can be knocked down: on its feet and not down already. */
    final boolean b_2() {
        return (onFloor || a_5) && b_3 != 3;
    }

    /** Whether it faces that entity. */
    final boolean a_9(Entity other) {
        return facingLeft == other.c < c;
    }

    /** Sets it up from a definition (null: a passive copy) and enters its first state. */
    final void a(int type, short[] def) {
        aI = type;
        a_4 = def;
        a_9 = new short[0];
        a_11 = new Animation(World.b_15[def == null ? 0 : def[1]]);
        if (def == null) {
            flags = Integer.MIN_VALUE;
        } else {
            c = def[2] << Shifts.r_2;
            d_2 = def[3] << Shifts.r_2;
            flags = def[4] << 16 | def[5] & 0xFFFF;
            J = def[22];
            ad = def[23];
            F = def[24] << Shifts.r_2;
            aj = def[25];
            ak = def[26];
            c_3 = d(c(new int[4]));
            a_9 = new short[def.length - 31];
            System.arraycopy(def, 31, a_9, 0, a_9.length);
        }
        x();
        b_6(3, 0);
        b_6(10, b_3);
        shownState = b_3;
    }

    /** Links an entity into a list; list 1 puts it in play. */
    static void a(Entity e, int list) {
        e.b_9[list] = a_7[list];
        a_7[list] = e;
        if (list == 1) {
            e.l(33554432);
        }
    }

    /** Hurts every entity it touches whose AI type is in the contact mask {@link #a_8}. */
    final void a_10(int damage) {
        int[] box = d(d_6);
        for (Entity e = a_7[1]; e != null; e = e.b_9[1]) {
            if (e != this && (a_8 >> e.aI & 1) != 0 && !e.e_4(8) && a(box, e.d(e.d_6))) {
                e.a(this, 0, 0, 0, damage);
            }
        }
    }

    /** Fires a missile of a kind from (px, py) at a missile angle (0 up, 90 right). */
    final Entity a(int kind, int set, int anim, int angle, int rot, int px, int py, boolean flip, Entity target,
            int speed) {
        Entity shot = World.a(49, set, px, py);
        shot.ac = kind;
        shot.a_6 = this;
        shot.shotTarget = target;
        shot.a_11.a(anim, -1);
        shot.a(flip, angle, rot, speed);
        return shot;
    }

    /** Fires from the emit box when the frame has one. */
    final Entity a(int kind, int angle, boolean flip) {
        b(f_4);
        if (f_4[0] == f_4[2]) {
            return null;
        }
        return a(kind, angle, flip, 0, 0, 0);
    }

    /** Fires from the emit box (or the middle) moved by dx, dy, at speed (0: {@link Tuning#bA}). */
    final Entity a(int kind, int angle, boolean flip, int dx, int dy, int speed) {
        int[] box = new int[4];
        b(box);
        if (box[0] == box[2]) {
            a(box, 0);
        }
        e(box);
        al++;
        return a(kind, 36, 0, angle, angle, (box[0] + box[2] >> 1) + dx, (box[1] + box[3] >> 1) + dy,
                flip, null, speed != 0 ? speed : Tuning.bA);
    }

    /** Sets a missile's flight: mirrored or not, its angle, its drawn rotation and speed. */
    final void a(boolean flip, int angle, int rot, int speed) {
        b(flip);
        z = rot;
        F = speed;
        H = angle - World.L_2;
        d(speed, H);
    }

    /** A hit effect of a kind at the entity; null off the view. */
    final Entity a(boolean left, int kind) {
        if (!World.a(e_5)) {
            return null;
        }
        Entity spark = World.a(50, 36, c, d_2 - (d_6[3] - d_6[1] >> 1));
        spark.b(left);
        spark.a_11.a(kind, 1);
        return spark;
    }
}
