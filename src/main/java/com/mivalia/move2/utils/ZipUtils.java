package com.mivalia.move2.utils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ZipUtils {

    private static final String CHARSET = "UTF-8";

    /**
     * GZIP of the UTF-8 bytes; decompress is the inverse.
     */
    public static byte[] compress(String data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(bytes);
        zip.write(data.getBytes(CHARSET));
        zip.close();
        return bytes.toByteArray();
    }

    public static String decompress(byte[] data) throws IOException {
        GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = zip.read(buffer)) > 0) {
            bytes.write(buffer, 0, read);
        }
        zip.close();
        return bytes.toString(CHARSET);
    }

    /**
     * Extracts every entry of the (possibly password protected) zip file into destDir. A file
     * that cannot be read or a wrong password extracts nothing; the caller then finds no file.
     */
    public static void unzip(String zipPath, String destDir, String password) {
        try {
            new ZipFile(zipPath, password.toCharArray()).extractAll(destDir);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }

    private ZipUtils() {}
}
