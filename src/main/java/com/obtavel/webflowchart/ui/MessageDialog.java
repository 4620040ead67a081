package com.obtavel.webflowchart.ui;

import com.obtavel.webflowchart.FlowChart;
import com.obtavel.webflowchart.Localization;
import com.obtavel.webflowchart.Starter;
import com.obtavel.webflowchart.window.util.CloseHandler;
import com.obtavel.webflowchart.window.util.EscapeCloseListener;
import com.obtavel.webflowchart.window.util.InsetsWatcher;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Eine Dialog zur Anzeige einer Message.
 */
public final class MessageDialog extends Dialog implements CloseHandler
{

  /**
   * Panels mit der anzuzeigenden Message.
   * @see TextPanel
   * @see Panel
   */
  private final TextPanel messageText = new TextPanel();
  /**
   * Holds the icon and message. It sits in the centre panel, above the button row.
   */
  private final Panel contentPanel = new Panel();

  /**
   * Knoepfe
   */
  protected final Button okButton = new MinWidthButton();

  /**
   * Das Icon fuer den Dialog.
   * @see ImageCanvas
   */
  private ImageCanvas iconView = null;

  /**
   * OK - Knopf.
   */
  private final MessageOkListener closeListener = new MessageOkListener();

  /**
   * Dispose dialog if user press escape.
   */
  private EscapeCloseListener keyListener = null;

  /**
   * Referenz auf das Hauptfenster.
   * @see Frame
   */
  private Frame owner = null;

  /**
   * Das Icon der messagebox.
   * @see Image
   */
  private Image icon = null;

  /**
   * Erzeugt das Message-Dialogfeld.
   * @param owner Die Referenz auf das Parent Frame.
   * @param title    Der Titel und die Nachricht des <code>MessageDialog</code>.
   * @param icon     Das Icon im Fenster.
   */
  private MessageDialog( Frame owner, String title, Image icon)
  {

    //parent und modal
    super( owner, true);

    //Key-Listener
    keyListener = new EscapeCloseListener(this);

    //Werte uebernehmen.
    this.owner = owner;
    // show reads this icon's width and height to size the dialog, so it must not be null.
    this.icon = icon;

    this.setLayout( new BorderLayout( 5, 5));
    // CR is turned into LF first and then every LF into a space, so the title is always one line.
    // Example: "a\r\nb" becomes "a  b".
    this.setTitle( title.replace( '\r', '\n').replace( '\n', ' '));

    //Key-Listener
    this.addKeyListener (this.keyListener);

    //Panel
    Panel bodyPanel = new Panel( new BorderLayout (5,5));
    bodyPanel.addKeyListener (this.keyListener);
    this.setBackground( FlowChart.backgroundColor);

    //Graphic und Message.
    this.iconView = new ImageCanvas( this.icon);
    this.iconView.addKeyListener (this.keyListener);
    // The message body keeps the original line breaks. Only the title is flattened.
    this.messageText.setText( title);
    this.messageText.setForeground( FlowChart.foregroundColor);
    this.messageText.setBackground( FlowChart.backgroundColor);
    this.messageText.addKeyListener (this.keyListener);

    //Inhalt: Bild, Nachricht.
    this.contentPanel.setLayout( new BorderLayout( 5, 5));
    this.contentPanel.setBackground( FlowChart.backgroundColor);
    this.contentPanel.add( "West", this.iconView);
    this.contentPanel.add( "Center", this.messageText);

    //Combine.
    bodyPanel.add( "Center", this.contentPanel);

    //Button
    Panel buttonPanel = new Panel();
    buttonPanel.setBackground( FlowChart.backgroundColor);
    buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 5, 5));
    buttonPanel.addKeyListener (this.keyListener);

    //Ok Button.
    this.okButton.setLabel( Localization.getMessage(11));
    this.okButton.setBackground( FlowChart.backgroundColor);
    this.okButton.setForeground( FlowChart.buttonTextColor);
    this.okButton.addActionListener( closeListener);
    this.okButton.setFont (FlowChart.fontPlain);
    this.okButton.addKeyListener (this.keyListener);
    buttonPanel.add( this.okButton);
    bodyPanel.add( "South", buttonPanel);

    //Haenge an.
    this.add( "North", new Canvas());
    this.add( "Center", bodyPanel);
    this.add( "West", new Canvas());
    this.add( "East", new Canvas());

    // In debug mode every message is also written to the console.
    if (Starter.debug)
      System.out.println( "Error: " + title);
  }

  /**
   * Wird vom Escape-Listener aufgerufen wenn der user Esc druckt.
   */
  public final void close()
  {
    // Unlike AboutDialog, Escape here both hides and disposes the dialog. Each message gets a new
    // instance.
    this.hideAndDispose();
  }

  /**
   * Dialog schliesen.
   */
  protected final void hideAndDispose()
  {
    // Hide first, then dispose, to release the native window. The instance is not shown again.
    this.setVisible( false);
    this.dispose();
  }

  /**
   * @param owner Referenz auf Hauptfenster
   * @param text Die Mitteilung.
   * @param icon Das Icon im Fenster.
   */
  public final static void showMessage( Frame owner, String text, Image icon)
  {
    // A new dialog is built for every message. Because it is modal, show blocks until it is
    // closed.
    new MessageDialog( owner, text, icon).show();
  }

  /**
   * Bestimmt Fenstergroesse und zeigt diese Anschliesend an.
   */
  public final void show()
  {
    //Fenstergroesse der Komponentengroesse anpassen
    this.setSize( 300, this.okButton.getSize().height + 50
                  + this.getInsets().top + this.getInsets().bottom
                  + ((this.icon.getHeight( this.iconView) > (this.messageText.measureHeight( 290 - this.icon.getWidth( this)))) ? this.icon.getHeight( this.iconView) : (this.messageText.measureHeight( 290 - this.icon.getWidth( this)))));

    //Groessen neuberechnen
    new InsetsWatcher (this);

    //Zentriert zum Parent anzeigen.
    this.setLocation( this.owner.getLocationOnScreen().x + (this.owner.getSize().width >>1) - (this.getSize().width>>1),
        this.owner.getLocationOnScreen().y + (this.owner.getSize().height>>1) - (this.getSize().height>>1));

    //ungreanderbar
    this.setResizable (false);

    //anzeigen
    super.show();
  }

  /**
   * Fuehrt entsprechnede Funktion aus wenn eines
   * der Knoepfe angeklickt wird.
   */
  private final class MessageOkListener implements ActionListener
  {
    MessageOkListener() { }

    /** Fuehrt vom user angeforderte Aktion aus. */
    public final void actionPerformed (ActionEvent event)
    {

      //Ok Button
      if (event.getSource() == MessageDialog.this.okButton)
        MessageDialog.this.hideAndDispose();
    }
  }
}
