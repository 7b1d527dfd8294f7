/*
 * Maps one row of the regraprecounid table, a unit price rule for a branch, product, operation
 * nature code and unit, to the API's RegraPrecoUnidade type so the rule can be loaded through the
 * persistence layer. The getters override the parent type's accessors with the values from the
 * annotated columns. recuperarMelhorRegra runs a complete query supplied by the caller and keeps
 * only the first row it returns.
 */
package br.com.elrerel.dominioviking.modelo.dominio.produto;

import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.List;

/**
 * Shares its simple name with its superclass, so the parent is referenced by its fully qualified
 * name.
 */
@SpaceTable(name = "regraprecounid")
public class RegraPrecoUnidade extends br.com.elrerel.api.negocio.guardian.modelo.dominio.produto.RegraPrecoUnidade
        implements IPersistent {

    @SpaceColumn(name = "rpu_filcodigo")
    private int filialCodigo;

    @SpaceColumn(name = "rpu_procodigo")
    private int produtoCodigo;

    @SpaceColumn(name = "rpu_natcodigo")
    private String naturezaOperacaoCodigo;

    @SpaceColumn(name = "rpu_unpunidade")
    private String unidade;

    /**
     * Quantity paired with the unit code in unidade; together they identify the packaging this
     * rule prices.
     */
    @SpaceColumn(name = "rpu_unpquant")
    private int unidadeQuantidade;

    /**
     * Reference to the base price that indice is applied to.
     */
    @SpaceColumn(name = "rpu_prbcodigo")
    private int precoBaseCodigo;

    @SpaceColumn(name = "rpu_indice")
    private double indice;

    @Override
    public int getFilialCodigo() {
        return filialCodigo;
    }

    public void setFilialCodigo(int filialCodigo) {
        this.filialCodigo = filialCodigo;
    }

    @Override
    public int getProdutoCodigo() {
        return produtoCodigo;
    }

    public void setProdutoCodigo(int produtoCodigo) {
        this.produtoCodigo = produtoCodigo;
    }

    @Override
    public String getNaturezaOperacaoCodigo() {
        return naturezaOperacaoCodigo;
    }

    public void setNaturezaOperacaoCodigo(String naturezaOperacaoCodigo) {
        this.naturezaOperacaoCodigo = naturezaOperacaoCodigo;
    }

    @Override
    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    @Override
    public int getUnidadeQuantidade() {
        return unidadeQuantidade;
    }

    public void setUnidadeQuantidade(int unidadeQuantidade) {
        this.unidadeQuantidade = unidadeQuantidade;
    }

    @Override
    public int getPrecoBaseCodigo() {
        return precoBaseCodigo;
    }

    public void setPrecoBaseCodigo(int precoBaseCodigo) {
        this.precoBaseCodigo = precoBaseCodigo;
    }

    @Override
    public double getIndice() {
        return indice;
    }

    public void setIndice(double indice) {
        this.indice = indice;
    }

    @Override
    public Table getTable() {
        return null;
    }

    @Override
    public void setTable(Table table) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int getNaoAplicaRegraPrecoOFerta() {
        // Returns 0 for every rule loaded through this class; there is no column mapped for this
        // value.
        return 0;
    }

    /**
     * Which rule is the best depends entirely on the ordering inside the caller's select, because
     * only the first row is kept.
     */
    public static RegraPrecoUnidade recuperarMelhorRegra(GenericDAO<IPersistent> dao, String select) {
        List<RegraPrecoUnidade> regras = recuperar(dao, select);
        // An empty result, or any list that ListUtil.isValida rejects, gives null; with rows [A,
        // B] the result is A.
        return ListUtil.isValida(regras) ? regras.get(0) : null;
    }

    /**
     * The caller supplies the entire query text, filters and ordering included; this method adds
     * no conditions of its own.
     */
    private static List<RegraPrecoUnidade> recuperar(GenericDAO<IPersistent> dao, String select) {
        return dao.list(RegraPrecoUnidade.class, select);
    }

}
