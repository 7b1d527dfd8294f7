/*
 * Holds the single BD instance for the external database file and lists the entity classes whose
 * tables that file must contain. setContext has to run before the first getInstancia, because
 * building the instance opens the file at once through the BD constructor. After that, every
 * caller shares the same instance and DAO. The entity list also serves as the checklist
 * BD_TesteCarga uses to validate a received file meant to replace this one.
 */
package br.com.elrerel.fvandroid.modelo.dao.bd;

import android.content.Context;

import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.AgendaVendedor;
import br.com.elrerel.dominioviking.modelo.dominio.MotivoNaoVenda;
import br.com.elrerel.dominioviking.modelo.dominio.ObjetivoVendedor;
import br.com.elrerel.dominioviking.modelo.dominio.OcorrenciaTelemarketing;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.dominioviking.modelo.dominio.financeiro.OcorrenciaFinanceiro;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.RegraTributacao;
import br.com.elrerel.dominioviking.modelo.dominio.pedido.ClienteTabelaPrecoNaoPermitida;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoInformacaoAdicional;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoMidia;
import br.com.elrerel.dominioviking.modelo.dominio.produto.RegraPrecoUnidade;
import br.com.elrerel.fvandroid.modelo.dominio.Conexao;
import br.com.elrerel.fvandroid.modelo.dominio.Contato;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.ProprietarioPermitido;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Atividade;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Bairro;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cidade;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.EnderecoPessoa;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencial;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoNaoPermitidaForma;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoPagamentoPessoa;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamentoPessoa;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.GrupoVenda;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.GrupoVendaNaoPermitidoCliente;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.NaturezaOperacao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.OpcaoEspecial;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPreco;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPrecoCondicao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TipoEntrega;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TurnoEntrega;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.UsuarioTabela;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Campanha;
import br.com.elrerel.fvandroid.modelo.dominio.produto.CampanhaItem;
import br.com.elrerel.fvandroid.modelo.dominio.produto.CodigoBarrasProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Fabricante;
import br.com.elrerel.fvandroid.modelo.dominio.produto.GrupoProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ItemKit;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Kit;
import br.com.elrerel.fvandroid.modelo.dominio.produto.LinhaProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.LocalProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Oferta;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoDescricao;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoLote;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoPreco;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;
import br.com.elrerel.fvandroid.modelo.dominio.produto.SubGrupoProduto;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;

/**
 * Banco externo (viking_ext.db): a carga montada pela retaguarda, que a importação troca inteira.
 * As tabelas que faltarem no arquivo são criadas vazias ao abrir.
 */
public class BD_Ext extends BD {

	/**
	 * Package-private so that BD_TesteCarga, in this package, can read it. On every open, any of
	 * these tables missing from the file is created. A received external file missing any of them
	 * is rejected by BD_TesteCarga.validarBanco, which reports the first absent table in this
	 * order. Adding an entity here therefore also makes files built without that table fail
	 * validation.
	 */
	static final Class<?>[] ENTIDADES = { Atividade.class, Bairro.class, Cidade.class, Cliente.class, EnderecoPessoa.class,
			Conexao.class, Contato.class, FinanceiroGerencial.class, ParametroViking.class, CondicaoNaoPermitidaForma.class,
			CondicaoPagamento.class, CondicaoPagamentoPessoa.class, FormaPagamento.class, FormaPagamentoPessoa.class,
			GrupoVenda.class, GrupoVendaNaoPermitidoCliente.class, NaturezaOperacao.class, OpcaoEspecial.class,
			TabelaPreco.class, TabelaPrecoCondicao.class, TipoEntrega.class, TurnoEntrega.class, CampanhaItem.class,
			CodigoBarrasProduto.class, Fabricante.class, ItemKit.class, Kit.class, LocalProduto.class, Oferta.class,
			Produto.class, ProdutoDescricao.class, ProdutoLote.class, ProdutoPreco.class, ProdutoUnidade.class,
			SubGrupoProduto.class, ClienteTabelaPrecoNaoPermitida.class, Promocao.class, ProdutoInformacaoAdicional.class,
			ProdutoMidia.class, RegraPrecoUnidade.class, RegraTributacao.class, AgendaVendedor.class, Vendedor.class,
			UsuarioTabela.class, Proprietario.class, ProprietarioPermitido.class, GrupoProduto.class, LinhaProduto.class,
			ObjetivoVendedor.class, Campanha.class, MotivoNaoVenda.class, OcorrenciaTelemarketing.class,
			OcorrenciaFinanceiro.class,
			br.com.elrerel.fvandroid.modelo.dominio.SupervisorPermitido.class,
			br.com.elrerel.fvandroid.modelo.dominio.Feriado.class,
			br.com.elrerel.fvandroid.modelo.dominio.PromoBonificado.class,
			br.com.elrerel.fvandroid.modelo.dominio.cliente.Regiao.class,
			br.com.elrerel.fvandroid.modelo.dominio.cotacaocorrente.Concorrente.class,
			br.com.elrerel.dominioviking.modelo.dominio.Filial.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.CodigoFiscal.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.CstCofins.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.CstIpi.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.CstPis.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoIpi.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoPisCofins.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoST.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoTributacao.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.PautaUf.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.RegraPisCofins.class,
			br.com.elrerel.dominioviking.modelo.dominio.imposto.RegraStAvulso.class };

	/**
	 * Static and read only by the private constructor. BD keeps its own copy at construction, so
	 * calling setContext again later does not change an instance that already exists.
	 */
	private static Context context;
	/**
	 * Created lazily and never cleared by this class, so the file is reopened by calling restart
	 * on this same object, not by building a new one.
	 */
	private static BD_Ext instancia;

	private BD_Ext() {
		// Passes the static context, so if setContext was never called, BD's immediate open calls
		// a method on null and throws NullPointerException.
		super(context, Arquivo.FILE_BANCO_EXTERNO, ENTIDADES);
	}

	public static void setContext(Context context) {
		BD_Ext.context = context;
	}

	/**
	 * Synchronized, so two threads asking at once cannot build two instances and open the file
	 * twice. The first call also bears the cost of opening the file and creating any missing
	 * tables.
	 */
	public static synchronized BD_Ext getInstancia() {
		if (instancia == null) {
			instancia = new BD_Ext();
		}
		return instancia;
	}

	public static GenericDAO<IPersistent> getInstanciaDao() {
		// Callers can keep the result, because BD creates the DAO once per instance and this
		// returns that same object on every call.
		return getInstancia().getDao();
	}
}
