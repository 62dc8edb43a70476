/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, using the key and iv fixed
 * in this class. encrypt returns raw bytes, bytesToHex turns them into lowercase hex, and decrypt
 * takes that hex back through hexToBytes before deciphering.
 */
package com.pririnix.pharmaciegarde.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with the app's fixed key and iv. decrypt takes the hex string that
 * bytesToHex made of encrypt's bytes.
 */
public class MCrypt {

    private static final String IV = "pharmaGardeIv016";
    private static final String SECRET_KEY = "pharmaGardeKey16";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private IvParameterSpec ivSpec;
    private SecretKeySpec keySpec;

    public MCrypt() {
        // getBytes without a charset uses the platform default charset.
        ivSpec = new IvParameterSpec(IV.getBytes());
        keySpec = new SecretKeySpec(SECRET_KEY.getBytes(), "AES");
    }

    public byte[] encrypt(String text) throws Exception {
        // Each call creates and initialises its own Cipher, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // With padding, the output is always a multiple of 16 bytes; for example, a 5-byte text
        // gives 16 bytes.
        return cipher.doFinal(text.getBytes("UTF-8"));
    }

    public byte[] decrypt(String code) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(hexToBytes(code));
    }

    public static String bytesToHex(byte[] data) {
        StringBuffer str = new StringBuffer();
        for (byte b : data) {
            // Masking with 0xff turns a negative byte into its unsigned value first, so -1 gives
            // "ff", and every byte gives exactly two digits.
            str.append(String.format("%02x", b & 0xff));
        }
        return str.toString();
    }

    private static byte[] hexToBytes(String str) {
        // One byte comes from every two hex digits; for example, "0aff" gives {0x0a, (byte) 0xff}.
        // A trailing odd digit is ignored.
        byte[] buffer = new byte[str.length() / 2];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return buffer;
    }
}
