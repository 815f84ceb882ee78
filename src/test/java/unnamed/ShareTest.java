package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import app.util.StringUtil;
import persiasoft.microedition.midlet.Localization;

/** Share by SMS (issue 11): ayahs marked in the reader reach the SMS stand-in at a typed number and an address-book entry. */
public class ShareTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Waits for the SMS stand-in's next stdout line (SmsSender sends on its own thread). */
    private String nextSms() throws Exception {
        // Polls for at most 30 × 100 ms = 3 s, so a check that expects no SMS always waits the
        // full 3 s.
        for (int i = 0; i < 30 && out.toString("UTF-8").indexOf("SMS ") < 0; i++) {
            Thread.sleep(100);
        }
        String s = out.toString("UTF-8");
        // Emptied so that the next call sees only later output.
        out.reset();
        // Gives "" when no SMS line came; trim also drops the \r of a "\r\n" line separator.
        return s.indexOf("SMS ") < 0 ? "" : s.substring(s.indexOf("SMS "), s.indexOf('\n', s.indexOf("SMS "))).trim();
    }

    @Test
    public void sendsMarkedAyahsToTypedNumberAndAddressBookEntry() throws Exception {
        PrintStream stdout = System.out;
        // Autoflush and UTF-8, so the Arabic text is captured intact as soon as it is printed.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            MidletHost.start();
            MidletHost.key(MidletHost.FIRE);                       // index -> reader, sura 1
            MainScreen main = MainScreen.getInstance();
            main.onCommand(null, "send_SMS");                      // menu item: selection mode
            main.onCommand(null, "send");                          // nothing marked yet
            assertTrue(main.getFocused() instanceof app.ui.AlertDialog);
            java.lang.reflect.Field f = app.ui.AlertDialog.class.getDeclaredField("messageLabel");
            f.setAccessible(true);
            java.lang.reflect.Field t = app.ui.MessageLabel.class.getDeclaredField("text");
            t.setAccessible(true);
            assertEquals(Localization.getString("not_Selected"), t.get(f.get(main.getFocused())));
            MidletHost.key(MidletHost.FIRE);                       // ok
            // The alert's ok must not send anything.
            assertEquals("", nextSms());

            MidletHost.key(MidletHost.RIGHT_SOFT);                 // do_select: marks ayah 1:1
            MidletHost.key(MidletHost.DOWN);                       // ... to 1:2
            MidletHost.key(MidletHost.RIGHT_SOFT);                 // send
            assertTrue(main.getFocused() instanceof ItemListScreen);
            MidletHost.key(MidletHost.FIRE);                       // row 0: enter phone number
            MidletHost.key(MidletHost.FIRE);                       // no number: nothing sent, stays
            assertTrue(main.getFocused() instanceof PhoneNumberScreen);
            MidletHost.keys("5551234");
            MidletHost.key(MidletHost.FIRE);
            String sms = nextSms();
            // ayah 1:1 = "شمس علم ...", ayah 1:2 starts "الحمد لله"; newlines are printed as \n
            assertTrue(sms, sms.startsWith("SMS sms://5551234:2222 شمس علم"));
            assertTrue(sms, sms.indexOf("\\nالحمد لله") > 0 && sms.indexOf("1:3") < 0);
            assertTrue(sms, sms.endsWith(StringUtil.normalize(Localization.getString("url")).trim()));

            assertTrue(main.getFocused() instanceof ItemListScreen);
            MidletHost.key(MidletHost.DOWN);                       // list "Phone" (stubs/phonebook.txt)
            MidletHost.key(MidletHost.FIRE);
            MidletHost.key(MidletHost.DOWN);                       // Sara
            MidletHost.key(MidletHost.FIRE);
            // This is the same text as was sent to the typed number; only the address changes.
            assertEquals("SMS sms://09351112233:2222" + sms.substring("SMS sms://5551234:2222".length()), nextSms());

            MidletHost.key(MidletHost.LEFT_SOFT);                  // address book: return
            MidletHost.key(MidletHost.LEFT_SOFT);                  // reader: cancel leaves selection mode
            assertEquals("index", ((QuranPageScreen) main.getFocused()).getSubtitle());
        } finally {
            // Restored even when an assertion fails, so later tests print to the real stdout.
            System.setOut(stdout);
        }
    }
}
