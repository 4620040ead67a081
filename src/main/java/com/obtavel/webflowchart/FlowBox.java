package com.obtavel.webflowchart;

import com.obtavel.webflowchart.net.ByteUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * <p>The box object inside a flowchart. Boxes can be moved and resized, are identified by
 * a number and can have connectors attached.</p>
 */
public final class FlowBox {

	// Internal use
	protected int x = 0;
	protected int y = 0;
	protected int shape = -1;
	protected int anchorX = -1;
	protected int anchorY = -1;
	protected int width = 0;
	protected int height = 0;
	/**
	 * -1 means no resize is in progress. The first resize call of a gesture stores the size here,
	 * and keepInside puts it back to -1.
	 */
	protected int savedWidth = -1;
	protected int savedHeight = -1;
	protected int id = -1;
	protected int dragOffsetX = 0;
	protected int dragOffsetY = 0;
	/**
	 * Only the constructor that reads saved data replaces this default; otherwise setFont does.
	 */
	private Font font = new Font("Arial", Font.PLAIN, 12);
	protected int[] portX = new int[8];
	protected int[] portY = new int[8];
	/**
	 * Eight connector slots, one per port; -1 marks an empty slot, and clearCaches skips any
	 * negative id.
	 */
	protected int[] connectorIds = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
	private String text = "";
	public final static int ALIGN_LEFT = 0;
	public final static int ALIGN_CENTER = 1;
	public final static int ALIGN_RIGHT = 2;
	private int horizontalAlign = FlowBox.ALIGN_CENTER;
	public final static int VALIGN_TOP = 0;
	public final static int VALIGN_MIDDLE = 1;
	public final static int VALIGN_BOTTOM = 2;
	private int verticalAlign = FlowBox.VALIGN_MIDDLE;
	private Color fillColor = new Color(0xFFFFFF);
	private Color textColor = new Color(0);
	private boolean bold = false;
	private boolean italic = false;

	public final void setText(final String s) {
		text = s;

		clearCaches();
	}

	public final String getText() {
		return text;
	}
	protected boolean dragging = true;
	protected boolean selected = true;
	protected FlowChart owner;
	private String[] wrappedLines = null;
	private boolean leftValid = false;
	private int leftOffset;
	private boolean topValid = false;
	private int topOffset;
	private int[] polygonXs = null;
	private int[] polygonYs = null;
	private int[] shadowXs = null;
	private int[] shadowYs = null;

	/**
	 * <p>Creates a flowchart box object.</p>
	 */
	protected FlowBox(final int x, final int y, final int shape,
		final int nodeId, final FlowChart parent) {
		// Store the provided values
		this.x = x;
		this.y = y;
		this.shape = shape;
		id = nodeId;

		// Make sure to keep a reference to whom we belong
		owner = parent;

		// Load the default width
		width = 120;

		// Load the default height of the specified box
		height = FlowchartUtils.defaultLengths[shape];

		// Update the connector points
		updateConnectorPoints();
	}

	/**
	 * <p>Creates a flowchart box object from a saved file.</p>
	 */
	protected FlowBox(final byte[] data, final FlowChart parent) {
		// Make sure to keep a reference to whom we belong
		owner = parent;

		// Read the boolean flags
		final boolean[] flags = ByteUtils.byteToBits(data[0]);

		// The bit order bold, selected, italic must match the bitsToByte call in toBytes.
		bold = flags[0];
		selected = flags[1];
		italic = flags[2];

		// A loaded box is not being dragged
		dragging = false;

		// Load the data
		fillColor = ByteUtils.readColor(data, 1);
		// Each color takes three bytes (1 to 3 and 4 to 6), so the first int starts at 7. Every
		// offset here must match toBytes exactly.
		textColor = ByteUtils.readColor(data, 4);
		this.x = ByteUtils.readInt(data, 7);
		this.y = ByteUtils.readInt(data, 11);
		horizontalAlign = ByteUtils.readInt(data, 15);
		verticalAlign = ByteUtils.readInt(data, 20);
		height = ByteUtils.readInt(data, 24);
		width = ByteUtils.readInt(data, 28);
		id = ByteUtils.readInt(data, 32);
		shape = ByteUtils.readInt(data, 36);
		connectorIds[0] = ByteUtils.readInt(data, 42);
		connectorIds[1] = ByteUtils.readInt(data, 46);
		connectorIds[2] = ByteUtils.readInt(data, 50);
		connectorIds[3] = ByteUtils.readInt(data, 54);
		connectorIds[4] = ByteUtils.readInt(data, 58);
		connectorIds[5] = ByteUtils.readInt(data, 62);
		connectorIds[6] = ByteUtils.readInt(data, 66);
		connectorIds[7] = ByteUtils.readInt(data, 70);
		// The text always starts at byte 74, the fixed part counted by getDataSize.
		text = ByteUtils.readString(data, 74);

		// Store the current location to undo resizing
		anchorX = this.x;
		// The anchor is the position keepInside returns to when a move or resize is rejected.
		anchorY = this.y;

		// setBold and setItalic only change the flags. The font is picked from them only here.
		if (bold == true && italic == true) {
			font = FlowChart.fontBoldItalic;
		} else if (bold == true) {
			font = FlowChart.fontBold;
		} else if (italic == true) {
			font = FlowChart.fontItalic;
		} else {
			font = FlowChart.fontPlain;
		}

		// Clear the caches
		clearCaches();

		// Update the connectors
		updateConnectorPoints();
	}

	/**
	 * <p>Gets the wrapped lines for this box.</p>
	 * 
	 * @param g
	 *            The graphics object to use.
	 * @return String[]
	 */
	protected final String[] getWrappedLines(final Graphics g) {
		// Return the cached value
		if (wrappedLines != null) {
			// The wrapped lines are kept until clearCaches. Later calls ignore g, so a font change
			// is not seen until then. Tabs become four spaces before wrapping.
			return wrappedLines;
		} else {
			// Convert the text in this object to a wrapped String[]
			wrappedLines =
				FlowchartUtils.wrapText(FlowchartUtils.replaceChar(text, '\t',
				"    "), getLabelWidth(), getLabelHeight(), g
				.getFontMetrics(g.getFont()));
		}

		return wrappedLines;
	}

	/**
	 * <p>Gets the left edge of this box's label.</p>
	 */
	protected final int getLabelX() {
		// Attempt to fetch cached value
		if (leftValid == true) {
			// This cache is cleared only by clearCaches. setPosition alone leaves it stale, while
			// moveTo clears it.
			return leftOffset;
		}

		// Get the value
		leftOffset =
			FlowchartUtils.labelX(shape, this.x, width, height);

		// Store and return the left offset
		leftValid = true;

		return leftOffset;
	}

	/**
	 * <p>Gets the top edge of this box's label.</p>
	 */
	protected final int getLabelY() {
		// Attempt to fetch cached value
		if (topValid == true) {
			return topOffset;
		}

		// Get the value
		topOffset =
			FlowchartUtils.labelY(shape, this.y, height);

		// Store and return the top offset
		topValid = true;

		return topOffset;
	}

	/**
	 * <p>Gets the inner width.</p>
	 */
	protected final int getLabelWidth() {
		// Not cached. It is recomputed from the shape and size on every call.
		return FlowchartUtils.labelWidth(shape, width, height);
	}

	/**
	 * <p>Gets the inner height.</p>
	 */
	protected final int getLabelHeight() {
		return FlowchartUtils.labelHeight(shape, height);
	}

	/**
	 * <p>Updates the points that connectors can be connected to in this box.</p>
	 */
	private final void updateConnectorPoints() {
		// Initialize the arrays
		portX =
			FlowchartUtils.getPortXs(shape, width, height);
		// Ports depend only on shape and size, so a plain move does not need to refresh them.
		portY =
			FlowchartUtils.getPortYs(shape, width, height);
	}

	/**
	 * <p>Gets the x coordinates of this box's outline, moved by the given offset.</p>
	 */
	protected final int[] getShapeXs(final int offset) {
		// The chart's scroll offset is added, so the outline is in view coordinates.
		return FlowchartUtils.shapeXs(offset + owner.offsetX, this.x, width, shape);
	}

	/**
	 * <p>Gets the y coordinates of this box's outline, moved by the given offset.</p>
	 */
	protected final int[] getShapeYs(final int offset) {
		return FlowchartUtils.shapeYs(offset + owner.offsetY, this.y, height, shape);
	}

	/**
	 * <p>Moves the box, snapping to the grid if the property is set.</p>
	 */
	protected final void setPosition(final int x, final int y) {
		// This does not touch the anchor or the caches. moveTo does both after calling it.
		if (owner.snapToGrid == true) {
			final int[] snapped = FlowchartUtils.snapPoint(x, y, owner.gridSize);
			this.x = snapped[0];
			this.y = snapped[1];
		} else {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * <p>Resizes the box.</p>
	 */
	protected final void resize(final int newX, final int newY) {
		// Save the initial size
		if (savedWidth == -1) {
			// Only the first call of a gesture saves the size, so keepInside can still restore the
			// original after many drag steps.
			savedWidth = width;
			savedHeight = height;
		}

		// Snap to grid if the property is set
		if (owner.snapToGrid == true) {
			final int[] snapped = FlowchartUtils.snapPoint(newX, newY, owner.gridSize);
			// Size is measured from the fixed top-left corner. With x=100 and newX=230 the width
			// is 130; newX=120 gives 20, which is raised to 50.
			width = snapped[0] - this.x;
			height = snapped[1] - this.y;
		} else {
			// Resize the box
			width = newX - this.x;
			height = newY - this.y;
		}

		// Check the minimal size
		if (width < 50) {
			width = 50;
		}

		if (height < 50) {
			height = 50;
		}

		// Update the connector points
		updateConnectorPoints();

		// Clear the caches
		clearCaches();
	}

	/**
	 * <p>Fetches the cached x coordinates of the outline polygon.</p>
	 * 
	 * @return int[]
	 */
	protected final int[] getPolygonXs() {
		return polygonXs;
	}

	/**
	 * <p>Sets the cached x coordinates of the outline polygon.</p>
	 * 
	 * @param v
	 *            int[]
	 */
	protected final void setPolygonXs(final int[] v) {
		polygonXs = v;
	}

	/**
	 * <p>Fetches the cached y coordinates of the outline polygon.</p>
	 * 
	 * @return int[]
	 */
	protected final int[] getPolygonYs() {
		return polygonYs;
	}

	/**
	 * <p>Sets the cached y coordinates of the outline polygon.</p>
	 * 
	 * @param v
	 *            int[]
	 */
	protected final void setPolygonYs(final int[] v) {
		polygonYs = v;
	}

	/**
	 * <p>Gets the cached x coordinates of the shadow polygon.</p>
	 * 
	 * @return int[]
	 */
	protected final int[] getShadowXs() {
		return shadowXs;
	}

	/**
	 * <p>Sets the cached x coordinates of the shadow polygon.</p>
	 * 
	 * @param v
	 *            int[]
	 */
	protected final void setShadowXs(final int[] v) {
		shadowXs = v;
	}

	/**
	 * <p>Gets the cached y coordinates of the shadow polygon.</p>
	 * 
	 * @return int[]
	 */
	protected final int[] getShadowYs() {
		return shadowYs;
	}

	/**
	 * <p>Sets the cached y coordinates of the shadow polygon.</p>
	 * 
	 * @param v
	 *            int[]
	 */
	protected final void setShadowYs(final int[] v) {
		shadowYs = v;
	}

	/**
	 * <p>Clears all cached objects.</p>
	 */
	protected final void clearCaches() {
		// Remove the cached wrapped text parts
		wrappedLines = null;

		// Remove the cached left offset
		leftValid = false;

		// Remove the cached top offset
		topValid = false;

		// Clear the outline and shadow polygons
		polygonXs = null;
		polygonYs = null;
		shadowXs = null;
		shadowYs = null;

		// Clear the connector's caches as well
		for (int a = 0; a < connectorIds.length; a++) {
			// Check if the connector exists
			if (connectorIds[a] >= 0) {
				// Find the real index
				final int index = owner.indexOfConnector(connectorIds[a]);

				// Ids with no matching connector in the owner are skipped.
				if (index != -1) {
					final FlowConnector connector =
						(FlowConnector) owner.connectors.elementAt(index);
					connector.clearCache();
				}
			}
		}
	}

	/**
	 * <p>Keeps the box inside the flow chart.</p>
	 */
	protected final void keepInside() {
		// Compare the new position with the limits
		if (this.x < 0 || this.y < 0 || (this.x + width) > owner.getContentWidth()
			|| (this.y + height) > owner.getContentHeight()) {
			// Check the auto arrange property
			if (owner.getAutoArrange() == false) {
				// Restore the original size and location
				width = savedWidth;
				height = savedHeight;
				this.x = anchorX;
				this.y = anchorY;
			} else {
				// Keep the size and update the anchor
				anchorX = this.x;
				anchorY = this.y;
			}
		} else {
			// New position is acceptable, so store
			anchorX = this.x;
			anchorY = this.y;
		}

		// Ends the gesture so the next resize saves a fresh size.
		savedWidth = -1;
		savedHeight = -1;

		// Update the connector points
		updateConnectorPoints();

		// Clear the caches
		clearCaches();
	}

	/**
	 * <p>Resizes the box from the top left corner.</p>
	 * 
	 * @param x
	 *            int
	 * @param y
	 *            int
	 */
	protected final void resizeTopLeft(final int x, final int y) {
		// Save the initial size
		if (savedWidth == -1) {
			// The bottom-right corner stays at anchor plus saved size. With anchorX=100 and
			// savedWidth=120 the right edge is 220, and dragging x to 80 gives width 140.
			savedWidth = width;
			savedHeight = height;
		}

		// Snap to grid if the property is set
		if (owner.snapToGrid == true) {
			final int[] snapped = FlowchartUtils.snapPoint(x, y, owner.gridSize);
			// Set the initial position
			this.x = snapped[0];
			this.y = snapped[1];

			// Set the initial dimensions
			width = anchorX - this.x + savedWidth;
			height = anchorY - this.y + savedHeight;
		} else {
			// Resize the box
			this.x = x;
			this.y = y;

			width = anchorX - this.x + savedWidth;
			height = anchorY - this.y + savedHeight;
		}

		// Check the minimal size
		if (width < 50) {
			// The right edge stays fixed at the minimum. Dragging x to 200 gives width 20, so x
			// becomes 170 and width becomes 50, and the right edge is still 220.
			this.x = anchorX + savedWidth - 50;
			width = 50;
		}

		if (height < 50) {
			this.y = anchorY + savedHeight - 50;
			height = 50;
		}

		// Update the connector points
		updateConnectorPoints();

		// Clear the caches
		clearCaches();
	}

	/**
	 * <p>Gets the total data blob size.</p>
	 *
	 * @return int
	 */
	protected final int getDataSize() {
		// The constant factor plus the encoded string
		return 74 + ByteUtils.encodeString(text).length;
	}

	/**
	 * <p>Gets the byte data to save to the file.</p>
	 *
	 * @return byte[]
	 */
	protected final byte[] toBytes() {
		// Prepare space
		byte[] data = new byte[getDataSize()];

		// Store the flags
		data[0] =
			ByteUtils.bitsToByte(bold, selected, italic, false, false, false,
				false,
				false);

		// Store the fill and text colors
		data = ByteUtils.writeColor(data, fillColor, 1);
		// Writes the fixed 74-byte part at the same offsets the loading constructor reads.
		data = ByteUtils.writeColor(data, textColor, 4);

		// Store the location, size and type
		data = ByteUtils.writeInt(data, 7, this.x);
		data = ByteUtils.writeInt(data, 11, this.y);
		data = ByteUtils.writeInt(data, 15, horizontalAlign);
		data = ByteUtils.writeInt(data, 20, verticalAlign);
		data = ByteUtils.writeInt(data, 24, height);
		data = ByteUtils.writeInt(data, 28, width);
		data = ByteUtils.writeInt(data, 32, id);
		data = ByteUtils.writeInt(data, 36, shape);
		data = ByteUtils.writeInt(data, 42, connectorIds[0]);
		data = ByteUtils.writeInt(data, 46, connectorIds[1]);
		data = ByteUtils.writeInt(data, 50, connectorIds[2]);
		data = ByteUtils.writeInt(data, 54, connectorIds[3]);
		data = ByteUtils.writeInt(data, 58, connectorIds[4]);
		data = ByteUtils.writeInt(data, 62, connectorIds[5]);
		data = ByteUtils.writeInt(data, 66, connectorIds[6]);
		data = ByteUtils.writeInt(data, 70, connectorIds[7]);

		// Store the text at the end
		int index = 74;

		final byte[] stringData = ByteUtils.encodeString(text);

		// Copies the encoded text right after the fixed part, filling the array sized by
		// getDataSize.
		for (int a = index; a < (index + stringData.length); a++) {
			data[a] = stringData[a - index];
		}

		// Return the data
		return data;
	}

	/**
	 * <p>Places the object after drag and drop.</p>
	 * 
	 * @param x
	 *            int
	 * @param y
	 *            int
	 */
	protected final void moveTo(final int x, final int y) {
		// Move the object
		setPosition(x, y);

		// Set the anchor
		anchorX = this.x;
		// A later keepInside that rejects a change returns the box to this spot.
		anchorY = this.y;

		// Clear the caches
		clearCaches();
	}

	public final int getHAlign() {
		return horizontalAlign;
	}

	/**
	 * Unlike setText, these setters do not clear the caches.
	 */
	public final void setHAlign(final int halign) {
		horizontalAlign = halign;
	}

	public final int getVAlign() {
		return verticalAlign;
	}

	public final void setVAlign(final int valign) {
		verticalAlign = valign;
	}

	public final Color getFillColor() {
		return fillColor;
	}

	public final void setFillColor(final Color fill) {
		fillColor = fill;
	}

	public final Color getTextColor() {
		return textColor;
	}

	public final void setTextColor(final Color textColor) {
		this.textColor = textColor;
	}

	public final boolean isBold() {
		return bold;
	}

	public final void setBold(final boolean b) {
		bold = b;
	}

	public final boolean isItalic() {
		return italic;
	}

	public final void setItalic(final boolean i) {
		italic = i;
	}

	public final Font getFont() {
		return font;
	}

	public final void setFont(final Font f) {
		font = f;
	}
}
