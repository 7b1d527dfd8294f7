/*
 * Persistent sales-group record mapped to table grupovenda. An integer code is the only key, and
 * each record holds a description, an exclusive flag and a special-option code. recuperarCodigo
 * reads one group through the shared BD_Ext DAO by binding the numeric code as a text parameter.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.IGrupoVenda;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.io.Serializable;

@SpaceTable(name = "grupovenda")
public class GrupoVenda implements IPersistent, IGrupoVenda, Serializable
{
    private static final long serialVersionUID = 1L;

    public static final String COLUNA_CODIGO = "grv_codigo";
    @SpaceColumn(idHierarchy = 1, name = COLUNA_CODIGO)
    private int codigo = 0;
    @SpaceColumn(length = 50,name ="grv_desc")
    private String descricao = null;
    /**
     * Stored as an int flag, not a boolean, so the column keeps its numeric form.
     */
    @SpaceColumn(name ="grv_exclusivo")
    private int flagExclusivo = 0;
    @SpaceColumn(name ="grv_oepcodigo")
    private int opcaoEspecialCodigo = 0;

    public GrupoVenda()
    {

    }

    @Override
    public int getCodigo()
    {
        return this.codigo;
    }

    public void setCodigo(int codigo)
    {
        this.codigo = codigo;
    }

    public String getDescricao()
    {
        return this.descricao;
    }

    public void setDescricao(String descricao)
    {
        this.descricao = descricao;
    }

    @Override
    public int getFlagExclusivo()
    {
        return this.flagExclusivo;
    }

    public void setFlagExclusivo(int flagExclusivo)
    {
        this.flagExclusivo = flagExclusivo;
    }

    @Override
    public int getOpcaoEspecialCodigo()
    {
        return this.opcaoEspecialCodigo;
    }

    public void setOpcaoEspecialCodigo(int opcaoEspecial)
    {
        this.opcaoEspecialCodigo = opcaoEspecial;
    }

    public static GrupoVenda recuperarCodigo(int codigo)
    {
        // The DAO takes String parameters, so the int is converted first: code 7 is bound as "7"
        // in "grv_codigo=?".
        return BD_Ext.getInstancia().getDao().uniqueResult(GrupoVenda.class, COLUNA_CODIGO + "=?", new String[]{Integer.toString(codigo)});
    }

    @Override
    public Table getTable() {
        // Returns null, and setTable discards what it is given, so no table reference lives on the
        // instance.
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
