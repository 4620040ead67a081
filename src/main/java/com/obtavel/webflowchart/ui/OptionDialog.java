/*
 * Modal OK/Cancel prompt that shows one message and reports which button ended it. showDialog
 * constructs the dialog, and the show call blocks because the dialog is modal; once a button or a
 * close hides it, the stored result is read and the dialog disposed. The result starts as
 * RESULT_CANCEL, so any way of closing other than the OK button reports cancel.
 */
package com.obtavel.webflowchart.ui;

import com.obtavel.webflowchart.FlowChart;
import com.obtavel.webflowchart.Localization;
import com.obtavel.webflowchart.window.util.CloseHandler;
import com.obtavel.webflowchart.window.util.EscapeCloseListener;
import com.obtavel.webflowchart.window.util.FocusOnActivate;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class OptionDialog extends Dialog implements CloseHandler
{
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;
	
	protected final Button okButton = new MinWidthButton();
	protected final Button cancelButton = new MinWidthButton();
	private final ButtonListener buttonListener = new ButtonListener();
	private EscapeCloseListener keyListener = null;
	
	private int result = RESULT_CANCEL;
	private Frame owner = null;
	
	protected boolean closable = true;
	
	private OptionDialog(Frame owner, String message)
	{
		super(owner, true);
		this.owner = owner;
		buildUi(message);
	}
	public final void close()
	{
		setVisible(false);
		dispose();
	}
	private final void buildUi(String message)
	{
		// One key listener is attached to the dialog and to every child, because AWT delivers key
		// events to whichever component holds focus.
		keyListener = new EscapeCloseListener(this);
		this.addWindowListener(new FocusOnActivate(cancelButton));
		this.addKeyListener(keyListener);
		// The message goes on a single title line: each carriage return becomes a newline and each
		// newline a space, so a CR LF pair turns into two spaces.
		this.setTitle(message.replace('\r', '\n').replace('\n', ' '));
		this.setBackground(FlowChart.panelColor);
		this.setForeground(FlowChart.textColor);
		this.setLayout(new BorderLayout(5, 5));
		Label label = new Label(message, Label.CENTER);
		label.setBackground(FlowChart.panelColor);
		label.setForeground(FlowChart.textColor);
		label.setFont(FlowChart.fontBold);
		label.addKeyListener(keyListener);
		this.add("Center", label);
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
		buttonPanel.setBackground(FlowChart.panelColor);
		buttonPanel.addKeyListener(keyListener);
		
		okButton.setLabel(Localization.getMessage(1));
		okButton.setBackground(FlowChart.panelColor);
		okButton.setForeground(FlowChart.buttonTextColor);
		okButton.addActionListener(buttonListener);
		okButton.setFont(FlowChart.fontPlain);
		okButton.addKeyListener(keyListener);
		buttonPanel.add(okButton);

		cancelButton.setLabel(Localization.getMessage(2));
		cancelButton.setBackground(FlowChart.panelColor);
		cancelButton.setForeground(FlowChart.buttonTextColor);
		cancelButton.addActionListener(buttonListener);
		cancelButton.setFont(FlowChart.fontPlain);
		cancelButton.addKeyListener(keyListener);
		buttonPanel.add(cancelButton);
		
		add("South", buttonPanel);
	}
	public static final int showDialog(Frame owner, String message)
	{
		OptionDialog dialog = new OptionDialog(owner, message);
		dialog.show();
		int result = dialog.getResult();
		// dispose runs after the result is read; on a button click the button listener has already
		// disposed the dialog.
		dialog.dispose();
		return result;
	}
	protected final void setResult(int result)
	{ this.result = result; }
	public final int getResult()
	{ return result; }
	public final void show()
	{
		// The size is set before centring because the position uses getSize: with the owner at x
		// 100 and 800 wide, x is 100 + 400 - 150 = 350.
		this.setSize(300, 120);
		this.setLocation(	this.owner.getLocationOnScreen().x + (this.owner.getSize().width >> 1)-(this.getSize().width >> 1),
							this.owner.getLocationOnScreen().y + (this.owner.getSize().height >> 1)-(this.getSize().height >> 1));
		this.setResizable(false);
		super.show();
	}
	
	private final class ButtonListener implements ActionListener
	{
		ButtonListener()
		{}
		public final void actionPerformed(ActionEvent e)
		{
			// An event from any other source leaves the result unchanged but still closes the
			// dialog.
			if (e.getSource() == okButton)
				setResult(OptionDialog.RESULT_OK);
			else if (e.getSource() == cancelButton)
				setResult(OptionDialog.RESULT_CANCEL);
			setVisible(false);
			dispose();
		}
	}
	
}
