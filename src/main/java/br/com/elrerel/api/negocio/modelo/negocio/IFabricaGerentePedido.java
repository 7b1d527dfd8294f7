package br.com.elrerel.api.negocio.modelo.negocio;

import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamentoPessoa;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamentoPessoa;
import br.com.elrerel.api.negocio.modelo.dominio.IOpcaoEspecial;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPreco;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPrecoCondicao;
import br.com.elrerel.api.negocio.modelo.dominio.IUsuarioTabela;
import br.com.elrerel.api.spa.model.dao.IGenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.List;

/**
 * Loads the negotiation data the order manager offers: payment forms and conditions (all and per
 * customer), price tables with their conditions, special options and the user's tables.
 */
public interface IFabricaGerentePedido {

	<E extends ICondicaoPagamento> List<E> recuperarCondicoesPagamento(IGenericDAO<IPersistent> dao);

	<E extends ICondicaoPagamentoPessoa> List<E> recuperarCondicoesPagamentoPessoa(IGenericDAO<IPersistent> dao, Integer pessoaCodigo);

	<E extends IFormaPagamento> List<E> recuperarFormasPagamento(IGenericDAO<IPersistent> dao);

	<E extends IFormaPagamentoPessoa> List<E> recuperarFormasPagamentoPessoa(IGenericDAO<IPersistent> dao, Integer pessoaCodigo);

	ITabelaPreco recuperarTabelaPreco(IGenericDAO<IPersistent> dao, Integer tabelaPrecoCodigo);

	<E extends ITabelaPrecoCondicao> List<E> recuperarTabelaPrecoCondicoes(IGenericDAO<IPersistent> dao, Integer tabelaPrecoCodigo);

	IOpcaoEspecial recuperarOpcaoEspecial(IGenericDAO<IPersistent> dao, Integer opcaoEspecialCodigo);

	<E extends IUsuarioTabela> List<E> recuperarUsuarioTabela(IGenericDAO<IPersistent> dao);

	/**
	 * Tables linked to the given table code; 0 or less lists every link.
	 */
	<E extends IUsuarioTabela> List<E> recuperarUsuarioTabela(IGenericDAO<IPersistent> dao, int tabela);
}
