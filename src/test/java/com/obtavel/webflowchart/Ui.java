package com.obtavel.webflowchart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.Browser;

/**
 * Test fixture: hosts Starter in the browser stand-in, waits for the icons, and opens
 * FlowChart directly, behind the expiry check in Starter.openDocument. Events go through the
 * AWT event queue to the window's own listeners.
 */
final class Ui {

	static Browser browser;
	static Frame page;
	/**
	 * Exceptions thrown through the program's code on any thread, the event thread included
	 */
	static final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());

	static {
		// Also sees event-thread exceptions, which is how errors thrown in listeners reach the
		// list.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
			error.printStackTrace();
			// the JDK's text field peers may repaint after their window is disposed: not ours
			for (final StackTraceElement frame : error.getStackTrace()) {
				// Only errors with a frame in the program or the stubs count; the rest are just
				// printed.
				if (frame.getClassName().startsWith("com.obtavel.") || frame.getClassName().startsWith("stubs.")) {
					errors.add(error);
					return;
				}
			}
		});
	}

	private Ui() {
	}

	static Map<String, String> params(final String... pairs) {
		final Map<String, String> params = new HashMap<String, String>();
		// Pairs must come in twos, since an odd count throws here; a repeated name keeps its last
		// value.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/**
	 * Hosts Starter with the parameters and the web/ code base (or codeBase), and waits until
	 * it is ready.
	 */
	static Starter starter(final String codeBase, final Map<String, String> params) throws Exception {
		browser = new Browser(codeBase != null ? new java.net.URL(codeBase) : new File("web").toURI().toURL(), params);
		page = new Frame("page");
		page.setLayout(new FlowLayout());
		page.setSize(600, 100);
		page.setVisible(true);
		final Starter starter = (Starter) browser.host(page, new Starter(), 400, 30);
		// The button's static flag is how Starter signals it is ready; waitFor gives up after 20
		// seconds.
		waitFor(() -> TriggerButton.active);
		return starter;
	}

	/**
	 * Opens an editor window for the document id with English texts; "codebase" among the pairs
	 * sets the code base.
	 */
	static FlowChart open(final String id, final String... pairs) throws Exception {
		// Defaults go in first so that the caller's pairs override them.
		final Map<String, String> params = params("languageid", "EN", "submitformats", "epf,png");
		params.putAll(params(pairs));
		// Removed so that it is not handed to the applet as a parameter; when it is absent the web
		// folder is used.
		final Starter starter = starter(params.remove("codebase"), params);
		final FlowChart[] chart = new FlowChart[1];
		// later, so that a message the constructor shows does not hold up the caller
		EventQueue.invokeLater(() -> chart[0] = new FlowChart(starter, id, 800, 600, 800, 600, null));
		// the window lays itself out when it first paints
		waitFor(() -> chart[0] != null && get0(chart[0], "backBuffer") != null);
		sync();
		return chart[0];
	}

	/**
	 * Reads a private field of the object, such as a label of the window.
	 */
	@SuppressWarnings("unchecked")
	static <T> T get(final Object owner, final String name) throws Exception {
		// getDeclaredField sees only fields declared on the runtime class itself; an inherited
		// field throws NoSuchFieldException.
		final Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/**
	 * Reads a private field without checked exceptions, for use in lambdas.
	 */
	static <T> T get0(final Object owner, final String name) {
		try {
			return get(owner, name);
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Closes every window the test left open and checks that no thread threw.
	 */
	static void finish() throws Exception {
		sync();
		// The first sync lets pending events run before the windows go; the second waits for the
		// dispose itself.
		EventQueue.invokeLater(() -> {
			for (final Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		sync();
		org.junit.Assert.assertTrue(errors.toString(), errors.isEmpty());
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(final Condition condition) throws Exception {
		// The condition is checked before the first sleep, so one that already holds returns at
		// once; its exceptions go to the caller.
		final long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Lets the event queue handle everything posted so far.
	 */
	static void sync() throws Exception {
		// The second round runs events that the first round's events posted in turn; anything
		// posted deeper still is not waited for.
		EventQueue.invokeAndWait(() -> {
		});
		EventQueue.invokeAndWait(() -> {
		});
	}

	static void post(final AWTEvent event) throws Exception {
		// Followed by sync so that the event has been handled when post returns.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
		sync();
	}

	/**
	 * Posts a mouse event at a point of the diagram (before scrolling) of the chart.
	 */
	static void mouse(final FlowChart chart, final int id, final int x, final int y, final int mask) throws Exception {
		// Shifting by insets, sidebar and header turns diagram coordinates into window ones;
		// BUTTON3_MASK picks the right button, any other mask picks the left.
		post(new MouseEvent(chart, id, System.currentTimeMillis(), mask, chart.insetLeft + chart.sidebarWidth + x,
			chart.insetTop + chart.headerHeight + y, 1, false,
			mask == InputEvent.BUTTON3_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

	static void press(final FlowChart chart, final int x, final int y) throws Exception {
		mouse(chart, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_MASK);
	}

	static void drag(final FlowChart chart, final int x, final int y) throws Exception {
		mouse(chart, MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_MASK);
	}

	static void release(final FlowChart chart, final int x, final int y) throws Exception {
		mouse(chart, MouseEvent.MOUSE_RELEASED, x, y, InputEvent.BUTTON1_MASK);
	}

	static void click(final FlowChart chart, final int x, final int y) throws Exception {
		press(chart, x, y);
		release(chart, x, y);
	}

	static void rightClick(final FlowChart chart, final int x, final int y) throws Exception {
		mouse(chart, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_MASK);
		mouse(chart, MouseEvent.MOUSE_RELEASED, x, y, InputEvent.BUTTON3_MASK);
	}

	/**
	 * Drags the palette's shape at the slot (0 is the top one shown) to the diagram point.
	 */
	static FlowBox place(final FlowChart chart, final int slot, final int x, final int y) throws Exception {
		final int count = chart.nodes.size();
		// Palette slots are 85 pixels apart, 20 pixels in, so slot 2 is pressed at insetTop +
		// headerHeight + 190.
		post(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
			chart.insetLeft + 20, chart.insetTop + chart.headerHeight + 20 + 85 * slot, 1, false, MouseEvent.BUTTON1));
		drag(chart, x, y);
		release(chart, x, y);
		// Null when the drop added no node.
		return chart.nodes.size() > count ? (FlowBox) chart.nodes.lastElement() : null;
	}

	/**
	 * Presses a key on the component's own key listeners (the test window may not hold the focus).
	 */
	static void key(final Component target, final int code) throws Exception {
		final KeyEvent event = new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
			KeyEvent.CHAR_UNDEFINED);
		// Run on the event thread, where a real key event would be handled.
		EventQueue.invokeLater(() -> {
			for (final KeyListener listener : target.getKeyListeners()) {
				listener.keyPressed(event);
			}
		});
		sync();
	}

	/**
	 * Presses and releases one of the window's buttons (tool, palette or dialog toggle).
	 */
	static void button(final Component button) throws Exception {
		post(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 2, 2, 1,
			false, MouseEvent.BUTTON1));
		post(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 2, 2, 1,
			false, MouseEvent.BUTTON1));
	}

	/**
	 * Chooses a menu item as the menu would.
	 */
	static void menu(final MenuItem item) throws Exception {
		post(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}

	/**
	 * Waits for a shown dialog of the type and returns it.
	 */
	static <T extends Dialog> T dialog(final Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		waitFor(() -> {
			for (final Window w : Window.getWindows()) {
				// If several shown dialogs match, the last one in the window list wins; once
				// found, it is kept across polls.
				if (type.isInstance(w) && w.isShowing()) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		sync();
		return type.cast(found[0]);
	}

	/**
	 * Presses the AWT button labelled so inside the container.
	 */
	static void press(final Container container, final String label) throws Exception {
		final Button button = find(container, label);
		assertNotNull(label, button);
		post(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
	}

	/**
	 * Depth-first, taking the first match in component order; null when none matches, which press
	 * asserts against.
	 */
	private static Button find(final Container container, final String label) {
		for (final Component c : container.getComponents()) {
			if (c instanceof Button && label.equals(((Button) c).getLabel())) {
				return (Button) c;
			}
			if (c instanceof Container) {
				final Button inner = find((Container) c, label);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}
}
