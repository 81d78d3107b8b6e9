package com.bumptech.glide;

/** The code of the manufacturer's ID provider; -1 until a known maker is seen. */
public final class c_2 {
    public static int b = -1;
}
