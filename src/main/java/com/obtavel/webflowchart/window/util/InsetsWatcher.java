package com.obtavel.webflowchart.window.util;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Window;

/**
 * A thread that waits for the insets of a window to become non-zero and then shows the
 * window again.
 */
public final class InsetsWatcher extends Thread {

  // Variables
  //---------------------------------------------------------------------------

  /**
   * The window to watch.
   */
  private Window window = null;

  /**
   * Whether or not the insets were already non-zero when this watcher was created.
   */
  private boolean insetsReady = false;


  // Constructors
  //---------------------------------------------------------------------------

  /**
   * Creates a new instance.
   *
   * @param  window the window to watch.
   */
  public InsetsWatcher(Window window) {
    this.window = window;

    Insets insets = window.getInsets();

    if (insets.bottom != 0 || insets.top != 0 || insets.left != 0 || insets.right != 0) {
      insetsReady = true;
    }

    // The thread starts from inside the constructor, so run() may begin before the caller has
    // finished setting up the window; insetsReady is already fixed by then. It is a daemon, so
    // a window whose insets stay zero does not keep the program from exiting.
    setDaemon(true);
    start();
  }


  // Thread Methods
  //---------------------------------------------------------------------------

  /**
   * Watches for the insets of the window to become non-zero. When this occurs the window
   * is re-realized.
   */
  public final void run() {
    // The loop ends only once the insets turn non-zero or insetsReady was true at construction;
    // until then it polls every 50 ms.
    while (isAlive() && !insetsReady) {
      Insets insets = window.getInsets();

      if (insets.bottom != 0 || insets.top != 0 || insets.left != 0 || insets.right != 0) {
        // Hiding and showing again makes the window be realized a second time with the insets now
        // known. This is done on the event thread, like all other work on the window.
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            window.setVisible(false);
            window.show();
          }
        });

        return;
      }

      try {
        Thread.sleep(50);
      } catch (InterruptedException ex) {
        // do nothing
      }
    }
  }

}
