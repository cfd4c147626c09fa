/*
 * Declares Item, a public class with no fields or methods.
 */
package com.lanririo.guimi.ui.fragments;

public class Item {}
