/*
 * The no-argument constructor leaves both null; with no setters, only the two-argument constructor
 * fills them.
 */
package br.com.elrerel.api.core.modelo;

/**
 * Par chave e valor.
 */
public class ChaveValor<K, V> {

	private K chave;
	private V valor;

	public ChaveValor() {
	}

	public ChaveValor(K chave, V valor) {
		this.chave = chave;
		this.valor = valor;
	}

	public K getChave() {
		return chave;
	}

	public V getValor() {
		return valor;
	}

}
