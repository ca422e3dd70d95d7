/*
 * Finds writable storage roots and their free space. getStoragePaths lists the primary external
 * directory first when it is mounted and writable, then adds secondary volumes. On API level M and
 * later, that is the first removable volume reported through reflection on StorageManager; on
 * earlier levels, it is paths parsed from the mount command's output, with the SECONDARY_STORAGE
 * environment variable as a last resort. Each secondary path is added only when StatFs reports
 * free space on it.
 */
package com.obrevio.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageUtils {

    public static long getExternalAvailableBytes() {
        if (AppUtils.isExternalStorageMounted()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availBlocks = sf.getAvailableBlocks();
            // Free space is block size times available blocks, multiplied as longs: 4,096-byte
            // blocks with 1,000,000 free give 4,096,000,000 bytes, beyond int range.
            return blockSize * availBlocks;
        } else {
            return 0;
        }
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableBytes(String path) {
        File sdcardDir = new File(path);
        if (sdcardDir != null && sdcardDir.exists() && sdcardDir.isDirectory()) {
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            long availBlocks = sf.getAvailableBlocks();
            return blockSize * availBlocks;
        } else {
            return 0;
        }
    }
    @SuppressLint("NewApi")
    private static String getRemovableStoragePath(Context context, boolean removable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> StorageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = StorageVolumeClazz.getMethod("getPath");
            Method isRemovable = StorageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean rmble = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (removable == rmble) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();

        String state = Environment.getExternalStorageState();
        File defaultPath = Environment.getExternalStorageDirectory();
        // The primary directory is listed only when it is mounted, exists, is a directory and is
        // writable, so index 0 holds it only in that case.
        if (state.equals(Environment.MEDIA_MOUNTED) && defaultPath.exists() && defaultPath.isDirectory() && defaultPath.canWrite()) {
            paths.add(defaultPath.getAbsolutePath());
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            String externalStorage = getRemovableStoragePath(context, true);
            if (externalStorage != null) {
                if (getAvailableBytes(externalStorage) > 0)
                    paths.add(externalStorage);
            }
        }else {
            try {
                Process process = Runtime.getRuntime().exec("mount");
                InputStream is = process.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;

                while ((line = br.readLine()) != null) {

                    // A mount line qualifies when it mentions fat, fuse or storage and none of the
                    // excluded words such as secure, asec, obb or data.
                    if ((line.contains("fat") || line.contains("fuse") || line.contains("storage"))
                            && !line.contains("secure") && !line.contains("asec") && !line.contains("firmware")
                            && !line.contains("shell") && !line.contains("obb") && !line.contains("legacy")
                            && !line.contains("data")) {
                        // Fields are split on single spaces and the second one is taken as the
                        // mount point, e.g. "/dev/block/vold/179:1 /mnt/extsd vfat rw" gives
                        // /mnt/extsd.
                        String[] parts = line.split(" ");
                        int length = parts.length;
                        if (1 < length) {
                            String path = parts[1];
                            if (!path.contains("/") || path.contains("data") || path.contains("Data"))
                                continue;
                            File root = new File(path);
                            // Only the primary path is checked against, so a mount point that
                            // appears on two qualifying lines is added twice.
                            if (root.exists() && root.isDirectory() && root.canWrite()
                                    && !path.equals(defaultPath.getAbsolutePath())) {
                                if (getAvailableBytes(path) > 0)
                                    paths.add(path);
                            }
                        }
                    }
                }
                br.close();
                process.destroy();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The environment variable is consulted only when the list still has fewer than two
            // entries, e.g. just the primary path.
            if(paths.size() < 2){
                String extpath = System.getenv("SECONDARY_STORAGE");
                Log.i("TAG", "extpath====" + extpath);
                if (extpath != null) {
                    if (getAvailableBytes(extpath) > 0)
                        paths.add(extpath);
                }
            }
        }

        return paths;
    }






}
