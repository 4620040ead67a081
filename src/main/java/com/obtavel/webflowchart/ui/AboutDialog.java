package com.obtavel.webflowchart.ui;

import com.obtavel.webflowchart.FlowChart;
import com.obtavel.webflowchart.Localization;
import com.obtavel.webflowchart.Starter;
import com.obtavel.webflowchart.window.util.CloseHandler;
import com.obtavel.webflowchart.window.util.EscapeCloseListener;
import com.obtavel.webflowchart.window.util.InsetsWatcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zeigt eine Info ?ber das Program an.
 */
public final class AboutDialog extends Dialog implements CloseHandler
{

  /**
   * Dispose dialog if user press escape.
   */
  private EscapeCloseListener keyListener = null;

  /**
   * Das Hauptprogram.
   */
  private FlowChart owner = null;

  /**
   * Icon
   */
  private Image icon = null;

  /**
   * Abstandhalter links und rechts.
   */
  private final FixedSizeSpacer westSpacer, eastSpacer;

  /**
   * Okay-Button
   */
  protected final MinWidthButton okButton = new MinWidthButton();

  /**
   * OK - Knopf.
   */
  private final AboutOkListener okListener = new AboutOkListener();

  /**
   * The owner must not be null: it supplies the icon and is read again in show() for centering.
   * Passing true to super makes the dialog modal.
   */
  public AboutDialog(FlowChart owner)
  {

    //parent und modal
    super(owner, true);
    this.owner = owner;

    //update key listener
    keyListener = new EscapeCloseListener(this);

    // Only the 5-pixel width is fixed; -1 leaves the height to the layout.
    this.westSpacer  = new FixedSizeSpacer( 5, -1);
    this.eastSpacer  = new FixedSizeSpacer( 5, -1);

    //icon 
    icon = this.owner.getImages()[ 102];

    //cant resize
    setResizable (false);

    //Layout
    this.setLayout (new BorderLayout( 5, 5));

    addKeyListener (this.keyListener);

    //image
    Component iconView = new ImageCanvas( icon);
    // The same Escape listener is added to the child components as well as the dialog, since key
    // events go to whichever component has focus.
    iconView.addKeyListener (this.keyListener);
    Panel northPanel = new Panel (new BorderLayout( 0,0));
    northPanel.add( new FixedSizeSpacer( -1,10), BorderLayout.NORTH);
    northPanel.add( iconView, BorderLayout.CENTER);
    northPanel.addKeyListener (this.keyListener);

    //Data
    Panel contentPanel = new Panel ();
    contentPanel.setLayout (new BorderLayout( 5, 5));
    contentPanel.add (northPanel, BorderLayout.NORTH);
    contentPanel.addKeyListener (this.keyListener);

    //Abstand links und rechts
    this.add (this.westSpacer, BorderLayout.WEST);
    this.add (this.eastSpacer, BorderLayout.EAST);
    this.westSpacer.addKeyListener( this.keyListener);
    this.eastSpacer.addKeyListener( this.keyListener);

    //Nachricht
    String msg = "";

    //Trialversion und Version
    if (Starter.isTrial())
    {
      // In the trial case a localized label replaces the word Version, both before the number and
      // in the title.
      msg += Localization.getMessage( 49) + " ";
      this.setTitle( FlowChart.VERSION + " " + Localization.getMessage( 49));
    }
    else
    {
      msg += "Version ";
      this.setTitle( FlowChart.VERSION);
    }

    //Version
    msg += Integer.toString( FlowChart.VERSION_MAJOR) + "."
          + Integer.toString( FlowChart.VERSION_MINOR) + "."
          + Integer.toString( FlowChart.VERSION_REVISION) + "\r\n\r\n";

    //Copyright
    msg += Localization.getMessage( 65) + ":\r\n"
          + "Jane Doe\r\n"
          + "\r\n"
          + "Copyright 2004 - Example Company\r\n"
          + "---\r\n"
          + "www.example-company.example";

    //add message
    Component textPanel = new TextPanel (msg);
    textPanel.addKeyListener (this.keyListener);
    contentPanel.add (textPanel, BorderLayout.CENTER);
    this.add (contentPanel, BorderLayout.CENTER);

    //ok button
    Panel buttonRow = new Panel( new FlowLayout( FlowLayout.RIGHT, 10, 9));
    this.okButton.setLabel( Localization.getMessage(11));
    this.okButton.addActionListener( this.okListener);
    this.okButton.setFont (FlowChart.fontPlain);
    this.okButton.addKeyListener (this.keyListener);
    buttonRow.add (this.okButton);
    buttonRow.addKeyListener (this.keyListener);
    this.add (buttonRow, BorderLayout.SOUTH);
  }

  /**
   * a) Dialog groesser machen.
   * B) Fenster zentriert anzeigen.
   * C) Anzeigen.
   */
  public final void show()
  {

    // Width is the icon width plus 26 pixels and height is a fixed 350, so an icon 200 pixels wide
    // gives 226. If the icon width is not yet known, getWidth returns -1 and the width becomes 25.
    this.setSize (this.icon.getWidth( this) + 26, 350);

    //Groessen neuberechnen
    new InsetsWatcher( this);

    //Zentriert zum Parent anzeigen.
    this.setLocation( this.owner.getLocationOnScreen().x + (this.owner.getSize().width >>1) - (this.getSize().width>>1),
        this.owner.getLocationOnScreen().y + (this.owner.getSize().height>>1) - (this.getSize().height>>1));

    // Runs after size and location are set. The location halves sizes with >>1: an owner at x 100
    // that is 800 wide, with a dialog 226 wide, gives x = 100 + 400 - 113 = 387.
    super.show();
  }

  /**
   * Wird vom Escape-Listener aufgerufen wenn der user Esc druckt.
   */
  public void close()
  {
    this.setVisible( false);
  }

  /**
   * Fuehrt entsprechnede Funktion aus wenn eines
   * der Knoepfe angeklickt wird.
   */
  private final class AboutOkListener implements ActionListener
  {

    AboutOkListener() {}

    /** Fuehrt vom user angeforderte Aktion aus. */
    public final void actionPerformed(ActionEvent event)
    {

      //ok
      if (event.getSource() == AboutDialog.this.okButton)
      {
        // Hides without disposing, the same as close().
        AboutDialog.this.setVisible( false);
      }
    }
  }
}
