/*
 * Encrypts a password with DES under the key bytes held by the instance and returns the ciphertext
 * as Base64 text.
 */
package com.o2o.android.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class PasswordEncryptor {
	/**
	 * DESKeySpec uses the first 8 bytes and throws InvalidKeyException if there are fewer;
	 * getBytes here uses the default charset.
	 */
	private byte[] key = ("o2oshop!").getBytes();
	
	public PasswordEncryptor() {
		
	}

	public static String encodeBase64(byte[] data) {
		return data == null ? null : new Base64Encoder().encode(data);
	}
	
	public String encrypt(String password) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
				
		// Password bytes come from the default charset, so the same password can encrypt
		// differently on platforms with different defaults.
		return PasswordEncryptor.encodeBase64(this.encryptBytes(password.getBytes()));
	}
	
	public byte[] encryptBytes(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 生成一个可信任的随机数源
		SecureRandom sr = new SecureRandom();

		// 从原始密钥数据创建DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(key);

		// 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		// This local key shadows the byte field; the factory and cipher are built anew on every
		// call, so no cipher state is shared between calls.
		SecretKey key = keyFactory.generateSecret(dks);

		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance("DES");

		// 用密钥初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, key, sr);

		// 现在，获取数据并加密
		// 正式执行加密操作
		return cipher.doFinal(data);
	}
}
