package br.com.elrerel.api.core.modelo.validacao;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.StringUtil;

/**
 * Máscaras de CPF e CNPJ.
 */
public class CPFCNPJ {

	/**
	 * Máscara pelos dígitos do documento, com ou sem máscara: 11 dígitos viram
	 * "123.456.789-01", 14 viram "12.345.678/0001-95"; outra quantidade volta como veio.
	 */
	public static String montarMascara(String cpfCnpj) {
		return StringUtil.extrarDigitos(cpfCnpj).length() == 11 ? Conversao.formatarCpf(cpfCnpj) : Conversao.formatarCnpj(cpfCnpj);
	}

}
