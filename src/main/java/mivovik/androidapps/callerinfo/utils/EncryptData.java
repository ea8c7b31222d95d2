/*
 * Encrypts a stream's whole contents with AES and writes the ciphertext to a fixed backup file,
 * and decrypts a whole file back to plain bytes. Both directions turn the passphrase into a
 * 16-byte key through getSecKey and build the cipher from the same algorithm and transformation
 * strings. A file written by encodeTheData can therefore be read back by decodeFile only with the
 * same passphrase. encodeTheData turns a failed read or save into an IOException, while decodeFile
 * returns null when reading fails.
 */
package mivovik.androidapps.callerinfo.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptData {	
	
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES";
	
	
	/**
	 * Hashes the UTF-8 bytes of the passphrase with SHA-1, which gives 20 bytes, and keeps the
	 * first 16 as an AES-128 key. The same passphrase always gives the same key.
	 */
	public static byte[] getSecKey(String myKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] key = myKey.getBytes("UTF-8");
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        key = sha.digest(key);
        return Arrays.copyOf(key, 16);
    }
	
	public static void encodeTheData(String myKey, FileInputStream stream) throws UnsupportedEncodingException, NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException, BadPaddingException,
			IllegalBlockSizeException, IOException {
		// A false result covers two cases: an IOException caught inside doEnCrypto, and a failed
		// write in saveContoSDCard.
		if (!doEnCrypto(Cipher.ENCRYPT_MODE, getSecKey(myKey),stream)) {
			throw new IOException("Backup data was not encrypted and saved");
		}
    }
	
	public static byte[] decodeFile(String myKey, File file) throws UnsupportedEncodingException, NoSuchPaddingException, FileNotFoundException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        return doDECrypto(Cipher.DECRYPT_MODE,  getSecKey(myKey), file);
    }
	
	  private static boolean doEnCrypto( int cipherMode, byte[] key, FileInputStream stream ) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, FileNotFoundException {
	        Key secretKey = new SecretKeySpec(key, ALGORITHM);
	        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
	        cipher.init(cipherMode, secretKey);
	        boolean dataSaved = false;
	        try {
				// The buffer is sized from available(), and the whole input is encrypted in one
				// doFinal call, so all of the plaintext and ciphertext sit in memory at once.
				byte[] inputBytes = new byte[stream.available()];
				stream.read(inputBytes);
		        byte[] outputBytes = cipher.doFinal(inputBytes);
		        dataSaved = saveContoSDCard(outputBytes);
		        // The stream is closed only when reading and saving raise no IOException. A caught
		        // exception skips the close and leaves dataSaved false.
		        stream.close();
			} catch (IOException e) {
			}
	        return dataSaved;
	    }
	  
	  private static byte[] doDECrypto( int cipherMode, byte[] key, File file ) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, FileNotFoundException {
	        Key secretKey = new SecretKeySpec(key, ALGORITHM);
	        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
	        cipher.init(cipherMode, secretKey);
	        
	        FileInputStream inputStream = new FileInputStream(file);
	        // The buffer is sized from the file length cast to int and decrypted in a single
	        // doFinal call. An IOException during the read returns null, while a
	        // BadPaddingException from a wrong key reaches the caller.
	        byte[] inputBytes = new byte[(int) file.length()];
	        try {
				inputStream.read(inputBytes);
	        return cipher.doFinal(inputBytes);
			} catch (IOException e) {
			}
			return null;
	    }
		public static boolean saveContoSDCard(byte[] data) {
			boolean saved = false;
			
			// The directory tree is created first so that the FileOutputStream below can create
			// the file. Each save replaces the previous backup file.
			File backupDir = new File(Utils.ENV_DIRECTORY, Utils.BASE_BACKUP_PATH+Utils.CON_BACKUP_PATH);
			if(!backupDir.exists()){
				backupDir.mkdirs();
			}
			BufferedOutputStream bos;
			File backupFile = new File(Utils.ENV_DIRECTORY, Utils.BASE_BACKUP_PATH+Utils.CON_BACKUP_PATH+Utils.CON_ENC_FILE_NAME); 
			try {
				bos = new BufferedOutputStream(new FileOutputStream(backupFile));
				bos.write(data);				
				bos.flush();
				bos.close();
				saved = true;
			} catch (Exception e) {
				saved = false;
				if(Utils.DEBUG){
					e.printStackTrace();
				}
			}
			
			return saved;
		}
}
