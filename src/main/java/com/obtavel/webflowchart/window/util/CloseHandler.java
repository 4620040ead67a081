package com.obtavel.webflowchart.window.util;

/**
 * Defines logic that can respond to requests to close a resource.
 */
public interface CloseHandler {

  // Instance Methods
  //----------------------------------------------------------------------------

  /**
   * Closes the resource represented by this object.
   */
  public void close();

}
