package com.ixlerel.dev733660.app919278;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 builder) {
        // Decode images as ARGB_8888, four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
