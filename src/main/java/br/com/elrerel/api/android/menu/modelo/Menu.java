package br.com.elrerel.api.android.menu.modelo;

/**
 * Item de menu em lista: texto e imagem.
 */
public class Menu {

	private String descricao;
	private int imagem;

	public Menu(String descricao, int imagem) {
		this.descricao = descricao;
		this.imagem = imagem;
	}

	public String getDescricao() {
		return descricao;
	}

	public int getImagem() {
		return imagem;
	}
}
