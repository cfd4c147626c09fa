/*
 * Declares an empty class with no fields or methods.
 */
package com.lanririo.guimi.ui.fragments;

public class Category {
}
