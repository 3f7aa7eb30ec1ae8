package com.prilaren.utils;

import android.content.Context;

/**
 * The application context for code that has no Context of its own; MyApplication sets it first thing.
 */
public class SharedContext {
    public static Context context;
}
