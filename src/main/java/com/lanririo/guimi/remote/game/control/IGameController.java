/*
 * Declares an empty game controller interface with no methods yet.
 */
package com.lanririo.guimi.remote.game.control;

public interface IGameController {

}
