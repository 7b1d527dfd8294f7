package br.com.elrerel.api.core.util;

/**
 * Montagem de descrições de endereço.
 */
public class EnderecoUtil {

	/**
	 * Junta as partes preenchidas com ", ": "Rua A, 10, Centro, Cidade, UF, 12345-678".
	 */
	public static String getDescricaoEndereco(String logradouro, String numero, String bairro, String cidade, String uf, String cep) {
		StringBuilder descricao = new StringBuilder();
		for (String parte : new String[] { logradouro, numero, bairro, cidade, uf, cep }) {
			if (StringUtil.isValida(parte)) {
				descricao.append(descricao.length() > 0 ? ", " : "").append(parte.trim());
			}
		}
		return descricao.toString();
	}

}
