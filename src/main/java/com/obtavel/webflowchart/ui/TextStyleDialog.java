package com.obtavel.webflowchart.ui;

import com.obtavel.webflowchart.FlowBox;
import com.obtavel.webflowchart.FlowChart;
import com.obtavel.webflowchart.Localization;
import com.obtavel.webflowchart.window.util.CloseHandler;
import com.obtavel.webflowchart.window.util.EscapeCloseListener;
import com.obtavel.webflowchart.window.util.FocusOnActivate;
import com.obtavel.webflowchart.window.util.InsetsWatcher;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog fuer Texteingaben.
 */
public final class TextStyleDialog extends Dialog implements CloseHandler
{

  /**
   * Dispose dialog if user press escape.
   */
  private EscapeCloseListener keyListener = null;

  /**
   * Owner
   */
  protected FlowChart owner = null;

  /**
   * Toggles (0-2 horizontale Ausrichtung, 3 bold, 4 italic, 5-7 vertikale Ausrichtung)
   */
  protected final ButtonCanvas[] toggles = new ButtonCanvas[ 8];

  /**
   * Current edited textflowbox.
   */
  protected FlowBox target = null;

  /**
   * Text
   */
  protected final TextArea textArea = new TextArea();

  /**
   * Knoepfe.
   */
  protected final MinWidthButton okButton = new MinWidthButton(),
        applyButton = new MinWidthButton(),
        cancelButton = new MinWidthButton();
  private final StyleListener styleListener = new StyleListener();

  /**
   * Modal dialog over the main window. All components are built once here and reused for every
   * text box through loadSettings.
   */
  public TextStyleDialog(FlowChart owner)
  {

    //parent und modal
    super( owner, true);
    this.owner = owner;

    //build layout
    this.buildLayout();
  }

  /**
   * The toggles sit in the order horizontal 0-2, separator, vertical 5-7, separator, then bold 3
   * and italic 4. Each array index equals the index passed to its button, and the listener relies
   * on that.
   */
  private final void buildLayout()
  {

    //set title
    this.setTitle( Localization.getMessage(15));

    //buttons
    Panel northPanel = new Panel();
    // A vertical gap of 0 keeps the row as tall as the 31-pixel separators and the button images.
    northPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 5, 0));
    northPanel.setBackground( FlowChart.backgroundColor);
    this.add( "North", northPanel);

    //update key listener
    keyListener = new EscapeCloseListener( this);
    this.addKeyListener( this.keyListener);

    //buttons
    this.toggles[ 0] = new ImageButton( this,
        this.owner.getImages()[ 57],//normal
        this.owner.getImages()[ 58],//selected
        this.owner.getImages()[ 56],//disabled
        this.owner.getImages()[ 59],//hovered
        0);
    this.toggles[ 1] = new ImageButton( this,
        this.owner.getImages()[ 45],//normal
        this.owner.getImages()[ 46],//selected
        this.owner.getImages()[ 44],//disabled
        this.owner.getImages()[ 47],//hovered
        1);
    this.toggles[ 2] = new ImageButton( this,
        this.owner.getImages()[ 65],//normal
        this.owner.getImages()[ 66],//selected
        this.owner.getImages()[ 64],//disabled
        this.owner.getImages()[ 67],//hovered
        2);
    northPanel.add( this.toggles[ 0]);
    northPanel.add( this.toggles[ 1]);
    northPanel.add( this.toggles[ 2]);

    //splitter
    FixedSizeSpacer spacer = new FixedSizeSpacer( 1, 31);
    // FixedSizeSpacer draws its outline in its background colour, so this colour makes the
    // separator line visible.
    spacer.setBackground( FlowChart.separatorColor);
    northPanel.add( spacer);

    //buttons
    this.toggles[ 5] = new ImageButton( this,
        this.owner.getImages()[ 53],//normal
        this.owner.getImages()[ 54],//selected
        this.owner.getImages()[ 52],//disabled
        this.owner.getImages()[ 55],//hovered
        5);
    this.toggles[ 6] = new ImageButton( this,
        this.owner.getImages()[ 61],//normal
        this.owner.getImages()[ 62],//selected
        this.owner.getImages()[ 60],//disabled
        this.owner.getImages()[ 63],//hovered
        6);
    this.toggles[ 7] = new ImageButton( this,
        this.owner.getImages()[ 41],//normal
        this.owner.getImages()[ 42],//selected
        this.owner.getImages()[ 40],//disabled
        this.owner.getImages()[ 43],//hovered
        7);
    northPanel.add( this.toggles[ 5]);
    northPanel.add( this.toggles[ 6]);
    northPanel.add( this.toggles[ 7]);

    //splitter
    spacer = new FixedSizeSpacer( 1, 31);
    spacer.setBackground( FlowChart.separatorColor);
    northPanel.add( spacer);

    //buttons
    this.toggles[ 3] = new ImageButton( this,
        this.owner.getImages()[ 37],//normal
        this.owner.getImages()[ 38],//selected
        this.owner.getImages()[ 36],//disabled
        this.owner.getImages()[ 39],//hovered
        3);
    this.toggles[ 4] = new ImageButton( this,
        this.owner.getImages()[ 49],//normal
        this.owner.getImages()[ 50],//selected
        this.owner.getImages()[ 48],//disabled
        this.owner.getImages()[ 51],//hovered
        4);
    northPanel.add( this.toggles[ 3]);
    northPanel.add( this.toggles[ 4]);

    //text
    this.textArea.addKeyListener( this.keyListener);
    this.add( "Center", this.textArea);

    //Sueden
    Panel southPanel = new Panel();
    southPanel.setLayout( new FlowLayout( FlowLayout.RIGHT, 10, 5));
    southPanel.setBackground( FlowChart.backgroundColor);
    this.add( "South", southPanel);

    //Knoepfe
    //ok
    this.okButton.setBackground( FlowChart.backgroundColor);
    this.okButton.setForeground( FlowChart.buttonTextColor);
    this.okButton.addActionListener( this.styleListener);
    okButton.setFont (FlowChart.fontPlain);

    //apply
    this.applyButton.setBackground( FlowChart.backgroundColor);
    this.applyButton.setForeground( FlowChart.buttonTextColor);
    this.applyButton.addActionListener( this.styleListener);
    applyButton.setFont (FlowChart.fontPlain);

    //cancel
    this.cancelButton.setBackground( FlowChart.backgroundColor);
    this.cancelButton.setForeground( FlowChart.buttonTextColor);
    this.cancelButton.addActionListener( this.styleListener);
    cancelButton.setFont (FlowChart.fontPlain);

    //alle hinzufuegen
    southPanel.add( this.okButton);
    southPanel.add( this.cancelButton);
    southPanel.add( this.applyButton);

    //Den ok-Button bei Aktivierung des Fensters den Focus geben
    this.addWindowListener( new FocusOnActivate( this.okButton));

    //Fuer alle Komponenten Keylistener und actionlistener registrieren
    for( int n = 0; n < this.toggles.length; n++)
    {
      // Every toggle must be filled in by this point. A null entry would make this loop throw.
      this.toggles[ n].addKeyListener( this.keyListener);
      this.toggles[ n].addActionListener( this.styleListener);
    }
    this.okButton.addKeyListener( this.keyListener);
    this.applyButton.addKeyListener( this.keyListener);
    this.cancelButton.addKeyListener( this.keyListener);

    // The labels are set only after the buttons are added, all in one place.
    this.updateLabels();
  }

  /**
   * Setzt die Beschriftungen der Knoepfe.
   */
  private final void updateLabels()
  {
    this.okButton.setLabel( Localization.getMessage( 11));
    this.applyButton.setLabel( Localization.getMessage( 12));
    this.cancelButton.setLabel( Localization.getMessage( 13));
  }

  /**
   * Laedt den aktuellen Text und zeichnet Knoepfe.
   * @param c TextFlowBox Objekt zum aktuellen markierten Objekt.
   */
  public final void loadSettings( FlowBox c)
  {

    // target must not be null. An alignment value outside 0-2 leaves every toggle of that group
    // unselected.
    this.target = c;

    //Knoepfe Setzen (horizontal)
    this.toggles[ 0].setSelected( this.target.getHAlign() == 0);
    this.toggles[ 1].setSelected( this.target.getHAlign() == 1);
    this.toggles[ 2].setSelected( this.target.getHAlign() == 2);

    //(vertikal)
    this.toggles[ 5].setSelected( this.target.getVAlign() == 0);
    this.toggles[ 6].setSelected( this.target.getVAlign() == 1);
    this.toggles[ 7].setSelected( this.target.getVAlign() == 2);

    //Bold und Italic
    this.toggles[ 3].setSelected( this.target.isBold());
    this.toggles[ 4].setSelected( this.target.isItalic());

    //Text, Font und Farben
    this.textArea.setText( this.target.getText());
    // The text area takes the box's font and colours, so the text looks as it will in the chart.
    this.textArea.setFont( this.target.getFont());
    this.textArea.setBackground( this.target.getFillColor());
    this.textArea.setForeground( this.target.getTextColor());
  }

  /**
   * a) Dialoggroesse bestimmen.
   * B) Umrandungsgroesse messen und entsprechend addieren.
   * C) Zentiert zum Hauptfenster anzeigen.
   * D) Groesse veraendern nicht erlauben.
   */
  public final void show()
  {

    //Fenstergroesse der Komponentengroesse anpassen
    this.setSize( this.getInsets().left + 300 + this.getInsets().right,
        this.getInsets().top + 250 + this.getInsets().bottom);

    //Groessen neuberechnen
    new InsetsWatcher( this);

    //Zentriert zum Parent anzeigen.
    this.setLocation( this.owner.getLocationOnScreen().x + (this.owner.getSize().width >>1) - (this.getSize().width>>1),
        this.owner.getLocationOnScreen().y + (this.owner.getSize().height>>1) - (this.getSize().height>>1));

    // Resizing is switched off only after the size is set, so the fixed 300 x 250 content area
    // plus insets stays as it is.
    this.setResizable (false);

    //anzeigen
    super.show();
  }

  /**
   * Wird vom Escape-Listener aufgerufen wenn der user Esc druckt.
   */
  public final void close()
  {
    this.setVisible( false);
  }

  /**
   * Fuehrt entsprechnede Funktion aus wenn eines
   * der Knoepfe angeklickt wird.
   */
  private final class StyleListener implements ActionListener
  {

    /**
     * One listener serves OK, Apply, Cancel and all eight toggles. They are told apart by the
     * event source.
     */
    StyleListener() {}

    /** Fuehrt vom user angeforderte Aktion aus. */
    public final void actionPerformed( ActionEvent ae)
    {

      //cancel: Kein Verändern der Werte, Fenster schliessen
      if (ae.getSource() == TextStyleDialog.this.cancelButton)
        TextStyleDialog.this.setVisible( false);

      //apply: Verändern der Werte, Fenster offen lassen
      else if (ae.getSource() == TextStyleDialog.this.applyButton)
      {
        //werte pruefen und speichern
        this.saveSettings();

        //anzeigen
        TextStyleDialog.this.owner.repaint();
      }

      //ok: Verändern der Werte, Fenster schliesen
      else if (ae.getSource() == TextStyleDialog.this.okButton)
      {
        //werte pruefen und aktualisieren
        this.saveSettings();

        // Repaint before hiding, so the chart already shows the saved values when the dialog
        // closes.
        TextStyleDialog.this.owner.repaint();

        //fenster schliesen
        TextStyleDialog.this.setVisible( false);
      }

      //ein Button der Ausrichtung oder Schriftart wurde angeklickt.
      else
      {
        //button index
        int index = -1;

        //quelle button?
        if (ae.getSource() instanceof ButtonCanvas)
          index = ((ButtonCanvas) (ae.getSource())).getIndex();

        //horizontalen?
        if (index < 3)
        {
          //Alle deselektieren
          TextStyleDialog.this.toggles[ 0].setSelected( false);
          // The horizontal toggles act as a radio group: all are cleared, then only the clicked
          // one is set.
          TextStyleDialog.this.toggles[ 1].setSelected( false);
          TextStyleDialog.this.toggles[ 2].setSelected( false);

          //Bestimmten aktivieren
          TextStyleDialog.this.toggles[ index].setSelected( true);

          //neuzeichnen
          TextStyleDialog.this.toggles[ 0].repaint();
          TextStyleDialog.this.toggles[ 1].repaint();
          TextStyleDialog.this.toggles[ 2].repaint();
        }

        //vertikalen?
        else if (index > 4)
        {
          //Alle deselektieren
          TextStyleDialog.this.toggles[ 5].setSelected( false);
          // The vertical toggles form a radio group in the same way, at indexes 5 to 7.
          TextStyleDialog.this.toggles[ 6].setSelected( false);
          TextStyleDialog.this.toggles[ 7].setSelected( false);

          //Bestimmten aktivieren
          TextStyleDialog.this.toggles[ index].setSelected( true);
        }

        //ansonsten normaler button (bold, italic) der toggelt
        else
        {
          //toggle
          if (TextStyleDialog.this.toggles[ index].isSelected())
            TextStyleDialog.this.toggles[ index].setSelected( false);

          else
            TextStyleDialog.this.toggles[ index].setSelected( true);

          //neuzeichnen
          TextStyleDialog.this.toggles[ index].repaint();
        }

        /**
         * Schriftart ebenfalls toggeln.
         */
        //beides
        if (TextStyleDialog.this.toggles[ 3].isSelected() && TextStyleDialog.this.toggles[ 4].isSelected())
          TextStyleDialog.this.textArea.setFont( FlowChart.fontBoldItalic);

        //bold
        else
          if (TextStyleDialog.this.toggles[ 3].isSelected())
            TextStyleDialog.this.textArea.setFont( FlowChart.fontBold);

          //italic
          else
            if (TextStyleDialog.this.toggles[ 4].isSelected())
              TextStyleDialog.this.textArea.setFont( FlowChart.fontItalic);

            //normal
            else
              TextStyleDialog.this.textArea.setFont( FlowChart.fontPlain);

        // Changing the font can change the text area's size needs, so it is validated again.
        TextStyleDialog.this.textArea.validate();
      }
    }

    /**
     * Speichert aktuelle Einstellungen des Dialoges.
     */
    private final void saveSettings()
    {
      // Writes only to target, so Cancel leaves the box unchanged. If no toggle of a group is
      // selected, that alignment is left as it was.
      TextStyleDialog.this.target.setText( TextStyleDialog.this.textArea.getText() );

      //ausrichtung
      if (TextStyleDialog.this.toggles[ 0].isSelected())
        TextStyleDialog.this.target.setHAlign( 0);
      else if (TextStyleDialog.this.toggles[ 1].isSelected())
        TextStyleDialog.this.target.setHAlign( 1);
      else if (TextStyleDialog.this.toggles[ 2].isSelected())
        TextStyleDialog.this.target.setHAlign( 2);

      if (TextStyleDialog.this.toggles[ 5].isSelected())
        TextStyleDialog.this.target.setVAlign( 0);
      else if (TextStyleDialog.this.toggles[ 6].isSelected())
        TextStyleDialog.this.target.setVAlign( 1);
      else if (TextStyleDialog.this.toggles[ 7].isSelected())
        TextStyleDialog.this.target.setVAlign( 2);

      //bold, italic
      TextStyleDialog.this.target.setBold( TextStyleDialog.this.toggles[ 3].isSelected());
      // The font is derived from both flags. Bold and italic together give fontBoldItalic.
      TextStyleDialog.this.target.setItalic( TextStyleDialog.this.toggles[ 4].isSelected());

      //font
      if (TextStyleDialog.this.target.isBold() && TextStyleDialog.this.target.isItalic())
        TextStyleDialog.this.target.setFont( FlowChart.fontBoldItalic);
      else if (TextStyleDialog.this.target.isBold())
        TextStyleDialog.this.target.setFont( FlowChart.fontBold);
      else if (TextStyleDialog.this.target.isItalic())
        TextStyleDialog.this.target.setFont( FlowChart.fontItalic);
      else
        TextStyleDialog.this.target.setFont( FlowChart.fontPlain);
    }
  }
}
