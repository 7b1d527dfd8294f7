/*
 * Supplies a lazily created single instance that answers pricing and payment queries for orders
 * from the auxiliary database. It lists payment terms, forms, price tables and user-table links.
 * getInstancia re-reads the BD_Ext DAO on every call, and every query goes through that DAO. The
 * dao argument of each interface method is never used. anularInstancia drops the instance so the
 * next getInstancia builds a fresh one.
 */
package br.com.elrerel.fvandroid.controle.negocio;

import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamentoPessoa;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamentoPessoa;
import br.com.elrerel.api.negocio.modelo.dominio.IOpcaoEspecial;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPreco;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPrecoCondicao;
import br.com.elrerel.api.negocio.modelo.dominio.IUsuarioTabela;
import br.com.elrerel.api.negocio.modelo.negocio.IFabricaGerentePedido;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.IGenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoPagamentoPessoa;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamentoPessoa;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.OpcaoEspecial;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPreco;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPrecoCondicao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.UsuarioTabela;

import java.util.List;

public class FabricaGerentePedido implements IFabricaGerentePedido {

    /**
     * Shared single instance. It is null until the first getInstancia call and again after
     * anularInstancia.
     */
    private static FabricaGerentePedido instancia = null;

    /**
     * Set only by getInstancia, so methods are usable only on an instance obtained through it.
     */
    private GenericDAO<IPersistent> daoExt = null;

    private FabricaGerentePedido() {
    }

    public static FabricaGerentePedido getInstancia() {
        if (instancia == null)
            instancia = new FabricaGerentePedido();
        // Runs on every call, not only on creation, so an existing instance always uses the
        // current BD_Ext DAO.
        instancia.daoExt = BD_Ext.getInstancia().getDao();
        return instancia;
    }

    public static void anularInstancia() {
        instancia = null;
    }

    @Override
    public <E extends ICondicaoPagamento> List<E> recuperarCondicoesPagamento(IGenericDAO<IPersistent> dao) {
        // Ordered by description, then code, so equal descriptions keep a stable order.
        return daoExt.list(CondicaoPagamento.class, null, null, "cpg_desc, cpg_codigo", null);
    }

    @Override
    public <E extends ICondicaoPagamentoPessoa> List<E> recuperarCondicoesPagamentoPessoa(IGenericDAO<IPersistent> dao, Integer pessoaCodigo) {
        // The person code is placed straight into the filter text; a null code becomes the literal
        // text null.
        return daoExt.list(CondicaoPagamentoPessoa.class, "cpe_pescodigo=" + pessoaCodigo, null, null, null);
    }

    @Override
    public <E extends ITabelaPrecoCondicao> List<E> recuperarTabelaPrecoCondicoes(IGenericDAO<IPersistent> dao, Integer tabelaPrecoCodigo) {
        return daoExt.list(TabelaPrecoCondicao.class, "tpc_tprcodigo=" + tabelaPrecoCodigo, null, null, null);
    }

    @Override
    public <E extends IFormaPagamentoPessoa> List<E> recuperarFormasPagamentoPessoa(IGenericDAO<IPersistent> dao, Integer pessoaCodigo) {
        return daoExt.list(FormaPagamentoPessoa.class, "fpe_pescodigo=" + pessoaCodigo, null, null, null);
    }

    @Override
    public ITabelaPreco recuperarTabelaPreco(IGenericDAO<IPersistent> dao, Integer tabelaPrecoCodigo) {
        ITabelaPreco preco = null;
        // A null code skips the query and returns null. Otherwise the code is bound as a parameter
        // and a single matching row is expected.
        if (tabelaPrecoCodigo != null) {
            String where = "tpr_codigo = ?";
            String[] parametros = {tabelaPrecoCodigo.toString()};
            preco = daoExt.uniqueResult(TabelaPreco.class, where, parametros);
        }
        return preco;
    }

    @Override
    public <E extends IFormaPagamento> List<E> recuperarFormasPagamento(IGenericDAO<IPersistent> dao) {
        // Keeps only forms with fpg_habvenda equal to 1, ordered by code.
        return daoExt.list(FormaPagamento.class, "fpg_habvenda = 1 ", null, "fpg_codigo", null);
    }

    @Override
    public <E extends IUsuarioTabela> List<E> recuperarUsuarioTabela(IGenericDAO<IPersistent> dao) {
        // Zero means no table filter, so this lists every user-table link.
        return recuperarUsuarioTabela(dao, 0);
    }

    @Override
    public <E extends IUsuarioTabela> List<E> recuperarUsuarioTabela(IGenericDAO<IPersistent> dao, int tabela) {
        String where = "";
        // Zero or negative leaves the filter empty. For example, tabela 7 gives the filter
        // utp_tprcodigo=7.
        if (tabela > 0)
            where = "utp_tprcodigo=" + tabela;
        return daoExt.list(UsuarioTabela.class, where, null, null, null);
    }

    @Override
    public IOpcaoEspecial recuperarOpcaoEspecial(IGenericDAO<IPersistent> dao, Integer opcaoEspecialCodigo) {
        // Resolved by OpcaoEspecial's own lookup, not through daoExt.
        return OpcaoEspecial.recuperarCodigo(opcaoEspecialCodigo);
    }
}
