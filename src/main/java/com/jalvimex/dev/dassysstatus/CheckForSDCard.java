package com.jalvimex.dev.dassysstatus;

import android.os.Environment;

public class CheckForSDCard {

    // true when external storage is mounted and can be written
    public boolean isSDCardPresent() {
        // A read-only mount (MEDIA_MOUNTED_READ_ONLY) gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
