/*
 * Persistent payment-form record that the SpaceTable and SpaceColumn annotations map to table
 * formapagto, one field per column, with fpg_codigo as the identifier. Rows are read and written
 * through the shared BD_Ext DAO. recuperarCodigo loads one row by code, and demostracao inserts
 * three sample rows. The static list helpers search lists already in memory and never touch the
 * database. Instances sort by description and then by code, and toString gives the "code -
 * description" text used for display.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

@SpaceTable(name = "formapagto")
public class FormaPagamento implements IPersistent, IFormaPagamento, Comparable<FormaPagamento>, Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Public so queries in other classes, such as the exists query in FormaPagamentoPessoa, build
     * their conditions from the same column name.
     */
    public static final String COLUNA_CODIGO = "fpg_codigo";
    /**
     * idHierarchy 1 makes this the only key column of the table, and it holds at most 3
     * characters.
     */
    @SpaceColumn(idHierarchy = 1, length = 3,name = COLUNA_CODIGO)
    private String codigo = null;
    @SpaceColumn(length = 30,name = "fpg_desc")
    private String descricao = null;
    @SpaceColumn(name = "fpg_conslimite")
    private int flagConsisteLimite = 0;
    @SpaceColumn(name = "fpg_utilizaprz")
    private int flagUtilizaPrazoMaximo = 0;
    @SpaceColumn(name = "fpg_prazomin")
    private int prazoMinimo = 0;
    @SpaceColumn(name = "fpg_prazovenc")
    private int prazoMaximoVencimento = 0;

    @SpaceColumn(name = "fpg_valminimo")
    private double valorMinimo = 0.0d;

    @SpaceColumn(name = "fpg_npermiteop")
    private int flagNaoPermiteOpcaoEspecial = 0;

    @SpaceColumn(name = "fpg_acrmaximo")
    private double acrescimoMaximo = 0.0d;

    @SpaceColumn(name = "fpg_descmaximo")
    private double descontoMaximo = 0.0d;

    @SpaceColumn(name = "fpg_jurosmensal")
    private double jurosMensal = 0.0d;

    @SpaceColumn(name = "fpg_diastoljuro")
    private int diasToleranciaJuro = 0;

    @SpaceColumn(name = "fpg_habvenda")
    private int habilitadaVenda = 0;

    @SpaceColumn(name = "fpg_classificadoctipo")
    private String classificaDocTipo = null;

    @SpaceColumn(name = "fpg_txadm")
    private double taxaBoleta = 0d;

    public FormaPagamento()
    {

    }

    /**
     * Sets only eight fields. jurosMensal, acrescimoMaximo, descontoMaximo, diasToleranciaJuro,
     * habilitadaVenda, classificaDocTipo and taxaBoleta keep their zero or null defaults. The
     * argument flagUtilizaLimiteMaximo is stored in flagUtilizaPrazoMaximo.
     */
    public FormaPagamento(String codigo, String descricao, int flagConsisteLimite, int flagUtilizaLimiteMaximo, int prazoMinimo, int prazoMaximoVencinmento, double valorMinimo, int flagNaoPermiteOperacaoEspecial)
    {
        this.codigo = codigo;
        this.descricao = descricao;
        this.flagConsisteLimite = flagConsisteLimite;
        this.flagUtilizaPrazoMaximo = flagUtilizaLimiteMaximo;
        this.prazoMinimo = prazoMinimo;
        this.prazoMaximoVencimento = prazoMaximoVencinmento;
        this.valorMinimo = valorMinimo;
        this.flagNaoPermiteOpcaoEspecial = flagNaoPermiteOperacaoEspecial;
    }

    @Override
    public String getCodigo()
    {
        return this.codigo;
    }

    public void setCodigo(String codigo)
    {
        this.codigo = codigo;
    }

    @Override
    public String getDescricao()
    {
        return this.descricao;
    }

    public void setDescricao(String descricao)
    {
        this.descricao = descricao;
    }

    @Override
    public int getPrazoMinimo()
    {
        return this.prazoMinimo;
    }

    public void setPrazoMinimo(int prazoMinimo)
    {
        this.prazoMinimo = prazoMinimo;
    }

    @Override
    public double getValorMinimo()
    {
        return this.valorMinimo;
    }

    public void setValorMinimo(double valorMinimo)
    {
        this.valorMinimo = valorMinimo;
    }


    @Override
    public int getFlagConsisteLimite()
    {
        return this.flagConsisteLimite;
    }

    public void setFlagConsisteLimite(int flagConsisteLimite)
    {
        this.flagConsisteLimite = flagConsisteLimite;
    }

    @Override
    public int getFlagUtilizaPrazoMaximo()
    {
        return this.flagUtilizaPrazoMaximo;
    }

    public void setFlagUtilizaPrazoMaximo(int flagutilizaLimiteMaximo)
    {
        this.flagUtilizaPrazoMaximo = flagutilizaLimiteMaximo;
    }

    @Override
    public int getPrazoMaximoVencimento()
    {
        return this.prazoMaximoVencimento;
    }

    public void setPrazoMaximoVencimento(int prazoMaximoVencinmento)
    {
        this.prazoMaximoVencimento = prazoMaximoVencinmento;
    }

    @Override
    public int getFlagNaoPermiteOpcaoEspecial()
    {
        return flagNaoPermiteOpcaoEspecial;
    }

    public void setFlagNaoPermiteOpcaoEspecial(int flagNaoPermiteOpcaoEspecial)
    {
        this.flagNaoPermiteOpcaoEspecial = flagNaoPermiteOpcaoEspecial;
    }

    public double getJurosMensal()
    {
        return jurosMensal;
    }

    public void setJurosMensal(double jurosMensal)
    {
        this.jurosMensal = jurosMensal;
    }

    public int getDiasToleranciaJuro() {
        return diasToleranciaJuro;
    }

    public void setDiasToleranciaJuro(int diasToleranciaJuro) {
        this.diasToleranciaJuro = diasToleranciaJuro;
    }

    public int getHabilitadaVenda() {
        return habilitadaVenda;
    }

    public void setHabilitadaVenda(int habilitadaVenda) {
        this.habilitadaVenda = habilitadaVenda;
    }

    @Override
    public String getClassificaDocTipo() {
        return classificaDocTipo;
    }

    public void setClassificaDocTipo(String classificaDocTipo) {
        this.classificaDocTipo = classificaDocTipo;
    }

    @Override
    public double getTaxaBoleta()
    {
        return taxaBoleta;
    }

    public void setTaxaBoleta(double taxaBoleta)
    {
        this.taxaBoleta = taxaBoleta;
    }

    /**
     * Scans the list in order and returns the first entry whose code equals the given code after
     * both are trimmed and compared without regard to case. For example, " ch" matches "CH ". An
     * empty list or no match gives null. A null codigo argument, or an entry whose getCodigo
     * returns null, throws NullPointerException at trim.
     */
    public static IFormaPagamento pesquisarListaCodigo(List<? extends IFormaPagamento> listaFormaPagamento, String codigo)
    {
        IFormaPagamento retorno = null;
        for(IFormaPagamento formaPagamento: listaFormaPagamento)
        {
            if(formaPagamento.getCodigo().trim().equalsIgnoreCase(codigo.trim()))
            {
                retorno = formaPagamento;
                break;
            }
        }
        return retorno;
    }

    /**
     * True exactly when pesquisarListaCodigo finds a match, so it follows the same trim and
     * case-insensitive rule.
     */
    public static boolean isListaContemForma(List<? extends IFormaPagamento> listaFormaPagamento, String codigo)
    {
        return pesquisarListaCodigo(listaFormaPagamento, codigo) != null;
    }


    @Override
    public String toString()
    {
        // Only the code is trimmed, so "CH " with "CHEQUE" prints "CH - CHEQUE". A null codigo
        // throws NullPointerException.
        return MessageFormat.format("{0} - {1}", codigo.trim(),descricao);
    }

    @Override
    public int compareTo(FormaPagamento another)
    {
        // Sorts by description first, using case-sensitive String order. The code is compared only
        // to break ties between equal descriptions. A null description on this object throws
        // NullPointerException.
        int retorno = this.descricao.compareTo(another.getDescricao());
        if(retorno == 0)
            retorno = this.codigo.compareTo(another.getCodigo());
        return retorno;
    }

    @Override
    public double getAcrescimoMaximo()
    {
        return this.acrescimoMaximo;
    }

    public void setAcrescimoMaximo(double acrescimoMaximo)
    {
        this.acrescimoMaximo = acrescimoMaximo;
    }

    @Override
    public double getDescontoMaximo()
    {
        return this.descontoMaximo;
    }

    public void setDescontoMaximo(double descontoMaximo)
    {
        this.descontoMaximo = descontoMaximo;
    }

    /**
     * Each positional argument fills a constructor field. For "CH", that gives flagConsisteLimite
     * 1, flagUtilizaPrazoMaximo 1, prazoMinimo 0, prazoMaximoVencimento 42, valorMinimo 50 and
     * flagNaoPermiteOpcaoEspecial 1.
     */
    public static void demostracao()
    {
        GenericDAO<IPersistent> dao = BD_Ext.getInstancia().getDao();
        dao.insert(new FormaPagamento("DH", "DINHEIRO", 0, 1, 0, 0, 0d, 1));
        dao.insert(new FormaPagamento("CH", "CHEQUE", 1, 1, 0, 42, 50d, 1));
        dao.insert(new FormaPagamento("BL", "BOLETA", 1, 1, 0, 42, 50d, 1));
    }

    public static FormaPagamento recuperarCodigo(String codigo)
    {
        // A null code returns null before the DAO is called. Otherwise the code is bound as the
        // single parameter of "fpg_codigo=?", and uniqueResult supplies the row.
        return codigo == null ? null : BD_Ext.getInstancia().getDao().uniqueResult(FormaPagamento.class, COLUNA_CODIGO + "=?", new String[]{codigo});
    }

    @Override
    public Table getTable() {
        // Returns null and keeps no table reference on the instance, because setTable ignores its
        // argument.
        return null;
    }

    @Override
    public void setTable(Table table) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns the constant 0 whatever the field values are, and no column backs it. The same holds
     * for getArredondamentoParcelaTipo.
     */
    @Override
    public int getArredondamentoParcela()
    {
        return 0;
    }

    @Override
    public int getArredondamentoParcelaTipo()
    {
        return 0;
    }
}
