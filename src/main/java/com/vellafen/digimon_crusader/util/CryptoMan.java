/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding under one shared key, and converts
 * bytes to and from lowercase hex text. InitMan must run first, because it sets the key that
 * encode3 and decode3 both use. encode3 outputs the IV followed by the ciphertext, and decode3
 * expects exactly that layout.
 */
package com.vellafen.digimon_crusader.util;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoMan
{
	public static final String MY_NAME = "CryptoCLASS";

	Key _skey;
	private String _strDecoded;
	private String _strEncoded;

	// AES key material (32 bytes)
	byte[] _default_key_value =
	{
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
	};

	public static String getMyName()
	{
		return MY_NAME;
	}
	
	public void InitMan()
	{
		try
		{
			// A 256-bit request copies all 32 bytes of the key material.
			_skey = makeKey1(256);

		} catch (Exception ex)
		{

			ex.printStackTrace();
		}

	}

	

	public void Release()
	{

	}

	

	public String byte_to_string(byte[] btArrIn)
	{
		StringBuffer strRtn= new StringBuffer();

		int nTemp;

		try {
		for (int i = 0; i < btArrIn.length; ++i) {
			// Turns a negative byte into 0..255, so -1 becomes 255 and prints as ff.
			nTemp = ((btArrIn[i] < 0 ) ? (btArrIn[i] + 256) : (btArrIn[i]));

			// Zero-pads to two digits so each byte takes exactly two characters, the pairing
			// string_to_byte reads back.
			if (nTemp < 16) strRtn.append("0");

			strRtn.append(Integer.toString(nTemp, 16));		
		}
	}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		return strRtn.toString();
	}

	// Input is the IV followed by the ciphertext.
	public byte[] decode3(byte[] btArrIn)
	{
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			int ivLength = c.getBlockSize();			
			
			AlgorithmParameters algParams = AlgorithmParameters.getInstance("AES");
			// Builds a DER OCTET STRING: tag 4, a length byte, and then the first block-size (16)
			// input bytes as the IV.
			byte[] paramBytes = new byte[2+ivLength];
		    paramBytes[0] = 4; //derOctString
		    paramBytes[1] = (byte)ivLength;
	        System.arraycopy(btArrIn, 0, paramBytes, 2, ivLength);
	        algParams.init(paramBytes);
			
			c.init(Cipher.DECRYPT_MODE, _skey, algParams);
			
			// Decrypts only the bytes after the IV prefix.
			return c.doFinal(btArrIn, ivLength, btArrIn.length-ivLength);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}


	public byte[] encode3(byte[] btArrIn)
    {
		try
		{
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			
			c.init(Cipher.ENCRYPT_MODE, _skey);

			// Without explicit parameters the cipher generated its own IV at init; prepending it
			// lets decode3 recover it.
			byte[] pass = c.getIV();
			byte[] encryptStr = c.doFinal(btArrIn);
			
			byte[] dst =new byte[pass.length+ encryptStr.length];
			System.arraycopy(pass, 0,dst,0, pass.length);
			System.arraycopy(encryptStr, 0, dst, pass.length, encryptStr.length);

			return dst;
		}
		catch (Exception e2)
		{
			throw new RuntimeException(e2);
		}
    }



	public Key makeKey1(int nBits)
	{
		// nBits/8 bytes are copied from the 32-byte material, so sizes up to 256 fit.
		byte[] btKey = new byte[nBits/8];
		for (int i= 0; i<btKey.length; ++i)
			btKey[i] = _default_key_value[i];

		return new SecretKeySpec(btKey, "AES");	
	}

	public byte[] string_to_byte(String strIn)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Consumes two hex characters per byte; an odd-length string makes substring throw,
			// which surfaces as a RuntimeException.
			for (int i= 0; i< strIn.length(); i+=2)
				baos.write(Integer.parseInt(strIn.substring(i, i+2), 16));

			return baos.toByteArray();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

}
