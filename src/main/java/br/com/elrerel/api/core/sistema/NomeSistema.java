/*
 * Translates an integer system code into its uppercase display name through a switch, returning
 * null for any code without a case.
 */
package br.com.elrerel.api.core.sistema;

public class NomeSistema {

	public static String getNome(int codigoSistema){

		String nome;
		
		switch (codigoSistema) {
			case 1:
				nome = "GUARDIAN";
				break;
			case 2:
				nome = "SPACE VIKING PALM-OS";
				break;
			case 3:
				nome = "SPACE WEB";
				break;
			case 4:
				nome = "SPACE 2000";
				break;
			case 5:
				nome = "APOLI 11";
				break;
			case 6:
				nome = "UNINFE";
				break;
			case 7:
				nome = "NOTA FISCAL ELETRONICA";
				break;
			case 8:
				nome = "GEMINI";
				break;
			// Code 9 has no case, so getNome(9) reaches default and returns null.
			case 10:
				nome = "SPACE SGDM";
				break;
			case 11:
				nome = "SPACE INV MOBILE";
				break;
			case 12:
				nome = "SPACE AUTORIZACAO REMOTA";
				break;
			// Each case matches one exact value; codes between 12 and 1003, such as 100, are not
			// grouped into ranges and also return null.
			case 1003:
				nome = "SPACE FINANCEIRO WEB API";
				break;
			case 1004:
				nome = "SPACE GUARDIAN ANALYTICS";
				break;
			case 2001:
				nome = "SPACE VIKING WM";
				break;
			case 2002:
				nome = "SPACE VIKING ANDROID";
				break;
			case 3001:
				nome = "SPACE S-SIRIUS";
				break;
			case 5001:
				nome = "SPACE POLARIS";
				break;		
			case 5002:
				nome = "SPACE POLARIS SUPERVISOR";
				break;		
			case 8001:
				nome = "SPACE ECOMMERCE WEB API";
				break;
			default:
				nome = null;
		}
		
		return nome;
	}
	
}
