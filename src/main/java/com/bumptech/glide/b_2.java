package com.bumptech.glide;

import android.content.Context;

/** What the loader registry is built for: the app's context. */
public final class b_2 {
    public final Context context;

    public b_2(Context context) {
        this.context = context;
    }
}
