/*
 * Static helpers for reading, writing and deleting files, and for sorting files by modification
 * time. readFile joins all lines without separators. writeFile and overwriteFile truncate the
 * target, write the body plus a line separator, and return false only if the file cannot be
 * opened. FileTimeComparator reads each modification time once, when it is constructed, so a sort
 * compares stable values.
 */
package com.bugfender.sdk.internal.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class FileUtils {
    public static String readFile(File file) throws FileNotFoundException {
        // The buffer starts at the file's byte length; nextLine strips line terminators, so a file
        // holding "a\nb" reads back as "ab".
        StringBuilder fileContents = new StringBuilder((int) file.length());
        Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));

        try {
            while(scanner.hasNextLine()) {
                fileContents.append(scanner.nextLine());
            }
            return fileContents.toString();
        } finally {
            scanner.close();
        }
    }

    public static boolean writeFile(File outputFile, String body) {
        PrintWriter printWriter = null;

        try {
            printWriter = new PrintWriter(outputFile);
            printWriter.println(body);
        } catch (FileNotFoundException e) {
            // An unopenable path writes nothing, and the caller gets false.
            e.printStackTrace();
            return false;
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        return true;
    }

    public static void sortFiles(final File[] files, final FileTimeComparator comparator) {
        Arrays.sort(files, comparator);
    }

    public static boolean overwriteFile(File outputFile, String body) {
        PrintWriter printWriter = null;

        try {
            printWriter = new PrintWriter(outputFile);

            printWriter.print("");
            printWriter.flush();

            printWriter.println(body);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        return true;
    }

    /**
     * Keeps the directory itself. The &= keeps result false once any child fails, but every
     * remaining child is still attempted. The argument must be an existing directory, since
     * listFiles returns null otherwise and the loop throws.
     */
    public static boolean deleteChildren(final File directory) {
        boolean result = true;

        for (final File child : directory.listFiles()) {
            if (child.isDirectory()) result &= deleteRecursively(child);
            else                     result &= child.delete();
        }

        return result;
    }

    /**
     * Children go first because File.delete removes only empty directories. The returned value is
     * true only when the directory itself was deleted.
     */
    public static boolean deleteRecursively(final File directory) {
        boolean result = true;

        for (final File child : directory.listFiles()) {
            if (child.isDirectory()) result = deleteRecursively(child);
            else                     result = child.delete();
        }

        if (result) result = directory.delete();

        return result;
    }

    /**
     * Subclasses choose the order in compareModified. A file that was absent from the
     * constructor's array reaches it with a null time.
     */
    public static abstract class FileTimeComparator implements Comparator {
        private final Map<File, Long> lastModifiedByFile;

        public FileTimeComparator(final File[] files) {
            lastModifiedByFile = new HashMap<File, Long>() {{
                for (final File f : files) {
                    put(f, f.lastModified());
                }
            }};
        }

        public int compareByModified(final File a, final File b) {
            final Long aModified = lastModifiedByFile.get(a);
            final Long bModified = lastModifiedByFile.get(b);
            return compareModified(a, aModified, b, bModified);
        }

        public abstract int compareModified(final File a, final Long aModified, final File b, final Long bModified);

        /**
         * The Comparator is raw, so Arrays.sort hands over Objects; anything that is not a File
         * fails the cast with ClassCastException.
         */
        @Override public int compare(final Object a, final Object b) {
            return compareByModified((File)a, (File)b);
        }
    }
}
