package com.obtavel.webflowchart.window.util;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A listener that requests a component to receive keyboard focus when its parent window is
 * activated.
 */
public final class FocusOnActivate extends WindowAdapter {

  // Variables
  //----------------------------------------------------------------------------

  /**
   * The component to request focus.
   */
  private Component component = null;


  // Constructors
  //----------------------------------------------------------------------------

  /**
   * Creates a new instance.
   *
   * @param  component the component to request focus.
   */
  public FocusOnActivate(Component component) {
    // A null component is kept as given and fails only when the window is first activated.
    this.component = component;
  }


  // Event Methods
  //----------------------------------------------------------------------------

  /**
   * Requests focus from the component.
   *
   * @param  event the event that describes the activation.
   */
  public final void windowActivated(WindowEvent event) {
    // This runs on every activation, so focus returns to the component each time the window
    // regains focus, not only the first time.
    component.requestFocus();
  }

}
