package com.obtavel.webflowchart;

import com.obtavel.webflowchart.net.ByteUtils;

/**
 * <p>Object representing a connection line between two flowchart nodes.</p>
 */
public final class FlowConnector {

	/**
	 * -1 means no point drag is in progress. setPoint saves the original point on its first call,
	 * and cancelMove resets it.
	 */
	private int savedX = -1;
	private int savedY = -1;
	/**
	 * A new connector holds only its start point.
	 */
	protected int[] xs = new int[1];
	protected int[] ys = new int[1];
	protected int id;
	protected int lineStyle = 0;
	protected int sourcePort;
	protected int targetPort;
	protected int arrowWidth = 6;
	protected int arrowSize = 6;

	protected boolean complete = false;
	protected boolean selected = true;
	protected FlowBox source;
	protected FlowBox target;
	protected FlowChart owner;
	private int[] arrowCoords = null;
	private int[] cachedLabel = null;

	/**
	 * <p>Creates a connector object.</p>
	 * 
	 * @param startX
	 *            int
	 * @param startY
	 *            int
	 * @param connectorId
	 *            int
	 * @param lineStyle
	 *            int
	 * @param sourceNode
	 *            FlowBox
	 * @param sourcePort
	 *            int
	 * @param parent
	 *            FlowChart
	 */
	protected FlowConnector(final int startX, final int startY,
		final int connectorId, final int lineStyle, final FlowBox sourceNode, final int sourcePort,
		final FlowChart parent) {
		// Store the data
		this.id = connectorId;
		this.lineStyle = lineStyle;
		this.sourcePort = sourcePort;
		source = sourceNode;

		// Store the owner
		owner = parent;

		// Check the snap to grid status
		if (owner.snapToGrid == true) {
			final int[] snapped = FlowchartUtils.snapPoint(startX, startY, owner.gridSize);
			xs[0] = snapped[0];
			ys[0] = snapped[1];
		} else {
			// Create the arrays
			xs[0] = startX;
			ys[0] = startY;
		}
	}

	/**
	 * <p>Creates a connector from a saved data blob.</p>
	 *
	 * @param data
	 *            Input data blob to parse.
	 * @param parent
	 *            The chart that will host this connector.
	 */
	protected FlowConnector(final byte[] data, final FlowChart parent) {
		// Store the data
		owner = parent;

		// Parse the flags
		final boolean[] flags = ByteUtils.byteToBits(data[0]);
		// The bit order selected, complete must match toBytes.
		selected = flags[0];
		complete = flags[1];

		// Read the integer data
		lineStyle = ByteUtils.readInt(data, 5);
		id = ByteUtils.readInt(data, 9);
		targetPort = ByteUtils.readInt(data, 13);
		sourcePort = ByteUtils.readInt(data, 17);
		arrowWidth = ByteUtils.readInt(data, 21);
		arrowSize = ByteUtils.readInt(data, 25);

		final int to = ByteUtils.readInt(data, 29);
		final int from = ByteUtils.readInt(data, 33);
		// Offset 1 holds the point count, and both arrays use it. The x values come first, then
		// the y values.
		final int length = ByteUtils.readInt(data, 1);

		// Create the arrays
		xs = new int[length];
		ys = new int[length];

		int a;
		int index = 37;

		// Store the X coordinates
		for (a = 0; a < xs.length; a++) {
			xs[a] = ByteUtils.readInt(data, index);
			index += 4;
		}

		// Store the Y coordinates
		for (a = 0; a < xs.length; a++) {
			ys[a] = ByteUtils.readInt(data, index);
			index += 4;
		}

		this.source = owner.findNode(from);
		this.target = owner.findNode(to);
	}

	/**
	 * <p>Adds a connection point to the object - Used only when creating the object.</p>
	 * 
	 * @param x
	 *            int
	 * @param y
	 *            int
	 */
	protected final void addPoint(final int x, final int y) {
		// Initalize the arrays
		final int[] newXs = new int[xs.length + 1];
		final int[] newYs = new int[ys.length + 1];

		// Replicate the values
		for (int a = 0; a < xs.length; a++) {
			newXs[a] = xs[a];
			newYs[a] = ys[a];
		}

		// Add the new point
		if (owner.snapToGrid == true) {
			final int[] snapped = FlowchartUtils.snapPoint(x, y, owner.gridSize);
			newXs[xs.length] = snapped[0];
			newYs[ys.length] = snapped[1];
		} else {
			newXs[xs.length] = x;
			newYs[ys.length] = y;
		}

		// Make them point to the new arrays
		xs = newXs;
		ys = newYs;
	}

	/**
	 * <p>Removes an intermediate point from the object.</p>
	 * 
	 * @param pos
	 *            The position of the point to remove.
	 * @return True if removed, false otherwise.
	 */
	protected final boolean removePoint(final int pos) {
		// Init
		boolean result = true;

		// Don't delete the last point
		if (xs.length > 1) {
			// Initalize the arrays
			final int[] newXs = new int[xs.length - 1];
			final int[] newYs = new int[ys.length - 1];
			int counter = 0;

			if (pos != -1) {
				// Replicate the values
				for (int a = 0; a < xs.length; a++) {
					// Copy if not to be deleted
					if (a != pos) {
						newXs[counter] = xs[a];
						newYs[counter] = ys[a];
						counter++;
					}
				}
			} else {
				// Replicate the values
				for (int a = 0; a < newXs.length; a++) {
					newXs[a] = xs[a];
					newYs[a] = ys[a];
				}
			}

			// Make them point to the new arrays
			xs = newXs;
			ys = newYs;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * <p>Shifts the connector line horizontally.</p>
	 * 
	 * @param amount
	 *            amount of displacement on the x axis.
	 */
	protected void shift(final int amount) {
		// Only the x coordinates are moved.
		for (int a = 0; a < xs.length; a++) {
			xs[a] += amount;
		}
	}

	/**
	 * <p>Undoes a point move operation.</p>
	 *
	 * @param index
	 *            The index in the point array to undo.
	 */
	protected final void cancelMove(final int index) {
		// Check if the move resulted in an unacceptable condition
		if (owner.getAutoArrange() == false
			&& (xs[index] > owner.getContentWidth() || ys[index] > owner
			.getContentHeight())) {
			// Set the start point to the original coordinates
			xs[index] = savedX;
			ys[index] = savedY;
		} else if (owner.getAutoArrange() == true) {
			// Recalculate the bounds
			owner.updateBounds();
		}

		// Ends the drag so the next setPoint saves a fresh original.
		savedX = -1;
		savedY = -1;

		selected = false;
	}

	/**
	 * <p>Sets an object point.</p>
	 * 
	 * @param index
	 *            int
	 * @param x
	 *            int
	 * @param y
	 *            int
	 */
	protected final void setPoint(final int index, final int x, final int y) {
		if (savedX == -1) {
			savedX = xs[index];
			savedY = ys[index];
		}

		// Snap to grid if the property is set
		if (owner.snapToGrid == true) {
			final int[] snapped = FlowchartUtils.snapPoint(x, y, owner.gridSize);
			// Set the point
			xs[index] = snapped[0];
			ys[index] = snapped[1];
		} else {
			xs[index] = x;
			ys[index] = y;
		}

		selected = true;

		// Clear the caches
		clearCache();
	}

	/**
	 * <p>Returns the calculated data size of this object to save to a file.</p>
	 * 
	 * @return The data size of this object.
	 */
	protected final int getDataSize() {
		// 37 fixed bytes plus 4 per coordinate. For example, 3 points take 37 + 12 + 12 = 61
		// bytes.
		return 37 + xs.length * 4 + ys.length * 4;
	}

	/**
	 * <p>Returns a byte[] representation of this object to save to a file.</p>
	 * 
	 * @return The byte[] representation of this object.
	 */
	protected final byte[] toBytes() {
		// Prepare space
		byte[] output = new byte[getDataSize()];

		// Store the flags
		output[0] = ByteUtils.bitsToByte(selected, complete, false, false, false, false,
			false,
			false);

		// Set the point length
		output = ByteUtils.writeInt(output, 1, xs.length);

		// Write the data
		output = ByteUtils.writeInt(output, 5, lineStyle);
		output = ByteUtils.writeInt(output, 9, id);
		output = ByteUtils.writeInt(output, 13, targetPort);
		output = ByteUtils.writeInt(output, 17, sourcePort);
		output = ByteUtils.writeInt(output, 21, arrowWidth);
		output = ByteUtils.writeInt(output, 25, arrowSize);
		// A connector still being drawn has no target yet; -1 names no node, so it loads back
		// without one.
		output = ByteUtils.writeInt(output, 29, target != null ? target.id : -1);
		// The source must be set, because its id is always written.
		output = ByteUtils.writeInt(output, 33, source.id);

		// Init
		int counter = 37;

		// Store the point values
		for (int a = 0; a < xs.length; a++) {
			output = ByteUtils.writeInt(output, counter, xs[a]);
			counter += 4;
		}

		// Store the point values
		for (int a = 0; a < ys.length; a++) {
			output = ByteUtils.writeInt(output, counter, ys[a]);
			counter += 4;
		}

		// Return the array
		return output;
	}

	/**
	 * <p>Clears all the caches.</p>
	 */
	protected final void clearCache() {
		// Remove the cached arrow coordinates and label
		arrowCoords = null;
		cachedLabel = null;
	}

	/**
	 * <p>Fetches the cached label.</p>
	 * 
	 * @return int[]
	 */
	protected final int[] getCachedLabel() {
		return cachedLabel;
	}

	/**
	 * <p>Sets the cached label.</p>
	 * 
	 * @param v
	 *            int[]
	 */
	protected final void setCachedLabel(final int[] v) {
		cachedLabel = v;
	}

	/**
	 * <p>Fetches the cached arrow coordinates.</p>
	 * 
	 * @return int[]
	 */
	protected final int[] getArrowCoords() {
		return arrowCoords;
	}

	/**
	 * <p>Sets the cached arrow coordinates.</p>
	 * 
	 * @param v
	 *            int[]
	 */
	protected final void setArrowCoords(final int[] v) {
		arrowCoords = v;
	}
}
