/*
 * Exercises the order rules of GerentePedido over two bases: BD_Ext, filled here through entity
 * inserts and raw carga rows, and BD_Loc, where orders, items and authorizations are written.
 * prepararBases builds one customer, seller, nature, price table, payment condition, payment form
 * and one product priced at 10,00, then restarts the two singletons so they read those rows. Each
 * test starts an order with novoPedido and builds items with novoItem before checking prices,
 * totals, refusals, taxes or promotions. autorizar and fechar open and close the transactions that
 * the order manager writes under. desconectar closes both bases after every test.
 */
package br.com.elrerel.fvandroid.controle.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoDuplicadoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoCondicaoPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoProdutoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoValorMinimoNaturezaOperacaoExcecao;
import br.com.elrerel.api.negocio.modelo.negocio.OperacaoItem;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.Aparelho;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Autorizacao;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.NaturezaOperacao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPreco;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPrecoCondicao;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoPreco;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Regras do pedido pelo GerentePedido do app, sobre BD_Ext preenchido pelas entidades e BD_Loc,
 * como PedidoCadastro e ItemPedidoCadastro o usam.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class GerentePedidoTest {

	/**
	 * Application context from Robolectric, handed to every GerentePedido this class builds.
	 */
	private Context context;
	/**
	 * Customer 10 in SP with table 1, condition 1 and form DH; every new order takes its defaults
	 * from it.
	 */
	private Cliente cliente;
	/**
	 * Read back from the base after the carga update, so the object carries ven_externo = 1 to
	 * match the external flag of table 1.
	 */
	private Vendedor vendedor;

	@Before
	public void prepararBases() {
		// Runs before any insert; later assertions such as the zero count of Autorizacao expect
		// the local base to start without rows.
		Aparelho.bancosVazios();
		context = RuntimeEnvironment.getApplication();

		GenericDAO<IPersistent> ext = BD_Ext.getInstanciaDao();
		ParametroViking parametro = new ParametroViking();
		// Two decimals for prices and three for quantities; VEN is the nature that
		// novoPedidoComTabelaECondicaoDoCliente expects on a new order.
		parametro.setCasasDecimaisPrecoVenda(2);
		parametro.setCasasDecimaisQuantidade(3);
		parametro.setNaturezaPadraoViking("VEN");
		ext.insert(parametro);

		Proprietario proprietario = new Proprietario();
		// Owner login linked to collaborator 7, the same code as the seller inserted next.
		proprietario.setLogin("ana");
		proprietario.setColaboradorCodigo(7);
		ext.insert(proprietario);
		ext.insert(new Vendedor(7, "ANA", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0));
		// Vendedor externo, como vem na carga (a entidade não tem setter do tipo).
		carga("vendedor", "ven_clbcodigo", 7, "ven_externo", 1);
		vendedor = Vendedor.recuperarCodigo(7);
		// The closing test shows where this nature's order minimum sits: 22,00 is refused and
		// 55,00 is accepted.
		ext.insert(new NaturezaOperacao("VEN", "VENDA", 1, "E", 0, 0, 1, 1, "E", 50.0, 999, 0, 0, 0, 0, 1, 1));
		TabelaPreco tabela = new TabelaPreco();
		tabela.setCodigo(1);
		tabela.setDescricao("TABELA 1");
		tabela.setPrecoBaseCodigo(1);
		tabela.setFlagLimitaCondicaoPagamento(1);
		tabela.setFlagExterno(1);
		ext.insert(tabela);
		ext.insert(new CondicaoPagamento("A VISTA", 5, 5, 0, 0, "T", 1, 1, 1, 0, 0, 0));
		// A tabela 1 limita as condições: à vista ela aplica o índice 1,10.
		ext.insert(new TabelaPrecoCondicao(1, 1, 1.1, 1.1));
		// Form DH must be enabled for sales, because the customer's default form is DH and the new
		// order is expected to carry it.
		FormaPagamento dinheiro = new FormaPagamento("DH", "DINHEIRO", 0, 1, 0, 0, 0d, 1);
		dinheiro.setHabilitadaVenda(1);
		ext.insert(dinheiro);

		cliente = new Cliente();
		cliente.setCodigo(10);
		cliente.setRazao("MERCADO BOM");
		cliente.setTipoPessoa("J");
		cliente.setUfSigla("SP");
		cliente.setInscricaoEstadual("110042490114");
		cliente.setTabelaPrecoCodigo(1);
		cliente.setCondicaoPagamentoCodigo(1);
		cliente.setFormaPagamentoPadrao("DH");
		ext.insert(cliente);

		ext.insert(new Produto(1, "CAFE"));
		// novoItem takes the product's default sales unit, so this unit has to be in the base
		// before any item is built.
		ext.insert(new ProdutoUnidade(1, "UN", 1, "UNIDADE", 1, 0, 1, 1, 1));
		// Café a 10,00 na base 1, com mínimo e máximo de 5%.
		ext.insert(new ProdutoPreco(1, 1, 10.0, 5, 0, 5, 0));
		// Restarted after the inserts, and again after each raw change in the tax test, so both
		// singletons read the rows now in the base.
		ParametroViking.getInstancia().restart();
		PropriedadeSistema.getInstancia().restart();
	}

	@After
	public void desconectar() {
		// Closes both bases after each test; the next @Before starts again from empty bases.
		BD_Loc.getInstancia().disconnect();
		BD_Ext.getInstancia().disconnect();
	}

	/**
	 * Each call builds a fresh order from the customer's defaults; tests call it again after
	 * changing the base so the new rows take effect.
	 */
	private GerentePedido novoPedido() {
		return new GerentePedido(context, cliente, vendedor, new Pedido(), null);
	}

	@Test
	public void novoPedidoComTabelaECondicaoDoCliente() throws Exception {
		GerentePedido gerente = novoPedido();
		assertNotNull(gerente.getTabelaPreco());
		assertEquals(1, gerente.getTabelaPreco().getCodigo());
		assertEquals(1, gerente.getCondicaoPagamento().getCodigo());
		assertEquals("DH", gerente.getFormaPagamento().getCodigo());
		assertEquals("VEN", gerente.getNaturezaOperacao().getCodigo());
	}

	/**
	 * Como ItemPedidoCadastro: o item nasce na unidade padrão de venda, o preço vem da
	 * precificação e o item vai ao gerente.
	 */
	private ItemPedido novoItem(GerentePedido gerente, int produtoCodigo, double quantidade) {
		// Both the product and its default sales unit must exist in BD_Ext, or the lookups below
		// have nothing to build the item from.
		Produto produto = Produto.recuperarCodigo(produtoCodigo);
		ProdutoUnidade unidade = ProdutoUnidade.recuperarPadraoVenda(produtoCodigo);
		ItemPedido item = new ItemPedido(produto, unidade, vendedor.getFilialCodigoPadrao());
		item.setCusto(gerente.getAuxiliarPedido().getCustoPadrao(item));
		item.setQuantidade(quantidade);
		// For the coffee, the base price 10,00 times the table-condition index 1,10 gives the
		// suggested and sale price of 11,00.
		PrecoVenda preco = gerente.getPrecificacao().obterPrecoVendaSugerido(produtoCodigo, unidade, null, true, false);
		item.setOfertaNumero(preco.getNumeroOferta());
		item.setPrecoSugerido(preco.getPrecoSugerido());
		// Ties the item to the order number, which the authorization key "order;product" also
		// uses.
		item.setPedidoNumero(gerente.getPedido().getNumero());
		item.setPrecoVenda(preco.getPrecoVenda());
		return item;
	}

	@Test
	public void itemPrecificadoPelaTabelaECondicao() throws Exception {
		GerentePedido gerente = novoPedido();
		ItemPedido item = novoItem(gerente, 1, 3);
		// 10,00 × 1,10 = 11,00 per unit.
		assertEquals(11.0, item.getPrecoVenda(), 0.001);
		gerente.adicionarItem(item);
		assertEquals(1, gerente.getItensPedido().size());
		gerente.calcularTotais();
		// The total is read only after calcularTotais: 3 × 11,00 = 33,00.
		assertEquals(33.0, gerente.getPedido().getValor(), 0.001);
	}

	@Test
	public void precoAbaixoDoMinimoEItemRepetidoRecusados() throws Exception {
		GerentePedido gerente = novoPedido();
		ItemPedido barato = novoItem(gerente, 1, 2);
		// 9,00 is refused first by the payment-condition minimum, and the refused item is not kept
		// in the list.
		barato.setPrecoVenda(9.0);
		assertThrows(ItemPedidoPrecoMinimoCondicaoPagamentoExcecao.class, () -> gerente.adicionarItem(barato));
		assertTrue(gerente.getItensPedido().isEmpty());

		// A second item for the same product is refused as a duplicate even with another quantity,
		// and the list stays at one item.
		gerente.adicionarItem(novoItem(gerente, 1, 2));
		assertThrows(ItemPedidoDuplicadoExcecao.class, () -> gerente.adicionarItem(novoItem(gerente, 1, 1)));
		assertEquals(1, gerente.getItensPedido().size());
	}

	@Test
	public void autorizacaoDoSupervisorLiberaPrecoAbaixoDoMinimo() throws Exception {
		GerentePedido gerente = novoPedido();
		ItemPedido barato = novoItem(gerente, 1, 2);
		barato.setPrecoVenda(9.0);
		assertThrows(ItemPedidoPrecoMinimoCondicaoPagamentoExcecao.class, () -> gerente.adicionarItem(barato));
		GenericDAO<IPersistent> loc = BD_Loc.getInstanciaDao();
		// No authorization exists before the supervisor answers.
		assertEquals(0, loc.count(Autorizacao.class));

		// Cada "sim" do supervisor grava a autorização da regra recusada e repete a gravação, como
		// ItemPedidoCadastro; a regra seguinte (mínimo do produto) pede outra.
		autorizar(gerente);
		// Once the first rule is authorized, the same item falls to the next check, the product
		// minimum.
		assertThrows(ItemPedidoPrecoMinimoProdutoExcecao.class, () -> gerente.adicionarItem(barato));
		autorizar(gerente);
		gerente.adicionarItem(barato);
		assertEquals(9.0, gerente.getItensPedido().get(0).getPrecoVenda(), 0.001);

		// SI248 pede a permissão 157; a chave é pedido;produto.
		String chave = gerente.getPedido().getNumero() + ";1";
		// One authorization row is written for each rule that was refused and then released.
		assertEquals(2, loc.count(Autorizacao.class));
		assertNotNull(Autorizacao.recuperarAutorizacao(loc, chave, "ItemPedidoPrecoMinimoCondicaoPagamentoExcecao", 157, 0));
		assertNotNull(Autorizacao.recuperarAutorizacao(loc, chave, "ItemPedidoPrecoMinimoProdutoExcecao", 157, 0));
	}

	/**
	 * confirmarAutorizacao writes Autorizacao rows to BD_Loc, so it runs inside a local
	 * transaction; the order's user login is passed as both arguments.
	 */
	private void autorizar(GerentePedido gerente) {
		BD_Loc.getInstancia().beginTransaction();
		gerente.getGerenteAutorizacao().confirmarAutorizacao(gerente.getPedido().getUsuarioLogin(), gerente.getPedido().getUsuarioLogin());
		BD_Loc.getInstancia().endTransaction();
	}

	@Test
	public void fechamentoAbaixoDoMinimoRecusadoEValidoGravado() throws Exception {
		GerentePedido gerente = novoPedido();
		// 2 × 11,00 = 22,00 falls below the nature's minimum, so closing the order throws.
		gerente.adicionarItem(novoItem(gerente, 1, 2));
		gerente.calcularTotais();
		assertThrows(PedidoValorMinimoNaturezaOperacaoExcecao.class, () -> fechar(gerente));
		// O pedido segue gravado em digitação, como os itens o deixaram.
		Pedido emDigitacao = BD_Loc.getInstanciaDao().uniqueResult(Pedido.class);
		assertEquals(Pedido.STATUS_EM_DIGITACAO, emDigitacao.getStatus());

		ItemPedido item = (ItemPedido) gerente.getItensPedido().get(0);
		// Raising the quantity through alterarItem with ALTERAR recalculates the order: 5 × 11,00
		// = 55,00, which passes the minimum.
		item.setQuantidade(5);
		gerente.alterarItem(item, OperacaoItem.ALTERAR);
		fechar(gerente);
		GenericDAO<IPersistent> loc = BD_Loc.getInstanciaDao();
		Pedido gravado = loc.uniqueResult(Pedido.class);
		assertEquals(55.0, gravado.getValor(), 0.001);
		assertEquals(Pedido.STATUS_FINALIZADO, gravado.getStatus());
		// The order keeps the customer code 10 as its person code.
		assertEquals(10, gravado.getPessoaCodigo());
		List<ItemPedido> itens = loc.list(ItemPedido.class);
		assertEquals(1, itens.size());
		assertEquals(5, itens.get(0).getQuantidade(), 0.001);
		// The saved item points back to the saved order's number.
		assertEquals(gravado.getNumero(), itens.get(0).getPedidoNumero());
	}

	@Test
	public void impostosDoItemPelaRegraDeTributacao() throws Exception {
		// Carga fiscal: filial e cliente em SP, grupo de tributação e de ST do produto, IPI de 10%
		// e a regra de VEN para SP com ICMS de 12% sobre toda a base. Com o regime especial de ST, o
		// produto sem custo médio ponderado (colunas nulas) não entra nele.
		carga("parametrovik", "pav_percalcimp", 0, "pav_percalcimp", 1, "pa3_calcipidav", 1, "pa2_calcstped", 1, "par_recolhest", 1,
				"pa7_regespst", 1);
		carga("natoper", "nat_codigo", "VEN", "nat_calcimpdav", 1, "nat_calcicms", 1, "nat_calcipis", 1);
		carga("produto", "pro_codigo", 1, "pro_grtcodigo", 1, "pro_gstcodigo", 1, "pro_aliqipi", 10, "pro_gpccodigo", 1,
				"pro_fabcodigo", 0, "pro_scpcodigo", 0, "pro_mrccodigo", 0, "pro_ctpcodigo", 0, "pro_sgpcodigo", 0, "pro_gticodigo", 0);
		carga("filial", null, null, "fil_codigo", 1, "fil_razao", "MATRIZ", "fil_ufsigla", "SP");
		carga("enderecos", null, null, "end_codigo", 1, "end_pescodigo", 10, "end_clecodigo", 0, "end_ufsigla", "SP");
		carga("grupotrib", null, null, "grt_codigo", 1, "grt_aliqicms", 18, "grt_basecalculo", 100);
		carga("grupopiscofins", null, null, "gpc_codigo", 1, "gpc_cstpis", "07", "gpc_cstcofins", "07");
		carga("grupost", null, null, "gst_codigo", 1, "gst_aliqmva", 40, "gst_aliqst", 18);
		carga("regratrib", null, null, "rtb_atvcodigo", 0, "rtb_ufdestino", "SP", "rtb_uforigem", "", "rtb_grtcodigo", 1,
				"rtb_filial", 0, "rtb_natcodigo", "VEN", "rtb_tipopessoa", "FJ", "rtb_aliqicms", 12, "rtb_basecalculo", 100,
				"rtb_ativo", 1, "rtb_mantgst", 1, "rtb_cdfcodigo", "5102", "rtb_cst", "00");
		// The raw updates bypass the singletons, so they are restarted before the new order reads
		// the parameters.
		ParametroViking.getInstancia().restart();
		PropriedadeSistema.getInstancia().restart();

		GerentePedido gerente = novoPedido();
		ItemPedido item = novoItem(gerente, 1, 10);
		gerente.adicionarItem(item);
		gerente.calcularImpostosItem(item);
		// 10 x 11,00 = 110,00: IPI 11,00; ICMS 12% = 13,20; ST (110 + 11) x 1,40 x 18% - 13,20.
		assertEquals(11.0, item.getValorIpi(), 0.001);
		assertEquals(13.2, item.getValorIcms(), 0.001);
		// (110,00 + 11,00) × 1,40 = 169,40; 18% of that is 30,49; minus the ICMS of 13,20 this
		// gives 17,29.
		assertEquals(17.29, item.getValorSubstituicao(), 0.001);

		// A regra da filial 1 (ICMS de 7%) vence a geral: 7,70.
		carga("regratrib", null, null, "rtb_atvcodigo", 0, "rtb_ufdestino", "SP", "rtb_uforigem", "", "rtb_grtcodigo", 1,
				"rtb_filial", 1, "rtb_natcodigo", "VEN", "rtb_tipopessoa", "FJ", "rtb_aliqicms", 7, "rtb_basecalculo", 100,
				"rtb_ativo", 1, "rtb_mantgst", 1, "rtb_cdfcodigo", "5102", "rtb_cst", "00");
		// A new order and item are needed to pick up the rule just inserted; 110,00 × 7% = 7,70.
		gerente = novoPedido();
		item = novoItem(gerente, 1, 10);
		gerente.adicionarItem(item);
		gerente.calcularImpostosItem(item);
		assertEquals(7.7, item.getValorIcms(), 0.001);

		// PIS e COFINS com CSTs diferentes no grupo: a regra de COFINS é a do CST de COFINS (01), 7,6%.
		carga("parametrovik", "pav_percalcimp", 1, "par_tribpis", "T", "par_tribcofins", "T", "par_aliqpis", 1.65, "par_aliqcofins", 3);
		// Updates group 1 in place, splitting its PIS and COFINS CSTs.
		carga("grupopiscofins", "gpc_codigo", 1, "gpc_cstpis", "02", "gpc_cstcofins", "01");
		carga("cstcofins", null, null, "csc_codigo", "01", "csc_tipotrib", "T");
		carga("regrapiscofins", null, null, "rpc_codigo", 1, "rpc_piscofins", "C", "rpc_grpcodigo", 0, "rpc_sgpcodigo", 0,
				"rpc_ctpcodigo", 0, "rpc_scpcodigo", 0, "rpc_cdfcodigo", "5102", "rpc_cstpiscofo", "01", "rpc_gpccodigo", 0,
				"rpc_natcodigo", "VEN", "rpc_sgmcodigo", 0, "rpc_filial", 0, "rpc_aliqpis", 0, "rpc_aliqcofins", 7.6, "rpc_cst", "01");
		ParametroViking.getInstancia().restart();
		PropriedadeSistema.getInstancia().restart();
		gerente = novoPedido();
		item = novoItem(gerente, 1, 10);
		gerente.adicionarItem(item);
		gerente.calcularImpostosItem(item);
		// 110,00 × 7,6% = 8,36, the rate of the COFINS rule matched by CST 01.
		assertEquals(8.36, item.getValorCofins(), 0.001);
	}

	@Test
	public void descontoDaPromocaoAplicadoAoItem() throws Exception {
		// A partir de 2 unidades de café, índice 0,90 (10% de desconto) na unidade de venda.
		long agora = System.currentTimeMillis();
		Promocao promocao = new Promocao();
		promocao.setNumero(30);
		promocao.setDescricao("CAFE 10%");
		promocao.setSituacao("A");
		promocao.setTipoPromocaoPedidoItem(2);
		promocao.setDataInicioMilis(agora - 86400000L);
		promocao.setDataFimMilis(agora + 86400000L);
		promocao.setFlagPessoaFisica(1);
		promocao.setFlagPessoaJuridica(1);
		promocao.setFlagInterna(1);
		promocao.setFlagExterna(1);
		promocao.setProdutoCodigo(1);
		promocao.setIndiceNormal(0.9);
		promocao.setIndiceOferta(0.9);
		promocao.setQuantidadeInicio(2.0);
		promocao.setFlagOpcaoQuantidade(1);
		promocao.setUnidadePadrao(2);
		// Como na carga, os filtros que não se aplicam valem 0 (ou forma vazia).
		promocao.setFormaPagamentoCodigo("");
		promocao.setCondicaoPagamentoCodigo(0);
		promocao.setTabelaPrecoQuantidadeCodigo(0);
		promocao.setPrecoBaseQuantidadeCodigo(0);
		promocao.setFabricanteCodigo(0);
		promocao.setMarcaProdutoCodigo(0);
		promocao.setLinhaProdutoCodigo(0);
		promocao.setCategoriaCodigo(0);
		promocao.setSubCategoriaCodigo(0);
		promocao.setPessoaCodigo(0);
		promocao.setColaboradorCodigo(0);
		promocao.setColaboradorCodigoSupervisor(0);
		promocao.setColaboradorCodigoGerente(0);
		// Inserted through the DAO before the order exists, so the new order can find it.
		BD_Ext.getInstanciaDao().insert(promocao);

		GerentePedido gerente = novoPedido();
		ItemPedido item = novoItem(gerente, 1, 3);
		gerente.adicionarItem(item);
		// The promotion is applied only at the end of the order, after the item is in the list.
		gerente.aplicarPromocaoFinalPedido();

		assertEquals(30, item.getPromocao().getNumero());
		// 3 × 11,00 × 10% = 3,30 off; the unit price becomes 9,90 and the total 3 × 9,90 = 29,70.
		assertEquals(3.3, item.getDescontoPromocional(), 0.001);
		assertEquals(9.9, item.getPrecoVenda(), 0.001);
		assertEquals(29.7, gerente.getPedido().getValor(), 0.001);

		// Mudar a negociação tira a promoção e devolve o preço.
		gerente.removerPromocaoCalcularTotais();
		assertEquals(0, item.getDescontoPromocional(), 0.001);
		assertEquals(11.0, item.getPrecoVenda(), 0.001);

		// Com o preço negociado (11,50), o desconto unitário é o que a promoção tira do preço de venda.
		gerente = novoPedido();
		item = novoItem(gerente, 1, 3);
		// Negotiated price set before the item is added.
		item.setPrecoVenda(11.5);
		gerente.adicionarItem(item);
		gerente.aplicarPromocaoFinalPedido();
		// 10,40 is 11,50 minus 1,10, and 1,10 is 10% of the suggested 11,00; 10% of 11,50 would
		// have given 10,35.
		assertEquals(10.4, item.getPrecoVenda(), 0.001);
		assertEquals(1.1, item.getDescontoPromocionalUnitario(), 0.001);

		// Desconto percentual em quantidade: 10% em 3 unidades, não 90%.
		BD_Ext.getInstanciaDao().delete(promocao);
		promocao.setNumero(31);
		promocao.setIndiceNormal(0.0);
		promocao.setIndiceOferta(0.0);
		promocao.setPercentualDescontoEmQuantidade(10);
		promocao.setQuantidadeProdutoAlicarDesconto(3);
		BD_Ext.getInstanciaDao().insert(promocao);
		gerente = novoPedido();
		item = novoItem(gerente, 1, 3);
		gerente.adicionarItem(item);
		gerente.aplicarPromocaoFinalPedido();
		// 10% of 3 × 11,00 = 3,30.
		assertEquals(3.3, item.getDescontoPromocional(), 0.001);
	}

	/**
	 * Grava (coluna nula) ou altera pela coluna e valor uma linha de BD_Ext como a carga do
	 * servidor a traz, para os dados que as entidades só leem.
	 */
	private static void carga(String tabela, String coluna, Object valor, Object... colunasValores) {
		// Arguments come in column/value pairs and every value is stored as its String.valueOf
		// text; an odd count throws at colunasValores[i + 1].
		ContentValues valores = new ContentValues();
		for (int i = 0; i < colunasValores.length; i += 2) {
			valores.put((String) colunasValores[i], String.valueOf(colunasValores[i + 1]));
		}
		// Opens the database file directly, outside the DAO, for tables the entities only read; it
		// is closed in finally even when the write fails.
		SQLiteDatabase banco = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_EXTERNO.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			if (coluna == null) {
				// insertOrThrow raises an SQLException on a failed insert instead of returning -1.
				banco.insertOrThrow(tabela, null, valores);
			} else {
				// The matching value is also turned into text; an update that matches no row
				// changes nothing and raises no error.
				banco.update(tabela, valores, coluna + " = ?", new String[] { String.valueOf(valor) });
			}
		} finally {
			banco.close();
		}
	}

	/**
	 * Como PedidoCadastro.salvarESair: fecha numa transação em cada banco.
	 */
	private void fechar(GerentePedido gerente) throws Exception {
		try {
			// Both transactions open before fecharPedido, local first, then external, and are
			// ended in that same order.
			BD_Loc.getInstancia().beginTransaction();
			BD_Ext.getInstancia().beginTransaction();
			gerente.fecharPedido();
			BD_Loc.getInstancia().endTransaction();
			BD_Ext.getInstancia().endTransaction();
		} catch (Exception e) {
			// Any failure rolls back both bases and rethrows the same exception, so assertThrows
			// sees the original type.
			BD_Loc.getInstancia().rollBackTransaction();
			BD_Ext.getInstancia().rollBackTransaction();
			throw e;
		}
	}
}
