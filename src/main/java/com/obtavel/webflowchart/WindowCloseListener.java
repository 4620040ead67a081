/*
 * Asks the user to confirm when the chart's window is about to close. If the user declines, the
 * window stays open. If the user confirms, the chart's frame is closed.
 */
package com.obtavel.webflowchart;

import com.obtavel.webflowchart.ui.OptionDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {

	final FlowChart flowChart;

	WindowCloseListener(final FlowChart hostFlowChart) {
		flowChart = hostFlowChart;
	}

	public final void windowClosing(final WindowEvent ev) {
		if (OptionDialog.showDialog(flowChart,
			Localization.getMessage(59)) == OptionDialog.RESULT_OK) {
			// This URL step runs first, and only then is the frame closed.
			flowChart.getApplet().showUrlAfterClose(flowChart);

			// Close the window
			flowChart.closeFrame();
		}
	}
}
