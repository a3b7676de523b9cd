package com.eq4096.up.core;

import android.content.Context;

import java.io.File;

public class Config {
    /** The file of that name in the app's files dir. */
    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }
}
