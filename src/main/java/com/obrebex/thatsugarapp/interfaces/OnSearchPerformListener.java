/*
 * Callback that receives a search query string when a search runs.
 */
package com.obrebex.thatsugarapp.interfaces;

public interface OnSearchPerformListener {
  void onSearch(String query);
}
