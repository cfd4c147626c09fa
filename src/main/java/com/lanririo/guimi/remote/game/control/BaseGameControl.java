/*
 * Holds an empty game control base class with no members yet.
 */
package com.lanririo.guimi.remote.game.control;

public class BaseGameControl {
}
