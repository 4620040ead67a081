package com.obtavel.webflowchart.window.util;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A listener that closes its parent close handler when an Escape key press is detected.
 */
public final class EscapeCloseListener implements KeyListener {

  // Variables
  //----------------------------------------------------------------------------

  /**
   * A listener for the parent window's closing.
   */
  private final WindowCloseListener windowListener = new WindowCloseListener(this);

  /**
   * The parent close handler.
   */
  private CloseHandler closeHandler = null;


  // Constructors
  //----------------------------------------------------------------------------

  /**
   * Creates a new instance using the specified {@link com.obtavel.webflowchart.window.util.CloseHandler}.
   *
   * @param  closeHandler the parent {@link com.obtavel.webflowchart.window.util.CloseHandler}.
   */
  public EscapeCloseListener(CloseHandler closeHandler) {
    this.closeHandler = closeHandler;

    // Only a close handler that is itself a Window gets the closing hook; any other handler is
    // closed by Escape alone.
    if (this.closeHandler instanceof Window) {
      ((Window)this.closeHandler).addWindowListener(windowListener);
    }
  }


  // Event Methods
  //----------------------------------------------------------------------------

  /**
   * Responds to a key-pressed event.
   *
   * @param  event an object describing the event.
   */
  public final void keyPressed(KeyEvent event) {
    // Only the key press is handled, so one Escape press closes once even though release and typed
    // events follow.
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
      close();
    }
  }

  /**
   * Responds to a key-released event.
   *
   * @param  event an object describing the event.
   */
  public final void keyReleased(KeyEvent event) {
    // does nothing
  }

  /**
   * Responds to a key-typed event.
   *
   * @param  event an object describing the event.
   */
  public final void keyTyped(KeyEvent event) {
    // does nothing
  }

  /**
   * Closes the parent.
   */
  protected final void close() {
    // Both Escape and the window-closing event lead here, so close() on the handler can be called
    // more than once and must tolerate that.
    closeHandler.close();
  }


  // Nested Classes
  //----===================================================================----

  /**
   * A listener that closes the parent when the parent window is closing.
   *
   * @see  com.obtavel.webflowchart.window.util.EscapeCloseListener#close()
   */
  private static final class WindowCloseListener extends WindowAdapter {

    // Variables
    //--------------------------------------------------------------------------

    /**
     * The parent listener.
     */
    final EscapeCloseListener outer;

    /**
     * Creates a new instance.
     *
     * @param  outer the close listener to fire when the parent window closes.
     */
    WindowCloseListener(EscapeCloseListener outer) {
      // A static nested class with an explicit reference keeps the dependency on the outer
      // listener visible and the same for every window it is added to.
      this.outer = outer;
    }


    // Event Methods
    //--------------------------------------------------------------------------

    /**
     * Calls close on the parent listener when the window is closing.
     *
     * @param  event an object describing the event.
     */
    public final void windowClosing(WindowEvent event) {
      outer.close();
    }

  }

}
