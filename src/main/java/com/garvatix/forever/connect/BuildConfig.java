package com.garvatix.forever.connect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
