package com.ae.common

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Strings are UTF-8 encoded and ciphertext is Base64 without line breaks, so both ends must go
 * through this object for the formats to match.
 */
object AESCryptUtil {

    private const val CIPHER = "AES"
    private const val AES_MODE = "AES/CBC/PKCS5Padding"
    private const val HASH_ALGORITHM = "SHA-256"
    private const val CHARSET = "UTF-8"

    /**
     * Encrypt and decrypt both use this same IV, so changing it makes earlier ciphertext
     * undecryptable.
     */
    private val IV_BYTES = byteArrayOf(
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    )

    /**
     * encrypt encrypts a message.
     *
     * @param message the plaintext message.
     * @param key the key, hashed with SHA-256 to derive the AES key.
     */
    @Throws(GeneralSecurityException::class)
    fun encrypt(message: String, key: String): String {
        try {
            val keyBytes: SecretKeySpec = generateKey(key)
            // PKCS5 padding always adds at least one byte, so the output rounds up to the next
            // 16-byte block: 16 bytes in gives 32 out.
            val encryptedBytes = encrypt(keyBytes, IV_BYTES, message.toByteArray(charset(CHARSET)))
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
        } catch (e: UnsupportedEncodingException) {
            // user can't help if we don't have UTF-8
            throw GeneralSecurityException(e)
        }
    }

    /**
     * decrypt decrypts the message which encrypted.
     *
     * @param encodeStr the encrypted message which Base64 encode.
     * @param key the key, hashed with SHA-256 to derive the AES key.
     */
    @Throws(GeneralSecurityException::class)
    fun decrypt(encodeStr: String, key: String): String {
        try {
            val keyBytes: SecretKeySpec = generateKey(key)
            // Malformed Base64 throws IllegalArgumentException, which is not a
            // GeneralSecurityException.
            val decodedCipherText = Base64.decode(encodeStr, Base64.NO_WRAP)
            // A wrong key or altered ciphertext usually fails the padding check with
            // BadPaddingException.
            val decryptedBytes = decrypt(keyBytes, IV_BYTES, decodedCipherText)
            return String(decryptedBytes, charset(CHARSET))
        } catch (e: UnsupportedEncodingException) {
            // user can't help if we don't have UTF-8
            throw GeneralSecurityException(e)
        }
    }

    /**
     * generate sha256 key for AES 256
     *
     * @param key user key.
     * @return generated key.
     */
    @Throws(NoSuchAlgorithmException::class, UnsupportedEncodingException::class)
    fun generateKey(key: String): SecretKeySpec {
        // SHA-256 always yields 32 bytes, so a key string of any length becomes an AES-256 key.
        val digest: MessageDigest = MessageDigest.getInstance(HASH_ALGORITHM)
        val bytes = key.toByteArray(charset(CHARSET))
        digest.update(bytes, 0, bytes.size)
        val keyBytes = digest.digest()
        return SecretKeySpec(keyBytes, CIPHER)
    }

    @Throws(GeneralSecurityException::class)
    private fun encrypt(key: SecretKeySpec, iv: ByteArray, message: ByteArray): ByteArray {
        // A new Cipher is created on each call because a Cipher instance holds state between init
        // and doFinal.
        val cipher = Cipher.getInstance(AES_MODE)
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec)
        return cipher.doFinal(message)
    }

    @Throws(GeneralSecurityException::class)
    private fun decrypt(key: SecretKeySpec, iv: ByteArray, decodedCipherText: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(AES_MODE)
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
        return cipher.doFinal(decodedCipherText)
    }
}
