/*
 * Checks the static helpers in FlowchartUtils that the editor relies on: grid snapping, text
 * wrapping and cutting, string splitting, arrowhead corners and the port tables of each shape.
 * Each helper is called directly, without a window; only wrapping needs font metrics, which come
 * from an image's graphics.
 */
package com.obtavel.webflowchart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The rules the editor's jobs rest on: snapping, wrapping, splitting, arrowheads and ports.
 */
public class RulesTest {

	@Test
	public void snapRoundsHalfUpAndNegativesTowardZero() {
		// To the nearest multiple of 10: 17 becomes 20 and 13 becomes 10.
		assertArrayEquals(new int[] {20, 10}, FlowchartUtils.snapPoint(17, 13, 10));
		// A value halfway, 15, goes up to 20.
		assertArrayEquals(new int[] {20, 40}, FlowchartUtils.snapPoint(15, 40, 10));
		// With a grid of 40, 30 rounds up to 40 and 9 down to 0.
		assertArrayEquals(new int[] {40, 0}, FlowchartUtils.snapPoint(30, 9, 40));
		// Negatives both end at -10, so -17 goes toward zero rather than to the nearer -20.
		assertArrayEquals(new int[] {-10, -10}, FlowchartUtils.snapPoint(-13, -17, 10));
	}

	@Test
	public void wrapBreaksWordsAndCutsWhatDoesNotFit() {
		// An offscreen image's graphics give real font metrics with no window shown.
		final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
			.getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
		final int line = metrics.getHeight();
		// A width of "one tw" forces the break after "one ", and the first line keeps its trailing
		// space.
		final String[] lines = FlowchartUtils.wrapText("one two three four", metrics.stringWidth("one tw"), 10 * line,
			metrics);
		assertTrue(lines.length > 1);
		assertEquals("one ", lines[0]);
		// A word wider than the line is split with hyphens; joining the pieces and dropping the
		// hyphens gives the word back.
		final String[] word = FlowchartUtils.wrapText("abcdefghijkl", metrics.stringWidth("abcd"), 10 * line, metrics);
		assertTrue(word[0], word[0].endsWith("-"));
		assertEquals("abcdefghijkl", String.join("", word).replace("-", ""));

		final String[] cut = FlowchartUtils.wrapText("first line\nsecond line\nthird", 1000, 2 * line, metrics);
		// Room for two lines: the third is dropped and the second is shortened and ends with "
		// [...]".
		assertArrayEquals(new String[] {"first line", "secon [...]"}, cut);
		// With room for one line of two, only the marker is left.
		assertArrayEquals(new String[] {"[...]"}, FlowchartUtils.wrapText("ab\ncd", 1000, line, metrics));
		// Less than one line of height gives no lines at all.
		assertArrayEquals(new String[0], FlowchartUtils.wrapText("ab", 1000, line - 1, metrics));
		assertEquals("a    b", FlowchartUtils.replaceChar("a\tb", '\t', "    "));
	}

	@Test
	public void splitKeepsEmptyFieldsButNoTrailingOne() {
		assertArrayEquals(new String[] {"a", "", "b"}, FlowchartUtils.split("a,,b", ','));
		assertArrayEquals(new String[] {"a"}, FlowchartUtils.split("a,", ','));
		assertArrayEquals(new String[] {""}, FlowchartUtils.split("", ','));
		assertArrayEquals(new String[] {"epf", "png"}, FlowchartUtils.split("epf,png", ','));
		assertEquals("12", FlowchartUtils.cleanNumber("  12 "));
	}

	@Test
	public void arrowheadCornersLieBehindTheTip() {
		// With the line from 10,0 to the tip at 0,0, the corners sit 4 back along it and 2 to each
		// side: 4,2 and 4,-2.
		assertArrayEquals(new int[] {4, 2, 4, -2}, FlowchartUtils.arrowPoints(10, 0, 0, 0, 2, 4));
		// Along the y axis with length 6: the corners are -2,6 and 2,6.
		assertArrayEquals(new int[] {-2, 6, 2, 6}, FlowchartUtils.arrowPoints(0, 10, 0, 0, 2, 6));
		// When both ends coincide there is no direction, and both corners fall on the point
		// itself.
		assertArrayEquals(new int[] {5, 5, 5, 5}, FlowchartUtils.arrowPoints(5, 5, 5, 5, 2, 6));
	}

	@Test
	public void portTablesFollowTheShape() {
		// a rectangle: corners and edge middles, clockwise from the top left
		assertArrayEquals(new int[] {0, 60, 120, 120, 120, 60, 0, 0}, FlowchartUtils.getPortXs(0, 120, 60));
		assertArrayEquals(new int[] {0, 0, 0, 30, 60, 60, 60, 30}, FlowchartUtils.getPortYs(0, 120, 60));
		// the counts: eight ports, two for shape 9, one for shape 10, none for shape 11
		assertEquals(8, FlowchartUtils.portCounts[6]);
		assertEquals(2, FlowchartUtils.portCounts[9]);
		assertEquals(1, FlowchartUtils.portCounts[10]);
		assertEquals(0, FlowchartUtils.portCounts[11]);
		// a circle uses its height: the diagonal ports lie on the circle
		final int[] xs = FlowchartUtils.getPortXs(6, 120, 60);
		final int[] ys = FlowchartUtils.getPortYs(6, 120, 60);
		for (int i = 0; i < 8; i++) {
			final double r = Math.hypot(xs[i] - 30, ys[i] - 30);
			assertEquals("port " + i, 30, r, 1.5);
		}
	}
}
