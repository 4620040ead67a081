/*
 * Saves documents through the File menu's submit dialog to an HTTP server started for each test on
 * a free loopback port, and loads them back by opening a window with a file id. SitePages serves
 * the web folder and writes into a temporary data folder, where the tests check the numbered .epf
 * and .png files. Error cases check the message dialog's text and what state is kept. The last
 * test encodes and decodes the EPF byte format directly through FlowchartUtils.
 */
package com.obtavel.webflowchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obtavel.webflowchart.ui.MessageDialog;
import com.obtavel.webflowchart.ui.ProgressBar;
import com.obtavel.webflowchart.ui.SubmitDialog;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.SitePages;

/**
 * Saving to and loading from the site's pages, served by the stand-in in
 * stubs/ on a free loopback port; then the EPF rules they rest on.
 */
public class SaveLoadTest {

	/**
	 * The rule makes a fresh temporary folder for each test and deletes it afterwards.
	 */
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private File data;
	private String base;

	@Before
	public void startPages() throws Exception {
		this.data = this.folder.newFolder("data");
		// Port 0 lets the system choose a free port, read back from the server's address for the
		// base URL.
		this.server = SitePages.start(0, new File("web"), this.data);
		this.base = "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
	}

	@After
	public void stopPages() throws Exception {
		// Stops at once, without waiting for exchanges in progress.
		this.server.stop(0);
		Ui.finish();
	}

	/** Saves through File > Save with the title and returns the highest progress shown. */
	private static int save(final FlowChart chart, final String title) throws Exception {
		Ui.menu(chart.submitItem);
		final SubmitDialog dialog = Ui.dialog(SubmitDialog.class);
		final TextField field = Ui.get(dialog, "titleField");
		// The dialog offers the chart's current title before it is replaced.
		assertEquals(chart.getTitleText(), field.getText());
		EventQueue.invokeAndWait(() -> field.setText(title));
		final ProgressBar bar = Ui.get(dialog, "progressBar");
		// Save is pressed only once the dialog is no longer busy.
		Ui.waitFor(() -> !(Boolean) Ui.get(dialog, "busy"));
		Ui.press(dialog, "Save");
		// Polls the bar every 5 ms while the dialog shows and keeps the highest value, failing
		// after 20 seconds.
		int most = 0;
		final long end = System.currentTimeMillis() + 20000;
		while (dialog.isShowing()) {
			assertTrue("still saving", System.currentTimeMillis() < end);
			most = Math.max(most, bar.getValue());
			Thread.sleep(5);
		}
		return most;
	}

	/** Checks the message shown, then closes it. */
	private static void message(final String start) throws Exception {
		final MessageDialog message = Ui.dialog(MessageDialog.class);
		// Runs of spaces are collapsed before the prefix check, and the full title is reported on
		// failure.
		assertTrue(message.getTitle(), message.getTitle().replaceAll(" +", " ").startsWith(start));
		Ui.press(message, "Ok");
	}

	@Test
	public void savedDocumentComesBackWhole() throws Exception {
		final FlowChart chart = Ui.open("-1", "codebase", this.base);
		final FlowBox a = Ui.place(chart, 0, 10, 10);
		final FlowBox b = Ui.place(chart, 2, 300, 200);
		// Button 1 enters the connect mode.
		Ui.button(((com.obtavel.webflowchart.ui.ButtonCanvas[]) Ui.get(chart, "toolButtons"))[1]);
		Ui.click(chart, a.x + a.portX[3], a.y + a.portY[3]);
		// An empty click between the ports becomes a bend point at 250,40.
		Ui.click(chart, 250, 40);
		Ui.click(chart, b.x + b.portX[1], b.y + b.portY[1]);
		a.setText("Start");
		a.setFillColor(new Color(255, 0, 0));
		b.setTextColor(new Color(0, 0, 255));
		b.setHAlign(FlowBox.ALIGN_RIGHT);
		chart.background = new Color(250, 250, 200);

		assertTrue(save(chart, "My flow") > 0);
		// The first save of a new document gets the id 1 from the server.
		assertEquals("1", chart.getFileId());
		assertEquals("My flow", chart.getTitleText());
		assertEquals("My flow - " + FlowChart.VERSION + " DEMO VERSION", chart.getTitle());
		assertTrue(new File(this.data, "1.epf").isFile());
		final BufferedImage png = ImageIO.read(new File(this.data, "1.png"));
		// The PNG is as wide as the chart's content.
		assertEquals(chart.getContentWidth(), png.getWidth());
		// The pixel 60,50 inside a shows its red fill, so image coordinates match chart
		// coordinates.
		assertEquals(new Color(255, 0, 0).getRGB(), png.getRGB(a.x + 60, a.y + 50));
		// saved again, the document keeps its id and its title does not grow
		save(chart, "My flow");
		assertEquals("1", chart.getFileId());
		assertEquals("My flow - " + FlowChart.VERSION + " DEMO VERSION", chart.getTitle());
		// The second save kept id 1, so no second file was written.
		assertTrue(!new File(this.data, "2.epf").exists());

		// Opening with the id 1 loads the saved document from the server.
		final FlowChart loaded = Ui.open("1", "codebase", this.base);
		assertEquals(2, loaded.nodes.size());
		final FlowBox a2 = (FlowBox) loaded.nodes.elementAt(0);
		final FlowBox b2 = (FlowBox) loaded.nodes.elementAt(1);
		assertEquals(a.x, a2.x);
		assertEquals(b.y, b2.y);
		assertEquals(2, b2.shape);
		assertEquals("Start", a2.getText());
		assertEquals(new Color(255, 0, 0), a2.getFillColor());
		assertEquals(new Color(0, 0, 255), b2.getTextColor());
		assertEquals(FlowBox.ALIGN_RIGHT, b2.getHAlign());
		final FlowConnector c = (FlowConnector) loaded.connectors.firstElement();
		// The loaded connector points to the loaded boxes and keeps its ports and bend point.
		assertEquals(a2, c.source);
		assertEquals(b2, c.target);
		assertEquals(3, c.sourcePort);
		assertEquals(1, c.targetPort);
		assertEquals(250, c.xs[0]);
		assertEquals(c.id, b2.connectorIds[1]);
		assertEquals(chart.getContentWidth(), loaded.getContentWidth());
		assertEquals(new Color(250, 250, 200), loaded.background);
		assertEquals("My flow", loaded.getTitleText());
		assertEquals("1", loaded.getFileId());
	}

	@Test
	public void saveErrorsLeaveTheDialogUsable() throws Exception {
		final FlowChart chart = Ui.open("-1", "codebase", this.base);
		Ui.place(chart, 0, 10, 10);
		// A non-numeric id is sent, and the server refuses it.
		chart.setFileId("abc");
		save(chart, "x");
		message("System Error: bad id abc");
		chart.setFileId("-1");
		// With the server stopped, the next save cannot connect.
		this.server.stop(0);
		save(chart, "x");
		message("System Error: java.net.ConnectException");
		// The failed save leaves the id unchanged.
		assertEquals("-1", chart.getFileId());
	}

	@Test
	public void saveWithPngOnlyOrWithNoFormat() throws Exception {
		// With submitformats set to png, only the image is written.
		final FlowChart chart = Ui.open("-1", "codebase", this.base, "submitformats", "png");
		save(chart, "picture");
		assertTrue(new File(this.data, "1.png").isFile());
		assertTrue(!new File(this.data, "1.epf").exists());
		// Closes this window before the second one opens in the same data folder.
		Ui.finish();

		final FlowChart none = Ui.open("-1", "codebase", this.base, "submitformats", "", "urlafterclose",
			"http://127.0.0.1:1/after", "urlafterclosetarget", "_blank");
		save(none, "nothing");
		// After the save, the after-close URL is handed to the browser.
		Ui.waitFor(() -> !Ui.browser.shown.isEmpty());
		assertEquals("http://127.0.0.1:1/after _blank", Ui.browser.shown.get(0));
		// The data folder still holds only the 1.png from the first part.
		assertEquals(1, this.data.list().length);
	}

	/** Opens a document whose loading fails and checks the message. */
	private void loadFails(final String id, final String loadPage, final String start) throws Exception {
		// Opening runs on its own thread so this thread is free to find and close the error
		// message while the load is going on.
		final Thread opening = new Thread(() -> {
			try {
				Ui.open(id, "codebase", this.base, "loadpage", loadPage);
			} catch (final Exception e) {
				// Exceptions are kept in Ui.errors instead of being lost on this thread.
				Ui.errors.add(e);
			}
		});
		opening.start();
		message(start);
		// Gives the opening up to 20 seconds to finish after the message is closed.
		opening.join(20000);
	}

	@Test
	public void loadErrorsAreShown() throws Exception {
		// The load page has no document with id 99.
		loadFails("99", "/load.asp", "System Error no document with id 99");
		Files.write(new File(this.data, "empty.txt").toPath(), new byte[0]);
		// A load page that answers with an empty body.
		loadFails("5", "/data/empty.txt", "System Error: Server does not respond");
		// The linked file names broken.epf, which holds 120 zero bytes that do not decode.
		Files.write(new File(this.data, "link.txt").toPath(), "data/broken.epf".getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(this.data, "broken.epf").toPath(), new byte[120]);
		loadFails("5", "/data/link.txt", "System Error: Connection to server was aborted!");
	}

	@Test
	public void epfRules() throws Exception {
		final FlowChart chart = Ui.open("-1");
		// an empty document: the header, an empty offset table and the title
		byte[] epf = FlowchartUtils.encodeFlowChart(chart, "T");
		// With the title "T" the length is 91 plus 4 plus 2.
		assertEquals(91 + 4 + 2, epf.length);
		FlowchartUtils.decodeFlowChart(chart, epf);
		assertEquals("T", chart.getTitleText());
		assertEquals(0, chart.nodes.size());
		// no title is stored as an empty one
		FlowchartUtils.decodeFlowChart(chart, FlowchartUtils.encodeFlowChart(chart, null));
		// The null title comes back as an empty one.
		assertEquals("", chart.getTitleText());

		Ui.place(chart, 0, 10, 10);
		epf = FlowchartUtils.encodeFlowChart(chart, "T");
		// With one shape, the first table entry, read at byte 91, holds 95.
		assertEquals(95, net(epf, 91));
		// an offset table pointing outside the data is refused
		final byte[] broken = epf.clone();
		// The entry is set past the end of the data.
		com.obtavel.webflowchart.net.ByteUtils.writeInt(broken, 91, epf.length + 10);
		try {
			FlowchartUtils.decodeFlowChart(chart, broken);
			fail("broken offset accepted");
		} catch (final IllegalArgumentException expected) {
			// The refusal carries message 37.
			assertEquals(Localization.getMessage(37), expected.getMessage());
		}
		// the last shape's record ends where the first connector's starts, whatever the first holds
		final FlowBox first = (FlowBox) chart.nodes.firstElement();
		final FlowBox last = Ui.place(chart, 0, 300, 200);
		Ui.button(((com.obtavel.webflowchart.ui.ButtonCanvas[]) Ui.get(chart, "toolButtons"))[1]);
		Ui.click(chart, first.x + first.portX[3], first.y + first.portY[3]);
		Ui.click(chart, last.x + last.portX[7], last.y + last.portY[7]);
		// a connector still being drawn is stored too, and loads back with no target
		Ui.click(chart, last.x + last.portX[3], last.y + last.portY[3]);
		Ui.click(chart, 100, 300);
		first.setFillColor(new Color(0, 0, 255));
		last.setText("End");
		final byte[] linked = FlowchartUtils.encodeFlowChart(chart, "T");
		chart.nodes.removeAllElements();
		chart.connectors.removeAllElements();
		// Both lists are emptied first so the decoded content is all that is left.
		FlowchartUtils.decodeFlowChart(chart, linked);
		assertEquals(2, chart.nodes.size());
		assertEquals("End", ((FlowBox) chart.nodes.lastElement()).getText());
		assertEquals(2, chart.connectors.size());
		// The connector still being drawn loads with a null target.
		assertNull(((FlowConnector) chart.connectors.lastElement()).target);

		// a node count past the table is refused
		com.obtavel.webflowchart.net.ByteUtils.writeInt(broken, 11, 1000);
		try {
			FlowchartUtils.decodeFlowChart(chart, broken);
			fail("count accepted");
		} catch (final IllegalArgumentException expected) {
		}
	}

	/**
	 * Reads the int stored at the given byte index through ByteUtils.
	 */
	private static int net(final byte[] data, final int at) {
		return com.obtavel.webflowchart.net.ByteUtils.readInt(data, at);
	}
}
