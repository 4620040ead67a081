/*
 * Drives the chart window's document-level features through the same menus, dialogs and AWT events
 * a user would produce: the properties dialog that sets the content size or turns auto-arrange on,
 * the About dialog, closing with a confirmation and an optional URL shown afterwards, and the
 * painting of a message panel. Each test opens its own window with Ui.open, and Ui.finish runs
 * after it. The properties and message helpers bundle the repeated dialog steps. Every URL handed
 * to the browser is recorded in Ui.browser.shown as the URL, a space and the target.
 */
package com.obtavel.webflowchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtavel.webflowchart.ui.AboutDialog;
import com.obtavel.webflowchart.ui.MessageDialog;
import com.obtavel.webflowchart.ui.OptionDialog;
import com.obtavel.webflowchart.ui.SizeDialog;
import com.obtavel.webflowchart.ui.TextPanel;

import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Document properties, About, and closing the window.
 */
public class DocumentTest {

	@After
	public void finish() throws Exception {
		// JUnit runs this after each test, passed or failed, so the next test starts without this
		// one's windows and dialogs.
		Ui.finish();
	}

	/** Opens the properties dialog from the File menu and fills it in. */
	private static SizeDialog properties(final FlowChart chart, final boolean arrange, final String width,
		final String height) throws Exception {
		// Going through the menu item fires the same listener a user's click would.
		Ui.menu((MenuItem) Ui.get(chart, "documentPropertiesItem"));
		final SizeDialog dialog = Ui.dialog(SizeDialog.class);
		final Checkbox box = Ui.get(dialog, "autoArrangeBox");
		// Checkbox.setState fires no ItemEvent, so the event is posted by hand; the dialog's
		// listener is what enables or disables the size fields. Toggling only on a change avoids a
		// spurious event.
		if (box.getState() != arrange) {
			// Runs the state change on the event dispatch thread and waits for it, so the change
			// is in place before the event arrives.
			EventQueue.invokeAndWait(() -> box.setState(arrange));
			Ui.post(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
				arrange ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		}
		// With auto-arrange on, the fields are disabled and left alone, so width and height may be
		// null in that case.
		if (!arrange) {
			EventQueue.invokeAndWait(() -> {
				((TextField) Ui.get0(dialog, "widthField")).setText(width);
				((TextField) Ui.get0(dialog, "heightField")).setText(height);
			});
		}
		// The dialog is still open; the caller decides between Ok, Apply and Cancel.
		return dialog;
	}

	/** Waits for the message dialog, checks its text and presses OK. */
	private static void message(final String text) throws Exception {
		final MessageDialog message = Ui.dialog(MessageDialog.class);
		// The dialog carries its text as its window title.
		assertEquals(text, message.getTitle());
		Ui.press(message, "Ok");
		// Waiting for it to hide keeps the next Ui.dialog lookup from finding this same dialog
		// again.
		Ui.waitFor(() -> !message.isShowing());
	}

	@Test
	public void propertiesSetTheSizeOrSayWhy() throws Exception {
		final FlowChart chart = Ui.open("-1");
		final FlowBox box = Ui.place(chart, 0, 10, 10);
		Ui.place(chart, 0, 300, 200);
		// far is the shape just placed near 300,200, used to watch it being pulled inside later.
		final FlowBox far = (FlowBox) chart.nodes.lastElement();

		// The spaces around 900 are accepted: the width read below is 900.
		SizeDialog dialog = properties(chart, false, " 900 ", "700");
		assertTrue(((TextField) Ui.get(dialog, "widthField")).isEnabled());
		Ui.press(dialog, "Ok");
		Ui.waitFor(() -> !dialog.isShowing());
		assertFalse(chart.getAutoArrange());
		assertEquals(900, chart.getContentWidth());
		assertEquals(700, chart.getContentHeight());

		// a size smaller than where the shapes stand pulls them inside
		final SizeDialog pull = properties(chart, false, "400", "250");
		Ui.press(pull, "Apply");
		assertTrue(pull.isShowing());
		assertEquals(400, chart.getContentWidth());
		// Shrinking to 400 by 250 moved far to 280,190, back within the new area.
		assertEquals(280, far.x);
		assertEquals(190, far.y);
		// Cancel after Apply closes the dialog but keeps the applied 400.
		Ui.press(pull, "Cancel");

		// Cancel changes nothing
		final SizeDialog cancel = properties(chart, false, "600", "600");
		Ui.press(cancel, "Cancel");
		Ui.waitFor(() -> !cancel.isShowing());
		assertEquals(400, chart.getContentWidth());

		properties(chart, false, "12a", "300");
		// The dialog is looked up again because properties returned it to a caller that did not
		// keep it.
		Ui.press(Ui.dialog(SizeDialog.class), "Ok");
		message("Input '12a' illegal");
		properties(chart, false, "300", "x");
		Ui.press(Ui.dialog(SizeDialog.class), "Ok");
		message("Input 'x' illegal");
		// Zero is numeric but refused, with message 22.
		properties(chart, false, "0", "300");
		Ui.press(Ui.dialog(SizeDialog.class), "Ok");
		message(Localization.getMessage(22));
		// A positive width can still be refused, here with message 25.
		properties(chart, false, "100", "300");
		Ui.press(Ui.dialog(SizeDialog.class), "Ok");
		message(Localization.getMessage(25));
		// After the four refused inputs the size and the shapes are as Apply left them.
		assertEquals(400, chart.getContentWidth());
		assertEquals(10, box.x);

		// auto-arrange on again fits the content to the shapes
		final SizeDialog arrange = properties(chart, true, null, null);
		// Checking auto-arrange disables the width field.
		assertFalse(((TextField) Ui.get(arrange, "widthField")).isEnabled());
		Ui.press(arrange, "Ok");
		assertTrue(chart.getAutoArrange());
	}

	@Test
	public void aboutClosesWithOkOrEscape() throws Exception {
		final FlowChart chart = Ui.open("-1");
		final MenuItem about = Ui.get(chart, "aboutItem");
		assertEquals("About WebFlowChart 0.8.8 DEMO VERSION", about.getLabel());
		Ui.menu(about);
		final AboutDialog dialog = Ui.dialog(AboutDialog.class);
		Ui.press(dialog, "Ok");
		Ui.waitFor(() -> !dialog.isShowing());
		Ui.menu(about);
		// Waits until the About dialog is shown again before the key is sent.
		Ui.dialog(AboutDialog.class);
		Ui.key(dialog, KeyEvent.VK_ESCAPE);
		Ui.waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void closeAsksThenShowsTheUrlAfterClose() throws Exception {
		// The after-close URL holds the id placeholder twice, and the result opens in a new
		// browser target.
		final FlowChart chart = Ui.open("-1", "urlafterclose",
			"http://127.0.0.1:8080/view?doc={%id_placeholder%}&copy={%id_placeholder%}", "urlafterclosetarget", "_blank");
		chart.setFileId("42");
		Ui.menu((MenuItem) Ui.get(chart, "exitItem"));
		// No keeps the window open and shows nothing.
		Ui.press(Ui.dialog(OptionDialog.class), "No");
		assertTrue(chart.isShowing());
		assertTrue(Ui.browser.shown.isEmpty());

		// the close box asks the same
		Ui.post(new WindowEvent(chart, WindowEvent.WINDOW_CLOSING));
		Ui.press(Ui.dialog(OptionDialog.class), "Yes");
		Ui.waitFor(() -> !chart.isShowing());
		// Only the first placeholder is replaced by the id 42; the second reaches the browser
		// unchanged, followed by a space and the target.
		assertEquals("http://127.0.0.1:8080/view?doc=42&copy={%id_placeholder%} _blank", Ui.browser.shown.get(0));

		// a second document closed later shows its own id
		final FlowChart[] other = new FlowChart[1];
		// The window is built on the event dispatch thread and shares the first window's applet.
		EventQueue.invokeAndWait(() -> other[0] = new FlowChart(chart.getApplet(), "-1", 800, 600));
		other[0].setFileId("43");
		Ui.menu((MenuItem) Ui.get(other[0], "exitItem"));
		Ui.press(Ui.dialog(OptionDialog.class), "Yes");
		// The browser call can come after the window hides, so the test waits for the second
		// entry.
		Ui.waitFor(() -> Ui.browser.shown.size() == 2);
		// The second URL carries 43, so the template itself was kept with its placeholders after
		// the first close.
		assertEquals("http://127.0.0.1:8080/view?doc=43&copy={%id_placeholder%} _blank", Ui.browser.shown.get(1));
	}

	@Test
	public void messageTextRepaintsWholeAndKeepsItsLastLineInside() throws Exception {
		// Text with letters that reach below the baseline, to check the last line's descenders
		// stay within the measured height.
		final TextPanel panel = new TextPanel("gjpq");
		panel.setBackground(Color.white);
		panel.setForeground(Color.black);
		final Canvas canvas = Ui.get(panel, "canvas");
		final int height = panel.measureHeight(200);
		// The image is 20 rows taller than the measured height; those extra rows must stay white.
		final BufferedImage image = new BufferedImage(200, height + 20, BufferedImage.TYPE_INT_RGB);
		// not displayable yet: nothing to paint into, and no failure
		canvas.update(image.getGraphics());
		// Gives the canvas the image's size so paint has an area to draw into.
		canvas.setSize(200, height + 20);
		canvas.paint(image.getGraphics());
		// Ink lies within the measured rows and none in the 20 rows below them.
		assertTrue(inked(image, 0, height));
		assertFalse(inked(image, height, height + 20));
		// new text replaces the old
		panel.setText("");
		// The image still holds the old text, so finding no ink afterwards shows paint clears the
		// whole area, not just where text is drawn.
		canvas.paint(image.getGraphics());
		assertFalse(inked(image, 0, height + 20));
	}

	/** Whether any pixel in the rows from top to bottom (exclusive) is not white. */
	private static boolean inked(final BufferedImage image, final int top, final int bottom) {
		// Rows run from top up to, but not including, bottom; the scan stops at the first
		// non-white pixel.
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// TYPE_INT_RGB pixels read back fully opaque, as Color.white.getRGB does, so white
				// compares equal.
				if (image.getRGB(x, y) != Color.white.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void closeWithTargetSelfClosesEveryDocument() throws Exception {
		final FlowChart chart = Ui.open("-1", "urlafterclose", "http://127.0.0.1:8080/done", "urlafterclosetarget", "_self");
		final FlowChart[] other = new FlowChart[1];
		// The second window is made on the event dispatch thread with the same applet as the
		// first.
		EventQueue.invokeAndWait(() -> other[0] = new FlowChart(chart.getApplet(), "-1", 800, 600));
		((Vector<FlowChart>) Ui.get0(chart.getApplet(), "openDocuments")).add(other[0]);
		// Only the first window is closed through its menu.
		Ui.menu((MenuItem) Ui.get(chart, "exitItem"));
		Ui.press(Ui.dialog(OptionDialog.class), "Yes");
		// Both windows hide and the URL is shown once, all after the single Yes.
		Ui.waitFor(() -> !chart.isShowing() && !other[0].isShowing() && !Ui.browser.shown.isEmpty());
		assertEquals("http://127.0.0.1:8080/done _self", Ui.browser.shown.get(0));
	}

	@Test
	public void closeWithoutUrlJustCloses() throws Exception {
		final FlowChart chart = Ui.open("-1");
		Ui.post(new WindowEvent(chart, WindowEvent.WINDOW_CLOSING));
		Ui.press(Ui.dialog(OptionDialog.class), "Yes");
		Ui.waitFor(() -> !chart.isShowing());
		// With no urlafterclose parameter, closing hands nothing to the browser.
		assertTrue(Ui.browser.shown.isEmpty());
	}
}
