/*
 * Encrypts text for the server with the RSA public key stored in assets/rsa_public_key.pem. The
 * PEM is read and parsed on every call, its header, footer and whitespace are stripped, and the
 * rest is decoded as an X.509 key. The UTF-8 bytes are encrypted with PKCS#1 v1.5 padding and
 * returned as single-line Base64.
 */
package com.wtsdk.tools;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Scanner;

import javax.crypto.Cipher;

public class RSAUtil {

    /** Encrypts text with the public key in assets/rsa_public_key.pem; Base64 of the cipher text. */
    public static String encryptByPublic(Context context, String text) throws Exception {
        String pem;
        try (InputStream in = context.getAssets().open("rsa_public_key.pem")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            pem = new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
        }
        // Removes the BEGIN and END lines and every whitespace character, leaving only the Base64
        // body.
        String base64 = pem.replaceAll("-----[A-Z ]+-----|\\s", "");
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding limits the input to the key size in bytes minus 11, so a 2048-bit key
        // takes at most 245 bytes; longer text makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
