/*
 * Maps a row of tipoentrega with a text code and an integer active marker, and toString shows the
 * code. Its lookup takes the DAO as a parameter instead of using the shared BD_Ext instance that
 * the other order entities here use.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.ITipoEntrega;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

@SpaceTable(name = "tipoentrega")
public class TipoEntrega implements IPersistent, ITipoEntrega, Comparable<TipoEntrega> {

    public static final String COLUNA_CODIGO = "tpe_codigo";

    @SpaceColumn(name = "tpe_codigo")
    private String codigo;

    @SpaceColumn(name = "tpe_ativo")
    private int ativo;

    public TipoEntrega() {

    }

    /**
     * Sets both persisted fields. The no-argument constructor leaves codigo null and ativo 0.
     */
    public TipoEntrega(String codigo, int ativo) {
        this.codigo = codigo;
        this.ativo = ativo;
    }

    @Override
    public int compareTo(TipoEntrega another) {
        return 0;
    }

    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    @Override
    public int getAtivo() {
        return ativo;
    }

    public void setAtivo(int ativo) {
        this.ativo = ativo;
    }

    @Override
    public Table getTable() {
        return null;
    }

    @Override
    public void setTable(Table table) {

    }

    @Override
    public String toString() {
        return codigo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Builds the filter "tpe_codigo =?" from COLUNA_CODIGO and binds codigo as its one argument.
     * codigo must be non-null, because toString is called on it before the query runs.
     */
    public static TipoEntrega recuperar(GenericDAO<IPersistent> dao, String codigo){
        return dao.uniqueResult(TipoEntrega.class, COLUNA_CODIGO + " =?", new String[] { codigo.toString() });
    }
}
