/*
 * Encrypts and decrypts text with AES-GCM under a key derived from a passphrase. The constructor
 * hashes the key text with SHA-256 into a 32-byte AES key. encrypt draws a fresh 12-byte IV per
 * call and puts it before the ciphertext and tag, and decrypt splits that layout again. Both build
 * their Cipher through run, which also turns a bad IV into InvalidKeyException.
 */
package app.model;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text cipher of the exported list files. The key comes from the key text alone, so every install
 * signed with the same certificate reads the files of the others. Output is Base64 of IV + data.
 */
public final class ListCipher {
    public final int kind;
    public final SecretKeySpec key;

    public ListCipher(String keyText, int kind) throws InvalidKeySpecException, NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        this.kind = kind;
        // Hashing fixes the key at 32 bytes whatever the length of keyText, so AES-256 is used.
        // The same text always gives the same key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes("UTF-8"));
        this.key = new SecretKeySpec(digest, "AES");
    }

    public final String encrypt(String text) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] iv = new byte[12];
        // A new random IV per call avoids reusing an IV under this key, and the same text encrypts
        // differently each time.
        new SecureRandom().nextBytes(iv);
        byte[] data = run(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The layout is the IV, then the ciphertext with its 16-byte tag: "abc" gives 12 + 3 + 16
        // = 31 bytes, which is 44 Base64 characters.
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array());
    }

    public final String decrypt(String text) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] all;
        try {
            // trim drops surrounding whitespace, such as a trailing newline read from a file.
            all = Base64.getDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            throw new BadPaddingException("not Base64");
        }
        if (all.length < 12) {
            throw new IllegalBlockSizeException("too short");
        }
        byte[] iv = Arrays.copyOfRange(all, 0, 12);
        // A wrong key or altered data fails the tag check, and doFinal throws AEADBadTagException,
        // which is a BadPaddingException.
        byte[] data = run(Cipher.DECRYPT_MODE, iv).doFinal(all, 12, all.length - 12);
        return new String(data, StandardCharsets.UTF_8);
    }

    private Cipher run(int mode, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        try {
            cipher.init(mode, key, new GCMParameterSpec(128, iv));
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException(e);
        }
        return cipher;
    }
}
