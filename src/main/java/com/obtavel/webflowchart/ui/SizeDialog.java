/*
 * Modal dialog for the owning FlowChart's content width, height and auto-arrange flag. Each show
 * reloads the fields and checkbox from the owner, so it opens with the current values, and closing
 * only hides it, keeping the instance reusable. OK and Apply run the same validation and update:
 * parse both fields, require positive numbers, resize the content when the owner rejects the size
 * but allows a resize, store the auto-arrange flag, copy the typed size when auto-arrange is off,
 * then refresh geometry, scrollbars and painting. OK hides the dialog on success or on any error,
 * Apply keeps it open, and Cancel only hides it.
 */
package com.obtavel.webflowchart.ui;

import com.obtavel.webflowchart.FlowChart;
import com.obtavel.webflowchart.FlowchartUtils;
import com.obtavel.webflowchart.Localization;
import com.obtavel.webflowchart.Starter;
import com.obtavel.webflowchart.window.util.CloseHandler;
import com.obtavel.webflowchart.window.util.EscapeCloseListener;
import com.obtavel.webflowchart.window.util.FocusOnActivate;
import com.obtavel.webflowchart.window.util.InsetsWatcher;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class SizeDialog extends Dialog implements CloseHandler
{
	/**
	 * The owner supplies the current sizes and receives the changes; it also anchors the centring
	 * and the error messages.
	 */
	protected FlowChart owner = null;
	protected final MinWidthButton okButton = new MinWidthButton();
	protected final MinWidthButton applyButton = new MinWidthButton();
	protected final MinWidthButton cancelButton = new MinWidthButton();
	private final Label widthLabel = new Label();
	private final Label heightLabel = new Label();
	protected final TextField widthField = new TextField();
	protected final TextField heightField = new TextField();
	protected final Checkbox autoArrangeBox = new Checkbox();
	private EscapeCloseListener keyListener = null;
	private final ButtonListener buttonListener = new ButtonListener();

	public SizeDialog (FlowChart owner)
	{
		super(owner, true);
		this.owner = owner;
		buildLayout();
	}
	private final void buildLayout()
	{
		// The shared key listener is attached to the dialog and to each panel, label, field,
		// checkbox and button, so key events reach it wherever focus sits.
		keyListener = new EscapeCloseListener(this);
		this.addKeyListener(this.keyListener);
		this.setLayout(new BorderLayout(0, 0));
		this.setBackground(FlowChart.panelColor);
		//basic options panel
		Panel basicPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		basicPanel.setBackground(FlowChart.panelColor);
		basicPanel.addKeyListener(this.keyListener);
			//width display
			widthLabel.setFont(FlowChart.fontPlain);
			widthLabel.setBackground(FlowChart.panelColor);
			widthLabel.setForeground(FlowChart.textColor);
			widthLabel.addKeyListener(this.keyListener);
			widthField.setFont(FlowChart.fontPlain);
			widthField.setBackground(FlowChart.fieldColor);
			widthField.setForeground(FlowChart.textColor);
			widthField.addKeyListener(this.keyListener);
			Panel widthPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 5));
			widthPanel.add(widthLabel);
			widthPanel.add(widthField);
			widthPanel.addKeyListener(this.keyListener);
			//add (all in a flow layout, see?)
			basicPanel.add(widthPanel);
			//height display
			Panel heightPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 5));
			heightPanel.addKeyListener(this.keyListener);
			heightLabel.setFont(FlowChart.fontPlain);
			heightLabel.setBackground(FlowChart.panelColor);
			heightLabel.setForeground(FlowChart.textColor);
			heightLabel.addKeyListener(this.keyListener);
			heightField.setFont(FlowChart.fontPlain);
			heightField.setBackground(FlowChart.fieldColor);
			heightField.setForeground(FlowChart.textColor);
			heightField.addKeyListener(this.keyListener);
			//add (all in a flow layout, see?)
			heightPanel.add(heightLabel);
			heightPanel.add(heightField);
			//add (all in a flow layout, see?)
			basicPanel.add(heightPanel);
		//add
		this.add("North", basicPanel);
		//built-in arrangement options
		Panel arrangePanel = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		arrangePanel.setBackground(FlowChart.panelColor);
		arrangePanel.addKeyListener(this.keyListener);
		autoArrangeBox.setFont(FlowChart.fontPlain);
		autoArrangeBox.setBackground(FlowChart.panelColor);
		autoArrangeBox.setForeground(FlowChart.textColor);
		autoArrangeBox.setVisible(true);
		autoArrangeBox.addKeyListener(this.keyListener);
		autoArrangeBox.addItemListener(
			new ItemListener()
				{
					// Checking the box refills both fields with the owner's current content size
					// and locks them; unchecking only unlocks them and leaves whatever numbers are
					// shown.
					public final void itemStateChanged(ItemEvent e)
					{
						if (((Checkbox)e.getSource()).getState())
						{
							widthField.setText(Integer.toString(owner.getContentWidth()));
							heightField.setText(Integer.toString(owner.getContentHeight()));
							widthField.setEditable(false);
							widthField.setEnabled(false);
							heightField.setEditable(false);
							heightField.setEnabled(false);
						}
						else
						{
							widthField.setEditable(true);
							widthField.setEnabled(true);
							heightField.setEditable(true);
							heightField.setEnabled(true);
						}
					}
				});
		arrangePanel.add(autoArrangeBox);
		//add
		this.add("Center", arrangePanel);
		//control panel
		Panel controlPanel = new Panel(new FlowLayout(FlowLayout.RIGHT, 10, 9));
		controlPanel.setBackground(FlowChart.panelColor);
		controlPanel.addKeyListener(this.keyListener);
		okButton.setBackground(FlowChart.panelColor);
		okButton.setForeground(FlowChart.buttonTextColor);
		okButton.addActionListener(this.buttonListener);
		okButton.setFont(FlowChart.fontPlain);
		okButton.addKeyListener(this.keyListener);
		applyButton.setBackground(FlowChart.panelColor);
		applyButton.setForeground(FlowChart.buttonTextColor);
		applyButton.addActionListener(this.buttonListener);
		applyButton.setFont(FlowChart.fontPlain);
		applyButton.addKeyListener(this.keyListener);
		cancelButton.setBackground(FlowChart.panelColor);
		cancelButton.setForeground(FlowChart.buttonTextColor);
		cancelButton.addActionListener(this.buttonListener);
		cancelButton.setFont(FlowChart.fontPlain);
		cancelButton.addKeyListener(this.keyListener);
		controlPanel.add(okButton);
		controlPanel.add(cancelButton);
		controlPanel.add(applyButton);
		this.add("South", controlPanel);
		// FocusOnActivate is given the OK button here, whereas the OK/Cancel prompt gives it the
		// cancel button.
		this.addWindowListener(new FocusOnActivate(okButton));
		applyCaptions();
	}
	private final void applyCaptions()
	{
		setTitle(Localization.getMessage(17));
		widthLabel.setText(Localization.getMessage(19) + ":");
		heightLabel.setText(Localization.getMessage(20) + ":");
		autoArrangeBox.setLabel(Localization.getMessage(23));
		okButton.setLabel(Localization.getMessage(11));
		applyButton.setLabel(Localization.getMessage(12));
		cancelButton.setLabel(Localization.getMessage(13));
	}
	public final void show()
	{
		// The fields are reloaded on every show, so edits discarded by Cancel do not reappear next
		// time.
		widthField.setText(Integer.toString(owner.getContentWidth()));
		heightField.setText(Integer.toString(owner.getContentHeight()));

		autoArrangeBox.setState(owner.getAutoArrange());

		// This locking mirrors the checkbox listener, because setState does not fire item events,
		// so the listener does not run here.
		if (autoArrangeBox.getState())
		{
			widthField.setEditable(false);
			widthField.setEnabled(false);
			heightField.setEditable(false);
			heightField.setEnabled(false);
		}
		else
		{
			widthField.setEditable(true);
			widthField.setEnabled(true);
			heightField.setEditable(true);
			heightField.setEnabled(true);
		}
		// The 300 by 130 client area is widened by the insets, and the window is then centred on
		// the owner using that size.
		this.setSize(this.getInsets().left + 300 + this.getInsets().right, this.getInsets().top + 130 + this.getInsets().bottom);
		new InsetsWatcher(this);
		// Centring adds half the owner's size and subtracts half the dialog's: an owner at y 50
		// and 600 tall with a dialog 160 tall gives 50 + 300 - 80 = 270.
		this.setLocation(	this.owner.getLocationOnScreen().x + (this.owner.getSize().width >> 1)-(this.getSize().width >> 1),
							this.owner.getLocationOnScreen().y + (this.owner.getSize().height >> 1)-(this.getSize().height >> 1));
		this.setResizable(false);
		super.show();
	}
	/**
	 * Hides without disposing, unlike the OK/Cancel prompt, so the fields and listeners stay ready
	 * for the next show.
	 */
	public void close()
	{
		this.setVisible(false);
	}
	private final class ButtonListener implements ActionListener
	{
		ButtonListener()
		{}
		public final void actionPerformed(ActionEvent e)
		{
            // The -1 defaults are never tested, since a parse failure returns before the size
            // check.
            int width = -1;
            int height = -1;
			if (e.getSource() == okButton)
			{
				try { width = Integer.parseInt(FlowchartUtils.cleanNumber(widthField.getText())); }
				catch (NumberFormatException ex)
				{
					// The dialog is hidden before the error appears, so after a bad entry the user
					// must reopen it.
					setVisible(false);
					MessageDialog.showMessage(
						owner,
						Localization.getMessage(21) + " '" + FlowchartUtils.cleanNumber(widthField.getText()) + "' " + Localization.getMessage(24),
						Starter.getIcons()[97]);
					return;
				}
				try { height = Integer.parseInt(FlowchartUtils.cleanNumber(heightField.getText())); }
				catch (NumberFormatException ex)
				{
					setVisible(false);
					MessageDialog.showMessage(
						owner,
						Localization.getMessage(21) + " '" + FlowchartUtils.cleanNumber(heightField.getText()) + "' " + Localization.getMessage(24),
						Starter.getIcons()[97]);
					return;
				}
				// Zero or negative numbers fail here, for example a width of 0, and show the size
				// error instead.
				if (width > 0 && height > 0)
				{
					// A size the owner rejects is accepted only when canResize agrees, in which
					// case resizeContent runs before anything else changes; when it refuses, the
					// dialog hides and neither the flag nor the size is touched.
					if (!owner.isValidSize(width, height))
					{
						if (!owner.canResize(width, height))
						{
							setVisible(false);
							MessageDialog.showMessage(
								owner,
								Localization.getMessage(25),
								Starter.getIcons()[96]);
							return;
						}
						else
							owner.resizeContent(width, height);
					}
					owner.setAutoArrange(autoArrangeBox.getState());
					// The flag is read back from the owner after storing it, and only with
					// auto-arrange off are the typed numbers applied, height first.
					if (owner.getAutoArrange() == false)
					{
						owner.setContentHeight(height);
						owner.setContentWidth(width);
					}

					owner.updateGeometry();
					owner.updateScrollbars();
					owner.repaint();
					// Only a fully successful OK reaches this hide; every error path above hid the
					// dialog itself.
					SizeDialog.this.setVisible(false);
				}
				else
				{
					setVisible(false);
					MessageDialog.showMessage(
						owner,
						Localization.getMessage(22),
						Starter.getIcons()[96]);
				}
			}
			else if (e.getSource() == applyButton)
			{
				// Apply repeats the OK steps but never hides the dialog, so error messages appear
				// over it and a successful apply leaves it open for further edits.
				try { width = Integer.parseInt(FlowchartUtils.cleanNumber(widthField.getText())); }
				catch (NumberFormatException ex)
				{
					MessageDialog.showMessage(
						owner,
						Localization.getMessage(21) + " '" + FlowchartUtils.cleanNumber(widthField.getText()) + "' " + Localization.getMessage(24),
						Starter.getIcons()[97]);
					return;
				}
				try { height = Integer.parseInt(FlowchartUtils.cleanNumber(heightField.getText())); }
				catch (NumberFormatException ex)
				{
					MessageDialog.showMessage(	owner, Localization.getMessage(21) + " '" + FlowchartUtils.cleanNumber(heightField.getText()) + "' " + Localization.getMessage(24), Starter.getIcons()[97]);
					return;
				}
				// As with OK, a non-positive number shows the size error, here with the dialog
				// left visible.
				if (width > 0 && height > 0)
				{
					if (!owner.isValidSize(width, height))
					{
						if (!owner.canResize(width, height))
						{
							MessageDialog.showMessage(	owner,
														Localization.getMessage(25),
														Starter.getIcons()[96]);
							return;
						}
						else
							owner.resizeContent(width, height);
					}
					owner.setAutoArrange(autoArrangeBox.getState());
					if (owner.getAutoArrange() == false)
					{
						owner.setContentHeight(height);
						owner.setContentWidth(width);
					}
					owner.updateGeometry();
					owner.updateScrollbars();
					owner.repaint();
				}
				else
				{
					MessageDialog.showMessage(
						owner,
						Localization.getMessage(22),
						Starter.getIcons()[96]);
				}
			}
			else if (e.getSource() == cancelButton)
				setVisible(false);
		}
	}
}
