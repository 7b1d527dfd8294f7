/*
 * Maps a row of the autorizacao table: who asked (branch, session), what for (key, program,
 * permission), when, plus status, release type, observation and value. Code fills a new object
 * through the setters, and the lookup reads back the highest-numbered row for a key and program.
 * The column-name constants are shared by the annotations and the query, so both always use the
 * same names.
 */
package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.negocio.modelo.dominio.IAutorizacao;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Solicitação de autorização de uma regra do pedido, gravada no BD_Loc. O número é gerado na
 * inclusão.
 */
@SpaceTable(name = "autorizacao")
public class Autorizacao implements IAutorizacao, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String COLUNA_NUMERO = "aut_numero";
	public static final String COLUNA_CHAVE = "aut_chave";
	public static final String COLUNA_PROGRAMA = "aut_prgcodigo";
	public static final String COLUNA_PERMISSAO = "aut_pmscodigo";
	public static final String COLUNA_SESSAO = "aut_sescodigosol";

	@SpaceColumn(name = COLUNA_NUMERO, idHierarchy = 1)
	private int numero;
	@SpaceColumn(name = "aut_filcodigo")
	private int filialCodigo;
	@SpaceColumn(name = COLUNA_SESSAO)
	private int sessaoCodigoSolicitacao;
	@SpaceColumn(name = COLUNA_CHAVE, length = 100)
	private String chave;
	@SpaceColumn(name = COLUNA_PROGRAMA, length = 60)
	private String programaCodigo;
	/**
	 * Epoch milliseconds rather than a Date; the time of day is also stored separately as text in
	 * aut_hrsolicitacao.
	 */
	@SpaceColumn(name = "aut_dtsolicitacao")
	private long dataSolicitacao;
	@SpaceColumn(name = "aut_hrsolicitacao", length = 8)
	private String horaSolicitacao;
	@SpaceColumn(name = "aut_obs", columnDefinition = "text")
	private String observacao;
	@SpaceColumn(name = "aut_status", length = 1)
	private String status;
	@SpaceColumn(name = "aut_tipolib", length = 1)
	private String tipoLiberacao;
	/**
	 * Boxed, so the permission can be left null.
	 */
	@SpaceColumn(name = COLUNA_PERMISSAO)
	private Integer permissaoCodigo;
	@SpaceColumn(name = "aut_valor")
	private double valor;

	public Autorizacao() {
	}

	/**
	 * A autorização mais recente da chave e do programa; a permissão e a sessão entram no filtro
	 * quando informadas.
	 */
	public static Autorizacao recuperarAutorizacao(GenericDAO<IPersistent> dao, String chave, String nomePrograma,
			Integer permissaoCodigo, Integer sessaoCodigo) {
		// The condition grows in the same order as the parameter list, so each placeholder gets
		// the right value. For example, key "K", program "P", permission 3 and no session give
		// "aut_chave = ? and aut_prgcodigo = ? and aut_pmscodigo = ?" with ["K", "P", "3"]. A null
		// permission or session means that column is not filtered at all, not that it must be
		// null.
		StringBuilder where = new StringBuilder(COLUNA_CHAVE + " = ? and " + COLUNA_PROGRAMA + " = ?");
		List<String> parametros = new ArrayList<String>();
		parametros.add(chave);
		parametros.add(nomePrograma);
		if (permissaoCodigo != null) {
			where.append(" and " + COLUNA_PERMISSAO + " = ?");
			parametros.add(permissaoCodigo.toString());
		}
		if (sessaoCodigo != null) {
			where.append(" and " + COLUNA_SESSAO + " = ?");
			parametros.add(sessaoCodigo.toString());
		}
		// Sorted by aut_numero descending, so the highest number comes first; a null or empty list
		// gives null.
		List<Autorizacao> autorizacoes = dao.list(Autorizacao.class, where.toString(),
				parametros.toArray(new String[parametros.size()]), COLUNA_NUMERO + " desc", null);
		return autorizacoes == null || autorizacoes.isEmpty() ? null : autorizacoes.get(0);
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public void setFilialCodigo(int filialCodigo) {
		this.filialCodigo = filialCodigo;
	}

	public void setSessaoCodigoSolicitacao(int sessaoCodigoSolicitacao) {
		this.sessaoCodigoSolicitacao = sessaoCodigoSolicitacao;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public void setProgramaCodigo(String programaCodigo) {
		this.programaCodigo = programaCodigo;
	}

	public void setDataSolicitacao(Date dataSolicitacao) {
		// Only the milliseconds from getTime are kept, and a null Date throws NullPointerException
		// here.
		this.dataSolicitacao = dataSolicitacao.getTime();
	}

	public void setHoraSolicitacao(String horaSolicitacao) {
		this.horaSolicitacao = horaSolicitacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTipoLiberacao(String tipoLiberacao) {
		this.tipoLiberacao = tipoLiberacao;
	}

	public void setPermissaoCodigo(Integer permissaoCodigo) {
		this.permissaoCodigo = permissaoCodigo;
	}

	public void setValor(double valor) {
		this.valor = valor;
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
