/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using one fixed
 * key and IV held in the class. Plain text is UTF-8, and ciphertext travels as Base64 through
 * Base64Coder. Each call builds its own key and Cipher, so the two methods share no mutable state
 * and round-trip only because they use the same key, IV and transformation.
 */
package com.renritra.billexpert.util2;

import com.renritra.billexpert.support.Base64Coder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * <b>3DES加密工具包</b>
 * 
 */
public class TripleDesCipher {

	private static final String Algorithm = "desede"; // 定义 加密算法
	private static final String transformation = Algorithm + "/CBC/PKCS5Padding";
	// 密钥
	private static final String key = "REPLACE_WITH_24_BYTE_KEY";
	private static final String iv  = "01234567";
	
	private static final String charset = "UTF-8";

	/**
	 * 加密
	 * 
	 * @param sSrc 加密的内容
	 * @return 加密后的字符串
	 * @throws Exception 异常抛出
	 */
	public String encrypt(String sSrc) throws Exception {

		// key.getBytes() uses the platform default charset, and DESedeKeySpec takes the first 24
		// of those bytes.
		DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());

		// 创建一个密匙工厂，然后用它把DESedeKeySpec转换成SecretKey
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm);

		SecretKey secrectKey = (SecretKey) keyFactory.generateSecret(dks);

		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance(transformation);

		// 用密匙初始化Cipher对象
		IvParameterSpec mIv = new IvParameterSpec(iv.getBytes());
		// decrypt must use the same IV, or the first CBC block decrypts wrongly.
		cipher.init(Cipher.ENCRYPT_MODE, secrectKey,mIv);

		// 正式执行加密操作
		return Base64Coder.encode(cipher.doFinal(sSrc.getBytes(charset)));
	}
	
	/**
	 * 解密
	 * @param sSrc 解密的内容
	 * @return 解密后的字符串
	 * @throws Exception Exception
	 */
	public String decrypt(String sSrc) throws Exception {

		DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());

		// 创建一个密匙工厂，然后用它把DESedeKeySpec转换成SecretKey
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm);

		SecretKey secrectKey = (SecretKey) keyFactory.generateSecret(dks);

		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance(transformation);

		// 用密匙初始化Cipher对象
		IvParameterSpec mIv = new IvParameterSpec(iv.getBytes());
		cipher.init(Cipher.DECRYPT_MODE, secrectKey, mIv);

		// 正式执行解密操作
		byte[] bytes = cipher.doFinal(Base64Coder.decode(sSrc));
		// Decodes with UTF-8 to match the charset used before encryption.
		return new String(bytes, charset);
	}

	
}
