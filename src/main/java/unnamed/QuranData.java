/*
 * Holds the sura and ayah tables and turns positions in them into names, packed references and
 * pages. The private constructor reads 114 ayah counts and 240 page-start pairs from resources and
 * builds running totals from the counts. toSuraVerse and toGlobalAyah use those totals to convert
 * between one global ayah index and a sura/ayah pair. getPageRecord reads fixed 3-byte records
 * from a reader it keeps open. The static helpers build zero-padded resource paths, scale images,
 * and parse page markup into a Page with a stack of nested fonts.
 */
package unnamed;

import app.xml.namespace.XmlAttribute;
import archive.DataReader;
import archive.PageStream;
import archive.StreamReader;
import archive.StreamSource;
import app.parser.PropertyStore;
import app.parse.XmlReader;
import app.style.ImageHolder;
import app.style.Range;
import app.text.Font;
import app.text.Page;
import app.text.ResourceFactory;
import app.util.StringUtil;
import app.parse.XmlToken;
import java.io.IOException;
import java.util.Stack;
import javax.microedition.lcdui.Image;

// Data provider for the Quran records
public class QuranData {

	private PropertyStore suraNames;
	private DataReader pageReader;
	int[] ayahCounts;
	/**
	 * Entry i holds the total ayah count of suras 0..i. Counts 7 and 286 give sums 7 and 293.
	 */
	private int[] ayahPrefixSums;
	/**
	 * pageSura and pageAyah give the zero-based sura and the ayah where each of the 240 pages
	 * begins.
	 */
	int[] pageSura;
	int[] pageAyah;
	private int totalAyahs;
	/**
	 * Must be set before parseDocument meets a "p" element with a bismillah attribute, because
	 * that image is added to the page.
	 */
	static ImageHolder bismillahImage;
	String space;
	private static QuranData instance;

	/**
	 * Nearest-neighbour scaling: output pixel (i, j) copies source row i * heightIn / height and
	 * column j * widthIn / width. Shrinking a 100-pixel width to 50 makes output column 10 read
	 * source column 20. Alpha is kept.
	 */
	public static Image scaleImage(Image imageIn, int width, int height) {

		int widthIn = imageIn.getWidth();
		int heightIn = imageIn.getHeight();

		int[] inputRgb = new int[widthIn * heightIn];
		imageIn.getRGB(inputRgb, 0, widthIn, 0, 0, widthIn, heightIn);

		int[] outputRgb = new int[width * height];

		for (int i = 0; i < height; i++) {

			int m = i * heightIn / height;

			for (int j = 0; j < width; j++)

				outputRgb[i * width + j] = inputRgb[m * widthIn + j * widthIn / width];
		}

		Image imageFinal = Image.createRGBImage(outputRgb, width, height, true);
		return imageFinal;

	}

	public static QuranData getInstance() {

		if (instance == null) {
			AppSettings settings = AppSettings.getInstance();
			// The layout mode only chooses the names file at first creation; later changes go
			// through loadTranslation.
			instance = new QuranData(settings.layoutMode);
		}

		return instance;
	}

	public QuranData() {
	}

	private QuranData(final int layoutMode) {

		suraNames = new PropertyStore();
		loadTranslation(layoutMode);
		space = StringUtil.format(" ");

		// load ayah prefix list
		DataReader ayahReader = new DataReader(new StreamSource(NoorMIDlet.getResourcePath(22)));

		ayahCounts = new int[114];
		ayahPrefixSums = new int[114];
		totalAyahs = 0;


		try {

			for (int i = 0; i < 114; ++i) {

				ayahCounts[i] = ayahReader.readUnsignedShort();
				totalAyahs += ayahCounts[i];
				ayahPrefixSums[i] = totalAyahs;
			}
		}
		catch (IOException e) {
		}
		finally {

			try {
				ayahReader.close();

			}
			catch (IOException e2) { }
		}

		//	Load page order list

		DataReader pageOrderReader = new DataReader(new StreamSource(NoorMIDlet.getResourcePath(23)));

		pageSura = new int[240];
		pageAyah = new int[240];

		try {

			for (int i = 0; i < 240; ++i) {

				// Suras are stored 1-based and converted to 0-based here.
				pageSura[i] = pageOrderReader.readUnsignedShort() - 1;
				pageAyah[i] = pageOrderReader.readUnsignedShort();

				// A page starting right after a sura's last ayah rolls over to ayah 0 of the next
				// sura. Stored ayah 286 in a 286-ayah sura becomes the next sura, ayah 0.
				if (pageAyah[i] == ayahCounts[pageSura[i]]) {

					++pageSura[i];
					pageAyah[i] = 0;
				}
			}
		}
		catch (IOException e) {
		}
		finally {

			try {
				pageOrderReader.close();
			}
			catch (IOException e2) {	}
		}
	}

	// reads the page record at the given index
	public final PageRecord getPageRecord(final int pageIndex) {



		// Opened once on /dat05/dat0001.psd and reused by every later call, each of which seeks
		// before reading.
		if (pageReader == null)
			pageReader = new DataReader(new StreamSource(getPagePath(1)));

		try {

			// Each page record takes 3 bytes: a one-byte book followed by an unsigned short.
			pageReader.seek(pageIndex * 3);

			PageRecord pageRecord = new PageRecord(pageReader.readByte(), pageReader.readUnsignedShort());
			// Book 0 is treated as book 2.
			if (pageRecord.book == 0)

				pageRecord.book = 2;

			return pageRecord;
		}
		catch (IOException e) {

			// Any read failure, including an index past the end of the file, gives null.
			return null;
		}
	}

	// Load translation in proper language
	public final void loadTranslation(final int layoutMode) {

		// Clearing first means a failed load leaves no names from the previous language.
		if (suraNames == null)
			suraNames = new PropertyStore();

		try {

			suraNames.clear();
			suraNames.load(NoorMIDlet.getResourcePath(19 + layoutMode));

		}
		catch (IOException e) {	}
	}


	public final String getSuraName(final int index) {

		// Keys are 1-based, so index 0 looks up "sura1".
		return suraNames.getProperty("sura" + String.valueOf(index + 1));
	}

	// Get verse refrence by ayah number
	public final String getVerseReference(final int globalIndex) {

		// Splits the packed value into the sura (high 16 bits) and the ayah (low 16 bits), then
		// adds 1 to the ayah for display.
		int position = getInstance().toSuraVerse(globalIndex);
		int sura = (position >> 16) & 0x0000FFFF;
		int ayah = (position & 0x0000FFFF) + 1;

		return new StringBuffer().append(getSuraName(sura)).append(StringUtil.format(":" + String.valueOf(ayah))).toString();

	}


	public final int toSuraVerse(final int globalIndex) {
 
		// Indexes outside 0..totalAyahs-1 give -1.
		if (!Range.inRange(globalIndex, 0, totalAyahs - 1))
			return -1;

		// binary search
		int min = 0;
		int max = 113;
		// Ends with max at the last sura whose running total is at most globalIndex, so the hit
		// sura is max + 1. With totals 7 and 293, index 10 gives max = 0, sura 1 and ayah 10 - 7 =
		// 3; index 3 gives max = -1, sura 0 and ayah 3.
		while (min <= max) {

			int pos = min + max >> 1;
			if (globalIndex < ayahPrefixSums[pos])
				max = pos - 1;
			else
				min = pos + 1;
		}
  
		int sura = max + 1;
		int ayah = (sura == 0)? globalIndex : globalIndex - ayahPrefixSums[sura - 1];
 
		// The sura goes in the high 16 bits and the ayah in the low 16 bits.
		return (sura & 0x0000FFFF) << 16 | ayah & 0x0000FFFF;



	}

	final int toGlobalAyah(int sura, int ayah) {

		// An out-of-range sura or ayah gives -1; otherwise the result is the inverse of
		// toSuraVerse.
		if (!Range.inRange(sura, 0, 113) || !Range.inRange(ayah, 0, ayahCounts[sura] - 1))
			return -1;

		if (sura == 0)
			return ayah;
		else
			return ayahPrefixSums[sura - 1] + ayah;

	}

	// builds the file name to load.

	public static String getPagePath(final int pageCode) {

		String code = Integer.toString(pageCode);

		// Left-pads to four digits: code 7 becomes "0007.psd", giving "/dat05/dat0007.psd".
		code = "0000".substring(0, 4 - code.length()) + code + ".psd";
		return new StringBuffer().append("/dat05/dat").append(code).toString();
	}

	public static String getDataPath(final int index, final int type) {

		// The index is 0-based, so index 0 maps to dat0001.psd; type 0 reads from /dat02 and every
		// other type from /dat04.
		String code = Integer.toString(index + 1);
		code = "0000".substring(0, 4 - code.length()) + code + ".psd";
 
		switch(type) {

			case 0:
			return new StringBuffer().append("/dat02/dat").append(code).toString();

			default:
			return new StringBuffer().append("/dat04/dat").append(code).toString();
		}
	}

	// stream page
	public static Page parseDocument(final PageStream ps, final Font baseFont) throws IOException {

		Page quranPage = null;

		StreamReader reader = new StreamReader(ps);

		XmlReader parser = new XmlReader(reader);

		XmlToken token;

		// shortcut
		final String strP = StringUtil.format("p");
		final String strNl = StringUtil.format("nl");
		final String strBismillah = StringUtil.format("bismillah");
		final String strStyle = StringUtil.format("style");

		Stack fonts = new Stack();

		parser.setLenient(true);
		parser.skipIgnorable();
		for (;;) {

			token = parser.nextEvent();
			switch (token.getType()) {

				case 64:

				// Each "p" element starts a fresh Page and drops any earlier one. A bismillah
				// attribute selects the "qTitle" layout with the image and the footer of the
				// "quran" layout.
				if (token.getName().equals(strP)) {

					if (token.getAttribute(strBismillah) != null) {

						quranPage = new Page(ResourceFactory.getParagraphLayout("qTitle"));
						quranPage.addImage(bismillahImage);
						quranPage.setFooter(ResourceFactory.getParagraphLayout("quran").getFooter());

					} else
						quranPage = new Page(ResourceFactory.getParagraphLayout("quran"));
				}

				// Tokens before the first "p" are skipped and push no font, so their type-16
				// counterparts pop nothing either.
				if (quranPage != null) {

					// A break is added only after some content, so a leading "nl" adds nothing.
					if (token.getName().equals(strNl) && quranPage.count() != 0)
						quranPage.addBreak();

					Font elementFont = null;

					final XmlAttribute fontAttribute = token.getAttribute(strStyle);

					// A style attribute names the font; without one, the element's own name is
					// used as the font key.
					if (fontAttribute != null)
						elementFont = ResourceFactory.getFont(fontAttribute.getValue());
					else
						elementFont = ResourceFactory.getFont(token.getName());


					// Each element's font is derived from its parent's font on the stack, or from
					// baseFont at the top level, so nested styles accumulate.
					if (!fonts.isEmpty())
						elementFont = ResourceFactory.mergeFont(elementFont, ((Font)fonts.peek()), true);
					else
						elementFont = ResourceFactory.mergeFont(elementFont, baseFont, true);

					// Each type-64 token pushes one font once a page exists, and each type-16
					// token pops one, keeping the stack in step with nesting.
					fonts.addElement(elementFont);

				}
				break;

				case 128:

				if (quranPage != null)
				
					quranPage.addText(token.getText(), (Font)fonts.peek(), null);

				break;

				case 16:

				if (quranPage != null)

					if (!fonts.isEmpty())
						fonts.pop();
				break;

				default:
				break;
			}

			if (token == null || token.getType() == 8) 
			
				break;
		}

		// Returns the last page built, or null if no "p" element appeared.
		return quranPage;
	}
}
