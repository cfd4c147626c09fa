package com.garvatix.database;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
