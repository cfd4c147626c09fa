/*
 * Source-only marker annotation for int connection-state fields and parameters; it has no runtime
 * effect.
 */
package com.garvatix.forever.connect.netty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConnectionStatus {
}
