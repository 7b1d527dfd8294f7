/*
 * Loads a client certificate with its private key, chosen by a numeric type code, and prepares the
 * JVM's TLS setup to present it. instanciarERegistrarCertificado reads the properties and
 * truststore path from subclass hooks. For the *_SSL_CONTEXT codes it builds an authentication
 * KeyStore and installs a TLSv1.2 SSLContext as the process default. For the plain codes it sets
 * javax.net.ssl system properties, and the Windows code also installs a default context. In every
 * successful case the PrivateKeyEntry is kept for getPrivateKeyEntry; since system properties and
 * SSLContext.setDefault are JVM-wide, each call replaces what an earlier one set.
 */
package br.com.elrerel.api.core.sistema.seguranca;

import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.KeyStoreUtil;
import br.com.elrerel.api.core.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public abstract class SegurancaKeyPair {

	/**
	 * Plain codes are 0, 1 and 3, and adding 10 gives the matching SSL-context code, e.g. A1 is 1
	 * and A1_SSL_CONTEXT is 11.
	 */
	public static final int TIPO_KEYSTORE_WINDOWS = 0;
	public static final int TIPO_KEYSTORE_WINDOWS_SSL_CONTEXT = 10;
	public static final int TIPO_KEYSTORE_A1 = 1;
	public static final int TIPO_KEYSTORE_A1_SSL_CONTEXT = 11;
	public static final int TIPO_KEYSTORE_A3 = 3;
	public static final int TIPO_KEYSTORE_A3_SSL_CONTEXT = 13;

	/**
	 * The loader assigns this only after a branch finishes without error, so a failed load keeps
	 * the previous value.
	 */
	protected KeyStore.PrivateKeyEntry privateKeyEntry;

	/**
	 * Incremented before any check, so failed attempts are counted as well.
	 */
	protected int instanciamentoCertificadoCount = 0;

	/**
	 * A null result makes the load fail with a SpaceExcecao.
	 */
	protected abstract CertificadoPropriedades getCertificadoPropriedades();

	/**
	 * Path of the JKS truststore; the SSL-context codes and the Windows code open it with password
	 * changeit, while the plain codes set it as javax.net.ssl.trustStore only when
	 * StringUtil.isValida accepts it.
	 */
	protected abstract String getArquivoCacerts();

	/**
	 * Any Throwable, including the SpaceExcecao raised for null properties or an unknown code, is
	 * rewrapped in a new SpaceExcecao with the original as cause and its message, or an empty
	 * message when isValida rejects it.
	 */
	protected void instanciarERegistrarCertificado()
			throws SpaceExcecao {
		try {
			this.instanciamentoCertificadoCount++;

			CertificadoPropriedades certificadoPropriedades = this
					.getCertificadoPropriedades();
			String arquivoCacerts = this.getArquivoCacerts();
			KeyStore.PrivateKeyEntry privateKeyEntry = null;

			if (certificadoPropriedades == null) {
				throw new SpaceExcecao(
						"Defina as propriedades do certificado");
			}

			java.lang.System.clearProperty("javax.net.debug");
			java.lang.System.clearProperty("sun.security.ssl.allowUnsafeRenegotiation");

			// Os tipos *_SSL_CONTEXT registram um SSLContext padrão com o certificado
			if (certificadoPropriedades.getTipoCertificado() == TIPO_KEYSTORE_WINDOWS_SSL_CONTEXT
					|| certificadoPropriedades.getTipoCertificado() == TIPO_KEYSTORE_A1_SSL_CONTEXT
					|| certificadoPropriedades.getTipoCertificado() == TIPO_KEYSTORE_A3_SSL_CONTEXT) {
				// The trust side is always the JKS file from the SUN provider; the key side comes
				// from criarKeyStoreAutenticacao, which switches on the same type code.
				KeyStore keyStoreTrust = KeyStoreUtil.criarKeyStore(
						new File(arquivoCacerts), "changeit", "jks", "SUN");
				KeyStore keyStoreAutenticacao = this
						.criarKeyStoreAutenticacao(certificadoPropriedades);

				// Windows: the configured alias is normalised by getAliasCorreto, resolved against
				// the authentication store by getAliasAlvo and trimmed before the entry is
				// fetched.
				if (certificadoPropriedades.getTipoCertificado() == TIPO_KEYSTORE_WINDOWS_SSL_CONTEXT) {
					privateKeyEntry = KeyStoreUtil
							.getPrivateKeyEntryWindows(
									KeyStoreUtil.getAliasAlvo(
											keyStoreAutenticacao,
											KeyStoreUtil.getAliasCorreto(
													certificadoPropriedades
															.getAliasCertificado(),
													certificadoPropriedades
															.getSenhaChavePrivadaCertificado()))
											.trim(),
									certificadoPropriedades
											.getSenhaChavePrivadaCertificado());
				} else if (certificadoPropriedades.getTipoCertificado() == TIPO_KEYSTORE_A1_SSL_CONTEXT) {
					// A1: getAliasAlvo also receives the PKCS12 file, and the entry is read with
					// the private-key password as protection; if the alias holds another kind of
					// entry, the cast throws ClassCastException, which the catch below wraps.
					String aliasCertificadoAlvo = KeyStoreUtil
							.getAliasAlvo(
									new File(certificadoPropriedades
											.getPastaChavePrivadaCertificado()),
									keyStoreAutenticacao, null);
					KeyStore.PasswordProtection parametroSegurancaSenha = new KeyStore.PasswordProtection(
							certificadoPropriedades
									.getSenhaChavePrivadaCertificado()
									.toCharArray());
					privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStoreAutenticacao
							.getEntry(aliasCertificadoAlvo,
									parametroSegurancaSenha);
				} else {
					// Remaining SSL-context code, A3: the alias is resolved from the store alone.
					String aliasCertificadoAlvo = KeyStoreUtil.getAliasAlvo(
							keyStoreAutenticacao, null);
					privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStoreAutenticacao
							.getEntry(aliasCertificadoAlvo,
									new KeyStore.PasswordProtection(
											certificadoPropriedades
													.getSenhaChavePrivadaCertificado()
													.toCharArray()));
				}

				// KeyManagerFactory.init uses the same password to unlock the keys, so it must
				// match the key password inside the store.
				this.sslContext(keyStoreAutenticacao,
						certificadoPropriedades
								.getSenhaChavePrivadaCertificado(),
						keyStoreTrust);
			} else {
				// Plain codes: the key password becomes the default key manager's keystore
				// password for all three.
				java.lang.System.clearProperty("javax.net.ssl.keyStorePassword");
				java.lang.System.setProperty("javax.net.ssl.keyStorePassword",
						certificadoPropriedades
								.getSenhaChavePrivadaCertificado());

				// When the path is rejected, any earlier trustStore property stays in place, but
				// the type below is set to JKS regardless.
				if (StringUtil.isValida(arquivoCacerts)) {
					java.lang.System.clearProperty("javax.net.ssl.trustStore");
					java.lang.System.setProperty("javax.net.ssl.trustStore",
							arquivoCacerts);
				}
				java.lang.System.clearProperty("javax.net.ssl.trustStoreType");
				java.lang.System.setProperty("javax.net.ssl.trustStoreType",
						"JKS");

				// A code outside 0, 1 and 3 reaches default and throws.
				switch (certificadoPropriedades.getTipoCertificado()) {

				case TIPO_KEYSTORE_A1:
					privateKeyEntry = KeyStoreUtil.getPrivateKeyEntryPKCS12(
							new File(certificadoPropriedades
									.getPastaChavePrivadaCertificado()),
							certificadoPropriedades
									.getSenhaChavePrivadaCertificado());

					java.lang.System.clearProperty("javax.net.ssl.keyStoreType");
					java.lang.System.setProperty("javax.net.ssl.keyStoreType",
							"PKCS12");

					java.lang.System.clearProperty("javax.net.ssl.keyStore");
					java.lang.System
							.setProperty(
									"javax.net.ssl.keyStore",
									certificadoPropriedades
											.getPastaChavePrivadaCertificado());

					// Only the A1 code turns on system proxy detection.
					java.lang.System.clearProperty("java.net.useSystemProxies");
					java.lang.System.setProperty("java.net.useSystemProxies",
							"true");
					break;

				case TIPO_KEYSTORE_WINDOWS:
					KeyStore keyStoreTrust = KeyStoreUtil.criarKeyStore(
							new File(arquivoCacerts), "changeit", "jks", "SUN");
					// The normalised alias feeds the keyStoreAlias property and the Windows store
					// untrimmed, but the entry lookup trimmed.
					String alias = KeyStoreUtil.getAliasCorreto(
							certificadoPropriedades.getAliasCertificado(),
							certificadoPropriedades
									.getSenhaChavePrivadaCertificado());

					java.lang.System.clearProperty("javax.net.ssl.keyStoreProvider");
					java.lang.System.setProperty("javax.net.ssl.keyStoreProvider",
							"SunMSCAPI");

					java.lang.System.clearProperty("javax.net.ssl.keyStoreType");
					java.lang.System.setProperty("javax.net.ssl.keyStoreType",
							"Windows-MY");

					java.lang.System.clearProperty("javax.net.ssl.keyStoreAlias");
					java.lang.System.setProperty("javax.net.ssl.keyStoreAlias",
							alias);

					KeyStore keyStoreCert = KeyStoreUtil.criarKeyStoreWindows(
							alias,
							certificadoPropriedades
									.getSenhaChavePrivadaCertificado());

					privateKeyEntry = KeyStoreUtil.getPrivateKeyEntryWindows(
							alias.trim(),
							certificadoPropriedades
									.getSenhaChavePrivadaCertificado());

					// Unlike A1 and A3, the Windows code also installs a default SSLContext built
					// from the Windows store.
					this.sslContext(
							keyStoreCert,
							certificadoPropriedades
									.getSenhaChavePrivadaCertificado(),
							keyStoreTrust);
					break;

				case TIPO_KEYSTORE_A3:
					KeyStore store = KeyStoreUtil.criarKeyStoreA3(
							certificadoPropriedades.getProvedorCertificadoA3Nome(),
							certificadoPropriedades.getProvedorCertificadoA3Dll(),
							certificadoPropriedades
									.getSenhaChavePrivadaCertificado());

					Provider provider = store.getProvider();
					// Registers the token's provider so JSSE can find it by the name set in
					// keyStoreProvider below; a provider already installed is left as is, and
					// addProvider returns -1.
					Security.addProvider(provider);
					String aliasCertificadoAlvo = KeyStoreUtil.getAliasAlvo(
							store, null);
					
					privateKeyEntry = (KeyStore.PrivateKeyEntry) store
							.getEntry(aliasCertificadoAlvo,
									new KeyStore.PasswordProtection(
											certificadoPropriedades
													.getSenhaChavePrivadaCertificado()
													.toCharArray()));

					java.lang.System.clearProperty("javax.net.ssl.keyStore");
					// With keyStore NONE and type PKCS11, the default key manager opens the token
					// through the named provider instead of a file.
					java.lang.System.setProperty("javax.net.ssl.keyStore", "NONE");
					
					java.lang.System.clearProperty("javax.net.ssl.keyStoreType");
					java.lang.System.setProperty("javax.net.ssl.keyStoreType",
							"PKCS11");
					
					String provedor = java.lang.System.getProperty("javax.net.ssl.keyStoreProvider");
					
					// The provider property is printed to standard output before and after the
					// change.
					System.out.println(" Provedor Certificado a3" + provedor);
					java.lang.System.clearProperty("javax.net.ssl.keyStoreProvider");
					java.lang.System.setProperty("javax.net.ssl.keyStoreProvider",
							provider.getName());
					
					String provedorDepois = java.lang.System.getProperty("javax.net.ssl.keyStoreProvider");
					
					System.out.println(" Provedor Certificado a3 Depois" + provedorDepois);
					break;

				default:
					throw new SpaceExcecao("Tipo de certificado não suportado "
							+ certificadoPropriedades.getTipoCertificado());
				}
			}

			this.setPrivateKeyEntry(privateKeyEntry);

		} catch (Throwable e) {
			String s = (StringUtil.isValida(e.getMessage()) ? e.getMessage()
					: "");
			throw new SpaceExcecao(s, e);
		}
	}

	/**
	 * Returns null for any code other than the three SSL-context codes; the loader calls it only
	 * for those. A1 reads a pkcs12 file through the SunJSSE provider, using the key password as
	 * store password.
	 */
	protected KeyStore criarKeyStoreAutenticacao(
			CertificadoPropriedades certificadoPropriedades) throws Throwable {

		KeyStore keyStoreAutenticacao = null;

		switch (certificadoPropriedades.getTipoCertificado()) {

		case TIPO_KEYSTORE_WINDOWS_SSL_CONTEXT:
			keyStoreAutenticacao = KeyStoreUtil.criarKeyStoreWindows(
					KeyStoreUtil.getAliasCorreto(
							certificadoPropriedades.getAliasCertificado(),
							certificadoPropriedades
									.getSenhaChavePrivadaCertificado()),
					certificadoPropriedades.getSenhaChavePrivadaCertificado());
			break;

		case TIPO_KEYSTORE_A1_SSL_CONTEXT:
			keyStoreAutenticacao = KeyStoreUtil.criarKeyStore(new File(
					certificadoPropriedades.getPastaChavePrivadaCertificado()),
					certificadoPropriedades.getSenhaChavePrivadaCertificado(),
					"pkcs12", "SunJSSE");
			break;

		case TIPO_KEYSTORE_A3_SSL_CONTEXT:
			keyStoreAutenticacao = KeyStoreUtil.criarKeyStoreA3(
					certificadoPropriedades.getProvedorCertificadoA3Nome(),
					certificadoPropriedades.getProvedorCertificadoA3Dll(),
					certificadoPropriedades.getSenhaChavePrivadaCertificado());
			break;

		}

		return keyStoreAutenticacao;
	}

	private SSLContext sslContext(KeyStore keystore, String keystorePass,
			KeyStore keystoreTrust) throws GeneralSecurityException,
			IOException {

		// Key managers take the store and its key password, trust managers take the truststore,
		// and both use the platform default algorithms.
		KeyManagerFactory keyManagerFactory = KeyManagerFactory
				.getInstance(KeyManagerFactory.getDefaultAlgorithm());

		keyManagerFactory.init(keystore, keystorePass.toCharArray());

		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());

		trustManagerFactory.init(keystoreTrust);

		// Protocol fixed to TLSv1.2; setDefault below makes this the context SSLContext.getDefault
		// returns for the rest of the process, and callers here ignore the return value.
		SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

		KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

		sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(),
				new SecureRandom());

		SSLContext.setDefault(sslContext);

		return sslContext;
	}

	/**
	 * True when type, password, key path or either A3 provider field differs; evaluation stops at
	 * the first difference, and the alias is not compared. A null string on the first argument
	 * throws NullPointerException when reached, while a null on alvo just counts as different.
	 */
	public boolean isCertificadoPropriedadesDiferentes(
			CertificadoPropriedades certificadoPropriedades,
			CertificadoPropriedades alvo) {
		return certificadoPropriedades.getTipoCertificado() != alvo
				.getTipoCertificado()
				|| !certificadoPropriedades
						.getSenhaChavePrivadaCertificado()
						.equals(alvo.getSenhaChavePrivadaCertificado())
				|| !certificadoPropriedades
						.getPastaChavePrivadaCertificado().equals(
								alvo.getPastaChavePrivadaCertificado())
				|| !certificadoPropriedades.getProvedorCertificadoA3Nome()
						.equals(alvo.getProvedorCertificadoA3Nome())
				|| !certificadoPropriedades.getProvedorCertificadoA3Dll()
						.equals(alvo.getProvedorCertificadoA3Dll());
	}

	public KeyStore.PrivateKeyEntry getPrivateKeyEntry() {
		return this.privateKeyEntry;
	}

	public void setPrivateKeyEntry(KeyStore.PrivateKeyEntry privateKeyEntry) {
		this.privateKeyEntry = privateKeyEntry;
	}

}
