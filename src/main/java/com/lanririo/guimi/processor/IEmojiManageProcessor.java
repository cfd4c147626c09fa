/*
 * Declares no methods, so implementing it requires no members at all.
 */
package com.lanririo.guimi.processor;

public interface IEmojiManageProcessor {
}
