package br.com.elrerel.api.conexao;

/**
 * Codificação Base64 usada na autenticação Basic do {@link HttpFileTransfer}.
 */
public class Base64 {

	/**
	 * Codifica os bytes em Base64 padrão (com preenchimento "="), ex.: "ab" gera "YWI=".
	 */
	public static String encodeBytes(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

}
