/*
 * Maps a row of tabpreco holding a price table's code, description, base price code, several index
 * values and a set of integer flags. The persistence layer fills the fields through their
 * SpaceColumn annotations, and three boolean helpers turn the discount, surcharge and
 * delivery-expense flags into yes/no answers. Static helpers query through the shared BD_Ext DAO:
 * one loads a table by code, one lists tables referenced by clients or sellers, and a demo inserts
 * generated rows. The list helpers search any list of ITabelaPreco by code. Two orderings exist:
 * comparatorCodigo by numeric code, and the natural order by description followed by code.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPreco;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

@SpaceTable(name = "tabpreco")
public class TabelaPreco implements IPersistent, ITabelaPreco, Comparable<TabelaPreco> {
	public static final String COLUNA_CODIGO = "tpr_codigo";
	
	/**
	 * Branches instead of subtracting, so large or negative codes cannot overflow the result. For
	 * example, codes 7 and 7 give 0, and 9 against 2 gives 1.
	 */
	public static Comparator<TabelaPreco> comparatorCodigo = new Comparator<TabelaPreco>() {
		@Override
		public int compare(TabelaPreco tp1, TabelaPreco tp2) {
			return tp1.getCodigo() > tp2.getCodigo() ? 1 : tp1.getCodigo() == tp2.getCodigo() ? 0 : -1;
		}
	};

	/**
	 * Key column (idHierarchy 1), matching the tpr_codigo=? filter used by recuperarCodigo and the
	 * tpr_codigo comparisons in recuperarTabelasDisponivelCarteira.
	 */
	@SpaceColumn(name = "tpr_codigo", idHierarchy = 1)
	private int codigo = 0;
	@SpaceColumn(name = "tpr_desc", length = 30, idHierarchy = 0)
	private String descricao = null;
	
	@SpaceColumn(name = "tpr_prbcodigo")
	private int precoBaseCodigo = 0;
	@SpaceColumn(name = "tpr_limitacond")
	private int flagLimitaCondicaoPagamento = 0;

	@SpaceColumn(name = "tpr_indicead")
	private double indiceAdicional = 0;
	
	@SpaceColumn(name = "tpr_indiceof")
	private double indiceAdicionalOferta = 0;

	@SpaceColumn(name = "tpr_interno")
	private int flagInterno = 0;
	@SpaceColumn(name = "tpr_externo")
	private int flagExterno = 0;
	
	@SpaceColumn(name = "tpr_npromovenda")
	private int flagNaoParticipaPromocaoVenda = 0;
	
	@SpaceColumn(name = "tpr_flagindoep")
	private int flagIndiceOpcaoEspecial;
	@SpaceColumn(name = "tpr_indiceoepof")
	private double indiceOpcaoEspecialOferta;
	@SpaceColumn(name = "tpr_indiceoep")
	private double indiceOpcaoEspecial;
	
	@SpaceColumn(name = "tpr_naplindvar")
	private int flagNaoAplicaIndiceUnidadeVarejo;

    /**
     * Stored in column tpr_descvik and read through isPermiteDesconto, where 0 means discounts are
     * allowed.
     */
    @SpaceColumn(name = "tpr_descvik")
    private int flagNaoPermiteDesconto;

    /**
     * Stored in column tpr_acresvik and read through isPermiteAcrescimo, where 0 means surcharges
     * are allowed.
     */
    @SpaceColumn(name = "tpr_acresvik")
    private int flagNaoPermiteAcrescimo;

    /**
     * Read by isParticipaAcrescimoDespesaEntrega, where only the value 1 counts as participating.
     */
    @SpaceColumn(name = "tpr_difprepro")
    private int flagParticipaAcrescimoDespesaEntrega;
			
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	@Override
	public int getPrecoBaseCodigo() {
		return precoBaseCodigo;
	}

	public void setPrecoBaseCodigo(int precoBaseCodigo) {
		this.precoBaseCodigo = precoBaseCodigo;
	}

	@Override
	public double getIndiceAdicional() {
		return indiceAdicional;
	}

	public void setIndiceAdicional(double indiceAdicional) {
		this.indiceAdicional = indiceAdicional;
	}	

	@Override
	public double getIndiceAdicionalOferta() {
		return indiceAdicionalOferta;
	}

	public void setIndiceAdicionalOferta(double indiceOferta) {
		this.indiceAdicionalOferta = indiceOferta;
	}

	@Override
	public int getFlagLimitaCondicaoPagamento() {
		return flagLimitaCondicaoPagamento;
	}

	public void setFlagLimitaCondicaoPagamento(int flagLimitaCondicao) {
		this.flagLimitaCondicaoPagamento = flagLimitaCondicao;
	}

	@Override
	public int getFlagInterno() {
		return flagInterno;
	}

	public void setFlagInterno(int flagInterno) {
		this.flagInterno = flagInterno;
	}

	@Override
	public int getFlagExterno() {
		return flagExterno;
	}

	public void setFlagExterno(int flagExterno) {
		this.flagExterno = flagExterno;
	}
	
	@Override
	public int getFlagNaoParticipaPromocaoVenda() {
		return flagNaoParticipaPromocaoVenda;
	}

	public void setFlagNaoParticipaPromocaoVenda(int flagNaoPromocaoVenda) {
		this.flagNaoParticipaPromocaoVenda = flagNaoPromocaoVenda;
	}

	@Override
	public int getFlagIndiceOpcaoEspecial() {
		return flagIndiceOpcaoEspecial;
	}

	public void setFlagIndiceOpcaoEspecial(int flagIndiceOpcaoEspecial) {
		this.flagIndiceOpcaoEspecial = flagIndiceOpcaoEspecial;
	}

	@Override
	public double getIndiceOpcaoEspecialOferta() {
		return indiceOpcaoEspecialOferta;
	}

	public void setIndiceOpcaoEspecialOferta(double indiceOfertaOpcaoEspecial) {
		this.indiceOpcaoEspecialOferta = indiceOfertaOpcaoEspecial;
	}

	@Override
	public double getIndiceOpcaoEspecial() {
		return indiceOpcaoEspecial;
	}

	public void setIndiceOpcaoEspecial(double indiceOpcaoEspecial) {
		this.indiceOpcaoEspecial = indiceOpcaoEspecial;
	}

	@Override
	public String toString() {
		return descricao;
	}
	
	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table oTable) {
	}
		
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public int getFlagNaoAplicaIndiceUnidadeVarejo() {
		return flagNaoAplicaIndiceUnidadeVarejo;
	}

	public void setFlagNaoAplicaIndiceUnidadeVarejo(int flagNaoAplicaIndiceUnidadeVarejo) {
		this.flagNaoAplicaIndiceUnidadeVarejo = flagNaoAplicaIndiceUnidadeVarejo;
	}

    public int getFlagNaoPermiteDesconto() {
        return flagNaoPermiteDesconto;
    }

    public void setFlagNaoPermiteDesconto(int flagNaoPermiteDesconto) {
        this.flagNaoPermiteDesconto = flagNaoPermiteDesconto;
    }

    public int getFlagNaoPermiteAcrescimo() {
        return flagNaoPermiteAcrescimo;
    }

    public void setFlagNaoPermiteAcrescimo(int flagNaoPermiteAcrescimo) {
        this.flagNaoPermiteAcrescimo = flagNaoPermiteAcrescimo;
    }

    public int getFlagParticipaAcrescimoDespesaEntrega() {
        return flagParticipaAcrescimoDespesaEntrega;
    }

    public void setFlagParticipaAcrescimoDespesaEntrega(int flagParticipaAcrescimoDespesaEntrega) {
        this.flagParticipaAcrescimoDespesaEntrega = flagParticipaAcrescimoDespesaEntrega;
    }

    /**
     * Tests strictly for 1, so a stored 2 or -1 reads as false. The two "permite" helpers below
     * work the other way: any nonzero flag counts as a prohibition.
     */
    public boolean isParticipaAcrescimoDespesaEntrega() {
        return flagParticipaAcrescimoDespesaEntrega == 1;
    }

    /**
     * Inverts the negative flag: 0 gives true, and any other value gives false.
     */
    public boolean isPermiteDesconto() {
        return getFlagNaoPermiteDesconto() == 0;
    }

    public boolean isPermiteAcrescimo() {
        return getFlagNaoPermiteAcrescimo() == 0;
    }

    /**
     * Compares the description and code joined as text, so codes sort lexically after the
     * description. For example, "A12" sorts before "A3" because '1' < '3'. String concatenation
     * turns a null description into the text "null", so this comparison does not throw on it.
     */
    @Override
    public int compareTo(TabelaPreco tabela) {
        String x = "" + descricao + codigo;
        String y = "" + tabela.getDescricao() + tabela.getCodigo();
        return x.compareTo(y);
    }

    /**
     * Inserts quantidade rows whose description ends with the loop index. A count of zero or less
     * inserts nothing. Every other field, including codigo, keeps its default of 0.
     */
    public static void demostracao(int quantidade) {
        for (int i = 0; i < quantidade; i++) {
            TabelaPreco tabelaPreco = new TabelaPreco();
            tabelaPreco.setDescricao("Tabela de preço inspirada em vc " + i);

            BD_Ext.getInstancia().getDao().insert(tabelaPreco);
        }
    }

    /**
     * Loads one table by code, binding the code as a string parameter to tpr_codigo=?.
     */
    public static TabelaPreco recuperarCodigo(int codigo) {
        String[] args = { Integer.toString(codigo) };
        TabelaPreco retorno = BD_Ext.getInstancia().getDao()
                .uniqueResult(TabelaPreco.class, "tpr_codigo=?", args);
        return retorno;
    }

    /**
     * Tables that a client of the portfolio or a seller uses, each listed once.
     */
    public static List<TabelaPreco> recuperarTabelasDisponivelCarteira() {
        // Lists tabpreco with cliente and vendedor in the from clause. A table is kept when its
        // code equals a client's cli_tprcodigo or a seller's ven_tprcodigo.
        String where = "tpr_codigo = cli_tprcodigo or tpr_codigo = ven_tprcodigo";
        List<TabelaPreco> lista = BD_Ext
                .getInstancia()
                .getDao()
                .list(TabelaPreco.class, "tabpreco, cliente, vendedor",
                        where, null, "tpr_codigo", "tpr_codigo");
        return lista;
    }

    /**
     * Returns the first element with the matching code, or null. The wildcard type lets callers
     * pass lists of TabelaPreco or of any other ITabelaPreco implementation, and the list must be
     * non-null.
     */
    public static ITabelaPreco pesquisarListaCodigo(List<? extends ITabelaPreco> tabelaPrecos, int codigo) {
        ITabelaPreco tabelaPreco = null;
        for (ITabelaPreco tabela : tabelaPrecos) {
            if (tabela.getCodigo() == codigo) {
                tabelaPreco = tabela;
                break;
            }
        }
        return tabelaPreco;
    }

    /**
     * Returns true exactly when pesquisarListaCodigo finds a match, so it shares that method's
     * first-match scan and its non-null list requirement.
     */
    public static boolean isListaContemTabela(List<? extends ITabelaPreco> tabelaPrecos, int codigo) {
        return pesquisarListaCodigo(tabelaPrecos, codigo) != null;
    }
}
