/*
 * Shortens messages so their encoding in the platform default charset stays within
 * PersistentStore.MAX_SIZE minus 1024 bytes, and appends an ellipsis. truncateWithEllipsis
 * reserves the ellipsis's own bytes. Under UTF-8 it counts bytes per char; under any other charset
 * it estimates a cut by ratio and then refines it by re-encoding.
 */
package com.bugfender.sdk.internal.util;

import com.bugfender.sdk.internal.core.storage.PersistentStore;

import java.nio.charset.Charset;

public class StringTruncator {
    private static final int maxBytes = PersistentStore.MAX_SIZE - 1024;

    private static String truncate(String message, int sizeToFitInBytes) {
        String charset = Charset.defaultCharset().displayName();
        if (charset.equals("UTF-8")) {
            return truncateUtf8(message, sizeToFitInBytes);
        } else {
            return truncateFallback(message, sizeToFitInBytes);
        }
    }

    public static boolean isTooLong(String message) {
        return byteLength(message) > maxBytes;
    }

    public static String truncateWithEllipsis(String originalMessage) {
        int ellipsisSize = byteLength("\u2026");
        int sizeToFitInBytes = maxBytes - ellipsisSize;
        return truncate(originalMessage, sizeToFitInBytes) + "\u2026";
    }

    /**
     * Truncates by counting the UTF-8 bytes of each char, without encoding the string.
     */
    private static String truncateUtf8(String string, int sizeToFitInBytes) {
        int utfBytesCount = 0;
        int len = string.length();
        for (int index = 0; index < len; ){
            char character = string.charAt(index);
            int addBytes;
            int addSeek;
            if (character <= 0x007F) {
                addBytes = 1;
                addSeek = 0;
            } else if (character <= 0x07FF) {
                addBytes = 2;
                addSeek = 0;
            } else if (character <= 0xD7FF) {
                addBytes = 3;
                addSeek = 0;
            } else if (character <= 0xDFFF){
                addBytes = 4;
                addSeek = 1;
            } else {
                addBytes = 3;
                addSeek = 0;
            }
            // The cut never splits a surrogate pair, because the pair is consumed in one step.
            if (utfBytesCount + addBytes > sizeToFitInBytes) {
                string = string.substring(0, index);
                break;
            }
            index += addSeek + 1;
            utfBytesCount += addBytes;
        }
        return string;
    }

    private static int byteLength(String originalMessage) {
        return originalMessage.getBytes().length;
    }

    private static String truncateFallback(String string, int sizeToFitInBytes) {
        int originalLength = string.length();
        // we may consider the overall ratio between byte length and string length
        long biggerLength = Math.round((double) ((long) originalLength * sizeToFitInBytes) / byteLength(string));
        string = string.substring(0, (int) Math.min(originalLength, biggerLength));
        while (byteLength(string) > sizeToFitInBytes) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }
}
