package com.welsarex.zen.timely.util;

/**
* An object whose state can be refreshed on demand.
**/
public interface Refreshable {

  /**
   * Refresh an object.
   */
  public void refresh();
}
