/*
 * Resolves a cache directory and builds sorted file listings for a file picker. Both
 * refreshFileList entry points of FileList call list, which reads one directory, puts directories
 * first, filters files by mode and suffix, and turns each entry into a name/path/img map.
 */
package com.tornerio.android.common.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件工具
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 缓存目录：优先外部缓存目录（相机等其他应用可写入），不可用时为内部缓存目录
     */
    public static File getCecheFolder(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, and only then does
        // this fall back to the internal cache directory.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * 目录列表，供文件选择使用。每项为Map：
     * "name" 文件名，"path" 绝对路径，"img" 目录为"."，文件为其后缀（如".jpg"，无后缀为""）。
     * 目录在前，各自按名称排序；不可读的目录返回空列表。
     */
    public static class FileList {

        /** 与FileSelectorDialog.MOD_PATH相同：只列目录 */
        private static final int MOD_PATH = 1;

        /**
         * @param mod    为1（选择目录）时只列出目录，否则同{@link #refreshFileList(String, String)}
         * @param suffix 文件后缀，如".jpg"；为空时列出所有文件
         */
        public static ArrayList<Map<String, String>> refreshFileList(String path, int mod, String suffix) {
            return list(path, mod == MOD_PATH, suffix);
        }

        /**
         * 列出目录和后缀匹配的文件
         *
         * @param suffix 文件后缀，如".jpg"；为空时列出所有文件
         */
        public static ArrayList<Map<String, String>> refreshFileList(String path, String suffix) {
            return list(path, false, suffix);
        }

        private static ArrayList<Map<String, String>> list(String path, boolean dirsOnly, String suffix) {
            ArrayList<Map<String, String>> result = new ArrayList<>();
            // listFiles returns null when the path is not a readable directory, so the caller gets
            // an empty list instead of an exception.
            File[] files = new File(path).listFiles();
            if (files == null) {
                return result;
            }
            // Directories sort before files, and names within each group compare
            // case-insensitively: directory "z" comes before file "a.txt", and "B.jpg" sorts after
            // "a.jpg".
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                String name = file.getName();
                String img;
                if (file.isDirectory()) {
                    img = ".";
                } else if (dirsOnly || (suffix != null && !suffix.isEmpty()
                        && !name.toLowerCase(Locale.US).endsWith(suffix.toLowerCase(Locale.US)))) {
                    continue;
                } else {
                    int dot = name.lastIndexOf('.');
                    // The extension keeps its dot: "a.tar.gz" gives ".gz", while a leading dot
                    // (".nomedia") or a trailing dot ("a.") gives "".
                    img = dot > 0 && dot < name.length() - 1 ? name.substring(dot) : "";
                }
                Map<String, String> item = new HashMap<>();
                item.put("name", name);
                item.put("path", file.getAbsolutePath());
                item.put("img", img);
                result.add(item);
            }
            return result;
        }
    }
}
