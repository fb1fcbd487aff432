/*
 * Holds the id column name shared by the table classes; "_id" is the name Android's CursorAdapter
 * requires.
 */
package com.obrebex.thatsugarapp.dao;

public abstract class BaseDao {

  /**
   * Columns names
   */
  public static final String COLUMN_ID = "_id";
}
