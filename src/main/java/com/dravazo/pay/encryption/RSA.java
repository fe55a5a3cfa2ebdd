/*
 * Signs, verifies, encrypts and decrypts with RSA, and generates key pairs. Every key is passed
 * around as Base64 text of its standard encoding: X.509 for public keys and PKCS#8 for private
 * ones. Each method decodes the key bytes, rebuilds the key through KeyFactory, then runs
 * Signature or Cipher in a single call. Signatures use SHA-1 with RSA and are themselves Base64,
 * so the String overloads of signHex and verify pair with each other. Failures are printed and
 * returned as null or false, never thrown.
 */
package com.dravazo.pay.encryption;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA签名/验签，加解密，密钥生成
 */
public class RSA {

    /**
     * Content and key are read as UTF-8 bytes; sign returns Base64 ASCII, so decoding it as UTF-8
     * gives the signature text unchanged, and a null from sign makes the String constructor throw,
     * which ends in null.
     */
    public static String signHex(String content, String privateKey) {
        try {
            byte[] data=content.getBytes("utf-8");
            byte[]keys=privateKey.getBytes("utf-8");
            byte[] signHex = sign(data, keys);
            return  new String(signHex, "utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     *
     * @param data 待签名数据
     * @param privateKey 私钥
     * @return 签名
     */
    public static byte[] sign(byte[] data, byte[] privateKey) {
        try {
            // The decoded bytes must be a PKCS#8 DER private key; otherwise generatePrivate throws
            // and null is returned.
            byte[] keyBytes =Base64.decodeBase64(privateKey);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(data);
            // The raw signature is Base64-encoded before returning, and verify decodes it again
            // before checking.
            return Base64.encodeBase64(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects sign as Base64 text, as produced by signHex; a conversion failure gives false, just
     * like a signature that does not match.
     */
    public static boolean verify(String content, String publicKey,String sign){
        try {
            byte[] data=content.getBytes("utf-8");
            byte[]keys=publicKey.getBytes("utf-8");
            byte[] signs=sign.getBytes("utf-8");
            return verify(data, keys, signs);
        }catch (Exception e){
            e.printStackTrace();
        }
      return false;
    }
    /**
     *
     * @param data 待验签数据
     * @param publicKey 公钥数据
     * @param sign 签名
     * @return 是否验签通过
     */
    public static boolean verify(byte[] data, byte[] publicKey, byte[] sign) {
        try {
            byte[] keyBytes =Base64.decodeBase64(publicKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(data);
            // signature.verify returns false on a mismatch, while a malformed key or signature
            // throws and also ends as false.
            return signature.verify(Base64.decodeBase64(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 公钥加密
     * @param data 待加密数据
     * @param publicKey 公钥数据
     * @return byte[] 加密数据
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) {
        try {
            byte[] keyBytes =Base64.decodeBase64(publicKey);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
            // keyFactory.getAlgorithm() gives "RSA", so the provider's default mode and padding
            // apply; no chunking is done, so data larger than one RSA block makes doFinal throw
            // and null is returned.
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 私钥解密
     * @param data 待解密数据
     * @param privateKey 密钥
     * @return byte[] 解密数据
     */
    public static byte[] decryptByPrivateKey(byte[] data, byte[] privateKey) {
        try {
            byte[] keyBytes =Base64.decodeBase64(privateKey);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            // Must use the same cipher string as the encrypting side; a wrong key or padding
            // mismatch makes doFinal throw, giving null.
            cipher.init(Cipher.DECRYPT_MODE, priKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 公钥解密
     * @param data 待解密数据
     * @param publicKey 密钥
     * @return byte[] 解密数据
     */
    public static byte[] decryptByPublicKey(byte[] data, byte[] publicKey) {
        try {
            byte[] keyBytes =Base64.decodeBase64(publicKey);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            // Recovers data that encryptByPrivateKey produced with the matching private key.
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 私钥加密
     * @param data 待加密数据
     * @param privateKey 密钥
     * @return byte[] 加密数据
     */
    public static byte[] encryptByPrivateKey(byte[] data, byte[] privateKey) {
        try {
            byte[] keyBytes =Base64.decodeBase64(privateKey);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            // Output is one block the size of the modulus, to be read back with
            // decryptByPublicKey.
            cipher.init(Cipher.ENCRYPT_MODE, priKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 初始化密钥
     */
    public static RSAKeyPair initKey()  {
        try {
            // 创建密钥对生成器，指定使用RSA算法
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
            // 密钥长度1024
            keyPairGen.initialize(1024);
            KeyPair keyPair = keyPairGen.generateKeyPair();
            // RSAKeyPair stores both keys in the Base64 form that every other method here decodes.
            return new  RSAKeyPair(keyPair);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the public key as Base64 of its X.509 encoding and the private key as Base64 of its
     * PKCS#8 encoding, ready to pass straight into sign, verify and the cipher methods; both
     * arrays are public and can be changed by callers.
     */
    public static class RSAKeyPair{
        public byte[] publicKey;
        public byte[] privateKey;
        public RSAKeyPair(KeyPair keyPair){
            PublicKey publicKey=keyPair.getPublic();
            PrivateKey privateKey=keyPair.getPrivate();
            this.publicKey=Base64.encodeBase64(publicKey.getEncoded());
            this.privateKey=Base64.encodeBase64(privateKey.getEncoded());
        }
    }
}
