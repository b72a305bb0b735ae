package encoding.base64;

import java.util.Arrays;

/**
 * Contains lookup tables for efficient Base64 decoding.
 *
 * @noinspection ALL
 */
public final class Base64Tables {

    /**
     * Decoding lookup table for standard Base64 alphabet.
     */
    public static final int[] standardDecodeTable = new int[256];

    /**
     * Decoding lookup table for URL-safe Base64 alphabet.
     */
    public static final int[] urlSafeDecodeTable;

    /**
     * Singleton instance.
     */
    public static final Base64Tables instance;

    // Initialize decoding tables
    static {
        int i;

        // Standard decoding table
        Arrays.fill(standardDecodeTable, -1);
        // Every byte not in the alphabet keeps -1, marking it invalid; alphabet characters map to
        // their 6-bit value, 0 to 63.
        for (i = 0; i < 64; i++) {
            standardDecodeTable[Base64Alphabets.standardAlphabet[i]] = i;
        }
        // Padding gets -2, so a decoder can tell '=' apart from an invalid byte.
        standardDecodeTable['='] = -2; // Padding character

        // URL-safe decoding table
        urlSafeDecodeTable = new int[256];
        Arrays.fill(urlSafeDecodeTable, -1);
        for (i = 0; i < 64; i++) {
            urlSafeDecodeTable[Base64Alphabets.urlSafeAlphabet[i]] = i;
        }
        urlSafeDecodeTable['='] = -2; // Padding character

        // Created last, after both tables are filled.
        instance = new Base64Tables();
    }

}
