package com.lornebex.cgdjsong;

public final class BuildConfig {
}
