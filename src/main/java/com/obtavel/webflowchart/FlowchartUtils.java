/*
 * Static helpers for a flowchart editor: grid snapping, space-based splitting, trimming and word
 * wrapping of label text, and per-type geometry for box outlines, connection ports, label
 * rectangles and arrowheads, where the geometry methods share integer shape codes 0 to 11.
 * loadDocument reads a whole binary document from a URL and passes it to decodeFlowChart, which
 * reads the 91-byte header and the 4-byte offset table, cuts node and connector records out with
 * copyRecord and feeds them to the FlowChart. encodeFlowChart writes that same layout back.
 * renderChart paints a FlowChart into an off-screen Image in layers: background, optional
 * watermark, shadows, connectors, then boxes with their text.
 */
package com.obtavel.webflowchart;

import com.obtavel.webflowchart.net.ByteUtils;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public final class FlowchartUtils
{
	/**
	 * Equals the number of entries in each of the two tables below, one entry per shape code 0 to
	 * 11.
	 */
	protected static final int STEP_COUNT = 12;
	protected static final int[] defaultLengths =
	{
		60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60
	};
	/**
	 * Matches how many port entries getPortXs and getPortYs fill for each code: eight for codes 0
	 * to 8, two for code 9, one for code 10 and none for code 11, whose arrays stay all zero.
	 */
	protected static final int[] portCounts =
	{
		8, 8, 8, 8, 8, 8, 8, 8, 8, 2, 1, 0
	};

	/**
	 * Rounds each coordinate to the nearest multiple of size, with the halfway remainder rounding
	 * up; size must not be zero or the remainder throws ArithmeticException. For size 10, x = 17
	 * has remainder 7 >= 5 and becomes 17 + (5 - (7 - 5)) = 20, while x = 13 has remainder 3 and
	 * becomes 10.
	 */
	public static final int[] snapPoint(int x, int y, int size)
	{
		int[] snapped =
		{
			-1, -1
		};
		if (x % size == 0)
			snapped[0] = x;
		else if (x % size >=
				Math.round((double)size / (double)2))
			snapped[0] =
					x +
					(size / 2 -
					(x % size -
					size / 2));
		else
			snapped[0] =
					x - x % size;
		// Same rounding as for x, applied independently to y.
		if (y % size == 0)
			snapped[1] = y;
		else if (y % size >=
				Math.round((double)size / (double)2))
			snapped[1] =
					y +
					(size / 2 -
					(y % size -
					size / 2));
		else
			snapped[1] =
					y - y % size;
		return snapped;
	}

	/**
	 * Splits s at every c and always returns at least one element. "a,,b" on ',' gives {"a", "",
	 * "b"}, ",a" gives {"", "a"}, "a," gives just {"a"}, because a trailing separator adds no
	 * empty element, and "," alone gives {""}.
	 */
	public static final String[] split(String s, char c)
	{
		String[] temp = new String[1];
		int lastSplit = -1;
		int splitIndex = 0;
		// An empty input short-circuits to a single empty element, so callers can always read
		// index 0.
		if (s.length() < 1)
		{
			temp[0] = "";
			return temp;
		}
		char[] sChars = s.toCharArray();
		for (int i = 0; i < sChars.length; i++)
			if (sChars[i] == c)
			{
				splitIndex = i;
				if (lastSplit != -1)
				{
					// The array grows by one per piece by copying into a buffer and back, so the
					// result never has unused slots.
					String[] buffer = new String[temp.length];
					for (int j = 0; j < buffer.length; j++)
						buffer[j] = temp[j];
					temp = new String[temp.length + 1];
					for (int j = 0; j < buffer.length; j++)
						temp[j] = buffer[j];
					// Two separators in a row produce an empty element rather than being merged.
					if (lastSplit + 1 == splitIndex)
						temp[temp.length - 1] = "";
					else
						temp[temp.length - 1] = s.substring(lastSplit + 1, splitIndex);
				}
				else if (lastSplit + 1 == splitIndex)
					temp[0] = "";
				else
					temp[0] = s.substring(lastSplit + 1, splitIndex);
				lastSplit = i;
			}
			else if (i == sChars.length - 1)
			{
				// Reached only when the last character is not a separator; it flushes the final
				// piece including that character, which is why the substring end is splitIndex +
				// 1.
				splitIndex = i;
				if (lastSplit != -1)
				{
					String[] buffer = new String[temp.length];
					for (int j = 0; j < buffer.length; j++)
						buffer[j] = temp[j];
					temp = new String[temp.length + 1];
					for (int j = 0; j < buffer.length; j++)
						temp[j] = buffer[j];
					temp[temp.length - 1] = s.substring(lastSplit + 1, splitIndex + 1);
				}
				else
					temp[0] = s.substring(lastSplit + 1, splitIndex + 1);
			}
		return temp;
	}

	/**
	 * Breaks text at its own line breaks, then wraps each physical line wider than width with
	 * repeated wrapLine calls until the remainder fits. If the lines need more vertical room than
	 * height allows, only height / line height lines are kept and the last one ends in "[...]".
	 * With a line height of 15 and height 40, five lines need 75 pixels, so two are kept, and a
	 * second line "abcdefgh" becomes "ab [...]".
	 */
	public static final String[] wrapText(String text, int width, int height, FontMetrics metrics)
	{
		LineNumberReader in = new LineNumberReader(new StringReader(text));
		Vector lines = new Vector();
		try
		{
			for (String line = in.readLine(); line != null; line = in.readLine())
				if (metrics.stringWidth(line) > width)
				{
					String[] temp =
					{
						"", line
					};
					// Each pass puts the fitting head of the remainder into the result and keeps
					// wrapping temp[1]; the last remainder that fits is added after the loop.
					do
					{
						temp = wrapLine(temp[1], width, metrics);
						lines.addElement(temp[0]);
					} while (metrics.stringWidth(temp[1]) > width);
					lines.addElement(temp[1]);
				}
				else
					lines.addElement(line);
		}
		catch (IOException ioe)
		{
		}
		int lineCount = lines.size();
		// The check uses the full line count, so text that fits entirely is never truncated or
		// marked.
		if (metrics.getHeight() * lines.size() > height)
		{
			lineCount = height / metrics.getHeight();
			// When not even one line fits, no line is kept.
			if (lineCount > 0)
			{
				// Six trailing characters are swapped for the six-character marker, keeping the
				// line about the same length; a line shorter than six characters is replaced by
				// the marker alone.
				String lastLine = (String)lines.elementAt(lineCount - 1);
				String newLastLine;
				if (lastLine.length() >= 6)
					newLastLine = lastLine.substring(0, lastLine.length() - 6) + " [...]";
				else
					newLastLine = "[...]";
				lines.setElementAt(newLastLine, lineCount - 1);
			}
		}
		// Drops every line past lineCount; when not even one line fits, the result is an empty
		// array.
		lines.setSize(lineCount);
		String[] lineText = new String[lines.size()];
		for (int i = 0; i < lineText.length; i++)
			lineText[i] = (String)lines.elementAt(i);
		return lineText;
	}

	/**
	 * Returns {head, rest} for one too-wide line. It first looks for the first run of leading
	 * words whose measured width exceeds width and, if at least one word comes before it, splits
	 * at that word boundary. Otherwise it falls back to splitting inside the text by characters,
	 * adding a hyphen when the cut lands inside a word.
	 */
	private static final String[] wrapLine(String text, int width, FontMetrics metrics)
	{
		String[] temp = new String[2];
		String[] words = split(text, ' ');
		int widthWord = 0;
		for (int i = 0; i < words.length; i++)
		{
			String buffer = "";
			for (int ii = 0; ii <= i; ii++)
				if (ii + 1 == i)
					buffer += words[ii];
				else
					buffer += (words[ii] + " ");
			if (metrics.stringWidth(buffer) > width)
			{
				widthWord = i;
				break;
			}
		}
		// Word split: the words before the overflowing one go to the head, the others to the rest,
		// each followed by a single space.
		if (widthWord >= 1)
		{
			temp[0] = "";
			temp[1] = "";
			for (int i = 0; i < words.length; i++)
			{
				if (i < widthWord)
					temp[0] += (words[i] + " ");
				else
					temp[1] += (words[i] + " ");
			}
			return temp;
		}
		// Character split: widthWord becomes the first prefix length whose width exceeds width; if
		// no measured prefix overflows it stays 0.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			if (metrics.stringWidth(new String(chars, 0, i)) > width)
			{
				widthWord = i;
				break;
			}
		// With a cut at 0 or 1 only the first character moves to the head, hyphenated when neither
		// of the first two characters is a space, so every call shortens the remainder by at least
		// one character.
		if (widthWord <= 1)
			if (text.charAt(0) != ' ' && text.charAt(1) != ' ')
			{
				temp[0] = text.substring(0, 1) + "-";
				temp[1] = text.substring(1, text.length());
				return temp;
			}
			else
			{
				temp[0] = text.substring(0, 1);
				temp[1] = text.substring(1, text.length());
				return temp;
			}
		// The hyphen takes the place of one character. If "abcdefgh" first overflows at 5
		// characters, the head is "abcd-" and the rest "efgh"; if a space is next to the cut, the
		// text is split at widthWord with no hyphen.
		if (text.charAt(widthWord - 1) != ' ' &&
				text.charAt(widthWord - 2) != ' ')
		{
			temp[0] = text.substring(0, widthWord - 1) + "-";
			temp[1] = text.substring(widthWord - 1, text.length());
			return temp;
		}
		else
		{
			temp[0] = text.substring(0, widthWord);
			temp[1] = text.substring(widthWord, text.length());
			return temp;
		}
	}

	/**
	 * Replaces every occurrence of character with replacement by rebuilding the char array for
	 * each hit. replaceChar("a-b", '-', "--") gives "a--b".
	 */
	public static final String replaceChar(String text, char character, String replacement)
	{
		char[] textChars = text.toCharArray();
		char[] replacementChars = replacement.toCharArray();
		for (int i = 0; i < textChars.length; i++)
			if (textChars[i] == character)
			{
				char[] buffer = new char[textChars.length];
				for (int j = 0; j < textChars.length; j++)
					buffer[j] = textChars[j];
				// The new length grows by replacement length minus one because the matched
				// character itself is dropped.
				textChars = new char[buffer.length + replacementChars.length - 1];
				int newIndex = 0;
				for (int j = 0; j < i; j++)
					textChars[newIndex++] = buffer[j];
				for (int j = 0; j < replacementChars.length; j++)
					textChars[newIndex++] = replacementChars[j];
				// Moving i to the last inserted character keeps the loop from re-matching
				// characters of the replacement, so a replacement that contains the character does
				// not loop forever. With an empty replacement, i steps back by one so the
				// character that shifts into the old position is still examined.
				int rest = i + 1;
				// continue searching right after the inserted replacement
				i = newIndex - 1;
				for (int l = rest; l < buffer.length; l++)
					textChars[newIndex++] = buffer[l];
			}
		return new String(textChars);
	}

	/**
	 * Strips only ' ' from both ends; tabs and other whitespace are kept.
	 */
	public static final String cleanNumber(String s)
	{
		return trimRight(trimLeft(s));
	}

	/**
	 * The isBlank check guarantees a non-space character exists, so the loop stops before the
	 * string becomes empty; a blank input returns "".
	 */
	public static final String trimLeft(String s)
	{
		String newS = s;
		if (!isBlank(newS))
		{
			char pick = newS.substring(0, 1).charAt(0);
			while (pick == ' ')
			{
				newS = newS.substring(1, newS.length());
				pick = newS.substring(0, 1).charAt(0);
			}
		}
		else
		{
			newS = "";
		}
		return newS;
	}

	/**
	 * Mirror of trimLeft from the end of the string, with the same guarantee that the loop ends on
	 * a non-space character.
	 */
	public static final String trimRight(String s)
	{
		String newS = s;
		if (!isBlank(newS))
		{
			char pick = newS.substring(newS.length() - 1, newS.length()).charAt(0);
			while (pick == ' ')
			{
				newS = newS.substring(0, newS.length() - 1);
				pick = newS.substring(newS.length() - 1, newS.length()).charAt(0);
			}
		}
		else
		{
			newS = "";
		}
		return newS;
	}

	/**
	 * Returns the two base corners of an arrowhead whose tip is (startX, startY) and which points
	 * away from (endX, endY). The base centre lies length pixels from the tip along the line, and
	 * the corners sit sharpness pixels to each side of it. With tip (0, 0), other point (100, 0),
	 * length 10 and sharpness 4, the result is {10, 4, 10, -4}.
	 */
	public static final int[] arrowPoints(int endX, int endY, int startX, int startY, int sharpness, int length)
	{
		int[] result = new int[4];
		double dx = endX - startX; // lineX
		double dy = endY - startY; // lineY
		// This is the squared length; with integer inputs it is below 1 only when both points
		// coincide, in which case all four values collapse to the end point instead of dividing by
		// zero.
		double lengthLine = dx * dx + dy * dy;
		if (lengthLine < 1 && lengthLine > -1)
		{
			result[0] = endX; // zero-length line
			result[1] = endY;
			result[2] = endX;
			result[3] = endY;
			return (result);
		}
		double dist = Math.sqrt(lengthLine);
		double anv1x = dx / dist;
		double anv1y = dy / dist;
		double xm = startX + anv1x * length;
		double ym = startY + anv1y * length;
		// Adding and subtracting the unit vector rotated by 90 degrees, (-dy, dx), gives the two
		// corners on opposite sides of the line.
		double lx = xm - anv1y * sharpness;
		double ly = ym + anv1x * sharpness;
		double lx2 = xm + anv1y * sharpness;
		double ly2 = ym - anv1x * sharpness;
		result[0] = (int)Math.round(lx);
		result[1] = (int)Math.round(ly);
		result[2] = (int)Math.round(lx2);
		result[3] = (int)Math.round(ly2);
		return (result);
	}

	/**
	 * Gives eight x offsets from the box's left edge for port indices 0 to 7, paired with
	 * getPortYs. For the rectangular codes 0, 7 and 8 the ports run clockwise from the top-left
	 * corner: top-left, top-middle, top-right, right-middle, bottom-right, bottom-middle,
	 * bottom-left, left-middle. Codes with no case here, such as 11, get all zeros.
	 */
	public static final int[] getPortXs(int type, int width, int height)
	{
		int[] points = new int[8];
		switch (type)
		{
			case 0:
			case 7:
			case 8:
			{
				points[0] = 0;
				points[1] = width >> 1;
				points[2] = width;
				points[3] = width;
				points[4] = width;
				points[5] = points[1];
				points[6] = 0;
				points[7] = 0;
				break;
			}
			case 1:
			{
				points[0] = 10;
				points[1] = width >> 1;
				points[2] = width - 10;
				points[3] = width;
				points[4] = points[2];
				points[5] = points[1];
				points[6] = 10;
				points[7] = 0;
				break;
			}
			case 2:
			{
				points[0] = 20;
				points[1] = width >> 1;
				points[2] = width;
				points[3] = width - 10;
				points[4] = width - 20;
				points[5] = points[1];
				points[6] = 0;
				points[7] = 10;
				break;
			}
			case 3:
			{
				points[0] = 3;
				points[1] = width >> 1;
				points[2] = width - 3;
				points[3] = width;
				points[4] = points[2];
				points[5] = points[1];
				points[6] = 3;
				points[7] = 0;
				break;
			}
			case 4:
			{
				points[0] = 20;
				points[1] = width >> 1;
				points[2] = width;
				points[3] = width - 20;
				points[4] = width;
				points[5] = points[0];
				points[6] = points[1];
				points[7] = 0;
				break;
			}
			case 5:
			{
				points[0] = width >> 2;
				points[1] = width >> 1;
				points[2] = points[0] + points[1];
				points[3] = width;
				points[4] = points[2];
				points[5] = points[1];
				points[6] = points[0];
				points[7] = 0;
				break;
			}
			// Code 6 uses height for x as well, because its circle has diameter height. Port 0
			// lies at 225 degrees on the circle; for height 40, scaledSin gives -14, so port 0 is
			// at x 6 and port 2 is mirrored to 20 - 6 + 20 = 34.
			case 6:
			{
				points[0] = scaledSin(225, height >> 1) + (height >> 1);
				points[1] = height >> 1;
				points[2] = points[1] - points[0] + points[1];
				points[3] = height;
				points[4] = points[2];
				points[5] = points[1];
				points[6] = points[0];
				points[7] = 0;
				break;
			}
			// Codes 9 and 10 fill only two and one ports; the remaining entries keep Java's
			// default of 0.
			case 9:
			{
				points[0] = width >> 1;
				points[1] = points[0];
				break;
			}
			case 10:
			{
				points[0] = width >> 1;
				break;
			}
		}
		return (points);
	}

	/**
	 * Gives the y offsets that pair with getPortXs; the default case serves every code without its
	 * own case, including the rectangular ones and codes 1, 2 and 4.
	 */
	public static final int[] getPortYs(int type, int width, int height)
	{
		int[] points = new int[8];
		switch (type)
		{
			case 3:
			{
				points[0] = 3;
				points[1] = 0;
				points[2] = 3;
				points[3] = height >> 1;
				points[4] = height - 3;
				points[5] = height;
				points[6] = points[4];
				points[7] = points[3];
				break;
			}
			case 5:
			{
				points[0] = height >> 2;
				points[1] = 0;
				points[2] = points[0];
				points[3] = height >> 1;
				points[4] = points[3] + points[0];
				points[5] = height;
				points[6] = points[4];
				points[7] = points[3];
				break;
			}
			case 6:
			{
				points[0] = scaledCos(225, height >> 1) + (height >> 1);
				points[1] = 0;
				points[2] = points[0];
				points[3] = height >> 1;
				points[4] = points[3] - points[0] + points[3];
				points[5] = height;
				points[6] = points[4];
				points[7] = points[3];
				break;
			}
			case 8:
			{
				points[0] = 0;
				points[1] = 0;
				points[2] = 0;
				points[3] = height >> 1;
				points[4] = height - 10;
				points[5] = points[4];
				points[6] = points[4];
				points[7] = points[3];
				break;
			}
			// For height 64 the two ports sit at 16 and 64 - (16 - 4) = 52.
			case 9:
			{
				points[0] = height >> 2;
				points[1] = height - (points[0] - (height >> 4));
				break;
			}
			case 10:
			{
				points[0] = height >> 2;
				break;
			}
			default:
			{
				points[0] = 0;
				points[1] = 0;
				points[2] = 0;
				points[3] = height >> 1;
				points[4] = height;
				points[5] = height;
				points[6] = height;
				points[7] = points[3];
				break;
			}
		}
		return (points);
	}

	/**
	 * Builds polygon x coordinates for a box at sx with width dx, shifted by offset (renderChart
	 * passes the shadow offset). The lengths match shapeYs for the same code: 4 for codes 0, 2, 5,
	 * 7 and 11, 6 for code 1, 18 for code 4, 15 for code 8. Codes 3, 6, 9 and 10 return null, so
	 * callers must draw those shapes another way.
	 */
	public static final int[] shapeXs(int offset, int sx, int dx, int type)
	{
		int[] x = null;
		switch (type)
		{
			case 0:
			case 7:
			case 11:
			{
				x = new int[4];
				x[0] = sx + offset;
				x[1] = x[0] + dx;
				x[2] = x[1];
				x[3] = x[0];
				break;
			}
			// Six points form a box whose left and right sides come to a point at mid-height, 10
			// pixels out from the flat top and bottom edges.
			case 1:
			{
				x = new int[6];
				x[5] = sx + offset;
				x[0] = x[5] + 10;
				x[2] = x[5] + dx;
				x[1] = x[2] - 10;
				x[3] = x[1];
				x[4] = x[0];
				break;
			}
			case 2:
			{
				x = new int[4];
				x[3] = sx + offset;
				x[0] = x[3] + 20;
				x[1] = x[3] + dx;
				x[2] = x[1] - 20;
				break;
			}
			// Eighteen points trace the left and right sides as short polylines (offsets 1, 7, 13
			// and 20 from each edge) that bow, following the y values from shapeYs.
			case 4:
			{
				x = new int[18];
				x[0] = sx + offset;
				x[1] = x[0] + 1;
				x[2] = x[0] + 7;
				x[3] = x[0] + 13;
				x[4] = x[0] + 20;
				x[5] = x[0] + dx;
				x[6] = x[5] - 7;
				x[7] = x[5] - 13;
				x[8] = x[5] - 19;
				x[9] = x[5] - 20;
				x[10] = x[8];
				x[11] = x[7];
				x[12] = x[6];
				x[13] = x[5];
				x[14] = x[4];
				x[15] = x[3];
				x[16] = x[2];
				x[17] = x[1];
				break;
			}
			case 5:
			{
				x = new int[4];
				x[0] = sx + offset;
				x[1] = x[0] + (dx >> 1);
				x[2] = x[0] + dx;
				x[3] = x[1];
				break;
			}
			// t is one twelfth of the width, used to space eleven points along the bottom edge
			// from right to left; x[5], x[8] and x[11] use quarter fractions, which fall close to
			// 9t, 6t and 3t.
			case 8:
			{
				int t = dx / 12;
				x = new int[15];
				x[0] = sx + offset;
				x[1] = x[0] + dx;
				x[2] = x[1];
				x[3] = x[0] + 11 * t;
				x[4] = x[0] + 10 * t;
				x[5] = x[0] + (dx >> 2) + (dx >> 1);
				x[6] = x[0] + 8 * t;
				x[7] = x[0] + 7 * t;
				x[8] = x[0] + (dx >> 1);
				x[9] = x[0] + 5 * t;
				x[10] = x[0] + 4 * t;
				x[11] = x[0] + (dx >> 2);
				x[12] = x[0] + 2 * t;
				x[13] = x[0] + t;
				x[14] = x[0];
				break;
			}
		}
		return (x);
	}

	/**
	 * Builds the y coordinates that pair index by index with shapeXs; codes without a case return
	 * null, as shapeXs does.
	 */
	public static final int[] shapeYs(int offset, int sy, int dy, int type)
	{
		int[] y = null;
		switch (type)
		{
			case 0:
			case 2:
			case 7:
			case 11:
			{
				y = new int[4];
				y[0] = sy + offset;
				y[1] = y[0];
				y[2] = y[0] + dy;
				y[3] = y[2];
				break;
			}
			case 1:
			{
				y = new int[6];
				y[0] = sy + offset;
				y[1] = y[0];
				y[2] = y[0] + (dy >> 1);
				y[3] = y[0] + dy;
				y[4] = y[3];
				y[5] = y[2];
				break;
			}
			// For dy = 80: h = (int)(40 * 0.33) = 13, h2 = 10 * 3 = 30 and h3 = (int)(10 * 3.8) =
			// 38, so the side points sit 13, 30 and 38 pixels above and below the mid-line at 40.
			case 4:
			{
				int h = (int)((dy >> 1) * 0.33);
				int h2 = (dy >> 3) * 3;
				int h3 = (int)((dy >> 3) * 3.8);
				y = new int[18];
				y[4] = sy + offset;
				y[0] = y[4] + (dy >> 1);
				y[1] = y[0] - h;
				y[2] = y[0] - h2;
				y[3] = y[0] - h3;
				y[5] = y[4];
				y[6] = y[3];
				y[7] = y[2];
				y[8] = y[1];
				y[9] = y[0];
				y[10] = y[0] + h;
				y[11] = y[0] + h2;
				y[12] = y[0] + h3;
				y[13] = y[4] + dy;
				y[14] = y[13];
				y[15] = y[12];
				y[16] = y[11];
				y[17] = y[10];
				break;
			}
			case 5:
			{
				y = new int[4];
				y[1] = sy + offset;
				y[0] = y[1] + (dy >> 1);
				y[2] = y[0];
				y[3] = y[1] + dy;
				break;
			}
			// The box is flat on top, and its sides go down to dy - 10, where the wave along the
			// bottom starts and ends.
			case 8:
			{
				y = new int[15];
				y[0] = sy + offset;
				y[1] = y[0];
				y[2] = y[1] + dy - 10;
				// wavy bottom edge
				for (int i = 0; i <= 10; i++)
				{
					// 0.083333 is just under 1/12, so the eleven points cover almost one full sine
					// period of amplitude 10 around dy - 10, truncated toward zero. At i = 2 the
					// sine is just under 1, 9.99… truncates to 9 and the point lands at dy - 19;
					// at i = 8 it truncates to -9, giving dy - 1.
					y[3 + i] = y[1] + dy - (int)(Math.sin(2 * Math.PI * (i + 1) * 0.083333) * 10) - 10;
				}
				y[14] = y[2];
				break;
			}
			default:
			{
				y = null;
				break;
			}
		}
		return (y);
	}

	/**
	 * Left edge of the text area, inset per shape so text stays inside the outline; it pairs with
	 * labelWidth. For code 1 with width 100 the text runs from x + 15 to x + 85. Codes 9 and 10
	 * start at or past the box's right edge, and code 6 starts 5 pixels to the right of its circle
	 * of diameter height.
	 */
	public static final int labelX(int type, int x, int width, int height)
	{
		int newDx = x;
		switch (type)
		{
			case 0:
			case 3:
			case 8:
			case 11:
			{
				newDx += 5;
				break;
			}
			case 1:
			{
				newDx += 15;
				break;
			}
			case 2:
			case 7:
			{
				newDx += 20;
				break;
			}
			case 4:
			{
				newDx += 25;
				break;
			}
			case 5:
			{
				newDx += (width >> 2);
				break;
			}
			case 6:
			{
				newDx += (height + 5);
				break;
			}
			case 9:
			{
				newDx += width;
				break;
			}
			case 10:
			{
				newDx += width + 5;
				break;
			}
		}
		return newDx;
	}

	/**
	 * Text starts 5 pixels below the top, except for code 5, where it starts a quarter of the
	 * height down so it sits in the middle half of the shape.
	 */
	public static final int labelY(int type, int y, int height)
	{
		int newDy = y + 5;
		if (type == 5)
		{
			newDy = y + (height >> 2);
		}
		return newDy;
	}

	/**
	 * Each inset is twice the left offset from labelX, so the margins match on both sides. Code 5
	 * keeps the central half of the width, and code 6 keeps what remains to the right of the
	 * circle.
	 */
	public static final int labelWidth(int type, int width, int height)
	{
		int newDx = width;
		switch (type)
		{
			case 0:
			case 3:
			case 8:
			case 9:
			case 10:
			case 11:
			{
				newDx -= 10;
				break;
			}
			case 1:
			{
				newDx -= 30;
				break;
			}
			case 2:
			case 7:
			{
				newDx -= 40;
				break;
			}
			case 4:
			{
				newDx -= 50;
				break;
			}
			case 5:
			{
				newDx = width >> 1;
				break;
			}
			case 6:
			{
				newDx = (width - height) - 5;
				break;
			}
		}
		return newDx;
	}

	/**
	 * Code 8 leaves 30 pixels out to keep text above the wavy bottom edge, and code 5 uses the
	 * middle half.
	 */
	public static final int labelHeight(int type, int height)
	{
		int newDy = height;
		switch (type)
		{
			case 5:
			{
				newDy = height >> 1;
				break;
			}
			case 8:
			{
				newDy = height - 30;
				break;
			}
			default:
			{
				newDy = height - 10;
				break;
			}
		}
		return newDy;
	}

	/**
	 * 0.00555 is close to 1/180, so the angle is taken in degrees. The result is truncated toward
	 * zero after scaling by radius; for 225 degrees it is about -0.707 * radius.
	 */
	public static final int scaledSin(int degrees, int radius)
	{
		return ((int)(Math.sin(degrees * Math.PI * 0.00555) * radius));
	}

	/**
	 * Used with scaledSin at the same angle to place the point at 225 degrees on a circle; for
	 * radius 20 both return -14.
	 */
	public static final int scaledCos(int degrees, int radius)
	{
		return ((int)(Math.cos(degrees * Math.PI * 0.00555) * radius));
	}

	/**
	 * Only ' ' counts as blank, so a string of tabs is not blank; a null argument throws a
	 * NullPointerException on length().
	 */
	public static final boolean isBlank(String s)
	{
		if (s.length() == 0)
			return true;
		char[] ca = s.toCharArray();
		for (int i = 0; i < ca.length; i++)
			if (ca[i] != ' ')
				return false;
		return true;
	}

	/**
	 * Byte layout: 0 to 2 are the version 1.0.0; 3, 7, 11 and 15 hold width, height, node count
	 * minus one and connector count minus one; 19 holds the title offset and 23 the background
	 * colour. From 91, one 4-byte record offset follows for each node and then for each connector,
	 * then the records, then the title. With nodes of 30 and 40 bytes and one 20-byte connector,
	 * the offsets are 103, 133 and 173, and the title starts at 193.
	 */
	public static final byte[] encodeFlowChart(FlowChart fc, String docTitle)
	{
		int size =
				91 // header
				+ (fc.nodes.size() * 4) + (fc.connectors.size() * 4);
		for (int i = 0; i < fc.nodes.size(); i++)
			size += ((FlowBox)fc.nodes.elementAt(i)).getDataSize();
		for (int i = 0; i < fc.connectors.size(); i++)
			size += ((FlowConnector)fc.connectors.elementAt(i)).getDataSize();
		byte[] docTitleBytes = ByteUtils.encodeString(docTitle);
		size += docTitleBytes.length;
		// The table offsets come from getDataSize while the bytes copied come from toBytes, so the
		// layout is only consistent when each record's getDataSize equals its toBytes length.
		byte[] epf = new byte[size];
		// file version 1.0.0
		epf[0] = 1;
		epf[1] = 0;
		epf[2] = 0;
		epf = ByteUtils.writeInt(epf, 3, fc.getContentWidth());
		epf = ByteUtils.writeInt(epf, 7, fc.getContentHeight());
		// Counts are stored minus one so an empty list becomes -1 and the decoder's inclusive
		// loops run zero times.
		epf = ByteUtils.writeInt(epf, 11, fc.nodes.size() - 1);
		epf = ByteUtils.writeInt(epf, 15, fc.connectors.size() - 1);
		epf = ByteUtils.writeColor(epf, fc.background, 23);
		int pointer = 91 + (fc.nodes.size() * 4) + (fc.connectors.size() * 4);
		int tablePointer = 91;
		for (int i = 0; i < fc.nodes.size(); i++)
		{
			epf = ByteUtils.writeInt(epf, tablePointer, pointer);
			tablePointer += 4;
			pointer += ((FlowBox)fc.nodes.elementAt(i)).getDataSize();
		}
		for (int i = 0; i < fc.connectors.size(); i++)
		{
			epf = ByteUtils.writeInt(epf, tablePointer, pointer);
			tablePointer += 4;
			pointer += ((FlowConnector)fc.connectors.elementAt(i)).getDataSize();
		}
		// Rewinds to the first record so the copy follows the same order as the offset table.
		pointer = 91 + (fc.nodes.size() * 4) + (fc.connectors.size() * 4);
		for (int i = 0; i < fc.nodes.size(); i++)
		{
			byte[] nodeBytes = ((FlowBox)fc.nodes.elementAt(i)).toBytes();
			for (int j = 0; j < nodeBytes.length; j++)
				epf[pointer++] = nodeBytes[j];
		}
		for (int i = 0; i < fc.connectors.size(); i++)
		{
			byte[] connectorBytes = ((FlowConnector)fc.connectors.elementAt(i)).toBytes();
			for (int j = 0; j < connectorBytes.length; j++)
				epf[pointer++] = connectorBytes[j];
		}
		// The title offset at byte 19 can only be written now, once every record has been copied
		// and pointer sits just past the last one.
		if (docTitleBytes != null)
		{
			epf = ByteUtils.writeInt(epf, 19, pointer);
			for (int i = 0; i < docTitleBytes.length; i++)
				epf[pointer++] = docTitleBytes[i];
		}
		else
		{
			epf = ByteUtils.writeInt(epf, 19, -1);
		}
		return epf;
	}

	/**
	 * Fetches the whole document, then checks size and version before decoding. The content length
	 * must be known, because the buffer is allocated from it.
	 */
	public static final void loadDocument(FlowChart fc, URL documentURL) throws IOException
	{
		byte[] data = null;
		if (Starter.debug)
			System.out.println("Loading epf document from Server...");
		URLConnection uc = documentURL.openConnection();
		uc.setDoInput(true);
		uc.setDoOutput(true);
		uc.setUseCaches(false);
		uc.setDefaultUseCaches(false);
		int len = uc.getContentLength();
		if (len == -1)
			throw new IOException(Localization.getMessage(35));
		InputStream in = uc.getInputStream();
		if (in != null)
		{
			data = new byte[len];
			int read = 0;
			// read may return fewer bytes than asked, so the loop keeps reading until len bytes
			// arrive or the stream ends; after an early end the rest of the buffer stays zero.
			while (read < len)
			{
				int n = in.read(data, read, len - read);
				if (n == -1)
					break;
				read += n;
			}
			in.close();
			if (Starter.debug)
				System.out.println("Decoding file...");
			// 95 is the 91-byte header plus one 4-byte field, the same floor decodeFlowChart
			// checks for an empty chart; shorter data fails with message 36, and a version other
			// than 1.0.0 fails with message 37.
			if (len >= 95) // min filesize
			{
				if (data[0] == 1 && data[1] == 0 && data[2] == 0)
					decodeFlowChart(fc, data);
				else
					throw new IOException(Localization.getMessage(37));
			}
			else
			{
				throw new IOException(Localization.getMessage(36));
			}
		}
		else
		{
			throw new IOException(Localization.getMessage(35));
		}
	}

	/**
	 * The colour is read and set before deriveColors so derived colours follow the document's
	 * background. Nodes are read first, then connectors, then the title, and only then are the
	 * scrollbars updated, the chart repainted and the window title set.
	 */
	public static final void decodeFlowChart(FlowChart fc, byte[] epf)
	{
		Color newBackground = ByteUtils.readColor(epf, 23);
		fc.background = newBackground;
		fc.deriveColors();
		int width = ByteUtils.readInt(epf, 3);
		fc.setContentWidth(width);
		int height = ByteUtils.readInt(epf, 7);
		fc.setContentHeight(height);
		int boxes = ByteUtils.readInt(epf, 11);
		int arrows = ByteUtils.readInt(epf, 15);
		// The header is 91 bytes, followed by (boxes+1)+(arrows+1) table slots of 4 bytes each,
		// plus at least 4 more bytes of records or title. The arithmetic is done in long so that
		// huge counts from a file cannot wrap around and pass the check.
		if (boxes < -1 || arrows < -1 ||
				91L + ((long)boxes + 1L + (long)arrows + 1L) * 4L + 4L > epf.length)
			throw new IllegalArgumentException(Localization.getMessage(37));
		// Each record ends where the next table entry starts. The last node ends at the first
		// connector's offset, or at the title offset when there are no connectors, or at the end
		// of the data when there is also no title.
		for (int i = 0; i <= boxes; i++)
		{
			int end = 0;
			if (i == boxes)
			{
				if (arrows != -1)
				{
					end = ByteUtils.readInt(epf, 91 + (boxes + 1) * 4);
				}
				else
				{
					end = ByteUtils.readInt(epf, 19);
					if (end == -1)
						end = epf.length - 1;
				}
			}
			else
			{
				end = ByteUtils.readInt(epf, 91 + (i + 1) * 4);
			}
			int start = ByteUtils.readInt(epf, 91 + i * 4);
			// copyRecord treats end as inclusive, so a record bounded by the next offset also
			// carries the first byte of what follows; only a record that runs to the end of the
			// data is copied exactly.
			byte[] epfNode = copyRecord(epf, start, end);
			fc.loadNode(epfNode);
		}
		// Connector offsets start after the node table at 91 + (boxes + 1) * 4; the last connector
		// ends at the title offset or at the end of the data.
		for (int i = 0; i <= arrows; i++)
		{
			int end = 0;
			if (i == arrows)
			{
				end = ByteUtils.readInt(epf, 19);
				if (end == -1)
					end = epf.length - 1;
			}
			else
			{
				end = ByteUtils.readInt(epf, 91 + (boxes + 1) * 4 + (i + 1) * 4);
			}
			int start = ByteUtils.readInt(epf, 91 + (boxes + 1) * 4 + (i) * 4);
			byte[] epfConnector = copyRecord(epf, start, end);
			fc.loadConnector(epfConnector);
		}
		// -1 means no title and leaves it empty; any other offset must lie inside the data before
		// the string is read.
		int docTitlePointer = ByteUtils.readInt(epf, 19);
		String epfDocTitle = "";
		if (docTitlePointer != -1)
		{
			if (docTitlePointer < 0 || docTitlePointer >= epf.length)
				throw new IllegalArgumentException(Localization.getMessage(37));
			epfDocTitle = ByteUtils.readString(epf, docTitlePointer);
		}
		fc.setTitleText(epfDocTitle);
		if (Starter.debug)
		{
			System.out.println("File-Version: " + epf[0] + "." + epf[1] + "." + epf[2]);
			System.out.println("File-Size: " + epf.length + "byte");
			System.out.println("Document-Color: " + newBackground.getRed() + " " + newBackground.getGreen() + " " + newBackground.getBlue() + " ");
			System.out.println("Document-Width: " + width);
			System.out.println("Document-Height: " + height);
			System.out.println("Flowcharts: " + (boxes + 1));
			System.out.println("Arrows: " + (arrows + 1));
			System.out.println("Documenttitle: " + epfDocTitle);
		}
		fc.updateScrollbars();
		fc.repaint();
		fc.setTitle(fc.getTitleText() + " - " + FlowChart.VERSION);
	}

	/**
	 * Copies epf[start..end] with both ends included; end is clamped to the last index. For start
	 * 103 and end 133 the result has 31 bytes.
	 */
	private static byte[] copyRecord(byte[] epf, int start, int end)
	{
		if (end > epf.length - 1)
			end = epf.length - 1;
		// start may equal end + 1, which yields an empty array; a negative start or one past that
		// point fails with message 37.
		if (start < 0 || start > end + 1)
			throw new IllegalArgumentException(Localization.getMessage(37));
		byte[] record = new byte[end - start + 1];
		int j = 0;
		for (int l = start; l <= end; l++)
			record[j++] = epf[l];
		return record;
	}

	/**
	 * Draws onto an image of the full content size. The layer order matters: shadows come first so
	 * boxes cover them, and connectors come before boxes so box fills hide connector ends under
	 * their outlines.
	 */
	public static final Image renderChart(FlowChart fc)
	{
		Image chartImage = fc.createImage(fc.getContentWidth(), fc.getContentHeight());
		Graphics resultG = chartImage.getGraphics();
		resultG.setColor(fc.background);
		resultG.fillRect(0, 0, fc.getContentWidth(), fc.getContentHeight());
		// In trial mode a message is tiled over the background in rows 25 pixels apart, each copy
		// placed its measured width plus 10 pixels after the previous one.
		if (Starter.isTrial())
		{ // Trial-Version
			resultG.setColor(fc.shadowPanelColor);
			resultG.setFont(new Font("Arial", Font.PLAIN, 20));
			int y = 0;
			String msg = FlowChart.VERSION + " " + Localization.getMessage(49);
			while (y < fc.getContentHeight())
			{
				int textX = 10;
				while (textX < fc.getContentWidth())
				{
					resultG.drawString(msg, textX, y);
					textX += resultG.getFontMetrics().stringWidth(msg) + 10;
				}
				y += 25;
			}
		}
		// Every shadow uses one colour, set once before the loop; codes 9, 10 and 11 cast no
		// shadow.
		resultG.setColor(fc.shadowPanelColor);
		// shadows
		for (int i = 0; i < fc.nodes.size(); i++)
		{
			FlowBox fb = (FlowBox)fc.nodes.elementAt(i);
			switch (fb.shape)
			{
				case 3:
				{
					resultG.fillRoundRect(FlowChart.SHADOW_OFFSET_X + fb.x, FlowChart.SHADOW_OFFSET_Y + fb.y, fb.width, fb.height, 20, 20);
					break;
				}
				case 6:
				{
					resultG.fillOval(FlowChart.SHADOW_OFFSET_X + fb.x, FlowChart.SHADOW_OFFSET_Y + fb.y, fb.height, fb.height);
					break;
				}
				case 9:
				case 10:
				case 11:
				{
					break;
				}
				default:
				{
					// The shadow offset shifts the same outline right and down to make the shadow.
					int[] xPoints = shapeXs(FlowChart.SHADOW_OFFSET_X, fb.x, fb.width, fb.shape);
					int[] yPoints = shapeYs(FlowChart.SHADOW_OFFSET_Y, fb.y, fb.height, fb.shape);
					resultG.fillPolygon(xPoints, yPoints, xPoints.length);
					break;
				}
			}
		}
		// The colour is set again for each connector because the arrowhead fill shares it and
		// nothing else in this loop changes it.
		for (int i = 0; i < fc.connectors.size(); i++)
		{
			FlowConnector fcon = (FlowConnector)fc.connectors.elementAt(i);
			resultG.setColor(fc.connectorColor);
			if (!fcon.complete)
			{
				// A connector that is not complete runs from the source anchor through its bend
				// points. The arrowhead is only drawn when there is a target box.
				resultG.drawLine(fcon.source.x + fcon.source.portX[fcon.sourcePort], fcon.source.y + fcon.source.portY[fcon.sourcePort], fcon.xs[0], fcon.ys[0]);
				for (int j = 1; j < fcon.xs.length; j++)
					resultG.drawLine(fcon.xs[j - 1], fcon.ys[j - 1], fcon.xs[j], fcon.ys[j]);
				if (fcon.target != null)
				{
					resultG.drawLine(fcon.target.x + fcon.target.portX[fcon.targetPort], fcon.target.y + fcon.target.portY[fcon.targetPort], fcon.xs[fcon.xs.length - 1], fcon.ys[fcon.ys.length - 1]);
					int endX = fcon.target.x + fcon.target.portX[fcon.targetPort];
					int endY = fcon.target.y + fcon.target.portY[fcon.targetPort];
					// The target anchor is passed as the tip, so the arrowhead points into the
					// target and its base lies arrowSize pixels back toward the last bend point.
					int[] arrowPoints = arrowPoints(fcon.xs[fcon.xs.length - 1], fcon.ys[fcon.ys.length - 1], endX, endY, fcon.arrowWidth, fcon.arrowSize);
					int[] arrowXs =
					{
						endX, arrowPoints[0], arrowPoints[2]
					};
					int[] arrowYs =
					{
						endY, arrowPoints[1], arrowPoints[3]
					};
					resultG.fillPolygon(arrowXs, arrowYs, arrowXs.length);
				}
			}
			else
			{
				// A complete connector is drawn as one straight line between the two anchors,
				// ignoring its bend points.
				resultG.drawLine(fcon.source.x + fcon.source.portX[fcon.sourcePort], fcon.source.y + fcon.source.portY[fcon.sourcePort], fcon.target.x + fcon.target.portX[fcon.targetPort], fcon.target.y + fcon.target.portY[fcon.targetPort]);
				int endX = fcon.target.x + fcon.target.portX[fcon.targetPort];
				int endY = fcon.target.y + fcon.target.portY[fcon.targetPort];
				// A complete connector aims its arrowhead along the straight source-to-target
				// line.
				int[] arrowPoints = arrowPoints(fcon.source.x + fcon.source.portX[fcon.sourcePort], fcon.source.y + fcon.source.portY[fcon.sourcePort], endX, endY, fcon.arrowWidth, fcon.arrowSize);
				int[] arrowXs =
				{
					endX, arrowPoints[0], arrowPoints[2]
				};
				int[] arrowYs =
				{
					endY, arrowPoints[1], arrowPoints[3]
				};
				resultG.fillPolygon(arrowXs, arrowYs, arrowXs.length);
			}
		}
		// Each box is filled, outlined in borderColor, and then its text is drawn over it.
		for (int i = 0; i < fc.nodes.size(); i++)
		{
			FlowBox fb = (FlowBox)fc.nodes.elementAt(i);
			fb.clearCaches();
			resultG.setColor(fb.getFillColor());
			switch (fb.shape)
			{
				case 3:
				{
					resultG.fillRoundRect(fb.x, fb.y, fb.width, fb.height, 20, 20);
					resultG.setColor(FlowChart.borderColor);
					resultG.drawRoundRect(fb.x, fb.y, fb.width, fb.height, 20, 20);
					break;
				}
				case 6:
				{
					// Code 6 is a circle of diameter height with an X through its centre. For
					// height 40 at (0, 0): r = 20, the centre is (20, 20) and edgeL = edgeT = 20 -
					// 14 = 6, so the lines run from (6, 6) to (34, 34) and from (34, 6) to (6,
					// 34).
					int r = fb.height >> 1;
					int cx = fb.x + r;
					int cy = fb.y + r;
					int mirrorX = cx << 1;
					int mirrorY = cy << 1;
					int edgeL = cx + scaledSin(225, r);
					int edgeT = cy + scaledCos(225, r);
					int edgeR = mirrorX - edgeL;
					resultG.fillOval(fb.x, fb.y, fb.height, fb.height);
					resultG.setColor(FlowChart.borderColor);
					resultG.drawOval(fb.x, fb.y, fb.height, fb.height);
					resultG.drawLine(edgeL, edgeT, mirrorX - edgeL, mirrorY - edgeT);
					resultG.drawLine(edgeR, edgeT, mirrorX - edgeR, mirrorY - edgeT);
					break;
				}
				// Code 9 has no fill: four bars one sixteenth of the height thick, a quarter of
				// the height in from the top and bottom, with the outer bars shorter than the
				// inner ones.
				case 9:
				{
					resultG.setColor(FlowChart.borderColor);
					int maxDy = fb.height >> 4;
					resultG.fillRect(fb.x + 30, fb.y + (fb.height >> 2), fb.width - 60, maxDy);
					resultG.fillRect(fb.x + 10, fb.y + (fb.height >> 2) + 5, fb.width - 20, maxDy);
					resultG.fillRect(fb.x + 10, fb.y + fb.height - ((fb.height >> 2) + 5), fb.width - 20, maxDy);
					resultG.fillRect(fb.x + 30, fb.y + fb.height - (fb.height >> 2), fb.width - 60, maxDy);
					break;
				}
				case 10:
				{
					resultG.setColor(FlowChart.borderColor);
					resultG.fillRect(fb.x + 30, fb.y + (fb.height >> 2), fb.width - 60, fb.height >> 3);
					resultG.fillRect(fb.x + 10, fb.y + (fb.height >> 2) + (fb.height >> 3) + 5, fb.width - 20, fb.height >> 3);
					resultG.setColor(FlowChart.shadowColor);
					resultG.fillRect(fb.x + 20, fb.y + fb.height - ((fb.height >> 2) + 5), fb.width - 20, fb.height >> 3);
					break;
				}
				case 11:
				{
					break;
				}
				default:
				{
					int[] xPoints = shapeXs(0, fb.x, fb.width, fb.shape);
					int[] yPoints = shapeYs(0, fb.y, fb.height, fb.shape);
					resultG.fillPolygon(xPoints, yPoints, xPoints.length);
					resultG.setColor(FlowChart.borderColor);
					resultG.drawPolygon(xPoints, yPoints, xPoints.length);
					if (fb.shape == 7)
					{
						resultG.drawLine(fb.x + 15, fb.y, fb.x + 15, fb.y + fb.height);
						resultG.drawLine(fb.x + fb.width - 15, fb.y, fb.x + fb.width - 15, fb.y + fb.height);
					}
					break;
				}
			}
			resultG.setColor(fb.getTextColor());
			resultG.setFont(fb.getFont());
			if (!fb.getText().equals(""))
			{
				String[] lines = fb.getWrappedLines(resultG);
				for (int i2 = 0; i2 < lines.length; i2++)
				{
					// Line height is the font's maximum ascent plus maximum descent; y starts at
					// minus the descent so that adding lineH * (i2 + 1) puts each baseline where
					// the line's bottom lands.
					int lineH = resultG.getFontMetrics(resultG.getFont()).getMaxDescent();
					lineH += resultG.getFontMetrics(resultG.getFont()).getMaxAscent();
					int x = 0;
					int y = -resultG.getFontMetrics(resultG.getFont()).getMaxDescent();
					// Alignment 0 is left, 1 centres each line in the label width and 2
					// right-aligns; any other value leaves x at 0.
					if (fb.getHAlign() == 0)
					{
						x += fb.getLabelX();
					}
					else if (fb.getHAlign() == 1)
					{
						x += fb.getLabelX() + ((fb.getLabelWidth() - resultG.getFontMetrics(resultG.getFont()).stringWidth(lines[i2])) >> 1);
					}
					else if (fb.getHAlign() == 2)
					{
						x += fb.getLabelX() + fb.getLabelWidth() - resultG.getFontMetrics(resultG.getFont()).stringWidth(lines[i2]);
					}
					if (fb.getVAlign() == 0)
					{
						y += fb.getLabelY() + lineH + ((lineH) * i2);
					}
					else if (fb.getVAlign() == 1)
					{
						// Centring moves the text block by half the difference between the label
						// height and the block height. With lineH 15, two lines, labelY 5 and
						// labelHeight 50, the block moves down (50 - 30) / 2 = 10, so the first
						// line's bottom lands at 5 + 10 + 15 = 30 and its baseline is that minus
						// the descent.
						y += fb.getLabelY() - ((lines.length * lineH - fb.getLabelHeight()) >> 1) + lineH + ((lineH) * i2);
					}
					else if (fb.getVAlign() == 2)
					{
						y += fb.getLabelY() + fb.getLabelHeight() - (lines.length * lineH) + lineH + ((lineH) * i2);
					}
					resultG.drawString(lines[i2], x, y);
				}
			}
		}
		resultG.dispose();
		return chartImage;
	}
}
