/*
 * Records events against a FinanceiroGerencial title, mapped to table finangocor and linked to the
 * title through fgo_fngcodigoseq, which holds the title's codigo. The full constructor copies the
 * code and description of an OcorrenciaFinanceiro along with the user, collaborator and note, and
 * stamps the registration time. Two static queries through BD_Loc read rows back. One returns a
 * title's rows newest first. The other returns rows whose fgo_transmitir is 1, the value every new
 * instance starts with. toString turns a record into multi-line text.
 */
package br.com.elrerel.fvandroid.modelo.dominio.financairo;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.PropriedadesJava;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.financeiro.OcorrenciaFinanceiro;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * Modelo de persistência para controle de ocorrências sobre o título financeiro.
 *
 */
@SpaceTable (name="finangocor")
public class FinanceiroGerencialOcorrencia implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceId
	@SpaceColumn(name="fgo_codigo")
	private int codigo = 0;

	// Holds FinanceiroGerencial.getCodigo of the owning title; recuperar filters on this column.
	@SpaceColumn(name="fgo_fngcodigoseq")
	private int financeiroCodigoSequencial = 0;
	
	@SpaceColumn(name="fgo_ofgcodigo")
	private int ocorrenciaCodigo;
	
	@SpaceColumn(name="fgo_ofgdesc", length=60)
	private String ocorrenciaDescricao;
	
	@SpaceColumn(name="fgo_usrLogin", length=15)
	private String usuario;
	
	@SpaceColumn(name="fgo_clbCodigo")
	private int colaboradorCodigo;
	
	@SpaceColumn(name="fgo_valorRecebido")
	private double valorRecebido;
	
	@SpaceColumn(name="fgo_dtReagendamento")
	private long dataReagendamento;
	
	@SpaceColumn(name="fgo_dtCad")
	private long dataHoraCadastro;
	
	@SpaceColumn(name="fgo_obs", length=200)
	private String observacao;
	
	// Starts at 1, the value recuperarTransmir selects, so a new occurrence is included in that
	// list until the flag is changed with setFlagTransmitir.
	@SpaceColumn(name="fgo_transmitir", length=200)
	private int flagTransmitir = 1;
	
	public FinanceiroGerencialOcorrencia() {}

	// Both ocorrenciaFinanceiro and financeiro are dereferenced, so null for either throws
	// NullPointerException. The title's codigo is copied at this moment, so it must already be
	// set. valorRecebido, dataReagendamento and codigo stay 0 until set.
	public FinanceiroGerencialOcorrencia(OcorrenciaFinanceiro ocorrenciaFinanceiro, FinanceiroGerencial financeiro, String usuario, 
			int colaboradorCodigo, String obs){
		this.financeiroCodigoSequencial = financeiro.getCodigo();
		this.ocorrenciaCodigo = ocorrenciaFinanceiro.getCodigo();
		this.ocorrenciaDescricao = ocorrenciaFinanceiro.getDescricao();
		this.usuario = usuario;
		this.colaboradorCodigo = colaboradorCodigo;
		// Registration time in epoch milliseconds; recuperar orders by this column and toString
		// prints it.
		this.dataHoraCadastro = System.currentTimeMillis();
		this.observacao = obs;
	}
	
	/**
	 * @return the codigo
	 */
	public int getCodigo() {
		return codigo;
	}

	/**
	 * @param codigo the codigo to set
	 */
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	/**
	 * @return the financeiroCodigoSequencial
	 */
	public int getFinanceiroCodigoSequencial() {
		return financeiroCodigoSequencial;
	}

	/**
	 * @param financeiroCodigoSequencial the financeiroCodigoSequencial to set
	 */
	public void setFinanceiroCodigoSequencial(int financeiroCodigoSequencial) {
		this.financeiroCodigoSequencial = financeiroCodigoSequencial;
	}

	/**
	 * @return the ocorrenciaCodigo
	 */
	public int getOcorrenciaCodigo() {
		return ocorrenciaCodigo;
	}

	/**
	 * @param ocorrenciaCodigo the ocorrenciaCodigo to set
	 */
	public void setOcorrenciaCodigo(int ocorrenciaCodigo) {
		this.ocorrenciaCodigo = ocorrenciaCodigo;
	}

	public String getOcorrenciaDescricao(){
		return ocorrenciaDescricao;
	}
	
	public void setOcorrenciaDescricao(String ocorrenciaDescricao){
		this.ocorrenciaDescricao = ocorrenciaDescricao;
	}
	/**
	 * @return the usuario
	 */
	public String getUsuario() {
		return usuario;
	}

	/**
	 * @param usuario the usuario to set
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	/**
	 * @return the colaboradorCodigo
	 */
	public int getColaboradorCodigo() {
		return colaboradorCodigo;
	}

	/**
	 * @param colaboradorCodigo the colaboradorCodigo to set
	 */
	public void setColaboradorCodigo(int colaboradorCodigo) {
		this.colaboradorCodigo = colaboradorCodigo;
	}

	/**
	 * @return the valorRecebido
	 */
	public double getValorRecebido() {
		return valorRecebido;
	}

	/**
	 * @param valorRecebido the valorRecebido to set
	 */
	public void setValorRecebido(double valorRecebido) {
		this.valorRecebido = valorRecebido;
	}

	
	/**
	 * @return the dataReagendamento
	 */
	public long getDataReagendamento() {
		return dataReagendamento;
	}

	/**
	 * @param dataReagendamento the dataReagendamento to set
	 */
	public void setDataReagendamento(long dataReagendamento) {
		this.dataReagendamento = dataReagendamento;
	}

	/**
	 * @return the dataHoraCadastro
	 */
	public long getDataHoraCadastro() {
		return dataHoraCadastro;
	}

	/**
	 * @param dataHoraCadastro the dataHoraCadastro to set
	 */
	public void setDataHoraCadastro(long dataHoraCadastro) {
		this.dataHoraCadastro = dataHoraCadastro;
	}

	/**
	 * @return the observacao
	 */
	public String getObservacao() {
		return observacao;
	}

	/**
	 * @param observacao the observacao to set
	 */
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	
	/**
	 * @return the flagTransmitir
	 */
	public int getFlagTransmitir() {
		return flagTransmitir;
	}

	/**
	 * @param flagTransmitir the flagTransmitir to set
	 */
	public void setFlagTransmitir(int flagTransmitir) {
		this.flagTransmitir = flagTransmitir;
	}

	/**
	 * IPersistent
	 */
	@Override
	public Table getTable() {
		// Unlike FinanceiroGerencial, this class keeps no Table: getTable always returns null and
		// setTable discards its argument.
		return null;
	}

	@Override
	public void setTable(Table table) {}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@Override
	public String toString() {
		// The first line is "Em" plus the registration time as dd/MM/yyyy HH:mm:ss, followed by a
		// line separator and the description.
		String string = MessageFormat.format("Em {0}{1}{2}", Conversao.formatarData(new Date( this.dataHoraCadastro ), "dd/MM/yyyy HH:mm:ss"), 
				PropriedadesJava.getSeparadorDeLinha(),
				ocorrenciaDescricao);
		// Zero counts as absent for both the reschedule date and the received value; with both
		// set, the second line reads description, space, date, then " R$ " and the amount from
		// Conversao.formatarValor2.
		string += this.dataReagendamento > 0 ? " " + Conversao.formatarDataDDMMAAAA( new Date(this.dataReagendamento) ) : "";
		string += this.valorRecebido > 0 ? " R$ " + Conversao.formatarValor2( this.valorRecebido ) : "";
		// The note goes on its own line only when StringUtil.isValida accepts it.
		if (StringUtil.isValida(this.observacao)){
			string += PropriedadesJava.getSeparadorDeLinha() + this.observacao;
		}
		return string;
	}
	
	
	
	public static List<FinanceiroGerencialOcorrencia> recuperarTransmir(){
		// The flag value is passed as the string "1" to fill the placeholder; no ordering is
		// requested.
		List<FinanceiroGerencialOcorrencia> ocorrencias = BD_Loc.getInstanciaDao().list(FinanceiroGerencialOcorrencia.class, "fgo_transmitir =?", 
				new String[]{Integer.toString(1)},
				null, null);
		return ocorrencias;
	}
	
	
	public static List<FinanceiroGerencialOcorrencia> recuperar(int financeiroCodigoSequencial){
		// Filters by the owning title's codigo and sorts by fgo_dtCad descending, so the most
		// recent occurrence comes first.
		List<FinanceiroGerencialOcorrencia> ocorrencias = BD_Loc.getInstanciaDao().list(FinanceiroGerencialOcorrencia.class, "fgo_fngcodigoseq =?", 
				new String[]{Integer.toString(financeiroCodigoSequencial)},
				"fgo_dtCad desc", null);
		return ocorrencias;
	}
}
