/*
 * Loads an external APK at runtime as a plugin, and copies files out of the host's own installed
 * package. loadApk needs a Context from setContext first. It parses the archive's package info,
 * builds a DexClassLoader whose parent is the host's class loader, and builds a Resources object
 * over the APK's assets, all kept on the single shared instance for the getters. The static
 * helpers copy_MATA_INF_DEX and copyFile do not use that state: the first scans the host APK zip
 * for META-INF entries and streams each match into a destination file through the second.
 */
package com.game.sdk.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginManger {
    private Resources resources;
    private DexClassLoader dexClassLoader;
    private Context context;
    private PackageInfo packageInfo;

    public Resources getResources() {
        return resources;
    }

    public DexClassLoader getDexClassLoader() {
        return dexClassLoader;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo(){
        return packageInfo;
    }
    public void loadApk(String apkPath){
        // Optimized dex output goes to the app-private "dex" directory, which DexClassLoader must
        // be able to write to.
        File dex = context.getDir("dex", Context.MODE_PRIVATE);
        if (!dex.exists()) {
            dex.mkdirs();
        }
        // getPackageArchiveInfo returns null when the archive cannot be parsed, so getPackageInfo
        // may yield null even after a load.
        packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        //创建ClassLoader
        dexClassLoader = new DexClassLoader(apkPath, dex.getAbsolutePath(), null, context.getClassLoader());
        // If any reflective step fails, the exception is only printed and resources keeps its
        // previous value, which is null on a first load.
        try {
            //创建Assets
            AssetManager assets = AssetManager.class.newInstance();
            // addAssetPath is not part of the public SDK, so it is invoked by reflection on a
            // fresh AssetManager to point it at the plugin APK.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
            //创建Resource
            resources = new Resources(assets, context.getResources()
                    .getDisplayMetrics(), context.getResources()
                    .getConfiguration());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private static final PluginManger ourInstance = new PluginManger();

    public static PluginManger getInstance() {
        return ourInstance;
    }

    private PluginManger() {
    }

    public static void copyFile(File file, InputStream inputStream) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = inputStream;
            out = new FileOutputStream(file.getAbsolutePath());
            // Copies in 1024-byte chunks until read returns -1 at end of stream; the caller's
            // stream is closed here as well, so it must not be reused afterwards.
            byte[] buffer = new byte[1024];
            while(true) {
                int len = in.read(buffer);
                if(len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, so a failed read or write still releases the
            // output file handle.
            try {
                if(in != null) {
                    in.close();
                }
                if(out != null){
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean copy_MATA_INF_DEX(Context mContext ,String name ,File dest){
        //复制安装包中 META-INF/ 下名称匹配的文件到目标文件
        String metaInfDexPath = "META-INF/"+name;
        ZipFile system_dex_zip = null;
        InputStream inputStream = null;
        boolean isSuccess = false;
        try {
            String sourceDir = mContext.getApplicationInfo().sourceDir;
            system_dex_zip = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = system_dex_zip.entries();
            while(entries.hasMoreElements())
            {
                ZipEntry entry = entries.nextElement();
                String entry_name = entry.getName();
                // Matching is by substring, so name "a.dex" matches any entry whose path contains
                // "META-INF/a.dex"; each match truncates and rewrites dest, leaving the last
                // match's content.
                if(entry_name.contains(metaInfDexPath))
                {
                    inputStream = system_dex_zip.getInputStream(entry);
                    copyFile(dest, inputStream);
                    isSuccess = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(system_dex_zip != null) {
                try {
                    system_dex_zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns false when nothing matched or the zip could not be opened; a copy failure inside
        // copyFile is only printed there and does not reset it.
        return isSuccess;
    }
}
