/*
 * Boots the application and then routes soft keys. startApp makes a white screen current with a
 * splash image and progress bar, then registers named skins in SkinRegistry and text styles in
 * ResourceFactory. It then installs input tables in KeyMap, prepares IndexMenuScreen and
 * QuranData, and hands the display to MainScreen. Progress goes through the static setProgress
 * into the shared scrollArea bar until startup nulls it. Image archives are located by
 * getImagePath and chosen by the shorter screen side. After startup this MIDlet is MainScreen's
 * key handler, turning soft keys and FIRE into MainScreen commands.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import persiasoft.microedition.midlet.PersiaMidlet;

import callback.KeyHandler;
import app.input.KeyMap;
import app.input.LanguageInput;
import app.input.NumericInput;
import archive.PageStreamCache;
import archive.StreamSource;
import app.style.Colors;
import app.style.Size;
import app.style.SkinRegistry;
import app.style.StreamImage;
import app.text.ParagraphLayout;
import app.text.ResourceFactory;
import app.ui.AlertDialog;
import app.ui.Panel;
import app.ui.Screen;
import app.ui.ProgressBar;
import app.ui.TextSource;
import app.ui.Widget;
import app.widget.Border;
import app.widget.Box;
import app.widget.Frame;
import app.widget.Group;
import app.widget.ImageWidget;
import app.widget.PathData;

public class NoorMIDlet
extends PersiaMidlet
implements KeyHandler {

    /**
     * Static so the static setProgress can reach it; while it is null, setProgress does nothing.
     */
    private static ProgressBar scrollArea;

    /** Set once startApp has built the screens; a resume after pauseApp finds them as they were. */
    private boolean started;

    public NoorMIDlet() { }

    /**
     * Steps run in dependency order. Skins must be registered before anything reads them back
     * through getResource, styles must be defined before AlertDialog and the screens use them, and
     * MainScreen is refreshed before it is made current. Any exception aborts the rest of startup
     * and is passed to PersiaMidlet.logException.
     */
    public void startApp() {
        // started is set only as the last step of a successful run, so after a failed startup a
        // later call rebuilds everything from the beginning.
        if (started) {
            return;
        }
        try {
            // The screen is made current before the slow work so the splash and bar appear while
            // the rest loads.
            Screen screen;
            (screen = new Screen()).applyStyle(Box.createSolid(Colors.WHITE));
            screen.makeCurrent();
            // Splash widgets are added to the screen's first child, which is cast to Panel.
            Panel panel = (Panel) screen.getChildren().nextElement();
            // Picks a splash archive by the shorter screen side: at least 350 gives 30, at least
            // 250 gives 29, otherwise 28. A 240x320 display has a shorter side of 240 and loads
            // /dat01/dat0028.psd.
            int splashIndex = Math.min(screen.getWidth(), screen.getHeight()) >= 350 ? 30 : (Math.min(screen.getWidth(), screen.getHeight()) >= 250 ? 29 : 28);
            // Stream 0 of this archive becomes the splashBG background and stream 1 the splash
            // image, whose bounds size both splash widgets.
            PageStreamCache pageStreamCache = new PageStreamCache(new StreamSource(getImagePath(splashIndex)));
            SkinRegistry.register("splashBG", ImageWidget.create(new StreamImage(pageStreamCache.getStream(0)),
                Colors.WHITE, 20));
            StreamImage splash;
            Size size = (splash = new StreamImage(pageStreamCache.getStream(1))).getBounds();
            Widget splashWidget = new Widget();
            // This widget and the progress bar get the same flags and the same offsets, from minus
            // half the image size to half minus one on each axis. The bar therefore covers exactly
            // the area of the splash widget.
            splashWidget.setFlags(1, 2, 1, 2);
            splashWidget.setOffsets(-size.halfWidth(false), -size.halfHeight(false), size.halfWidth(false) - 1, size
                .halfHeight(false) - 1);
            splashWidget.applyStyle(SkinRegistry.getResource("splashBG"));
            panel.addItem(splashWidget);
            (scrollArea = new ProgressBar(null, ImageWidget.create(splash), 0)).setExtent(100);
            scrollArea.setAlignFlags((byte) 9);
            scrollArea.setFlags(1, 2, 1, 2);
            scrollArea.setOffsets(-size.halfWidth(false), -size.halfHeight(false), size.halfWidth(false) - 1, size
                .halfHeight(false) - 1);
            panel.addItem(scrollArea);
            
            setProgress(2);  
            
     
            // canvas_bg and layout_bg use the same solid color.
            SkinRegistry.register("canvas_bg", Box.createSolid(Colors.rgb(247, 252, 251)));
            SkinRegistry.register("layout_bg", Box.createSolid(Colors.rgb(247, 252, 251)));

            // Gradient stops take positions from 0 to 100; the stops at 49 and 50 give a hard
            // color change at the middle instead of a smooth blend.
            PathData grad;
            (grad = new PathData(1, (byte)8)).addPoint(Colors.rgb(102, 184, 171), 0);
            grad.addPoint(Colors.rgb(69, 160, 149), 49);
            grad.addPoint(Colors.rgb(35, 142, 129), 50);
            grad.addPoint(Colors.rgb(6, 118, 109), 100);
            SkinRegistry.register("title_bg", new Frame(grad));

            (grad = new PathData(1, (byte)8)).addPoint(Colors.rgb(101, 183, 169), 0);
            grad.addPoint(Colors.rgb(66, 157, 146), 49);
            grad.addPoint(Colors.rgb(32, 139, 126), 50);
            grad.addPoint(Colors.rgb(6, 118, 109), 100);
            SkinRegistry.register("menubar_bg", new Frame(grad));

            Group stackedSkin;
            Box boxSkin;
            (stackedSkin = Group.createStacked(2)).add(boxSkin = Box.createBordered(Colors.rgb(247, 252, 251), Colors.rgb(
                141, 206, 218)));
            boxSkin.setInsets(0, 0, 2, 0);
            stackedSkin.add(boxSkin = Box.createSolid(Colors.rgb(141, 206, 218)));
            SkinRegistry.register("juzList_bg", stackedSkin);
                        
            (stackedSkin = Group.createStacked(2)).add(boxSkin = Box.createBordered(Colors.rgb(247, 252, 251), Colors.rgb(
                180, 180, 180)));
            boxSkin.setInsets(2, 0, 0, 0);
            stackedSkin.add(boxSkin = Box.createSolid(Colors.rgb(225, 225, 225)));
            SkinRegistry.register("markList_bg", stackedSkin);

                        // Same thresholds as the splash choose archive 37, 36 or 35. Its streams
                        // feed most skins below, and it stays open until the closing steps near
                        // the end.
                        int fixedImagesIndex = Math.min(screen.getWidth(), screen.getHeight()) >= 350 ? 37
                        : (Math.min(screen.getWidth(), screen.getHeight()) >= 250 ? 36 : 35);
                          
            PageStreamCache fixedImages = new PageStreamCache(new StreamSource(getImagePath(fixedImagesIndex)));
            
            // Stream 3 is used here for the q_markFocus overlay and is read again later for the
            // bookmark skin and for IndexMenuScreen.
            StreamImage bookmarkIconImage = new StreamImage(fixedImages.getStream(3));
             
            setProgress(4);               

            (boxSkin = Box.createBordered(Colors.rgb(221, 217, 195), Colors.rgb(148, 138, 84))).setInsets(2, 1, 2, 1);
            SkinRegistry.register("menu_bg", boxSkin);
            SkinRegistry.register("menu_focus", Frame.create((byte)10, Colors.rgb(196, 189, 151), Colors.WHITE));
            
            // edit and n_edit share a fill and differ only in border color.
            SkinRegistry.register("edit", Box.createBordered(Colors.rgb(224, 224, 224), Colors.rgb(182, 156, 131)));
            
            SkinRegistry.register("n_edit", Box.createBordered(Colors.rgb(224, 224, 224), Colors.WHITE));
                                               
            setProgress(6); 
           
            (stackedSkin = Group.createStacked(2)).add(boxSkin = Box.createBordered(Colors.rgb(247, 252, 251), Colors.rgb(
                141, 206, 218)));
            boxSkin.setInsets(2, 2, 2, 2);
            stackedSkin.add(boxSkin = Box.createSolid(Colors.rgb(141, 206, 218)));
            SkinRegistry.register("message_bg", stackedSkin);
            // Keyboard skins: kbrd_bg for the board, kbrd_normal for idle keys, and three-color
            // frames for active and pushed keys.
            SkinRegistry.register("kbrd_bg", Box.createBordered(Colors.rgb(78, 78, 78), Colors.rgb(255, 255, 255)));
            SkinRegistry.register("kbrd_normal", Box.createBordered(Colors.rgb(182, 175, 164), Colors.rgb(255, 255, 255)));
            SkinRegistry.register("kbrd_active", Frame.create((byte)8, Colors.rgb(78, 78, 78), Colors.rgb(228, 228, 228),
                         Colors.rgb(255, 255, 255)));
            SkinRegistry.register("kbrd_push", Frame.create((byte)8, Colors.rgb(228, 228, 228), Colors.rgb(200, 200, 200),
                         Colors.rgb(128, 128, 128)));   

            setProgress(8);
            SkinRegistry.register("q_focus",
                                  Box.createBordered(Colors.rgb(255, 235, 179), Colors.rgb(219, 206, 153)));
            Group group;
            (group = Group.createOverlay(2)).add(Box.create(16777215,
                                               Colors.rgb(241, 181, 33), 1, 1));
            group.add(ImageWidget.create(bookmarkIconImage, 16777215, 0));
            SkinRegistry.register("q_markFocus", group);
                                    
            StreamImage bar;
            // Scroll bar skins: image stream 16 as the track, a solid box for the pressed track,
            // and streams 0 and 1 for the normal and pressed thumb.
            SkinRegistry.register("scroll_bg",
                                  ImageWidget.create(new StreamImage(fixedImages.getStream(16)), 16777215, 16, 1));
            SkinRegistry.register("scroll_bgP", Box.createSolid(Colors.rgb(221, 217, 195)));
            SkinRegistry.register("scroll_thumb", ImageWidget.create(new StreamImage(fixedImages.getStream(0))));
            SkinRegistry.register("scroll_thumbP", ImageWidget.create(new StreamImage(fixedImages.getStream(1))));
            // Each title_right image is registered as loaded, and its left twin is a copy made by
            // Image.createImage with transform 3, Sprite.TRANS_ROT180 in MIDP. One archive image
            // thus serves both sides.
            SkinRegistry.register("title_right",
                                  ImageWidget.create((bar = new StreamImage(fixedImages.getStream(18))), 16777215, 6));
            SkinRegistry.register("title_left",
                                  ImageWidget.create(new StreamImage(Image.createImage(bar.getImage(), 0, 0,
                bar.getWidth(), bar.getHeight(), 3)), 16777215, 10));
            SkinRegistry.register("title_rightP",
                                  ImageWidget.create((bar = new StreamImage(fixedImages.getStream(19))), 16777215, 6));
            SkinRegistry.register("title_leftP",
                                  ImageWidget.create(new StreamImage(Image.createImage(bar.getImage(), 0, 0,
                bar.getWidth(), bar.getHeight(), 3)), 16777215, 10));
                       
            
            setProgress(10);
            setProgress(12);            
                        
            (grad = new PathData(1, (byte)8)).addPoint(Colors.rgb(
                255, 255, 251), 0);
            grad.addPoint(Colors.rgb(255, 235, 179), 49);
            grad.addPoint(Colors.rgb(255, 215, 110), 50);
            grad.addPoint(Colors.rgb(255, 230, 160), 100);
            SkinRegistry.register("list_focus",
                                  new Frame(grad,
                                            new Border(Colors.rgb(219, 206, 153), 1, 0)));  
                                                          
            setProgress(14);  
            
            (grad = new PathData(1, (byte)10)).addPoint(Colors.rgb(118, 166, 174), 10);
            grad.addPoint(Colors.rgb(165, 211, 219), 95);
                                      
            SkinRegistry.register("juz_focus", new Frame(grad, new Border(Colors.rgb(209, 235, 240), 1, 0)));
    
            (grad = new PathData(1, (byte)8)).addPoint(Colors.rgb(
            255, 255, 251), 0);
            grad.addPoint(Colors.rgb(255, 235, 179), 49);
            grad.addPoint(Colors.rgb(255, 215, 110), 50);
            grad.addPoint(Colors.rgb(255, 230, 160), 100);
            SkinRegistry.register("list_focus",
                                  new Frame(grad,
                                            new Border(Colors.rgb(219, 206, 153), 1, 0)));
    
    
            SkinRegistry.register("prgrs_fg", Box.create(Colors.rgb(215, 120, 26), 16777215, 1, 0));   

            setProgress(16);
            
            // Radio button skins use streams 8 and 9 for the empty and selected states.
            SkinRegistry.register("radio_empty", ImageWidget.create(new StreamImage(fixedImages.getStream(8)),
                                                                     16777215, 3));
            setProgress(20);
            
            SkinRegistry.register("radio_full", ImageWidget.create(new StreamImage(
                fixedImages.getStream(9)), 16777215, 3));
            
            setProgress(24);
            setProgress(28);
            
            SkinRegistry.register("lens", ImageWidget.create(new StreamImage(
                fixedImages.getStream(4)), 16777215, 6));
            (group = Group.createStacked(2)).add(SkinRegistry.getResource("edit"));
            group.add(SkinRegistry.getResource("lens"));
            SkinRegistry.register("edit_search", group);
                      
            setProgress(32);    
                      
            StreamImage menuBarFocusLeft;
            SkinRegistry.register("menubar_left_push",
                                  ImageWidget.create((menuBarFocusLeft = new StreamImage(fixedImages.getStream(22))),
                16777215, 10));
            // menubar_right_push is stream 22 turned by 180 degrees, in the same way as the title
            // images.
            SkinRegistry.register("menubar_right_push",
                                  ImageWidget.create(new StreamImage(Image.createImage(menuBarFocusLeft.getImage(),
                                                                                       0, 0,
                menuBarFocusLeft.getWidth(), menuBarFocusLeft.getHeight(), 3)),
                                                     16777215, 6));        
            
            SkinRegistry.register("up", ImageWidget.create(new StreamImage(
                fixedImages.getStream(21)), 16777215, 17));

            StreamImage leftArrow;
            SkinRegistry.register("left", ImageWidget.create(leftArrow = new StreamImage(fixedImages.getStream(14)),
                                                             16777215, 3));
            // The right arrows, plain and pushed, are the left arrows from streams 14 and 15
            // turned by 180 degrees.
            SkinRegistry.register("right", ImageWidget.create(new StreamImage(Image.createImage(leftArrow.getImage(), 0, 0,
                leftArrow.getWidth(), leftArrow.getHeight(), 3)), 16777215, 3));

            StreamImage leftArrowPushed;
            SkinRegistry.register("left_push", ImageWidget.create((leftArrowPushed = new StreamImage(fixedImages.getStream(
                15))), 16777215, 3));
            SkinRegistry.register("right_push",
                                  ImageWidget.create(new StreamImage(Image.createImage(leftArrowPushed.getImage(), 0, 0,
                leftArrowPushed.getWidth(), leftArrowPushed.getHeight(), 3)),
                                                     16777215, 3));
            // The bookmark skin decodes stream 3 again rather than reusing bookmarkIconImage.
            SkinRegistry.register("bookmark", ImageWidget.create(new StreamImage(
                fixedImages.getStream(3)), 16777215, 3));
                   
            // Paragraph styles. quran and qTitle add the width of the registered scroll_thumb
            // image to the 3 that the other styles use, so scroll_thumb must be registered first.
            // A 7-pixel-wide thumb gives 10.
            ResourceFactory.define("default", true, (byte)8, (short)3, (short)3, (short)0);
            ResourceFactory.define("quran", true, (byte)8,
                                   (short)(3 + SkinRegistry.getResource("scroll_thumb").getWidth()), (short)3,
                                   (short)0);
            ResourceFactory.define("qTitle", true, (byte)4, 
                                   (short)(3 + SkinRegistry.getResource("scroll_thumb").getWidth()), (short)3,
                                   (short)0);
            ResourceFactory.define("title", true, (byte)4, (short)3, (short)3, (short)0);
            ResourceFactory.define("page", true, (byte)4, (short)3, (short)3, (short)5);
            setProgress(34);
            // left is the one style defined with false as its second argument.
            ResourceFactory.define("left", false, (byte)8, (short)3, (short)3, (short)0);
            // Layout follows the right-to-left setting that AppSettings holds at startup.
            ResourceFactory.define("biDirectional",
                                   new ParagraphLayout(AppSettings.getInstance().isRtlLayout(),
                                               (short)5));
            setProgress(36);
            // Font styles. Most use AppSettings' primary font, while menu, small and page use the
            // active font. The last argument varies between styles: 0, -2, -4 or -6.
            ResourceFactory.define("default", AppSettings.getInstance().getPrimaryFont(),
                                   Colors.BLACK, 16777215, (short)0);
            ResourceFactory.define("dialog", AppSettings.getInstance().getPrimaryFont(),
                                   Colors.BLACK, 16777215, (short)0);
            setProgress(38);
            ResourceFactory.define("menubar", AppSettings.getInstance().getPrimaryFont(),
                                   Colors.WHITE, 16777215, (short) -2);
            ResourceFactory.define("menu", AppSettings.getInstance().getActiveFont(),
                                   Colors.BLACK, 16777215, (short) -2);
            setProgress(40);                                              
            ResourceFactory.define("setting", AppSettings.getInstance().getPrimaryFont(),
                                   Colors.BLACK, 16777215, (short) -2);
            ResourceFactory.define("edit", AppSettings.getInstance().getPrimaryFont(),
                                   Colors.BLACK, 16777215, (short) -4);
            setProgress(42);
            ResourceFactory.define("small", AppSettings.getInstance().getActiveFont(),
                                   Colors.BLACK, 16777215, (short)0);
            ResourceFactory.define("ayah", AppSettings.getInstance().getPrimaryFont(),
                                   Colors.AYAH_TEXT, 16777215, (short)0);
            setProgress(46);
            ResourceFactory.define("page", AppSettings.getInstance().getActiveFont(),
                                   Colors.BLACK, 16777215, (short)0);
            setProgress(48);
            ResourceFactory.define("header", AppSettings.getInstance().getPrimaryFont(),
                                   Colors.RED, 16777215, (short)0);
            setProgress(50);
            ResourceFactory.define("lfnt", AppSettings.getInstance().getPrimaryFont(),
                                   Colors.RED, 16777215, (short) -6);

            setProgress(52);
            // Apply the styles for the AlertDialog.
            AlertDialog.setContent(ResourceFactory.getFont("dialog"), "message_bg");
     
            // The numeric input method needs no archive; the two language tables below are each
            // read from an image archive.
            KeyMap.put("numeric", new NumericInput());
            setProgress(54);   
                     
            AppSettings.getInstance();
                
    
            // When AppSettings.isNokia() is true, the farsi and english tables come from archives
            // 13 and 14; otherwise they come from 11 and 12.
            if (AppSettings.isNokia()) {
            	
                KeyMap.put("farsi", new LanguageInput(getImagePath(13)));
                setProgress(58);            
                KeyMap.put("english", new LanguageInput(getImagePath(14)));
                setProgress(62);  
            	
               } else {
            	
                KeyMap.put("farsi", new LanguageInput(getImagePath(11)));
                setProgress(58);            
                KeyMap.put("english", new LanguageInput(getImagePath(12)));
                setProgress(62);            	
            }
            
            System.gc();            
            
            setProgress(64);   
            setProgress(66);
            setProgress(68);
            setProgress(72);
                              
            // IndexMenuScreen receives images from streams 5, 3 and 2 of the fixed archive before
            // it is shown.
            IndexMenuScreen.getInstance().setPanels(new StreamImage(
                fixedImages.getStream(5)), new StreamImage(
                fixedImages.getStream(3)), new StreamImage(
                fixedImages.getStream(2)));
                       
            // QuranData holds the bismillah image in a static field, decoded here from stream 17.
            QuranData.bismillahImage = new StreamImage(fixedImages.getStream(17));
            setProgress(74);       
            
            // The index screen is shown on MainScreen as its first panel before MainScreen is refreshed and shown.
            IndexMenuScreen.getInstance().show(MainScreen.getInstance());  
            setProgress(78);       
                       
            MainScreen.getInstance().refresh(true);
                               
            // The same three thresholds choose archive 33, 32 or 31.
            int sizedImagesIndex;
            if (Math.min(screen.getWidth(), screen.getHeight()) >= 350) {
                sizedImagesIndex = 33;
            } else if (Math.min(screen.getWidth(), screen.getHeight()) >= 250) {
                sizedImagesIndex = 32;
            } else {
                AppSettings.getInstance();
                sizedImagesIndex = 31;
            }
            setProgress(80);
            PageStreamCache sizedImages = new PageStreamCache(new StreamSource(getImagePath(sizedImagesIndex)));
            setProgress(92);
                    
            // Each archive is closed in its own try, so an IOException from one close is ignored
            // and does not stop the others or the rest of startup.
            try {
                sizedImages.close();
            } catch (java.io.IOException ioEx) {}
            
            try {
                fixedImages.close();
            } catch (java.io.IOException ioEx) {}
            
            try {
                pageStreamCache.close();
            } catch (java.io.IOException ioEx) {}
            
            System.gc(); 
            
            // InterruptedException from the sleep falls to the outer catch and aborts startup like
            // any other failure.
            Thread.sleep(200);
                                   
            MainScreen.getInstance().makeCurrent();
            // From here MainScreen sends key events to onKeyPressed. Nulling scrollArea turns any
            // later setProgress call into a no-op.
            MainScreen.getInstance().setKeyHandler(this);
            scrollArea = null;            
            started = true;
                        
        } catch (Exception e) {
            PersiaMidlet.logException(getClass().getName(), e);
        }
    }

    private static void setProgress(int percent) {
        if (scrollArea != null) {
            scrollArea.setPosition(percent);
        }
    }
 

	/**
	 * Zero-pads the index to four digits: 30 gives "0030" and the path /dat01/dat0030.psd. An
	 * index with five or more digits makes substring throw StringIndexOutOfBoundsException.
	 */
	public static String getImagePath(int index) {
        String paddedName;
        paddedName = Integer.toString(index);
        paddedName = "0000".substring(0, 4 - paddedName.length()) + paddedName +".psd";
        return "/dat01/dat" + paddedName;
    }

    /**
     * Both aliases return exactly what getImagePath returns.
     */
    public static String getResourcePath(int n) { return getImagePath(n); }

    public static String resourceName(int n) { return getImagePath(n); }

    
    public void pauseApp() { }    

    public void destroyApp(boolean unconditional) { }

    /**
     * Returns true when the key was consumed. Keys -6 and -7 forward the left and right soft-key
     * labels to MainScreen as commands, and FIRE forwards the focused item's label. All three are
     * consumed even when MainScreen is not shown.
     */
    public final boolean onKeyPressed(int code) {
        
        switch (code) {
            case -6:
                
                if (MainScreen.getInstance().isShown()) {
                    MainScreen.getInstance().onCommand(null,
                                                       MainScreen.getInstance().getLeftSoftText());
                }
                return true;

            case -7:                
                if (MainScreen.getInstance().isShown()) {
                    MainScreen.getInstance().onCommand(null,
                                                       MainScreen.getInstance().getRightSoftText());
                }
                return true;
  

            // FIRE produces a command only when the focused item is a TextSource, which provides
            // the label to send.
            case Canvas.FIRE:
                if (MainScreen.getInstance().isShown() &&
                    MainScreen.getInstance().getFocused() instanceof TextSource) {
                    MainScreen.getInstance().onCommand(null,
                        ((TextSource)MainScreen.getInstance().getFocused()).getLabel());
                }
                return true;
        }

        // Any other key code is reported as not consumed.
        return false;
    }

    public final boolean onKeyRepeated(int code) {
        return false;
    }
}
