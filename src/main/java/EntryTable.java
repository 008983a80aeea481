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
}
