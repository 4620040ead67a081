package com.obtavel.webflowchart;

import com.obtavel.webflowchart.net.MultipartUploader;
import com.obtavel.webflowchart.ui.AboutDialog;
import com.obtavel.webflowchart.ui.BevelButton;
import com.obtavel.webflowchart.ui.ButtonCanvas;
import com.obtavel.webflowchart.ui.ImageButton;
import com.obtavel.webflowchart.ui.MessageDialog;
import com.obtavel.webflowchart.ui.OptionDialog;
import com.obtavel.webflowchart.ui.SizeDialog;
import com.obtavel.webflowchart.ui.SubmitDialog;
import com.obtavel.webflowchart.ui.TextStyleDialog;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.Vector;

/**
 * Main class where animation and the drawing, process of creation, editing
 * and other issues are managed
 *
 * @version 0.8.8
 */
public final class FlowChart extends Frame implements MouseMotionListener, MouseListener, KeyListener, Runnable {
	// Fields
	/**
	 * Major version number
	 */
	public static final byte VERSION_MAJOR = 0;
	/**
	 * Minor version number
	 */
	public static final byte VERSION_MINOR = 8;
	/**
	 * Revision number
	 */
	public static final byte VERSION_REVISION = 8;
	/**
	 * Product name with its version
	 */
	public static final String VERSION = "WebFlowChart " + Integer.toString(VERSION_MAJOR) + "." + Integer.toString(VERSION_MINOR) + "."
			+ Integer.toString(VERSION_REVISION);
	/**
	 * Indentation string
	 */
	protected static final String INDENT = "    ";
	/**
	 * Vector containing descriptive connectors objects; the connectors
	 * are listed on this field
	 */
	protected final Vector connectors;
	/**
	 * Vector containing descriptive nodes objects; the nodes
	 * are listed on this field
	 */
	protected final Vector nodes;
	/**
	 * Flag indicating whether or not to snap coordinates to grid at resize
	 * and move
	 */
	protected boolean snapToGrid = true;
	/**
	 * Flag indicating if everything is initialized
	 *
	 */
	private boolean initialized = false;
	/**
	 * Flag indicating whether or not to arrange the flow-chart so that it is the
	 * smallest possible at positioning the elements
	 */
	private boolean autoArrange = true;
	/**
	 * Flag indicating whether or not to show the grid above the flow-chart
	 */
	protected boolean showGrid = true;
	/**
	 * Holds the information about if pointer is inside the frame to update cursor shape
	 */
	private boolean pointerInside = true;
	/**
	 * Flag indicating that the sidebar divider is being dragged
	 */
	private boolean panning = false;
	/**
	 * Flag indicating if a connector is being drawn
	 */
	private boolean connecting = false;
	/**
	 * Size of the background grid
	 */
	protected int gridSize = 10;
	/**
	 * Holds the available viewing width of the component excluding insets
	 */
	private int viewWidth = 800;
	/**
	 * Holds the available viewing height of the component excluding insets
	 */
	private int viewHeight = 600;
	/**
	 * Top inset margin width of the application's window
	 */
	protected int insetTop = 0;
	/**
	 * Bottom inset margin width of the application's window
	 * */
	protected int insetBottom = 0;
	/**
	 * Left inset margin width of the application's window
	 */
	protected int insetLeft = 0;
	/**
	 * Right inset margin width of the application's window
	 */
	protected int insetRight = 0;
	/**
	 * Horizontal position of the pointer over this display; fast
	 * access coordinate to the position of the pointer
	 */
	private int pointerX = 0;
	/**
	 * Vertical position of the pointer over this display; fast
	 * access coordinate to the position of the pointer
	 */
	private int pointerY = 0;
	/**
	 * Width of the sidebar panel
	 */
	protected int sidebarWidth = 150;
	/**
	 * Previous width of the sidebar panel
	 */
	protected int savedSidebarWidth = 150;
	/**
	 * Current id of the lastly added element is saved for easy identification
	 * of unique elements
	 */
	private int lastId = -1;
	/**
	 * Height of the lower panel
	 */
	protected int footerHeight = 40;
	/**
	 * Height of the upper panel
	 */
	protected int headerHeight = 92;
	/**
	 * Standard shadow horizontal offset
	 */
	protected static final int SHADOW_OFFSET_X = 5;
	/**
	 * Standard shadow vertical offset
	 */
	protected static final int SHADOW_OFFSET_Y = 5;
	/**
	 * Line style passed to new connectors
	 */
	private int lineStyle = 0;
	/**
	 * Holds the port number of the source node the new connector
	 * starts from. It is used at information transmitting
	 * between mouse events
	 */
	private int sourcePort = 0;
	/**
	 * Used to track which node is the connection initiated with to connect its
	 * end with other node's port
	 */
	private int sourceNodeId = 0;
	/**
	 * Id of the connector currently being drawn or -1 if there is none
	 */
	private int pendingConnector = -1;

	/**
	 * Holds the width of the current drawing-area
	 */
	private int contentWidth = 800;
	/**
	 * Holds the height of the current drawing-area
	 */
	private int contentHeight = 600;
	/**
	 * Holds the current mode for drawing and this can be 0 to 5<br>
	 * 0: Normal - ready to drag an element and click the buttons<br>
	 * 1: Dragging - moving an element over the flow-chart<br>
	 * 2: Arrowing - connecting node's ports with connectors<br>
	 * 3: Painting - painting nodes<br>
	 * 4: Writing - labeling nodes and click the buttons<br>
	 * 5: Sizing - resizing nodes
	 */
	private int mode = 0;
	/**
	 * Holds the start index at palette region to scroll the buttons up
	 * or down
	 */
	private int paletteOffset = 0;

	/**
	 * Saved scroll values for fast check
	 */
	private int[] scrollValues = new int[2];
	/**
	 * Thread that takes care of checking scrolling and resize,
	 * editing and similar events that are less time-critical
	 */
	protected Thread refreshThread = null;
	/**
	 * Back-buffer for limiting flicker when drawing what is needed
	 */
	private Image backBuffer = null;
	/**
	 * Drawing interface of the back-buffer
	 */
	private Graphics backGraphics = null;

	/**
	 * Black color constant
	 */
	public static final Color BLACK = new Color(0, 0, 0);
	/**
	 * Dark green color constant
	 */
	public static final Color DARK_GREEN = new Color(36, 63, 41);
	/**
	 * Light gray color constant
	 */
	public static final Color LIGHT_GRAY = new Color(170, 170, 170);
	/**
	 * Mid gray color constant
	 */
	public static final Color MID_GRAY = new Color(153, 153, 153);
	/**
	 * Red color constant for selected object fields
	 */
	public static final Color SELECTION_RED = new Color(204, 0, 0);
	/**
	 * Dark red color constant for hovered free ports
	 */
	public static final Color DARK_RED = new Color(153, 0, 0);
	/**
	 * Red color constant
	 */
	public static final Color RED = new Color(255, 0, 0);
	/**
	 * Grid lines color
	 */
	protected Color gridColor = new Color(221, 221, 221);
	/**
	 * Pale color constant
	 */
	public static final Color PALE_GRAY = new Color(221, 221, 221);
	/**
	 * White color constant
	 */
	public static final Color WHITE = new Color(255, 255, 255);
	/**
	 * Blue color constant
	 */
	public static final Color BLUE = new Color(51, 102, 204);
	/**
	 * Color of the node shadows derived from the background color
	 */
	protected Color shadowPanelColor = null;

	/**
	 * Skin colors as defined in the starter class
	 *
	 */
	public static Color skinBackground = Starter.skinBackground;
	public static Color skinForeground = Starter.skinForeground;
	public static Color skinHead = Starter.skinHead;
	public static Color skinFont = Starter.skinFont;
	public static Color borderShadow = Starter.borderShadow;
	public static Color borderHighlight = Starter.borderHighlight;

	/**
	 * Colors of the dialogs, buttons and exported drawings, taken from the skin
	 * and the color constants
	 */
	public static Color panelColor = skinBackground;
	public static Color backgroundColor = skinBackground;
	public static Color dialogBackground = skinBackground;
	public static Color textColor = skinFont;
	public static Color buttonTextColor = skinFont;
	public static Color buttonForeground = skinFont;
	public static Color foregroundColor = skinFont;
	public static Color fieldColor = WHITE;
	public static Color fieldBackground = WHITE;
	public static Color barBackground = skinBackground;
	public static Color barForeground = skinForeground;
	public static Color highlightColor = SELECTION_RED;
	public static Color disabledColor = PALE_GRAY;
	public static Color separatorColor = borderShadow;
	public static Color borderColor = BLACK;
	public static Color shadowColor = LIGHT_GRAY;
	/**
	 * Extra offsets added to the polygon offset of the node ranges
	 */
	protected int offsetX = 0;
	protected int offsetY = 0;

	/**
	 * Color currently picked from the palette
	 */
	protected Color currentColor = null;
	/**
	 * Background color to apply to the paintable area of the display
	 */
	protected Color background = skinForeground;

	/**
	 * Connector color; defaults to black
	 */
	protected Color connectorColor = new Color(0, 0, 0);

	/**
	 * Plain, bold and italic fonts
	 */
	public static final Font fontPlain = new Font("Arial", Font.PLAIN, 12);
	public static final Font fontBold = new Font("Arial", Font.BOLD, 12);
	public static final Font fontItalic = new Font("Arial", Font.ITALIC, 12);
	public static final Font fontBoldItalic = new Font("Arial", Font.BOLD + Font.ITALIC, 12);
	public static final Font fontSmall = new Font("Arial", Font.PLAIN, 10);

	/**
	 * Pointer to array of image objects made available by applet
	 */
	private Image[] images = null;
	/**
	 * Status label in the footer to the right of the sidebar
	 */
	private final Label statusLabel = new Label();
	/**
	 * Hint label above the sidebar that shows the current mode
	 */
	private final Label hintLabel = new Label();
	/**
	 * Palette panel covers the region on the sidebar from header up to footer to contain
	 * the color buttons
	 */
	private final Panel palette = new Panel(new FlowLayout(FlowLayout.LEFT, 10, 10));
	/**
	 * To keep track which type of cursor is currently shown
	 * <ul>
	 * <li>0: Crosshair;
	 * <li>1: Default;
	 * <li>3: Hand;
	 * <li>7: North West Resize;
	 * <li>11: Text;
	 * <li>12: West Resize
	 * </ul>
	 */
	private int cursorState;
	/**
	 * Predefined Crosshair cursor
	 */
	private static final Cursor CURSOR_CROSSHAIR = new Cursor(Cursor.CROSSHAIR_CURSOR);
	/**
	 * Predefined default cursor
	 */
	private static final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);
	/**
	 * Predefined hand cursor
	 */
	private static final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);
	/**
	 * Predefined North west resize cursor
	 */
	private static final Cursor CURSOR_NW_RESIZE = new Cursor(Cursor.NW_RESIZE_CURSOR);
	/**
	 * Predefined text cursor
	 */
	private static final Cursor CURSOR_TEXT = new Cursor(Cursor.TEXT_CURSOR);
	/**
	 * Predefined west resize cursor
	 */
	private static final Cursor CURSOR_W_RESIZE = new Cursor(Cursor.W_RESIZE_CURSOR);
	/**
	 * Defined button images, action and attached event devices
	 */
	private final ButtonCanvas[] toolButtons = new ButtonCanvas[48];
	/**
	 * Pop up menu shown on flow-chart area
	 */
	private final PopupMenu canvasMenu = new PopupMenu();
	/**
	 * Pop up menu shown on selected node item to be able to access the functions while
	 * the corresponding element is selected
	 */
	private final PopupMenu nodeMenu = new PopupMenu();
	/**
	 * Index of the selected node or connector, -1 if there is none
	 */
	private int selectedNode = -1;
	/**
	 * Index of the selected connector point, -1 if there is none
	 */
	private int selectedPort = -1;

	/**
	 * Canvas displaying the current color
	 */
	protected Canvas colorSwatch = null;
	/**
	 * Scrollbar components that control the flow-chart area
	 */
	protected final Scrollbar[] scrollbars = new Scrollbar[2];
	/**
	 * Saves the diagram: takes its title and submits it to the save page
	 */
	protected SubmitDialog submitDialog = null;

	/**
	 * Indicates that resizing is done from the bottom-right handle
	 */
	private boolean resizingBottomRight = false;
	/**
	 * Indicates that resizing state is from top left handle point
	 */
	private boolean resizingTopLeft = false;
	/**
	 * Default text
	 */
	protected String defaultText = "";

	/**
	 * Title to display at frame's title bar
	 */
	private String title = "";
	/**
	 * Id to identify file in the data layer at loading
	 */
	private String fileId = "";
	/**
	 * Reference to the invoking applet to use it when needed
	 */
	private Starter applet = null;
	/**
	 * Menubar of the application's main window
	 */
	private final MenuBar menuBar = new MenuBar();
	/**
	 * Menu of file at the menubar
	 */
	private final Menu fileMenu = new Menu("DUMMY");
	/**
	 * Menu of help
	 */
	private final Menu helpMenu = new Menu("DUMMY");
	/**
	 * Menu layout
	 */
	private final Menu layoutMenu = new Menu("DUMMY");
	/**
	 * Menu arrange
	 */
	private final Menu arrangeMenu = new Menu("DUMMY");
	/**
	 * Menu of export
	 */
	private final Menu exportMenu = new Menu("DUMMY");
	/**
	 * Menu item of save
	 */
	protected final MenuItem submitItem = new MenuItem("DUMMYVALUE");
	/**
	 * Menu item of the PNG image export
	 */
	protected final MenuItem pngItem = new MenuItem("DUMMYVALUE");
	/**
	 * Menu item of the EPF file export
	 */
	protected final MenuItem epfItem = new MenuItem("DUMMYVALUE");
	/**
	 * Menu item of exit
	 */
	protected final MenuItem exitItem = new MenuItem("DUMMYVALUE");
	/**
	 * Menu item of arrange selected node
	 */
	protected final MenuItem arrangeSelectedItem = new MenuItem("DUMMYVALUE");
	/**
	 * Menu item of arrange all nodes
	 */
	protected final MenuItem arrangeAllItem = new MenuItem("DUMMYVALUE");
	/**
	 * Menu item of the document properties
	 */
	protected final MenuItem documentPropertiesItem = new MenuItem("DUMMYVALUE");
	/**
	 * Menu item of about dialog
	 */
	protected final MenuItem aboutItem = new MenuItem("DUMMYVALUE");
	/**
	 * A state of the running thread that is used to request ending
	 */
	private boolean stopped = false;
	/**
	 * Shows the application's information
	 */
	protected AboutDialog aboutDialog = null;
	/**
	 * Detailed node properties are edited from this dialog
	 */
	private TextStyleDialog textStyleDialog = null;
	/**
	 * Edits the document size and the auto-arrange option
	 */
	private SizeDialog sizeDialog = null;
	/**
	 * Responsible for managing button actions
	 */
	private final ActionRouter actionRouter = new ActionRouter();

	/**
	 * Responsible for managing menu items
	 */
	private final MenuListener menuListener = new MenuListener();

	/**
	 * Constructs the frame and shows it to user to start manipulation.
	 *
	 * @param applet receives reference of the applet to be able to access it later
	 * @param fileId data wrapper id or filepath to the data file
	 * @param width in how many pixels is the setwindow to present the flow-chart
	 * @param height in how many pixels is the setwindow to presents the flow-chart
	 */
	public FlowChart(final Starter applet, final String fileId, final int width, final int height) {
		this(applet, fileId, width, height, 800, 600, null);
	}

	/**
	 * Constructs the frame, shows it to user to start manipulation and
	 * initializes attributes with the provided values.
	 *
	 * @param applet receives reference of the applet to be able to access it later
	 * @param fileId data wrapper id or filepath to the data file
	 * @param width in how many pixels is the setwindow to present the flow-chart
	 * @param height in how many pixels is the setwindow to presents the flow-chart
	 * @param contentWidth in how many pixels is the working width of the flow-chart
	 * @param contentHeight in how many pixels is the working height of the flow-chart
	 * @param backgroundColor background color to apply to the canvas
	 */
	public FlowChart(final Starter applet,
						final String fileId,
						final int width,
						final int height, 
						final int contentWidth, 
						final int contentHeight, 
						final Color backgroundColor) {
		super();
		this.connectors = new Vector();
		this.nodes = new Vector();
		this.initialized = false;
		// Saves the reference of the calling applet to access it later if needed
		this.applet = applet;
		// Saves it so that file loading is possible to reference data
		this.fileId = fileId;
		// prepares for loading the given flow-chart data
		this.contentHeight = contentHeight;
		this.contentWidth = contentWidth;
		// Defaults drawing area's background color to the gray of the skin
		this.background = skinForeground;
		// Is there a background color given to use? If so change it
		if (backgroundColor != null) {
			this.background = backgroundColor;
		}
		// Obtains the images of the icons from the starter applet
		this.images = Starter.getIcons();

		// Creates the about dialog
		this.aboutDialog = new AboutDialog(this);
		// Creates the dialog for saving
		this.submitDialog = new SubmitDialog(this);
		// Create the text style dialog
		this.textStyleDialog = new TextStyleDialog(this);
		// Create size dialog
		this.sizeDialog = new SizeDialog(this);
		// Set title from resources
		this.title = Localization.getMessage(32);

    // Gets skin setup from the application object
    FlowChart.skinBackground = Starter.skinBackground;
    FlowChart.skinForeground = Starter.skinForeground;
    FlowChart.skinHead = Starter.skinHead;
    FlowChart.skinFont = Starter.skinFont;
    FlowChart.borderShadow = Starter.borderShadow;
    FlowChart.borderHighlight = Starter.borderHighlight;
    

		// Construct the menubars, the menus and the menu items
		this.buildMenus();

		// Deploys the window with the gui components
		this.setupWindow(width, height);
	}

	/**
	 * Prepares the window and its components
	 *
	 * @param width in how many pixels is the window to present the flow-chart
	 * @param height in how many pixels is the window to presents the flow-chart
	 */
	private final void setupWindow(final int width, final int height) {
		// Adds listeners to the frame
		this.addWindowListener(new WindowCloseListener(this));
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		// The frame is resizable by default
		this.setResizable(true);
		// Sets the frame's layout manager
		this.setLayout(null);
		// Applies the default background color
		this.setBackground(FlowChart.skinBackground);
		// Places the window at the center of the screen
		this.setLocation(
		  Toolkit.getDefaultToolkit().getScreenSize().width / 2 - width / 2, 
		  Toolkit.getDefaultToolkit().getScreenSize().height / 2 - height / 2
		);
		// Makes sure frame is on the top-most layer above other frames
		this.toFront();
		// Adds labels and sets some of their properties
		// Adds status label
		this.add(this.statusLabel);
		// Adds hint label
		this.add(this.hintLabel);

		// Retrieves various inset widths
		this.insetTop = getInsets().top;
		this.insetBottom = getInsets().bottom;
		this.insetLeft = getInsets().left;
		this.insetRight = getInsets().right;

		// Derives colors to apply
		this.deriveColors();

		// Obtains the width and height of the canvas field
		this.viewWidth = (width - this.insetLeft - this.insetRight);
		this.viewHeight = (height - this.insetTop - this.insetBottom);
		// The drawable area is consecuently adapted taking into consideration the insets of the frame
		this.setSize(this.viewWidth + this.insetLeft + this.insetRight, this.viewHeight + this.insetTop + this.insetBottom);
		// Sets font
		this.statusLabel.setFont(FlowChart.fontPlain);
		// Sets background color
		this.statusLabel.setBackground(FlowChart.skinBackground);
		// Sets text color
		this.statusLabel.setForeground(FlowChart.skinFont);
		// Sets font
		this.hintLabel.setFont(FlowChart.fontPlain);
		// Sets background color
		this.hintLabel.setBackground(FlowChart.skinBackground);
		// Sets text color
		this.hintLabel.setForeground(FlowChart.skinFont);
		// Layouts the labels
		layoutLabels();

		// Place button;
		toolButtons[0] = new ImageButton(this, images[85], images[86], images[84], images[87], this.insetLeft + 2, this.insetTop + viewHeight - footerHeight + 1, 0, true, true);
		toolButtons[0].setTooltip(Localization.getMessage(6));
		// Connect button;
		toolButtons[1] = new ImageButton(this, images[77], images[78], images[76], images[79], this.insetLeft + 22, this.insetTop + viewHeight - footerHeight + 1, 1, true, false);
		toolButtons[1].setTooltip(Localization.getMessage(7));
		// Color button;
		toolButtons[2] = new ImageButton(this, images[81], images[82], images[80], images[83], this.insetLeft + 42, this.insetTop + viewHeight - footerHeight + 1, 2, true, false);
		toolButtons[2].setTooltip(Localization.getMessage(8));
		// Text button;
		toolButtons[3] = new ImageButton(this, images[93], images[94], images[92], images[95], this.insetLeft + 62, this.insetTop + viewHeight - footerHeight + 1, 3, true, false);
		toolButtons[3].setTooltip(Localization.getMessage(9));
		// Resize button;
		toolButtons[47] = new ImageButton(this, images[89], images[90], images[88], images[91], this.insetLeft + 2, this.insetTop + viewHeight - footerHeight + 21, 47, true, false);
		toolButtons[47].setTooltip(Localization.getMessage(27));

		// Show Grid button;
		toolButtons[4] = new ImageButton(this, images[5], images[6], images[4], images[7], this.insetLeft + sidebarWidth + 75, this.insetTop + headerHeight - 37, 4, true, true);
		toolButtons[4].setTooltip(Localization.getMessage(54));
		// Increase Grid button;
		toolButtons[5] = new ImageButton(this, images[1], images[2], images[0], images[3], this.insetLeft + sidebarWidth + 110, this.insetTop + headerHeight - 37, 5, true, false);
		toolButtons[5].setTooltip(Localization.getMessage(55));
		// Decrease Grid button;
		toolButtons[6] = new ImageButton(this, images[9], images[10], images[8], images[11], this.insetLeft + sidebarWidth + 145, this.insetTop + headerHeight - 37, 6, false, false);
		toolButtons[6].setTooltip(Localization.getMessage(56));
		// Bring To Front button;
		toolButtons[7] = new ImageButton(this, images[17], images[18], images[16], images[19], this.insetLeft + sidebarWidth + 180, this.insetTop + headerHeight - 37, 7, false, false);
		toolButtons[7].setTooltip(Localization.getMessage(52));
		// Send To Back button;
		toolButtons[8] = new ImageButton(this, images[13], images[14], images[12], images[15], this.insetLeft + sidebarWidth + 215, this.insetTop + headerHeight - 37, 8, false, false);
		toolButtons[8].setTooltip(Localization.getMessage(53));

		// Save button;
		toolButtons[9] = new ImageButton(this, images[25], images[26], images[24], images[27], this.insetLeft + sidebarWidth + 5, this.insetTop + headerHeight - 37, 9, true, false);
		toolButtons[9].setTooltip(Localization.getMessage(33));
		// Print button;
		toolButtons[10] = new ImageButton(this, images[21], images[22], images[20], images[23], this.insetLeft + sidebarWidth + 40, this.insetTop + headerHeight - 37, 10, false, false);
		toolButtons[10].setTooltip(Localization.getMessage(50));
		// Snap To Grid button;
		toolButtons[11] = new ImageButton(this, images[33], images[34], images[32], images[35], this.insetLeft + sidebarWidth + 250, this.insetTop + headerHeight - 37, 11, true, true);
		toolButtons[11].setTooltip(Localization.getMessage(51));
		// Delete button;
		toolButtons[44] = new ImageButton(this, images[29], images[30], images[28], images[31], this.insetLeft + sidebarWidth + 250, this.insetTop + headerHeight - 37, 44, false, false);
		toolButtons[44].setTooltip(Localization.getMessage(14));

		//Shift palette up;
		toolButtons[45] = new ImageButton(this, images[73], images[74], images[72], images[75], this.insetLeft + sidebarWidth - 18 - 18 - 8, this.insetTop + viewHeight - footerHeight + 1, 45, true, false);
		//Shift palette down;
		toolButtons[46] = new ImageButton(this, images[69], images[70], images[68], images[71], this.insetLeft + sidebarWidth - 18 - 6, this.insetTop + viewHeight - footerHeight + 1, 46, false, false);

		// Color palette
		toolButtons[12] = new BevelButton(this, new Color(000, 000, 000), (this.insetLeft + 10), (this.insetTop + headerHeight + 10), 30, 20, 12, true, true);
		toolButtons[13] = new BevelButton(this, new Color(25, 25, 25), (this.insetLeft + 50), (this.insetTop + headerHeight + 10), 30, 20, 13, true, false);
		toolButtons[14] = new BevelButton(this, new Color(51, 51, 51), (this.insetLeft + 90), (this.insetTop + headerHeight + 10), 30, 20, 14, true, false);
		toolButtons[15] = new BevelButton(this, new Color(76, 76, 76), (this.insetLeft + 10), (this.insetTop + headerHeight + 40), 30, 20, 15, true, false);
		toolButtons[16] = new BevelButton(this, new Color(102, 102, 102), (this.insetLeft + 50), (this.insetTop + headerHeight + 40), 30, 20, 16, true, false);
		toolButtons[17] = new BevelButton(this, new Color(127, 127, 127), (this.insetLeft + 90), (this.insetTop + headerHeight + 40), 30, 20, 17, true, false);
		toolButtons[18] = new BevelButton(this, new Color(153, 153, 153), (this.insetLeft + 10), (this.insetTop + headerHeight + 70), 30, 20, 18, true, false);
		toolButtons[19] = new BevelButton(this, new Color(178, 178, 178), (this.insetLeft + 50), (this.insetTop + headerHeight + 70), 30, 20, 19, true, false);
		toolButtons[20] = new BevelButton(this, new Color(204, 204, 204), (this.insetLeft + 90), (this.insetTop + headerHeight + 70), 30, 20, 20, true, false);
		toolButtons[21] = new BevelButton(this, new Color(229, 229, 229), (this.insetLeft + 10), (this.insetTop + headerHeight + 100), 30, 20, 21, true, false);
		toolButtons[22] = new BevelButton(this, new Color(255, 255, 255), (this.insetLeft + 50), (this.insetTop + headerHeight + 100), 30, 20, 22, true, false);
		toolButtons[23] = new BevelButton(this, new Color(000, 000, 255), (this.insetLeft + 90), (this.insetTop + headerHeight + 100), 30, 20, 23, true, false);
		toolButtons[24] = new BevelButton(this, new Color(000, 255, 255), (this.insetLeft + 10), (this.insetTop + headerHeight + 130), 30, 20, 24, true, false);
		toolButtons[25] = new BevelButton(this, new Color(000, 255, 000), (this.insetLeft + 50), (this.insetTop + headerHeight + 130), 30, 20, 25, true, false);
		toolButtons[26] = new BevelButton(this, new Color(255, 255, 000), (this.insetLeft + 90), (this.insetTop + headerHeight + 130), 30, 20, 26, true, false);
		toolButtons[27] = new BevelButton(this, new Color(255, 000, 000), (this.insetLeft + 10), (this.insetTop + headerHeight + 160), 30, 20, 27, true, false);
		toolButtons[28] = new BevelButton(this, new Color(255, 000, 255), (this.insetLeft + 50), (this.insetTop + headerHeight + 160), 30, 20, 28, true, false);
		toolButtons[29] = new BevelButton(this, new Color(153, 000, 204), (this.insetLeft + 90), (this.insetTop + headerHeight + 160), 30, 20, 29, true, false);
		toolButtons[30] = new BevelButton(this, new Color(255, 102, 000), (this.insetLeft + 10), (this.insetTop + headerHeight + 190), 30, 20, 30, true, false);
		toolButtons[31] = new BevelButton(this, new Color(255, 153, 204), (this.insetLeft + 50), (this.insetTop + headerHeight + 190), 30, 20, 31, true, false);
		toolButtons[32] = new BevelButton(this, new Color(102, 51, 51), (this.insetLeft + 90), (this.insetTop + headerHeight + 190), 30, 20, 32, true, false);
		toolButtons[33] = new BevelButton(this, new Color(204, 204, 255), (this.insetLeft + 10), (this.insetTop + headerHeight + 220), 30, 20, 33, true, false);
		toolButtons[34] = new BevelButton(this, new Color(153, 153, 255), (this.insetLeft + 50), (this.insetTop + headerHeight + 220), 30, 20, 34, true, false);
		toolButtons[35] = new BevelButton(this, new Color(102, 153, 255), (this.insetLeft + 90), (this.insetTop + headerHeight + 220), 30, 20, 35, true, false);
		toolButtons[36] = new BevelButton(this, new Color(102, 102, 255), (this.insetLeft + 10), (this.insetTop + headerHeight + 250), 30, 20, 36, true, false);
		toolButtons[37] = new BevelButton(this, new Color(000, 51, 204), (this.insetLeft + 50), (this.insetTop + headerHeight + 250), 30, 20, 37, true, false);
		toolButtons[38] = new BevelButton(this, new Color(102, 51, 153), (this.insetLeft + 90), (this.insetTop + headerHeight + 250), 30, 20, 38, true, false);
		toolButtons[39] = new BevelButton(this, new Color(000, 000, 102), (this.insetLeft + 10), (this.insetTop + headerHeight + 280), 30, 20, 39, true, false);
		toolButtons[40] = new BevelButton(this, new Color(51, 102, 153), (this.insetLeft + 50), (this.insetTop + headerHeight + 280), 30, 20, 40, true, false);
		toolButtons[41] = new BevelButton(this, new Color(000, 204, 255), (this.insetLeft + 90), (this.insetTop + headerHeight + 280), 30, 20, 41, true, false);
		toolButtons[42] = new BevelButton(this, new Color(153, 255, 255), (this.insetLeft + 10), (this.insetTop + headerHeight + 310), 30, 20, 42, true, false);
		toolButtons[43] = new BevelButton(this, new Color(153, 204, 204), (this.insetLeft + 50), (this.insetTop + headerHeight + 310), 30, 20, 43, true, false);

		// Make sure action router is attached to the buttons
		for (int i = 0; i < toolButtons.length; i++) {
			toolButtons[i].addActionListener(this.actionRouter);
		}

		// Sets the black as current color
		this.currentColor = new Color(0, 0, 0);
		
		// Disables buttons to edit existing nodes at start and will enable as necessary
		// when user adds one
		setButtonEnabled(7, false);
		setButtonEnabled(8, false);

		// Builds up the palette by establishing defaults
		this.palette.setSize(this.sidebarWidth - 7, this.viewHeight - this.headerHeight - this.footerHeight - 50);
		this.palette.setBackground(FlowChart.skinForeground);
		this.palette.setLocation(this.insetLeft, this.insetTop + this.headerHeight);
		this.palette.setVisible(false);
		this.add(this.palette);

		// Notifies user what color is chosen displaying with swatch
		this.colorSwatch = new Canvas();
		this.colorSwatch.setSize(this.sidebarWidth - 35, 30);
		this.colorSwatch.setBackground(this.currentColor);
		this.colorSwatch.setLocation(this.insetLeft + 10, this.insetTop + viewHeight - footerHeight - 40);
		this.colorSwatch.setVisible(false);
		this.add(this.colorSwatch);

		// Places the controls of the upper and lower panels
		this.layoutControls();

		// Creates the scrollbars
		this.scrollbars[0] = new Scrollbar(Scrollbar.HORIZONTAL);
		this.scrollbars[1] = new Scrollbar(Scrollbar.VERTICAL);
		// Make them also be able to listen to key events
		this.scrollbars[0].addKeyListener(this);
		this.scrollbars[1].addKeyListener(this);
		// Set their ranges to the default sizes making them available to the user
		this.updateScrollbars();
		// Adds the components
		this.add(this.scrollbars[0]);
		// Adds the components
		this.add(this.scrollbars[1]);

		// Color buttons go to the palette panel, all others to the frame
		for (int i = 0; i < this.toolButtons.length; i++) {
			if (i < 12 || i > 43) {
				this.add(toolButtons[i]);
			} else {
				this.palette.add(toolButtons[i]);
			}
			toolButtons[i].repaint();
		}
		// Use the same validate call to ask AWT to layout the panel
		this.palette.validate();
		// Processes any input
		this.requestFocus();
		// Prepares for cursor type change
		this.cursorState = -1;
		// Displays labels
		this.updateLabels();
		// Shows the window
		this.setVisible(true);

		// Starts the thread that refreshes the display if there has
		// been any requested changes
		if (refreshThread == null) {
			refreshThread = new Thread(this);
			refreshThread.start();
		}

		// Validates the frame layout
		super.validate();

		// Asks scrollbars to layout on their own size and location
		this.scrollbars[0].validate();
		this.scrollbars[1].validate();

		// Initialization is complete here now
		this.initialized = true;

    // Loads the file from the server unless no file id is given
    if (!this.fileId.equals("-1")) {
	  try {
	    MultipartUploader uploader = new MultipartUploader(new URL(applet.getCodeBase(), getApplet().getParams().get("load").toString()));
	    // Add the fields
	    uploader.addStringPart("ID", this.getFileId(), null, null);
	    if (Starter.debug) {
	      System.out.print("Requesting FileLink with ID \"" + fileId + "\" from URL \"" + getApplet().getParams().get("load").toString() + "\"...");
		}
		// Querying file link from server
		uploader.send();
				  
		if (Starter.debug) {
	      System.out.println("done");
		}
				  
		// Receive the response from server
		String filePath = new String(uploader.getResponse());
		// Did we get any response at all?
		if (filePath != null && !filePath.equals("")) {
		  // Is this reply as an error message format?
		  if (filePath.length() >= 6 
		  && FlowchartUtils.cleanNumber(filePath.substring(0, 6).toLowerCase()).equals("error:")) {
			// Display this message to user by the GUI
			MessageDialog.showMessage(this, 
			Localization.getMessage(34) + filePath.substring(6),
			getImages()[97]);
		    return;
		  } else {
		    if (Starter.debug) {
		      System.out.println("Recieved filepath \"" + filePath + "\"");
			  System.out.print("Loading file...");
			}
			// Load it up into the display
			FlowchartUtils.loadDocument(this, new URL(applet.getCodeBase(), filePath));
			if (Starter.debug) {
			  System.out.println("done");
			}
		  }
		} else {
		  MessageDialog.showMessage(this, Localization.getMessage(34) + ": " + Localization.getMessage(35), getImages()[97]);
		  return;
		}
	  } catch (Exception ex) {
	    ex.printStackTrace();
		// Display this message to user in the GUI
		MessageDialog.showMessage(this, Localization.getMessage(34) + ": " + Localization.getMessage(64), images[96]);
	  }
    }
	}

	/**
	 * Performs tasks that do not require immediate response
	 * as a separate thread
	 */
	public final void run() {
		// Loops until closeFrame sets stopped and clears refreshThread; it polls layout, cursor
		// and status about every 100 ms instead of relying on AWT events for them.
		while (refreshThread != null && refreshThread.isAlive() && !stopped) {
			applyResize();
			updateCursor();
			updateStatus();
			// Is there any change in scroll positions - thus it is requesting to repaint
			// the drawing area?
			if (scrollChanged()) {
				// Updates the graphical geometry of each of the children objects
				updateGeometry();
				// Depicts the object graphically
				repaint();
			} else {
				// Sleeps for some time to allow other operations happen
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
				}
			}
			// Yields control to other threads
			Thread.yield();
		}
	}

	/**
	 * Depicts diagram drawing: background, grid, shadows, connectors, nodes
	 * and the surrounding panels
	 */
	public final void paint(final Graphics graphics) {
		// Retrieves scroll positions
		int xOffset = getScroll(0);
		int yOffset = getScroll(1);
		// Grid phase follows the scroll offset so the marks move with the content; for example
		// xOffset 37 and gridSize 10 give startX -7.
		int startX = -(xOffset % gridSize);
		int startY = -(yOffset % gridSize);

		// Repaints the background
		graphics.setColor(background);
		graphics.fillRect(this.insetLeft + this.sidebarWidth + 1,
		this.insetTop + this.headerHeight + 1,
		this.viewWidth - this.sidebarWidth - 1,
		this.viewHeight - this.footerHeight - this.headerHeight - 1);

		// Draw the grid
		if (this.showGrid) {
			graphics.setColor(this.gridColor);
			for (int y = this.headerHeight + this.insetTop; 
			y <= this.viewHeight + this.insetTop - this.footerHeight; 
			y += this.gridSize) {
				for (int x = this.sidebarWidth + this.insetLeft;
				x <= this.viewWidth + this.insetLeft; 
				x += this.gridSize) {
					graphics.drawLine(x + startX - 2, y + startY, x + startX + 2, y + startY);
					graphics.drawLine(x + startX, y + startY - 2, x + startX, y + startY + 2);
				}
			}
		}

		// Draws the shadowing effects
		drawNodeShadows(graphics, xOffset, yOffset);
		// Covers area that is outside of the canvas size
		drawOutOfBounds(graphics);
		// Draws connectors
		drawConnectors(graphics, xOffset, yOffset);
		// Draws nodes
		drawNodes(graphics, xOffset, yOffset);

		// Draws connection ports if we are to attach connectors
		if (this.mode == 2) {
			drawPorts(graphics, xOffset, yOffset);
		} else if (this.mode == 5) {
			// Tell user we have node selected with the right resize handles
			drawResizeHandles(graphics, xOffset, yOffset);
		}

		// Draws the left-top corner image of the header
		graphics.drawImage(this.images[100], this.insetLeft, this.insetTop, this);
		// Draws the right-top corner image of the header
		graphics.drawImage(this.images[101], this.insetLeft + this.viewWidth - this.images[101].getWidth(this), this.insetTop, this);
		// Repaints title region between the corner images
		graphics.setColor(FlowChart.skinHead);
		graphics.fillRect(this.insetLeft + this.images[100].getWidth(this),
		this.insetTop,
		this.viewWidth - images[101].getWidth(this) - images[100].getWidth(this),
		images[101].getHeight(this));

		// Draw icon region
		graphics.setColor(FlowChart.DARK_GREEN);
		graphics.drawLine(this.insetLeft,
		this.insetTop + this.images[101].getHeight(this),
		this.insetLeft + this.viewWidth,
		this.insetTop + this.images[101].getHeight(this));
		// Shades the bottom of the icon region and highlights protruding edges
		graphics.setColor(FlowChart.borderShadow);
		graphics.drawLine(this.insetLeft,
		this.insetTop + this.images[101].getHeight(this) + 1,
		this.insetLeft + this.viewWidth,
		this.insetTop + this.images[101].getHeight(this) + 1);
		graphics.setColor(FlowChart.borderHighlight);
		graphics.drawLine(this.insetLeft,
		this.insetTop + this.images[101].getHeight(this) + 2,
		this.insetLeft + this.viewWidth,
		this.insetTop + this.images[101].getHeight(this) + 2);
		// Draws indicator backdrop
		graphics.drawLine(this.insetLeft + this.sidebarWidth + 1,
		this.insetTop + this.images[101].getHeight(this) + 3,
		this.insetLeft + this.sidebarWidth + 1,
		this.insetTop + this.images[101].getHeight(this) + 35);
		graphics.drawLine(this.insetLeft + this.sidebarWidth + 1,
		this.insetTop + this.images[101].getHeight(this) + 36,
		this.insetLeft + this.viewWidth,
		this.insetTop + this.images[101].getHeight(this) + 36);
		graphics.drawLine(this.insetLeft + this.sidebarWidth - 7,
		this.insetTop + this.images[101].getHeight(this) + 3,
		this.insetLeft + this.sidebarWidth - 7,
		this.insetTop + this.images[101].getHeight(this) + 35);
		graphics.drawLine(this.insetLeft,
		this.insetTop + this.images[101].getHeight(this) + 36,
		this.insetLeft + this.sidebarWidth - 7,
		this.insetTop + this.images[101].getHeight(this) + 36);
		// Draw shadows of the indicator backdrop
		graphics.setColor(FlowChart.borderShadow);
		graphics.drawLine(this.insetLeft + this.sidebarWidth,
		this.insetTop + this.images[101].getHeight(this) + 3,
		this.insetLeft + this.sidebarWidth,
		this.insetTop + this.images[101].getHeight(this) + 36);
		graphics.drawLine(this.insetLeft + this.sidebarWidth + 2,
		this.insetTop + this.images[101].getHeight(this) + 35,
		this.insetLeft + this.viewWidth,
		this.insetTop + this.images[101].getHeight(this) + 35);
		graphics.drawLine(this.insetLeft + this.sidebarWidth - 8,
		this.insetTop + this.images[101].getHeight(this) + 3,
		this.insetLeft + this.sidebarWidth - 8,
		this.insetTop + this.images[101].getHeight(this) + 35);
		graphics.drawLine(this.insetLeft + this.sidebarWidth - 9,
		this.insetTop + this.images[101].getHeight(this) + 35,
		this.insetLeft,
		this.insetTop + this.images[101].getHeight(this) + 35);

		// Draws headerHeight and footerHeight margin
		graphics.drawLine(this.insetLeft + this.sidebarWidth,
		this.insetTop + this.headerHeight,
		this.insetLeft + this.viewWidth,
		this.insetTop + this.headerHeight);
		graphics.drawLine(this.insetLeft + this.sidebarWidth,
		this.insetTop + this.headerHeight + 1,
		this.insetLeft + this.sidebarWidth,
		this.insetTop + this.viewHeight);

    // Hides the boundary edges of the upper panel and sidebar
    graphics.setColor(FlowChart.skinBackground);
    graphics.fillRect(this.insetLeft, 
    this.insetTop + this.headerHeight - 37, 
    8, 
    32);
    graphics.fillRect(this.insetLeft + this.sidebarWidth - 6, 
      this.insetTop + this.headerHeight - 37, 
      6,
      this.viewHeight - this.images[101].getHeight(this) - 3);
    graphics.fillRect(this.insetLeft + this.sidebarWidth, 
    this.insetTop + this.headerHeight - 3, 
    this.viewWidth - this.sidebarWidth, 
    3);

    // Paints backdrop of the indicator field
    graphics.fillRect(this.insetLeft + this.sidebarWidth + 2, 
    this.insetTop + this.images[101].getHeight(this) + 3, 
    this.viewWidth - this.sidebarWidth - 2, 32);
    // Draws the status label info frame
    graphics.fillRect(this.insetLeft,
      this.insetTop + this.viewHeight - this.footerHeight, 
      this.sidebarWidth, 
      this.footerHeight);
    graphics.fillRect(this.insetLeft + this.sidebarWidth + 2,
      this.insetTop + this.viewHeight - this.footerHeight, 
      this.viewWidth - this.sidebarWidth - 2, footerHeight);
      
    // Repaints sidebar region entirely
    graphics.setColor(FlowChart.skinForeground);
    graphics.fillRect(this.insetLeft, 
    this.insetTop + this.headerHeight - 3, 
    this.sidebarWidth - 6, 
    this.viewHeight - this.footerHeight - (this.headerHeight - 3));
    
    // Draws the divider line of status label and the canvas
    graphics.setColor(FlowChart.borderHighlight);
    graphics.drawLine(this.insetLeft + this.sidebarWidth + 1, 
    this.insetTop + this.viewHeight - this.footerHeight, 
    this.insetLeft + this.sidebarWidth + 1, 
    this.insetTop + this.viewHeight);
    graphics.drawLine(this.insetLeft + this.sidebarWidth + 1,
      this.insetTop + this.viewHeight - this.footerHeight - 1, 
      this.insetLeft + this.viewWidth,
      this.insetTop + this.viewHeight - this.footerHeight - 1);

    // Draws the palette if necessary
		drawPalette(graphics);

		// Draws the outlines of the nodes being dragged
		drawDragOutlines(graphics, xOffset, yOffset);
	}

	private final void drawArrowHead(Graphics graphics, final int startX, final int startY, final int endX, final int endY, final int width, final int height) {
		// Culls arrowheads whose tip lies farther than the larger of width and height outside the
		// drawing area, so off-screen tips are not computed.
		int i = 0;
		int[] arrowCoords = null;

		// Determine if an arrowhead is even near the visible area
		if (width > height) {
			i = width;
		} else {
			i = height;
		}
		if (endX + i > insetLeft + sidebarWidth &&
		endX - i < insetLeft + viewWidth &&
		endY + i > insetTop + headerHeight &&
		endY - i < insetTop + viewHeight - footerHeight) {
			// Draws an arrowhead at the end of the connector so as to be distinguished as output
			arrowCoords = FlowchartUtils.arrowPoints(startX, startY, endX, endY, width, height);
			graphics.fillPolygon(new int[] {endX, arrowCoords[0], arrowCoords[2]},
			new int[] {endY, arrowCoords[1], arrowCoords[3]},
			3);
		}
	}

	private final void drawConnectors(final Graphics graphics, final int xOffset, final int yOffset) {
		FlowConnector currentConnector = null;
		int i = 0;
		int j = 0;
		int[] arrowCoords = null;

		// Draws connectors
		for (i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			// Highlights selected connector
			if (currentConnector.selected) {
				graphics.setColor(FlowChart.RED);
			} else {
				graphics.setColor(this.connectorColor);
			}
			// Draws poly-line
			if (!currentConnector.complete) {
				// Incomplete connectors are drawn as a poly-line: source port to the first free
				// point, then point to point, then to the target port if one is set.
				graphics.drawLine(this.insetLeft + currentConnector.source.x
				- xOffset + this.sidebarWidth + currentConnector.source.portX[currentConnector.sourcePort],
				this.insetTop + currentConnector.source.y
				- yOffset + this.headerHeight + currentConnector.source.portY[currentConnector.sourcePort],
				this.insetLeft
				- xOffset + this.sidebarWidth + currentConnector.xs[0],
				this.insetTop
				- yOffset + this.headerHeight + currentConnector.ys[0]);
				// Draws remaining segments
				for (j = 1; j < currentConnector.xs.length; j++) {
					graphics.drawLine(this.insetLeft
					- xOffset + this.sidebarWidth + currentConnector.xs[j - 1],
					this.insetTop
					- yOffset + this.headerHeight + currentConnector.ys[j - 1],
					this.insetLeft
					- xOffset + this.sidebarWidth + currentConnector.xs[j],
					this.insetTop
					- yOffset + this.headerHeight + currentConnector.ys[j]);
				}

				// Draws arrow head if there is a connected operation
				if (currentConnector.target != null) {
					// Draws the tail from the last point to the target port
					graphics.drawLine(this.insetLeft
					- xOffset + this.sidebarWidth + currentConnector.target.x
					+ currentConnector.target.portX[currentConnector.targetPort],
					this.insetTop
					- yOffset + this.headerHeight + currentConnector.target.y
					+ currentConnector.target.portY[currentConnector.targetPort],
					this.insetLeft
					- xOffset + this.sidebarWidth + currentConnector.xs[currentConnector.xs.length - 1],
					this.insetTop
					- yOffset + this.headerHeight + currentConnector.ys[currentConnector.ys.length - 1]);
					
					// Provides the current arrow coordinates
					arrowCoords = currentConnector.getArrowCoords();

					// Calculates the arrow tip
					int endX = this.insetLeft
					- xOffset + this.sidebarWidth + currentConnector.target.x
					+ currentConnector.target.portX[currentConnector.targetPort];
					int endY = this.insetTop
					- yOffset + this.headerHeight + currentConnector.target.y
					+ currentConnector.target.portY[currentConnector.targetPort];

					// Is true that the coordinates have not been set and not used so far?
					if (arrowCoords == null) {
						// Draws an arrowhead at the end of the connector so as to be distinguished as output
						arrowCoords = FlowchartUtils.arrowPoints(this.insetLeft
						- xOffset + this.sidebarWidth + currentConnector.xs[currentConnector.xs.length - 1],
						this.insetTop
						- yOffset + this.headerHeight + currentConnector.ys[currentConnector.ys.length - 1],
						endX,
						endY,
						currentConnector.arrowWidth,
						currentConnector.arrowSize);
						// Save coordinates for later
						currentConnector.setArrowCoords(arrowCoords);
					}
					
					// Draws arrow's head
					graphics.fillPolygon(new int[] {endX, arrowCoords[0], arrowCoords[2]},
					new int[] {endY, arrowCoords[1], arrowCoords[3]},
					3);
				}

				// Point handles are shown only in modes 0 to 2; the red drag marker only in modes
				// 0 and 1, where updateHover sets selectedNode to a connector index.
				if (mode <= 2) {
					// Make black handles for parts of poly-line
					graphics.setColor(FlowChart.BLACK);
					for (j = 0; j < currentConnector.xs.length; j++) {
						graphics.drawRect(this.insetLeft + currentConnector.xs[j] - 1 
						- xOffset + this.sidebarWidth, this.insetTop 
						+ currentConnector.ys[j] - 1 - yOffset + this.headerHeight, 2, 2);
					}
				}
				if (mode <= 1) {
					// Is the pointer above a point of the current connector?
					if (selectedNode == i) {
						// Indicates the point that can be dragged
						graphics.setColor(FlowChart.SELECTION_RED);
						graphics.fillRect(this.insetLeft
						- xOffset + this.sidebarWidth
						+ ((FlowConnector)this.connectors.elementAt(selectedNode)).xs[selectedPort] - 3,
						this.insetTop
						- yOffset + this.headerHeight
						+ ((FlowConnector)this.connectors.elementAt(selectedNode)).ys[selectedPort] - 3, 6, 6);
					}
				}
			} else {
				// Complete connectors are one straight segment from source port to target port,
				// and their stored points are ignored.
				graphics.drawLine(this.insetLeft + currentConnector.source.x
				- xOffset + this.sidebarWidth + currentConnector.source.portX[currentConnector.sourcePort],
				this.insetTop + currentConnector.source.y
				- yOffset + this.headerHeight + currentConnector.source.portY[currentConnector.sourcePort],
				this.insetLeft + currentConnector.target.x
				- xOffset + this.sidebarWidth + currentConnector.target.portX[currentConnector.targetPort],
				this.insetTop + currentConnector.target.y
				- yOffset + this.headerHeight + currentConnector.target.portY[currentConnector.targetPort]);

				// Provides the current arrow coordinates
				arrowCoords = currentConnector.getArrowCoords();

				// Calculates the arrow tip
				int endX = this.insetLeft + currentConnector.target.x
				- xOffset + this.sidebarWidth + currentConnector.target.portX[currentConnector.targetPort];
				int endY = this.insetTop + currentConnector.target.y
				- yOffset + this.headerHeight + currentConnector.target.portY[currentConnector.targetPort];

				// Is true that the coordinates have not been set and not used so far?
				if (arrowCoords == null) {
					// Draws an arrowhead at the end of the connector so as to be distinguished as output
					arrowCoords = FlowchartUtils.arrowPoints(this.insetLeft + currentConnector.source.x
					- xOffset + this.sidebarWidth + currentConnector.source.portX[currentConnector.sourcePort],
					this.insetTop + currentConnector.source.y
					- yOffset + this.headerHeight + currentConnector.source.portY[currentConnector.sourcePort],
					endX,
					endY,
					currentConnector.arrowWidth,
					currentConnector.arrowSize);
					// Save coordinates for later
					currentConnector.setArrowCoords(arrowCoords);
				}

				// Draws arrowhead
				graphics.fillPolygon(new int[] {endX, arrowCoords[0], arrowCoords[2]},
				new int[] {endY, arrowCoords[1], arrowCoords[3]},
				3);
			}
		}
	}

	/**
	 * Overriding of update to avoid flicker
	 *
	 * @param gr the canvas object to draw objects onto
	 */
	public final synchronized void update(Graphics gr) {
		// If the back-buffer has not been created
		if (this.backBuffer == null) {
			// Releases the graphics of the previous back-buffer
			if (this.backGraphics != null) {
				this.backGraphics.dispose();
			}
			// Create a back-buffer image
			this.backBuffer = createImage(this.viewWidth + this.insetLeft + this.insetRight,
			this.viewHeight + this.insetTop + this.insetBottom);
			// Prepare the back-graphics area
			this.backGraphics = this.backBuffer.getGraphics();
		}
		// Is there back-buffer available?
		if (this.backBuffer != null) {
			// Is there a back-graphics interface available for the back-buffer?
			if (this.backGraphics != null) {
				// Place the drawable entities on the back-buffer
				paint(this.backGraphics);
				// Transfer offscreen image to the screen
				gr.drawImage(this.backBuffer, 0, 0, this);
			}
		}
	}

	/**
	 * Given the width and height of the surrounding container
	 * determines whether all nodes can be displayed or not
	 *
	 * @param width maximum horizontl size of the allowed boundary
	 * @param height maximum vertical size of the allowed boundary
	 * @return <code>true</code> if all nodes can be displayed completely;
	 * <code>false</code> otherwise
	 */
	public final boolean canResize(final int width, final int height) {
		// Only node dimensions are compared here, not positions; a node fits when it is no wider
		// than width and no taller than height.
		boolean fits = true;
		FlowBox currentNode = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			if (currentNode.width > width || currentNode.height > height) {
				fits = false;
				break;
			}
		}
		return fits;
	}

	/**
	 * Moves any node that goes beyond the given maximum
	 * X and Y coordinates to bound them there and ensure
	 * they will be clearly visible to the user
	 *
	 * @param width maximum horizontal size of the allowed boundary
	 * @param height maximum vertical size of the allowed boundary
	 */
	public final void resizeContent(final int width, final int height) {
		FlowBox currentNode = null;
		FlowConnector currentConnector = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			// Pulls overflowing nodes back inside and also resets anchorX and anchorY, so a
			// later failed drag cannot restore them outside the bounds.
			if (currentNode.x + currentNode.width > width) {
				currentNode.x = width - currentNode.width;
				currentNode.anchorX = width - currentNode.width;
			}
			if (currentNode.y + currentNode.height > height) {
				currentNode.y = height - currentNode.height;
				currentNode.anchorY = height - currentNode.height;
			}
		}
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			// Only free points of incomplete connectors are clamped, because complete connectors
			// follow their nodes.
			if (!currentConnector.complete) {
				for (int j = 0; j < currentConnector.xs.length; j++) {
					if (currentConnector.xs[j] > width) {
						currentConnector.xs[j] = width;
					}
					if (currentConnector.ys[j] > height) {
						currentConnector.ys[j] = height;
					}
				}
			}
		}
	}

	/**
	 * Given the width and height value determines whether or not
	 * all of the components fit within them
	 *
	 * @param width maximum horizontal size of the allowed boundary
	 * @param height maximum vertical size of the allowed boundary
	 */
	public final boolean isValidSize(final int width, final int height) {
		FlowBox currentNode = null;
		FlowConnector currentConnector = null;
		boolean fit = true;
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			if (currentNode.x + currentNode.width > width || currentNode.y + currentNode.height > height) {
				fit = false;
				break;
			}
		}
		if (fit) {
			for (int i = 0; i < this.connectors.size(); i++) {
				currentConnector = ((FlowConnector)this.connectors.elementAt(i));
				if (!currentConnector.complete) {
					for (int j = 0; j < currentConnector.xs.length; j++) {
						if (currentConnector.xs[j] > width || currentConnector.ys[j] > height) {
							fit = false;
							break;
						}
					}
				}
				if (!fit) {
					break;
				}
			}
		}
		return fit;
	}

	/**
	 * Selects or deselects the button provided with index value
	 *
	 * @param index index value of tested button in the button array
	 * @param selected <code>true</code> if button is to be marked as selected; <code>false</code> otherwise
	 */
	private final void setButtonSelected(final int index, final boolean selected) {
		// Buttons are matched by their own index, not by array slot, so the search does not depend
		// on the order of toolButtons.
		for (int i = 0; i < this.toolButtons.length; i++) {
			if (this.toolButtons[i].getIndex() == index) {
				this.toolButtons[i].setSelected(selected);
				this.toolButtons[i].repaint();
				break;
			}
		}
	}

	/**
	 * Enables or disables a button provided with index value
	 *
	 * @param index index value of tested button in the button array
	 * @param enabled <code>true</code> if button is to be marked as enabled; <code>false</code> otherwise
	 */
	private final void setButtonEnabled(final int index, final boolean enabled) {
		for (int i = 0; i < this.toolButtons.length; i++) {
			if (this.toolButtons[i].getIndex() == index) {
				this.toolButtons[i].setEnabled(enabled);
				this.toolButtons[i].repaint();
				break;
			}
		}
	}

	/**
	 * Adjusts the layout when the insets or the size of the window have changed
	 */
	private final void applyResize() {
		// Any change in insets or window size triggers a relayout; the next update reallocates the
		// back-buffer at the new size.
		int width = this.getSize().width;
		int height = this.getSize().height;

		// Overall window layout or size?
		if (this.insetLeft != getInsets().left ||
		this.insetRight != getInsets().right ||
		this.insetTop != getInsets().top ||
		this.insetBottom != getInsets().bottom ||
		width != this.viewWidth + this.insetLeft + this.insetRight ||
		height != this.viewHeight + this.insetTop + this.insetBottom) {
			// Re-obtains the width and height of the canvas field
			this.insetLeft = getInsets().left;
			this.insetRight = getInsets().right;
			this.insetTop = getInsets().top;
			this.insetBottom = getInsets().bottom;
			this.viewWidth = (width - this.insetLeft - this.insetRight);
			this.viewHeight = (height - this.insetTop - this.insetBottom);

			// Clears back-buffer so that a new one of the right size is created; update holds the
			// lock while it paints into the buffer
			synchronized (this) {
				this.backBuffer = null;
			}

			updateGeometry();
			repaint();

			// Make sure the controls are laid out again
			layoutControls();
			// Update scrollbars according to new window size
			updateScrollbars();
			// Layout the labels again
			layoutLabels();
		}
	}

	/**
	 * Returns <code>true</code> if any node is found to be under the pointer at the moment that
	 * the method is called or there is a selected connector point
	 *
	 * @return <code>true</code> if a node is found under the cursor; <code>false</code> otherwise.
	 */
	protected final boolean isPointerOverNode() {
		FlowBox currentNode = null;
		boolean found = false;
		int i = 0;
		int xOffset = getScroll(0);
		int yOffset = getScroll(1);
		for (i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			if (this.pointerX >= currentNode.x
			- xOffset + this.sidebarWidth
			&& this.pointerX <= currentNode.x
			- xOffset + this.sidebarWidth + currentNode.width
			&& this.pointerY >= currentNode.y
			- yOffset + this.headerHeight
			&& this.pointerY <= currentNode.y
			- yOffset + this.headerHeight + currentNode.height) {
				found = true;
				break;
			}
		}
		// A hovered connector point counts as a node as well, so the hand cursor and dragging also
		// apply to connector points.
		if (this.selectedNode != -1) {
			found = true;
		}
		return found;
	}

	/**
	 * Retrieves the index of the topmost node under the pointer from the <code>nodes</code> vector,
	 * with the given tolerance in pixels around the nodes.
	 *
	 * @param errorInRange a value of how much error in range is considered in hovering over a node
	 * @return found position in the <code>nodes</code> vector or <code>-1</code> indicating
	 * no node is found
	 */
	protected final int findNodeAt(final int errorInRange) {
		FlowBox currentNode = null;
		int i = 0;
		int foundIndex = -1;
		int xOffset = getScroll(0);
		int yOffset = getScroll(1);
		// Searches from the end of the vector because later nodes are painted on top, so the
		// topmost node under the pointer wins.
		for (i = nodes.size() - 1; i >= 0; i--) {
			currentNode = ((FlowBox)nodes.elementAt(i));
			// Determines if the pointer is hovering atop of that node
			if (pointerX >= currentNode.x - errorInRange + sidebarWidth - xOffset &&
				pointerX <= currentNode.x + errorInRange + sidebarWidth - xOffset + currentNode.width &&
				pointerY >= currentNode.y - errorInRange + headerHeight - yOffset &&
				pointerY <= currentNode.y + errorInRange + headerHeight - yOffset + currentNode.height) {
				foundIndex = i;
				break;
			}
		}
		return foundIndex;
	}

	/**
	 * Searches the ports of the node with the provided index and returns
	 * the number of the first port under the pointer
	 *
	 * @param nodeIndex index of the node to be tested for its ports
	 * @param errorInRange error value in pixels to accept as in range of being hovered above
	 * @return port number the node's port number if any port is found to be near the pointer
	 * or <code>-1</code> to sign that there is no port to be hovered above with the current
	 * cursor coordinates 
	 */
	protected final int findPortAt(final int nodeIndex, final int errorInRange) {
		FlowBox currentNode = null;
		int i = 0;
		int portNumber = -1;
		int xOffset = getScroll(0);
		int yOffset = getScroll(1);
		currentNode = ((FlowBox)this.nodes.elementAt(nodeIndex));
		if (currentNode != null) {
			// The port count comes from the shape table; portX and portY must hold at least that
			// many entries for the node's shape.
			for (i = 0; i < FlowchartUtils.portCounts[currentNode.shape]; i++) {
				// Each port has a hit box of 4 pixels on every side plus errorInRange, so it is 9
				// by 9 pixels at zero tolerance.
				if (this.pointerX >= currentNode.x - errorInRange
				+ this.sidebarWidth - xOffset + currentNode.portX[i] - 4
				&& this.pointerX <= currentNode.x + errorInRange
				+ this.sidebarWidth - xOffset + currentNode.portX[i] + 4
				&& this.pointerY >= currentNode.y - errorInRange
				+ this.headerHeight - yOffset + currentNode.portY[i] - 4
				&& this.pointerY <= currentNode.y + errorInRange
				+ this.headerHeight - yOffset + currentNode.portY[i] + 4) {
					portNumber = i;
					break;
				}
			}
		}
		return portNumber;
	}

	/**
	 * Change the mouse cursor according to the mode and the pointer position
	 */
	private final void updateCursor() {
		// Is the pointer inside the frame?
		if (this.pointerInside) {
			switch (this.mode) {
				case 0:
					// Pointer coordinates are window-relative with the insets removed; the 6-pixel
					// strip left of sidebarWidth is the divider grab zone.
					if (this.pointerX < this.sidebarWidth - 6) {
						// Changes cursor shape to default indicating the pointer
						if (this.cursorState != 1) {
							this.setCursor(FlowChart.CURSOR_DEFAULT);
							this.cursorState = 1;
						}
					} else if (this.pointerX < this.sidebarWidth &&
					this.pointerY > this.images[101].getHeight(this)) {
						// Changes cursor shape to west resize cursor indicating the pointer
						if (this.cursorState != 12) {
							this.setCursor(FlowChart.CURSOR_W_RESIZE);
							this.cursorState = 12;
						}
					} else if (this.pointerY > this.headerHeight && this.pointerY < this.viewHeight - this.footerHeight) {
						if (this.isPointerOverNode()) {
							// Changes cursor shape to hand indicating the pointer
							if (this.cursorState != 3) {
								this.setCursor(FlowChart.CURSOR_HAND);
								this.cursorState = 3;
							}
						} else {
							// Changes cursor shape to default indicating the pointer
							if (this.cursorState != 1) {
								this.setCursor(FlowChart.CURSOR_DEFAULT);
								this.cursorState = 1;
							}
						}
					} else {
						// Changes cursor shape to default indicating the pointer
						if (this.cursorState != 1) {
							this.setCursor(FlowChart.CURSOR_DEFAULT);
							this.cursorState = 1;
						}
					}
					break;
				case 1:
					// Changes cursor shape to hand indicating the pointer
					// is dragging a node
					if (this.cursorState != 3) {
						this.setCursor(FlowChart.CURSOR_HAND);
						this.cursorState = 3;
					}
					break;
				case 2:
					if (this.pointerX < this.sidebarWidth - 6) {
						// Changes cursor shape to default indicating the pointer
						if (this.cursorState != 1) {
							this.setCursor(FlowChart.CURSOR_DEFAULT);
							this.cursorState = 1;
						}
					} else if (this.pointerX < this.sidebarWidth &&
					this.pointerY > this.images[101].getHeight(this)) {
						// Changes cursor shape to west resize cursor indicating the pointer
						if (this.cursorState != 12) {
							this.setCursor(FlowChart.CURSOR_W_RESIZE);
							this.cursorState = 12;
						}
					} else if (this.pointerY > this.headerHeight && this.pointerY < this.viewHeight - this.footerHeight) {
						// Changes cursor shape to cross-hair indicating the pointer
						if (this.cursorState != 0) {
							this.setCursor(FlowChart.CURSOR_CROSSHAIR);
							this.cursorState = 0;
						}
					} else {
						// Changes cursor shape to default indicating the pointer
						if (this.cursorState != 1) {
							this.setCursor(FlowChart.CURSOR_DEFAULT);
							this.cursorState = 1;
						}
					}
					break;
				case 3:
					if (this.pointerX < this.sidebarWidth - 6) {
						// Changes cursor shape to default indicating the pointer
						if (this.cursorState != 1) {
							this.setCursor(FlowChart.CURSOR_DEFAULT);
							this.cursorState = 1;
						}
					} else if (this.pointerX < this.sidebarWidth &&
					this.pointerY > this.images[101].getHeight(this)) {
						// Changes cursor shape to west resize cursor indicating the pointer
						if (this.cursorState != 12) {
							this.setCursor(FlowChart.CURSOR_W_RESIZE);
							this.cursorState = 12;
						}
					} else if (this.pointerY > this.headerHeight && this.pointerY < this.viewHeight - this.footerHeight) {
						if (this.isPointerOverNode()) {
							// Changes cursor shape to default indicating the pointer
							if (this.cursorState != 1) {
								this.setCursor(FlowChart.CURSOR_DEFAULT);
								this.cursorState = 1;
							}
						} else {
							// Changes cursor shape to default indicating the pointer
							if (this.cursorState != 1) {
								this.setCursor(FlowChart.CURSOR_DEFAULT);
								this.cursorState = 1;
							}
						}
					} else {
						// Changes cursor shape to default indicating the pointer
						if (this.cursorState != 1) {
							this.setCursor(FlowChart.CURSOR_DEFAULT);
							this.cursorState = 1;
						}
					}
					break;
				case 4:
					if (pointerX < sidebarWidth - 6) {
						// Changes cursor shape to default indicating the pointer
						if (this.cursorState != 1) {
							this.setCursor(FlowChart.CURSOR_DEFAULT);
							this.cursorState = 1;
						}
					} else if (pointerX < sidebarWidth &&
					pointerY > this.images[101].getHeight(this)) {
						// Changes cursor shape to west resize cursor indicating the pointer
						if (this.cursorState != 12) {
							this.setCursor(FlowChart.CURSOR_W_RESIZE);
							this.cursorState = 12;
						}
					} else if (pointerY > this.headerHeight && pointerY < this.viewHeight - this.footerHeight) {
						if (isPointerOverNode()) {
							// Changes cursor shape to text cursor indicating the pointer
							if (cursorState != 11) {
								setCursor(FlowChart.CURSOR_TEXT);
								cursorState = 11;
							}
						} else {
							// Changes cursor shape to default indicating the pointer
							if (this.cursorState != 1) {
								this.setCursor(FlowChart.CURSOR_DEFAULT);
								this.cursorState = 1;
							}
						}
					} else {
						// Changes cursor shape to default indicating the pointer
						if (this.cursorState != 1) {
							this.setCursor(FlowChart.CURSOR_DEFAULT);
							this.cursorState = 1;
						}
					}
					break;
				case 5:
					if (this.pointerX < this.sidebarWidth - 6) {
						// Changes cursor shape to default indicating the pointer
						if (this.cursorState != 1) {
							this.setCursor(FlowChart.CURSOR_DEFAULT);
							this.cursorState = 1;
						}
					} else if (this.pointerX < this.sidebarWidth &&
					this.pointerY > this.images[101].getHeight(this)) {
						// Changes cursor shape to west resize cursor indicating the pointer
						if (this.cursorState != 12) {
							this.setCursor(FlowChart.CURSOR_W_RESIZE);
							this.cursorState = 12;
						}
					} else if (this.pointerY > this.headerHeight && this.pointerY < this.viewHeight - this.footerHeight) {
						// Is the pointer over a node?
						int nodeIndex = findNodeAt(0);
						// Is it on one of the handlers?
						if (nodeIndex != -1 &&
						(this.isOnTopLeftHandle(nodeIndex) ||
						this.isOnBottomRightHandle(nodeIndex))) {
							// Changes cursor shape to NW resize cursor indicating the pointer
							// is about to resize a node
							if (this.cursorState != 7) {
								this.setCursor(FlowChart.CURSOR_NW_RESIZE);
								this.cursorState = 7;
							}
						} else {
							// No handles are hovered; changes cursor shape to default indicating the pointer
							if (this.cursorState != 1) {
								this.setCursor(FlowChart.CURSOR_DEFAULT);
								this.cursorState = 1;
							}
						}
					} else {
						// Changes cursor shape to default indicating the pointer
						if (this.cursorState != 1) {
							this.setCursor(FlowChart.CURSOR_DEFAULT);
							this.cursorState = 1;
						}
					}
					break;
				default:
			}
		} else {
			// Changes cursor shape to default for plain exit
			if (this.cursorState != 1) {
				this.setCursor(FlowChart.CURSOR_DEFAULT);
				this.cursorState = 1;
			}
		}
	}

	/**
	 * Places user interface components of the panels at their locations
	 */
	private final void layoutControls() {
		int i = 0;
		int j = 0;
		int k = 0;

		// The first four tool buttons flow left to right in 20-pixel cells and wrap to a new row
		// when the next 18-pixel button would pass the sidebar edge.
		for (i = 0; i < 4; i++) {
			if (this.insetLeft + 2 + j * 20 + 18 < this.sidebarWidth) {
				this.toolButtons[i].setLocation(this.insetLeft + 2 + j * 20, this.insetTop + viewHeight - footerHeight + 1 + k * 20);
				j++;
			} else {
				j = 0;
				k++;
				this.toolButtons[i].setLocation(this.insetLeft + 2 + j * 20, this.insetTop + viewHeight - footerHeight + 1 + k * 20);
				j++;
			}
		}
		this.toolButtons[47].setLocation(this.insetLeft + 2, this.insetTop + this.viewHeight - this.footerHeight + 21);
		this.toolButtons[9].setLocation(this.insetLeft + this.sidebarWidth + 5, this.insetTop + this.headerHeight - 37);
		this.toolButtons[10].setLocation(this.insetLeft + this.sidebarWidth + 40, this.insetTop + this.headerHeight - 37);
		this.toolButtons[11].setLocation(this.insetLeft + this.sidebarWidth + 250, this.insetTop + this.headerHeight - 37);

		// Updates the palette size and location
		this.palette.setSize(this.sidebarWidth - 7, this.viewHeight - this.headerHeight - this.footerHeight - 50);
		this.palette.setLocation(this.insetLeft, this.insetTop + this.headerHeight);
		this.palette.validate();

		// Updates the color swatch size and location
		this.colorSwatch.setSize(this.sidebarWidth - 38, 30);
		this.colorSwatch.setLocation(this.insetLeft + 10, this.insetTop + this.viewHeight - this.footerHeight - 40);
		this.colorSwatch.validate();

		for (i = 4; i <= 8; i++) {
			this.toolButtons[i].setLocation(this.insetLeft + this.sidebarWidth + 75 + (i - 4) * 35, this.insetTop + headerHeight - 37);
		}
		this.toolButtons[44].setLocation(this.insetLeft + this.sidebarWidth + 75 + 245, this.insetTop + headerHeight - 37);
		this.toolButtons[45].setLocation(this.insetLeft + this.sidebarWidth - images[72].getWidth(this) - images[68].getWidth(this) - 8, 
		  this.insetTop + this.viewHeight - this.footerHeight + 1);
		this.toolButtons[46].setLocation(this.insetLeft + this.sidebarWidth - images[68].getWidth(this) - 6, 
		  this.insetTop + this.viewHeight - this.footerHeight + 1);
	}

	/**
	 * Updates status indicator for various properties of the diagram and the mode hint
	 */
	private final void updateStatus() {
		// Set the status on the status line
		if (this.pointerX >= this.sidebarWidth && 
		this.pointerY >= this.headerHeight && 
		pointerY <= this.viewHeight - this.footerHeight && 
		this.pointerInside) {
			// Status coordinates are in diagram space: the pointer minus the sidebar and header,
			// plus the scroll offset.
			this.setStatus("FC: [" + Integer.toString(this.nodes.size()) + "] AR: [" +
			Integer.toString(this.connectors.size()) + "] X: [" +
			Integer.toString((this.pointerX - this.sidebarWidth) + getScroll(0)) + "] Y: [" +
			Integer.toString((this.pointerY - this.headerHeight) + getScroll(1)) + "] G: [" +
			Integer.toString(this.gridSize) + "] W: [" + Integer.toString(this.contentWidth) + "] H: [" + 
			Integer.toString(this.contentHeight) + "]");
		} else if (this.pointerInside) {
			this.setStatus("FC: [" + Integer.toString(this.nodes.size()) + "] AR: [" +
			Integer.toString(this.connectors.size()) + "] X: [-] Y: [-] G: [" +
			Integer.toString(this.gridSize) + "] W: [" + Integer.toString(this.contentWidth) + "] H: [" + 
			Integer.toString(this.contentHeight) + "]");
		}

		// Set the hint label according to the mode
		switch (mode) {
			case 0: // Idle
				hintLabel.setText(Localization.getMessage(6));
				break;
			case 1: // Drag
				hintLabel.setText(Localization.getMessage(6));
				break;
			case 2: // Connect
				hintLabel.setText(Localization.getMessage(7));
				break;
			case 3: // Paint
				hintLabel.setText(Localization.getMessage(8));
				break;
			case 4: // Label
				hintLabel.setText(Localization.getMessage(9));
				break;
			case 5: // Resize
				hintLabel.setText(Localization.getMessage(27));
				break;
			default:
		}
	}

	/**
	 * Places the status labels at their size and locations
	 */
	private final void layoutLabels() {
		// At bottom of window
		this.statusLabel.setLocation(this.insetLeft + this.sidebarWidth + 2, this.insetTop + this.viewHeight - this.footerHeight);
		this.statusLabel.setSize(this.viewWidth - this.sidebarWidth - 3, this.footerHeight);
		// At top of window
		this.hintLabel.setLocation(this.insetLeft + 8, this.insetTop + this.headerHeight - 37);
		this.hintLabel.setSize(this.sidebarWidth - 16, 32);
	}

	/**
	 * Add a new connector object to the chart
	 *
	 * @param x starting X coordinate
	 * @param y starting Y coordinate
	 * @param sourceId source node id
	 * @param lineStyle line style of the connector
	 */
	private final void addConnector(final int x, final int y, final int sourceId, final int lineStyle) {
		// Adds a new connecting line whose end-points are to be defined by deploying
		// the mouse cursor onto the canvas
		this.pendingConnector = ++this.lastId;
		// Stores a reference
		FlowBox flowBox = findNode(sourceId);
		// Adds default size connector object
		this.connectors.addElement(new FlowConnector(x, y, this.pendingConnector, lineStyle, flowBox, this.sourcePort, this));
		// Indicate that source port is busy
		flowBox.connectorIds[this.sourcePort] = this.pendingConnector;
	}

	/**
	 * Reconstructs a connector object from file data
	 *
	 * @param fileData data chunk to use here to obtain all properties of the connector and retrieve
	 * its id so that the prepared object is not assigned an id in conflict with those that will
	 * be constructed by loading more
	 */
	protected final void loadConnector(final byte[] fileData) {
		// Parses data and constructs a connector from the given chunk of data
		connectors.addElement(new FlowConnector(fileData, this));

		// Make sure that last generated id is never in conflict with loaded ones
		for (int i = 0; i < connectors.size(); i++) {
			if (((FlowConnector)connectors.elementAt(i)).id > lastId) {
				lastId = ((FlowConnector)connectors.elementAt(i)).id;
			}
		}
	}

	/**
	 * Finds a {@link FlowConnector} given its identifier
	 *
	 * @param targetId id to search the {@link FlowConnector} with
	 * @return reference to the found object or null if it is not found
	 */
	private final FlowConnector findConnector(final int targetId) {
		FlowConnector connector = null;
		FlowConnector currentConnector = null;
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			if (currentConnector.id == targetId) {
				connector = currentConnector;
				break;
			}
		}
		return connector;
	}

	/**
	 * Finds the index of a {@link FlowConnector} given its identifier in the
	 * {@link #connectors} vector
	 *
	 * @param connectorId id to search the {@link FlowConnector} with
	 * @return index of the found object in the {@link #connectors} vector
	 * or -1 if it is not found
	 */
	protected final int indexOfConnector(final int connectorId) {
		int index = -1;
		FlowConnector currentConnector = null;
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			if (currentConnector.id == connectorId) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Finds a {@link FlowBox} given its identifier
	 *
	 * @param nodeId id to search the {@link FlowBox} with
	 * @return reference to the found object or null if it is not found
	 */
	protected final FlowBox findNode(final int nodeId) {
		FlowBox currentNode = null;
		FlowBox flowBox = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = (FlowBox)this.nodes.elementAt(i);
			if (currentNode.id == nodeId) {
				flowBox = currentNode;
				break;
			}
		}
		return flowBox;
	}

	/**
	 * Add a new node object to the chart
	 *
	 * @param x starting X coordinate
	 * @param y starting Y coordinate
	 * @param shape shape of the new node
	 */
	private final void addNode(final int x, final int y, final int shape) {
		// Makes sure previous nodes are not flagged as selected
		unselectNodes();
		// Adds default size box flow object
		nodes.addElement(new FlowBox(x, y, shape, ++lastId, this));
		repaint();
	}

	/**
	 * Reconstructs a node object from file data
	 *
	 * @param fileData data chunk to use here to obtain all properties of the node and retrieve
	 * its id so that the prepared object is not assigned an id in conflict with those that will
	 * be constructed by loading more
	 */
	protected final void loadNode(final byte[] fileData) {
		// Makes sure previous nodes are not flagged as selected
		unselectNodes();
		// Parses data and constructs a node from the given chunk of data
		nodes.addElement(new FlowBox(fileData, this));

		// Make sure that last generated id is never in conflict with loaded ones
		for (int i = 0; i < nodes.size(); i++) {
			if (((FlowBox)nodes.elementAt(i)).id > lastId) {
				lastId = ((FlowBox)nodes.elementAt(i)).id;
			}
		}
	}

	/**
	 * Clears the selected node flags
	 */
	private final void unselectNodes() {
		// Shift off 'selected' flags of the nodes
		for (int i = 0; i < nodes.size(); i++) {
			((FlowBox)nodes.elementAt(i)).selected = false;
		}
		repaint();
	}

	/**
	 * Clears the selected connectors flags
	 */
	private final void unselectConnectors() {
		// Shift off 'selected' flags of the connectors
		for (int i = 0; i < connectors.size(); i++) {
			((FlowConnector)connectors.elementAt(i)).selected = false;
		}
	}

	/**
	 * Deletes the node whose id is equal to the provided value along with all
	 * connectors attached to its ports
	 *
	 * @param nodeId id to be used to find the node to be deleted
	 */
	private final void deleteNode(final int nodeId) {
		FlowBox currentNode = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = (FlowBox)nodes.elementAt(i);
			if (currentNode.id == nodeId) {
				// Removes the connectors attached to the node
				for (int j = 0; j < currentNode.connectorIds.length; j++) {
					if (currentNode.connectorIds[j] != -1) {
						removeConnector(currentNode.connectorIds[j]);
					}
				}
				this.nodes.removeElement(currentNode);
				currentNode = null;
				break;
			}
		}
	}

	/**
	 * Deletes the {@link FlowConnector} by the provided id from the
	 * {@link #connectors} vector of the display
	 *
	 * @param connectorId id of the connector to be deleted
	 */
	protected final void removeConnector(final int connectorId) {
		FlowConnector currentConnector = null;
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			if (currentConnector.id == connectorId) {
		// Detaches from the source and target node
				detachSource(i);
				detachTarget(i);
				// Remove current connector
				bringConnectorToFront(connectorId);
				removeLastConnector();
				break;
			}
		}
	}

	/**
	 * Frees the port of the source node of the connector
	 *
	 * @param connectorIndex index of the {@link FlowConnector} object in the {@link #connectors} array
	 */
	private final void detachSource(final int connectorIndex) {
		if (((FlowConnector)this.connectors.elementAt(connectorIndex)).source != null) {
			((FlowConnector)this.connectors.elementAt(connectorIndex)).source.connectorIds[((FlowConnector)this.connectors.elementAt(connectorIndex)).sourcePort] = -1;
		}
	}

	/**
	 * Frees the port of the target node of the connector
	 *
	 * @param connectorIndex index of the {@link FlowConnector} object in the {@link #connectors} array
	 */
	private final void detachTarget(final int connectorIndex) {
		if (((FlowConnector)this.connectors.elementAt(connectorIndex)).target != null) {
			((FlowConnector)this.connectors.elementAt(connectorIndex)).target.connectorIds[((FlowConnector)this.connectors.elementAt(connectorIndex)).targetPort] = -1;
		}
	}

	/**
	 * Removes the last connector
	 */
	private final void removeLastConnector() {
		this.connectors.removeElementAt(this.connectors.size() - 1);
	}

	/**
	 * Draw selected nodes on top of the diagram
	 *
	 * @param nodeId id of the node to be brought up front
	 */
	protected final void bringNodeToFront(final int nodeId) {
		FlowBox currentNode = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			if (currentNode.id == nodeId) {
				// Brings existing node at front of other nodes by placing it at the end
				nodes.removeElement(currentNode);
				nodes.addElement(currentNode);
				break;
			}
		}
	}

	/**
	 * Pushes a node behind the others by placing it at the beginning of the vector of nodes
	 *
	 * @param nodeId id of the node to be sent to back
	 */
	protected final void sendNodeToBack(final int nodeId) {
		FlowBox currentNode = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			if (currentNode.id == nodeId) {
				// Sends an existing node to the back of other nodes by placing it at the beginning
				nodes.removeElement(currentNode);
				nodes.insertElementAt(currentNode, 0);
				break;
			}
		}
	}

	/**
	 * Moves a connector to the end of the vector of connectors
	 *
	 * @param connectorId id of the connector to be moved
	 */
	protected final void bringConnectorToFront(final int connectorId) {
		FlowConnector currentConnector = null;
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			if (currentConnector.id == connectorId) {
				// Places the connector at the end so it is drawn after all others
				this.connectors.removeElement(currentConnector);
				this.connectors.addElement(currentConnector);
				break;
			}
		}
	}

	/**
	 * Upon dragging retrieves the delta value of the clicked point of the objects
	 */
	private final void captureDragOffsets() {
		int xOffset = getScroll(0);
		int yOffset = getScroll(1);
		FlowBox currentNode = null;
		for (int i = 0; i < nodes.size(); i++) {
			currentNode = ((FlowBox)nodes.elementAt(i));
			if (currentNode.selected) {
				currentNode.dragOffsetX = (currentNode.x - (pointerX - sidebarWidth + xOffset));
				currentNode.dragOffsetY = (currentNode.y - (pointerY - headerHeight + yOffset));
			}
		}
	}

	/**
	 * Derives colors such as the grid color and the shadow color from the background
	 */
	protected final void deriveColors() {
		float[] backHSB = new float[3];
		float[] skinHSB = new float[3];
		// Grid color is the background with brightness shifted by 0.2 toward the middle: darker on
		// light backgrounds and lighter on dark ones.
		float[] background = Color.RGBtoHSB(this.background.getRed(), this.background.getGreen(), this.background.getBlue(), backHSB);
		if (background[2] > 0.5) {
			this.gridColor = Color.getHSBColor(background[0], background[1], background[2]-((float)0.2));
		} else {
			this.gridColor = Color.getHSBColor(background[0], background[1], background[2]+((float)0.2));
		}

		float[] backdrop = Color.RGBtoHSB(LIGHT_GRAY.getRed(), LIGHT_GRAY.getGreen(), LIGHT_GRAY.getBlue(), backHSB);
		float[] back = Color.RGBtoHSB(this.background.getRed(), this.background.getGreen(), this.background.getBlue(), skinHSB);
		// Shadow brightness is a 1:2 blend of background and light-gray brightness, keeping the
		// background hue and saturation.
		this.shadowPanelColor = Color.getHSBColor(back[0], back[1], (back[2] + 2*backdrop[2]) / 3);
	}

	/**
	 * Deletes the first selected node
	 */
	protected final void removeSelected() {
		FlowBox currentNode = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			if (currentNode.selected) {
				deleteNode(currentNode.id);
				break;
			}
		}
	}

	/**
	 * Returns the first selected node or null if there is none
	 */
	protected final FlowBox getSelectedNode() {
		FlowBox currentNode = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			if (currentNode.selected) {
				return currentNode;
			}
		}
		return null;
	}

	/**
	 * Prepares the scroll bars and presents them if needed
	 */
	public final void updateScrollbars() {
		// Width of the drawing area in pixels
		if (this.contentWidth > this.viewWidth - this.sidebarWidth) {
			// Sets the size of the horizontal scroll bar
			this.scrollbars[0].setSize(this.viewWidth - this.sidebarWidth - 1, 15);
			// Set unitsIncrement to move 10 pixels on
			this.scrollbars[0].setUnitIncrement(10);
			// Set blockIncrement so each scroll bar scrolls by the length
			// of half of the displayed canvas
			this.scrollbars[0].setBlockIncrement((this.viewWidth - this.sidebarWidth) / 2);
			// Set scrollbar's range to correspond to drawing area's width
			this.scrollbars[0].setValues(this.scrollbars[0].getValue(), this.viewWidth - this.sidebarWidth, 0, this.contentWidth + 15);
			this.scrollbars[0].setLocation(this.insetLeft + this.sidebarWidth + 1,
			this.insetTop + this.viewHeight - this.footerHeight - 15);
			this.scrollbars[0].setVisible(true);
			this.scrollbars[0].validate();
		} else {
			// Asks toolkit to validate the container
			this.scrollbars[0].validate();
			// Hides scrollbar as it is not needed
			this.scrollbars[0].setVisible(false);
		}

		// Height of the drawing area in pixels
		if (this.contentHeight > this.viewHeight - this.headerHeight - this.footerHeight) {
			// Sets the size of the vertical scroll bar
			if (this.scrollbars[0].isVisible()) {
				this.scrollbars[1].setSize(15, this.viewHeight - this.headerHeight - this.footerHeight - 16);
			} else {
				this.scrollbars[1].setSize(15, this.viewHeight - this.headerHeight - this.footerHeight - 1);
			}
			// Set unitsIncrement to move 10 pixels on
			this.scrollbars[1].setUnitIncrement(10);
			// Set blockIncrement so each scroll bar scrolls by the length
			// of half of the displayed canvas
			this.scrollbars[1].setBlockIncrement((this.viewHeight - this.headerHeight - this.footerHeight) / 2);
			// Set scrollbar's range to correspond to drawing area's height
			this.scrollbars[1].setValues(this.scrollbars[1].getValue(), this.viewHeight - this.headerHeight - this.footerHeight, 0, this.contentHeight + 15);
			this.scrollbars[1].setLocation(this.insetLeft + this.viewWidth - 15,
			this.insetTop + this.headerHeight + 1);
			this.scrollbars[1].setVisible(true);
			this.scrollbars[1].validate();
		} else {
			// Asks toolkit to validate the container
			this.scrollbars[1].validate();
			// Hides scrollbar as it is not needed
			this.scrollbars[1].setVisible(false);
		}
	}

	/**
	 * Is there any change in scroll positions - thus it is requesting to repaint
	 * the drawing area?
	 * 
	 * @return <code>true</code> if any of the scrolls have been conducted; <code>false</code>
	 * otherwise
	 */
	private final boolean scrollChanged() {
		boolean hasChanged = false;

		// Changed parameters?
		if (this.scrollValues[0] != this.scrollbars[0].getValue() || 
		this.scrollValues[1] != this.scrollbars[1].getValue()) {
			hasChanged = true;
		}

		// Save the values
		this.scrollValues[0] = this.scrollbars[0].getValue();
		this.scrollValues[1] = this.scrollbars[1].getValue();

		return hasChanged;
	}

	/**
	 * Handles the closing of the frame
	 */
	protected final void closeFrame() {
		this.nodes.removeAllElements();
		// Requests the refresh thread to end
		if (this.refreshThread != null && this.refreshThread.isAlive()) {
			this.stopped = true;
			this.refreshThread = null;
		}
		this.setVisible(false);
		this.dispose();
		System.gc();
	}

	/**
	 * Indicates that the mouse is moved while it is pointed over the frame
	 *
	 * @param event points out the actual location of the mouse cursor
	 */
	public final void mouseMoved(MouseEvent event) {
		this.pointerX = event.getX() - this.insetLeft;
		this.pointerY = event.getY() - this.insetTop;
		if (this.connecting) {
			repaint();
		} else if (this.mode == 0) {
			updateHover();
		} else if (this.mode == 2) {
			for (int i = 0; i < this.nodes.size(); i++) {
				if (this.findPortAt(i, 15) != -1) {
					repaint();
					break;
				}
			}
		} else if (this.mode == 5) {
			// Is the pointer over a node?
			if (this.findNodeAt(15) != -1) {
				repaint();
			}
		}
	}

	/**
	 * Returns the scroll amount across a given axis
	 *
	 * @param axis in which coordinate orientation to retrieve the scroll value across from
	 */
	public final int getScroll(final int axis) {
		int value = 0;
		// A hidden scrollbar counts as no scroll, even if it still holds an old value.
		if (this.scrollbars[axis] != null && this.scrollbars[axis].isVisible()) {
			value = this.scrollbars[axis].getValue();
		}
		return value;
	}

	/**
	 * Indicates that the mouse is dragged while it is pointed over the frame
	 *
	 * @param event points out the actual location of the mouse cursor
	 */
	public final void mouseDragged(MouseEvent event) {
		// Save pointer position
		this.pointerX = event.getX() - this.insetLeft;
		this.pointerY = event.getY() - this.insetTop;
		int xOffset = getScroll(0);
		int yOffset = getScroll(1);

		// Right button drags are ignored
		if (event.getModifiers() != InputEvent.BUTTON3_MASK) {
			// Starts dragging when the pointer is over a node
			if (isPointerOverNode() && this.mode == 0 && this.panning == false) {
				// Drag the node
				this.mode = 1;
			}

			// Dragging node or connector
			if (this.mode == 1) {
				// Is true that we are dragging a node and not a connector point?
				if (this.selectedNode == -1) {
					// Search for the selected node and drag it
					FlowBox currentNode = null;
					for (int i = 0; i < this.nodes.size(); i++) {
						currentNode = ((FlowBox)this.nodes.elementAt(i));
						if (currentNode.selected) {
							currentNode.dragging = true;
							// Only the first selected node moves; dragOffset keeps the grab point
							// fixed relative to the node.
							currentNode.setPosition(pointerX + currentNode.dragOffsetX + xOffset - this.sidebarWidth, 
							pointerY + currentNode.dragOffsetY + yOffset - this.headerHeight);
							break;
						}
					}
				} else {
					// Drag the selected endpoint
					((FlowConnector)this.connectors.elementAt(this.selectedNode)).setPoint(this.selectedPort, this.pointerX + xOffset - this.sidebarWidth, this.pointerY + yOffset - this.headerHeight);
				}
			} else if (mode == 5 && (this.resizingBottomRight || this.resizingTopLeft)) {
				if (this.resizingBottomRight) {
					// Resize selected node
					if (this.selectedNode != -1) {
						((FlowBox)this.nodes.elementAt(this.selectedNode)).resize(this.pointerX + xOffset - this.sidebarWidth, this.pointerY + yOffset - this.headerHeight);
					}
				} else if (this.resizingTopLeft && this.selectedNode != -1) {
					((FlowBox)this.nodes.elementAt(this.selectedNode)).resizeTopLeft(this.pointerX + xOffset - this.sidebarWidth, this.pointerY + yOffset - this.headerHeight);
				}
			} else if (this.pointerX < this.sidebarWidth && this.pointerX > this.sidebarWidth - 6 && this.pointerY > this.images[101].getHeight(this)) {
				// Are we dragging the divider to change the sidebar width?
				this.panning = true;
				this.savedSidebarWidth = this.sidebarWidth;
			}
			// The sidebar width is kept between 140 and viewWidth - 50; the 3-pixel offset centres
			// the divider under the pointer.
			if (this.panning && this.pointerX + 3 > 140 && this.pointerX + 3 < this.viewWidth - 50) {
				if (this.mode != 1) {
					// Yes, we are dragging the divider
					this.savedSidebarWidth = this.sidebarWidth;
					this.sidebarWidth = this.pointerX + 3;
					// Update component layout
					this.layoutLabels();
					this.layoutControls();
					this.updateGeometry();
					this.updateScrollbars();
				}
			}
		}
		repaint();
	}

	/**
	 * Stores the pointer position upon single click
	 *
	 * @param event contains the position of the mouse on the event
	 */
	public final void mouseClicked(final MouseEvent event) {
		// Prepares position information
		this.pointerX = event.getX() - this.insetLeft;
		this.pointerY = event.getY() - this.insetTop;
	}

	/**
	 * Tracks if mouse is inside of the window or outside of it
	 *
	 * @param event contains the position of the mouse on the event
	 */
	public final void mouseEntered(final MouseEvent event) {
		pointerInside = true;
	}

	/**
	 * Tracks if mouse is inside of the window or outside of it
	 *
	 * @param event contains the position of the mouse on the event
	 */
	public final void mouseExited(final MouseEvent event) {
		pointerInside = false;
	}

	/**
	 * Indicates that the mouse is pressed while it is pointed over the frame
	 *
	 * @param event points out the actual location of the mouse cursor
	 */
	public final void mousePressed(MouseEvent event) {
		int i = 0;
		int nodeIndex = 0;
		int xOffset = 0;
		int yOffset = 0;
		// Retrieves the pointer event's location on the board per the current window's coordinates
		this.pointerX = event.getX() - this.insetLeft;
		this.pointerY = event.getY() - this.insetTop;
		xOffset = getScroll(0);
		yOffset =getScroll(1);
		// Is it right button clicked?
		if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
			// What is the operation state we are at?
			switch (mode) {
				case 0: // Ready mode
				case 1: // Dragging mode
				case 5: // Resizing mode
					// Is the pointer now above a node?
					nodeIndex = findNodeAt(0);
					if (nodeIndex != -1) {
						// Unselect selected nodes if there are any
						unselectNodes();
						// Selects the node we are hovering above at this mode
						((FlowBox)this.nodes.elementAt(nodeIndex)).selected = true;
						this.nodeMenu.show(event.getComponent(), event.getX() + 1, event.getY() + 1);
					} else {
						// Deploy the menu if not on top of any nodes
						if (pointerX > this.sidebarWidth &&
						pointerY > this.headerHeight &&
						pointerY < this.viewHeight - this.footerHeight) {
							this.canvasMenu.show(event.getComponent(), event.getX() + 1, event.getY() + 1);
						}
					}
					break;
				case 2: // Arrowing mode: cancels the connector being drawn or detaches a connector end
					// Is it to cancel connector drawing?
					if (this.connecting) {
						// Is there a pending connector?
						if (pendingConnector != -1) {
							// Cancel the pending operation
							this.cancelConnection(this.pendingConnector);
						} else {
							// Cancel new connection with no pending connector
							this.connecting = false;
							// Cancelling before any point exists frees the source port that the
							// first click marked with -2.
							findNode(sourceNodeId).connectorIds[sourcePort] = -1;
						}
					} else {
						nodeIndex = findNodeAt(4);

						if (nodeIndex != -1) {
							// Is it pointing to a port?
							int portIndex = findPortAt(nodeIndex, 0);
							if (portIndex != -1) {
								// Is there a connector at this port?
								if (((FlowBox)nodes.elementAt(nodeIndex)).connectorIds[portIndex] != -1) {
									// Yes, obtains connector's index by id number
									int editConnectorIndex = indexOfConnector(((FlowBox)nodes.elementAt(nodeIndex)).connectorIds[portIndex]);
									// Prepares re-connecting feature
									this.connecting = true;
									// Retrieves the source port
									sourcePort = ((FlowConnector)connectors.elementAt(editConnectorIndex)).sourcePort;
									// Retrieves the source node id
									sourceNodeId = ((FlowConnector)connectors.elementAt(editConnectorIndex)).source.id;
									// Already completed connector?
									if (((FlowConnector)connectors.elementAt(editConnectorIndex)).complete) {
										// Removes current link keeping the source ids for marking the port
										int temporarySourceNode = ((FlowConnector)connectors.elementAt(editConnectorIndex)).source.id;
										int temporarySourcePort = ((FlowConnector)connectors.elementAt(editConnectorIndex)).sourcePort;
										removeConnector(((FlowConnector)connectors.elementAt(editConnectorIndex)).id);
										// Marks the source port as pending
										findNode(temporarySourceNode).connectorIds[temporarySourcePort] = -2;
									} else {
										// When an incomplete connector is reopened its target is
										// detached so it can be attached again.
										pendingConnector = ((FlowBox)nodes.elementAt(nodeIndex)).connectorIds[portIndex];
										((FlowConnector)connectors.elementAt(editConnectorIndex)).selected = true;
										// Set the target property of the connector to null because it now stands detached
										this.detachTarget(editConnectorIndex);
										((FlowConnector)connectors.elementAt(editConnectorIndex)).target = null;
									}
								}
							}
						}
					}
					// Updates bounds if necessary
					if (this.autoArrange) {
						this.updateBounds();
					}
					break;
				case 3: // Painting mode
					nodeIndex = findNodeAt(0);
					if (nodeIndex != -1) {
						((FlowBox)nodes.elementAt(nodeIndex)).setTextColor(currentColor);
					} else {
						// Paints the background with the current color
						this.background = currentColor;
						// Derives some colors like the shadow color
						deriveColors();
					}
					break;
				default:
			}
			// Repaints everything
			repaint();
		} else {
			if (pointerX < this.sidebarWidth) {
				// Palette area where new nodes are created
				if (this.mode == 0 || this.mode == 1) {
					// Positions to search the current palette design over
					i = this.paletteOffset;
					int slotY = 0;
					// Palette columns are 130 pixels wide; shapes from paletteOffset to 11 stack
					// vertically, each taking its default length plus 25 pixels.
					for (int columnX = 10; columnX + 130 <= this.sidebarWidth; columnX += 130) {
						slotY = 0;
						for (int m = i; m < 12 && slotY < this.viewHeight - this.headerHeight - this.footerHeight - 80; m++) {
							if (this.pointerX >= columnX &&
							this.pointerX <= columnX + 120 &&
							this.pointerY >= slotY + this.headerHeight + 10 &&
							this.pointerY <= slotY + this.headerHeight + FlowchartUtils.defaultLengths[m] + 25) {
								// The new node is placed at the palette slot and dragging starts
								// at once; the drop check in mouseReleased deletes it if it is
								// dropped outside the canvas.
								addNode(columnX + xOffset - this.sidebarWidth, slotY + 10 + yOffset, m);
								// Keeps ready for immediate dragging
								this.mode = 1;
								captureDragOffsets();
								repaint();
							}
							slotY += FlowchartUtils.defaultLengths[m] + 25;
							i++;
						}
					}
				}
			} else {
				// Makes sure nodes are not flagged as selected
				unselectNodes();
				// While on arrowing mode do the capturing of the connection clicks
				if (this.mode == 2) {
					// Is there a connection being drawn?
					if (this.connecting) {
						int portIndex = -1;
						int targetPort = -1;
						boolean attached = false;
						boolean occupied = false;
						FlowBox currentNode = null;
						FlowConnector currentConnector = null;
						// Is there no pending connector yet?
						if (this.pendingConnector == -1) {
							nodeIndex = findNodeAt(4);
							if (nodeIndex != -1) {
								portIndex = findPortAt(nodeIndex, 0);
								if (portIndex != -1) {
									attached = true;
									currentNode = ((FlowBox)this.nodes.elementAt(nodeIndex));
									targetPort = portIndex;
									// Is that port occupied?
									if (currentNode.connectorIds[portIndex] != -1) {
										occupied = true;
									}
								}
							}
							
							// Add connector
							if (!attached) {
								// Checks to see if we are pointing out of bounds
								if ((pointerX + xOffset - this.sidebarWidth) <= this.contentWidth &&
									(pointerY + yOffset - this.headerHeight) <= this.contentHeight || this.autoArrange) {
									// Adds connector
									addConnector(pointerX + xOffset - this.sidebarWidth,
													pointerY + yOffset - this.headerHeight,
													this.sourceNodeId,
													this.lineStyle);
									if (autoArrange) {
										updateBounds();
									}
								}
							} else {
								if (!occupied) {
									addConnector(this.pointerX + xOffset - this.sidebarWidth,
									this.pointerY + yOffset - this.headerHeight,
									this.sourceNodeId,
									this.lineStyle);
									// Marks the target port with the new connector
									currentNode.connectorIds[targetPort] = this.pendingConnector;
									// Marks the source node for the connector as well
									findNode(sourceNodeId).connectorIds[sourcePort] = this.pendingConnector;
									// Attaches the connector to the target node found
									currentConnector = findConnector(this.pendingConnector);
										// findConnector returns null for an unknown id;
										// pendingConnector was set by addConnector just above, so
										// the lookup finds it here.
										currentConnector.target = currentNode;
										currentConnector.source = findNode(this.sourceNodeId);
										currentConnector.targetPort = targetPort;
										// Sets the attached connector complete
										currentConnector.complete = true;
										currentConnector.selected = false;
										this.connecting = false;
										this.sourcePort = 0;
										this.sourceNodeId = 0;
										this.pendingConnector = -1;
									}
								} 
							} else {
								// Attaches connector to the target node
								FlowBox targetNode = null;
								boolean availablePort = true;
								nodeIndex = findNodeAt(4);
								if (nodeIndex != -1) {
									portIndex = findPortAt(nodeIndex, 0);
									if (portIndex != -1) {
										targetNode = (FlowBox)nodes.elementAt(nodeIndex);
										// A target port holding any value other than -1, including
										// the pending mark -2, is occupied and the click is
										// refused.
										if (targetNode.connectorIds[portIndex] == -1) {
											// Marks that the port has the needed value
											targetNode.connectorIds[portIndex] = pendingConnector;
											// Marks the ending of a new connector
											currentConnector = findConnector(pendingConnector);
											currentConnector.target = targetNode;
											// Make sure the poly-line is kept up to date
											currentConnector.clearCache();
											currentConnector.targetPort = portIndex;
											currentConnector.selected = false;
											this.connecting = false;
											this.sourcePort = 0;
											this.sourceNodeId = 0;
											this.pendingConnector = -1;
										} else {
											// Has current port been occupied?
											availablePort = false;
										}
									}
								}

								// Check to see if we are pointing out of bounds
								if (this.connecting && availablePort &&
								((pointerX + xOffset - this.sidebarWidth) <= contentWidth &&
								(pointerY + yOffset - this.headerHeight) <= contentHeight || this.autoArrange)) {
									// Adds a point to the connector at the pointer
									currentConnector = findConnector(this.pendingConnector);
									currentConnector.addPoint(pointerX + xOffset - this.sidebarWidth,
													pointerY + yOffset - this.headerHeight);
									if (autoArrange) {
										updateBounds();
									}
								}
							}
							repaint();
					} else {
					int portIndex = -1;
					FlowBox currentNode = null;

					// Searches for a port under the pointer
					nodeIndex = findNodeAt(4);
					if (nodeIndex != -1) {
						portIndex = findPortAt(nodeIndex, 0);
						if (portIndex != -1) {
							currentNode = (FlowBox)this.nodes.elementAt(nodeIndex);
							// Is the port free?
							if (currentNode.connectorIds[portIndex] == -1) {
								// Marks port as pending to connect a line
								currentNode.connectorIds[portIndex] = -2;
								if (!this.connecting) {
									this.connecting = true;
									// Saves the port as the source point of the connector
									this.sourcePort = portIndex;
									// Saves the node id to find it easily
									this.sourceNodeId = currentNode.id;
								} else {
									this.connecting = false;
								}
							} else {
								// Toggles the selection of the connector at the port
								int connectorIndex = indexOfConnector(currentNode.connectorIds[portIndex]);
								// Clicking an occupied port toggles the selection of its
								// connector, which enables the delete button.
								if (((FlowConnector)connectors.elementAt(connectorIndex)).selected) {
									((FlowConnector)connectors.elementAt(connectorIndex)).selected = false;
								} else {
									((FlowConnector)connectors.elementAt(connectorIndex)).selected = true;
								}
							}
						}
					}
					// Generates updated screen
					repaint();
					}
				} else if (this.mode == 3) {
					// Is there any node under the pointer to be painted?
					nodeIndex = findNodeAt(0);
					if (nodeIndex != -1) {
						((FlowBox)nodes.elementAt(nodeIndex)).setFillColor(currentColor);
					}
				} else if (this.mode == 5) {
					// Are we hovering above a node?
					nodeIndex = findNodeAt(0);
					if (nodeIndex != -1) {
						// Is it on any of its selection handles
						if (isOnBottomRightHandle(nodeIndex)) {
							this.resizingBottomRight = true;
						} else if (isOnTopLeftHandle(nodeIndex)) {
							this.resizingTopLeft = true;
						}
						this.selectedNode = nodeIndex;
					}
				} else {
					nodeIndex = findNodeAt(0);
					if (nodeIndex != -1) {
						// Selects the node under the pointer
						if (!((FlowBox)nodes.elementAt(nodeIndex)).selected) {
							unselectNodes();
							((FlowBox)nodes.elementAt(nodeIndex)).selected = true;
						}

						captureDragOffsets();

						// Opens the properties dialog in labeling mode
						if (this.mode == 4) {
							openProperties();
						}
					}
				}
			}
		}
		updateButtonStates();
		repaint();
	}

	/**
	 * Indicates that the mouse is released while it is pointed over the frame
	 *
	 * @param event points out the actual location of the mouse cursor
	 */
	public final void mouseReleased(final MouseEvent event) {
		this.pointerX = event.getX() - this.insetLeft;
		this.pointerY = event.getY() - this.insetTop;
		final int xOffset = getScroll(0);
		final int yOffset = getScroll(1);

		switch (this.mode) {
			case 1: // Mode is dragging, so provide the drop at the new coordinates
				// In mode 1, selectedNode is a connector index, as in mouseDragged.
				if (selectedNode != -1) {
					((FlowConnector)connectors.elementAt(selectedNode)).cancelMove(selectedPort);
					selectedNode = -1;
					selectedPort = -1;
				}
				FlowBox currentNode = null;
				for (int i = 0; i < this.nodes.size(); i++) {
					currentNode = ((FlowBox)nodes.elementAt(i));
					// Is it in dragging mode? If so it gets the new coordinates
					if (currentNode.dragging) {
						// Are we outside the drawing area after dragging it?
						if (currentNode.x - xOffset < 0 ||
								currentNode.y - yOffset < 0 ||
								currentNode.y - yOffset + currentNode.height > this.viewHeight - this.footerHeight - 15) {
							// Is it a newly added node?
							if (currentNode.anchorX == -1) {
								// Deletes the out-of-boundary node
								deleteNode(currentNode.id);
							} else {
								// Returns the node to its previous location
								currentNode.dragging = false;
								currentNode.selected = true;
								currentNode.x = currentNode.anchorX;
								currentNode.y = currentNode.anchorY;
							}
						} else if (currentNode.x + currentNode.width > this.contentWidth ||
							currentNode.y + currentNode.height > this.contentHeight) {
							if (this.autoArrange) {
								// Drops the node at the last known coordinates and arranges the graph
								currentNode.dragging = false;
								currentNode.selected = true;
								currentNode.moveTo(pointerX + xOffset + currentNode.dragOffsetX - sidebarWidth,
								pointerY + yOffset + currentNode.dragOffsetY - this.headerHeight);
								updateBounds();
							} else {
								// Is it a newly added node?
								if (currentNode.anchorX == -1) {
									// Deletes the out-of-boundary node
									deleteNode(currentNode.id);
								} else {
									// Returns the node to its previous location
									currentNode.dragging = false;
									currentNode.selected = true;
									currentNode.x = currentNode.anchorX;
									currentNode.y = currentNode.anchorY;
								}
							}
						} else {
							currentNode.dragging = false;
							currentNode.selected = true;
							currentNode.moveTo(pointerX + xOffset + currentNode.dragOffsetX - sidebarWidth,
							pointerY + yOffset + currentNode.dragOffsetY - this.headerHeight);
							if (autoArrange) {
								updateBounds();
							}
						}
					}
				}
				mode = 0;
				break;
			case 5:
				// Finishes the resizing of the node
				if (this.selectedNode != -1) {
					((FlowBox)nodes.elementAt(this.selectedNode)).keepInside();
					this.selectedNode = -1;
					if (autoArrange) {
						updateBounds();
					}
				}
				break;
			default:
		}
		// However it was coming from, stop panning
		this.panning = false;
		this.resizingBottomRight = false;
		this.resizingTopLeft = false;

		updateButtonStates();

		// Repaints everything
		repaint();
	}

	/**
	 * Gets the current pressed key and applies the necessary actions
	 *
	 * @param event key that is about to be taken actions on
	 */
	public final void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
			// Shift alone does nothing
		} else if (event.getKeyCode() == KeyEvent.VK_DELETE) {
			// Delete key - deletes currently selected objects
			deleteSelection();
		} else if (event.getKeyCode() == KeyEvent.VK_G) {
			// Toggle the grid
			showGrid = !showGrid;
			// Toggles the button
			toolButtons[4].setSelected(showGrid);
			toolButtons[4].repaint();
		} else if (event.getKeyCode() == KeyEvent.VK_ADD) {
			// Increases the grid size
			if (gridSize == 20) {
				gridSize = 40;
			} else if (gridSize == 10) {
				gridSize = 20;
			}
		} else if (event.getKeyCode() == KeyEvent.VK_SUBTRACT) {
			// Decreases the grid size
			if (gridSize == 40) {
				gridSize = 20;
			} else if (gridSize == 20) {
				gridSize = 10;
			}
		} else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// Escape does nothing
		} else if (event.getKeyCode() == KeyEvent.VK_S) {
			if (snapToGrid == true) {
				snapToGrid = false;
				setButtonSelected(11, false);
			} else {
				snapToGrid = true;
				setButtonSelected(11, true);
			}
		}
		updateButtonStates();
		// Updates user interface
		repaint();
	}

	/**
	 * Called each time a key is released; does nothing
	 * 
	 * @param event the object that holds information about the event
	 */
	public final void keyReleased(final KeyEvent event) {
	}

	/**
	 * Not used at the moment
	 */
	public final void keyTyped(KeyEvent event) {
		// Intentionally does nothing
	}

	/**
	 * Opens up the properties dialog for the selected node
	 */
	protected final void openProperties() {
		this.textStyleDialog.loadSettings(getSelectedNode());
		this.textStyleDialog.show();
	}

	/**
	 * Determines whether a rectangle is at least partly within the display area
	 *
	 * @param left the x-coordinate of the rectangular area
	 * @param top the y-coordinate of the rectangular area
	 * @param width the horizontal length of the rectangular area
	 * @param height the vertical length of the rectangular area
	 */
	private final boolean isInViewport(final int left,
	final int top,
	final int width,
	final int height) {
		boolean inBound = true;

		// Is the rectangle completely out of bounds?
		if (left > this.viewWidth ||
		top > this.viewHeight ||
		left + width < 0 ||
		top + height < 0) {
			inBound = false;
		}
		return inBound;
	}

	/**
	 * Shows the document properties
	 */
	protected final void showDocumentProperties() {
		sizeDialog.show();
	}

	/**
	 * Cancels a pending connector
	 *
	 * @param pendingConnector id of the connector that is to be canceled
	 */
	private final void cancelConnection(int pendingConnector) {
		// Finds the connector by the id of it
		FlowConnector currentConnector = this.findConnector(pendingConnector);
		// removePoint(-1) returning false means the connector could not be kept, so it is deleted and
		// pendingConnector is cleared.
		if (!currentConnector.removePoint(-1)) {
			// Deletes the pending connector
			this.bringConnectorToFront(this.pendingConnector);
			this.removeLastConnector();

			this.pendingConnector = -1;
		}
		// Repaints everything
		this.repaint();
	}

	/**
	 * Deletes all selected connectors
	 */
	protected final void removeSelectedConnectors() {
		FlowConnector currentConnector = null;
		// Check each of the connectors to see if it is selected, and if so removes it
		for (int i = this.connectors.size() - 1; i >= 0; i--) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			if (currentConnector.selected) {
				removeConnector(currentConnector.id);
			}
		}
	}

	/**
	 * If there are any selected items the confirmation of their removal is sought
	 * from user
	 */
	protected final void deleteSelection() {
		for (int i = 0; i < this.nodes.size(); i++) {
			// Is this node selected?
			if (((FlowBox)nodes.elementAt(i)).selected) {
				// Asks user confirmation
				if (OptionDialog.showDialog(this, Localization.getMessage(0)) == OptionDialog.RESULT_OK) {
					removeSelected();
				}
				break;
			}
		}

		// Only when no connector is being drawn
		if (!this.connecting) {
			for (int i = 0; i < this.connectors.size(); i++) {
				// Is this connector selected?
				if (((FlowConnector)this.connectors.elementAt(i)).selected) {
					// Asks user confirmation
					if (OptionDialog.showDialog(this, Localization.getMessage(26)) == OptionDialog.RESULT_OK) {
						removeSelectedConnectors();
					}
					break;
				}
			}
		}
		updateButtonStates();

		// Optimize diagram size according to remaining items
		if (this.autoArrange) {
			updateBounds();
		}
	}

	/**
	 * Enables or disables appropriate buttons upon changings of selections
	 */
	private final void updateButtonStates() {
		// Enabling or disabling required buttons
		if (hasSelectedNode()) {
			// Prepares the delete button
			setButtonEnabled(44, true);
			
			// Prepares the move front button
			setButtonEnabled(7, true);
			
			// Prepares the move back button
			setButtonEnabled(8, true);
		} else {
			// If there is a selected connector and the user is not about drawing a
			// connector, make the delete button be enabled
			if (hasSelectedConnector() && !this.connecting) {
				// Prepares the delete button
				setButtonEnabled(44, true);
				
				// Prepares the move front button
				setButtonEnabled(7, false);
				
				// Prepares the move back button
				setButtonEnabled(8, false);
			} else {
				// Prepares the delete button
				setButtonEnabled(44, false);
				
				// Prepares the move front button
				setButtonEnabled(7, false);
				
				// Prepares the move back button
				setButtonEnabled(8, false);
			}
		}

		// Prepares the grid size buttons
		if (gridSize == 40) {
			setButtonEnabled(5, false);
			setButtonEnabled(6, true);
		} else if (gridSize == 20) {
			setButtonEnabled(5, true);
			setButtonEnabled(6, true);
		} else {
			setButtonEnabled(5, true);
			setButtonEnabled(6, false);
		}

		// Prepares the palette scrolling controls
		if (this.mode == 0 || this.mode == 1) {
			// Offset 11 is the last shape index, so the up button is disabled there; offset 0
			// disables the down button.
			if (this.paletteOffset == 11) {
				setButtonEnabled(45, false);
			} else {
				setButtonEnabled(45, true);
			}
			if (this.paletteOffset == 0) {
				setButtonEnabled(46, false);
			} else {
				setButtonEnabled(46, true);
			}
		} else {
			setButtonEnabled(45, false);
			setButtonEnabled(46, false);
		}
	}

	/**
	 * Returns whether or not current diagram has a selected connector
	 *
	 * @return <code>true</code> if there is any connector selected; <code>false</code> otherwise
	 */
	private final boolean hasSelectedConnector() {
		boolean hasSelected = false;
		for (int i = 0; i < this.connectors.size(); i++) {
			if (((FlowConnector)this.connectors.elementAt(i)).selected) {
				hasSelected = true;
				break;
			}
		}
		return hasSelected;
	}

	/**
	 * Returns whether or not current diagram has a selected node
	 *
	 * @return <code>true</code> if there is any node selected; <code>false</code> otherwise
	 */
	private final boolean hasSelectedNode() {
		FlowBox currentNode = null;
		boolean hasSelected = false;
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			if (currentNode.selected) {
				hasSelected = true;
				break;
			}
		}
		return hasSelected;
	}

	/**
	 * Draws the palette with the available node shapes, or the color selection frame in painting mode
	 */
	private final void drawPalette(final Graphics outGraphics) {
		int i = 0;
		int slotY = 0;
		int nextShape = 0;
		int columnX = 10;
		int xNew = 0;
		int yNew = 0;

		// Paint palette region?
		if (this.mode == 0 || this.mode == 1) {
			nextShape = this.paletteOffset;
			outGraphics.setColor(LIGHT_GRAY);
			slotY = 0;
			for (columnX = 10; columnX + 130 <= this.sidebarWidth; columnX += 130) {
				slotY = 0;
				for (i = nextShape; i < 12 && slotY < this.viewHeight - this.headerHeight - this.footerHeight - 80; i++) {
					switch (i) {
						case 3:
							outGraphics.fillRoundRect(5 + this.insetLeft + columnX, slotY + 5 + this.insetTop + this.headerHeight + 10, 120, FlowchartUtils.defaultLengths[i], 20, 20);
							break;
						case 6:
							outGraphics.fillOval(5 + this.insetLeft + columnX, 5 + slotY + this.insetTop + this.headerHeight + 10, FlowchartUtils.defaultLengths[i], FlowchartUtils.defaultLengths[i]);
							break;
						case 9:
							break;
						case 10:
							break;
						case 11:
							break;
						default:
							xNew = this.insetLeft + columnX;
							yNew = slotY + this.insetTop + this.headerHeight + 10;
							int[] shapeX = FlowchartUtils.shapeXs(5, xNew, 120, i);
							int[] shapeY = FlowchartUtils.shapeYs(5, yNew, FlowchartUtils.defaultLengths[i], i);
							outGraphics.fillPolygon(shapeX, shapeY, shapeX.length);
					}
					slotY += FlowchartUtils.defaultLengths[i] + 25;
					nextShape++;
				}
			}
			slotY = 0;
			nextShape = this.paletteOffset;
			outGraphics.setColor(WHITE);
			for (columnX = 10; columnX + 130 <= this.sidebarWidth; columnX += 130) {
			   slotY = 0;
				for (i = nextShape; i < 12 && slotY < this.viewHeight - this.headerHeight - this.footerHeight - 80; i++) {
					switch (i) {
						case 3:
							outGraphics.fillRoundRect(this.insetLeft + columnX, slotY + this.insetTop + this.headerHeight + 10, 120, FlowchartUtils.defaultLengths[i], 20, 20);
							break;
						case 6:
							outGraphics.fillOval(this.insetLeft + columnX, slotY + this.insetTop + this.headerHeight + 10, FlowchartUtils.defaultLengths[i], FlowchartUtils.defaultLengths[i]);
							break;
						case 9:
							break;
						case 10:
							break;
						case 11:
							break;
						default:
							xNew = this.insetLeft + columnX;
							yNew = slotY + this.insetTop + this.headerHeight + 10;
							int[] shapeX = FlowchartUtils.shapeXs(0, xNew, 120, i);
							int[] shapeY = FlowchartUtils.shapeYs(0, yNew, FlowchartUtils.defaultLengths[i], i);
							outGraphics.fillPolygon(shapeX, shapeY, shapeX.length);
					}
					slotY += FlowchartUtils.defaultLengths[i] + 25;
					nextShape++;
				}
			}
			slotY = 0;
			nextShape = this.paletteOffset;
			outGraphics.setColor(BLACK);
			for (columnX = 10; columnX + 130 <= this.sidebarWidth; columnX += 130) {
				slotY = 0;
				for (i = nextShape; i < 12 && slotY < this.viewHeight - this.headerHeight - this.footerHeight - 80; i++) {
					switch (i) {
						case 3:
							outGraphics.drawRoundRect(this.insetLeft + columnX, slotY + this.insetTop + this.headerHeight + 10, 120, FlowchartUtils.defaultLengths[i], 20, 20);
							break;
						case 6:
							int x = this.insetLeft + columnX;
							int y = slotY + this.insetTop + this.headerHeight + 10;
							// The circle shape draws an X through diagonal points at 225 degrees
							// and their mirror images about the centre.
							int r = FlowchartUtils.defaultLengths[i] >> 1;
							int xc = x + r;
							int yc = y + r;
							int xc2 = xc << 1;
							int yc2 = yc << 1;
							int xa = xc + FlowchartUtils.scaledSin(225, r);
							int ya = yc + FlowchartUtils.scaledCos(225, r);
							int xb = xc2 - xa;
							outGraphics.drawOval(x, y, FlowchartUtils.defaultLengths[i], FlowchartUtils.defaultLengths[i]);
							outGraphics.drawLine(xa, ya, xc2 - xa, yc2 - ya);
							outGraphics.drawLine(xb, ya, xc2 - xb, yc2 - ya);
							break;
						case 9:
							// Shapes 9 and 10 are drawn as bars whose positions and thickness come
							// from shifted fractions of the default length.
							outGraphics.fillRect(this.insetLeft + 30 + columnX, slotY + this.insetTop + this.headerHeight + 10 + (FlowchartUtils.defaultLengths[i] >> 2), 60, FlowchartUtils.defaultLengths[i] >> 4);
							outGraphics.fillRect(this.insetLeft + 10 + columnX, slotY + this.insetTop + this.headerHeight + 10 + (FlowchartUtils.defaultLengths[i] >> 2) + 5, 100, FlowchartUtils.defaultLengths[i] >> 4);
							outGraphics.fillRect(this.insetLeft + 10 + columnX, slotY + this.insetTop + this.headerHeight + 10 + FlowchartUtils.defaultLengths[i] - ((FlowchartUtils.defaultLengths[i] >> 2) + 5), 100, FlowchartUtils.defaultLengths[i] >> 4);
							outGraphics.fillRect(this.insetLeft + 30 + columnX, slotY + this.insetTop + this.headerHeight + 10 + FlowchartUtils.defaultLengths[i] - (FlowchartUtils.defaultLengths[i] >> 2), 60, FlowchartUtils.defaultLengths[i] >> 4);
							break;
						case 10:
							outGraphics.fillRect(this.insetLeft + 30 + columnX, slotY + this.insetTop + this.headerHeight + 10 + (FlowchartUtils.defaultLengths[i] >> 2), 60, FlowchartUtils.defaultLengths[i] >> 3);
							outGraphics.fillRect(this.insetLeft + 10 + columnX, slotY + this.insetTop + this.headerHeight + 10 + (FlowchartUtils.defaultLengths[i] >> 2) + (FlowchartUtils.defaultLengths[i] >> 3) + 5, 100, FlowchartUtils.defaultLengths[i] >> 3);
							outGraphics.setColor(LIGHT_GRAY);
							outGraphics.fillRect(this.insetLeft + 20 + columnX, slotY + this.insetTop + this.headerHeight + 10 + FlowchartUtils.defaultLengths[i] - ((FlowchartUtils.defaultLengths[i] >> 2) + 5), 100, FlowchartUtils.defaultLengths[i] >> 3);
							break;
						case 11:
							outGraphics.setColor(FlowChart.BLACK);
							y = slotY + this.headerHeight + this.insetTop + 10;
							x = this.insetLeft + columnX;
							for (int h = this.insetLeft + columnX; h < this.insetLeft + columnX + 120; h += 5) {
								outGraphics.drawLine(h, y, h + 3, y);
								outGraphics.drawLine(h, y + FlowchartUtils.defaultLengths[i], h + 3, y + FlowchartUtils.defaultLengths[i]);
							}
							for (int v = y; v < y + FlowchartUtils.defaultLengths[i]; v += 5) {
								outGraphics.drawLine(x, v, x, v + 3);
								outGraphics.drawLine(x + 120, v, x + 120, v + 3);
							}
							break;
						default:
							xNew = this.insetLeft + columnX;
							yNew = slotY + this.insetTop + this.headerHeight + 10;
							int[] shapeX = FlowchartUtils.shapeXs(0, xNew, 120, i);
							int[] shapeY = FlowchartUtils.shapeYs(0, yNew, FlowchartUtils.defaultLengths[i], i);
							outGraphics.drawPolygon(shapeX, shapeY, shapeX.length);
							if (i == 7) {
								x = this.insetLeft + columnX;
								y = slotY + this.insetTop + this.headerHeight + 10;
								outGraphics.drawLine(x + 15, y, x + 15, y + FlowchartUtils.defaultLengths[i]);
								outGraphics.drawLine(x + 105, y, x + 105, y + FlowchartUtils.defaultLengths[i]);
							}
					}
					slotY += FlowchartUtils.defaultLengths[i] + 25;
					nextShape++;
				}
			}
		} else if (this.mode == 3) {
			// Shows a frame around the current color swatch
			outGraphics.setColor(FlowChart.BLACK);
			outGraphics.drawRect(this.insetLeft + 9, this.insetTop + this.viewHeight - this.footerHeight - 41, this.sidebarWidth - 37, 31);
		}

		// Draws the palette scrolling indicators
		if (this.mode == 0 || this.mode == 1) {
			outGraphics.setColor(FlowChart.BLACK);
			// Indicates that there is a scrolling button available
			if (this.initialized) {
				if (this.toolButtons[45].isEnabled()) {
					outGraphics.drawImage(this.images[99], this.insetLeft + (this.sidebarWidth >> 1) - (this.images[99].getWidth(this) >> 1), this.insetTop + this.viewHeight - this.footerHeight - 8, this);
				}
				if (this.toolButtons[46].isEnabled()) {
					outGraphics.drawImage(this.images[98], this.insetLeft + (this.sidebarWidth >> 1) - (this.images[98].getWidth(this) >> 1), this.insetTop + this.headerHeight - 3, this);
				}
			}
		}
	}

	/**
	 * Covers the visible area outside the diagram bounds in gray
	 *
	 * @param graphics graphics context from which the drawing is to take place
	 */
	private final void drawOutOfBounds(final Graphics graphics) {
		// Covers the area right of the drawing-area
		if (this.viewWidth - this.sidebarWidth > this.contentWidth) {
			// Areas past contentWidth and contentHeight are grayed out behind a black edge line.
			graphics.setColor(FlowChart.BLACK);
			graphics.drawLine(this.insetLeft + this.sidebarWidth + this.contentWidth + 1,
			this.insetTop + this.headerHeight,
			this.insetLeft + this.sidebarWidth + this.contentWidth + 1,
			this.insetTop + this.viewHeight - this.footerHeight);
			graphics.setColor(FlowChart.LIGHT_GRAY);
			graphics.fillRect(this.insetLeft + this.sidebarWidth + this.contentWidth + 2,
			this.insetTop + this.headerHeight,
			this.viewWidth - this.sidebarWidth - this.contentWidth,
			this.viewHeight - this.headerHeight - this.footerHeight);
		}
		// Covers the area below the drawing-area
		if (this.viewHeight - this.headerHeight - this.footerHeight > this.contentHeight) {
			graphics.setColor(FlowChart.BLACK);
			graphics.drawLine(this.insetLeft + this.sidebarWidth,
			this.insetTop + this.headerHeight + this.contentHeight + 1,
			this.insetLeft + this.sidebarWidth + this.contentWidth,
			this.insetTop + this.headerHeight + this.contentHeight + 1);
			graphics.setColor(FlowChart.LIGHT_GRAY);
			graphics.fillRect(this.insetLeft + this.sidebarWidth,
			this.insetTop + this.headerHeight + this.contentHeight + 2,
			this.viewWidth - this.sidebarWidth,
			this.viewHeight - this.headerHeight - this.footerHeight - this.contentHeight);
		}
	}

	/**
	 * Draws each of the nodes on the canvas with their labels
	 *
	 * @param drawGraphics graphics to paint on
	 * @param xOffset horizontal scroll value
	 * @param yOffset vertical scroll value
	 */
	private final void drawNodes(final Graphics drawGraphics, final int xOffset, final int yOffset) {
		int i = 0;
		int x = 0;
		int y = 0;
		int[] polygonXs = null;
		int[] polygonYs = null;
		FlowBox currentNode = null;
		int xRef = 0;
		int yRef = 0;

		// Draws nodes one by one
		for (i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			// Nodes being dragged are drawn as outlines elsewhere
			if (!currentNode.dragging) {
				// Is this node in viewport?
				if (isInViewport(currentNode.x - xOffset + this.sidebarWidth + this.insetLeft,
				currentNode.y - yOffset + this.headerHeight + this.insetTop,
				currentNode.width,
				currentNode.height)) {
					drawGraphics.setColor(currentNode.getFillColor());
					switch (currentNode.shape) {
						case 3:
							drawGraphics.fillRoundRect(this.insetLeft + currentNode.x
							- xOffset + this.sidebarWidth,
							currentNode.y
							- yOffset + this.insetTop + this.headerHeight,
							currentNode.width,
							currentNode.height, 
							20, 20);

							// Stresses the border if selected
							if (currentNode.selected) {
								drawGraphics.setColor(FlowChart.SELECTION_RED);
							} else {
								drawGraphics.setColor(FlowChart.BLACK);
							}
							drawGraphics.drawRoundRect(this.insetLeft + currentNode.x
							- xOffset + this.sidebarWidth,
							currentNode.y
							- yOffset + this.insetTop + this.headerHeight,
							currentNode.width,
							currentNode.height,
							20,
							20);
							break;
						case 6:
							x = this.insetLeft + currentNode.x 
							- xOffset + this.sidebarWidth;
							y = this.insetTop + currentNode.y 
							- yOffset + this.headerHeight;
							int r = currentNode.height >> 1;
							int xc = x + r;
							int yc = y + r;
							int xc2 = xc << 1;
							int yc2 = yc << 1;
							int xa = xc + FlowchartUtils.scaledSin(225, r);
							int ya = yc + FlowchartUtils.scaledCos(225, r);
							int xb = xc2 - xa;
							drawGraphics.fillOval(x, y, currentNode.height, currentNode.height);

							// Stresses the border if selected
							if (currentNode.selected) {
								drawGraphics.setColor(FlowChart.SELECTION_RED);
							} else {
								drawGraphics.setColor(FlowChart.BLACK);
							}
							drawGraphics.drawOval(x, y, currentNode.height, currentNode.height);
							drawGraphics.drawLine(xa, ya, xc2 - xa, yc2 - ya);
							drawGraphics.drawLine(xb, ya, xc2 - xb, yc2 - ya);
							break;
						case 9:
							// Stresses the border if selected
							if (currentNode.selected) {
								drawGraphics.setColor(FlowChart.SELECTION_RED);
							} else {
								drawGraphics.setColor(FlowChart.BLACK);
							}
							x = this.insetLeft + currentNode.x - xOffset + this.sidebarWidth;
							y = currentNode.y - yOffset + this.headerHeight + this.insetTop;
							drawGraphics.fillRect(x + 30, y + (currentNode.height >> 2), currentNode.width - 60, currentNode.height >> 4);
							drawGraphics.fillRect(x + 10, y + (currentNode.height >> 2) + 5, currentNode.width - 20, currentNode.height >> 4);
							drawGraphics.fillRect(x + 10, y + currentNode.height - ((currentNode.height >> 2) + 5), currentNode.width - 20, currentNode.height >> 4);
							drawGraphics.fillRect(x + 30, y + currentNode.height - (currentNode.height >> 2), currentNode.width - 60, currentNode.height >> 4);
							break;
						case 10:
							// Stresses the border if selected
							if (currentNode.selected) {
								drawGraphics.setColor(FlowChart.SELECTION_RED);
							} else {
								drawGraphics.setColor(FlowChart.BLACK);
							}
							x = this.insetLeft + currentNode.x - xOffset + this.sidebarWidth;
							y = currentNode.y - yOffset + this.headerHeight + this.insetTop;
							drawGraphics.fillRect(x + 30, y + (currentNode.height >> 2), currentNode.width - 60, currentNode.height >> 3);
							drawGraphics.fillRect(x + 10, y + (currentNode.height >> 2) + (currentNode.height >> 3) + 5, currentNode.width - 20, currentNode.height >> 3);
							drawGraphics.setColor(FlowChart.LIGHT_GRAY);
							drawGraphics.fillRect(x + 20, y + currentNode.height - ((currentNode.height >> 2) + 5), currentNode.width - 20, currentNode.height >> 3);
							break;
						case 11:
							// Stresses the border if selected
							if (currentNode.selected) {
								drawGraphics.setColor(FlowChart.SELECTION_RED);
							} else {
								drawGraphics.setColor(FlowChart.BLACK);
							}
							y = currentNode.y - yOffset + this.headerHeight + this.insetTop;
							x = this.insetLeft + currentNode.x - xOffset + this.sidebarWidth;
							for (int h = x; h < x + currentNode.width; h += 5) {
								drawGraphics.drawLine(h, y, h + 3, y);
								drawGraphics.drawLine(h, y + currentNode.height, h + 3, y + currentNode.height);
							}
							for (int v = y; v < y + currentNode.height; v += 5) {
								drawGraphics.drawLine(x, v, x, v + 3);
								drawGraphics.drawLine(x + currentNode.width, v, x + currentNode.width, v + 3);
							}
							break;
						default:
							// Is the polygon coordinates available?
							polygonXs = currentNode.getPolygonXs();
							if (polygonXs == null) {
								polygonXs = 
								FlowchartUtils.shapeXs(0,
								currentNode.x - xOffset + this.sidebarWidth + this.insetLeft,
								currentNode.width,
								currentNode.shape);
								// Saves new value for later use
								currentNode.setPolygonXs(polygonXs);
							}

							// Is the polygon coordinates available?
							polygonYs = currentNode.getPolygonYs();
							if (polygonYs == null) {
								polygonYs = FlowchartUtils.shapeYs(0,
								currentNode.y - yOffset + this.headerHeight + this.insetTop,
								currentNode.height,
								currentNode.shape);
								// Saves new value for later use
								currentNode.setPolygonYs(polygonYs);
							}

							// Shape 11 is handled by its own case above, so this check never stops
							// the fill here.
							if (currentNode.shape != 11) {
								drawGraphics.fillPolygon(polygonXs, polygonYs, polygonXs.length);
							}

							// Stresses the border if selected
							if (currentNode.selected) {
								drawGraphics.setColor(FlowChart.SELECTION_RED);
							} else {
								drawGraphics.setColor(FlowChart.BLACK);
							}

							drawGraphics.drawPolygon(polygonXs, polygonYs, polygonXs.length);
							if (currentNode.shape == 7) {
								x = this.insetLeft + currentNode.x - xOffset + this.sidebarWidth;
								y = currentNode.y - yOffset + this.headerHeight + this.insetTop;
								drawGraphics.drawLine(x + 15, y, x + 15, y + currentNode.height);
								drawGraphics.drawLine(x + currentNode.width - 15, y, x + currentNode.width - 15, y + currentNode.height);
							}

							if (Starter.debug) {
								drawGraphics.setColor(new Color(51, 102, 204));
								for (int g = 0; g < polygonXs.length; g++) {
									drawGraphics.drawRect(polygonXs[g] - 1,
									polygonYs[g] - 1, 2, 2);
								}
							}
					}

					drawGraphics.setColor(currentNode.getTextColor());
					drawGraphics.setFont(currentNode.getFont());
					if (!currentNode.dragging && !currentNode.getText().equals("")) {
						String[] wrappedLabel = currentNode.getWrappedLines(drawGraphics);

						// Draw all of the label lines one by one
						for (int k = 0; k < wrappedLabel.length; k++) {
							// Line k sits fontHeight * k below the first line; a middle alignment
							// centres the whole block inside the label height.
							int descent = drawGraphics.getFontMetrics(drawGraphics.getFont()).getMaxDescent();
							int fontHeight = descent + drawGraphics.getFontMetrics(drawGraphics.getFont()).getMaxAscent();

							xRef = -xOffset + this.sidebarWidth;
							yRef = -yOffset + this.headerHeight - descent;

							// Horizontal alignment: 0 left, 1 center, 2 right
							if (currentNode.getHAlign() == 0) {
								xRef += currentNode.getLabelX() + this.insetLeft;
							} else if (currentNode.getHAlign() == 1) {
								xRef += currentNode.getLabelX() + ((currentNode.getLabelWidth()
								- drawGraphics.getFontMetrics(drawGraphics.getFont()).stringWidth(wrappedLabel[k])) >> 1)
								+ this.insetLeft;
							} else if (currentNode.getHAlign() == 2) {
								xRef += currentNode.getLabelX() + currentNode.getLabelWidth()
								- drawGraphics.getFontMetrics(drawGraphics.getFont()).stringWidth(wrappedLabel[k])
								+ this.insetLeft;
							}

							// Vertical alignment: 0 top, 1 middle, 2 bottom
							if (currentNode.getVAlign() == 0) {
								yRef += currentNode.getLabelY() + this.insetTop + fontHeight + (fontHeight * k);
							} else if (currentNode.getVAlign() == 1) {
								yRef += currentNode.getLabelY()
								- ((wrappedLabel.length * fontHeight - currentNode.getLabelHeight()) >> 1)
								+ this.insetTop + fontHeight + (fontHeight * k);
							} else if (currentNode.getVAlign() == 2) {
								yRef += currentNode.getLabelY() + currentNode.getLabelHeight()
								- (wrappedLabel.length * fontHeight)
								+ this.insetTop + fontHeight + (fontHeight * k);
							}
							drawGraphics.drawString(wrappedLabel[k], xRef, yRef);
						}
					}
					
					if (Starter.debug) {
						drawGraphics.setColor(new Color(51, 102, 204));
						drawGraphics.drawRect(currentNode.getLabelX() 
						- xOffset + this.sidebarWidth + this.insetLeft, 
						currentNode.getLabelY() 
						- yOffset + this.headerHeight + this.insetTop, 
						currentNode.getLabelWidth(), currentNode.getLabelHeight());
					}
				}
			}
		}
	}

	/**
	 * As long as at least one node is being dragged
	 * draws a red outline of that object with its coordinates
	 */
	private final void drawDragOutlines(final Graphics g, final int xOffset, final int yOffset) {
		int[] polyX = null;
		int[] polyY = null;
		int x = 0;
		int y = 0;
		FlowBox currentNode = null;

		// Only indicate outline and coordinate info on dragging motions
		if (this.mode == 1) {
			g.setColor(FlowChart.RED);
			g.setFont(FlowChart.fontSmall);
			for (int i = 0; i < this.nodes.size(); i++) {
				currentNode = ((FlowBox)nodes.elementAt(i));
				if (currentNode.dragging) {
					currentNode.clearCaches();
					// Writes the current coordinates above the node
					g.drawString("X: [" + Integer.toString(currentNode.x) + "] Y: ["
					+ Integer.toString(currentNode.y) + "]",
					currentNode.x 
					- xOffset + this.sidebarWidth + this.insetLeft,
					currentNode.y 
					- yOffset + this.headerHeight + this.insetTop - 5);

					// Draws the outline of the node
					switch (currentNode.shape) {
						case 3:
							g.drawRoundRect(this.insetLeft + currentNode.x
							- xOffset + this.sidebarWidth,
							currentNode.y
							- yOffset + this.insetTop + this.headerHeight,
							currentNode.width, currentNode.height,
							20, 20);
							break;
						case 6:
							x = this.insetLeft + currentNode.x
							- xOffset + this.sidebarWidth;
							y = this.insetTop + currentNode.y
							- yOffset + this.headerHeight;
							int r = currentNode.height >> 1;
							int xc = x + r;
							int yc = y + r;
							int xc2 = xc << 1;
							int yc2 = yc << 1;
							int xa = xc + FlowchartUtils.scaledSin(225, r);
							int ya = yc + FlowchartUtils.scaledCos(225, r);
							int xb = xc2 - xa;
							g.drawOval(x, y, currentNode.height, currentNode.height);
							g.drawLine(xa, ya, xc2 - xa, yc2 - ya);
							g.drawLine(xb, ya, xc2 - xb, yc2 - ya);
							break;
						case 7:
							x = this.insetLeft + currentNode.x - xOffset + this.sidebarWidth;
							y = this.insetTop + currentNode.y - yOffset + this.headerHeight;
							g.drawLine(x + 15, y, x + 15, y + currentNode.height);
							g.drawLine(x + currentNode.width - 15, y, x + currentNode.width - 15, y + currentNode.height);
							polyX = FlowchartUtils.shapeXs(0,
							currentNode.x - xOffset + this.insetLeft + this.sidebarWidth,
							currentNode.width,
							currentNode.shape);
							polyY = FlowchartUtils.shapeYs(0,
							currentNode.y - yOffset + this.headerHeight + this.insetTop,
							currentNode.height,
							currentNode.shape);
							g.drawPolygon(polyX, polyY, polyX.length);
							break;
						case 9:
							x = this.insetLeft + currentNode.x - xOffset + this.sidebarWidth;
							y = this.insetTop + currentNode.y - yOffset + this.headerHeight;
							g.drawRect(x + 30, y + (currentNode.height >> 2), currentNode.width - 60, currentNode.height >> 4);
							g.drawRect(x + 10, y + (currentNode.height >> 2) + 5, currentNode.width - 20, currentNode.height >> 4);
							g.drawRect(x + 10, y + currentNode.height - ((currentNode.height >> 2) + 5), currentNode.width - 20, currentNode.height >> 4);
							g.drawRect(x + 30, y + currentNode.height - (currentNode.height >> 2), currentNode.width - 60, currentNode.height >> 4);
							break;
						case 10:
							x = this.insetLeft + currentNode.x - xOffset + this.sidebarWidth;
							y = this.insetTop + currentNode.y - yOffset + this.headerHeight;
							g.drawRect(x + 30, y + (currentNode.height >> 2), currentNode.width - 60, currentNode.height >> 3);
							g.drawRect(x + 10, y + (currentNode.height >> 2) + (currentNode.height >> 3) + 5, currentNode.width - 20, currentNode.height >> 3);
							g.drawRect(x + 20, y + currentNode.height - ((currentNode.height >> 2) + 5), currentNode.width - 20, currentNode.height >> 3);
							break;
						default:
							polyX = FlowchartUtils.shapeXs(0,
							currentNode.x - xOffset + this.insetLeft + this.sidebarWidth,
							currentNode.width,
							currentNode.shape);
							polyY = FlowchartUtils.shapeYs(0,
							currentNode.y - yOffset + this.headerHeight + this.insetTop,
							currentNode.height,
							currentNode.shape);
							g.drawPolygon(polyX, polyY, polyX.length);
					}
				}
			}
		}
	}

	/**
	 * Draws shadows of each of the nodes on the canvas
	 *
	 * @param outGraphics graphics to paint on
	 * @param xOffset horizontal scroll value
	 * @param yOffset vertical scroll value
	 */
	private final void drawNodeShadows(final Graphics outGraphics, final int xOffset, final int yOffset) {
		int i = 0;
		int[] polygonXs = null;
		int[] polygonYs = null;
		FlowBox currentNode = null;

		// Shadows are drawn in the derived shadow color
		outGraphics.setColor(this.shadowPanelColor);

		// Draws nodes one by one
		for (i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			// Nodes being dragged have no shadow
			if (!currentNode.dragging) {
				// Is this node in viewport?
				if (isInViewport(currentNode.x - xOffset + this.sidebarWidth + FlowChart.SHADOW_OFFSET_X + this.insetLeft,
				currentNode.y - yOffset + this.headerHeight + FlowChart.SHADOW_OFFSET_Y + this.insetTop,
				currentNode.width,
				currentNode.height)) {
					switch (currentNode.shape) {
						case 3:
							outGraphics.fillRoundRect(this.insetLeft + FlowChart.SHADOW_OFFSET_X
							+ currentNode.x - xOffset + this.sidebarWidth,
							FlowChart.SHADOW_OFFSET_Y
							+ currentNode.y - yOffset + this.insetTop + this.headerHeight,
							currentNode.width, currentNode.height,
							20, 20);
							break;
						case 6:
							outGraphics.fillOval(this.insetLeft + FlowChart.SHADOW_OFFSET_X
							+ currentNode.x - xOffset + this.sidebarWidth,
							FlowChart.SHADOW_OFFSET_Y
							+ currentNode.y - yOffset + this.insetTop + this.headerHeight,
							currentNode.height, currentNode.height);
							break;
						case 9:
						case 10:
						case 11:
							break;
						default:
							// Is the polygon coordinates available?
							polygonXs = currentNode.getShadowXs();
							if (polygonXs == null) {
								polygonXs = 
								FlowchartUtils.shapeXs(FlowChart.SHADOW_OFFSET_X,
								currentNode.x - xOffset + this.sidebarWidth + this.insetLeft,
								currentNode.width,
								currentNode.shape);
								// Saves new value for later use
								currentNode.setShadowXs(polygonXs);
							}

							// Is the polygon coordinates available?
							polygonYs = currentNode.getShadowYs();
							if (polygonYs == null) {
								polygonYs = FlowchartUtils.shapeYs(FlowChart.SHADOW_OFFSET_Y,
								currentNode.y - yOffset + this.headerHeight + this.insetTop,
								currentNode.height, currentNode.shape);
								// Saves new value for later use
								currentNode.setShadowYs(polygonYs);
							}
							outGraphics.fillPolygon(polygonXs, polygonYs, polygonXs.length);
					}
				}
			}
		}
	}

	/**
	 * Indicates port availability and occupation states to user by squares at node ports
	 * and draws the connector being drawn
	 *
	 * @param outGraphics graphics pointer to the canvas holder object
	 * @param xOffset relevant value to the scroll bar value over hortizontal axis
	 * @param yOffset relevant value to the scroll bar value over vertical axis
	 */
	private final void drawPorts(final Graphics outGraphics, final int xOffset, final int yOffset) {
		FlowBox currentNode = null;
		FlowConnector currentConnector = null;
		int[] xy = null;

		// Draw nodes
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			// Use red to indicate ports
			outGraphics.setColor(FlowChart.RED);
			// Is a connector being drawn from this node?
			if (this.connecting && this.sourceNodeId == currentNode.id) {
				xy = new int[2];
				// With snapping on, the rubber-band end is snapped in diagram space and then
				// converted back to window coordinates.
				if (this.snapToGrid) {
					xy = FlowchartUtils.snapPoint(pointerX - this.sidebarWidth + xOffset,
					pointerY - this.headerHeight + yOffset,
					this.gridSize);
					xy[0] += this.sidebarWidth - xOffset;
					xy[1] += this.headerHeight - yOffset;
				} else {
					// Uses the pointer position as is
					xy[0] = pointerX;
					xy[1] = pointerY;
				}

				// Checks to see if the connector is new or was already existing one
				if (this.pendingConnector == -1) {
					outGraphics.drawLine(this.insetLeft + currentNode.x - xOffset + this.sidebarWidth + currentNode.portX[this.sourcePort],
					this.insetTop + currentNode.y - yOffset + this.headerHeight + currentNode.portY[this.sourcePort],
					this.insetLeft + xy[0],
					this.insetTop + xy[1]);
					drawArrowHead(outGraphics,
					this.insetLeft + currentNode.x - xOffset + this.sidebarWidth + currentNode.portX[this.sourcePort],
					this.insetTop + currentNode.y - yOffset + this.headerHeight + currentNode.portY[this.sourcePort],
					this.insetLeft + xy[0], this.insetTop + xy[1],
					6, 6);
				} else {
					currentConnector = findConnector(this.pendingConnector);
					// Draws the tail from the last point of the connector to the pointer
					outGraphics.drawLine(this.insetLeft
							- xOffset + this.sidebarWidth + currentConnector.xs[currentConnector.xs.length - 1],
							this.insetTop
							- yOffset + this.headerHeight + currentConnector.ys[currentConnector.ys.length - 1],
							this.insetLeft + xy[0],
							this.insetTop + xy[1]);
					drawArrowHead(outGraphics,
							this.insetLeft
							- xOffset + this.sidebarWidth + currentConnector.xs[currentConnector.xs.length - 1],
							this.insetTop
							- yOffset + this.headerHeight + currentConnector.ys[currentConnector.ys.length - 1],
							this.insetLeft + xy[0], this.insetTop + xy[1],
							6, 6);
				}
			}

			// Scan for all ports that are to be displayed
			for (int j = 0; j < FlowchartUtils.portCounts[currentNode.shape]; j++) {
				// findPortAt returns the first port under the pointer, so only that port can show
				// the filled hover mark.
				int marked = this.findPortAt(i, 0);
				if (currentNode.connectorIds[j] == -1 && marked == j) {
					// Marks a free port the cursor is hovering above
					outGraphics.setColor(FlowChart.DARK_RED);
					outGraphics.fillRect(currentNode.x - xOffset + this.sidebarWidth + currentNode.portX[j] - 5 + this.insetLeft,
					currentNode.y - yOffset + this.headerHeight + currentNode.portY[j] - 5 + this.insetTop,
					11, 11);
				} else {
					// Marks as red or gray (by whether it is available or not)
					if (currentNode.connectorIds[j] != -1) {
						outGraphics.setColor(FlowChart.MID_GRAY);
					} else {
						outGraphics.setColor(FlowChart.RED);
					}
					outGraphics.drawRect(currentNode.x - xOffset + this.sidebarWidth + currentNode.portX[j] - 4 + this.insetLeft,
					currentNode.y - yOffset + this.headerHeight + currentNode.portY[j] - 4 + this.insetTop,
					8, 8);
				}
			}
		}
	}

	/**
	 * Moves the diagram to the top-left corner and updates the width and height
	 * of the diagram to fit its content
	 */
	protected final void updateBounds() {
		// Obtain the minimum coordinates of the drawing
		int dx = minimumX();
		int dy = minimumY();

 		// Move diagram to top-left corner
		if (dx < 0 || dx > 0) {
			shiftNodesX(-dx);
		}
		if (dy < 0 || dy > 0) {
			shiftNodesY(-dy);
		}

		// Keep track of the content data
		this.contentWidth = contentRight() + 10;
		this.contentHeight = contentBottom() + 10;

		// Update the scrollbars to the new content size
		updateScrollbars();

		// Cover the gap left behind as the diagram was shrunk
		repaint();
	}

	/**
	 * Moves all nodes and free connector points horizontally
	 *
	 * @param dx the total delta-x movement that is expected
	 */
	private final void shiftNodesX(int dx) {
		int i = 0;
		int j = 0;
		FlowBox currentNode = null;
		FlowConnector currentConnector = null;
		for (i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			currentNode.x += dx;
			currentNode.anchorX += dx;

			// Update geometry of the node to reflect the changes
			currentNode.clearCaches();
		}

		// Moves the points of the connectors as well
		for (i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));

			// Is the connector in incomplete form?
			if (!currentConnector.complete) {
				for (j = 0; j < currentConnector.xs.length; j++) {
					currentConnector.xs[j] += dx;
				}
			}
		}
	}

	/**
	 * Moves all nodes and free connector points vertically
	 *
	 * @param dy the total delta-y movement that is expected
	 */
	private final void shiftNodesY(int dy) {
		int i = 0;
		int j = 0;
		FlowConnector currentConnector = null;
		FlowBox currentNode = null;
		for (i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			currentNode.y += dy;
			currentNode.anchorY += dy;

			// Update geometry of the node to reflect the changes
			currentNode.clearCaches();
		}

		// Moves the points of the connectors as well
		for (i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));

			// Is the connector in incomplete form?
			if (!currentConnector.complete) {
				// ys has the same length as xs, so the xs length bounds this loop.
				for (j = 0; j < currentConnector.xs.length; j++) {
					currentConnector.ys[j] += dy;
				}
			}
		}
	}

	/**
	 * Retrieves the right side value of the diagram
	 *
	 * @return pixel value from left side of the display area to the right
	 */
	private final int contentRight() {
		int maximum = 0;
		FlowBox currentNode = null;
		FlowConnector currentConnector = null;

		// Search all of nodes for the one that reaches furthest right
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = (FlowBox)this.nodes.elementAt(i);
			if (currentNode.x + currentNode.width > maximum) {
				maximum = currentNode.x + currentNode.width;
			}
		}
		// Checks the free points of the connectors
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			// Is the connector in incomplete form?
			if (!currentConnector.complete) {
				for (int j = 0; j < currentConnector.xs.length; j++) {
					if (currentConnector.xs[j] > maximum) {
						maximum = currentConnector.xs[j];
					}
				}
			}
		}
		return maximum;
	}

	/**
	 * Returns the smallest X coordinate of the flow-chart diagram minus a margin
	 *
	 * @return leftmost coordinate minus 10 pixels
	 */
	private final int minimumX() {
		int minimum = 0;
		FlowBox currentNode = null;
		FlowConnector currentConnector = null;

		// Search all of nodes for the one that is the most off left
		if (this.nodes.size() > 0) {
			// Starts from a real node coordinate rather than 0, so a diagram lying entirely at
			// positive coordinates is moved left as well.
			minimum = ((FlowBox)this.nodes.lastElement()).x;
		}
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			if (currentNode.x < minimum) {
				minimum = currentNode.x;
			}
		}
		// Checks the free points of the connectors
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			// Is the connector in incomplete form?
			if (!currentConnector.complete) {
				for (int j = 0; j < currentConnector.xs.length; j++) {
					if (currentConnector.xs[j] < minimum) {
						minimum = currentConnector.xs[j];
					}
				}
			}
		}

		// Subtracting the 10-pixel margin means updateBounds leaves a 10-pixel gap at the left
		// edge.
		minimum += -10;
		return minimum;
	}

	/**
	 * Returns the smallest Y coordinate of the flow-chart diagram minus a margin
	 *
	 * @return topmost coordinate minus 10 pixels
	 */
	private final int minimumY() {
		int minimum = 0;
		FlowBox currentNode = null;
		FlowConnector currentConnector = null;

		// Search all of nodes for the one that is the most off top
		if (this.nodes.size() > 0) {
			minimum = ((FlowBox)this.nodes.lastElement()).y;
		}
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			if (currentNode.y < minimum) {
				minimum = currentNode.y;
			}
		}
		// Checks the free points of the connectors
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			// Is the connector in incomplete form?
			if (!currentConnector.complete) {
				for (int j = 0; j < currentConnector.ys.length; j++) {
					if (currentConnector.ys[j] < minimum) {
						minimum = currentConnector.ys[j];
					}
				}
			}
		}

		minimum += -10;
		return minimum;
	}

	/**
	 * Retrieves the bottom side value of the diagram
	 *
	 * @return pixel value from top side of the display area to the bottom
	 */
	private final int contentBottom() {
		int maximum = 0;
		FlowBox currentNode = null;
		FlowConnector currentConnector = null;

		// Search all of nodes for the one that reaches furthest down
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = (FlowBox)this.nodes.elementAt(i);
			if (currentNode.y + currentNode.height > maximum) {
				maximum = currentNode.y + currentNode.height;
			}
		}
		// Checks the free points of the connectors
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			// Is the connector in incomplete form?
			if (!currentConnector.complete) {
				for (int j = 0; j < currentConnector.ys.length; j++) {
					if (currentConnector.ys[j] > maximum) {
						maximum = currentConnector.ys[j];
					}
				}
			}
		}

		return maximum;
	}

	/**
	 * Checks whether a connector point is under the mouse cursor and remembers it
	 * as the selected point so that it can be dragged
	 */
	private final void updateHover() {
		FlowConnector currentConnector = null;
		int xOffset = getScroll(0);
		int yOffset = getScroll(1);
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = (FlowConnector)this.connectors.elementAt(i);
			// Searches the points of the polyline for any point that is hovered above
			for (int j = 0; j < currentConnector.xs.length; j++) {
				// Is the pointer near this point?
				if (currentConnector.xs[j] >= this.pointerX
				- FlowChart.SHADOW_OFFSET_X * 3 + xOffset - this.sidebarWidth
				&& currentConnector.xs[j] <= this.pointerX
				+ FlowChart.SHADOW_OFFSET_X * 3 + xOffset - this.sidebarWidth
				&& currentConnector.ys[j] >= this.pointerY
				- FlowChart.SHADOW_OFFSET_Y * 3 + yOffset - this.headerHeight
				&& currentConnector.ys[j] 
				<= this.pointerY + FlowChart.SHADOW_OFFSET_Y * 3 
				+ yOffset - this.headerHeight) {
					// Is the pointer right on the point?
					if (currentConnector.xs[j] >= this.pointerX - 3 + xOffset - this.sidebarWidth &&
					currentConnector.xs[j] <= this.pointerX + 3 + xOffset - this.sidebarWidth &&
					currentConnector.ys[j] >= this.pointerY - 3 + yOffset - this.headerHeight &&
					currentConnector.ys[j] <= this.pointerY + 3 + yOffset - this.headerHeight) {
						this.selectedNode = i;
						this.selectedPort = j;
						repaint();
						return;
					}
					repaint();
				} 
			}
		}

		// Clears the selected point
		if (this.selectedNode != -1) {
			this.selectedNode = -1;
			this.selectedPort = -1;
			repaint();
		}
	}

	/**
	 * Draws the resize handles on the top-left and bottom-right corner of each node,
	 * filled when the pointer is above them
	 */
	private final void drawResizeHandles(final Graphics gr, final int xOffset, final int yOffset) {
		FlowBox currentNode = null;
		// Use blue color to draw handles for resizing nodes
		gr.setColor(FlowChart.BLUE);
		for (int i = 0; i < this.nodes.size(); i++) {
			// Gets the node
			currentNode = ((FlowBox)nodes.elementAt(i));
			// What is the location of the currentNode in absolute scale?
			int xNew = currentNode.x - xOffset + this.sidebarWidth + this.insetLeft;
			int yNew = currentNode.y - yOffset + this.headerHeight + this.insetTop;
			// Draw on each of the handles
			if (isInViewport(xNew, yNew, currentNode.width, currentNode.height)) {
				// Draw the lines of the top left handle
				gr.drawLine(xNew, yNew, xNew + 10, yNew);
				gr.drawLine(xNew, yNew, xNew, yNew + 10);
				if (isOnTopLeftHandle(i)) {
					gr.fillRect(xNew, yNew, 5, 5);
				} else {
					gr.drawRect(xNew, yNew, 5, 5);
				}

				// Circular nodes use their height as width
				if (currentNode.shape == 6) {
					if (isOnBottomRightHandle(i)) {
						// Draws the handle in filled form
						gr.fillRect(xNew + currentNode.height - 5, yNew + currentNode.height - 5, 5, 5);
					} else {
						gr.drawRect(xNew + currentNode.height - 5, yNew + currentNode.height - 5, 5, 5);
					}
					gr.drawLine(xNew + currentNode.height, yNew + currentNode.height, xNew + currentNode.height - 10, yNew + currentNode.height);
					gr.drawLine(xNew + currentNode.height, yNew + currentNode.height, xNew + currentNode.height, yNew + currentNode.height - 10);
				} else {
					if (isOnBottomRightHandle(i)) {
						gr.fillRect(xNew + currentNode.width - 5, yNew + currentNode.height - 5, 5, 5);
					} else {
						gr.drawRect(xNew + currentNode.width - 5, yNew + currentNode.height - 5, 5, 5);
					}
					gr.drawLine(xNew + currentNode.width, yNew + currentNode.height, xNew + currentNode.width - 10, yNew + currentNode.height);
					gr.drawLine(xNew + currentNode.width, yNew + currentNode.height, xNew + currentNode.width, yNew + currentNode.height - 10);
				}
			}
		}
	}

	/**
	 * Finds whether or not cursor is pointed above the top-left selection handle of the provided node
	 * 
	 * @param nodeIndex index of the node as found in the nodes vector
	 * @return <code>true</code> if cursor is on the top-left handle position of the specified node
	 */
	private final boolean isOnTopLeftHandle(final int nodeIndex) {
		int xOffset = getScroll(0);
		int yOffset = getScroll(1);
		FlowBox currentNode = ((FlowBox)nodes.elementAt(nodeIndex));

		boolean isSelected = false;
		if (pointerX <= this.sidebarWidth + currentNode.x + 5 - xOffset && pointerX >= this.sidebarWidth + currentNode.x - xOffset &&
			pointerY <= this.headerHeight + currentNode.y + 5 - yOffset && pointerY >= this.headerHeight + currentNode.y - yOffset) {
			isSelected = true;
		}
		return isSelected;
	}

	/**
	 * Finds whether or not cursor is pointed above the bottom-right selection handle of the provided node
	 * 
	 * @param nodeIndex index of the node as found in the nodes vector
	 * @return <code>true</code> if cursor is on the bottom-right handle position of the specified node
	 */
	private final boolean isOnBottomRightHandle(final int nodeIndex) {
		int xOffset = getScroll(0);
		int yOffset = getScroll(1);
		FlowBox currentNode = ((FlowBox)nodes.elementAt(nodeIndex));

		boolean isSelected = false;
		if (currentNode.shape == 6) {
					if (pointerX >= sidebarWidth + currentNode.x + currentNode.height - 5 - xOffset && 
					pointerX <= sidebarWidth + currentNode.x + currentNode.height - xOffset &&
					 pointerY >= headerHeight + currentNode.y + currentNode.height - 5 - yOffset && 
					 pointerY <= headerHeight + currentNode.y + currentNode.height - yOffset) {
				isSelected = true;
			}
		} else {
			if (pointerX >= this.sidebarWidth + currentNode.x + currentNode.width - 5 - xOffset && 
			 pointerX <= this.sidebarWidth + currentNode.x + currentNode.width - xOffset &&
			 pointerY >= this.headerHeight + currentNode.y + currentNode.height - 5 - yOffset && 
			 pointerY <= this.headerHeight + currentNode.y + currentNode.height - yOffset) {
				isSelected = true;
			}
		}
		return isSelected;
	}

	/**
	 * Updates graphical geometry of the child objects
	 */
	public final void updateGeometry() {
		FlowBox currentNode = null;
		FlowConnector currentConnector = null;

		// Update nodes
		for (int i = 0; i < this.nodes.size(); i++) {
			currentNode = ((FlowBox)this.nodes.elementAt(i));
			currentNode.clearCaches();
		}
		
		// Update connectors' poly-lines
		for (int i = 0; i < this.connectors.size(); i++) {
			currentConnector = ((FlowConnector)this.connectors.elementAt(i));
			// Recalculates the points of the connector's poly-line
			currentConnector.clearCache();
		}
	}

	/**
	 * Snaps the selected node or all nodes to the grid
	 */
	protected final void arrange(final boolean selectionOnly) {
		if (!selectionOnly) {
			// Forces snapping to grid
			boolean currentSnap = this.snapToGrid;
			this.snapToGrid = true;
			// Snap existing nodes
			FlowBox currentNode = null;
			for (int i = 0; i < this.nodes.size(); i++) {
				currentNode = ((FlowBox)nodes.elementAt(i));
				currentNode.moveTo(currentNode.x, currentNode.y);
			}
			// Restores the user's snap setting
			this.snapToGrid = currentSnap;
		} else {
			// Forces snapping to grid
			boolean currentSnap = this.snapToGrid;
			this.snapToGrid = true;
			// Gets the selected node if there is one
			FlowBox selectedNode = getSelectedNode();
			if (selectedNode != null) {
				selectedNode.moveTo(selectedNode.x, selectedNode.y);
				selectedNode.clearCaches();
			}
			// Restores the user's snap setting
			this.snapToGrid = currentSnap;
		}
		// Force update of UI
		repaint();
	}
	/**
	 * Builds up menubar and its submenus
	 */
	private final void buildMenus() {
		// Menu listener
		this.submitItem.addActionListener(this.menuListener);
		this.exitItem.addActionListener(this.menuListener);
		this.documentPropertiesItem.addActionListener(this.menuListener);
		this.arrangeSelectedItem.addActionListener(this.menuListener);
		this.arrangeAllItem.addActionListener(this.menuListener);

		// Adds all of the items to the file menu
		this.fileMenu.add(this.submitItem);
		this.fileMenu.add(this.documentPropertiesItem);
		// In AWT a menu item labelled "-" appears as a separator.
		this.fileMenu.add(new MenuItem("-"));
		this.fileMenu.add(this.exitItem);

		// Adds menu items to help menu
		aboutItem.addActionListener(this.menuListener);
		this.helpMenu.add(aboutItem);
		this.layoutMenu.add(this.arrangeMenu);
		this.arrangeMenu.add(this.arrangeSelectedItem);
		this.arrangeMenu.add(this.arrangeAllItem);

		// Add menus to the menubar
		this.menuBar.add(this.fileMenu);
		this.menuBar.add(this.layoutMenu);
		this.menuBar.add(this.helpMenu);

		// Adds items to node menu
		MenuItem menuItem = new MenuItem(Localization.getMessage(16));
		menuItem.addActionListener(this.menuListener);
		MenuItem arrangeItem = new MenuItem(Localization.getMessage(28));
		arrangeItem.addActionListener(this.menuListener);
		MenuItem deleteItem = new MenuItem(Localization.getMessage(14));
		deleteItem.addActionListener(this.menuListener);
		this.nodeMenu.add(menuItem);
		this.nodeMenu.add(arrangeItem);
		this.nodeMenu.addSeparator();
		this.nodeMenu.add(deleteItem);

		// Adds items to canvas menu
		menuItem = new MenuItem(Localization.getMessage(18) + "...");
		menuItem.addActionListener(this.menuListener);
		MenuItem arrangeAllPopupItem = new MenuItem(Localization.getMessage(29));
		arrangeAllPopupItem.addActionListener(this.menuListener);
		this.canvasMenu.add(menuItem);
		this.canvasMenu.add(arrangeAllPopupItem);

		// Adds menus to the frame
		this.add(this.canvasMenu);
		this.add(this.nodeMenu);

		// Associates the menubar to the application's main window
		this.setMenuBar(menuBar);
	}

	/**
	 * Gives back images in the applet's resources
	 */
	public final Image[] getImages() {
		return this.images;
	}

	/**
	 * Sets status label and displays the desired text information in it
	 *
	 * @param status String of the status indicator
	 */
	public final void setStatus(final String status) {
		this.statusLabel.setText(status);
	}

	/**
	 * Gives back the localized title of the diagram
	 */
	public final String getTitleText() {
		return this.title;
	}

	/**
	 * Sets the title of the diagram
	 *
	 * @param newTitle title to be presented as the title bar information
	 */
	public final void setTitleText(final String newTitle) {
		this.title = newTitle;
	}

	/**
	 * Returns the file id given to current flow-chart
	 */
	public final String getFileId() {
		return this.fileId;
	}

	/**
	 * Sets file id to be used by server to save the file upon
	 *
	 * @param fileId id for database storage retrieval to identify file
	 */
	public final void setFileId(final String fileId) {
		this.fileId = fileId;
	}

	/**
	 * Returns reference to the applet caller
	 */
	public final Starter getApplet() {
		return this.applet;
	}

	/**
	 * Provides current content width
	 */
	public final int getContentWidth() {
		return this.contentWidth;
	}

	/**
	 * Sets new content width
	 *
	 * @param width new width in pixels for the drawable area
	 */
	public final void setContentWidth(final int width) {
		this.contentWidth = width;
	}

	/**
	 * Provides current content height
	 */
	public final int getContentHeight() {
		return this.contentHeight;
	}

	/**
	 * Sets new content height
	 *
	 * @param height new height in pixels for the drawable area
	 */
	public final void setContentHeight(final int height) {
		this.contentHeight = height;
	}

	/**
	 * Returns whether the auto-arrange option is on
	 */
	public final boolean getAutoArrange() {
		return this.autoArrange;
	}

	/**
	 * Sets or unsets the flag indicating that the flow-chart is to be automatically arranged at adds
	 * and deletions
	 *
	 * @param value flag of new condition of the auto-arrange conditions
	 */
	public final void setAutoArrange(final boolean value) {
		this.autoArrange = value;
		// Arranges the diagram right away when switched on
		if (this.autoArrange) {
			this.updateBounds();
		}
	}

	/**
	 * Retrieves localized properties and sets them to menu item labels appropriately
	 */
	protected final void updateLabels() {
		// I18n to the file menu
		this.fileMenu.setLabel(Localization.getMessage(38));
		this.submitItem.setLabel(Localization.getMessage(33));

	// I18n to the export menu
		this.exportMenu.setLabel(Localization.getMessage(39));

		this.exitItem.setLabel(Localization.getMessage(40));
		this.pngItem.setLabel(Localization.getMessage(42));
		this.epfItem.setLabel(Localization.getMessage(57));
		this.helpMenu.setLabel(Localization.getMessage(43));

		// Trial builds add an extra localized suffix to the about item and the window title.
		if (Starter.isTrial()) {
			this.aboutItem.setLabel(Localization.getMessage(44) + " " + FlowChart.VERSION + " " + Localization.getMessage(49));
			this.setTitle(title + " - " + FlowChart.VERSION + " " + Localization.getMessage(49));
		} else {
			this.aboutItem.setLabel(Localization.getMessage(44) + " " + FlowChart.VERSION);
			this.setTitle(title + " - " + FlowChart.VERSION);
		}

		this.documentPropertiesItem.setLabel(Localization.getMessage(18) + "...");

		this.layoutMenu.setLabel(Localization.getMessage(4));
		this.arrangeMenu.setLabel(Localization.getMessage(61));
		this.arrangeSelectedItem.setLabel(Localization.getMessage(62));
		this.arrangeAllItem.setLabel(Localization.getMessage(63));
	}


	/**
	 * Handles menu selections
	 *
	 */
	private final class MenuListener implements ActionListener {
		
		/**
		 * Performs the requested action the user want to take from the selected menu items
		 * 
		 * @param event the object that contains information about action
		 */
		public final void actionPerformed(final ActionEvent event) {
			// Open the properties dialog of the node
			if (event.getActionCommand().equals(Localization.getMessage(16))) {
				openProperties();
				// Delete it?
			} else if (event.getActionCommand().equals(Localization.getMessage(14))) {
				deleteSelection();
				// See the document properties?
			} else if (event.getActionCommand().equals(Localization.getMessage(18) + "...")) {
				showDocumentProperties();
				// Arrange the selected item?
			} else if (event.getActionCommand().equals(Localization.getMessage(28)) || event.getSource() == arrangeSelectedItem) {
				arrange(true);
				// Arrange all of the items?
			} else if (event.getActionCommand().equals(Localization.getMessage(29)) || event.getSource() == arrangeAllItem) {
				arrange(false);
			} else if (event.getSource() == submitItem) {
				submitDialog.show();
				// Exit the application?
			} else if (event.getActionCommand().equals(Localization.getMessage(40))) {
					// Asks the user for confirmation
					if (OptionDialog.showDialog(FlowChart.this, Localization.getMessage(59)) == OptionDialog.RESULT_OK) {
					getApplet().showUrlAfterClose(FlowChart.this);
					closeFrame();
				}
				// Shows the 'about' dialog
			} else if (event.getSource() == aboutItem) {
				aboutDialog.show();
			}
		}
	}

	/**
	 * Handles button actions
	 *
	 */
	private final class ActionRouter implements ActionListener {
		/**
		 * Constructs an instance of this object
		 */
		ActionRouter() {
		}

		/**
		 * Performs applicable actions according to button selections when user interacts
		 * with them
		 * 
		 * @param ae the object that contains information about action
		 */
		public final void actionPerformed(final ActionEvent ae) {
			int i = -1;

			// Determine mode according to buttons selected as well as setting conditions
			if (ae.getSource() instanceof ButtonCanvas) {
				ButtonCanvas button = (ButtonCanvas)ae.getSource();
				// Index of the pressed button
				i = button.getIndex();
			}

			if (i == 0) { // Draw
				if (mode == 2) {
					unselectConnectors();
				}
				mode = 0;
				setButtonSelected(0, true);
				setButtonSelected(1, false);
				setButtonSelected(2, false);
				setButtonSelected(3, false);
				setButtonSelected(47, false);
			} else if (i == 1) { // Attach
				mode = 2;
				unselectNodes();
				setButtonSelected(1, true);
				setButtonSelected(0, false);
				setButtonSelected(2, false);
				setButtonSelected(3, false);
				setButtonSelected(47, false);
			} else if (i == 2) { // Paint
				if (mode == 2) {
					unselectConnectors();
				}
				mode = 3;
				setButtonSelected(2, true);
				setButtonSelected(1, false);
				setButtonSelected(0, false);
				setButtonSelected(3, false);
				setButtonSelected(47, false);
			} else if (i == 3) { // Label
				if (mode == 2) {
					unselectConnectors();
				}
				mode = 4;
				setButtonSelected(3, true);
				setButtonSelected(1, false);
				setButtonSelected(2, false);
				setButtonSelected(0, false);
				setButtonSelected(47, false);
			} else if (i == 47) { // Resize
				if (mode == 2) {
					unselectConnectors();
				}
				mode = 5;
				setButtonSelected(47, true);
				setButtonSelected(3, false);
				setButtonSelected(1, false);
				setButtonSelected(2, false);
				setButtonSelected(0, false);
			} else if (i == 4) { // Draw Grid
				if (toolButtons[4].isSelected()) {
					setButtonSelected(4, false);
					showGrid = false;
				} else {
					setButtonSelected(4, true);
					showGrid = true;
				}
			} else if (i == 5) { // Increase Grid
				if (gridSize == 20) {
					gridSize = 40;
				} else if (gridSize == 10) {
					gridSize = 20;
				}
			} else if (i == 6) { // Decrease Grid
				if (gridSize == 40) {
					gridSize = 20;
				} else if (gridSize == 20) {
					gridSize = 10;
				}
			} else if (i == 7) { // Bring to Front
				FlowBox node = getSelectedNode();
				if (node != null) {
					bringNodeToFront(node.id);
				}
			} else if (i == 8) { // Send To Back
				FlowBox node = getSelectedNode();
				if (node != null) {
					sendNodeToBack(node.id);
				}
			} else if (i == 9) { // Save
				submitDialog.show();
			} else if (i == 11) { // Snap
				if (toolButtons[11].isSelected()) {
					setButtonSelected(11, false);
					snapToGrid = false;
				} else {
					setButtonSelected(11, true);
					snapToGrid = true;
				}
			} else if (i > 11 && i < 44) {
				// Clears all 32 color buttons from 12 to 43 before selecting the chosen one, so
				// only one color is ever selected.
				for (int k = 0; k < 32; k++) {
					setButtonSelected(12 + k, false);
				}
				currentColor = toolButtons[i].getBackground();
				colorSwatch.setBackground(currentColor);
				colorSwatch.repaint();
				setButtonSelected(i, true);
			} else if (i == 44) {
				deleteSelection();
			} else if (i == 45) {
				// The palette offset has no bounds check here; updateButtonStates disables the
				// buttons at 0 and 11 to keep it in range.
				paletteOffset++;
			} else if (i == 46) {
				paletteOffset--;
			}

			// Refreshes the screen
			repaint();

			// The color palette and swatch are shown only in painting mode.
			if (mode == 3) {
				palette.setVisible(true);
				palette.validate();
				colorSwatch.setVisible(true);
				colorSwatch.validate();
			} else {
				palette.setVisible(false);
				colorSwatch.setVisible(false);
			}

			updateButtonStates();
		}
	}
}
