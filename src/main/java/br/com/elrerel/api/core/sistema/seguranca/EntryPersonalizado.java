/*
 * Bundles one alias with its private key, its own certificate and its chain, and the getters
 * return them as stored. The chain array is kept by reference, so changes made to it by the caller
 * or through getCertChain show up here.
 */
package br.com.elrerel.api.core.sistema.seguranca;

import java.security.Key;
import java.security.cert.Certificate;

/**
 * Entrada única guardada pelo KeyStoreSpiPersonalizado: chave privada e certificados de um alias.
 */
public class EntryPersonalizado {

	private final String alias;
	private final Key privateKey;
	private final Certificate certificate;
	private final Certificate[] certChain;

	public EntryPersonalizado(String alias, Key privateKey, Certificate certificate, Certificate[] certChain) {
		this.alias = alias;
		this.privateKey = privateKey;
		this.certificate = certificate;
		this.certChain = certChain;
	}

	public String getAlias() {
		return alias;
	}

	public Key getPrivateKey() {
		return privateKey;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public Certificate[] getCertChain() {
		return certChain;
	}

}
