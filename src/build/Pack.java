import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.CRC32;

/**
 * Build-time packer: writes the game's resources into the class-path root given as its argument.
 * Texts: src/main/text/t.txt -> /t, src/main/text/<code>.txt -> /t-<code> (writeUTF records, one per id).
 * Images: src/main/art/sprites.txt -> the image archive /i and the recolour table /c of PngImageDeriver,
 * and the loose PNGs of the splash and loading screens. The art is missing, so every image is a plain fill.
 * Sounds: /s0../s57 for CommandQueue, each a silent clip (the originals are missing).
 */
public class Pack {
    static File out;

    public static void main(String[] args) throws IOException {
        out = new File(args[0]);
        out.mkdirs();
        packTexts();
        packArt();
        packSounds();
    }

    // CommandDispatcher's sounds 0..53 (one per event) and level tracks 54..57: 0.1 s of silence each,
    // a WAV of 16-bit signed mono PCM at 8 kHz (audio/x-wav, which MicroEmulator's Manager plays through Java Sound)
    static void packSounds() throws IOException {
        int data = 1600;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        for (int sound = 0; sound < 58; sound++) {
            Files.write(new File(out, "s" + sound).toPath(), b.array());
        }
    }

    // lines "id<TAB>text" with \n for a line break; ids not listed stay empty
    static String[] readTexts(String name, int first, int count) throws IOException {
        String[] texts = new String[count];
        Arrays.fill(texts, "");
        for (String line : Files.readAllLines(Paths.get("src/main/text", name), StandardCharsets.UTF_8)) {
            int tab = line.indexOf('\t');
            if (tab > 0 && !line.startsWith("#")) {
                texts[Integer.parseInt(line.substring(0, tab).trim()) - first] = line.substring(tab + 1).replace("\\n", "\n");
            }
        }
        return texts;
    }

    static void writeTexts(String resource, String[] texts) throws IOException {
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(out, resource)))) {
            for (String s : texts) {
                o.writeUTF(s);
            }
        }
    }

    static void packTexts() throws IOException {
        String[] index = readTexts("t.txt", 0, 11);
        writeTexts("t", index);
        for (int lang = 6; lang <= 10; lang++) {
            writeTexts("t-" + index[lang], readTexts(index[lang] + ".txt", 11, 350));
        }
    }

    /*
     * sprites.txt: "first[-last] width height groupMask colour [recolour|- [scale%]]" per line (hex mask
     * and colour). A range shares one PNG; with "recolour" its entries take the recolour records
     * first..first+n-1 of the "#recolour" line, which give palette entry 0 each entry's own colour.
     * With "scale%" the entry is derived from the PNG by PngImageDeriver's scale operation.
     * "loose name width height colour" writes a PNG file of its own.
     */
    static void packArt() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("src/main/art/sprites.txt"));
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        DataOutputStream a = new DataOutputStream(archive);
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        int next = 0;
        int records = 0;
        for (String line : lines) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("//")) {
                continue;
            }
            if (f[0].equals("#recolour")) {
                for (int i = 1; i < f.length; i++, records++) {
                    int rgb = Integer.parseInt(f[i], 16);
                    // alpha delta, 0 alpha settings, 1 palette colour, 0 colour+alpha, 0 mappings; index 0 -> rgb
                    table.write(new byte[] {0, 0, 0, 0, 1, 0, 0, 0, 0, 0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
                continue;
            }
            if (f[0].equals("loose")) {
                Files.write(new File(out, f[1]).toPath(), png(Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4], 16)));
                continue;
            }
            String[] range = f[0].split("-");
            int first = Integer.parseInt(range[0]);
            int last = range.length > 1 ? Integer.parseInt(range[1]) : first;
            int w = Integer.parseInt(f[1]);
            int h = Integer.parseInt(f[2]);
            long mask = Long.parseLong(f[3], 16);
            int colour = Integer.parseInt(f[4], 16);
            int recolour = f.length > 5 && !f[5].equals("-") ? Integer.parseInt(f[5]) : -1;
            int scale = f.length > 6 ? Integer.parseInt(f[6]) : 100;
            for (; next < first; next++) {
                group(a, 1, png(1, 1, 0), 1, -1, 100);
            }
            group(a, mask, png(w, h, colour), last - first + 1, recolour, scale);
            next = last + 1;
        }
        for (; next < 376; next++) {
            group(a, 1, png(1, 1, 0), 1, -1, 100);
        }
        Files.write(new File(out, "i").toPath(), archive.toByteArray());
        byte[] c = new byte[6473];
        c[0] = (byte) records;
        System.arraycopy(table.toByteArray(), 0, c, 1, table.size());
        Files.write(new File(out, "c").toPath(), c);
    }

    // one PNG used by n consecutive entries, unchanged or (scale != 100) as one derived image each
    static void group(DataOutputStream a, long mask, byte[] png, int n, int recolour, int scale) throws IOException {
        if (png.length > 7525) {
            throw new IOException("archive PNG over 7525 bytes");
        }
        a.writeLong(mask);
        a.writeInt(png.length);
        a.write(png);
        a.writeShort(scale == 100 ? n : 0);
        entries(a, mask, scale == 100 ? n : 0, recolour);
        a.writeShort(scale == 100 ? 0 : n);
        for (int i = 0; scale != 100 && i < n; i++) {
            a.writeLong(mask);
            a.writeByte(1);
            a.write(new byte[] {2, (byte) (scale >> 8), (byte) scale, (byte) (scale >> 8), (byte) scale, 0, 1});
            entries(a, mask, 1, recolour < 0 ? -1 : recolour + i);
        }
    }

    static void entries(DataOutputStream a, long mask, int n, int recolour) throws IOException {
        for (int i = 0; i < n; i++) {
            a.writeLong(mask);
            a.writeByte(0);
            a.writeShort(0xFFFF);
            a.writeByte(recolour < 0 ? 0xFF : recolour + i);
        }
    }

    // 8-bit palette PNG of one colour, its IDAT one zlib stream of stored blocks of unfiltered rows
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(o);
        d.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(d, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 3, 0, 0, 0});
        chunk(d, "PLTE", new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        byte[] raw = new byte[(w + 1) * h];
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        z.write(0x78);
        z.write(0x01);
        for (int off = 0; off < raw.length || off == 0; off += 65535) {
            int len = Math.min(65535, raw.length - off);
            z.write(off + len >= raw.length ? 1 : 0);
            z.write(len);
            z.write(len >> 8);
            z.write(~len);
            z.write(~len >> 8);
            z.write(raw, off, len);
        }
        int s1 = 1, s2 = 0;
        for (byte b : raw) {
            s1 = (s1 + (b & 255)) % 65521;
            s2 = (s2 + s1) % 65521;
        }
        new DataOutputStream(z).writeInt(s2 << 16 | s1);
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return o.toByteArray();
    }

    static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
