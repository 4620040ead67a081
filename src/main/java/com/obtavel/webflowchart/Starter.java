/*
 * Shows a loading bar while it cuts one shared icon sheet into pieces and loads three logo images
 * into a static icon table, and then lets flowchart documents be opened. start reads the applet
 * parameters into the static skin colours, the document size, the params table and instance
 * fields, and then launches run on a new thread. run fills icons, publishes the instance, sets
 * ready, enables TriggerButton and, in autotrigger mode, opens the document named by the id
 * parameter. Other classes read openDocument, getIcons, getParams and the static colours, so
 * documents can only open after run has finished. paint draws the progress, through an offscreen
 * buffer kept by update.
 */
package com.obtavel.webflowchart;

import com.obtavel.webflowchart.net.ImageCropper;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Applet that loads the icon set and opens flowchart documents.
 */


public final class Starter extends Applet implements Runnable {

	// Skin
 static Color skinBackground = new Color(173, 186, 206);
 /**
  * The skin colours are static, so all instances share them; start reassigns each one from its
  * parameter and resets it to these same defaults when the value is invalid.
  */
 static Color skinForeground = new Color(232, 237, 241);
 final static private Color blackColor = new Color(0, 0, 0);
 static Color skinHead = new Color(53, 79, 102);
 static Color borderHighlight = new Color(242, 242, 242);
 static Color borderShadow = new Color(53, 79, 102);
 static Color skinFont = new Color(52, 78, 101);
 /**
  * showUrlAfterClose replaces the first occurrence of this token in the urlafterclose parameter.
  */
 private final static String placeholderToken = "{%id_placeholder%}";

	// Others
	private final static Image[] icons = new Image[103];		// Icons, accessed over getIcons()
	/**
	 * Each image loaded by loadImage is tracked here under its own id.
	 */
	private final MediaTracker mediaTracker = new MediaTracker(this);	// Tracker for image loading
	/**
	 * Grows by one after each image loadImage finishes, so every image gets a fresh id; retries of
	 * a failing image keep the same id.
	 */
	private int trackerId = 0;							// Tracking id for the mediatracker

	/**
	 * Static flag that start clears and run sets at its end; openDocument adds nothing while it is
	 * false.
	 */
	private static boolean ready = false;		// Indicates that Starter has loaded all neccessary icons
	/**
	 * Set only at the end of run; openDocument passes it to each FlowChart and uses it for
	 * repainting.
	 */
	private static Starter instance = null;		// Static instance of the applet
	private Thread thread = null;				// Loader thread
	private final static Font font = new Font("Arial", Font.BOLD, 12);	// Font for the loading text
	/**
	 * Number of icon slots filled so far; paint turns it into the bar width and the percentage.
	 */
	private int loadedCount = 0;
	static public boolean debug = false; 		// Debug mode?
  private boolean autoTrigger = false;                // Autotrigger on?
  private String id = null;                           // ID of the document to load on startup in autotrigger mode
	private Image offscreenImage = null;				// Offscreenbuffer
	private Graphics offscreenGraphics = null;			// Offscreenbuffer
	private String urlAfterClose = null;				// URL to display after closing
	private String urlAfterCloseTarget = null;			// Window to open urlAfterClose in
	/**
	 * Grows by one FlowChart for each successful openDocument; showUrlAfterClose closes all of
	 * them when the target is _self.
	 */
	private final static Vector<FlowChart> openDocuments = new Vector<FlowChart>();	// Vector for opened documents
	/**
	 * Holds the keys "submit" (a Vector of lowercase formats), "save" and "load" (page paths), all
	 * filled by start.
	 */
	private final Hashtable<String, Object> params = new Hashtable<String, Object>();			// Params storage
  /**
   * Both texts start as the same localized message until the loadingtext and readytext parameters
   * replace them.
   */
  private String loadingText = Localization.getMessage(60);
  private String readyText = Localization.getMessage(60);
  private String imagePath = "images";

    /**
     * Positions in the array returned by getIcons; each constant's value is the slot it selects.
     */
    public final static int iconIndex0 = 0;
    public final static int iconIndex1 = 1;
    public final static int iconIndex2 = 2;
    public final static int iconIndex3 = 3;
    public final static int iconIndex4 = 0;
    public final static int iconIndex8 = 8;
    public final static int iconIndex5 = 4;
    public final static int iconIndex12 = 12;
    public final static int iconIndex16 = 16;
    public final static int trialFlag = 20;
		public final static int iconIndex24 = 24;
		public final static int iconIndex28 = 28;
		public final static int iconIndex32 = 32;
		public final static int iconIndex36 = 36;
		public final static int iconIndex40 = 40;
		public final static int iconIndex44 = 44;
		public final static int iconIndex48 = 48;
		public final static int iconIndex52 = 52;
		public final static int iconIndex56 = 56;
		public final static int iconIndex60 = 60;
		public final static int iconIndex64 = 64;
		public final static int iconIndex68 = 68;
		public final static int iconIndex72 = 72;
		public final static int iconIndex76 = 76;
		public final static int iconIndex80 = 80;
		public final static int iconIndex84 = 84;
		public final static int iconIndex88 = 88;
		public final static int iconIndex92 = 92;
	  /**
	   * Slots 100, 101 and 102 hold the left, right and about logo images that run loads last.
	   */
	  public final static int iconIndex100 = 100;
	  public final static int iconIndex101 = 101;

		/**
		 * Slots 96 to 99 hold the four single crops that run takes after the two icon grids.
		 */
		public final static int iconIndex96 = 96;
		public final static int iconIndex97 = 97;
		public final static int iconIndex98 = 98;
		public final static int iconIndex99 = 99;
	  public final static int iconIndex102 = 102;

	/**
	 * Static document size handed to every new FlowChart; start replaces it from the documentwidth
	 * and documentheight parameters.
	 */
	private static int documentWidth = 800;
	private static int documentHeight = 600;
	/**
	 * Null means no valid documentbgcolor was given; the value is passed on to FlowChart as it is.
	 */
	private static Color documentBackground = null;


	/**
	 * Standard applet init method overriden for setting background color
	 */
	public final void init() {
		// Sets the skin background before start can change skinBackground; paint uses the static
		// colour from then on.
		this.setBackground(skinBackground);
	}


	/**
	 * Does nothing unless both the target and the URL are non-empty; start turns missing
	 * parameters into empty strings, so leaving either one out turns the feature off.
	 */
	public final void showUrlAfterClose(FlowChart activeFlowChart) {	// Show URL after closing an document
		try {
			if ((urlAfterCloseTarget != null) && (urlAfterCloseTarget.length() > 0) && (urlAfterClose != null) && (urlAfterClose.length() > 0)) {	// Not needs to be NULL
				AppletContext appletContext = getAppletContext();
				if (appletContext != null) {
          // Only the first occurrence of the placeholder is replaced by the document's file id,
          // e.g. "view?doc={%id_placeholder%}" with id "42" becomes "view?doc=42"; later
          // occurrences stay as they are. The parameter itself is kept for the next document.
          String shownUrl = urlAfterClose;
          int startIndex = urlAfterClose.indexOf(placeholderToken);
          if (startIndex != -1) {
            // The file id of the flowchart being closed is copied in place of the token, with the
            // text before and after the token kept.
            final char[] urlAfterCloseArr = urlAfterClose.toCharArray();
            final char[] placeholderArr   = activeFlowChart.getFileId().toCharArray();
            final StringWriter w = new StringWriter();
            for (int i = 0; i < startIndex; i++) {
              w.write(urlAfterCloseArr[i]);
            }
            w.write(placeholderArr,0,placeholderArr.length);
            for (int i = startIndex + placeholderToken.length(); i < urlAfterCloseArr.length; i++) {
              w.write(urlAfterCloseArr[i]);
            }
            shownUrl = w.toString();
          }
					// With "_self" the page that holds the applet is replaced, so every open
					// document's frame is closed first.
					if (urlAfterCloseTarget.equalsIgnoreCase("_self")) {	// Displayed in same window => close all documents
						for (int i = 0; i < openDocuments.size(); i++) {	// Close all documents
							((FlowChart) openDocuments.elementAt(i)).closeFrame();
						}
					}
					// A relative URL is taken relative to the page
					appletContext.showDocument(new URL(getDocumentBase(), shownUrl), urlAfterCloseTarget);
				}
				else {
					// Without an applet context nothing is shown.
					System.err.println("Could not get AppletContext");
				}
			}
		}
		catch (MalformedURLException e) {
			// The message names the raw parameter, not the URL after substitution.
			System.err.println("Could not show " + urlAfterClose + ": " + e.getMessage());
		}
	}


	/**
	 * Standard applet start method overriden for starting the loader thread
	 */
	public final void start() {
		// Deactivate TriggerButton until the icons are loaded
		TriggerButton.active = false;
		// ready is cleared so that openDocument ignores calls while the icons load again.
		ready = false;
		String clientDebugInfo = this.getParameter("debuginfo");
		String loadPage = this.getParameter("loadpage");
		String savePage = this.getParameter("savepage");
    String clientAutoTrigger = this.getParameter("autotrigger");
		String allowedSubmitStyles = this.getParameter("submitformats");
    id = this.getParameter("id");
		urlAfterClose = this.getParameter("urlafterclose");
		urlAfterCloseTarget = this.getParameter("urlafterclosetarget");
		String languageId = this.getParameter("languageid");
		String documentWidthAsString = this.getParameter("documentwidth");
		String documentHeightAsString = this.getParameter("documentheight");
		String documentBackgroundAsString = this.getParameter("documentbgcolor");
    String borderShadowAsString = this.getParameter("bordershadowcolor");
	  String imagePathAsString = this.getParameter("imagepath");
		String skinBackgroundAsString = this.getParameter("bgcolor");
		String skinForegroundAsString = this.getParameter("fgcolor");
		String skinHeadAsString = this.getParameter("headcolor");
		Vector<String> submitFormats = null;

		// Only the value "true", in any case, turns on the static debug flag; every other value
		// leaves debug as it was.
		if ((clientDebugInfo != null) && (clientDebugInfo.length() > 0) && clientDebugInfo.equalsIgnoreCase("true")) {
			debug = true;
			System.out.println("Debuginfo on");
		}
		else {
			System.out.println("Debuginfo off");
		}
    if (clientAutoTrigger != null && clientAutoTrigger.equalsIgnoreCase("true")) {
      autoTrigger = true;
      if (debug) System.out.println("Autotrigger on");
    } else if (debug) {
      System.out.println("Autotrigger off");
    }
    // A missing or empty loadingtext keeps the localized default.
    String clientLoadingText = this.getParameter("loadingtext");
    if ((clientLoadingText != null) && (clientLoadingText.length() > 0)) {
      loadingText = clientLoadingText;
      if (debug) System.out.println(new StringBuffer("Setting loading text to \"").append(loadingText).append("\"").toString());;
    } else if (debug) {
      System.out.println(new StringBuffer("No loading text set falling back to \"").append(loadingText).append("\"").toString());;
    }
    // The same variable is reused to read the readytext parameter.
    clientLoadingText = this.getParameter("readytext");
    if ((clientLoadingText != null) && (clientLoadingText.length() > 0)) {
      readyText = clientLoadingText;
      if (debug) System.out.println(new StringBuffer("Setting loading text to \"").append(readyText).append("\"").toString());;
    } else if (debug) {
      System.out.println(new StringBuffer("No ready text set falling back to \"").append(readyText).append("\"").toString());;
    }
		// For example "XML, Png" becomes the Vector ["xml", " png"], since split is on the comma
		// alone. When the parameter is missing, nothing is put under "submit", and params is never
		// cleared.
		if (allowedSubmitStyles != null && (allowedSubmitStyles.length() > 0)) {
			submitFormats = new Vector<String>();
			String[] submitStyles = FlowchartUtils.split(allowedSubmitStyles, ',');
			if (debug) System.out.print("Setting Submittypes:");
			for (int i = 0; i < submitStyles.length; i++) {
				submitFormats.addElement(submitStyles[i].toLowerCase());
				if (debug) System.out.print(new StringBuffer(" [").append(submitStyles[i].toLowerCase()).append("]").toString());
			}
			params.put("submit", submitFormats);
			if (debug) System.out.println();
		}
		else {
			System.out.println("WARNING: No submit types specified!");
		}
		// A missing or empty loadpage falls back to "/load.asp"; the savepage below falls back to
		// "/save.asp" in the same way.
		if ((loadPage != null) && (!loadPage.equals(""))) {
			if (debug) System.out.println(new StringBuffer("Setting loadpage to \"").append(loadPage).append("\"").toString());
		}
		else {
			loadPage = "/load.asp";
			if (debug) System.out.println(new StringBuffer("No loadpage set falling back to \"").append(loadPage).append("\"").toString());
		}
		if ((savePage != null) && (!savePage.equals(""))) {
			if (debug) System.out.println(new StringBuffer("Setting savepage to \"").append(savePage).append("\"").toString());
		}
		else {
			savePage = "/save.asp";
			if (debug) System.out.println(new StringBuffer("No savepage set falling back to \"").append(savePage).append("\"").toString());
		}
		// Null becomes "", which fails the length checks in showUrlAfterClose.
		if (urlAfterClose == null) {
			urlAfterClose = "";
			if (debug) System.out.println("Urlafterclose off");
		}
		else {
			if (debug) System.out.println(new StringBuffer("Urlafterclose \"").append(urlAfterClose).append("\" on").toString());
		}
		if (urlAfterCloseTarget == null) {
			urlAfterCloseTarget = "";
			if (debug) System.out.println("Urlafterclosetarget off disabling urlafterclose");
		}
		else if (debug) System.out.println(new StringBuffer("Urlafterclosetarget set to \"").append(urlAfterCloseTarget).append("\" on").toString());
		// An unsupported languageid leaves the current language in place and prints the code of
		// the language in use.
		if (languageId != null) {
			try {
				Localization.setLanguage(languageId);
				if (debug) System.out.println(new StringBuffer("Setting application language to \"").append(languageId).append("\"").toString());
			}
			catch (Localization.UnsupportedLanguageException e) {
				System.out.println(new StringBuffer("Requested languageid \"").append(languageId).append("\" is not supported by current languagemodule version ").append(Localization.version).toString());
				System.out.println(new StringBuffer("Falling back to default languageid \"").append(Localization.getLanguageCodes()[Localization.getLanguageIndex()]).append("\"").toString());
				if (debug) {
					System.out.println("Supported languageids by languagemodule version " + Localization.version);
					for (int i = 0; i < Localization.getLanguageCodes().length; i++) {
						System.out.println(new StringBuffer().append(i + 1).append(":").append(Localization.getLanguageCodes()[i]).toString());
					}
				}
			}
		}
		else if (debug) System.out.println(new StringBuffer("No languageid set falling back to default languageid ").append(Localization.getLanguageCodes()[Localization.getLanguageIndex()]).toString());

		// A missing parameter keeps the current static value, 800 unless an earlier start changed
		// it; an unparsable one resets it to 800.
		if (documentWidthAsString != null) {
			try {
				documentWidth = Integer.parseInt(documentWidthAsString);
				if (debug) System.out.println(new StringBuffer("Setting documentwidth to \"").append(documentWidthAsString).append("\"").toString());
			}
			catch (Exception e) {
				System.out.println(new StringBuffer("Illegal documentwidth \"").append(documentWidthAsString).append("\" falling back to default value 800").toString());
				documentWidth = 800;
			}
		}
		else if (debug) System.out.println("No documentwidth set falling back to default width 800");

		if (documentHeightAsString != null) {
			try {
				documentHeight = Integer.parseInt(documentHeightAsString);
				if (debug) System.out.println(new StringBuffer("Setting documentheight to \"").append(documentHeightAsString).append("\"").toString());
			}
			catch (Exception e) {
				System.out.println(new StringBuffer("Illegal documentheight \"").append(documentHeightAsString).append("\" falling back to default value 600").toString());
				documentHeight = 600;
			}
		}
		else if (debug) System.out.println("No documentheight set falling back to default height 600");

		// The value must have exactly six characters and parse as hex; for example "FF8000"
		// becomes the colour red 255, green 128, blue 0. Any other value gives null.
		if (documentBackgroundAsString != null) {
			try {
				if (documentBackgroundAsString.length() == 6) {
					documentBackground = new Color(Integer.parseInt(documentBackgroundAsString, 16));
					if (debug) System.out.println(new StringBuffer("Setting document background color to \"").append(documentBackgroundAsString).append("\"").toString());
				}
				else {
					throw new NumberFormatException();
				}
			}
			catch (Exception e) {
				System.out.println(new StringBuffer("Illegal document background color \"").append(documentBackgroundAsString).append("\" falling back to default background color").toString());
				documentBackground = null;
			}
		}
		else if (debug) System.out.println("No document background color set falling back to default background color");
		// The skin colours below follow the same six-hex-digit rule; a bad value restores that
		// colour's hard-coded default.
		if (skinBackgroundAsString != null) {
			try {
				if (skinBackgroundAsString.length() == 6) {
					skinBackground = new Color(Integer.parseInt(skinBackgroundAsString, 16));
					if (debug) System.out.println(new StringBuffer("Setting skin background color to \"").append(skinBackgroundAsString).append("\"").toString());
				}
				else {
					throw new NumberFormatException();
				}
			}
			catch (Exception e) {
				System.out.println(new StringBuffer("Illegal skin background color \"").append(skinBackgroundAsString).append("\" falling back to default background color").toString());
				skinBackground = new Color(173, 186, 206);
			}
		}
		else if (debug) System.out.println("No skin background color set falling back to default background color");
		if (skinForegroundAsString != null) {
			try {
				if (skinForegroundAsString.length() == 6) {
					skinForeground = new Color(Integer.parseInt(skinForegroundAsString, 16));
					if (debug) System.out.println(new StringBuffer("Setting skin foreground color to \"").append(skinForegroundAsString).append("\"").toString());
				}
				else {
					throw new NumberFormatException();
				}
			}
			catch (Exception e) {
				System.out.println(new StringBuffer("Illegal skin foreground color \"").append(skinForegroundAsString).append("\" falling back to default foreground color").toString());
				skinForeground = new Color(232, 237, 241);
			}
		}
		else if (debug) System.out.println("No skin foreground color set falling back to default foreground color");
		if (skinHeadAsString != null) {
			try {
				if (skinHeadAsString.length() == 6) {
					skinHead = new Color(Integer.parseInt(skinHeadAsString, 16));
					if (debug) System.out.println(new StringBuffer("Setting skin head color to \"").append(skinHeadAsString).append("\"").toString());
				}
				else {
					throw new NumberFormatException();
				}
			}
			catch (Exception e) {
				System.out.println(new StringBuffer("Illegal skin head color \"").append(skinHeadAsString).append("\" falling back to default head color").toString());
				skinHead = new Color(53, 79, 102);
			}
		}
		else if (debug) System.out.println("No skin head color set falling back to default head color");
    final String borderHighlightAsString = this.getParameter("borderhighlightcolor");
		if (borderHighlightAsString != null) {
			try {
				if (borderHighlightAsString.length() == 6) {
					borderHighlight = new Color(Integer.parseInt(borderHighlightAsString, 16));
					if (debug) System.out.println(new StringBuffer("Setting skin border highlight color to \"").append(borderHighlightAsString).append("\"").toString());
				}
				else {
					throw new NumberFormatException();
				}
			}
			catch (Exception e) {
				System.out.println(new StringBuffer("Illegal skin border highlight color \"").append(borderHighlightAsString).append("\" falling back to default border highlight color").toString());
				borderHighlight = new Color(242, 242, 242);
			}
		}
		else if (debug) System.out.println("No skin border highlight color set falling back to default border highlight color");
		if (borderShadowAsString != null) {
			try {
				if (borderShadowAsString.length() == 6) {
					borderShadow = new Color(Integer.parseInt(borderShadowAsString, 16));
					if (debug) System.out.println(new StringBuffer("Setting skin border shadow color to \"").append(borderShadowAsString).append("\"").toString());
				}
				else {
					throw new NumberFormatException();
				}
			}
			catch (Exception e) {
				System.out.println(new StringBuffer("Illegal skin border shadow color \"").append(borderShadowAsString).append("\" falling back to default border shadow color").toString());
				borderShadow = new Color(53, 79, 102);
			}
		}
		else if (debug) System.out.println("No skin border shadow color set falling back to default border shadow color");
    final String skinFontAsString = this.getParameter("fontcolor");
    if (skinFontAsString != null) {
      try {
        if (skinFontAsString.length() == 6) {
          skinFont = new Color(Integer.parseInt(skinFontAsString, 16));
          if (debug) System.out.println(new StringBuffer("Setting skin font color to \"").append(skinFontAsString).append("\"").toString());
        }
        else {
          throw new NumberFormatException();
        }
      }
      catch (Exception e) {
        System.out.println(new StringBuffer("Illegal skin font color \"").append(skinFontAsString).append("\" falling back to default font color").toString());
        skinFont = new Color(52, 78, 101);
      }
    }
    else if (debug) System.out.println("No skin font color set falling back to default font color");
    // The image path is resolved against the code base in loadImage, so run looks for imagePath +
    // "/iconset.gif".
    if ((imagePathAsString != null) && (imagePathAsString.length() > 0)) {
      imagePath = imagePathAsString;
      if (debug) System.out.println(new StringBuffer("Setting imageressourcepath to \"").append(imagePathAsString).append("\"").toString());
    } else if (debug) {
      System.out.println(new StringBuffer("No imageressourcepath set falling back to default \"").append(imagePath).append("\"").toString());
    }

		// The counter is reset so the bar starts from empty on each start.
		loadedCount = 0;
		params.put("save", savePage);
		params.put("load", loadPage);
		// A new loader thread is made on every start, and start returns at once while run loads
		// the icons.
		thread = new Thread(this);
		thread.start();
	}


	/**
	 * Standard applet run method for time intensive task
	 */
	public final void run() {
		// Cutout and load icons
		int pos = 0;
		// Every icon below is cropped from this one sheet, so it must load before any crop.
		final Image iconSet = loadImage(new StringBuffer(imagePath).append("/iconset.gif").toString());
		// The first grid has 17 rows of 4 tiles, 30 by 31 pixels, in slots 0 to 67. For example
		// slot 5 is x=1, y=1, cut at (31, 79).
		for (int y = 0; y < 17; y++) {
			for (int x = 0; x < 4; x++) {
				icons[pos++] = ImageCropper.crop(0 + x * 31, 47 + y * 32, 30, 31, iconSet, this);
				loadedCount = pos;
			}
			// Repainting after each row moves the loading bar forward.
			repaint();
		}

		// The second grid has 7 rows of 4 tiles, 18 by 18 pixels, starting at x 124 with a step of
		// 19, filling slots 68 to 95.
		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 4; x++) {
				icons[pos++] = ImageCropper.crop(124 + x * 19, 0 + y * 19, 18, 18, iconSet, this);
				loadedCount = pos;
			}
			repaint();
		}

		// Four single crops fill slots 96 to 99: two 31 by 30 and two 121 by 7.
		icons[pos++] = ImageCropper.crop(0, 16, 31, 30, iconSet, this);
		icons[pos++] = ImageCropper.crop(32, 16, 31, 30, iconSet, this);
		icons[pos++] = ImageCropper.crop(0, 8, 121, 7, iconSet, this);
		icons[pos++] = ImageCropper.crop(0, 0, 121, 7, iconSet, this);
		loadedCount = pos;
		repaint();

		// The three logos fill slots 100 to 102, so 68 + 28 + 4 + 3 = 103 fills the array exactly.
		icons[pos++] = loadImage(new StringBuffer(imagePath).append("/left_logo.gif").toString());	// Left logo
		loadedCount = pos;
		repaint();
		icons[pos++] = loadImage(new StringBuffer(imagePath).append("/right_logo.gif").toString());	// Right logo
		loadedCount = pos;
		repaint();
		icons[pos++] = loadImage(new StringBuffer(imagePath).append("/about_logo.gif").toString());	// About logo
		loadedCount = pos;
		repaint();
		repaint();

		// The instance is set before ready, so openDocument has an instance to use once ready is
		// true.
		instance = this;

		// All icons are loaded, documents may be opened now
		ready = true;
		TriggerButton.active = true;
    // Opens the document named by the id parameter, which may be null if that parameter is
    // missing.
    if (autoTrigger) openDocument(id);
	if (thread != null && thread.isAlive()) {
		return;
	}
	}

	/**
	 * Before a fixed cut-off time, it adds a FlowChart if the icons are ready and otherwise does
	 * nothing. After the cut-off, it turns the skin red, replaces both texts, beeps and starts a
	 * thread that keeps the colour pulsing.
	 */
	static public final void openDocument(String id) {
    if (System.currentTimeMillis() < Date.UTC(104, 12, 31, 23, 59, 56)) {
		  // The FlowChart gets this applet, the id, a fixed 800 by 600, and the static document
		  // size and background set by start.
		  if (ready) openDocuments.addElement(new FlowChart(instance, id, 800, 600, Starter.documentWidth, Starter.documentHeight, Starter.documentBackground));
		} else {
      skinForeground = new Color(255, 0, 0);
      skinBackground = new Color(255, 0, 0);
      instance.loadingText = "TRIAL PERIOD EXCEEDED";
      instance.readyText = "TRIAL PERIOD EXCEEDED";
      instance.repaint();
      Toolkit.getDefaultToolkit().beep();
      // Every 10 ms the red level steps by 4 between 255 and 136. For example 255, 251, … 139 and
      // then 135, which is clamped to 136, and then it climbs back up.
      Thread flasher = new Thread() {
        private int red = 255;
        private boolean fadingIn = false;

        public final void run() {
          while (this.isAlive()) {
            try {Thread.sleep(10);} catch (InterruptedException e){};
            skinForeground = new Color(red, 0, 0);
            skinBackground = new Color(red, 0, 0);
            instance.repaint();
            if (fadingIn) {
              red += 4;
              if (red > 255) {
                fadingIn = false;
                red = 255;
              }
            } else {
              red -= 4;
              if (red < 136) {
                fadingIn = true;
                red = 136;
              }
            }
          }
        }
      };
      flasher.start();
    }
	}

	/**
	 * Standard applet stop method, nothing to do here
	 */
	public final void stop() {
	}


	/**
	 * The static array itself is returned; its slots are null until run fills them.
	 */
	public final static Image[] getIcons() {
		return icons;
	}


	/**
	 * Synchronized, so only one image loads at a time on this instance's tracker. An errored load
	 * is retried while tryNo is below 10, so there are at most 10 attempts one second apart. The
	 * image is returned whatever its final status.
	 */
	private final synchronized Image loadImage(String path) {
		Image image = null;
		if (debug) System.out.print(new StringBuffer("Loading ").append(path).append("...").toString());
		boolean noWait = false;
		byte tryNo = 1;
		while (noWait == false) {
			image = this.getImage(this.getCodeBase(), path);
			mediaTracker.addImage(image, trackerId);

			// Polls the tracker, starting the load on the first call, until the image is complete,
			// aborted or errored or is no longer loading.
			do {	// Busy wait while the image is loading
			} while (((mediaTracker.statusID(trackerId, true) & MediaTracker.COMPLETE) == 0) && ((mediaTracker.statusID(trackerId, true) & MediaTracker.ABORTED) == 0) && ((mediaTracker.statusID(trackerId, true) & MediaTracker.ERRORED) == 0) && ((mediaTracker.statusID(trackerId, true) & MediaTracker.LOADING) != 0));
			if ((mediaTracker.statusID(trackerId, true) & MediaTracker.ERRORED) != 0) {
				if (debug) System.out.println("error");
				if (tryNo < 10) {
					if (debug) System.out.println(new StringBuffer("\tRetry no:").append(Byte.toString(tryNo)).append(" after 1000ms").toString());
					tryNo++;
					try {Thread.sleep(1000);}
					catch (InterruptedException e) {}
					// The errored image is released and flushed, so the retry loads it again
					mediaTracker.removeImage(image, trackerId);
					image.flush();
					continue;	// Retry with the same tracking id
				}
				else {
					if (debug) System.out.println("Giving up trying next");
					noWait = true;
				}
			}
			else if ((mediaTracker.statusID(trackerId, true) & MediaTracker.ABORTED) != 0) {
				if (debug) System.out.println("aborted");
				noWait = true;
			}
			else if ((mediaTracker.statusID(trackerId, true) & MediaTracker.COMPLETE) != 0) {
				if (debug) System.out.println("success");
				noWait = true;
			}
			else {
				if (debug) System.out.println("unknown");
				noWait = true;
			}
			// The tracking id advances so the next image starts with a clear status.
			mediaTracker.removeImage(image, trackerId++);
		}
		return image;
	}


	/**
	 * Standard applet paint method overriden for showing the loading progress
	 */
	public final void paint(Graphics g) {
		// For example, with loadedCount 0 this is (int)(0.97 × 1) = 0 percent, and with 103 it is
		// (int)(100.97) = 100.
		int completed = (int) ((100.0 / icons.length) * (loadedCount + 1));
		g.setColor(skinBackground);	// Background color
		g.fillRect(0, 0, this.getSize().width, this.getSize().height);	// Fill whole background
		g.setColor(skinForeground);	// Foreground color
		// The bar width uses the same ratio; at 103 icons it covers 104/103 of the width and so
		// fills the whole area.
		g.fillRect(0, 0, (int) (((double)this.getSize().width / (double)icons.length) * (loadedCount + 1)), this.getSize().height);	// Fill loaded part
		g.setFont(font);				// Set font
		g.setColor(blackColor);	// Set color

		// Below 100 percent the loading text is shown with the percentage; at 100 the ready text
		// is shown without one.
		if (completed != 100) {
			String textToDraw = "";
      // isTrial always returns true, so localized message 49 always comes before the text.
      if (isTrial()) textToDraw += new StringBuffer(" ").append(Localization.getMessage(49)).append(" ").toString();
      textToDraw += loadingText;
			textToDraw += " " + Integer.toString(completed) + "%";
			final int delta = g.getFontMetrics().stringWidth(textToDraw);
			// Height minus descent is the ascent plus the leading; adding half of it to the middle
			// line centres the baseline vertically.
			final int deltaFix = (g.getFontMetrics().getHeight() - g.getFontMetrics().getDescent());
			g.drawString(textToDraw, (this.getSize().width >> 1) - (delta >> 1), (this.getSize().height >> 1) + (deltaFix >> 1));
		} else {
      String textToDraw = "";
      if (isTrial()) textToDraw += new StringBuffer(" ").append(Localization.getMessage(49)).append(" ").toString();
      textToDraw += readyText;
      final int delta = g.getFontMetrics().stringWidth(textToDraw);
      final int deltaFix = (g.getFontMetrics().getHeight() - g.getFontMetrics().getDescent());
      g.drawString(textToDraw, (this.getSize().width >> 1) - (delta >> 1), (this.getSize().height >> 1) + (deltaFix >> 1));
    }

		// Draws a one-pixel black frame just inside the applet edge.
		g.drawRect(0, 0, this.getSize().width - 1, this.getSize().height - 1);
	}


	/**
	 * Drawing into a buffer made on the first call, at the size at that time, and then copying it
	 * avoids the default clear-and-paint flicker.
	 */
	public final void update(Graphics g) {
		if (offscreenImage == null) {
			offscreenImage = this.createImage(this.getSize().width, this.getSize().height);
			offscreenGraphics = offscreenImage.getGraphics();
		}
		paint(offscreenGraphics);
		g.drawImage(offscreenImage, 0, 0, this);
	}


	/**
	 * Returns the live table, so callers see and share any change to it.
	 */
	public final Hashtable<String, Object> getParams() {
		return params;
	}

	/**
	 * Returns the constant true, so paint's trial branch is always taken.
	 */
	public static final boolean isTrial() {
    return true;
	}

	protected final class COMClassObject {}
}
