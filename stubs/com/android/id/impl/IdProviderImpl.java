package com.android.id.impl;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the system ID class that one vendor's phones ship and the library reaches by
 * reflection: getOAID answers this device's ID, a random UUID kept for the process's lifetime.
 */
public class IdProviderImpl {
    private static final String ID = UUID.randomUUID().toString();

    public String getOAID(Context context) {
        return ID;
    }
}
