/*
 * Loads the shipped fonts, sprites, maps, scripts and tables through the program's own loaders and
 * checks what comes back. Each test builds its own loaders; imageCacher gives an ImageCacher and
 * its Painter one shared ResourceLoader. serve swaps MIDletResourceLoader.classLoader for a
 * wrapper over the suite's loader, so a test can make streams report no bytes available or fail on
 * one named file. The @After method puts the suite's loader back after every test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Reads every shipped data file once through the program's own loaders, wired as GameCanvas
 * wires them.
 */
@RunWith(MidletRunner.class)
public class LoaderTest {
    /**
     * Read when the class initialises, after MidletRunner has installed its MIDletClassLoader in
     * this field, so it is the loader the wrapper delegates to and the one serveSuite restores.
     */
    private static final ClassLoader SUITE = MIDletResourceLoader.classLoader;

    @BeforeClass
    public static void setUp() {
        Emulator.init();
    }

    @After
    public void serveSuite() {
        MIDletResourceLoader.classLoader = SUITE;
    }

    /**
     * Serves the suite's resources through streams that keep InputStream's own available(), which
     * tells 0 bytes, as a phone's may; reading the one named failing throws.
     */
    private static void serve(final String failing) {
        MIDletResourceLoader.classLoader = new ClassLoader(SUITE) {
            public InputStream getResourceAsStream(final String name) {
                final InputStream in = SUITE.getResourceAsStream(name);
                // A missing resource stays null, so loaders still see it as missing. A found one
                // is wrapped with only read() overridden, so available() and the array reads fall
                // back to InputStream's defaults.
                return in == null ? null : new InputStream() {
                    public int read() throws IOException {
                        // The check runs on every byte, so the named resource fails on its first
                        // read.
                        if (name.equals(failing)) throw new IOException(name);
                        return in.read();
                    }
                };
            }
        };
    }

    /**
     * ImageCacher.init is called only after the painter and both resourceLoader fields are set.
     */
    private static ImageCacher imageCacher(ResourceLoader loader) {
        ImageCacher cacher = new ImageCacher();
        cacher.painter = new Painter();
        cacher.painter.resourceLoader = loader;
        cacher.resourceLoader = loader;
        cacher.init();
        return cacher;
    }

    @Test
    public void fontDrawsGlyph() {
        BitmapFont.getInstance().loadFont("imd3");
        Image image = Image.createImage(32, 32);
        Graphics g = image.getGraphics();
        // A mutable image starts white, so with colour 0 any pixel whose RGB bits (alpha masked
        // off) are 0 was drawn by the glyph.
        g.setColor(0);
        BitmapFont.getInstance().drawString(g, "按", 0, 0, 0);
        int[] pixels = new int[32 * 32];
        image.getRGB(pixels, 0, 32, 0, 0, 32, 32);
        int dark = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == 0) dark++;
        }
        assertTrue(dark > 0);
        assertTrue(BitmapFont.getInstance().measureWidth("按") > 0);
    }

    @Test
    public void spriteFrameLoads() {
        ResourceLoader loader = new ResourceLoader();
        SpriteRenderer sprites = new SpriteRenderer();
        sprites.resourceLoader = loader;
        sprites.imageCacher = imageCacher(loader);
        MapData data = new MapData();
        sprites.loadSprite(0, data);
        assertTrue(data.loaded);
        // The piece index is asserted non-negative before it indexes pieceImage.
        int layer = sprites.getPieceIndex(data, 0, 0, 0);
        assertTrue(layer >= 0);
        SpriteFrame frame = sprites.imageCacher.getImage(data.pieceImage[layer]);
        assertNotNull(frame.image);
        assertTrue(frame.width > 0);
    }

    @Test
    public void mapLoads() {
        MapRenderer maps = new MapRenderer();
        maps.resourceLoader = new ResourceLoader();
        maps.imageCacher = imageCacher(maps.resourceLoader);
        maps.loadMap(0, 0, 0, maps.map);
        assertTrue(maps.map.active);
        assertEquals(maps.map.mapCols * maps.map.mapRows, maps.map.tiles.length);
        // a second room of the same file is read again after the first load released the text
        maps.map.active = false;
        maps.loadMap(0, 0, 1, maps.map);
        assertTrue(maps.map.active);
    }

    @Test
    public void scriptParses() {
        ScriptRunner scripts = new ScriptRunner();
        scripts.resourceLoader = new ResourceLoader();
        scripts.entries = new Record[430];
        assertTrue(scripts.loadScript(0));
        assertTrue(scripts.entryCount > 0);
        // The last record read must carry opcode 9, the record that closes a script.
        assertEquals(9, scripts.entries[scripts.entryCount - 1].opcode);
        // the next script of the same pack is read again after the first load released the text
        scripts.unloadScript();
        assertTrue(scripts.loadScript(1));
    }

    @Test
    public void resourceIsReadToItsEndWhateverTheStreamTellsAvailable() {
        byte[] help = new ResourceLoader().readResource("help.txt");
        // serve(null) names no failing file, so on the second read available() reports 0 for every
        // stream. An equal array shows that readResource reads to the stream's end rather than by
        // what available() reports.
        serve(null);
        assertArrayEquals(help, new ResourceLoader().readResource("help.txt"));
    }

    /** A pack or map that failed to load is not taken for the one loaded before it. */
    @Test
    public void failedPackOrMapIsLoadedAgain() {
        ResourceLoader loader = new ResourceLoader();
        assertTrue(loader.findScriptOffset(0) > 0);
        serve("r/scp2.pak");
        // While r/scp2.pak throws on read, script 200 must give -1. Asking again after serveSuite
        // must find it, so the failed read is not kept as the loaded pack.
        assertEquals(-1, loader.findScriptOffset(200));
        serveSuite();
        assertTrue(loader.findScriptOffset(200) > 0);

        assertTrue(loader.findMapOffset(0, 0, 0) > 0);
        assertEquals(-1, loader.findMapOffset(0, 5, 0));
        // Asked twice: after a failed lookup, the map found before must not answer the repeat
        // either.
        assertEquals(-1, loader.findMapOffset(0, 5, 0));
    }

    @Test
    public void missingScriptPackFailsLoad() {
        ScriptRunner scripts = new ScriptRunner();
        scripts.resourceLoader = new ResourceLoader();
        scripts.entries = new Record[430];
        // Script 900 has no pack to read, so loadScript must return false.
        assertFalse(scripts.loadScript(900));
    }

    /** Monster.txt holds records of 14 '$'-closed fields: the name is field 1, the HP field 4. */
    @Test
    public void tablesFill() throws Exception {
        DataLoader data = new DataLoader();
        data.loadMonsters();
        data.loadHelpTexts();
        data.loadLevels();
        DataInputStream in = new DataInputStream(LoaderTest.class.getResourceAsStream("/r/Monster.txt"));
        byte[] bytes = new byte[in.available()];
        in.readFully(bytes);
        // The file is read straight from the class path and split on every '$', so field f of
        // record r sits at r * 14 + f; for record 5 the name is at 71 and the HP at 74.
        String[] fields = new String(bytes, "UTF-8").split("\\$");
        assertEquals(fields[5 * 14 + 1], data.getName(5));
        assertEquals(Integer.parseInt(fields[5 * 14 + 4]), data.getHp(5));
        assertNotNull(data.helpTexts.values[6]);
        assertEquals(-1, data.stages[92].id);
    }
}
