/*
 * Builds in-memory Relatorio objects for the two system reports, product entries and competitor
 * quotes, over a date range. Each public generator loads its items and throws SpaceExcecao with a
 * localized message when there are none. It then titles the report with the current date and a
 * string resource, attaches a header column list, and puts every row into one Grupo inside
 * Registros. Row builders add their Colunas in the same order as the matching header list, so the
 * two must change together. montarListaRelatoriosSistema lists the same two reports by id and
 * title.
 */
package br.com.elrerel.fvandroid.modelo.relatorio;

import android.content.Context;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.Numeracao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cotacaocorrente.CotacaoConcorrente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FabricaRelatorio {

	public static List<RelatorioDescricao> montarListaRelatoriosSistema(Context context){
		List<RelatorioDescricao> relatorios = new ArrayList<RelatorioDescricao>();
		
		// List order is the entry report, then competitor quotes; both pass null and true as the
		// last two constructor arguments.
		relatorios.add(new RelatorioDescricao(RelatorioDescricao.ID_RELATORIO_ENTRADAPRODUTOS, context.getString(R.string.texto_relatoriosistema_entrada_produto), null, true));		
		relatorios.add(new RelatorioDescricao(RelatorioDescricao.ID_RELATORIO_COTACAOCONCORRENTE, context.getString(R.string.texto_relatoriosistema_cotacaoconcorrente), null, true));
		
		return relatorios;
	}
	
	public static Relatorio gerarRelatorioCotcaoConcorrente(Context context, Date inicio, Date fim) throws SpaceExcecao{
		
		List<CotacaoConcorrente> cotacaoConcorrentes = CotacaoConcorrente.recuperar(inicio, fim);
		// ListUtil.isValida decides whether the list can be used, so a rejected list aborts before
		// any report object is created.
		if(!ListUtil.isValida(cotacaoConcorrentes)){
			throw new SpaceExcecao(context.getString(R.string.mensagem_naoexisteinformacaorelatorio));
		}
		
		// Built from the current date formatted as day/month/year and the report title taken from
		// a string resource.
		Relatorio relatorioCot = new Relatorio(Conversao.formatarDataDDMMAAAA(new Date()), context.getString(R.string.texto_relatoriosistema_cotacaoconcorrente));
		
		// adiciona as colunas do relatório	
		relatorioCot.setColunas(gerarListaColunaRelatorioCotacao(context));
		
		// inicia a criação das linhas
		
		Registros registros = new Registros();
		// Only one Grupo is created, so every quote row lands in the same block.
		Grupo grupo = new Grupo();
		registros.add(grupo);
		relatorioCot.setRegistros(registros);
		
		Registro registro;
		for (CotacaoConcorrente cotacaoConcorrente : cotacaoConcorrentes) {
			registro = gerarRegistroCotacao(context, cotacaoConcorrente);
			// gerarRegistroCotacao returns null for a null list element, and that element is
			// skipped instead of producing an empty row.
			if(registro != null){
				grupo.add(registro);
			}			
		}
		
		return relatorioCot;
	}
	
	/**
	 * Produces eight cells in the order of gerarListaColunaRelatorioCotacao: date with time,
	 * product, client, competitor, own price, competitor price, price type and observation.
	 */
	private static Registro gerarRegistroCotacao(Context context, CotacaoConcorrente cotacaoConcorrente){
		Registro registro;
		
		if(cotacaoConcorrente != null){
			
			Produto produtoCot = cotacaoConcorrente.getProduto();
			Cliente clienteCot = cotacaoConcorrente.getCliente();
			
			String data = null; 
			String produtoDesc = null;
			String clienteDesc = null;
			
			// When the related product is not loaded, its numeric code stands in for the
			// description, e.g. code 1520 is shown as "1520".
			if(produtoCot == null){
				produtoDesc = Integer.toString(cotacaoConcorrente.getProdutoCodigo());
			}else{
				produtoDesc = produtoCot.getDescricao();
			}
			
			// Without a loaded Cliente, the cell shows the number returned by the quote's own
			// getCodigo instead of a client name.
			if(clienteCot == null){
				clienteDesc = Integer.toString(cotacaoConcorrente.getCodigo());				
			}else{
				clienteDesc =  clienteCot.getRazao();
			}
			
			data = Conversao.formatarData(cotacaoConcorrente.getDataCotacao(), "dd/MM/yyyy HH:mm:ss");
			
			// Each row gets its identifier from Numeracao.ObterNumeracaoUnica rather than from a
			// domain code.
			registro = new Registro(Integer.toString(Numeracao.ObterNumeracaoUnica().intValue()));
			
			// Cells with null alignment render centered through Coluna.getAlinhamento; only
			// product and client are left-aligned.
			registro.add(new Coluna(data, null));				
			registro.add(new Coluna(produtoDesc, Coluna.ALINHAMENTO_ESQUERDA));
			registro.add(new Coluna(clienteDesc, Coluna.ALINHAMENTO_ESQUERDA));		
			registro.add(new Coluna(cotacaoConcorrente.getConcorrenteDescricao(), null));
			registro.add(new Coluna(Conversao.formatarValor2(cotacaoConcorrente.getMeuPreco()), null));
			registro.add(new Coluna(Conversao.formatarValor2(cotacaoConcorrente.getConcorrentePreco()), null));			
			registro.add(new Coluna(cotacaoConcorrente.getTipoPrecoString(context), null));		
			registro.add(new Coluna(cotacaoConcorrente.getObservacao(), null));
			
		}else{
			registro = null;
		}
		
		return registro;
	}
	
	/**
	 * Header titles come from string resources and all use center alignment; the null value
	 * becomes an empty string inside Coluna.
	 */
	private static List<Coluna> gerarListaColunaRelatorioCotacao(Context context){
		List<Coluna> colunas = new ArrayList<Coluna>();		
		colunas.add(new Coluna(context.getString(R.string.texto_data), Coluna.ALINHAMENTO_CENTRO, null));
		colunas.add(new Coluna(context.getString(R.string.texto_produto), Coluna.ALINHAMENTO_CENTRO, null));
		colunas.add(new Coluna(context.getString(R.string.texto_cliente), Coluna.ALINHAMENTO_CENTRO, null));
		colunas.add(new Coluna(context.getString(R.string.texto_concorrente), Coluna.ALINHAMENTO_CENTRO, null));
		colunas.add(new Coluna(context.getString(R.string.texto_meupreco), Coluna.ALINHAMENTO_CENTRO, null));
		colunas.add(new Coluna(context.getString(R.string.texto_concorrentepreco), Coluna.ALINHAMENTO_CENTRO, null));
		colunas.add(new Coluna(context.getString(R.string.texto_tipopreco), Coluna.ALINHAMENTO_CENTRO, null));		
		colunas.add(new Coluna(context.getString(R.string.texto_observacao), Coluna.ALINHAMENTO_CENTRO, null));
		return colunas;
	}
	
	public static Relatorio gerarRelatorioEntradaProdutos(Context context, GenericDAO<IPersistent> DAO, Date inicio, Date fim) throws SpaceExcecao{
		
		List<Produto> produtos = Produto.recuperarProdutosIntervaloEntrada(DAO, inicio, fim);		
		if(produtos == null || produtos.size() <= 0){
			throw new SpaceExcecao(context.getString(R.string.mensagem_naoexisteinformacaorelatorio));
		}
		
		Relatorio relatorioPro = new Relatorio(Conversao.formatarDataDDMMAAAA(new Date()), context.getString(R.string.texto_relatoriosistema_entrada_produto));
		// Only this report turns detail display off; the quote report leaves that setting as
		// Relatorio sets it.
		relatorioPro.setExibeDetalhe(false);
		
		// adiciona as colunas do relatório	
		relatorioPro.setColunas(gerarListaColunaRelatorioEntradaProduto(context));
		
		// inicia a criação das linhas
		
		Registros registros = new Registros();
		Grupo grupo = new Grupo();
		registros.add(grupo);
		relatorioPro.setRegistros(registros);		
				
		Produto pro;
		Registro registro;
		
		// Null entries of the fetched list yield a null Registro and add no row.
		for (int i = 0; i < produtos.size(); i++) {
			pro = produtos.get(i);
			registro = gerarRegistroProdutoRelatorioEntrada(pro);
			if(registro != null){
				grupo.add(registro);
			}	
		}
		
		return relatorioPro;
	}
	
	/**
	 * The stock column depends on the isExibeEstoqueProdutos flag, which
	 * gerarRegistroProdutoRelatorioEntrada reads again for every row; both reads must agree or row
	 * cells shift against the headers.
	 */
	private static List<Coluna> gerarListaColunaRelatorioEntradaProduto(Context context){
		List<Coluna> colunas = new ArrayList<Coluna>();		
		colunas.add(new Coluna(context.getString(R.string.texto_codigo), Coluna.ALINHAMENTO_CENTRO, null));
		colunas.add(new Coluna(context.getString(R.string.texto_produto), Coluna.ALINHAMENTO_CENTRO, null));
		if(ParametroViking.getInstancia().isExibeEstoqueProdutos()){
			colunas.add(new Coluna(context.getString(R.string.texto_estoque), Coluna.ALINHAMENTO_CENTRO, null));
		}
		colunas.add(new Coluna(context.getString(R.string.texto_data_entrada), Coluna.ALINHAMENTO_CENTRO, null));		
		return colunas;
	}
	
	private static Registro gerarRegistroProdutoRelatorioEntrada(Produto produto){
		Registro registro;
		
		if(produto != null){
			
			String codProduto = Integer.toString(produto.getCodigo());
			// getDataUltimaEntrada is handed to Date's millisecond constructor, so it is taken as
			// milliseconds since the epoch before day/month/year formatting.
			String dataEntrada = Conversao.formatarDataDDMMAAAA(new Date(produto.getDataUltimaEntrada()));
			
			// The same code is also written as the first cell, matching the code header column.
			registro = new Registro(codProduto); // usa o código do produto como identificador do registro

			registro.add(new Coluna(codProduto, null));				
			registro.add(new Coluna(produto.getDescricao(), Coluna.ALINHAMENTO_ESQUERDA));
			if(ParametroViking.getInstancia().isExibeEstoqueProdutos()){
				// Stock is printed with Double.toString, e.g. 12.0 appears as "12.0" with no
				// locale formatting.
				registro.add(new Coluna(Double.toString(produto.getEstoque()), null));
			}
			registro.add(new Coluna(dataEntrada, null));			
		
		}else{
			registro = null;
		}
		
		return registro;
	}
}
