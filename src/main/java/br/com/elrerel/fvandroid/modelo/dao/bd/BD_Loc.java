/*
 * Same singleton pattern as BD_Ext, but for the local database file with a shorter entity list.
 * setContext must come before the first getInstancia, because the constructor opens the file.
 */
package br.com.elrerel.fvandroid.modelo.dao.bd;

import android.content.Context;

import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dominio.Autorizacao;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaEvento;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaMotivo;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.AlteraContatoCli;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Referencia;
import br.com.elrerel.fvandroid.modelo.dominio.cotacaocorrente.CotacaoConcorrente;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencialOcorrencia;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.KitPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.LogPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;

/**
 * Banco local (viking_loc.db), criado no aparelho: pedidos, visitas, mensagens, autorizações e os
 * dados digitados pelo vendedor que ainda vão para a retaguarda.
 */
public class BD_Loc extends BD {

	/**
	 * BD_TesteCarga also reads this list when a received file is to replace the local database.
	 * Cliente appears here as it does in BD_Ext, so each file keeps its own cliente table, and
	 * which one a query reads depends on the DAO that runs it.
	 */
	static final Class<?>[] ENTIDADES = { AlteraContatoCli.class, Cliente.class, Referencia.class, CotacaoConcorrente.class,
			FinanceiroGerencialOcorrencia.class, Pedido.class, ItemPedido.class, KitPedido.class, LogPedido.class,
			VisitaNegativada.class, VisitaNegativadaEvento.class, VisitaNegativadaMotivo.class, Mensagem.class,
			Autorizacao.class };

	/**
	 * Read only by the constructor, so later changes do not reach an instance that already exists.
	 */
	private static Context context;
	private static BD_Loc instancia;

	private BD_Loc() {
		super(context, Arquivo.FILE_BANCO_LOCAL, ENTIDADES);
	}

	public static void setContext(Context context) {
		BD_Loc.context = context;
	}

	/**
	 * Synchronized lazy creation, giving one instance per process that every caller shares.
	 */
	public static synchronized BD_Loc getInstancia() {
		if (instancia == null) {
			instancia = new BD_Loc();
		}
		return instancia;
	}

	public static GenericDAO<IPersistent> getInstanciaDao() {
		return getInstancia().getDao();
	}
}
