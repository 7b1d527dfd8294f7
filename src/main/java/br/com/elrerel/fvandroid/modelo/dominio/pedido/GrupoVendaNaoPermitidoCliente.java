/*
 * Persistent row of table gruvenncli that pairs a person code with a sales-group code. Only the
 * group code carries idHierarchy and serves as the identifier. The person column name is a public
 * constant so queries elsewhere can filter rows by person.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.IGrupoVendaNaoPermitidoCliente;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

@SpaceTable(name = "gruvenncli")
public class GrupoVendaNaoPermitidoCliente implements IPersistent, IGrupoVendaNaoPermitidoCliente
{
    public static final String COLUNA_PESSOACODIGO = "gnc_pescodigo";

    /**
     * This column has no idHierarchy, so it is not part of the identifier.
     */
    @SpaceColumn(name = COLUNA_PESSOACODIGO)
    private int pessoaCodigo = 0;
    @SpaceColumn(idHierarchy = 1,name = "gnc_grvcodigo")
    private int grupoVendaCodigo = 0;

    public GrupoVendaNaoPermitidoCliente()
    {

    }

    @Override
    public int getPessoaCodigo()
    {
        return this.pessoaCodigo;
    }

    public void setPessoaCodigo(int pessoaCodigo)
    {
        this.pessoaCodigo = pessoaCodigo;
    }


    @Override
    public int getGrupoVendaCodigo()
    {
        return this.grupoVendaCodigo;
    }

    public void setGrupoVendaCodigo(int grupoVendaCodigo)
    {
        this.grupoVendaCodigo = grupoVendaCodigo;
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
}
