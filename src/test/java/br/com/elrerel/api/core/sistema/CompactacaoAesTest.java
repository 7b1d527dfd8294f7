/*
 * Round-trips files through ManipulacaoArquivo in a JUnit temporary folder. A password package
 * must hide its plain text and give back identical bytes. A wrong password must fail without
 * spoiling the package. A package without a password must skip missing and null entries and read
 * as a plain zip.
 */
package br.com.elrerel.api.core.sistema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/**
 * Compactação pelos de.renrebex.winzipaes como a ManipulacaoArquivo os chama: pacote com senha
 * (AES), pacote sem senha da Exportacao (arquivos nulos ignorados) e descompactação da Importacao.
 */
public class CompactacaoAesTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void pacoteComSenhaVoltaIgual() throws Exception {
		File pedidos = arquivo("7.dpv", "1000012linha do pedido\r\n2000012item");
		File mensagens = arquivo("7.dmv", "<mensagens/>");
		File pacote = new File(pasta.getRoot(), "ptospackdb-7.pck");

		ManipulacaoArquivo.compactarTodos(pacote, "s3nh@", pedidos, mensagens);
		// Decoding as ISO-8859-1 maps every byte to one char, so the search sees the raw package
		// and the pedido text must not appear in it.
		assertFalse(new String(Files.readAllBytes(pacote.toPath()), StandardCharsets.ISO_8859_1).contains("linha do pedido"));

		File saida = pasta.newFolder("saida");
		ManipulacaoArquivo.descompactarTodos(pacote, saida, "s3nh@");
		assertIgual(pedidos, new File(saida, "7.dpv"));
		assertIgual(mensagens, new File(saida, "7.dmv"));

		File unico = new File(pasta.getRoot(), "unico.dpv");
		// Pulls one named entry out of the package into a file with another name.
		ManipulacaoArquivo.descompactar(pacote, unico, "7.dmv", "s3nh@");
		assertIgual(mensagens, unico);
	}

	@Test
	public void senhaErradaNaoDescompacta() throws Exception {
		File pacote = new File(pasta.getRoot(), "carga.pck");
		ManipulacaoArquivo.compactar(arquivo("viking_ext.db", "dados"), pacote, "certa");
		try {
			ManipulacaoArquivo.descompactar(pacote, new File(pasta.getRoot(), "x.db"), "errada");
			// fail throws AssertionError, which is an Error, so the catch below does not swallow
			// it.
			fail();
		} catch (Exception esperado) {
		}
		File banco = new File(pasta.getRoot(), "banco.db");
		// The right password still works after the failed try.
		ManipulacaoArquivo.descompactar(pacote, banco, "certa");
		assertEquals("dados", new String(Files.readAllBytes(banco.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void pacoteSemSenhaComoExportacaoEImportacao() throws Exception {
		File pedidos = arquivo("9.dpv", "pedido");
		// Never written, so this file does not exist on disk.
		File clientes = new File(pasta.getRoot(), "9.dcv");
		File pacote = new File(pasta.getRoot(), "ptospackdb-9.pck");

		ManipulacaoArquivo.compactarTodos(pacote, pedidos, clientes, null);
		ZipFile zip = new ZipFile(pacote);
		// Only the pedidos file went in: the missing file and the null argument add no entry.
		assertEquals(1, zip.size());
		zip.close();

		File importacao = pasta.newFolder("importacao");
		ManipulacaoArquivo.descompactarTodos(pacote, importacao, null);
		assertIgual(pedidos, new File(importacao, "9.dpv"));
	}

	private File arquivo(String nome, String conteudo) throws Exception {
		File arquivo = new File(pasta.getRoot(), nome);
		Files.write(arquivo.toPath(), conteudo.getBytes(StandardCharsets.UTF_8));
		return arquivo;
	}

	private static void assertIgual(File esperado, File lido) throws Exception {
		assertArrayEquals(Files.readAllBytes(esperado.toPath()), Files.readAllBytes(lido.toPath()));
	}

}
