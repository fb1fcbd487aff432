/*
 * Callback the sugar renderer uses to report a cube reaching ground.
 */
package com.obrebex.thatsugarapp.interfaces;

public interface SugarCollisionListener {
  void onSugarCollideWithGround();
}
