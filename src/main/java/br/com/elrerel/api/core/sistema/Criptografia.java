/*
 * Static text transforms: a 15-character password scrambler keyed by a user name or e-mail, a
 * reversible 6-bit encoding with a chosen character offset, SHA-1 hex digests and base
 * conversions. criptografar86 and descriptografar86 are inverses built on converterDecToBin and
 * converterBinToDec.
 */
package br.com.elrerel.api.core.sistema;

import br.com.elrerel.api.core.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.xml.bind.DatatypeConverter;

public class Criptografia {
	
	public static String encriptarSenha(String pSenha, String pUser) {

		// The trimmed password is padded with spaces and cut to 15, so only its first 15
		// characters count and the result always has 15.
		String vSenhaPad       = pSenha.trim();
		String vSenhaEnc       = "";
		String vUserMaiusculo = pUser.toUpperCase();

		vSenhaPad += "               ";
		vSenhaPad = vSenhaPad.substring(0, 15);

		// Key positions come from the first and last character of the upper-cased user, each in
		// 1..15: for "ana", 'A' is 65, 65 % 15 = 5, so p1 = p2 = 6; an empty user gives 1.
		int retor1 = StringUtil.isValida(vUserMaiusculo.trim()) ? vUserMaiusculo.trim().charAt(0) : 0;
		int retor2 = StringUtil.isValida(vUserMaiusculo.trim()) ? vUserMaiusculo.trim().charAt(vUserMaiusculo.trim().length() - 1) : 0;

		int p1 = retor1 % 15 + 1;
		int p2 = retor2 % 15 + 1;
		String p7 = "";

		// Fixed reordering of the padded password, taking positions 6, 14, 7, 5, 10, 12, 9, 3, 0,
		// 2, 11, 13, 1, 8, 4 in that order.
		String vTroca = vSenhaPad.substring(6, 7) + vSenhaPad.substring(14, 15) + vSenhaPad.substring(7, 8) + vSenhaPad.substring(5, 6)
		+ vSenhaPad.substring(10, 11) + vSenhaPad.substring(12, 13) + vSenhaPad.substring(9, 10) + vSenhaPad.substring(3, 4) + vSenhaPad.substring(0, 1)
		+ vSenhaPad.substring(2, 3) + vSenhaPad.substring(11, 12) + vSenhaPad.substring(13, 14) + vSenhaPad.substring(1, 2) + vSenhaPad.substring(8, 9)
		+ vSenhaPad.substring(4, 5);

		p7 = vTroca.substring(p1 - 1, p1);

		String p8 = vTroca.substring(p2 - 1, p2);

		// Since 15 - (15 - p1) is p1, these two lines swap the characters at p1-1 and p2-1; p7 and
		// p8 are read before either change, so equal positions leave the text unchanged.
		vTroca = vTroca.substring(0, p1 - 1) + p8 + vTroca.substring(15 - (15 - p1), vTroca.length());

		vTroca = vTroca.substring(0, p2 - 1) + p7 + vTroca.substring(15 - (15 - p2), vTroca.length());

		for (int i = 0; i <= 14; i++) {

			int p5 = vTroca.charAt(i);

			// Output stays within 32..126: with p1 = p2 = 6, a space (32) at i = 0 gives 44 * 6 =
			// 264, 264 % 95 = 74, plus 32 = 106, 'j'.
			int p6 = (((p1 + p2 + p5) * (i + 1) * 6)) % 95 + 32;

			char vFinal = (char) p6;

			// These four codes all become '&', so different inputs can give the same output.
			if (vFinal == '"' || p6 == 92 || p6 == 39 || p6 == 47) {

				vFinal = '&';

			}  vSenhaEnc += vFinal;

		}

		return vSenhaEnc;

	} 
	
	
	public static String encriptarSenhaEMail(String pSenha, String pEMail) {
		
		// Same algorithm as encriptarSenha, keyed by the trimmed e-mail cut to its first 15
		// characters.
		String user = pEMail.trim();
		
		if (user.trim().length() > 15)
			user = user.substring(0, 15);
		
		String vSenhaPad            = pSenha.trim();
		String vSenhaEnc            = "";
		String vSoUserMaiusculo = user.toUpperCase();

		vSenhaPad += "               ";
		vSenhaPad = vSenhaPad.substring(0, 15);

		int retor1 = StringUtil.isValida(vSoUserMaiusculo.trim()) ? vSoUserMaiusculo.trim().charAt(0) : 0;
		int retor2 = StringUtil.isValida(vSoUserMaiusculo.trim()) ? vSoUserMaiusculo.trim().charAt(vSoUserMaiusculo.length() - 1) : 0;

		int p1 = retor1 % 15 + 1;
		int p2 = retor2 % 15 + 1;
		String p7 = "";

		String vTroca = "";

		vTroca = vSenhaPad.substring(6, 7) + vSenhaPad.substring(14, 15) + vSenhaPad.substring(7, 8) + vSenhaPad.substring(5, 6)
		+ vSenhaPad.substring(10, 11) + vSenhaPad.substring(12, 13) + vSenhaPad.substring(9, 10) + vSenhaPad.substring(3, 4) + vSenhaPad.substring(0, 1)
		+ vSenhaPad.substring(2, 3) + vSenhaPad.substring(11, 12) + vSenhaPad.substring(13, 14) + vSenhaPad.substring(1, 2) + vSenhaPad.substring(8, 9)
		+ vSenhaPad.substring(4, 5);

		p7 = vTroca.substring(p1 - 1, p1);

		String p8 = vTroca.substring(p2 - 1, p2);

		vTroca = vTroca.substring(0, p1 - 1) + p8 + vTroca.substring(15 - (15 - p1), vTroca.length());

		vTroca = vTroca.substring(0, p2 - 1) + p7 + vTroca.substring(15 - (15 - p2), vTroca.length());

		for (int i = 0; i <= 14; i++) {

			int p5 = vTroca.charAt(i);

			int p6 = (((p1 + p2 + p5) * (i + 1) * 6)) % 95 + 32;

			char vFinal = (char) p6;

			if (vFinal == '"' || p6 == 92 || p6 == 39 || p6 == 47) {

				vFinal = '&';

			}  vSenhaEnc += vFinal;

		}

		return vSenhaEnc;
	}
	
	public static int converterBinToDec(String pBinario) {
		return Integer.parseInt(pBinario, 2);
	}
	
	public static int converterHexaToDec(String pString) {
		return Integer.parseInt(pString, 16);	
	}
	
	public static String converterDecToHexa(int pDecimal) {
			return Integer.toHexString(pDecimal);
	}
	
	public static String converterDecToBin(int pDecimal, int pTamanho) {
			// Pads with pTamanho zeros and keeps the last pTamanho characters: 5 at width 8 gives
			// "00000000101", then "00000101"; wider values lose their high bits.
			String bin = String.format("%0" + pTamanho + "d", 0);
			bin += Integer.toBinaryString(pDecimal);
			bin = bin.substring(bin.length() - pTamanho);
			return bin;
	}
	
	public static String criptografar86(String pString, int pParam) throws Exception {
		String vString = "";
		
		// With offsets 33..63, offset plus a 6-bit value 0..63 always stays within 33..126.
		if ((pParam < 33) || (pParam > 63))
			throw new Exception("pParam (33-63)");
		else
			vString = pString;
		
		int vTamanho = pString.length();
		// NUL characters are prepended up to a multiple of 3: "abcd" gets two, making 48 bits,
		// which split into eight 6-bit output characters.
		int vTotCharsNull = vTamanho % 3;
		String vCharsNull = "";
		if (vTotCharsNull > 0) {
			char[] chars = new char[3 - vTotCharsNull];
			Arrays.fill(chars, (char) 0);
			vCharsNull = String.valueOf(chars);
			
			vTamanho = vTamanho + 3 - vTotCharsNull;
		}
		
		vString = vCharsNull + vString;
		
		char[] v2 = vString.toCharArray();
		char[] v3 = vString.toCharArray();
		// Swaps index i with vTamanho-1-i for even i below half the length, for 6 characters 0
		// with 5 and 2 with 3; repeating it restores the order, which the decoder relies on.
		for (int i = 0; i < vTamanho / 2; i+=2) {
			char vChar1 = v2[vTamanho - i - 1];
			char vChar2 = v2[i];
			v3[i] = vChar1;
			v3[vTamanho - i - 1] = vChar2;
		}
	
		String vStringMisturada = String.valueOf(v3);	
		String vStrBin = "";
		for (int i = 0; i < vTamanho; i++) {
			int vAsc1 = vStringMisturada.codePointAt(i);
			vStrBin += converterDecToBin(vAsc1, 8);
		}
		
		String vStrComp = "";
		for (int i = 0; i < vStrBin.length(); i+=6) {
			int c = converterBinToDec(vStrBin.substring(i, i+6));
			vStrComp += (char) (pParam + c);
		}
		
		return vStrComp;
	}
	
	
	public static String descriptografar86(String pString, int pParam) throws Exception {
		String vString = "";
		String vStringMisturada = "";
		
		if ((pParam < 33) || (pParam > 63))
			throw new Exception("pParam (33-63)");
		else
			vStringMisturada = pString;
		
		String vStrBin = "";
		// The input length must be a multiple of 4, as the encoder produces, so the bits regroup
		// into whole 8-bit characters.
		for (int i = 0; i < pString.length(); i++)
			vStrBin += converterDecToBin(vStringMisturada.codePointAt(i) - pParam, 6);
		
		vStringMisturada = "";
		for (int i = 0; i < vStrBin.length(); i+=8) {
			vStringMisturada += (char)converterBinToDec(vStrBin.substring(i, i+8));
		}
		
		int vTamanho = vStringMisturada.length();
		vString = vStringMisturada;
		char[] v2 = vString.toCharArray();
		char[] v3 = vString.toCharArray();
		for (int i = 0; i < vTamanho / 2; i+=2) {
			char vChar1 = v2[vTamanho - i - 1];
			char vChar2 = v2[i];
			v3[i] = vChar1;
			v3[vTamanho - i - 1] = vChar2;
		}
	
		vString = String.valueOf(v3);
		int vPosNull = 0;
		// The encoder adds at most two leading NULs, so only the first two positions are checked
		// and everything through the last NUL among them is dropped.
		for (int i = 0; i < vString.length() && i < 2 ; i++) {
			char c = (char) vString.codePointAt(i);
			if (c == 0) {
				vPosNull = i + 1;
			}
		}
		vString = vString.substring(vPosNull);
		
		return vString;
	}
	
	  public static String criptografarSHA1Hexa(String texto) { 
		    try {
		      MessageDigest md;
		      md = MessageDigest.getInstance("SHA-1");
		      // Hashes the UTF-8 bytes into 40 upper-case hex digits; either checked exception is
		      // printed and null is returned.
		      md.update(texto.getBytes("utf8"));
		      byte[] digestBytes = md.digest();
		      return converterBytesParaHexadecimal(digestBytes);
		    } catch(NoSuchAlgorithmException e) {
		      e.printStackTrace();
		    } catch(UnsupportedEncodingException e) {
		      e.printStackTrace();
		    }
		 
		    return null;
		  }
		 
		 
		  public static String converterBytesParaHexadecimal(byte[] digestBytes) {
			  return DatatypeConverter.printHexBinary(digestBytes);
		  }

	public static String descriptografarSenhaEmail(String senhaEmail) {
		// Decodes with offset 33 only when StringUtil.isValida accepts the text; on any failure it
		// prints a message and returns the input unchanged.
		if(StringUtil.isValida(senhaEmail)) {
		    try {
				senhaEmail = Criptografia.descriptografar86(senhaEmail, 33);
			} catch (Exception e) {
				System.out.println("Erro ao descriptografar senha e-mail!!");
			}
		}
		return senhaEmail;
	}
}
