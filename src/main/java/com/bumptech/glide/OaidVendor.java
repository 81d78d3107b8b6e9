/*
 * A single process-wide static that callers read and write directly.
 */
package com.bumptech.glide;

/** The code of the manufacturer's ID provider; -1 until a known maker is seen. */
public final class OaidVendor {
    public static int code = -1;
}
