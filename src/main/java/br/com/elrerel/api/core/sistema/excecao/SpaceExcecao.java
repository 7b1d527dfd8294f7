package br.com.elrerel.api.core.sistema.excecao;

import java.util.ArrayList;
import java.util.List;

/**
 * Exceção verificada base das exceções do sistema.
 */
public class SpaceExcecao extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Erros que acompanham o principal; o LogErro grava cada um deles.
	 */
	private List<Throwable> errosAdicionais = new ArrayList<Throwable>();

	public SpaceExcecao(String mensagem) {
		super(mensagem);
	}

	public SpaceExcecao(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	public List<Throwable> getErrosAdicionais() {
		return errosAdicionais;
	}

	public boolean isPossuiErrosAdicionais() {
		return !errosAdicionais.isEmpty();
	}

}
