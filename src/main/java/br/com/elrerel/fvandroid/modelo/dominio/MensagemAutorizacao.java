package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.negocio.modelo.dominio.IMensagem;

/**
 * Mensagem de uma regra que pede autorização: descrição, nível e permissão exigida.
 */
public class MensagemAutorizacao implements IMensagem {

	private String descricao;
	private int nivel;
	private Integer permissaoCodigo;

	public MensagemAutorizacao() {
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getNivel() {
		return nivel;
	}

	public void setNivel(int nivel) {
		this.nivel = nivel;
	}

	/**
	 * Null quando a regra não exige permissão.
	 */
	@Override
	public Integer getPermissaoCodigo() {
		return permissaoCodigo;
	}

	public void setPermissaoCodigo(int permissaoCodigo) {
		this.permissaoCodigo = permissaoCodigo;
	}
}
