import java.io.InputStream;
import java.util.Random;

public final class ByteUtils {
    static final Random random = new Random();
    static int[] crcTable;

    // number of set bits of a 64-cell mask
    static int popCount(long mask) {
        int count = 0;
        while (mask != 0) {
            // Clearing the lowest set bit each pass makes the loop run once per set bit, e.g.
            // 0b1100 becomes 0b1000, then 0.
            mask &= mask - 1;
            ++count;
        }
        return count;
    }

    static int bitCount(int value) {
        // Masking after widening stops sign extension: -1 counts 32 bits, not 64.
        return popCount(value & 0xFFFFFFFFL);
    }

    // lowest set bit at or above from, -1 if none
    static int nextSetBitFrom(long mask, int from) {
        // Java takes long shift counts modulo 64, so -1L << 64 would keep every bit; hence the
        // early return.
        if (from >= 64) {
            return -1;
        }
        // A negative from is treated as 0, because a shift by it would be taken modulo 64.
        if (from > 0) {
            mask &= -1L << from;
        }
        if (mask == 0) {
            return -1;
        }
        int i = 0;
        while ((mask & 1L << i) == 0) {
            ++i;
        }
        return i;
    }

    // a random set bit of the mask, -1 if it is empty
    static int randomSetBit(long mask) {
        int count = popCount(mask);
        if (count == 0) {
            return -1;
        }
        int i = nextSetBitFrom(mask, 0);
        // Steps k set bits past the lowest one, e.g. mask 0b1010 with k = 1 gives bit 3.
        for (int k = nextRandomBounded(count); k > 0; --k) {
            i = nextSetBitFrom(mask, i + 1);
        }
        return i;
    }

    // 0..n-1 from the given generator; 0 when n <= 1
    static int nextBounded(int n, Random r) {
        if (n <= 1) {
            return 0;
        }
        // Clearing the sign bit keeps the remainder in 0..n-1, since Java's % takes the dividend's
        // sign.
        return (r.nextInt() & 0x7FFFFFFF) % n;
    }

    static int nextRandomBounded(int n) {
        return nextBounded(n, random);
    }

    static void fillInts(int[] a, int value) {
        for (int i = a.length - 1; i >= 0; --i) {
            a[i] = value;
        }
    }

    static void clearLongs(long[] a, long value) {
        for (int i = a.length - 1; i >= 0; --i) {
            a[i] = value;
        }
    }

    static void clearBytes(byte[] a, byte value) {
        for (int i = a.length - 1; i >= 0; --i) {
            a[i] = value;
        }
    }

    // big-endian unsigned read of n bytes
    static int readInt(byte[] b, int off, int n) {
        int value = 0;
        for (int i = 0; i < n; ++i) {
            // The & 255 keeps a byte from sign-extending; with n = 4 the result can be negative.
            // {0x01, 0x02} with n = 2 gives 258.
            value = value << 8 | b[off + i] & 255;
        }
        return value;
    }

    // big-endian write of the n low bytes of value
    static void writeInt(byte[] b, int value, int off, int n) {
        // The lowest byte goes to the last position; >>> keeps the sign from shifting back in.
        for (int i = n - 1; i >= 0; --i) {
            b[off + i] = (byte) value;
            value >>>= 8;
        }
    }

    static int crc32(byte[] b, int off, int len) {
        // The table is built on the first call only, from the reflected CRC-32 polynomial used by
        // zlib and PNG.
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; ++n) {
                int c = n;
                for (int k = 0; k < 8; ++k) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ c >>> 1 : c >>> 1;
                }
                crcTable[n] = c;
            }
        }
        // The all-ones start and the final inversion are part of standard CRC-32; an empty range
        // gives 0.
        int c = -1;
        for (int i = off; i < off + len; ++i) {
            c = crcTable[(c ^ b[i]) & 255] ^ c >>> 8;
        }
        return ~c;
    }

    static int adler32(byte[] b, int off, int len) {
        int s1 = 1;
        int s2 = 0;
        for (int i = off; i < off + len; ++i) {
            // 65521 is the largest prime below 65536, as Adler-32 requires; reducing every byte
            // keeps both sums far from overflow. An empty range gives 1.
            s1 = (s1 + (b[i] & 255)) % 65521;
            s2 = (s2 + s1) % 65521;
        }
        return s2 << 16 | s1;
    }

    // reads exactly len bytes; a short or failed read leaves the rest as it was
    static void readFully(InputStream is, byte[] b, int off, int len) {
        try {
            while (len > 0) {
                int n = is.read(b, off, len);
                // End of stream: the remaining bytes keep their old values.
                if (n < 0) {
                    break;
                }
                off += n;
                len -= n;
            }
        } catch (Exception e) {
        }
        // closed after a read error too
        try {
            is.close();
        } catch (Exception e) {
        }
    }
}
