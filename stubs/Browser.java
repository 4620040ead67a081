// Browser stand-in (not a browser): a plain host that gives the applets Starter and TriggerButton
// their parameters, a code base and an AppletContext, and calls init() then start(). Nothing more.
package stubs;

import com.obtavel.webflowchart.Starter;
import com.obtavel.webflowchart.TriggerButton;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"deprecation", "removal"})
public final class Browser implements AppletContext {

	/**
	 * Documents the applets asked to show, each as "url target"
	 */
	public final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
	private final List<Applet> applets = new ArrayList<Applet>();
	private final URL codeBase;
	private final Map<String, String> params;

	public Browser(final URL codeBase, final Map<String, String> params) {
		this.codeBase = codeBase;
		this.params = params;
	}

	/**
	 * Starts both applets in one window: java -cp target/classes stubs/Browser.java
	 * codebase=URL name=value ...
	 */
	public static void main(final String[] args) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		for (final String arg : args) {
			final int eq = arg.indexOf('=');
			params.put(arg.substring(0, eq).toLowerCase(), arg.substring(eq + 1));
		}
		final String base = params.remove("codebase");
		final Browser browser = new Browser(base != null ? new URL(base) : new File("web").toURI().toURL(), params);
		final Frame page = new Frame("Browser stand-in");
		page.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		page.addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {
				System.exit(0);
			}
		});
		page.setSize(600, 120);
		page.setVisible(true);
		browser.host(page, new Starter(), 400, 30);
		browser.host(page, new TriggerButton(), 120, 30);
	}

	/**
	 * Puts an applet on the page at the given size, then calls init() and start().
	 */
	public Applet host(final Container page, final Applet applet, final int width, final int height) {
		applet.setStub(new AppletStub() {
			// Always true here; a browser reports an applet active only between its start and stop
			// calls.
			public boolean isActive() {
				return true;
			}

			// Gives the code base; a browser gives the URL of the page that embeds the applet.
			public URL getDocumentBase() {
				return codeBase;
			}

			public URL getCodeBase() {
				return codeBase;
			}

			public String getParameter(final String name) {
				return params.get(name.toLowerCase());
			}

			public AppletContext getAppletContext() {
				return Browser.this;
			}

			public void appletResize(final int w, final int h) {
				applet.setSize(w, h);
			}
		});
		applet.setSize(width, height);
		applet.setPreferredSize(new Dimension(width, height));
		page.add(applet);
		page.validate();
		applets.add(applet);
		applet.init();
		applet.start();
		return applet;
	}

	public Image getImage(final URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public void showDocument(final URL url, final String target) {
		System.out.println("showDocument " + url + " " + target);
		shown.add(url + " " + target);
	}

	public void showDocument(final URL url) {
		showDocument(url, "_self");
	}

	public AudioClip getAudioClip(final URL url) {
		return null;
	}

	// Null for any name; a browser looks the applet up on its page by name.
	public Applet getApplet(final String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(applets);
	}

	public void showStatus(final String status) {
		System.out.println(status);
	}

	// Ignores the stream, so getStream finds none; a browser keeps streams by key.
	public void setStream(final String key, final InputStream stream) {
	}

	public InputStream getStream(final String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.<String>emptyList().iterator();
	}
}
