package com.garvatix.library;

public final class BuildConfig {
}
