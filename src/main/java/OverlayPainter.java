/*
 * Each slot's type picks a sprite strip and its frame count. Drawing clips to one frame's width
 * and shifts the strip left, so only the current frame shows.
 */
import javax.microedition.lcdui.Graphics;

public final class OverlayPainter {
    // Draws the live SpriteTable particles (slots of 9 ints: [0] life, [1]/[2] x/y 18.14, [3]/[4] velocity or
    // path offset, [5] type, [6] flags, [7] frame, [8] extra), with the sprites and frame widths of
    // SpriteTable.expandBounds. The background's shooting stars (type 21) go behind the board, all others over it.
    static void paint(Graphics g, boolean behindBoard, boolean unused) {
        for (int i = 0; i < SpriteTable.slotCount; i++) {
            int base = i * 9;
            int type = SpriteTable.slots[base + 5];
            int flags = SpriteTable.slots[base + 6];
            // Skips free slots (life -1), slots flagged 8, and slots that belong to the other
            // layer.
            if (SpriteTable.slots[base] == -1 || (flags & 8) != 0 || (type == 21) != behindBoard) {
                continue;
            }
            int x = FixedMath.roundFixed(SpriteTable.slots[base + 1]);
            int y = FixedMath.roundFixed(SpriteTable.slots[base + 2]);
            int frame = SpriteTable.slots[base + 7];
            int id;
            int frames;
            if (type == 2) {
                id = (flags & 2) != 0 ? 244 : 294;
                frames = (flags & 2) != 0 ? 1 : 9;
            } else if (type == 10 || type == 22) {
                id = 159;
                frames = 9;
            } else if (type == 3) {
                id = 86;
                frames = 9;
            } else if (type == 5) {
                id = 88;
                frames = 5;
                // pingPong turns the running counter into a back-and-forth frame index.
                frame = DrawUtils.pingPong(5, frame);
            } else if (type == 4) {
                // A type 4 particle carries its own sprite id in the extra int.
                id = SpriteTable.slots[base + 8];
                frames = 6;
            } else if (type == 13) {
                id = 325;
                frames = 1;
                frame = 0;
                // Types 13 and 14 are drawn at their position plus the rounded offset held in
                // [3]/[4].
                x += FixedMath.roundFixed(SpriteTable.slots[base + 3]);
                y += FixedMath.roundFixed(SpriteTable.slots[base + 4]);
            } else if (type == 14) {
                id = 35;
                frames = 4;
                x += FixedMath.roundFixed(SpriteTable.slots[base + 3]);
                y += FixedMath.roundFixed(SpriteTable.slots[base + 4]);
            } else if (type == 21) {
                id = (flags & 1) != 0 ? 156 : 40;
                frames = 7;
            } else if (type == 6 || type == 7 || type == 8 || type == 12 || type == 15 || type == 16
                    || type == 19 || type == 23) {
                id = 187;
                frames = 6;
                frame = DrawUtils.pingPong(6, frame);
            } else {
                continue;
            }
            int w = Config.spriteWidth(id) / frames;
            g.setClip(x, y, w, Config.spriteHeight(id));
            // Example: a strip 300 wide with 5 frames gives w = 60. Frame 2 is drawn at x - 120,
            // so its pixels 120..179 land in the clip. frame % frames keeps larger counters inside
            // the strip, and anchor 20 is TOP | LEFT.
            Config.drawSprite(g, id, x - frame % frames * w, y, 20);
        }
        // Restores the full-screen clip for whatever is painted next.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }
}
