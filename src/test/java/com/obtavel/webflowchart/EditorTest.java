/*
 * Exercises the editing window by posting mouse and key events, pressing its toolbar buttons and
 * choosing menu items, then reads the chart's fields, including private ones by name through
 * Ui.get. A fresh window is opened before each test and Ui.finish runs after it. Toolbar buttons
 * are addressed by index in the toolButtons array: from the tests, 0 is the select mode, 1 the
 * connect mode, 2 the colour mode, 3 text editing and 47 resizing, while others toggle the grid,
 * change its size, snapping and drawing order, scroll the shape palette or delete a connector.
 * Ui.place drops a palette shape at a point and returns it, and ports are addressed through each
 * box's portX and portY offsets.
 */
package com.obtavel.webflowchart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obtavel.webflowchart.ui.ButtonCanvas;
import com.obtavel.webflowchart.ui.OptionDialog;
import com.obtavel.webflowchart.ui.TextStyleDialog;

import java.awt.Color;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor window, driven through its own listeners, buttons and menus.
 */
public class EditorTest {

	/**
	 * The window under test, opened anew for each test.
	 */
	private FlowChart chart;

	@Before
	public void open() throws Exception {
		this.chart = Ui.open("-1");
	}

	@After
	public void finish() throws Exception {
		Ui.finish();
	}

	/**
	 * Indexes the private toolButtons array; the indexes are positions in that array.
	 */
	private ButtonCanvas tool(final int index) throws Exception {
		return ((ButtonCanvas[]) Ui.get(this.chart, "toolButtons"))[index];
	}

	/**
	 * Reads the private mode field; the tests see 2 after button 1, 3 after button 2 and 5 after
	 * button 47.
	 */
	private int mode() throws Exception {
		return (Integer) Ui.get(this.chart, "mode");
	}

	/** Clicks the given port of the node in connect mode. */
	private void clickPort(final FlowBox node, final int port) throws Exception {
		// Port offsets are relative to the box, so the box's x and y are added to get the point to
		// click.
		Ui.click(this.chart, node.x + node.portX[port], node.y + node.portY[port]);
	}

	@Test
	public void newDocumentShowsStatusHintsAndRelayouts() throws Exception {
		assertEquals(0, this.chart.nodes.size());
		// The hint label starts with the text for positioning.
		Ui.waitFor(() -> "Positionmode".equals(((Label) Ui.get(this.chart, "hintLabel")).getText()));
		Ui.mouse(this.chart, MouseEvent.MOUSE_MOVED, 37, 43, 0);
		// The pointer's 37,43 shows up in the status line with the grid of 10 and the 800 by 600
		// content.
		Ui.waitFor(() -> ((Label) Ui.get(this.chart, "statusLabel")).getText()
			.equals("FC: [0] AR: [0] X: [37] Y: [43] G: [10] W: [800] H: [600]"));
		Ui.button(tool(1));
		// Button 1 puts message 7 in the hint label, the same text the button uses as its tooltip.
		Ui.waitFor(() -> ((Label) Ui.get(this.chart, "hintLabel")).getText().equals(Localization.getMessage(7)));
		assertEquals(Localization.getMessage(7), tool(1).getTooltip());
		// content 800x600 is larger than the view, so both scrollbars show
		assertTrue(this.chart.scrollbars[0].isVisible() && this.chart.scrollbars[1].isVisible());

		// the window grows: the view follows and the status line moves down
		final Label status = Ui.get(this.chart, "statusLabel");
		final int statusY = status.getY();
		java.awt.EventQueue.invokeAndWait(() -> this.chart.setSize(1100, 900));
		// The label's y is expected to grow by 300 once the layout catches up with the new size.
		Ui.waitFor(() -> status.getY() == statusY + 300);

		// the sidebar divider is dragged to the right
		Ui.mouse(this.chart, MouseEvent.MOUSE_DRAGGED, -3, 100, InputEvent.BUTTON1_MASK);
		// This event is built directly in window coordinates from insetLeft and insetTop.
		Ui.post(new MouseEvent(this.chart, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK,
			this.chart.insetLeft + 217, this.chart.insetTop + 200, 1, false, MouseEvent.BUTTON1));
		Ui.release(this.chart, 100, 100);
		// After the release the sidebar is 220 pixels wide.
		assertEquals(220, this.chart.sidebarWidth);
	}

	@Test
	public void shapesArePlacedFromThePalette() throws Exception {
		final FlowBox first = Ui.place(this.chart, 0, 100, 100);
		final FlowBox second = Ui.place(this.chart, 2, 300, 200);
		assertEquals(0, first.shape);
		assertEquals(2, second.shape);
		assertEquals(120, second.width);
		// The height of shape 2 comes from the defaultLengths table.
		assertEquals(FlowchartUtils.defaultLengths[2], second.height);
		// dropped into the canvas, snapped to the grid of 10
		assertEquals(0, second.x % 10);
		assertEquals(0, second.y % 10);
		// Only the shape just placed is selected, and its dragging flag is cleared once the drop
		// is done.
		assertTrue(second.selected && !first.selected && !second.dragging);
		// a shape dropped outside the canvas is removed
		assertNull(Ui.place(this.chart, 1, -100, 100));
		// a press and release without a drag leaves no shape behind
		Ui.post(new MouseEvent(this.chart, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK,
			this.chart.insetLeft + 20, this.chart.insetTop + this.chart.headerHeight + 20, 1, false, MouseEvent.BUTTON1));
		// The release lands left of the drawing area, and no shape is added.
		Ui.release(this.chart, -130, 20);
		assertEquals(2, this.chart.nodes.size());

		// the palette scrolls by one shape
		assertFalse(tool(46).isEnabled());
		Ui.button(tool(45));
		// After one step of button 45 the palette's first slot gives shape 1 instead of 0.
		assertEquals(1, Ui.place(this.chart, 0, 300, 400).shape);
		assertTrue(tool(46).isEnabled());
		Ui.button(tool(46));
		// Button 46 steps back and paletteOffset returns to 0.
		assertEquals(0, (int) (Integer) Ui.get(this.chart, "paletteOffset"));
	}

	@Test
	public void shapesMoveWithAndWithoutSnap() throws Exception {
		// the first shape holds the diagram's top left corner, which auto-arrange keeps at 10
		Ui.place(this.chart, 0, 10, 10);
		final FlowBox box = Ui.place(this.chart, 0, 200, 200);
		final int x = box.x;
		final int y = box.y;
		Ui.press(this.chart, x + 10, y + 10);
		Ui.drag(this.chart, x + 60, y + 40);
		// The pointer moved 53 by 37 from the press; with snapping to 10 the box moves 50 by 40.
		Ui.release(this.chart, x + 63, y + 47);
		assertEquals(x + 50, box.x);
		assertEquals(y + 40, box.y);
		// The anchor follows the new position, so the next drag is measured from there.
		assertEquals(box.x, box.anchorX);

		// S turns snapping off, and button 11's selected state follows the key.
		Ui.key(this.chart, KeyEvent.VK_S);
		assertFalse(this.chart.snapToGrid);
		assertFalse(tool(11).isSelected());
		// The press is 10,10 inside the box at its new x plus 50, y plus 40.
		Ui.press(this.chart, x + 60, y + 50);
		Ui.drag(this.chart, x + 63, y + 57);
		Ui.release(this.chart, x + 63, y + 57);
		// Without snapping the 3 by 7 move is kept exactly: x plus 53, y plus 47.
		assertEquals(x + 53, box.x);
		assertEquals(y + 47, box.y);

		// dropped outside, the shape goes back to where it was
		Ui.press(this.chart, box.x + 10, box.y + 10);
		Ui.drag(this.chart, -200, box.y + 10);
		Ui.release(this.chart, -200, box.y + 10);
		assertEquals(x + 53, box.x);
		assertEquals(y + 47, box.y);
		// The shape dropped outside is kept, not removed.
		assertEquals(2, this.chart.nodes.size());
	}

	@Test
	public void autoArrangeFitsTheContentToTheShapes() throws Exception {
		final FlowBox box = Ui.place(this.chart, 0, 200, 300);
		// the diagram moves to the top left corner and the content shrinks around it
		assertEquals(10, box.x);
		assertEquals(10, box.y);
		// The content shrinks to 140 by 80 around the single box at 10,10.
		assertEquals(140, this.chart.getContentWidth());
		assertEquals(80, this.chart.getContentHeight());
		final FlowBox far = Ui.place(this.chart, 0, 600, 400);
		// The content ends 130 right of and 70 below the far box's corner.
		assertEquals(far.x + 130, this.chart.getContentWidth());
		assertEquals(far.y + 70, this.chart.getContentHeight());
	}

	@Test
	public void shapesAreConnectedThroughBendPoints() throws Exception {
		final FlowBox a = Ui.place(this.chart, 0, 100, 100);
		final FlowBox b = Ui.place(this.chart, 0, 400, 100);
		Ui.button(tool(1));
		// Button 1 switches to mode 2, where clicks build connectors.
		assertEquals(2, mode());

		clickPort(a, 3);
		// A click on empty canvas between the two ports becomes a bend point.
		Ui.click(this.chart, 300, 300);
		clickPort(b, 6);
		assertEquals(1, this.chart.connectors.size());
		final FlowConnector c = (FlowConnector) this.chart.connectors.firstElement();
		assertSame(a, c.source);
		assertSame(b, c.target);
		assertEquals(3, c.sourcePort);
		assertEquals(6, c.targetPort);
		assertArrayEquals(new int[] {300}, c.xs);
		assertArrayEquals(new int[] {300}, c.ys);
		// Each end's port records the connector's id in connectorIds.
		assertEquals(c.id, a.connectorIds[3]);
		assertEquals(c.id, b.connectorIds[6]);
		// This connector is attached at both ends yet complete stays false.
		assertFalse(c.complete);
		assertFalse(c.selected);

		// a port-to-port click makes a complete connector
		clickPort(a, 1);
		clickPort(b, 1);
		final FlowConnector direct = (FlowConnector) this.chart.connectors.lastElement();
		assertTrue(direct.complete);
		assertSame(b, direct.target);

		// clicking an occupied port toggles its connector's selection
		clickPort(b, 6);
		assertTrue(c.selected);
		// Button 44 is enabled while a connector is selected.
		assertTrue(tool(44).isEnabled());
		clickPort(b, 6);
		assertFalse(c.selected);

		// right clicks step back: the bend point, the connector, then the started connection
		clickPort(a, 4);
		Ui.click(this.chart, 200, 300);
		Ui.click(this.chart, 250, 350);
		final FlowConnector pending = (FlowConnector) this.chart.connectors.lastElement();
		// The two empty clicks made two bend points.
		assertEquals(2, pending.xs.length);
		Ui.rightClick(this.chart, 0, 0);
		assertEquals(1, pending.xs.length);
		Ui.rightClick(this.chart, 0, 0);
		// The second right click removed the pending connector, leaving 2 of the 3.
		assertEquals(2, this.chart.connectors.size());
		Ui.rightClick(this.chart, 0, 0);
		// Only the third right click frees a's port 4, which reads -1 again.
		assertEquals(-1, a.connectorIds[4]);

		// a right click on the target port reopens the connector, which then attaches elsewhere
		Ui.rightClick(this.chart, b.x + b.portX[6], b.y + b.portY[6]);
		assertNull(c.target);
		// Reopening frees the old target port as well.
		assertEquals(-1, b.connectorIds[6]);
		clickPort(b, 7);
		assertSame(b, c.target);
		assertEquals(7, c.targetPort);
		assertEquals(c.id, b.connectorIds[7]);

		// a bend point is dragged in select mode
		Ui.button(tool(0));
		// The pointer is moved onto the bend point at 300,300 before the press.
		Ui.mouse(this.chart, MouseEvent.MOUSE_MOVED, 300, 300, 0);
		Ui.press(this.chart, 300, 300);
		Ui.drag(this.chart, 320, 340);
		Ui.release(this.chart, 320, 340);
		// The bend point follows the 20 by 40 drag to 320,340.
		assertArrayEquals(new int[] {320}, c.xs);
		assertArrayEquals(new int[] {340}, c.ys);
	}

	@Test
	public void colourModeFillsShapesTextAndBackground() throws Exception {
		final FlowBox box = Ui.place(this.chart, 0, 100, 100);
		Ui.button(tool(2));
		// Button 2 switches to mode 3.
		assertEquals(3, mode());
		Ui.button(tool(27));
		assertTrue(tool(27).isSelected());
		assertEquals(new Color(255, 0, 0), this.chart.currentColor);
		Ui.click(this.chart, box.x + 20, box.y + 20);
		// A left click fills the box with the current colour.
		assertEquals(new Color(255, 0, 0), box.getFillColor());
		Ui.button(tool(23));
		// Selecting button 23 deselects button 27, so one colour button is selected at a time.
		assertFalse(tool(27).isSelected());
		Ui.rightClick(this.chart, box.x + 20, box.y + 20);
		// A right click on a box sets its text colour to the colour now chosen and leaves the
		// fill.
		assertEquals(new Color(0, 0, 255), box.getTextColor());
		assertEquals(new Color(255, 0, 0), box.getFillColor());
		Ui.rightClick(this.chart, 500, 400);
		// A right click on empty canvas sets the chart's background.
		assertEquals(new Color(0, 0, 255), this.chart.background);
	}

	@Test
	public void textDialogEditsTextAlignmentAndStyle() throws Exception {
		final FlowBox box = Ui.place(this.chart, 0, 100, 100);
		Ui.button(tool(3));
		// In text mode the press alone opens the dialog; the matching release is sent after the
		// dialog closes.
		Ui.press(this.chart, box.x + 20, box.y + 20);
		TextStyleDialog dialog = Ui.dialog(TextStyleDialog.class);
		final java.awt.TextArea text = Ui.get(dialog, "textArea");
		java.awt.EventQueue.invokeAndWait(() -> text.setText("Start here"));
		// Three toggles, whose effects the asserts below read as left alignment, bottom alignment
		// and bold.
		Ui.button(((ButtonCanvas[]) Ui.get(dialog, "toggles"))[0]);
		Ui.button(((ButtonCanvas[]) Ui.get(dialog, "toggles"))[7]);
		Ui.button(((ButtonCanvas[]) Ui.get(dialog, "toggles"))[3]);
		// The button labelled message 12 applies without closing the dialog.
		Ui.press(dialog, Localization.getMessage(12));
		assertTrue(dialog.isShowing());
		assertEquals("Start here", box.getText());
		assertEquals(FlowBox.ALIGN_LEFT, box.getHAlign());
		assertEquals(FlowBox.VALIGN_BOTTOM, box.getVAlign());
		assertTrue(box.isBold() && !box.isItalic());
		// The font is the shared static fontBold object, not a copy.
		assertSame(FlowChart.fontBold, box.getFont());
		Ui.button(((ButtonCanvas[]) Ui.get(dialog, "toggles"))[4]);
		// With one more toggle, the button labelled message 11 applies and closes; the font
		// becomes the shared bold italic one.
		Ui.press(dialog, Localization.getMessage(11));
		Ui.waitFor(() -> !dialog.isShowing());
		assertSame(FlowChart.fontBoldItalic, box.getFont());
		Ui.release(this.chart, box.x + 20, box.y + 20);

		// the popup menu's "edit content" opens it too; Cancel keeps the text
		Ui.button(tool(0));
		Ui.rightClick(this.chart, box.x + 20, box.y + 20);
		// The item is found by its label, message 16.
		Ui.menu(menuItem(Localization.getMessage(16)));
		final TextStyleDialog again = Ui.dialog(TextStyleDialog.class);
		final java.awt.TextArea againText = Ui.get(again, "textArea");
		assertEquals("Start here", againText.getText());
		java.awt.EventQueue.invokeAndWait(() -> againText.setText("other"));
		// The button labelled message 13 closes without applying.
		Ui.press(again, Localization.getMessage(13));
		Ui.waitFor(() -> !again.isShowing());
		assertEquals("Start here", box.getText());
	}

	/**
	 * Looks through the node popup menu for the first item with this exact label; returns null
	 * when none matches.
	 */
	private MenuItem menuItem(final String label) throws Exception {
		final java.awt.PopupMenu menu = Ui.get(this.chart, "nodeMenu");
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (label.equals(menu.getItem(i).getLabel())) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	@Test
	public void resizeFromBothHandlesKeepsTheMinimum() throws Exception {
		Ui.place(this.chart, 0, 10, 10);
		final FlowBox box = Ui.place(this.chart, 0, 200, 200);
		final int x = box.x;
		final int y = box.y;
		Ui.button(tool(47));
		// Button 47 switches to mode 5.
		assertEquals(5, mode());
		// The press lands just inside the box's bottom right corner.
		Ui.press(this.chart, x + 118, y + 58);
		Ui.drag(this.chart, x + 160, y + 90);
		Ui.release(this.chart, x + 160, y + 90);
		// The size follows the pointer's offset from the box's top left: 160 by 90.
		assertEquals(160, box.width);
		assertEquals(90, box.height);
		// The port table is rebuilt for the new size, so port 2 now sits at x 160.
		assertEquals(160, box.portX[2]);

		Ui.press(this.chart, x + 2, y + 2);
		Ui.drag(this.chart, x - 20, y - 30);
		Ui.release(this.chart, x - 20, y - 30);
		// Dragging the top left handle by -20,-30 moves the corner and keeps the bottom right: 160
		// plus 20 wide, 90 plus 30 high.
		assertEquals(x - 20, box.x);
		assertEquals(y - 30, box.y);
		assertEquals(180, box.width);
		assertEquals(120, box.height);

		// below the minimum of 50 the box stops at 50, its bottom right corner kept
		Ui.press(this.chart, box.x + 2, box.y + 2);
		Ui.drag(this.chart, x + 150, y + 100);
		Ui.release(this.chart, x + 150, y + 100);
		assertEquals(50, box.width);
		assertEquals(50, box.height);
		// The drag asks for a width of 160 minus 150, 10, which rises to 50, so x becomes x plus
		// 160 minus 50.
		assertEquals(x + 160 - 50, box.x);
		assertEquals(y + 90 - 50, box.y);
	}

	@Test
	public void deleteAsksFirstAndRemovesConnectors() throws Exception {
		final FlowBox a = Ui.place(this.chart, 0, 100, 100);
		final FlowBox b = Ui.place(this.chart, 0, 400, 100);
		final FlowBox c = Ui.place(this.chart, 0, 100, 400);
		Ui.button(tool(1));
		clickPort(a, 3);
		clickPort(b, 7);
		clickPort(a, 5);
		// Two direct port-to-port connectors: a port 3 to b port 7 and a port 5 to c port 1.
		clickPort(c, 1);
		assertEquals(2, this.chart.connectors.size());
		Ui.button(tool(0));

		// No keeps the shape
		Ui.click(this.chart, a.x + 20, a.y + 20);
		Ui.key(this.chart, KeyEvent.VK_DELETE);
		// The button labelled message 2 declines the deletion.
		Ui.press(Ui.dialog(OptionDialog.class), Localization.getMessage(2));
		assertEquals(3, this.chart.nodes.size());

		// Yes removes it with both of its connectors and frees the other ends
		Ui.key(this.chart, KeyEvent.VK_DELETE);
		// The button labelled message 1 confirms.
		Ui.press(Ui.dialog(OptionDialog.class), Localization.getMessage(1));
		assertEquals(2, this.chart.nodes.size());
		assertFalse(this.chart.nodes.contains(a));
		assertEquals(0, this.chart.connectors.size());
		assertEquals(-1, b.connectorIds[7]);
		assertEquals(-1, c.connectorIds[1]);

		// a lone connector, selected at its port, goes through button 44
		Ui.button(tool(1));
		clickPort(b, 6);
		clickPort(c, 2);
		// Clicking c's port 2 again selects the connector just made there.
		clickPort(c, 2);
		Ui.button(tool(44));
		Ui.press(Ui.dialog(OptionDialog.class), Localization.getMessage(1));
		assertEquals(0, this.chart.connectors.size());
		assertEquals(2, this.chart.nodes.size());
		// The freed end on b reads -1 again.
		assertEquals(-1, b.connectorIds[6]);
	}

	@Test
	public void orderButtonsBringToFrontAndSendToBack() throws Exception {
		final FlowBox a = Ui.place(this.chart, 0, 100, 100);
		final FlowBox b = Ui.place(this.chart, 0, 150, 120);
		// The shape placed last is at the end of nodes.
		assertSame(b, this.chart.nodes.lastElement());
		Ui.click(this.chart, a.x + 5, a.y + 5);
		Ui.button(tool(7));
		// Button 7 moves the selected shape to the end of the list.
		assertSame(a, this.chart.nodes.lastElement());
		Ui.button(tool(8));
		// Button 8 moves it to the start.
		assertSame(a, this.chart.nodes.firstElement());
	}

	@Test
	public void gridButtonsKeysAndArrange() throws Exception {
		Ui.button(tool(4));
		// Button 4 turns off the grid, which starts shown; G turns it back on.
		assertFalse(this.chart.showGrid);
		Ui.key(this.chart, KeyEvent.VK_G);
		assertTrue(this.chart.showGrid);
		Ui.button(tool(5));
		Ui.button(tool(5));
		// Each press of button 5 doubles the grid: 10, 20, then 40, where the button is disabled.
		assertEquals(40, this.chart.gridSize);
		assertFalse(tool(5).isEnabled());
		Ui.key(this.chart, KeyEvent.VK_SUBTRACT);
		// The minus key halves it to 20, button 6 halves again to 10, and the plus key doubles
		// back to 20.
		assertEquals(20, this.chart.gridSize);
		Ui.button(tool(6));
		assertEquals(10, this.chart.gridSize);
		Ui.key(this.chart, KeyEvent.VK_ADD);
		assertEquals(20, this.chart.gridSize);
		Ui.button(tool(11));
		assertFalse(this.chart.snapToGrid);

		final FlowBox a = Ui.place(this.chart, 0, 213, 227);
		final FlowBox b = Ui.place(this.chart, 0, 433, 227);
		// moveTo puts both boxes back on the off-grid points, since placing them may have moved
		// them.
		a.moveTo(213, 227);
		b.moveTo(433, 227);
		Ui.menu((MenuItem) Ui.get(this.chart, "arrangeSelectedItem"));
		// Arranging the selected shape snaps only b, the last placed, to the grid of 20: 433 to
		// 440 and 227 to 220.
		assertEquals(440, b.x);
		assertEquals(220, b.y);
		assertEquals(213, a.x);
		Ui.menu((MenuItem) Ui.get(this.chart, "arrangeAllItem"));
		// Arranging all snaps a too: 213 and 227 both become 220.
		assertEquals(220, a.x);
		assertEquals(220, a.y);
		// Arranging does not turn snapping back on.
		assertFalse(this.chart.snapToGrid);
	}
}
