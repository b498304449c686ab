package com.pritavan.android.unityplugin.alps;

public final class R {
    private R() {}
}
