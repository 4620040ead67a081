/*
 * Hosts Starter through the Ui fixture with applet parameters and checks how it reads them: the
 * static skin colours, private fields read by reflection, the language chosen in Localization, and
 * the params map. paint draws a component offscreen through Recorder, which keeps every string
 * given to drawString, so the first of them is the bar's status text. The first test feeds
 * malformed values and the second well-formed ones.
 */
package com.obtavel.webflowchart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DebugGraphics;

import org.junit.Test;

/**
 * Starter reads its parameters, cuts the icons and paints its progress bar.
 */
public class StarterTest {

	/** Records the strings painted through it. */
	static final class Recorder extends DebugGraphics {
		/**
		 * Strings in the order they were drawn; paint hands back this list and the tests read its
		 * first entry.
		 */
		final List<String> strings = new ArrayList<String>();

		Recorder(final Graphics graphics) {
			super(graphics);
		}

		/**
		 * Only this overload is recorded; text drawn through the other drawString forms passes
		 * straight to the wrapped graphics.
		 */
		public void drawString(final String text, final int x, final int y) {
			this.strings.add(text);
			super.drawString(text, x, y);
		}
	}

	static List<String> paint(final java.awt.Component component) {
		final BufferedImage image = new BufferedImage(400, 30, BufferedImage.TYPE_INT_RGB);
		final Recorder recorder = new Recorder(image.getGraphics());
		component.paint(recorder);
		return recorder.strings;
	}

	@Test
	public void parametersIconsAndProgress() throws Exception {
		final Starter starter = Ui.starter(null, Ui.params("submitformats", "EPF,Png", "bgcolor", "FF0000",
			"fgcolor", "12345", "documentwidth", "wide", "documentheight", "500", "documentbgcolor", "#00FF00",
			"languageid", "FR", "loadingtext", "Loading", "readytext", "Ready"));
		assertEquals(new Color(255, 0, 0), Starter.skinBackground);
		// The five-digit fgcolor is not taken: the foreground is expected to be (232, 237, 241)
		// instead.
		assertEquals(new Color(232, 237, 241), Starter.skinForeground);
		// A width that is not a number gives 800.
		assertEquals(800, (int) (Integer) Ui.get(starter, "documentWidth"));
		assertEquals(500, (int) (Integer) Ui.get(starter, "documentHeight"));
		// A leading # leaves the document background null; the second test sets it from 00FF00.
		assertNull(Ui.get(starter, "documentBackground"));
		// FR is expected to select the code DE, not FR.
		assertEquals("DE", Localization.getLanguageCodes()[Localization.getLanguageIndex()]);
		// Formats are lower-cased into a Vector, so EPF,Png gives epf and png.
		assertEquals(new Vector<String>(java.util.Arrays.asList("epf", "png")), starter.getParams().get("submit"));
		assertEquals("/load.asp", starter.getParams().get("load"));
		assertEquals("/save.asp", starter.getParams().get("save"));

		// all 103 icons are cut from the icon set and the logos
		for (int i = 0; i < 103; i++) {
			assertNotNull("icon " + i, Starter.getIcons()[i]);
		}
		assertEquals(30, Starter.getIcons()[0].getWidth(null));
		assertEquals(18, Starter.getIcons()[68].getWidth(null));
		assertEquals(121, Starter.getIcons()[98].getWidth(null));
		assertEquals(52, Starter.getIcons()[100].getHeight(null));
		assertEquals(103, (int) (Integer) Ui.get(starter, "loadedCount"));
		assertEquals(" DEMO VERSION Ready", paint(starter).get(0));

		// while loading, the bar shows the loading text and the percentage
		final java.lang.reflect.Field count = Starter.class.getDeclaredField("loadedCount");
		count.setAccessible(true);
		// 50 of the 103 icons is about 48.5%, and the bar is expected to show 49%.
		count.set(starter, 50);
		assertEquals(" DEMO VERSION Loading 49%", paint(starter).get(0));
	}

	@Test
	public void validColoursSizeLanguageAndPages() throws Exception {
		final Starter starter = Ui.starter(null, Ui.params("bgcolor", "102030", "headcolor", "ABCDEF",
			"documentwidth", "1000", "documentbgcolor", "00FF00", "languageid", "EN", "loadpage", "/l",
			"savepage", "/s"));
		assertEquals(new Color(0x102030), Starter.skinBackground);
		assertEquals(new Color(0xABCDEF), Starter.skinHead);
		assertEquals(1000, (int) (Integer) Ui.get(starter, "documentWidth"));
		assertEquals(new Color(0, 255, 0), Ui.get(starter, "documentBackground"));
		assertEquals("EN", Localization.getLanguageCodes()[Localization.getLanguageIndex()]);
		assertEquals("/l", starter.getParams().get("load"));
		assertEquals("/s", starter.getParams().get("save"));
		// Without submitformats there is no submit entry.
		assertNull(starter.getParams().get("submit"));
		// Empty fields between commas are kept, so a,,b splits into three.
		assertArrayEquals(new String[] {"a", "", "b"}, FlowchartUtils.split("a,,b", ','));
	}
}
