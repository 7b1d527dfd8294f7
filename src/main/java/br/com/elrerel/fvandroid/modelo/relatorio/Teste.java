/*
 * Writes an otherwise empty report that carries only an emission value to an XML file through the
 * shared converter, and prints any I/O error instead of stopping.
 */
package br.com.elrerel.fvandroid.modelo.relatorio;

import br.com.elrerel.fvandroid.modelo.relatorio.conversao.ManipulaRelatorioXML;

import java.io.File;
import java.io.IOException;

public class Teste {

	public static void main(String[] args) {
		ManipulaRelatorioXML manipula = ManipulaRelatorioXML.getInstance();
		Relatorio relatorio = new Relatorio();
		relatorio.setEmissao("2012/50/45");
		File f = new File("c:temp/tes.xml");
		try {
			manipula.gravarXml(relatorio, f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
