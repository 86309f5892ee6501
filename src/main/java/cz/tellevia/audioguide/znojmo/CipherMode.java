/*
 * Two values a caller passes to choose decrypting or encrypting.
 */
package cz.tellevia.audioguide.znojmo;

/**
 * Direction of the data archive's entry cipher.
 */
public enum CipherMode
{
	DECRYPT_MODE,
	ENCRYPT_MODE
}
