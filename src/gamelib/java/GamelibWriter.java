import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Writes the data resource "gamelib" that the game reads at run time (ResourceReader, TileTable,
 * ObjectBuffer, ResourceManager, ValueFactory): the blocks gamelib.0, gamelib.1, ... go into the
 * directory named by the first argument. Runs at build time on the JDK, headless:
 *
 *     java -Djava.awt.headless=true -cp target/gamelib-classes GamelibWriter target/generated-resources/gamelib
 *
 * The data is made here in plain code: one method per entry (or group of entries), a few helpers
 * for texts, widgets, frames and timelines. Images are plain placeholders of the size the layouts
 * need; the glyph sheets are drawn from a JDK font (DejaVu Sans).
 */
public final class GamelibWriter {

    // ---- tags: the same numbers as ValueFactory.create ----
    static final int INT = 1, IMAGE = 21, RECOLOR = 22, PALETTE = 33, TEXT = 35, FONT = 36, FRAMES = 37,
            SHORTS = 52, PANEL = 68, ROW = 69, LABEL = 70, SPRITE = 71, ANIM = 72, BOX = 73, SAMPLES = 89,
            TOGGLE = 97, GROUP = 100, RANGE = 101, LAYER = 102, SOUND = 105, PAIR = 111, METRICS = 112;

    static final int BLOCK_SIZE = 32768;
    static final int ENTRIES = 91;

    // =====================================================================================
    // Objects
    // =====================================================================================

    /** One object of the resource: a tag and the fields its class reads (in the game's order). */
    abstract static class Obj {
        final int tag;

        Obj(int tag) {
            this.tag = tag;
        }

        abstract void write(Out out);
    }

    /** A value of a dependency entry, named by entry and value index (written as a reference). */
    static final class Ref extends Obj {
        final int entry, index;

        Ref(int entry, int index) {
            super(-1);
            this.entry = entry;
            this.index = index;
        }

        void write(Out out) {
            throw new IllegalStateException("Ref is never written inline");
        }
    }

    static Obj ref(int entry, int index) {
        return new Ref(entry, index);
    }

    static Obj num(final int value) {
        return new Obj(INT) {
            void write(Out out) {
                out.i(value);
            }
        };
    }

    static Obj text(final String s) {
        return new Obj(TEXT) {
            void write(Out out) {
                byte[] b = s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                out.s(b.length + 1);
                out.raw(b);
                out.b(0);
            }
        };
    }

    static Obj shorts(int tag, final int... v) {
        return new Obj(tag) {
            void write(Out out) {
                out.s(v.length);
                for (int x : v) {
                    out.s(x);
                }
            }
        };
    }

    /** short[3] red, green, blue (FrameRenderer fills, GridView colours). */
    static Obj rgb(int rgb) {
        return shorts(SHORTS, rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255);
    }

    /** A sound of the bank: AudioPlayer.readFrom reads int format code, int length, bytes. */
    static Obj sound(final int format, final byte[] data) {
        return new Obj(SOUND) {
            void write(Out out) {
                out.i(format);
                out.i(data.length);
                out.raw(data);
            }
        };
    }

    // =====================================================================================
    // Entries
    // =====================================================================================

    /** One gamelib entry: its dependencies (as ResourceManager.resolveDeps lists them) and values. */
    static final class Entry {
        final int index;
        final int[] deps;
        final List<Obj> values = new ArrayList<Obj>();

        Entry(int index, int[] deps) {
            this.index = index;
            this.deps = deps;
        }

        /** Appends a value and returns its index. */
        int add(Obj o) {
            values.add(o);
            return values.size() - 1;
        }

        /** Puts a value at a fixed index, filling the gap before it with nulls. */
        void put(int index, Obj o) {
            while (values.size() <= index) {
                values.add(null);
            }
            if (values.get(index) != null) {
                throw new IllegalStateException("E" + this.index + " value " + index + " set twice");
            }
            values.set(index, o);
        }

        void pad(int count) {
            while (values.size() < count) {
                values.add(null);
            }
        }
    }

    static final Entry[] entries = new Entry[ENTRIES];

    static Entry entry(int index, int... deps) {
        if (entries[index] != null) {
            throw new IllegalStateException("E" + index + " made twice");
        }
        return entries[index] = new Entry(index, deps);
    }

    /** Which entry first wrote each object inline, so a shared object is never written twice. */
    static final Map<Obj, Integer> home = new IdentityHashMap<Obj, Integer>();

    /** The bytes of one entry being written: the game's ObjectBuffer read order, mirrored. */
    static final class Out {
        final Entry entry;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final Map<Obj, Integer> pending = new IdentityHashMap<Obj, Integer>();
        int depValues;

        Out(Entry entry) {
            this.entry = entry;
            for (int d : entry.deps) {
                depValues += entries[d].values.size();
            }
        }

        void b(int v) {
            bytes.write(v);
        }

        void flag(boolean v) {
            b(v ? 1 : 0);
        }

        void i(int v) {
            b(v >>> 24);
            b(v >>> 16);
            b(v >>> 8);
            b(v);
        }

        /** Compact short (ObjectBuffer.readCompactShort): 7 bits a byte, low bit = more follows. */
        void s(int v) {
            if (v < -32768 || v > 32767) {
                throw new IllegalArgumentException("not a short: " + v);
            }
            if (v >= -64 && v <= 63) {
                b(v << 1 & 0xFE);
            } else if (v >= -8192 && v <= 8191) {
                b((v & 0x7F) << 1 | 1);
                b((v >> 7) << 1 & 0xFE);
            } else {
                b((v & 0x7F) << 1 | 1);
                b(((v >> 7) & 0x7F) << 1 | 1);
                b((v >> 14) << 1 & 0xFE);
            }
        }

        void raw(byte[] data) {
            bytes.write(data, 0, data.length);
        }

        /**
         * An object field: a reference to a dependency value or an object already made in this
         * entry, null, or a new object (tag byte only when the reader takes the tag from the
         * stream; otherwise the reader's own tag must be the object's).
         */
        void obj(Obj o, boolean readTag, int readerTag) {
            if (o == null) {
                s(1);
                return;
            }
            if (o instanceof Ref) {
                Ref r = (Ref) o;
                s(2 + depOffset(r.entry) + r.index);
                return;
            }
            Integer slot = pending.get(o);
            if (slot != null) {
                s(2 + depValues + slot);
                return;
            }
            int offset = 0;
            for (int d : entry.deps) {
                int at = indexOf(entries[d].values, o);
                if (at >= 0) {
                    s(2 + offset + at);
                    return;
                }
                offset += entries[d].values.size();
            }
            Integer owner = home.get(o);
            if (owner != null && owner != entry.index) {
                throw new IllegalStateException("E" + entry.index + " writes an object of E" + owner
                        + " again: add the dependency or a ref");
            }
            home.put(o, entry.index);
            if (!readTag && o.tag != readerTag) {
                throw new IllegalStateException("E" + entry.index + ": tag " + o.tag + " where the reader takes "
                        + readerTag);
            }
            s(0);
            if (readTag) {
                b(o.tag);
            }
            pending.put(o, pending.size());
            o.write(this);
        }

        /** An object whose tag the reader takes from the stream. */
        void obj(Obj o) {
            obj(o, true, 0);
        }

        int depOffset(int target) {
            int offset = 0;
            for (int d : entry.deps) {
                if (d == target || (target >= 20 && target <= 24 && d >= 20 && d <= 24)) {
                    return offset;
                }
                offset += entries[d].values.size();
            }
            throw new IllegalStateException("E" + target + " is not a dependency of E" + entry.index);
        }
    }

    static int indexOf(List<Obj> list, Obj o) {
        for (int k = 0; k < list.size(); k++) {
            if (list.get(k) == o) {
                return k;
            }
        }
        return -1;
    }

    /** The entry as ObjectBuffer.deserialize reads it: flag, skipped shorts, counts, values. */
    static byte[] serialize(Entry e) {
        Out out = new Out(e);
        for (Obj v : e.values) {
            out.obj(v);
        }
        Out head = new Out(e);
        head.b(0);
        head.i(0);
        head.i(e.values.size());
        head.i(out.pending.size());
        head.raw(out.bytes.toByteArray());
        return head.bytes.toByteArray();
    }

    // =====================================================================================
    // Images: PNG records as ImageResource.readFrom reads them
    // =====================================================================================

    /** An indexed-colour PNG, stripped of its signature and chunk names. */
    static final class Image extends Obj {
        final BufferedImage picture;
        final boolean keepSource;
        Obj palette;
        byte[] header, trns, idat;

        Image(BufferedImage picture, boolean keepSource) {
            super(IMAGE);
            this.picture = picture;
            this.keepSource = keepSource;
            encode();
        }

        private void encode() {
            int w = picture.getWidth(), h = picture.getHeight();
            // Palette: transparent colours first, so tRNS lists only those.
            Map<Integer, Integer> colours = new LinkedHashMap<Integer, Integer>();
            List<Integer> order = new ArrayList<Integer>();
            for (int pass = 0; pass < 2; pass++) {
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int argb = picture.getRGB(x, y);
                        boolean opaque = argb >>> 24 == 255;
                        if ((pass == 1) == opaque && !colours.containsKey(argb)) {
                            colours.put(argb, order.size());
                            order.add(argb);
                        }
                    }
                }
            }
            if (order.size() > 256) {
                throw new IllegalStateException("more than 256 colours");
            }
            byte[] plte = new byte[order.size() * 3];
            int alphas = 0;
            for (int k = 0; k < order.size(); k++) {
                int c = order.get(k);
                plte[k * 3] = (byte) (c >> 16);
                plte[k * 3 + 1] = (byte) (c >> 8);
                plte[k * 3 + 2] = (byte) c;
                if (c >>> 24 != 255) {
                    alphas = k + 1;
                }
            }
            palette = paletteObj(plte);
            if (alphas > 0) {
                byte[] t = new byte[alphas];
                for (int k = 0; k < alphas; k++) {
                    t[k] = (byte) (order.get(k) >>> 24);
                }
                trns = chunkBody("tRNS", t);
            }
            byte[] ihdr = new byte[13];
            put32(ihdr, 0, w);
            put32(ihdr, 4, h);
            ihdr[8] = 8; // bit depth
            ihdr[9] = 3; // indexed colour
            header = chunkBody("IHDR", ihdr);
            byte[] rows = new byte[(w + 1) * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    rows[y * (w + 1) + 1 + x] = (byte) (int) colours.get(picture.getRGB(x, y));
                }
            }
            Deflater deflater = new Deflater(9);
            deflater.setInput(rows);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            idat = chunkBody("IDAT", z.toByteArray());
        }

        void write(Out out) {
            int trnsLen = trns == null ? 0 : trns.length - 4;
            out.i(21 + idat.length + (trns == null ? 0 : trns.length));
            out.s(((PaletteObj) palette).colours);
            out.s(trnsLen);
            out.flag(!keepSource);
            out.raw(header);
            if (trns != null) {
                out.raw(trns);
            }
            byte[] len = new byte[4];
            put32(len, 0, idat.length - 4);
            out.raw(len);
            out.raw(idat);
            out.obj(palette, false, PALETTE);
        }
    }

    /** PLTE data plus its CRC, as ByteUtil.readOptional reads it (count, then 3 x count + 4 bytes). */
    static final class PaletteObj extends Obj {
        final int colours;
        final byte[] body;

        PaletteObj(byte[] rgb) {
            super(PALETTE);
            this.colours = rgb.length / 3;
            this.body = chunkBody("PLTE", rgb);
        }

        void write(Out out) {
            out.s(colours);
            out.raw(body);
        }
    }

    static Obj paletteObj(byte[] rgb) {
        return new PaletteObj(rgb);
    }

    /** Chunk data followed by the CRC of chunk name and data. */
    static byte[] chunkBody(String name, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(name.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        crc.update(data);
        byte[] out = new byte[data.length + 4];
        System.arraycopy(data, 0, out, 0, data.length);
        put32(out, data.length, (int) crc.getValue());
        return out;
    }

    static void put32(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    static BufferedImage canvas(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    /** A blank placeholder image of one colour. */
    static Obj blank(int w, int h, int argb) {
        BufferedImage im = canvas(w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                im.setRGB(x, y, argb);
            }
        }
        return new Image(im, true);
    }

    static Graphics2D pen(BufferedImage im) {
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    /** Alpha cut to 16 steps, colour set to rgb: an antialiased one-colour drawing, 16 colours. */
    static void quantize(BufferedImage im, int rgb) {
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < im.getWidth(); x++) {
                int c = im.getRGB(x, y);
                int a = c >>> 24;
                a = a < 8 ? 0 : (a * 15 + 127) / 255 * 17;
                im.setRGB(x, y, a == 0 ? 0 : a << 24 | rgb);
            }
        }
    }

    // =====================================================================================
    // Frame tables (SpriteFrame: 8 shorts a frame, then the sheet) and fonts
    // =====================================================================================

    /** SpriteFrame.read: short[] frame table (tag 52, no tag byte), then the sheet (tag byte). */
    static Obj frames(final Obj table, final Obj sheet) {
        return new Obj(FRAMES) {
            void write(Out out) {
                out.obj(table, false, SHORTS);
                out.obj(sheet);
            }
        };
    }

    /** A frame table of whole cells: each frame src = dst box at offset 0. */
    static int[] cell(int x, int y, int w, int h) {
        return new int[] { x, y, w, h, 0, 0, w, h };
    }

    static int[] join(int[]... parts) {
        int n = 0;
        for (int[] p : parts) {
            n += p.length;
        }
        int[] all = new int[n];
        n = 0;
        for (int[] p : parts) {
            System.arraycopy(p, 0, all, n, p.length);
            n += p.length;
        }
        return all;
    }

    /** A glyph sheet and its metrics, drawn from a JDK font: chars 32..126. */
    static final class Glyphs {
        Obj sheet;
        int[] records;
        int lineHeight;
    }

    static Glyphs glyphs(int size, boolean bold, int rgb) {
        Font font = new Font("DejaVu Sans", bold ? Font.BOLD : Font.PLAIN, size);
        Graphics2D probe = pen(canvas(1, 1));
        FontMetrics fm = probe.getFontMetrics(font);
        int ascent = fm.getAscent(), height = fm.getAscent() + fm.getDescent();
        int sheetW = 256, x = 0, y = 0;
        int[] records = new int[95 * 8];
        for (int c = 32; c <= 126; c++) {
            int adv = fm.charWidth(c);
            if (x + adv > sheetW) {
                x = 0;
                y += height;
            }
            int k = (c - 32) * 8;
            records[k] = x;
            records[k + 1] = y;
            records[k + 2] = adv;
            records[k + 3] = height;
            records[k + 6] = adv;
            records[k + 7] = c;
            x += adv;
        }
        BufferedImage im = canvas(sheetW, y + height);
        Graphics2D g = pen(im);
        g.setFont(font);
        g.setColor(new Color(rgb));
        for (int c = 32; c <= 126; c++) {
            int k = (c - 32) * 8;
            g.setClip(records[k], records[k + 1], records[k + 2], records[k + 3]);
            g.drawString(String.valueOf((char) c), records[k], records[k + 1] + ascent);
        }
        quantize(im, rgb);
        Glyphs out = new Glyphs();
        out.sheet = new Image(im, true);
        out.records = records;
        out.lineHeight = height;
        return out;
    }

    /**
     * StateHolder2.load: metrics (RankTable, tag 112) then the glyph frames (SpriteFrame, tag 37),
     * whose table is the metrics' glyph table itself.
     */
    static Obj font(final Obj sheet, int[] records, final int lineHeight, final int leading) {
        final Obj table = shorts(SHORTS, records);
        final Obj metrics = new Obj(METRICS) {
            void write(Out out) {
                // RankTable.readFrom: glyph table, index size, 17 header bytes (version 3: no pairs)
                out.obj(table, false, SHORTS);
                out.i(2 + 95);
                byte[] header = new byte[17];
                header[0] = 3;
                header[1] = (byte) lineHeight;
                header[2] = (byte) leading;
                out.raw(header);
            }
        };
        final Obj frames = frames(table, sheet);
        return new Obj(FONT) {
            void write(Out out) {
                out.obj(metrics);
                out.obj(frames);
            }
        };
    }

    // =====================================================================================
    // Widgets (Card and its subclasses): the Card fields, then each class's own
    // =====================================================================================

    /** A widget: the Card fields (Card.load: x, y, width, height, visible, id), then its own. */
    static class W extends Obj {
        int x, y, w, h, id;
        boolean visible = true;

        W(int tag) {
            super(tag);
        }

        W at(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        W hidden() {
            visible = false;
            return this;
        }

        final void write(Out out) {
            out.s(x);
            out.s(y);
            out.s(w);
            out.s(h);
            out.flag(visible);
            out.s(id);
            fields(out);
        }

        void fields(Out out) {
        }
    }

    /** Panel.load: scroll offset, clip flag, depth, children. */
    static class P extends W {
        final List<W> kids = new ArrayList<W>();
        int offX, offY, depth = -1;
        boolean clip;

        P(int tag) {
            super(tag);
        }

        P add(W... ws) {
            for (W k : ws) {
                kids.add(k);
            }
            return this;
        }

        void fields(Out out) {
            out.s(offX);
            out.s(offY);
            out.flag(clip);
            out.b(depth);
            out.s(kids.size());
            for (W k : kids) {
                out.obj(k);
            }
        }
    }

    static P panel(int x, int y, int w, int h, W... kids) {
        P p = new P(PANEL);
        p.at(x, y, w, h);
        return p.add(kids);
    }

    /** ToggleSprite.load: Panel fields, target, active flag, mode (type), command. */
    static class Toggle extends P {
        W target;
        boolean active = true;
        int mode = -1, command;

        Toggle() {
            super(TOGGLE);
        }

        void fields(Out out) {
            super.fields(out);
            out.obj(target);
            out.flag(active);
            out.b(mode);
            out.s(command);
        }
    }

    static Toggle toggle(int x, int y, int w, int h, int mode, int command, W... kids) {
        Toggle t = new Toggle();
        t.at(x, y, w, h);
        t.add(kids);
        t.mode = mode;
        t.command = command;
        return t;
    }

    /**
     * SelectableCardRow.load: Panel fields, next and previous buttons, board, vertical (true: cards
     * stacked, keys up/down), centered, transition (menu rows that slide on timer slot 11), card
     * count, max cards, the cards (each a widget of the board).
     */
    static class Row extends P {
        Toggle next, previous;
        P board;
        boolean vertical, centered, transition;
        final List<W> cards = new ArrayList<W>();
        int max;

        Row() {
            super(ROW);
        }

        void fields(Out out) {
            super.fields(out);
            out.obj(next);
            out.obj(previous);
            out.obj(board);
            out.flag(vertical);
            out.flag(centered);
            out.flag(transition);
            out.i(cards.size());
            out.i(Math.max(max, cards.size()));
            for (W c : cards) {
                out.obj(c);
            }
        }
    }

    /** TextLayout: text (tag 35, no tag byte), font (tag 36, no tag byte), mode, a short, breakable. */
    static class Label extends W {
        Obj text, font;
        int mode;
        boolean breakable;

        Label() {
            super(LABEL);
        }

        void fields(Out out) {
            out.obj(text, false, TEXT);
            out.obj(font, false, FONT);
            out.b(mode);
            out.s(0);
            out.flag(breakable);
        }
    }

    static Label label(int x, int y, int w, int h, Obj text, Obj font, int mode, boolean breakable) {
        Label l = new Label();
        l.at(x, y, w, h);
        l.text = text;
        l.font = font;
        l.mode = mode;
        l.breakable = breakable;
        return l;
    }

    /** StatefulSprite: image (tag byte), flags (1 stretch x, 2 stretch y, 4 mirror x, 8 mirror y). */
    static class Sprite extends W {
        Obj image;
        int flags;

        Sprite(int tag) {
            super(tag);
        }

        void fields(Out out) {
            out.obj(image);
            out.b(flags);
        }
    }

    static Sprite sprite(int x, int y, int w, int h, Obj image) {
        Sprite s = new Sprite(SPRITE);
        s.at(x, y, w, h);
        s.image = image;
        return s;
    }

    /** FrameAnimator: StatefulSprite fields (no image), frame table (tag byte), frame index. */
    static class Anim extends Sprite {
        Obj frames;
        int frame;

        Anim() {
            super(ANIM);
        }

        void fields(Out out) {
            super.fields(out);
            out.obj(frames);
            out.i(frame);
        }
    }

    static Anim anim(int x, int y, int w, int h, Obj frames, int frame) {
        Anim a = new Anim();
        a.at(x, y, w, h);
        a.frames = frames;
        a.frame = frame;
        return a;
    }

    /** GridView: filled flag, then red, green, blue as bytes. */
    static class Box extends W {
        boolean filled;
        int rgb;

        Box() {
            super(BOX);
        }

        void fields(Out out) {
            out.flag(filled);
            out.b(rgb >> 16);
            out.b(rgb >> 8);
            out.b(rgb);
        }
    }

    static Box box(int x, int y, int w, int h, boolean filled, int rgb) {
        Box b = new Box();
        b.at(x, y, w, h);
        b.filled = filled;
        b.rgb = rgb;
        return b;
    }

    // =====================================================================================
    // Screens (GameContext3): 0 root panel, 1 left and 2 right soft key, then the screen's own
    // =====================================================================================

    static final int SCREEN_W = 240, SCREEN_H = 320;

    /** A soft key: a ToggleSprite (EntityWrapper entity) with its label, sending command. */
    static Toggle softKey(boolean left, Obj text, int command) {
        return toggle(left ? 2 : SCREEN_W - 82, SCREEN_H - 18, 80, 16, 0, command,
                label(0, 0, 80, 16, text, font(SMALL), (left ? LEFT : RIGHT) | MIDDLE, false));
    }

    /** Values 0-2 of a screen: the root (background, content, soft keys) and the soft keys. */
    static P screen(Entry e, Toggle left, Toggle right, W... content) {
        P root = panel(0, 0, SCREEN_W, SCREEN_H, box(0, 0, SCREEN_W, SCREEN_H, true, 0x0B3D1E));
        root.add(content);
        // A screen without a soft key still has one, empty and hidden, for its dialogs' labels.
        if (left == null) {
            left = softKey(true, text(""), 0);
        }
        if (right == null) {
            right = softKey(false, text(""), 0);
        }
        root.add(left);
        root.add(right);
        e.put(0, root);
        e.put(1, left);
        e.put(2, right);
        return root;
    }

    /** A title line at y. */
    static Label title(int y, Obj text) {
        return label(0, y, SCREEN_W, 20, text, font(TITLE), CENTER, false);
    }

    /** A menu item: ToggleSprite of EventDispatcher type -1 (label restyled on focus), sending command. */
    static Toggle item(Obj text, int command) {
        return toggle(0, 0, 200, 20, -1, command, label(0, 0, 200, 20, text, font(NORMAL), CENTER, false));
    }

    /** An arrow button of a list's scroll bar. */
    static Toggle arrow(int x, int y) {
        return toggle(x, y, 12, 8, 0, 0, box(0, 0, 12, 8, true, 0xFFD040));
    }

    /**
     * A vertical list (SelectableCardRow): child 0 the board (clipped) holding the cards, child 1
     * the scroll bar with the back (0) and forward (1) arrows.
     */
    static Row list(int x, int y, int w, int h, W... cards) {
        Row r = new Row();
        r.at(x, y, w, h);
        P board = panel(0, 0, w, h);
        board.clip = true;
        board.add(cards);
        Toggle back = arrow(w / 2 - 6, 0), forward = arrow(w / 2 - 6, 8);
        P bar = panel(0, h - 16, w, 16, back, forward);
        r.add(board, bar);
        r.board = board;
        r.next = forward;
        r.previous = back;
        r.vertical = true;
        int top = 0;
        for (W c : cards) {
            c.y = top;
            top += c.h;
            r.cards.add(c);
        }
        return r;
    }

    /**
     * The start sequence: E37 the sound question (DialogWidget: 3 the question, asked with the
     * prompt of E41), E30 the splash with its logo timeline (timer slot 2 = values 3, 4), E29 the
     * title card (TimedScreen).
     */
    static void startScreens() {
        Entry q = e(37);
        screen(q, null, null);
        q.put(3, ref(83, 1));

        Entry splash = e(30);
        P logo = panel(40, 100, 160, 80, box(0, 0, 160, 80, false, 0xFFD040),
                label(0, 18, 160, 20, ref(83, 2), font(TITLE), CENTER, false),
                label(0, 44, 160, 20, ref(83, 3), font(SMALL), CENTER, false));
        screen(splash, null, null, logo);
        slot(splash, 3, 800, layer(logo, 1, false, 2, new int[] { 0, 800 }, new int[] { 0, -180, 0, 0 }));

        Entry card = e(29);
        screen(card, null, null, title(130, ref(83, 2)),
                label(0, 160, SCREEN_W, 20, ref(83, 4), font(SMALL), CENTER, false));
    }

    /**
     * E32 main menu (GameScene): 3 the list; timer slots 4 (values 4, 5: the bankroll panel and
     * the lower bar, bound by ItemMenu), 5 (6, 7: the chip icon) and 6 (8, 9: the title).
     * E36 the game menu at the table (PanelLayer): 3 the list.
     */
    static void menus() {
        Entry m = e(32);
        Label heading = title(36, ref(83, 2));
        Row items = list(20, 76, 200, 200, item(ref(83, 5), -97), item(ref(83, 6), -97), item(ref(83, 7), -27),
                item(ref(83, 8), -28), item(ref(83, 9), -21), item(ref(83, 10), -22), item(ref(83, 11), -29),
                item(ref(82, EXIT), -23));
        items.transition = true;
        // GameScene takes "More games" out by this id when the catalogue has not started.
        items.cards.get(6).id = -29;
        screen(m, softKey(true, ref(82, SELECT), 5), softKey(false, ref(82, EXIT), -23), heading, items);
        m.put(3, items);
        slot(m, 4, 500, layer(null, 1, false, 2, new int[] { 0, 500 }, new int[] { 0, -20, 0, 0 }),
                layer(null, 1, false, 2, new int[] { 0, 500 }, new int[] { 0, 22, 0, 0 }));
        slot(m, 6, 300, layer(null, 1, false, 2, new int[] { 0, 300 }, new int[] { -20, 0, 0, 0 }));
        slot(m, 8, 500, layer(heading, 1, false, 2, new int[] { 0, 500 }, new int[] { -SCREEN_W, 0, 0, 0 }));

        Entry g = e(36);
        Row pause = list(20, 76, 200, 200, item(ref(82, CONTINUE), -90), item(ref(83, 9), -21),
                item(ref(83, 10), -22), item(ref(83, 12), -24), item(ref(82, EXIT), -23));
        pause.transition = true;
        screen(g, softKey(true, ref(82, SELECT), 5), softKey(false, ref(82, BACK), -90), title(36, ref(82, MENU)),
                pause);
        g.put(3, pause);
    }

    /** E79: the loading screen (SpinnerObject); the indicator of E0 sits at 55,125. */
    static void loadingScreen() {
        e(88).add(text("Loading..."));
        screen(e(79), null, null, label(0, 100, SCREEN_W, 20, ref(88, 0), font(NORMAL), CENTER, false));
    }

    // =====================================================================================
    // Dialogs (BaseScreen): 0 root panel, 1 left label, 2 left code, 3 right label, 4 right code
    // =====================================================================================

    /** Values 0-4 of a dialog entry; the root sits where the framed dialog shows. */
    static P dialog(Entry e, int x, int y, int w, int h, Obj left, int leftCode, Obj right, int rightCode,
            W... content) {
        P root = panel(x, y, w, h, content);
        e.put(0, root);
        e.put(1, left);
        e.put(2, num(leftCode));
        e.put(3, right);
        e.put(4, num(rightCode));
        return root;
    }

    /** A scrolling text box (SelectableCardRow, stacked): card 0 is the wrapped TextLayout. */
    static Row textBox(int x, int y, int w, int h, Obj text, int role) {
        Label l = label(0, 0, w, h, text, font(role), CENTER, true);
        return blankArrows(list(x, y, w, h, l));
    }

    /**
     * A dialog's text box draws its scroll arrows as nothing: shown with the dialog (even for a
     * text that fits, which may shrink the box to its lines), they would lie over the text.
     */
    static Row blankArrows(Row r) {
        r.next.kids.clear();
        r.previous.kids.clear();
        return r;
    }

    /** A carousel (CardLayout): one card shown between a left and a right arrow. */
    static Row carousel(int x, int y, int w, int h, Toggle... cards) {
        Row r = new Row();
        r.at(x, y, w, h);
        int cw = cards[0].w;
        P board = panel((w - cw) / 2, 0, cw, h);
        board.clip = true;
        Toggle back = toggle((w - cw) / 2 - 12, 0, 12, h, 0, 0, box(2, h / 2 - 4, 8, 8, true, 0xFFD040));
        Toggle forward = toggle((w + cw) / 2, 0, 12, h, 0, 0, box(2, h / 2 - 4, 8, 8, true, 0xFFD040));
        P bar = panel(0, 0, w, h, back, forward);
        r.add(board, bar);
        r.board = board;
        r.next = forward;
        r.previous = back;
        int left = 0;
        for (Toggle c : cards) {
            c.x = left;
            left += c.w;
            board.add(c);
            r.cards.add(c);
        }
        return r;
    }

    /** A choice of a carousel: ToggleSprite (type 8: label restyled) with a centred label. */
    static Toggle choice(Obj text, int w, int h) {
        return toggle(0, 0, w, h, 8, 0, label(0, 0, w, h, text, font(NORMAL), CENTER, false));
    }

    /**
     * E41: the yes/no prompt (CardMenuScreen): 5 the title box, 6 the choices, 7/8 the two
     * choices (the code sets the commands), 9-18 titles the callers name, 19-22 choice labels
     * and widths (text, width, text, width) for the VIP question.
     */
    static void prompt() {
        Entry p = e(41);
        Row titleBox = textBox(8, 6, 184, 60, ref(83, 1), NORMAL);
        Toggle yes = choice(ref(82, YES), 80, 20), no = choice(ref(82, NO), 80, 20);
        Row choices = carousel(8, 72, 184, 20, yes, no);
        // The root hands the keys to the choice row, so OK picks the focused choice.
        Toggle root = toggle(20, 100, 200, 100, 0, 0, titleBox, choices);
        root.target = choices;
        p.put(0, root);
        p.put(1, ref(82, SELECT));
        p.put(2, num(0));
        p.put(3, ref(82, BACK));
        p.put(4, num(0));
        p.put(5, titleBox);
        p.put(6, choices);
        p.put(7, yes);
        p.put(8, no);
        String[] titles = { "Quit the game?", "Continue the saved game?", "Reset all data? Chips, statistics and achievements are lost.",
                "Play at the VIP table?", "Leave the game?", "Start a new career? The saved game is lost.",
                "Start a new game? The saved game is lost.", "Start a new tournament? The saved game is lost.",
                "Open the web page?", "Back to the main menu?" };
        for (int k = 0; k < titles.length; k++) {
            p.put(9 + k, text(titles[k]));
        }
        p.put(19, text("VIP table"));
        p.put(20, num(80));
        p.put(21, text("Normal"));
        p.put(22, num(80));
    }

    // =====================================================================================
    // Timelines: TimerWheel slots are a RangeList value followed by an int duration value
    // =====================================================================================

    /**
     * A RangeList (ChildContainer.readState, then the ranges): int elapsed, flag dirty, int speed
     * (16.16), children (tag byte each), then start and length per child (32767 = open end).
     */
    static Obj range(final int[] bounds, final Obj... children) {
        return new Obj(RANGE) {
            void write(Out out) {
                out.i(0);
                out.flag(false);
                out.i(65536);
                out.s(children.length);
                for (Obj c : children) {
                    out.obj(c);
                }
                out.s(bounds.length);
                for (int b : bounds) {
                    out.s(b);
                }
            }
        };
    }

    /**
     * A ShortDataLayer (Mover.read, then the track): target (a widget of the entry, or null when
     * the game binds one), int property key (7 frame, 8 colour, 14 bounds), flag absolute, track.
     * The track is a SampleCodec array with 2-byte samples, interpolated: times[k] is the start of
     * keyframe k, values holds channels values per keyframe. Relative layers add the values to the
     * target's own.
     */
    static Obj layer(final Obj target, final int key, final boolean absolute, int channels, int[] times,
            int[] values) {
        int[] track = new int[8 + times.length + values.length];
        track[0] = times.length;
        track[1] = channels;
        track[2] = 2;
        track[5] = 1;
        track[7] = -1;
        System.arraycopy(times, 0, track, 8, times.length);
        System.arraycopy(values, 0, track, 8 + times.length, values.length);
        final Obj samples = shorts(SAMPLES, track);
        return new Obj(LAYER) {
            void write(Out out) {
                out.obj(target);
                out.i(key);
                out.flag(absolute);
                out.obj(samples, false, SAMPLES);
            }
        };
    }

    /** A move by (dx, dy) back to the widget's place over ms: key 14 (bounds x, y, w, h), relative. */
    static Obj slideIn(Obj target, int dx, int dy, int ms) {
        return layer(target, 14, false, 4, new int[] { 0, ms }, new int[] { dx, dy, 0, 0, 0, 0, 0, 0 });
    }

    /** Puts a timer slot (RangeList, then its duration in ms) at values index, index + 1. */
    static void slot(Entry e, int index, int ms, Obj... layers) {
        int[] bounds = new int[layers.length * 2];
        for (int k = 0; k < layers.length; k++) {
            bounds[k * 2 + 1] = ms;
        }
        e.put(index, range(bounds, layers));
        e.put(index + 1, num(ms));
    }

    // =====================================================================================
    // Output
    // =====================================================================================

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : ".");
        dir.mkdirs();
        build();
        byte[][] bodies = new byte[ENTRIES][];
        for (int n = 0; n < ENTRIES; n++) {
            if (entries[n] == null) {
                throw new IllegalStateException("E" + n + " missing");
            }
        }
        for (int n = 20; n <= 24; n++) {
            if (entries[n].values.size() != entries[20].values.size()) {
                throw new IllegalStateException("E20..E24 must hold the same number of values");
            }
        }
        for (int n = 0; n < ENTRIES; n++) {
            bodies[n] = serialize(entries[n]);
        }
        // Stream: int block size, int total length, compact count, count int offsets, entries.
        Out head = new Out(new Entry(-1, new int[0]));
        head.s(ENTRIES);
        int start = 8 + head.bytes.size() + 4 * ENTRIES;
        int total = start;
        for (byte[] b : bodies) {
            total += b.length;
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        Out ints = new Out(new Entry(-1, new int[0]));
        ints.i(BLOCK_SIZE);
        ints.i(total);
        all.write(ints.bytes.toByteArray());
        all.write(head.bytes.toByteArray());
        int offset = start;
        for (byte[] b : bodies) {
            Out o = new Out(new Entry(-1, new int[0]));
            o.i(offset);
            all.write(o.bytes.toByteArray());
            offset += b.length;
        }
        for (byte[] b : bodies) {
            all.write(b);
        }
        byte[] stream = all.toByteArray();
        for (File old : dir.listFiles()) {
            if (old.getName().startsWith("gamelib.")) {
                old.delete();
            }
        }
        for (int k = 0; k * BLOCK_SIZE < stream.length; k++) {
            FileOutputStream f = new FileOutputStream(new File(dir, "gamelib." + k));
            f.write(stream, k * BLOCK_SIZE, Math.min(BLOCK_SIZE, stream.length - k * BLOCK_SIZE));
            f.close();
        }
        System.out.println("gamelib: " + stream.length + " bytes, " + ENTRIES + " entries, "
                + ((stream.length + BLOCK_SIZE - 1) / BLOCK_SIZE) + " blocks in " + dir);
    }

    // =====================================================================================
    // The entries
    // =====================================================================================

    /** Dependencies of each entry, in ResourceManager.resolveDeps order (42's casino menu: 20). */
    static final int[][] DEPS = new int[ENTRIES][];

    static {
        deps(new int[] { 3 }, 31, 71, 28);
        for (int n = 20; n <= 24; n++) {
            deps(new int[] { n }, n - 5);
        }
        deps(new int[] { 25 }, 87);
        deps(new int[] { 27 }, 86);
        deps(new int[] { 28 }, 90, 83, 82);
        deps(new int[] { 29, 30, 34, 35, 36, 37, 40 }, 31, 82, 83, 3);
        deps(new int[] { 31 }, 90, 82, 7, 8, 9, 10, 11, 12, 13, 14, 26);
        deps(new int[] { 32 }, 31, 82, 83, 3, 28);
        deps(new int[] { 33 }, 31, 82, 83, 3, 81);
        deps(new int[] { 39, 72 }, 71, 31, 83);
        deps(new int[] { 41 }, 71, 31, 83, 82);
        deps(new int[] { 42 }, 31, 84, 20, 75, 76, 77, 78);
        deps(new int[] { 43 }, 31, 82, 83, 3, 44, 85);
        deps(new int[] { 44 }, 90, 82);
        deps(new int[] { 45 }, 31, 82, 83, 3, 87);
        deps(new int[] { 46 }, 71, 31, 83, 89);
        for (int n = 47; n <= 68; n++) {
            deps(new int[] { n }, 81);
        }
        deps(new int[] { 69 }, 31);
        deps(new int[] { 70 }, 69, 31, 84, 82);
        deps(new int[] { 71 }, 69);
        deps(new int[] { 73 }, 71, 31, 83, 27);
        deps(new int[] { 74 }, 71, 31, 83, 25);
        deps(new int[] { 75 }, 69, 31, 84);
        deps(new int[] { 76 }, 69, 31, 84, 85);
        deps(new int[] { 77 }, 69, 31, 84, 65, 66, 67, 68);
        deps(new int[] { 78 }, 69, 31, 84, 44);
        deps(new int[] { 79 }, 31, 88, 82);
        deps(new int[] { 80 }, 31, 82, 83, 3, 5);
        deps(new int[] { 83 }, 82);
        deps(new int[] { 84 }, 82, 89);
        deps(new int[] { 86 }, 83);
        deps(new int[] { 87 }, 85, 83);
        deps(new int[] { 88 }, 82);
        deps(new int[] { 90 }, 6);
        for (int n = 0; n < ENTRIES; n++) {
            if (DEPS[n] == null) {
                DEPS[n] = new int[0];
            }
        }
    }

    static void deps(int[] ids, int... deps) {
        for (int n : ids) {
            DEPS[n] = deps;
        }
    }

    static Entry e(int n) {
        return entries[n];
    }

    static void build() {
        for (int n = 0; n < ENTRIES; n++) {
            entry(n, DEPS[n]);
        }
        sounds();
        fonts();
        economy();
        texts();
        dialogFrame();
        common();
        popups();
        chipCounter();
        startScreens();
        menus();
        loadingScreen();
        prompt();
        TableEntries.build();
        BettingEntries.build();
        LobbyEntries.build();
        MenusEntries.build();
        MoreEntries.build();
    }

    // Text anchors of TextLayout.mode (MIDP Graphics bits), and the fonts of E90 by role.
    static final int LEFT = 0, CENTER = 1 | 2, RIGHT = 8 | 2, MIDDLE = 2;
    static final int TITLE = 0, SMALL = 1, INACTIVE = 2, FOCUSED = 3, NORMAL = 4;

    /** A font as seen from an entry that depends on E31 (E31 values 0-4 are the E90 fonts). */
    static Obj font(int role) {
        return ref(31, role);
    }

    /** E2: the sound bank, value k = sound id k (0 splash, 1 sound switched on): silent MIDI. */
    static void sounds() {
        byte[] silent = { 0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60,
                0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0 };
        e(2).add(sound(1, silent));
        e(2).add(sound(1, silent));
    }

    /**
     * E6: the glyph sheets; E90: the fonts (StateHolder2) over them. E90 values: 0 title, 1
     * alternate, 2 inactive, 3 focused, 4 normal (EventDispatcher.updateLabel, TableSeatView,
     * DialScreen, GameTableScene).
     */
    static void fonts() {
        int[][] styles = { { 14, 1, 0xFFFFFF }, { 11, 0, 0xFFFFFF }, { 12, 0, 0x808080 }, { 12, 1, 0xFFD040 },
                { 12, 0, 0xFFFFFF } };
        for (int[] st : styles) {
            Glyphs g = glyphs(st[0], st[1] == 1, st[2]);
            e(6).add(g.sheet);
            e(90).add(font(g.sheet, g.records, g.lineHeight + 1, 1));
        }
    }

    /**
     * E26: the economy table UnitStats reads (all ints but 87..91, the casino names).
     * 0-4 buy-in per casino (x5 in mode 0), 5+casino*4+level big blind (modes 0/1, x5 in mode 0),
     * 25-29 VIP buy-in, 30+casino*5+place prize, 55+tier*5+band tier weight (percent), 80-86
     * mode 2/3 blinds by level, 87-91 casino names, 92-95 quick-game blinds by level.
     */
    static void economy() {
        Entry t = e(26);
        int[] buyIn = { 100, 500, 2000, 10000, 50000 };
        int[] vip = { 750, 3000, 15000, 75000, 350000 };
        for (int c = 0; c < 5; c++) {
            t.put(c, num(buyIn[c]));
            for (int level = 0; level < 4; level++) {
                t.put(5 + c * 4 + level, num(buyIn[c] / 10 << level));
            }
            t.put(25 + c, num(vip[c]));
            int[] share = { 30, 15, 5, 0, 0 };
            for (int place = 0; place < 5; place++) {
                t.put(30 + c * 5 + place, num(buyIn[c] * share[place]));
            }
            for (int band = 0; band < 5; band++) {
                int d = Math.abs(c - band);
                t.put(55 + c * 5 + band, num(d == 0 ? 40 : d == 1 ? 20 : 0));
            }
        }
        int[] sitAndGo = { 10, 20, 30, 50, 100, 200, 400 };
        for (int level = 0; level < 7; level++) {
            t.put(80 + level, num(sitAndGo[level]));
        }
        String[] casinos = { "Silver Saloon", "Lucky Seven", "Golden Palace", "Royal Flush Club", "Diamond Tower" };
        for (int c = 0; c < 5; c++) {
            t.put(87 + c, text(casinos[c]));
        }
        for (int level = 0; level < 4; level++) {
            t.put(92 + level, num(20 << level));
        }
    }

    /** E82: common words (1/2: the soft keys StatusScreen shows for a locked table). */
    static final int SELECT = 0, OK = 1, BACK = 2, YES = 3, NO = 4, MENU = 5, CONTINUE = 6, SKIP = 7, EXIT = 8;

    static void texts() {
        String[] common = { "Select", "OK", "Back", "Yes", "No", "Menu", "Continue", "Skip", "Exit" };
        for (String s : common) {
            e(82).add(text(s));
        }
        // E84: texts of the table screen; 51+n are its soft-key labels (GameScreen.setSoftKeyText).
        e(84).pad(51);
        String[] tableKeys = { "Menu", "Options", "Back", "Skip", "Continue", "OK", "Hint", "Stats" };
        for (String s : tableKeys) {
            e(84).add(text(s));
        }
        // E89: the once-only hints (ConfirmDialog value kind; FlagSet hints 0-5).
        String[] hints = { "Enough chips earn a VIP invitation: the stakes and the prizes are higher.",
                "Pick a casino with LEFT and RIGHT, then press OK to sit down.",
                "Win chips at the tables: a casino opens when your chips reach its buy-in.",
                "Pick an achievement and press OK to see what it takes.",
                "Choose the game, the casino and the blinds, then Start.",
                "Press the left soft key at the table for the game menu." };
        for (String s : hints) {
            e(89).add(text(s));
        }
    }

    /** E31: what every screen shares: 0-4 the fonts of E90. */
    static void common() {
        for (int k = 0; k < 5; k++) {
            e(31).add(ref(90, k));
        }
    }

    /**
     * E0: the loading indicator TargetBinding attaches to the root (SpinnerObject puts it at
     * 55,125). E1: the cursor PopupController sets beside the focused item. E5: the selection
     * frame an Attachment lays over the focused menu row.
     */
    static void popups() {
        e(0).add(panel(55, 125, 130, 12, box(0, 0, 130, 12, false, 0xC0C8E0), box(2, 2, 126, 8, true, 0x4060A0)));
        e(1).add(box(0, 0, 6, 10, true, 0xFFD040));
        e(5).add(box(0, 0, 240, 20, false, 0xFFD040));
    }

    /**
     * E28: the bankroll shown on the menus (ItemMenu): 0 text the counter starts from, 1 the
     * panel (attached to the menu), 2 the chip icon, 3 the number, 4 the lower bar. Menus slide
     * 1 and 4 in with timer slot 4 and 2 with slot 5.
     */
    static void chipCounter() {
        Entry m = e(28);
        Label number = label(120, 2, 116, 16, text("0"), ref(90, NORMAL), RIGHT, false);
        P icon = panel(4, 4, 12, 12, box(0, 0, 12, 12, true, 0xD02020), box(3, 3, 6, 6, true, 0xFFFFFF));
        P bar = panel(0, 0, 240, 20, box(0, 0, 240, 20, true, 0x102038), icon,
                label(20, 2, 90, 16, ref(83, 0), ref(90, SMALL), LEFT | MIDDLE, false), number);
        P lower = panel(0, 298, 240, 2, box(0, 0, 240, 2, true, 0xFFD040));
        m.put(0, text("0"));
        m.put(1, bar);
        m.put(2, icon);
        m.put(3, number);
        m.put(4, lower);
        String[] menu = { "Chips", "Enable sound?", "TEXAS HOLD'EM", "Poker", "Five casinos, one champion",
                "Career", "Quick Game", "Statistics", "Achievements", "Options", "Help", "More Games",
                "Main Menu" };
        for (String t : menu) {
            e(83).add(text(t));
        }
    }

    /**
     * E69: the dialog frame of every BaseScreen. 0/1: interior colour (set 1 with frame flag 8),
     * 2: header strip colour, 16: the frame skin (12 parts: 0-2 top row, 3/4 sides, 5-7 bottom
     * row, 8-10 badges, 11 icon).
     */
    static void dialogFrame() {
        Entry f = e(69);
        f.put(0, rgb(0x1C2A48));
        f.put(1, rgb(0x3A1C1C));
        f.put(2, rgb(0x2E4A7A));
        BufferedImage im = canvas(24, 40);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xC0C8E0));
        g.drawRect(0, 0, 17, 17);
        g.setColor(new Color(0x1C2A48));
        g.fillRect(1, 1, 16, 16);
        g.setColor(new Color(0xFFD040));
        g.fillRect(0, 18, 12, 10);
        g.fillRect(0, 28, 12, 10);
        g.setColor(new Color(0x40C040));
        g.fillRect(12, 18, 12, 10);
        g.setColor(new Color(0x808080));
        g.fillRect(12, 28, 12, 12);
        // border parts are 6x6 cells of the 18x18 square
        int[] table = join(cell(0, 0, 6, 6), cell(6, 0, 6, 6), cell(12, 0, 6, 6), cell(0, 6, 6, 6),
                cell(12, 6, 6, 6), cell(0, 12, 6, 6), cell(6, 12, 6, 6), cell(12, 12, 6, 6),
                cell(0, 18, 12, 10), cell(0, 28, 12, 10), cell(12, 18, 12, 10), cell(12, 28, 12, 12));
        f.put(16, frames(shorts(SHORTS, table), new Image(im, true)));
    }
}
