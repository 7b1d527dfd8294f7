/*
 * Mutable holder for the settings that pick and open a certificate: its kind, alias, private-key
 * folder and password, and an A3 provider name and library. The setters store values as given,
 * with no checks, so each String stays null and the kind stays 0 until set.
 */
package br.com.elrerel.api.core.sistema.seguranca;

/**
 * Propriedades do certificado digital usado pelo SegurancaKeyPair.
 */
public class CertificadoPropriedades {

	/**
	 * Um dos SegurancaKeyPair.TIPO_KEYSTORE_*.
	 */
	private int tipoCertificado;
	private String aliasCertificado;
	private String pastaChavePrivadaCertificado;
	/**
	 * Held as a plain String for as long as this object lives.
	 */
	private String senhaChavePrivadaCertificado;
	/**
	 * Together with the dll path, this forms the name and library pair that
	 * KeyStoreUtil.criarKeyStoreA3 takes for a token.
	 */
	private String provedorCertificadoA3Nome;
	private String provedorCertificadoA3Dll;

	public int getTipoCertificado() {
		return tipoCertificado;
	}

	/**
	 * Accepts any int; nothing here checks it against the SegurancaKeyPair constants.
	 */
	public void setTipoCertificado(int tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}

	public String getAliasCertificado() {
		return aliasCertificado;
	}

	public void setAliasCertificado(String aliasCertificado) {
		this.aliasCertificado = aliasCertificado;
	}

	public String getPastaChavePrivadaCertificado() {
		return pastaChavePrivadaCertificado;
	}

	public void setPastaChavePrivadaCertificado(String pastaChavePrivadaCertificado) {
		this.pastaChavePrivadaCertificado = pastaChavePrivadaCertificado;
	}

	public String getSenhaChavePrivadaCertificado() {
		return senhaChavePrivadaCertificado;
	}

	public void setSenhaChavePrivadaCertificado(String senhaChavePrivadaCertificado) {
		this.senhaChavePrivadaCertificado = senhaChavePrivadaCertificado;
	}

	public String getProvedorCertificadoA3Nome() {
		return provedorCertificadoA3Nome;
	}

	public void setProvedorCertificadoA3Nome(String provedorCertificadoA3Nome) {
		this.provedorCertificadoA3Nome = provedorCertificadoA3Nome;
	}

	public String getProvedorCertificadoA3Dll() {
		return provedorCertificadoA3Dll;
	}

	public void setProvedorCertificadoA3Dll(String provedorCertificadoA3Dll) {
		this.provedorCertificadoA3Dll = provedorCertificadoA3Dll;
	}

}
