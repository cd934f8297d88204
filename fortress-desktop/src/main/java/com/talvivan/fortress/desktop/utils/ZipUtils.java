package com.talvivan.fortress.desktop.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip file utils.
 */
public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Adds a file, or a folder with everything in it, to the zip under the given name.
     */
    public static void zipFile(File fileToZip, String fileName, ZipOutputStream zipOut) throws IOException {
        if (fileToZip.isDirectory()) {
            zipOut.putNextEntry(new ZipEntry(fileName + "/"));
            zipOut.closeEntry();
            File[] children = fileToZip.listFiles();
            if (children != null) {
                for (File child : children) {
                    zipFile(child, fileName + "/" + child.getName(), zipOut);
                }
            }
        } else {
            zipOut.putNextEntry(new ZipEntry(fileName));
            Files.copy(fileToZip.toPath(), zipOut);
            zipOut.closeEntry();
        }
    }
}
