package br.com.elrerel.api.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Criação de KeyStores de certificados (arquivo A1, repositório do Windows, token A3) e das
 * fábricas de socket que os apresentam.
 */
public class KeyStoreUtil {

	/**
	 * Fábrica de sockets TLS que apresenta o certificado PKCS12 do arquivo, confiando nas
	 * autoridades padrão da plataforma.
	 */
	public static SSLSocketFactory criaSocketFactory(File keyStore, String senha) throws GeneralSecurityException, IOException {
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(criarKeyStore(keyStore, senha, "PKCS12", null), senha.toCharArray());
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
		return sslContext.getSocketFactory();
	}

	/**
	 * Carrega o arquivo num KeyStore do tipo dado; sem provedor, usa o padrão.
	 */
	public static KeyStore criarKeyStore(File arquivo, String senha, String tipo, String provedor) throws GeneralSecurityException, IOException {
		KeyStore keyStore = provedor == null ? KeyStore.getInstance(tipo) : KeyStore.getInstance(tipo, provedor);
		InputStream entrada = new FileInputStream(arquivo);
		try {
			keyStore.load(entrada, senha.toCharArray());
		} finally {
			entrada.close();
		}
		return keyStore;
	}

	/**
	 * Repositório de certificados pessoais do Windows (Windows-MY).
	 */
	public static KeyStore criarKeyStoreWindows(String alias, String senha) throws GeneralSecurityException, IOException {
		KeyStore keyStore = KeyStore.getInstance("Windows-MY");
		keyStore.load(null, null);
		return keyStore;
	}

	/**
	 * Token A3: registra a biblioteca PKCS#11 (dll) sob o nome dado e abre o seu KeyStore com o
	 * PIN.
	 */
	public static KeyStore criarKeyStoreA3(String nome, String dll, String senha) throws GeneralSecurityException, IOException {
		Provider provider = Security.getProvider("SunPKCS11").configure("--name=" + nome + "\nlibrary=" + dll);
		KeyStore keyStore = KeyStore.getInstance("PKCS11", provider);
		keyStore.load(null, senha.toCharArray());
		return keyStore;
	}

	/**
	 * O alias informado ou, sem ele, o primeiro alias do KeyStore que guarda uma chave privada.
	 */
	public static String getAliasAlvo(KeyStore keyStore, String alias) throws GeneralSecurityException {
		if (StringUtil.isValida(alias)) {
			return alias;
		}
		for (String aliasKeyStore : Collections.list(keyStore.aliases())) {
			if (keyStore.isKeyEntry(aliasKeyStore)) {
				return aliasKeyStore;
			}
		}
		return null;
	}

	/**
	 * Como getAliasAlvo(KeyStore, String), para o KeyStore carregado do arquivo.
	 */
	public static String getAliasAlvo(File arquivo, KeyStore keyStore, String alias) throws GeneralSecurityException {
		return getAliasAlvo(keyStore, alias);
	}

	/**
	 * O alias com a grafia guardada no repositório do Windows, que pode diferir em maiúsculas e
	 * espaços da informada; sem correspondente, o alias informado.
	 */
	public static String getAliasCorreto(String alias, String senha) throws GeneralSecurityException, IOException {
		for (String aliasKeyStore : Collections.list(criarKeyStoreWindows(alias, senha).aliases())) {
			if (aliasKeyStore.trim().equalsIgnoreCase(alias.trim())) {
				return aliasKeyStore;
			}
		}
		return alias;
	}

	public static KeyStore.PrivateKeyEntry getPrivateKeyEntryPKCS12(File arquivo, String senha) throws GeneralSecurityException, IOException {
		KeyStore keyStore = criarKeyStore(arquivo, senha, "PKCS12", null);
		return (KeyStore.PrivateKeyEntry) keyStore.getEntry(getAliasAlvo(keyStore, null), new KeyStore.PasswordProtection(senha.toCharArray()));
	}

	public static KeyStore.PrivateKeyEntry getPrivateKeyEntryWindows(String alias, String senha) throws GeneralSecurityException, IOException {
		return (KeyStore.PrivateKeyEntry) criarKeyStoreWindows(alias, senha).getEntry(alias, new KeyStore.PasswordProtection(senha.toCharArray()));
	}

}
