package com.lanririo.guimi;

public final class BuildConfig {
}
