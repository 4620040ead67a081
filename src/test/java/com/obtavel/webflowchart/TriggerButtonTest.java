/*
 * Hosts Starter, then a TriggerButton, and drives the button with mouse events posted through Ui,
 * reading its images field to tell which image it paints. While the static TriggerButton.active is
 * false, a click leaves Starter's ready text alone. Once active is true, a click sets that text to
 * TRIAL PERIOD EXCEEDED and no FlowChart opens.
 */
package com.obtavel.webflowchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.DebugGraphics;

import org.junit.Test;

/**
 * The button waits for Starter, then opens the document through
 * Starter.openDocument, whose expiry check has passed.
 */
public class TriggerButtonTest {

	/** Paints the button and returns the image it drew. */
	private static Image painted(final TriggerButton button) {
		// A one-slot array lets the anonymous graphics hand back the image it was given; it stays
		// null if nothing is drawn through that overload.
		final Image[] drawn = new Image[1];
		button.paint(new DebugGraphics(new BufferedImage(120, 30, BufferedImage.TYPE_INT_RGB).getGraphics()) {
			public boolean drawImage(final Image image, final int x, final int y, final ImageObserver observer) {
				drawn[0] = image;
				return true;
			}
		});
		return drawn[0];
	}

	private static void mouse(final TriggerButton button, final int id) throws Exception {
		Ui.post(new MouseEvent(button, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1, false,
			MouseEvent.BUTTON1));
	}

	@Test
	public void buttonWaitsHoversPressesAndHitsTheExpiryCheck() throws Exception {
		final Starter starter = Ui.starter(null, Ui.params("languageid", "EN", "readytext", "Ready"));
		// Ui.starter waits for active to turn true, so it is cleared here to put the new button
		// into its waiting state.
		TriggerButton.active = false;
		final TriggerButton button = (TriggerButton) Ui.browser.host(Ui.page, new TriggerButton(), 120, 30);
		final Image[] states = Ui.get(button, "images");
		assertEquals(120, states[0].getWidth(null));
		// While waiting, the button paints images[2].
		assertSame(states[2], painted(button));
		assertEquals("-1", Ui.get(button, "buttonId"));

		// a click before Starter is ready does nothing
		mouse(button, MouseEvent.MOUSE_ENTERED);
		mouse(button, MouseEvent.MOUSE_PRESSED);
		mouse(button, MouseEvent.MOUSE_RELEASED);
		assertEquals("Ready", Ui.get(starter, "readyText"));

		TriggerButton.active = true;
		// Once active, the idle button paints images[3]; pressing shows [1] and leaving shows [0].
		assertSame(states[3], painted(button));
		mouse(button, MouseEvent.MOUSE_PRESSED);
		assertSame(states[1], painted(button));
		mouse(button, MouseEvent.MOUSE_EXITED);
		assertSame(states[0], painted(button));

		// the click reaches openDocument: the date has passed, so no editor opens
		mouse(button, MouseEvent.MOUSE_ENTERED);
		mouse(button, MouseEvent.MOUSE_PRESSED);
		mouse(button, MouseEvent.MOUSE_RELEASED);
		// The click changes the status text, and the bar repaints it after the DEMO VERSION
		// prefix.
		assertEquals("TRIAL PERIOD EXCEEDED", Ui.get(starter, "readyText"));
		assertEquals(" DEMO VERSION TRIAL PERIOD EXCEEDED", StarterTest.paint(starter).get(0));
		// The background is expected to drop below full red while its green stays 0.
		Ui.waitFor(() -> Starter.skinBackground.getRed() < 255);
		assertEquals(0, Starter.skinBackground.getGreen());
		for (final Window window : Frame.getWindows()) {
			assertFalse(window instanceof FlowChart);
		}
		assertTrue(Ui.errors.isEmpty());
	}

	@Test
	public void restartedButtonListensOnceAndWaitsAgain() throws Exception {
		Ui.starter(null, Ui.params());
		TriggerButton.active = false;
		final TriggerButton button = (TriggerButton) Ui.browser.host(Ui.page, new TriggerButton(), 120, 30);
		// A stop followed by a start must leave one mouse listener, not two.
		button.stop();
		button.start();
		assertEquals(1, button.getMouseListeners().length);
		final Thread waiting = Ui.get(button, "thread");
		Thread.sleep(300);
		assertTrue(waiting.isAlive());
		TriggerButton.active = true;
		// Setting active lets the waiting thread end, here within five seconds.
		waiting.join(5000);
		assertFalse(waiting.isAlive());
	}

	@Test
	public void autotriggerOpensWhenLoadingEnds() throws Exception {
		final Starter starter = Ui.starter(null, Ui.params("autotrigger", "true", "id", "7"));
		// With autotrigger the document opens without a click and reaches the same expiry message.
		Ui.waitFor(() -> "TRIAL PERIOD EXCEEDED".equals(Ui.get(starter, "readyText")));
	}
}
