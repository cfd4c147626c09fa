/*
 * Declares an empty class with no fields or methods.
 */
package com.lanririo.guimi.dao;

public class SongMenuDao {
}
