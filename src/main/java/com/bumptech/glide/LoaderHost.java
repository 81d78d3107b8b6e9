/*
 * Carries one final Context, with no other state, to whatever builds the loader registry.
 */
package com.bumptech.glide;

import android.content.Context;

/** What the loader registry is built for: the app's context. */
public final class LoaderHost {
    public final Context context;

    public LoaderHost(Context context) {
        this.context = context;
    }
}
