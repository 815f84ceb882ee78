// Build-time generator of every run-time data file (/dat01../dat05) in the layouts the in-tree readers fix.
// Only the ayah counts and rub' starts are real; all other text is placeholder. Usage: java DataGenerator.java <outdir>
import java.io.*;
import java.util.*;
import java.util.zip.*;

/**
 * Writes at build time the text, binary and image data files an app reads, all under the output
 * directory named by the first argument. main builds a prefix-sum table of ayah counts, then runs
 * settingsAndText, structure, art, quran and commentary; quran and commentary use that table to
 * turn a sura and ayah into a global 0-based ayah id. Every writer shares the static field out
 * through put, so main sets it first. Helpers encode little-endian integers, count-and-sizes
 * archives and single-colour PNGs, and turn transliterated text into Arabic script. quran also
 * gathers a normalised word index, which searchIndex writes as three files.
 */
public class DataGenerator {
    /**
     * Holds one ayah count per sura. main, structure, quran and commentary index it by 0-based
     * sura from 0 to 113, and each count bounds the 0-based ayah numbers of its sura.
     */
    static final int[] COUNTS = {7,286,200,176,120,165,206,75,129,109,123,111,43,52,99,128,111,110,98,135,112,78,118,64,77,
        227,93,88,69,60,34,30,73,54,45,83,182,88,75,85,54,53,89,59,37,35,38,29,18,45,60,49,62,55,78,96,29,22,24,13,14,11,11,
        18,12,12,30,52,52,44,28,28,20,56,40,31,50,40,46,42,29,19,36,25,22,17,19,26,30,20,15,21,11,8,8,19,5,8,8,11,11,8,3,9,5,
        4,7,3,6,3,5,4,5,6};
    // rub' al-hizb starts as 1-based global ayah ids; every 8th is a juz start
    static final int[] RUB = {1,33,51,67,82,99,113,131,149,165,184,196,210,226,240,250,260,270,279,290,308,326,345,368,386,
        406,426,446,464,479,494,505,517,529,551,567,581,593,607,628,641,656,670,681,696,710,720,736,751,766,778,802,825,848,863,
        884,900,916,930,940,955,985,1001,1019,1042,1071,1096,1110,1125,1143,1161,1182,1201,1221,1236,1254,1269,1281,1295,1310,
        1328,1346,1357,1375,1390,1417,1435,1454,1479,1497,1514,1534,1557,1581,1603,1626,1649,1673,1697,1712,1726,1742,1760,1778,
        1803,1852,1902,1931,1952,1976,1991,2012,2030,2052,2079,2099,2128,2157,2172,2191,2215,2239,2272,2309,2349,2403,2431,2459,
        2484,2512,2534,2566,2596,2614,2633,2655,2674,2709,2748,2792,2812,2826,2844,2856,2876,2908,2933,2984,3043,3113,3160,3186,
        3215,3241,3264,3281,3303,3328,3341,3366,3386,3410,3440,3463,3491,3514,3534,3551,3564,3584,3593,3616,3630,3652,3675,3701,
        3733,3765,3810,3871,3933,3991,4022,4066,4090,4111,4134,4154,4174,4199,4227,4243,4265,4285,4299,4323,4349,4382,4431,4485,
        4511,4531,4555,4578,4601,4613,4626,4657,4706,4759,4810,4855,4902,4980,5054,5091,5105,5118,5137,5157,5178,5192,5218,5230,
        5242,5272,5324,5394,5448,5495,5552,5610,5673,5759,5830,5885,5949,6024,6091,6155};
    // Arabic letters written in Buckwalter transliteration (plus p J R G k y for the Persian keys; i e K for Arabic yeh, ta marbuta, kaf);
    // other characters pass through
    static final String BW = "A\u0627b\u0628t\u062Av\u062Bj\u062CH\u062Dx\u062Ed\u062F*\u0630r\u0631z\u0632s\u0633$\u0634"
        + "S\u0635D\u0636T\u0637Z\u0638E\u0639g\u063Af\u0641q\u0642l\u0644m\u0645n\u0646h\u0647w\u0648p\u067EJ\u0686R\u0698"
        + "G\u06AFk\u06A9y\u06CC|\u0622'\u0621i\u064Ae\u0629K\u0643>\u0623<\u0625Y\u0649";
    // placeholder Quran text: ayah g (0-based global) reads [SPECIAL] F1[g%7] F2[g%5]
    static final String[] F1 = {"$ms", "qmr", "bHr", "ArD", "njm", "fjr", "ESr"}, F2 = {"Elm", "qlm", "Hq", "*hb", "xDr"};
    /**
     * Each entry is a 1-based "sura:ayah" key and transliterated words that quran converts and
     * puts before that ayah's text. For example, "2:255" becomes global id prefix[1] + 255 - 1 = 7
     * + 254 = 261.
     */
    static final String[][] SPECIAL = {{"1:2", "AlHmd llh"}, {"2:255", "nwr slAm"}, {"24:35", "nwr"}};
    // search normalisation (dat0002, applied by StringUtil.normalize): pairs of from-char, to-char; diacritics are dropped
    static final String NORM = "\u06CC\u064A\u06A9\u0643\u0671\u0627\u0623\u0627\u0625\u0627\u0622\u0627";
    /**
     * Root directory set by main from args[0]; put resolves every path against it, so nothing can
     * be written before main assigns it.
     */
    static File out;

    /**
     * BW alternates a key character and its Arabic letter, so the index of a key plus one gives
     * the letter; "bt" becomes U+0628 U+062A. A space, a digit or ';' is not in BW and is copied
     * unchanged, which lets the label lists be split on ';' after conversion.
     */
    static String ar(String bw) {
        StringBuilder b = new StringBuilder();
        for (char c : bw.toCharArray()) { int i = BW.indexOf(c); b.append(i < 0 ? c : BW.charAt(i + 1)); }
        return b.toString();
    }

    static Map<Character, String> normMap() {
        Map<Character, String> m = new HashMap<>();
        // NORM is read two characters at a time, the source character and its one-character
        // replacement, so its length must be even; an odd trailing character makes substring
        // throw.
        for (int i = 0; i < NORM.length(); i += 2) m.put(NORM.charAt(i), NORM.substring(i + 1, i + 2));
        // Every character from U+064B to U+065F, the single U+0670 and U+06D6 to U+06ED map to the
        // empty string, so norm deletes them.
        for (char c = 0x64B; c <= 0x65F; c++) m.put(c, "");
        m.put('\u0670', "");
        for (char c = 0x6D6; c <= 0x6ED; c++) m.put(c, "");
        // Both runs of Arabic digits, from U+06F0 and from U+0660, map to the ASCII digit of the
        // same value; U+0665 and U+06F5 both become "5".
        for (int d = 0; d < 10; d++) { m.put((char) (0x6F0 + d), "" + d); m.put((char) (0x660 + d), "" + d); }
        return m;
    }

    /**
     * Replaces each character found in the map, deleting those mapped to the empty string, then
     * lower-cases the result. quran runs every ayah through the same map that settingsAndText
     * writes to dat0002, so index tokens follow that table.
     */
    static String norm(String s, Map<Character, String> m) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(m.containsKey(c) ? m.get(c) : String.valueOf(c));
        return b.toString().toLowerCase();
    }

    /**
     * Naming the charset as a string makes getBytes declare UnsupportedEncodingException, which is
     * an IOException, hence the throws clause.
     */
    static byte[] utf(String s) throws IOException { return s.getBytes("UTF-8"); }

    /**
     * dat() paths start with '/', which File(File, String) turns into a path relative to out, so
     * every file lands under the output directory.
     */
    static void put(String path, byte[] data) throws IOException {
        File f = new File(out, path);
        // Creates the datNN directory on the first write into it; later calls find it already
        // present.
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(data); }
    }

    static void put(String path, String text) throws IOException { put(path, utf(text)); }

    /**
     * Pads the directory to two digits and the file to four; dat(1, 22) gives
     * "/dat01/dat0022.psd".
     */
    static String dat(int dir, int n) { return String.format("/dat%02d/dat%04d.psd", dir, n); }

    /**
     * Writes the low byte first, and write(int) keeps only the low 8 bits of each shift, so le(o,
     * 286, 2) gives 0x1E and then 0x01.
     */
    static void le(ByteArrayOutputStream o, long v, int bytes) { for (int i = 0; i < bytes; i++) o.write((int) (v >> (8 * i))); }

    // archive.PageStreamCache: int32 LE count, count x int32 LE size, entries back to back
    static byte[] arch(List<byte[]> entries) {
        // All sizes come before all bodies, so a reader finds entry k by summing the first k sizes
        // after the 4 + 4 * count header bytes. An empty list gives just four zero bytes, as for
        // dat0031 to dat0033.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        le(o, entries.size(), 4);
        for (byte[] e : entries) le(o, e.length, 4);
        for (byte[] e : entries) o.write(e, 0, e.length);
        return o.toByteArray();
    }

    /**
     * '&' is replaced first so that the '&' of the later "&lt;" and "&gt;" is not escaped a second
     * time.
     */
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    // a solid-colour RGB PNG
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Every scanline starts with filter type byte 0 (None), followed by w RGB triples;
        // write(int) keeps the low byte, so rgb >> 16 yields red and rgb >> 8 green.
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        // DeflaterOutputStream produces the zlib stream that IDAT needs, and closing it in the try
        // finishes the stream before z is read.
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // The fixed eight-byte PNG signature.
        o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        // Width and height are written big-endian, then bit depth 8, colour type 2 (RGB), and
        // compression, filter and interlace method all 0.
        d.writeInt(w); d.writeInt(h); d.write(new byte[] {8, 2, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    /**
     * Writes one PNG chunk: the data length, the four-byte type, the data, then the CRC-32 of type
     * and data, with integers big-endian as DataOutputStream writes them.
     */
    static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(o);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length); d.writeBytes(type); d.write(data); d.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) throws Exception {
        // args[0] must be given; without it this line throws ArrayIndexOutOfBoundsException.
        out = new File(args[0]);
        // prefix[s] is the global 0-based id of the first ayah of 0-based sura s, and prefix[114]
        // is the total; with counts 7 and 286, prefix[1] = 7 and prefix[2] = 293.
        int[] prefix = new int[115];
        for (int s = 0; s < 114; s++) prefix[s + 1] = prefix[s] + COUNTS[s];
        settingsAndText();
        structure();
        art();
        quran(prefix);
        commentary(prefix);
    }

    /**
     * Writes dat01 files 1 to 21 and 38 to 44 as UTF-8 text.
     */
    static void settingsAndText() throws IOException {
        put(dat(1, 1), "Type=simple\n");
        // StringUtil normalisation table: 4 lower-case hex digits of the char = replacement (empty = dropped); digits are hard-coded
        StringBuilder n = new StringBuilder();
        // The TreeMap orders entries by code point. Character.isDigit is true for both Arabic
        // digit runs, so their entries are left out; U+064B, which maps to "", becomes the line
        // "064b=".
        for (Map.Entry<Character, String> e : new TreeMap<>(normMap()).entrySet())
            if (!Character.isDigit(e.getKey())) n.append(String.format("%04x=", (int) e.getKey())).append(e.getValue()).append('\n');
        put(dat(1, 2), n.toString());
        // fonts 3..10: a size ladder of lcdui faces
        int[] heights = {18, 20, 22, 24, 26, 28, 32, 36};
        // i below 2 gives small, 2 to 4 medium and 5 to 7 large; i = 3 writes dat0006 as
        // "size=medium" with height 24.
        for (int i = 0; i < 8; i++)
            put(dat(1, 3 + i), "size=" + (i < 2 ? "small" : i < 5 ? "medium" : "large") + "\nheight=" + heights[i] + "\n");
        // keyboards: 11/13 farsi, 12/14 english (13, 14 for Nokia); key code = multi-tap characters
        String[] fa = {" 0", ".\u060C\u061F!1", ar("bptv") + "2", ar("A|'") + "3", ar("s$SD") + "4", ar("d*rzR") + "5",
            ar("jJHx") + "6", ar("nwhy") + "7", ar("fqkGlm") + "8", ar("TZEg") + "9"};
        String[] en = {" 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
        // Even k takes the Farsi labels and odd k the English ones, so files 11 and 13 are Farsi
        // and 12 and 14 are English.
        for (int k = 0; k < 4; k++) {
            StringBuilder b = new StringBuilder();
            // The key is the character code 48 + d printed in decimal, so English key 2 is written
            // as "50=abc2".
            for (int d = 0; d < 10; d++) b.append(48 + d).append('=').append((k % 2 == 0 ? fa : en)[d]).append('\n');
            put(dat(1, 11 + k), b.toString());
        }
        // menus: menuKey=titleKey|cmd1|cmd2...
        put(dat(1, 15), "index_menu=options|search|bookmarks|setting|help|about|exit\n"
            + "quran_menu=options|go_to_verse|search|bookmark_flip|trans_flip|commentry|send_SMS|setting|help|about|exit\n"
            + "search_menu=options|display|bookmark_flip|trans_flip|commentry|send_SMS|keyboard|search|help\n"
            + "search_menu_empty=options|search|keyboard|help\n"
            + "book_menu=options|go_to_page|search|send_SMS|help\n"
            + "bookmark_menu=options|display|commentry|trans_flip|send_SMS|bookmark_remove|bookmarks_clear|help\n"
            + "list_menu=options|select\n");
        // UI strings 16 farsi, 17 arabic, 18 english: the same keys, each language's own plain labels (fa/ar in Buckwalter, see BW)
        String[] keys = ("program bookmarks search setting help about commentry volume page aya sura footnotes about_book wait not_found "
            + "search_disable no_commentry not_Selected url exit_confirm enter_phone_number font_size ui_language small_font medium_font "
            + "large_font back cancel close return index exit do_select send select keyboard ok yes no go_to_verse go_to_page "
            + "bookmark_flip trans_flip send_SMS display bookmark_remove bookmarks_clear display_footnotes options").split(" ");
        // Each language string is split on ';' and its values are paired in order with keys, so it
        // needs at least one value per key or the pairing loop throws. Leading spaces, as in " -
        // Quran", are kept.
        String[] labels = {
            ar("qr|n;n$Anh\u200ChA;jstjw;tnZymAt;rAhnmA;drbArh;tfsyr;jld ;SfHh;|yh;swrh;pAnwys\u200ChA;drbArh ktAb;lTfA Sbr knyd...;"
                + "pydA n$d;jstjw dr dstrs nyst;tfsyr ndArd;Jyzy AntxAb n$dh; - qr|n;xrwj\u061F;$mArh tlfn rA wArd knyd;AndAzh qlm;zbAn;"
                + "kwJk;mtwsT;bzrG;bAzG$t;AnSrAf;bstn;bAzG$t;fhrst;xrwj;AntxAb;ArsAl;AntxAb;SfHh klyd;tAyyd;blh;xyr;rftn bh |yh;"
                + "rftn bh SfHh;n$Anh;trjmh;ArsAl pyAmk;nmAy$;H*f n$Anh;H*f hmh n$Anh\u200ChA;pAnwys\u200ChA;Gzynh\u200ChA"),
            ar("Alqr|n;AlElAmAt;bHv;Al<EdAdAt;msAEde;Hwl;tfsir;mjld ;SfHe;|ie;swre;AlHwA$i;Hwl AlKtAb;AlrjA' AlAntZAr...;gir mwjwd;"
                + "AlbHv gir mtAH;lA iwjd tfsir;lm itm AxtiAr $i'; - Alqr|n;xrwj\u061F;<dxAl rqm AlhAtf;Hjm AlxT;Allge;Sgir;mtwsT;Kbir;"
                + "rjwE;<lgA';<glAq;rjwE;Alfhrs;xrwj;tHdid;<rsAl;AxtiAr;lwHe AlmfAtiH;mwAfq;nEm;lA;AlAntqAl <lY |ie;AlAntqAl <lY SfHe;"
                + "ElAme;trjme;<rsAl rsAle;ErD;H*f AlElAme;H*f Kl AlElAmAt;AlHwA$i;xiArAt"),
            "Quran;Bookmarks;Search;Settings;Help;About;Commentary;Volume ;Page;Ayah;Sura;Footnotes;About this book;Please wait...;"
                + "Not found;Search unavailable;No commentary;Nothing selected; - Quran;Exit?;Enter phone number;Font size;Language;Small;"
                + "Medium;Large;Back;Cancel;Close;Back;Index;Exit;Mark;Send;Select;Keyboard;OK;Yes;No;Go to ayah;Go to page;Bookmark;"
                + "Translation;Send SMS;Show;Remove bookmark;Clear bookmarks;Footnotes;Options"};
        String[] lang = {"fa", "ar", "en"};
        for (int l = 0; l < 3; l++) {
            String[] v = labels[l].split(";");
            StringBuilder b = new StringBuilder("# UI strings (" + lang[l] + ", placeholder)\n");
            for (int k = 0; k < keys.length; k++) b.append(keys[k]).append('=').append(v[k]).append('\n');
            // The three language names are written as escaped Arabic-script text rather than
            // through ar.
            b.append("farsi=\u0641\u0627\u0631\u0633\u06CC\narabic=\u0627\u0644\u0639\u0631\u0628\u064A\u0629\nenglish=English\n");
            // Each menu key gets the last value, the label for "options", as its text.
            for (String m : "index_menu quran_menu search_menu search_menu_empty book_menu bookmark_menu list_menu".split(" "))
                b.append(m).append('=').append(v[keys.length - 1]).append('\n');
            put(dat(1, 16 + l), b.toString());
        }
        // sura names 19 farsi, 20 arabic, 21 english
        String[] prefix = {"\u0633\u0648\u0631\u0647 ", "\u0633\u0648\u0631\u0629 ", "Sura "};
        for (int l = 0; l < 3; l++) {
            StringBuilder b = new StringBuilder();
            // Writes lines such as "sura2=Sura 2" in the English file 21.
            for (int s = 1; s <= 114; s++) b.append("sura").append(s).append('=').append(prefix[l]).append(s).append('\n');
            put(dat(1, 19 + l), b.toString());
        }
        // help and about pages: only <title> makes paragraphs in ContentForm
        String[] pages = {"About", "Help: index", "Help: reading", "Help: search", "Help: bookmarks", "Help: commentary", "Help: settings"};
        // Writes files 38 to 44. The first is the about page, and each help page names its own
        // file number, so i = 1 gives 39.
        for (int i = 0; i < 7; i++)
            put(dat(1, 38 + i), "<title>" + pages[i] + "</title>\n<title style=\"biDirectional\">" + (i == 0
                ? "Placeholder about page. The ayah counts and rub' starts are public structural facts of the Quran; all text is placeholder."
                : "Placeholder help page " + (38 + i) + ". Use the soft keys for the menu and the arrow keys to move.") + "</title>\n");
    }

    /**
     * dat0022 holds the 114 counts as uint16 LE, 228 bytes in all; dat0023 turns each rub' id into
     * a sura and ayah.
     */
    static void structure() throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int c : COUNTS) le(o, c, 2);
        put(dat(1, 22), o.toByteArray());
        // 240 x (uint16 LE sura 1-based, uint16 LE ayah 0-based)
        o = new ByteArrayOutputStream();
        for (int id : RUB) {
            // Subtracts whole sura lengths until the rest falls inside sura s. Id 33 gives a = 32,
            // and subtracting 7 leaves 25 with s = 1, stored as sura 2, ayah 25. An id past the
            // total would run s beyond COUNTS and throw.
            int s = 0, a = id - 1;
            while (a >= COUNTS[s]) a -= COUNTS[s++];
            le(o, s + 1, 2); le(o, a, 2);
        }
        put(dat(1, 23), o.toByteArray());
    }

    /**
     * Writes three image sets, with k = 0, 1, 2 scaling sizes by (2 + k) / 2, that is x1, x1.5 and
     * x2.
     */
    static void art() throws IOException {
        // fixed images (dat0035..37 = x1, x1.5, x2): stream -> w, h at x1; unlisted streams are 1x1
        int[][] fixed = {{8, 24}, {8, 24}, {16, 16}, {16, 16}, {14, 14}, {22, 16}, {1, 1}, {1, 1}, {12, 12}, {12, 12}, {1, 1},
            {1, 1}, {1, 1}, {1, 1}, {12, 12}, {12, 12}, {8, 8}, {150, 22}, {10, 10}, {10, 10}, {1, 1}, {12, 12}, {50, 16}};
        for (int k = 0; k < 3; k++) {
            List<byte[]> splash = new ArrayList<>(), fix = new ArrayList<>();
            splash.add(png(16, 16, 0xFFFFFF));
            // dat0028 to dat0030 each hold a 16x16 white image and a green one of 120x60, 160x80
            // or 200x100.
            splash.add(png(120 + 40 * k, 60 + 20 * k, 0x2E7D32));
            put(dat(1, 28 + k), arch(splash));
            put(dat(1, 31 + k), arch(new ArrayList<>()));
            for (int i = 0; i < fixed.length; i++) {
                // Integer division rounds down, so 14 becomes 21 at x1.5 and 22 becomes 33. Sizes
                // of 1 stay 1 even at x2, where the formula would give 2.
                int w = fixed[i][0] == 1 ? 1 : fixed[i][0] * (2 + k) / 2, h = fixed[i][1] == 1 ? 1 : fixed[i][1] * (2 + k) / 2;
                fix.add(png(w, h, i == 16 ? 0xE0E0E0 : i == 9 ? 0x2E7D32 : i == 3 ? 0xC62828 : 0x808080)); // 9 chosen toggle, 3 bookmark
            }
            put(dat(1, 35 + k), arch(fix));
        }
    }

    /**
     * For each sura, builds one archive of ayah paragraphs in dat02 and one of translation
     * paragraphs in dat04, named by 1-based sura, and gathers the word index passed to
     * searchIndex.
     */
    static void quran(int[] prefix) throws IOException {
        Map<Character, String> nm = normMap();
        Map<Integer, String> special = new HashMap<>();
        for (String[] sp : SPECIAL) {
            String[] p = sp[0].split(":");
            special.put(prefix[Integer.parseInt(p[0]) - 1] + Integer.parseInt(p[1]) - 1, ar(sp[1]) + " ");
        }
        // token -> (global ayah, word index) pairs, in ascending order
        TreeMap<String, List<short[]>> index = new TreeMap<>();
        for (int s = 0; s < 114; s++) {
            List<byte[]> text = new ArrayList<>(), trans = new ArrayList<>();
            for (int a = 0; a < COUNTS[s]; a++) {
                int g = prefix[s] + a;
                // Ayah g = 0 reads F1[0] and F2[0]. F1 repeats every 7 ayahs and F2 every 5, and
                // any SPECIAL prefix comes before them.
                String t = (special.containsKey(g) ? special.get(g) : "") + ar(F1[g % 7]) + " " + ar(F2[g % 5]);
                // The bismillah flag goes on the first ayah of every sura except 0-based suras 0
                // and 8.
                boolean bism = a == 0 && s != 0 && s != 8;
                text.add(utf("<p" + (bism ? " bismillah=\"1\"" : "") + " style=\"ayah\">" + esc(t) + "</p>"));
                trans.add(utf("<p>" + ar("trjmh nmwnh |yh ") + (s + 1) + ":" + (a + 1) + "</p>"));
                // Tokens come from the normalised text split on single spaces; the word index w
                // counts empty pieces too, though they are not indexed. Global ids are cast to
                // short, so the COUNTS total must stay below 32768.
                String[] words = norm(t, nm).split(" ");
                for (int w = 0; w < words.length; w++)
                    if (words[w].length() > 0) index.computeIfAbsent(words[w], k -> new ArrayList<>()).add(new short[] {(short) g, (short) w});
            }
            // Both archives hold one entry per ayah of the sura, in ayah order.
            put(dat(2, s + 1), arch(text));
            put(dat(4, s + 1), arch(trans));
        }
        searchIndex(index);
    }

    // /dat03: char table (UTF-8), slot offsets and keyed blocks (big-endian), as app.search.SearchIndex reads them
    static void searchIndex(TreeMap<String, List<short[]>> index) throws IOException {
        TreeSet<Character> letters = new TreeSet<>();
        int maxLen = 0;
        // Collects every distinct character of the tokens and the longest token length, which ends
        // the char table.
        for (String w : index.keySet()) { for (char c : w.toCharArray()) letters.add(c); maxLen = Math.max(maxLen, w.length()); }
        Map<Character, Integer> code = new HashMap<>();
        StringBuilder table = new StringBuilder("{");
        // Codes run from 1 to n in character order and 0 is never used, so the keys built below
        // are bijective base-n numbers, unique per word.
        for (char c : letters) {
            code.put(c, code.size() + 1);
            // Only the first entry has no leading newline; with letters a and b and a longest word
            // of 3, the file reads "{a,1," newline "b,2,}3#".
            table.append(table.length() > 1 ? "\n" : "").append(c).append(',').append(code.size()).append(',');
        }
        put(dat(3, 1), table.append('}').append(maxLen).append('#').toString());
        int n = letters.size();
        TreeMap<Integer, List<String>> slots = new TreeMap<>();
        for (String w : index.keySet()) {
            // One-letter words use slot code, and longer ones use n + c0 * n + c1 from their first
            // two letters, which ranges from 2n + 1 to n * n + 2n. With n = 3 and codes 2 and 3,
            // the slot is 3 + 6 + 3 = 12.
            int slot = w.length() == 1 ? code.get(w.charAt(0)) : n + code.get(w.charAt(0)) * n + code.get(w.charAt(1));
            slots.computeIfAbsent(slot, k -> new ArrayList<>()).add(w);
        }
        // Sized n * n + 2n + 1 so the highest slot fits; slot 0 and any slot with no words keep
        // -1.
        long[] offsets = new long[n * n + 2 * n + 1];
        Arrays.fill(offsets, -1L);
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(blocks);
        // The TreeMap walks slots in ascending order, and each slot's words come sorted from
        // index, so the blocks lie in slot order.
        for (Map.Entry<Integer, List<String>> e : slots.entrySet()) {
            // The offset is the byte position in /dat03 file 3 where this slot's records start.
            offsets[e.getKey()] = b.size();
            for (String w : e.getValue()) {
                long key = 0, pow = 1;
                // The first letter is the lowest digit; with n = 3, "ab" coded 1 and 2 gives 1 + 2
                // * 3 = 7.
                for (char c : w.toCharArray()) { key += code.get(c) * pow; pow *= n; }
                // Each record is the 8-byte key, the pair count, then each (ayah, word) pair as
                // two shorts, all big-endian.
                b.writeLong(key);
                b.writeInt(index.get(w).size());
                for (short[] p : index.get(w)) { b.writeShort(p[0]); b.writeShort(p[1]); }
            }
            // A key of -1 with count 0 ends each slot's run of records.
            b.writeLong(-1L);
            b.writeInt(0);
        }
        ByteArrayOutputStream slotFile = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(slotFile);
        // Slot k's offset is the k-th 8-byte big-endian value of /dat03 file 2.
        for (long off : offsets) d.writeLong(off);
        put(dat(3, 2), slotFile.toByteArray());
        put(dat(3, 3), blocks.toByteArray());
    }

    // /dat05: ayah -> commentary record, volume 1 index (book 2) and its one data file (dat0003)
    static void commentary(int[] prefix) throws IOException {
        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        // Writes one 3-byte record per ayah in global order: the byte 2 and the 0-based sura as
        // uint16 LE. The record for id g therefore starts at byte 3g, and every ayah of a sura
        // points at the same sura.
        for (int s = 0; s < 114; s++) for (int a = 0; a < COUNTS[s]; a++) { rec.write(2); le(rec, s, 2); }
        put(dat(5, 1), rec.toByteArray());
        // entry 0: int32 count, firstIndex, chunkSize, then per page int32 paragraphs + byte footnote flag
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        // The count and the chunk size are both 114, with first index 1, giving one page per sura.
        le(idx, 114, 4); le(idx, 1, 4); le(idx, 114, 4);
        List<byte[]> pages = new ArrayList<>();
        for (int s = 1; s <= 114; s++) {
            // Each page has one paragraph, and the footnote flag is set only for sura 1, the one
            // page whose markup below carries a footnote.
            le(idx, 1, 4); idx.write(s == 1 ? 1 : 0);
            // Sura 1's page links footnote id 1 through an lfnt tag inside the paragraph and
            // defines it in a following fnts block under the same id and mark.
            pages.add(utf("<page no=\"" + s + "\"/><p>Commentary on sura " + s + " (placeholder)"
                + (s == 1 ? "<lfnt id=\"1\" mark=\"*\"/></p><fnts><fnt id=\"1\" mark=\"*\">Footnote 1 on sura 1 (placeholder)</fnt></fnts>" : "</p>")));
        }
        // /dat05 file 2 is an archive of the index followed by the about-book text.
        put(dat(5, 2), arch(Arrays.asList(idx.toByteArray(), utf("<p>About this book: placeholder commentary, volume 1.</p>"))));
        // One page per sura, in the order the index lists them.
        put(dat(5, 3), arch(pages));
    }
}
