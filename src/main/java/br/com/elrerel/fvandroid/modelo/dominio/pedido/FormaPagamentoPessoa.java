/*
 * Persistent link row in table formapgpessoa that ties a person code to a payment-form code. The
 * two columns together form the key: person code first, payment code second. The static
 * recuperarCodigo does not return a link row. It queries FormaPagamento and keeps the payment form
 * only if a link row exists for the given person, so the link table acts as a filter on payment
 * forms.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamentoPessoa;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

@SpaceTable(name = "formapgpessoa")
public class FormaPagamentoPessoa implements IPersistent, IFormaPagamentoPessoa
{
    public static final String COLUNA_PESSOA_CODIGO = "fpe_pescodigo";
    public static final String COLUNA_FORMA_PAGAMENTO_CODIGO = "fpe_fpgcodigo";
    @SpaceColumn(idHierarchy = 1, name = COLUNA_PESSOA_CODIGO)
    private int pessoaCodigo = 0;
    /**
     * The second key level, limited to 3 characters like fpg_codigo, which it refers to.
     */
    @SpaceColumn(idHierarchy = 2, length = 3,name = "fpe_fpgcodigo")
    private String formaPagamentoCodigo = null;



    public FormaPagamentoPessoa()
    {

    }

    public FormaPagamentoPessoa(int pessoaCodigo, String formaPagamentoCodigo)
    {
        this.pessoaCodigo = pessoaCodigo;
        this.formaPagamentoCodigo = formaPagamentoCodigo;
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
    public String getFormaPagamentoCodigo()
    {
        return this.formaPagamentoCodigo;
    }

    public void setFormaPagamentoCodigo(String formaPagamentoCodigo)
    {
        this.formaPagamentoCodigo = formaPagamentoCodigo;
    }

    public static void demostracao()
    {
        // Inserts ten rows with person codes 0 to 9. Their payment text grows by three per row: j
        // = 2 gives "A vista com 6 Dias".
        for(int j = 0; j < 10; j++)
        {
            FormaPagamentoPessoa formaPagamento = new FormaPagamentoPessoa(j, "A vista com "+(j*3)+" Dias");
            BD_Ext.getInstancia().getDao().insert(formaPagamento);
        }
    }

    public static FormaPagamento recuperarCodigo(int codigoPessoa,String codigoFormaPagamento)
    {
        // Binds the payment code first and the person code, as text, second. The exists subquery
        // matches fpe_fpgcodigo to fpg_codigo of the outer row, so recuperarCodigo(15, "CH")
        // returns payment form CH only if formapgpessoa holds a row for person 15 and CH.
        return BD_Ext.getInstancia().getDao().uniqueResult(FormaPagamento.class, FormaPagamento.COLUNA_CODIGO +"=? and exists (select 1 from formapgpessoa where " + COLUNA_PESSOA_CODIGO + "=? and " + COLUNA_FORMA_PAGAMENTO_CODIGO + "=" + FormaPagamento.COLUNA_CODIGO + ")", new String[]{codigoFormaPagamento,Integer.toString(codigoPessoa)});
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
