/*
 * Keeps one shared DataInputStream over "/i", which reset must open before any read. Each read
 * method then consumes the archive strictly in order, and shorts and bytes come back unsigned.
 */
import java.io.DataInputStream;
import java.io.IOException;

// Sequential big-endian reader of the image archive "/i" (format: PngImageDeriver.applyDerivedChunks)
public final class ChunkedReader {
    static DataInputStream stream;

    /**
     * Closing the previous stream and reopening the resource rewinds the archive to its first byte
     * for a fresh pass.
     */
    static void reset() throws IOException {
        if (stream != null) {
            stream.close();
        }
        stream = new DataInputStream(Config.owner.getClass().getResourceAsStream("/i"));
    }

    static long readLong() throws IOException {
        return stream.readLong();
    }

    static int readInt() throws IOException {
        return stream.readInt();
    }

    static int readShort() throws IOException {
        return stream.readUnsignedShort();
    }

    static int readByte() throws IOException {
        return stream.readUnsignedByte();
    }

    static void readInto(byte[] b, int off, int len) throws IOException {
        stream.readFully(b, off, len);
    }

    static void skip(int n) throws IOException {
        // skipBytes may skip fewer bytes than asked, so the loop repeats until all n are skipped.
        while (n > 0) {
            n -= stream.skipBytes(n);
        }
    }
}
