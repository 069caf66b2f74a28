/*
 * Checks whether the storage holding downloads still has at least 20 MB free, so an install
 * package can be downloaded.
 */
package com.sylero.logistics.user.api;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储空间检查
 */
public class StorageUtil {

    /** 下载安装包所需的最小空间 */
    private static final long MIN_FREE_BYTES = 20L * 1024 * 1024;

    /**
     * 下载目录所在的存储是否还有足够空间
     */
    public static boolean hasEnoughSpace() {
        // External storage is used only when it is mounted; otherwise the internal data partition
        // is measured instead.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs statFs = new StatFs(dir.getPath());
        // The limit is 20 × 1024 × 1024 = 20,971,520 bytes, and exactly that amount still counts
        // as enough.
        return statFs.getAvailableBytes() >= MIN_FREE_BYTES;
    }
}
