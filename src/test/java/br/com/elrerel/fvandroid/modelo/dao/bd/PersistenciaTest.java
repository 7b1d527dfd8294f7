/*
 * Exercises the app's SQLite persistence under Robolectric, always through the GenericDAO of the
 * BD_Ext or BD_Loc singletons, as the app calls them. Before each test, Aparelho.bancosVazios runs
 * and the application context is kept; after each test both singletons are disconnected. The tests
 * cover listing with filter, order and grouping arguments, custom selects whose aliases fill
 * read-only columns, the generated code for an entity inserted with a zero key, composite keys
 * with insertOrThrow, transaction commit and rollback, and the load import that checks a file with
 * BD_TesteCarga before copying it over the external database.
 */
package br.com.elrerel.fvandroid.modelo.dao.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Dictionary;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.Aparelho;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaMotivo;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Atividade;
import br.com.elrerel.fvandroid.modelo.dominio.produto.CodigoBarraProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.CodigoBarrasProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Fabricante;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Oferta;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Persistência pelas entidades do app e pelos bancos BD_Ext e BD_Loc, chamados como o app os chama.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class PersistenciaTest {

	/**
	 * Application context, needed only to build BD_TesteCarga.
	 */
	private Context context;

	@Before
	public void iniciarBancosVazios() {
		Aparelho.bancosVazios();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void desconectar() {
		// Both singletons are closed after every test, including the ones that replaced a database
		// file, so the next test opens its connections again.
		BD_Loc.getInstancia().disconnect();
		BD_Ext.getInstancia().disconnect();
	}

	@Test
	public void gravaListaAlteraEExcluiEntidade() {
		GenericDAO<IPersistent> dao = BD_Ext.getInstanciaDao();
		// Seeds three activities, one of them PADARIA, with codes up to 3. The counts below rest
		// on this: with the extra PADARIA there are 4 rows and 3 distinct descriptions.
		Atividade.demonstracao();
		dao.insert(new Atividade(4L, "PADARIA"));

		// Filtering on PADARIA finds the seeded row and code 4. Ordering by "atv_codigo desc" puts
		// code 4 first.
		List<Atividade> padarias = dao.list(Atividade.class, "atv_desc = ?", new String[] { "PADARIA" }, "atv_codigo desc", null);
		assertEquals(2, padarias.size());
		assertEquals(4, padarias.get(0).getCodigo());
		// Passing atv_desc as both ordering and grouping merges the two PADARIA rows, which leaves
		// 3 rows with COMERCIO first.
		List<Atividade> porDescricao = dao.list(Atividade.class, null, null, "atv_desc", "atv_desc");
		assertEquals(3, porDescricao.size());
		assertEquals("COMERCIO", porDescricao.get(0).getDescricao());

		Atividade atividade = Atividade.recuperarCodigo(3);
		atividade.setDescricao("MERCEARIA");
		assertEquals(1, dao.update(atividade));
		assertEquals("MERCEARIA", Atividade.recuperarCodigo(3).getDescricao());
		// update and delete each report one affected row. After the delete, recuperarCodigo gives
		// null and 3 of the 4 rows remain.
		assertEquals(1, dao.delete(atividade));
		assertNull(Atividade.recuperarCodigo(3));
		assertEquals(3, dao.count(Atividade.class));
	}

	@Test
	public void listaPorSelectProprioComApelidosEColunaSoDeLeitura() {
		GenericDAO<IPersistent> dao = BD_Ext.getInstanciaDao();
		Fabricante ativo = new Fabricante(7, "ACME");
		ativo.setFlagAtivo(1);
		dao.insert(ativo);
		dao.insert(new Fabricante(8, "PARADO"));
		// Only maker 7, whose flag ativo was set to 1, comes back; maker 8 was inserted without
		// the flag and is left out.
		List<Fabricante> fabricantes = Fabricante.recuperaFabricanteCompleto();
		assertEquals(1, fabricantes.size());
		assertEquals("ACME", fabricantes.get(0).getRazao());

		// pro_oftnumero só se lê, pelo apelido do select de ProdutoModulo.
		dao.insert(new Produto(5, "CAFE"));
		Oferta oferta = new Oferta();
		oferta.setNumero(9);
		oferta.setProdutoCodigo(5);
		dao.insert(oferta);
		// The dictionary's column list leaves out the read-only pro_oftnumero. The select
		// therefore appends it as an alias of oft_numero from the left join, and that alias fills
		// getOfertaCodigo with offer 9.
		String colunas = Dictionary.getTable(Produto.class).getColumnsNamesWithCommas();
		assertFalse(colunas.contains("pro_oftnumero"));
		List<Produto> produtos = dao.list(Produto.class, colunas + ", oft_numero as pro_oftnumero ",
				" produto left join oferta on oft_procodigo = pro_codigo", "", null, "pro_desc", "");
		assertEquals("CAFE", produtos.get(0).getDescricao());
		assertEquals(9, produtos.get(0).getOfertaCodigo());

		// CodigoBarraProduto mapeia cbp_Procodigo; a coluna é lida sem distinguir maiúsculas.
		CodigoBarrasProduto codigoBarras = new CodigoBarrasProduto();
		// The row is written through CodigoBarrasProduto and read back through the
		// CodigoBarraProduto mapping of the same data.
		codigoBarras.setCodigoProduto(5);
		codigoBarras.setCodigoBarra("789");
		dao.insert(codigoBarras);
		List<CodigoBarraProduto> lidos = CodigoBarraProduto.recuperar(dao, 5);
		assertEquals(5, lidos.get(0).getProdutoCodigo());
		assertEquals("789", lidos.get(0).getCodigoBarra());
	}

	@Test
	public void chaveNumericaZeroRecebeONovoCodigo() {
		// Como ClienteCadastro.verificarAtividade guarda o código de uma atividade nova.
		Atividade.demonstracao();
		Atividade atividade = new Atividade("FARMACIA");
		// The activity is built from its description alone. carregarAtividade finds nothing yet,
		// because FARMACIA is not among the seeded rows.
		assertFalse(atividade.carregarAtividade());
		// The insert returns the new code, 4, one past the three seeded activities. The test
		// stores it on the object, as the app does.
		int codigo = BD_Ext.getInstancia().getDao().insert(atividade);
		atividade.setCodigo(codigo);
		assertEquals(4, codigo);
		assertEquals("FARMACIA", Atividade.recuperarCodigo(codigo).getDescricao());
		// A fresh object with only the description now loads, so the lookup matches on
		// description.
		assertTrue(new Atividade("FARMACIA").carregarAtividade());
	}

	@Test
	public void chaveCompostaEInsertOrThrowComChaveRepetida() {
		GenericDAO<IPersistent> dao = BD_Loc.getInstanciaDao();
		dao.insertOrThrow(motivo(1, 1, 10, "FECHADO"));
		dao.insertOrThrow(motivo(1, 1, 11, "SEM VERBA"));
		// This row differs from the first only in the event number, so the composite key accepts
		// it. The next insert repeats (1, 1, 10) and must throw SQLiteConstraintException.
		dao.insertOrThrow(motivo(1, 2, 10, "FECHADO"));
		assertThrows(SQLiteConstraintException.class, () -> dao.insertOrThrow(motivo(1, 1, 10, "OUTRO")));

		assertEquals(1, dao.update(motivo(1, 1, 11, "SEM DINHEIRO")));
		// The rows are located by the composite key alone: the update changes the description of
		// (1, 1, 11), and the delete matches (1, 1, 10) even with a null description.
		assertEquals(1, dao.delete(motivo(1, 1, 10, null)));
		List<VisitaNegativadaMotivo> motivos = VisitaNegativadaMotivo.recuperar(1, 1);
		assertEquals(1, motivos.size());
		assertEquals("SEM DINHEIRO", motivos.get(0).getMotivoDescricao());
		assertEquals("FECHADO", VisitaNegativadaMotivo.recuperar(1, 2).get(0).getMotivoDescricao());
	}

	@Test
	public void transacaoDesfeitaNaoDeixaNada() {
		BD_Loc bd = BD_Loc.getInstancia();
		// Rolling back with no open transaction must pass without error.
		bd.rollBackTransaction();
		bd.beginTransaction();
		bd.getDao().insert(motivo(1, 1, 10, "FECHADO"));
		bd.getDao().insert(motivo(1, 1, 11, "SEM VERBA"));
		// Both inserts are discarded, so the count is 0.
		bd.rollBackTransaction();
		assertEquals(0, bd.getDao().count(VisitaNegativadaMotivo.class));

		bd.beginTransaction();
		bd.getDao().insert(motivo(1, 1, 10, "FECHADO"));
		bd.endTransaction();
		// After endTransaction, a rollback leaves the inserted row in place, so the count is 1.
		bd.rollBackTransaction();
		assertEquals(1, bd.getDao().count(VisitaNegativadaMotivo.class));
	}

	@Test
	public void cargaValidaTrocaOArquivoEODaoGuardadoContinua() throws Exception {
		// This DAO is obtained before the file is swapped and is used again at the end, so it must
		// keep working after disconnect and restart.
		GenericDAO<IPersistent> daoGuardado = BD_Ext.getInstanciaDao();
		Atividade.demonstracao();
		BD_Ext.getInstancia().disconnect();
		File carga = new File(Arquivo.PASTA_IMPORTACAO, Arquivo.NOME_BANCO_EXTERNO);
		Files.copy(Arquivo.FILE_BANCO_EXTERNO.toPath(), carga.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The copy in the import folder keeps the three seeded activities, while the live database
		// is emptied through the kept DAO.
		daoGuardado.execSql("delete from atividade");
		assertEquals(0, daoGuardado.count(Atividade.class));

		// Passos de ImportacaoCarga.
		BD_TesteCarga testeCarga = new BD_TesteCarga(context, carga, true);
		// With the last argument true, validarBanco checks the file as a load; alertaImportacao
		// follows, in the same order as ImportacaoCarga.
		testeCarga.validarBanco();
		testeCarga.alertaImportacao();
		// Both connections are closed before the copy overwrites the external database file.
		BD_Ext.getInstancia().disconnect();
		testeCarga.disconnect();
		Files.copy(carga.toPath(), Arquivo.FILE_BANCO_EXTERNO.toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertEquals(carga.length(), Arquivo.FILE_BANCO_EXTERNO.length());
		BD_Ext.getInstancia().restart();

		// After restart, the kept DAO sees the three activities of the copied load.
		assertEquals(3, daoGuardado.count(Atividade.class));
	}

	@Test
	public void testeCargaRecusaArquivoQuebrado() throws Exception {
		File lixo = new File(Arquivo.PASTA_IMPORTACAO, Arquivo.NOME_BANCO_EXTERNO);
		// Repeated text is not a SQLite file, so validation throws.
		Files.write(lixo.toPath(), "carga interrompida ".repeat(200).getBytes(StandardCharsets.UTF_8));
		assertThrows(Exception.class, () -> new BD_TesteCarga(context, lixo, true).validarBanco());

		// Um banco íntegro sem as tabelas da carga também é recusado; como backup local serve.
		BD_Loc.getInstancia().restart();
		BD_Loc.getInstancia().disconnect();
		Exception erro = assertThrows(Exception.class, () -> new BD_TesteCarga(context, Arquivo.FILE_BANCO_LOCAL, true).validarBanco());
		assertTrue(erro.getMessage().contains("atividade"));
		// With false, the load tables are not required, and the same file passes.
		BD_TesteCarga backupLocal = new BD_TesteCarga(context, Arquivo.FILE_BANCO_LOCAL, false);
		backupLocal.validarBanco();
		backupLocal.disconnect();
	}

	/**
	 * Builds a motive keyed by agenda, event and motive code. The description may be null, as in
	 * the delete above.
	 */
	private static VisitaNegativadaMotivo motivo(int agenda, int evento, int codigo, String descricao) {
		VisitaNegativadaMotivo motivo = new VisitaNegativadaMotivo();
		motivo.setAgendaCodigo(agenda);
		motivo.setEventoNumero(evento);
		motivo.setMotivoCodigo(codigo);
		motivo.setMotivoDescricao(descricao);
		return motivo;
	}
}
