/*
 * Serves one in-memory key entry through the KeyStoreSpi interface so it can back a
 * java.security.KeyStore. The constructor puts a single EntryPersonalizado into a HashMap under
 * the given alias. The key, chain, certificate and certificate-alias lookups walk the map's values
 * and keep the value of the last one visited, without consulting their alias, password or
 * certificate arguments. The write, delete, load and store methods leave the map untouched, so its
 * contents stay fixed after construction.
 */
package br.com.elrerel.api.core.sistema.seguranca;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class KeyStoreSpiPersonalizado extends KeyStoreSpi {

	/**
	 * Initialised before the constructor body runs; because getCertificateFactoryX509 can throw
	 * CertificateException, the constructor has to declare that exception.
	 */
	private CertificateFactory certificateFactory = this.getCertificateFactoryX509();

	private String storeName;

	private boolean keyStoreCompatibilityMode;

	/**
	 * Filled only by the constructor, since no method here adds or removes entries, so it holds
	 * exactly one entry.
	 */
	private HashMap<String, EntryPersonalizado> entries;

	public KeyStoreSpiPersonalizado(EntryPersonalizado entry, String alias,
			String storeName, boolean compatibility)
			throws CertificateException {
		this.storeName = storeName;
		this.keyStoreCompatibilityMode = compatibility;
		this.entries = new HashMap<String, EntryPersonalizado>();
		// HashMap accepts a null key, so a null alias is stored as given; engineAliases reports
		// entry.getAlias(), not this key, so the two can differ.
		this.entries.put(alias, entry);
	}

	private CertificateFactory getCertificateFactoryX509()
			throws CertificateException {
		return CertificateFactory.getInstance("X.509");
	}

	@Override
	public Key engineGetKey(String alias, char[] password)
			throws NoSuchAlgorithmException, UnrecoverableKeyException {
		// Starts as null so an empty map yields null; with the single stored entry, its private
		// key is returned for any alias or password.
		Key key = null;
		for (EntryPersonalizado entry : entries.values()) {
			key = entry.getPrivateKey();
		}
		return key;
	}

	@SuppressWarnings("null")
	@Override
	public Certificate[] engineGetCertificateChain(String alias) {
		Certificate[] certChain = null;		
		for (EntryPersonalizado entry : entries.values()) {
			certChain = entry.getCertChain();
		}
		return certChain;
	}

	@SuppressWarnings("null")
	@Override
	public Certificate engineGetCertificate(String alias) {
		Certificate cert = null;
		for (EntryPersonalizado entry : entries.values()) {
			cert = entry.getCertificate();			
		}
		return cert;
	}

	@Override
	public Date engineGetCreationDate(String alias) {
		// A fresh timestamp on each call, not a stored creation time.
		return new Date();
	}

	@Override
	public void engineSetKeyEntry(String alias, Key key, char[] password,
			Certificate[] chain) throws KeyStoreException {
		// Parâmetros não implementados, não é necessário.
	}

	@Override
	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
			throws KeyStoreException {
		// Parâmetros não implementados, não é necessário.
	}

	@Override
	public void engineSetCertificateEntry(String alias, Certificate cert)
			throws KeyStoreException {
		// Parâmetros não implementados, não é necessário.
	}

	@Override
	public void engineDeleteEntry(String alias) throws KeyStoreException {
		// Parâmetros não implementados, não é necessário.
	}

	@Override
	public Enumeration<String> engineAliases() {
		// Names come from each entry's getAlias, so an entry with a null alias adds null to the
		// enumeration.
		List<String> aliasList = new ArrayList();
		for (EntryPersonalizado entry : entries.values()) {
			aliasList.add(entry.getAlias());
		}
		return Collections.enumeration(aliasList);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean engineContainsAlias(String alias) {
		// Each iteration overwrites the flag, so only the last entry's comparison decides; with
		// the one entry the constructor stores, this equals a direct check, and Objects.equals
		// lets a null alias match a null entry alias.
		boolean containsAlias = false;
		for (EntryPersonalizado entry : entries.values()) {
			if (Objects.equals(alias, entry.getAlias())){
				containsAlias = true;
			}else{
				containsAlias = false;
			}
		}
		return containsAlias;
	}

	@Override
	public int engineSize() {
		return entries.size();
	}

	@Override
	public boolean engineIsKeyEntry(String alias) {
		// Any alias, even one not stored, is reported as a key entry.
		return true;
	}

	@Override
	public boolean engineIsCertificateEntry(String alias) {
		return false;
	}

	@Override
	public String engineGetCertificateAlias(Certificate cert) {
		// The certificate argument is never compared; the alias of the last entry visited is
		// returned, or null when the map is empty.
		String alias = null;
		for (EntryPersonalizado entry : entries.values()) {
			alias = entry.getAlias();
		}
		return alias;
	}

	@Override
	public void engineStore(OutputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		// Parâmetros não implementados, não é necessário.
	}

	@Override
	public void engineLoad(InputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		// Parâmetros não implementados, não é necessário.
	}

}
