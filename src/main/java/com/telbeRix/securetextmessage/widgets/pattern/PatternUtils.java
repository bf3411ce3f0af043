package com.telbeRix.securetextmessage.widgets.pattern;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Turns a drawn pattern into the string that is stored and compared; setting and checking a
 * pattern both use {@link #patternToSha1String(List)}.
 */
public final class PatternUtils {

    private PatternUtils() {
    }

    /**
     * SHA-1, as lowercase hex, of one byte per cell (row * 3 + column) in the order drawn.
     */
    public static String patternToSha1String(List<PatternView.Cell> pattern) {
        // The order counts: the same cells drawn in another order give another hash.
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            PatternView.Cell cell = pattern.get(i);
            // Cells number 0 to 8; for example, row 1, column 2 gives 5.
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(bytes);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // & 0xff turns the signed byte into 0 to 255, so -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to happen.
            throw new IllegalStateException("SHA-1 is not available", e);
        }
    }
}
