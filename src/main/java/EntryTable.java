public final class EntryTable {
    static String[] symbolsA = new String[38], symbolsB = new String[38], symbolsC = new String[38];
    static int[] widthsA = new int[38], widthsB = new int[38], widthsC = new int[38];
    static int[] heightsA = new int[38], heightsB = new int[38], heightsC = new int[38];
    static int[] limitsA = new int[38], limitsB = new int[38], limitsC = new int[38];
    static long[] masksA = new long[38], masksB = new long[38], masksC = new long[38];
    static long[] actionMasks = new long[38];
    static int[] actionType = new int[38], directionMode = new int[38], repeatLimit = new int[38];
    static int[] thresholds = new int[38];
    static int[] repeatCounters = new int[64];

    // One sprite id per piece colour 0..6 and coal 7 (src/main/art/sprites.txt); \uFFFF draws nothing.
    private static final String NONE = "\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF";
    private static final String GEMS = "\u0002\u0003\u0004\u0005\u0006\u0007\u0008\u0009";
    private static final String POPS = "\n\u000b\u000c\r\u000e\u000f\u0010\u0011";
    private static final String GLOW = "\u001b\u001b\u001b\u001b\u001b\u001b\u001b\u001b";

    // Layer A is the gem, B the 6-frame pop strip, C the 4-frame overlay of a special.
    // Entries per layer 23..60: {A frames, B frames, C frames, overlay sprite (0 none, -1 glow), C rate mask,
    // follow-up entry (-1 loop), counter that ends the entry (0 B, 1 A, 2 C), effects on entry}.
    // Destroy entries (A hidden, B pop) end on 55, which draws nothing until the cell is removed.
    // The frame counts and rates are free in the code: plain values chosen here.
    private static final int[][] ROWS = {
        {1, 1, 1, 0, 0, -1, 0, 0},            // 23 idle
        {1, 1, 4, 19, 16, -1, 0, 1 << 13},    // 24 star
        {1, 1, 4, 20, 32, -1, 0, 0},          // 25 locked gem
        {1, 1, 4, 22, 16, -1, 0, 1 << 22},    // 26 lightning gem
        {1, 1, 4, 23, 32, -1, 0, 0},          // 27 bomb
        {0, 6, 1, 0, 0, 55, 0, 1 << 4},       // 28 bomb removed
        {1, 4, 1, 0, 0, 23, 0, 0},            // 29 refused
        {1, 1, 1, 0, 0, -1, 0, 0},            // 30 idle (unused)
        {1, 1, 4, 18, 16, -1, 0, 1 << 13},    // 31 flame
        {1, 1, 4, 26, 16, -1, 0, 1 << 13},    // 32 supernova
        {1, 1, 4, 21, 16, -1, 0, 0},          // 33 lock warning
        {1, 1, 4, 23, 0, 27, 2, 0},           // 34 bomb pulse
        {1, 1, 4, 23, 0, -1, 0, 0},           // 35 bomb expired
        {0, 6, 1, 0, 0, 55, 0, 1 << 4},       // 36 bomb destroyed
        {0, 6, 1, 0, 0, 55, 0, 0},            // 37 ray
        {0, 6, 1, 0, 0, 55, 0, 0},            // 38 ray
        {1, 8, 1, -1, 0, 23, 0, 0},           // 39 coal glint
        {0, 6, 1, 0, 0, 55, 0, 1 << 2},       // 40 gem destroyed
        {0, 6, 1, 0, 0, 55, 0, 1 << 3},       // 41 coal destroyed
        {0, 6, 1, 0, 0, 55, 0, 1 << 2},       // 42 hit by a ray
        {0, 6, 1, 0, 0, 55, 0, 1 << 10},      // 43 lightning gem destroyed
        {1, 6, 1, 0, 0, 23, 0, 0},            // 44 pushed right
        {1, 6, 1, 0, 0, 23, 0, 0},            // 45 pushed left
        {1, 6, 1, 0, 0, 23, 0, 0},            // 46 pushed down
        {1, 6, 1, 0, 0, 23, 0, 0},            // 47 pushed up
        {0, 6, 1, 0, 0, 55, 0, 1 << 2},       // 48 destroyed (unused)
        {1, 4, 1, -1, 0, 53, 0, 0},           // 49 game-over wave
        {0, 6, 1, 0, 0, 55, 0, 1 << 7},       // 50 flame destroyed
        {1, 6, 1, 0, 0, 55, 0, 0},            // 51 merging into a special
        {0, 6, 1, 0, 0, 55, 0, 1 << 8},       // 52 expired bomb, game over
        {0, 6, 1, 0, 0, 55, 0, 1 << 2},       // 53 destroyed at game over
        {1, 8, 4, 22, 0, 26, 0, 1 << 22},     // 54 meter reward
        {0, 1, 1, 0, 0, -1, 0, 0},            // 55 gone
        {1, 1, 4, 25, 32, -1, 0, 0},          // 56 doom pending
        {1, 1, 4, 24, 16, -1, 0, 0},          // 57 doom
        {0, 6, 1, 0, 0, 55, 0, 1 << 4},       // 58 doom destroyed
        {1, 12, 4, 22, 0, 23, 0, 0},          // 59 lightning firing
        {0, 6, 1, 0, 0, 55, 0, 1 << 2},       // 60 zapped by lightning
    };

    static {
        for (int i = 0; i < 38; i++) {
            int[] r = ROWS[i];
            symbolsA[i] = r[0] > 0 ? GEMS : NONE;
            boolean pop = r[0] == 0 && r[5] == 55;
            symbolsB[i] = pop ? POPS : NONE;
            if (r[3] == -1) {
                symbolsC[i] = GLOW;
            } else if (r[3] > 0) {
                char c = (char) r[3];
                symbolsC[i] = new StringBuffer().append(c).append(c).append(c).append(c).append(c).append(c).append(c).append('\uFFFF').toString();
            } else {
                symbolsC[i] = NONE;
            }
            widthsA[i] = heightsA[i] = r[0] > 0 ? 29 : -1;
            widthsB[i] = heightsB[i] = pop ? 29 : -1;
            // a special's overlay is a 13-px mark centred on its gem (mask bit 0x80); the glow fills the cell
            widthsC[i] = heightsC[i] = r[3] > 0 ? 13 : r[3] == -1 ? 29 : -1;
            limitsA[i] = Math.max(r[0], 1);
            limitsB[i] = r[1];
            limitsC[i] = r[2];
            masksB[i] = pop ? 16L : 0L;
            masksC[i] = r[4] | (r[3] > 0 ? 0x80L : 0L);
            actionType[i] = r[5];
            directionMode[i] = r[6];
            actionMasks[i] = r[7];
            repeatLimit[i] = -1;
        }
        // the expired bomb's blast (entry 52, every 2nd tick) reaches its loud frame at tick 8
        thresholds[29] = 8;
    }
}
