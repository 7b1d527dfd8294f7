/*
 * Contract for converting an object of type T to and from a JDOM XML document, a string or a file.
 */
package br.com.elrerel.api.core.sistema;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;

/**
 * Interface Base para a classes de manipulação de XML.
 * 
 */
public interface IManipulaArquivoXML<T> {

	public abstract Document gerarXml(T t);
	
	public abstract String getStringXml(T t);
	
	public abstract void gravarXml(T t, File file) throws IOException;
	
	public abstract T carregarXml(File xml) throws Exception;
	
	public abstract T carregarXml(String stringXml) throws Exception;
}
