package com.obtavel.webflowchart;

import com.obtavel.webflowchart.net.ImageCropper;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A button applet that shows grayed out until the shared active flag is set, then opens the
 * document for its id on a left click.
 */
public final class TriggerButton extends Applet
	implements Runnable, MouseListener {

	private boolean hovered = false;
	private boolean pressed = false;
	/**
	 * Static, so every button loaded by the same class loader shares one active state.
	 */
	protected static boolean active = false;
	private final Image[] images = new Image[4];
	private MediaTracker tracker = null;
	private Thread thread = null;
	private int trackerId = 0;
	private boolean stopped = false;
	private String buttonId = "";

	public final void init() {
	}

	public final void start() {
		// Find the image path
		String imagePath = getParameter("imagepath");

		if (imagePath == null || imagePath.length() < 1) {
			imagePath = "images";
		}

		// Register as a mouse listener
		addMouseListener(this);

		// Create a media tracker
		tracker = new MediaTracker(this);

		// Load all images from the iconset
		final Image iconSet = loadImage(imagePath + "/button_iconset.gif");

		// Cut out the images
		images[0] =
			ImageCropper.crop(1 + getSize().width, 0, getSize().width, getSize().height, iconSet, this);
		images[1] =
			ImageCropper.crop(2 * (1 + getSize().width), 0, getSize().width, getSize().height, iconSet, this);
		images[2] =
			ImageCropper.crop(0, 0, getSize().width, getSize().height, iconSet, this);
		images[3] =
			ImageCropper.crop(3 * (1 + getSize().width), 0, getSize().width, getSize().height, iconSet, this);

		// Get the document ID to show
		buttonId = getParameter("id");

		// "-1" is passed on when no id parameter is given.
		if (buttonId == null || buttonId.equals("")) {
			buttonId = "-1";
		}

		// Start the waiting thread
		stopped = false;
		thread = new Thread(this);
		thread.start();
	}

	private final synchronized Image loadImage(final String path) {
		// Load the image given

		// Debug
		if (Starter.debug) {
			System.out.print("Button: Loading " + path + "...");
		}

		// Init variables
		Image image = null;
		// Loading is tried up to 10 times, one second apart, only when the tracker reports an
		// error.
		byte tries = 1;
		boolean ready = false;

		// Keep trying until everything fails
		while (ready == false) {
			// Attempt to load the image
			image = getImage(getCodeBase(), path);

			// Add it to the tracker and wait for it to load, fail or stop
			// loading
			tracker.addImage(image, trackerId);

			// Polls until the image completes, aborts, errors, or stops loading. statusID with
			// true also starts the load.
			while ((tracker.statusID(trackerId, true) & MediaTracker.COMPLETE)
				== 0
				&& (tracker.statusID(trackerId, true) & MediaTracker.ABORTED) == 0
				&& (tracker.statusID(trackerId, true)
				& MediaTracker.ERRORED) == 0) {
				if ((tracker.statusID(trackerId, true)
					& MediaTracker.LOADING) == 0) {
					break;
				}
			}

			// Determine the reason for disengaging
			if ((tracker.statusID(trackerId, true)
				& MediaTracker.ERRORED) != 0) {
				if (Starter.debug) {
					System.out.println("error");
				}

				// Should we continue?
				if (tries < 10) {
					if (Starter.debug) {
						System.out.println("\tRetry no:" + Byte.toString(tries)
							+ " after 1000ms");
					}

					tries++;

					// Wait a second
					try {
						Thread.sleep(1000);
					} catch (final java.lang.InterruptedException e) {
					}

					// Release and flush the errored image, so the retry loads it again
					tracker.removeImage(image, trackerId);
					image.flush();
					continue;
				} else {
					if (Starter.debug) {
						System.out.println("Giving up trying next");
					}

					// After the last try the errored image is still returned.
					ready = true;
				}
			} else if ((tracker.statusID(trackerId, true)
				& MediaTracker.ABORTED) != 0) {
				if (Starter.debug) {
					System.out.println("aborted");
				}

				// Don't attempt to load this image any longer
				ready = true;
			} else if ((tracker.statusID(trackerId, true)
				& MediaTracker.COMPLETE) != 0) {
				if (Starter.debug) {
					System.out.println("success");
				}

				// Don't attempt to load this image any longer
				ready = true;
			} else {
				if (Starter.debug) {
					System.out.println("unknown");
				}

				// Unknown status
				ready = true;
			}

			// Clean up and dispose of the image wrapper
			tracker.removeImage(image, trackerId++);
		}

		// Return the image
		return image;
	}

	/**
	 * Checks every 100 ms until the button is activated, then repaints once and ends. stop ends it
	 * earlier through the flag or by clearing thread.
	 */
	public final void run() {
		// Wait for the stop signal
		while (thread != null && thread.isAlive() && stopped == false) {
			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
			}

			if (active == true) {
				repaint();

				return;
			}
		}
	}

	public final void stop() {
		// Stop the thread if not already stopped
		if (thread != null && thread.isAlive()) {
			stopped = true;
		}

		thread = null;

		// start registers the listener again
		removeMouseListener(this);
	}

	public final void mouseClicked(final MouseEvent e) {
	}

	public final void mouseEntered(final MouseEvent e) {
		// Show the hover effect
		hovered = true;
		repaint();
	}

	public final void mouseExited(final MouseEvent e) {
		// Show the default effect
		hovered = false;
		repaint();
	}

	public final void mousePressed(final MouseEvent e) {
		// Only a plain left press counts. The modifiers must equal BUTTON1_MASK exactly, so a left
		// press with a modifier key is ignored.
		if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
			// Show the pressed effect
			pressed = true;
			repaint();
		}
	}

	public final void paint(final Graphics g) {
		if (active == true) {
			// Paint the active button
			if (hovered == true) {
				if (pressed == true) {
					g.drawImage(images[1], 0, 0, this);
				} else {
					g.drawImage(images[3], 0, 0, this);
				}
			} else {
				// Paint the idle active button
				g.drawImage(images[0], 0, 0, this);
			}
		} else {
			// Paint the grayed out button
			g.drawImage(images[2], 0, 0, this);
		}
	}

	public final void mouseReleased(final MouseEvent e) {
		// Show the default effect
		pressed = false;
		repaint();

		if (active == true) {
			// The document opens on release, not on click, and only while the button is active.
			if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
				// Open the document for this button
				Starter.openDocument(buttonId);
			}
		}
	}

	protected final class COMClassObject {
	}
}
