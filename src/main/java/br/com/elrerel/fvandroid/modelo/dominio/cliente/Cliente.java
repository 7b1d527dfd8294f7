/*
 * Holds one customer record of the "cliente" table, with each persisted field bound to a column
 * through SpaceColumn, and fields marked SpaceTransient kept only in memory for agenda, ranking,
 * module and region data. Setters for document numbers, names, address parts and contact run the
 * value through StringUtil cleaners before storing it. Getters such as the masked document, full
 * address, phone line, status name and situation summary build display values from those fields.
 * Static helpers count or load rows through BD_Loc and BD_Ext. Static state shared by all
 * instances is limited to the Table reference and two lazily built comparators, one for ranking
 * order and one for agenda order.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cliente;

import br.com.elrerel.api.core.modelo.validacao.CPFCNPJ;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.ICliente;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.api.spa.model.domain.ValueInAutomated;
import br.com.elrerel.dominioviking.modelo.dominio.AgendaVendedor;
import br.com.elrerel.fvandroid.controle.visao.ClienteModulo;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.vo.ClienteRankingVO;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

@SpaceTable(name = "cliente")
public class Cliente implements IPersistent, ICliente, Serializable, Comparable<Cliente>,
		ValueInAutomated

{

	private static final long serialVersionUID = 1L;

	/**
	 * Column names reused in the where clauses that the static lookups below build, so changing a
	 * name here also changes those queries.
	 */
	public static final String COLUNA_CODIGO = "cli_pescodigo";
	public static final String COLUNA_RAZAO = "cli_razao";
	public static final String COLUNA_FANTASIA = "cli_fantasia";
	public static final String COLUNA_DESCRICAO_CIDADE = "cli_ciddesc";
	public static final String COLUNA_CNPJCPF = "cli_cnpjcpf";
	public static final String COLUNA_STATUS = "cli_status";

	/**
	 * One-letter codes kept in the status column; getNomeStatus, isPermiteEdicao and isNovo each
	 * test a different subset, and "G" is the value isClienteGerenciado searches for.
	 */
	public static final String STATUS_INCLUIDO = "I";
	public static final String STATUS_ALTERADO = "A";
	public static final String STATUS_DELETADO = "E";
	public static final String STATUS_DISPONIBILIZADO = "D";
	public static final String STATUS_TRASMITIDO = "T";
	public static final String STATUS_GERENCIADO = "G";

	/**
	 * Matched against tipoPessoa by getCnpjCpfComMascara with a case-sensitive equals, so a
	 * lowercase "j" or "f" gets no mask.
	 */
	public static final String PESSOA_FISICA = "F";
	public static final String PESSOA_JURIDICA = "J";

	/**
	 * Static, so one Table is shared by every Cliente; a setTable call on any instance replaces it
	 * for all of them.
	 */
	private static Table table = null;

	/**
	 * Marked idHierarchy 1 in the mapping; compareTo, getValueArgument, isClienteLocal and
	 * recuperarCodigo all key on this value.
	 */
	@SpaceColumn(idHierarchy = 1, name = COLUNA_CODIGO)
	private int codigo = 0;

	@SpaceColumn(name = "cli_cclcodigoi")
	private int carteiraInterna = 0;

	@SpaceColumn(name = "cli_cclcodigoe")
	private int carteiraExterna = 0;

	@SpaceColumn(length = 3, name = "cli_fpgcodigo")
	private String formaPagamentoPadrao = null;

	@SpaceColumn(name = "cli_cpgcodigo")
	private int condicaoPagamentoCodigo = 0;

	@SpaceColumn(name = "cli_tprcodigo")
	private int tabelaPrecoCodigo = 0;

	@SpaceColumn(name = "cli_tprcodint")
	private int tabelaPrecoInternaCodigo = 0;

	@SpaceColumn(name = "cli_tprcodext")
	private int tabelaPrecoExternaCodigo = 0;

	@SpaceColumn(name = "cli_tprcodigopr")
	private int tabelaPrecoPromocionalCodigo = 0;

	@SpaceColumn(name = "cli_tprcodintpr")
	private int tabelaPrecoInternaPromocionalCodigo = 0;

	@SpaceColumn(name = "cli_tprcodextpr")
	private int tabelaPrecoExternaPromocionalCodigo = 0;

	@SpaceColumn(length = 45, name = "cli_tipopessoa")
	private String tipoPessoa = null;

	@SpaceColumn(length = 20, name = COLUNA_CNPJCPF)
	private String cnpjCpf = null;

	@SpaceColumn(length = 15, name = "cli_rg")
	private String rg = null;

	@SpaceColumn(length = 20, name = "cli_insestadual")
	private String inscricaoEstadual = null;

	@SpaceColumn(length = 45, name = COLUNA_RAZAO)
	private String razao = null;

	@SpaceColumn(length = 45, name = COLUNA_FANTASIA)
	private String nomeFantasia = null;

	@SpaceColumn(length = 45, name = "cli_logradouro")
	private String logradouro = null;

	@SpaceColumn(name = "cli_baicodigo")
	private long bairroCodigo = 0;

	@SpaceColumn(length = 45, name = "cli_baidesc")
	private String bairroDesc = null;

	@SpaceColumn(name = "cli_cidcodigo")
	private long cidadeCodigo = 0;

	@SpaceColumn(length = 35, name = COLUNA_DESCRICAO_CIDADE)
	private String cidadeDesc = null;

	@SpaceColumn(length = 10, name = "cli_cep")
	private String cep = null;

	@SpaceColumn(length = 10, name = "cli_endnumero")
	private String numero = null;

	@SpaceColumn(length = 20, name = "cli_endcompto")
	private String complemento = null;

	@SpaceColumn(length = 2, name = "cli_ufsigla")
	private String ufSigla = null;

	@SpaceColumn(length = 40, name = "cli_pontoref")
	private String pontoReferencia = null;

	@SpaceColumn(name = "cli_atvcodigo")
	private Integer atividadeCodigo = 0;

	@SpaceColumn(length = 35, name = "cli_atvdesc")
	private String atividadeDesc = null;

	@SpaceColumn(length = 15, name = "cli_fone1")
	private String telefone1 = null;

	@SpaceColumn(length = 15, name = "cli_fone2")
	private String telefone2 = null;

	@SpaceColumn(length = 18, name = "cli_celular")
	private String celular = null;

	@SpaceColumn(length = 30, name = "cli_contato")
	private String contato = null;

	@SpaceColumn(name = "cli_clbcodigo")
	private long colaboradorCodigo = 0;

	@SpaceColumn(name = "cli_dtcad")
	private long dataCadastro = 0;

	@SpaceColumn(length = 1, name = COLUNA_STATUS)
	private String status = null;

	@SpaceColumn(length = 100, name = "cli_email")
	private String email = null;

	@SpaceColumn(name = "cli_limitecre")
	private double valorCredito = 0.0;

	@SpaceColumn(name = "cli_valdebito")
	private double valorDebito = 0.0;

	@SpaceColumn(name = "cli_valdebitopr")
	private double valorDebitoPrevisto = 0.0;

	@SpaceColumn(name = "cli_descmaximo")
	private double descontoMaximo = 0.0;

	@SpaceColumn(name = "cli_acrmaximo")
	private double acrescimoMaximo = 0.0;

	@SpaceColumn(name = "cli_descesp")
	private double percentualDescontoEspecial = 0.0;

	@SpaceColumn(name = "cli_acreesp")
	private double percentualAcrescimoEspecial = 0.0;

	@SpaceColumn(name = "cli_debcre")
	private int flagDebitoCredito = 0;

	@SpaceColumn(length = 100, name = "cli_ref1")
	private String referenciaFinanceira = null;

	@SpaceColumn(length = 60, name = "cli_situac1")
	private String situacao1 = null;

	@SpaceColumn(length = 60, name = "cli_situac2")
	private String situacao2 = null;

	@SpaceColumn(length = 60, name = "cli_situac3")
	private String situacao3 = null;

	@SpaceColumn(length = 60, name = "cli_situac4")
	private String situacao4 = null;

	@SpaceColumn(name = "cli_opcesp")
	private int opcaoEspecialCodigo = 0;

	@SpaceColumn(name = "cli_prazoespe")
	private int prazoEspecial = 0;

	@SpaceColumn(name = "cli_prazomax")
	private int prazoMaximo = 0;

	/**
	 * Milliseconds, as passed to new Date and Calendar.setTimeInMillis; 0 means no sale, which
	 * makes getDataUltimaCompra return null, emMix false and isNaoPositivado true.
	 */
	@SpaceColumn(name = "cli_dtultvenda")
	private long dataUltimaVenda = 0;

	/**
	 * Only the value 1 makes isBloqueioFinanceiro and emBloqueioFinanceiro true; 0, 2 or any other
	 * number reads as not blocked.
	 */
	@SpaceColumn(name = "cli_bloqfin")
	private int flagBloqueioFinanceiro = 0;

	/**
	 * comIrregularidades is true only when this holds exactly 1.
	 */
	@SpaceColumn(name = "cli_irregular")
	private int flagIrregular = 0;

	// S - SIM ou N - Não
	@SpaceColumn(name = "cli_sitcontrib")
	private String situacaoContribuinte = null;

	@SpaceColumn(name = "cli_historico", columnDefinition = "text")
	private String historico = null;

	@SpaceColumn(name = "pes_clccodigo")
	private Integer classificacaoClienteCodigo;

	@SpaceColumn(name = "pes_sgmcodigo")
	private Integer seguimentoCodigo;

	@SpaceColumn(name = "cli_grccodigo")
	private Integer grupoClienteCodigo;

	@SpaceColumn(name = "cli_regcodigo")
	private int regiaoCodigo;

	/**
	 * Filled on demand by getRegiao from regiaoCodigo, or by setRegiao; never written to the
	 * table.
	 */
	@SpaceTransient
	private Regiao regiao;

	@SpaceColumn(name = "cli_desccle")
	private String descricaoCarteiraExterna;

	@SpaceColumn(name = "cli_desccli")
	private String descricaoCarteiraInterna;

	@SpaceColumn(name = "cli_taxaBoleta")
	private int usaTaxaBoleta = 0;

	/**
	 * Display text and start instant of the agenda slot; setAgendaVendedor keeps both in step with
	 * agendaVendedor.
	 */
	@SpaceTransient
	private String dataHoraAgenda = null;

	@SpaceTransient
	private long dataHoraInicialAgenda = 0;

	@SpaceTransient
	private AgendaVendedor agendaVendedor = null;

	@SpaceTransient
	private ClienteModulo clienteModulo = null;

	/**
	 * Read by the ranking comparator; a client without one sorts after clients that have one.
	 */
	@SpaceTransient
	private ClienteRankingVO clienteRankingVO;

	/**
	 * Built by getCalendarDataUltimaVenda and kept between calls; it has no SpaceColumn
	 * annotation.
	 */
	private Calendar calendarDataUltimaVenda = null;

	/**
	 * isNaoCalculaIPI reports true only when this is exactly 1.
	 */
	@SpaceColumn(name = "cli_ncalcipi")
	private int flagNaoCalculaIPI = 0;

	public Cliente() {
	}

	/**
	 * Copies every argument through setDados; the last value it passes is this object's own
	 * descricaoCarteiraInterna field, which is still null on a new instance, so that description
	 * starts null.
	 */
	public Cliente(String tipoPessoa, String cnpjCpf, String rg, String inscricaoEstadual,
			String razao, String nomeFantasia, String logradouro, long bairroCodigo,
			String bairroDesc, long cidadeCodigo, String cidadeDesc, String cep, String numero,
			String complemento, String ufSigla, String pontoReferencia, Integer atiividadeCod,
			String atividadeDesc, String telefone1, String telefone2, String celular,
			String contato, long colaboradorCodigo, long dataCadastro, String status, String email,
			String referenciaFinanceira, double valorCredito, String descricaoCarteiraExterna) {
		setDados(tipoPessoa, cnpjCpf, rg, inscricaoEstadual, razao, nomeFantasia, logradouro,
				bairroCodigo, bairroDesc, cidadeCodigo, cidadeDesc, cep, numero, complemento,
				ufSigla, pontoReferencia, atiividadeCod, atividadeDesc, telefone1, telefone2,
				celular, contato, colaboradorCodigo, dataCadastro, status, email,
				referenciaFinanceira, valorCredito, descricaoCarteiraExterna,
				descricaoCarteiraInterna);
	}

	/**
	 * Fills the listed fields in one call; fields not listed here (codigo, price tables, limits,
	 * flags, status codes other than status) keep their current values.
	 */
	public void setDados(String tipoPessoa, String cnpjCpf, String rg, String inscricaoEstadual,
			String razao, String nomeFantasia, String logradouro, long bairroCodigo,
			String bairroDesc, long cidadeCodigo, String cidadeDesc, String cep, String numero,
			String complemento, String ufSigla, String pontoReferencia, Integer atiividadeCod,
			String atividadeDesc, String telefone1, String telefone2, String celular,
			String contato, long colaboradorCodigo, long dataCadastro, String status, String email,
			String referenciaFinanceira, double valorCredito, String descricaoCarteiraExterna,
			String descricaoCarteiraInterna) {
		// tipoPessoa, neighbourhood, city, UF, phones, email and similar fields are stored as
		// given, while the calls to set* methods here apply the same StringUtil cleaning that
		// direct setter calls apply.
		this.tipoPessoa = tipoPessoa;
		setCnpjCpf(cnpjCpf);
		setRg(rg);
		setInscricaoEstadual(inscricaoEstadual);
		setRazao(razao);
		setNomeFantasia(nomeFantasia);
		setLogradouro(logradouro);
		this.bairroCodigo = bairroCodigo;
		this.bairroDesc = bairroDesc;
		this.cidadeCodigo = cidadeCodigo;
		this.cidadeDesc = cidadeDesc;
		setCep(cep);
		setNumero(numero);
		this.complemento = complemento;
		this.ufSigla = ufSigla;
		this.pontoReferencia = pontoReferencia;
		this.atividadeCodigo = atiividadeCod;
		this.atividadeDesc = atividadeDesc;
		this.telefone1 = telefone1;
		this.telefone2 = telefone2;
		this.celular = celular;
		setContato(contato);
		this.colaboradorCodigo = colaboradorCodigo;
		this.dataCadastro = dataCadastro;
		this.status = status;
		this.email = email;
		this.referenciaFinanceira = referenciaFinanceira;
		this.valorCredito = valorCredito;
		this.descricaoCarteiraExterna = descricaoCarteiraExterna;
		this.descricaoCarteiraInterna = descricaoCarteiraInterna;
	}

	@Override
	public int getCodigo() {
		return codigo;
	}

	@Override
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getFormaPagamentoPadrao() {
		return formaPagamentoPadrao;
	}

	public void setFormaPagamentoPadrao(String formaPagamentoPadrao) {
		this.formaPagamentoPadrao = formaPagamentoPadrao;
	}

	@Override
	public String getTipoPessoa() {
		return tipoPessoa;
	}

	@Override
	public void setTipoPessoa(String tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	@Override
	public String getCnpjCpf() {
		return cnpjCpf;
	}

	/**
	 * Returns null unless both tipoPessoa and cnpjCpf are set and tipoPessoa is exactly "J" (CNPJ
	 * mask) or "F" (CPF mask); any other person type also yields null.
	 */
	public String getCnpjCpfComMascara() {
		String cnpjCpfFormatado = null;

		if (this.tipoPessoa != null && this.cnpjCpf != null) {
			if (this.tipoPessoa.equals(PESSOA_JURIDICA)) {
				cnpjCpfFormatado = Conversao.formatarCnpj(this.cnpjCpf);
			} else if (this.tipoPessoa.equals(PESSOA_FISICA)) {
				cnpjCpfFormatado = Conversao.formatarCpf(this.cnpjCpf);
			}
		}

		return cnpjCpfFormatado;

	}

	@Override
	public void setCnpjCpf(String cpfCnpj) {
		// Stores the document with the characters StringUtil treats as invalid removed, so
		// getCnpjCpf returns the cleaned form rather than the input.
		this.cnpjCpf = StringUtil.removerCaracteresInvalidosCnpjCpf(cpfCnpj);
	}

	@Override
	public String getRg() {
		return rg;
	}

	@Override
	public void setRg(String rg) {
		// The same RG cleaner is reused for the state registration in setInscricaoEstadual.
		this.rg = StringUtil.removerCaracteresInvalidosRG(rg);
	}

	@Override
	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	@Override
	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = StringUtil.removerCaracteresInvalidosRG(inscricaoEstadual);
	}

	@Override
	public String getRazao() {
		return razao;
	}

	@Override
	public void setRazao(String razao) {
		// Razão, fantasia and contato share the name cleaner, so all three are normalized alike.
		this.razao = StringUtil.removerCaracteresInvalidosNome(razao);
	}

	@Override
	public String getNomeFantasia() {
		return nomeFantasia;
	}

	@Override
	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = StringUtil.removerCaracteresInvalidosNome(nomeFantasia);
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		// Only the street line is cleaned here; complemento, ponto de referência and the
		// neighbourhood and city descriptions are stored unchanged.
		this.logradouro = StringUtil.removerCaracteresInvalidosEndereco(logradouro);
	}

	public long getBairroCodigo() {
		return bairroCodigo;
	}

	public void setBairroCodigo(long bairroCodigo) {
		this.bairroCodigo = bairroCodigo;
	}

	public String getBairroDesc() {
		return bairroDesc;
	}

	@Override
	public int getTabelaPrecoCodigo() {
		return tabelaPrecoCodigo;
	}

	public void setTabelaPrecoCodigo(int tabelaPrecoPadrao) {
		this.tabelaPrecoCodigo = tabelaPrecoPadrao;
	}

	@Override
	public int getTabelaPrecoPromocionalCodigo() {
		return tabelaPrecoPromocionalCodigo;
	}

	public void setTabelaPrecoPromocionalCodigo(int tabelaPrecoPromocionalCodigo) {
		this.tabelaPrecoPromocionalCodigo = tabelaPrecoPromocionalCodigo;
	}

	@Override
	public int getTabelaPrecoInternaCodigo() {
		return tabelaPrecoInternaCodigo;
	}

	public void setTabelaPrecoInternaCodigo(int tabelaPrecoInternaCodigo) {
		this.tabelaPrecoInternaCodigo = tabelaPrecoInternaCodigo;
	}

	@Override
	public int getTabelaPrecoInternaPromocionalCodigo() {
		return tabelaPrecoInternaPromocionalCodigo;
	}

	public void setTabelaPrecoInternaPromocionalCodigo(int tabelaPrecoInternaPromocionalCodigo) {
		this.tabelaPrecoInternaPromocionalCodigo = tabelaPrecoInternaPromocionalCodigo;
	}

	@Override
	public int getTabelaPrecoExternaCodigo() {
		return tabelaPrecoExternaCodigo;
	}

	public void setTabelaPrecoExternaCodigo(int tabelaPrecoExternaCodigo) {
		this.tabelaPrecoExternaCodigo = tabelaPrecoExternaCodigo;
	}

	@Override
	public int getTabelaPrecoExternaPromocionalCodigo() {
		return tabelaPrecoExternaPromocionalCodigo;
	}

	public void setTabelaPrecoExternaPromocionalCodigo(int tabelaPrecoExternaPromocionalCodigo) {
		this.tabelaPrecoExternaPromocionalCodigo = tabelaPrecoExternaPromocionalCodigo;
	}

	public void setBairroDesc(String bairroDesc) {
		this.bairroDesc = bairroDesc;
	}

	public long getCidadeCodigo() {
		return cidadeCodigo;
	}

	public void setCidadeCodigo(long cidadeCodigo) {
		this.cidadeCodigo = cidadeCodigo;
	}

	public String getCidadeDesc() {
		return cidadeDesc;
	}

	public void setCidadeDesc(String cidadeDesc) {
		this.cidadeDesc = cidadeDesc;
	}

	/**
	 * Overwrites the stored cep with the formatted value before returning it, so after one call
	 * the field, and getEnderecoCompleto which reads the field directly, see the formatted text.
	 */
	public String getCep() {
		if (this.cep != null) {
			this.cep = Conversao.formatarCep(this.cep);
		}
		return this.cep;
	}

	public String getNumero() {
		return numero;
	}

	/**
	 * When StringUtil.isValida accepts the input, invalid characters are removed, then every "?"
	 * is stripped with a regex, then the cleaner runs once more; otherwise the raw value goes
	 * straight to the cleaner.
	 */
	public void setNumero(String numero) {
		this.numero = StringUtil
				.removerCaracteresInvalidos(StringUtil.isValida(numero) //
						? StringUtil.removerCaracteresInvalidos(numero).replaceAll("\\?", "") //
						: numero);
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	/**
	 * Keeps only digit characters of the stored cep, for example "12.345-678" becomes "12345678";
	 * with no cep it returns an empty string, never null.
	 */
	public String getCepSomenteDigitos() {
		String cepAux = "";
		if (this.cep != null) {
			for (int i = 0; i < this.cep.length(); i++) {
				char c = this.cep.charAt(i);

				if (Character.isDigit(c)) {
					cepAux += Character.toString(c);
				}

			}
		}

		return cepAux.trim();
	}

	/**
	 * Cleaning happens on write; getCep applies the display format only on read.
	 */
	public void setCep(String cep) {
		this.cep = StringUtil.removerCaracteresInvalidosCEP(cep);
	}

	@Override
	public String getUfSigla() {
		return ufSigla;
	}

	public void setUfSigla(String ufSigla) {
		this.ufSigla = ufSigla;
	}

	public String getPontoReferencia() {
		return pontoReferencia;
	}

	public void setPontoReferencia(String pontoReferencia) {
		this.pontoReferencia = pontoReferencia;
	}

	@Override
	public Integer getAtividadeCodigo() {
		return atividadeCodigo;
	}

	public void setAtividadeCodigo(Integer atiividadeCodigo) {
		this.atividadeCodigo = atiividadeCodigo;
	}

	public String getAtividadeDesc() {
		return atividadeDesc;
	}

	public void setAtividadeDesc(String atividadeDesc) {
		this.atividadeDesc = atividadeDesc;
	}

	public String getTelefone1() {
		return telefone1;
	}

	public void setTelefone1(String telefone1) {
		this.telefone1 = telefone1;
	}

	public String getTelefone2() {
		return telefone2;
	}

	public void setTelefone2(String telefone2) {
		this.telefone2 = telefone2;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = StringUtil.removerCaracteresInvalidosNome(contato);
	}

	public long getColaboradorCodigo() {
		return colaboradorCodigo;
	}

	public void setColaboradorCodigo(long colaboradorCodigo) {
		this.colaboradorCodigo = colaboradorCodigo;
	}

	public long getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(long dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public double getValorCredito() {
		return valorCredito;
	}

	@Override
	public void setValorCredito(double credito) {
		this.valorCredito = credito;
	}

	@Override
	public double getValorDebito() {
		return valorDebito;
	}

	@Override
	public void setValorDebito(double debito) {
		this.valorDebito = debito;
	}

	public String getReferenciaFinanceira() {
		return referenciaFinanceira;
	}

	public void setReferenciaFinanceira(String referenciaFinanceira) {
		this.referenciaFinanceira = referenciaFinanceira;
	}

	/**
	 * Built as "logradouro, numero - bairro, cidade - UF, cep"; null parts appear as the text
	 * "null", since both String.valueOf and StringBuilder.append print null that way.
	 */
	public String getEnderecoCompleto() {
		return new StringBuilder(String.valueOf(this.logradouro)) //
				.append(", ") //
				.append(this.numero) //
				.append(" - ") //
				.append(this.bairroDesc) //
				.append(", ") //
				.append(this.cidadeDesc) //
				.append(" - ") //
				.append(this.ufSigla) //
				.append(", ") //
				.append(this.cep) //
				.toString();
	}

	public int getCondicaoPagamentoCodigo() {
		return condicaoPagamentoCodigo;
	}

	public void setCondicaoPagamentoCodigo(int condicaoPagamentoCodigo) {
		this.condicaoPagamentoCodigo = condicaoPagamentoCodigo;
	}

	/**
	 * Only a positive code counts; 0, the default, means no price table.
	 */
	public boolean temTabelaPreco() {
		return tabelaPrecoCodigo > 0;
	}

	/**
	 * A null or empty payment form counts as absent.
	 */
	public boolean temFormaPagamentoPadrao() {
		return formaPagamentoPadrao != null && formaPagamentoPadrao.length() > 0;
	}

	/**
	 * Shows telefone1 when it is non-empty; only when it is missing does telefone2 appear,
	 * prefixed with " - ", so "3333-0000" and "" give "3333-0000", while null and "4444-0000" give
	 * " - 4444-0000", and both empty give "".
	 */
	public String getTelefones() {
		String fones = "";

		if (this.telefone1 != null && !this.telefone1.equals("")) {
			fones = this.telefone1;
		} else {
			if (this.telefone2 != null && !this.telefone2.equals("")) {
				fones = " - " + telefone2;
			}
		}

		if (fones == null) {
			fones = " ";
		}

		return fones;

	}

	/**
	 * Chooses the label from the system search setting: 0 gives razao, 1 gives nomeFantasia, any
	 * other value gives cidadeDesc; the agenda comparator uses this text to break ties.
	 */
	@Override
	public String toString() {
		return //
		PropriedadeSistema.getInstancia().getClientePesquisa() == 0 //
				? razao //
				: PropriedadeSistema.getInstancia().getClientePesquisa() == 1 //
						? nomeFantasia //
						: cidadeDesc;
	}

	@Override
	public String getSituacao1() {
		return situacao1;
	}

	@Override
	public void setSituacao1(String situacao1) {
		this.situacao1 = situacao1;
	}

	@Override
	public String getSituacao2() {
		return situacao2;
	}

	@Override
	public void setSituacao2(String situacao2) {
		this.situacao2 = situacao2;
	}

	@Override
	public String getSituacao3() {
		return situacao3;
	}

	@Override
	public void setSituacao3(String situacao3) {
		this.situacao3 = situacao3;
	}

	@Override
	public String getSituacao4() {
		return situacao4;
	}

	@Override
	public void setSituacao4(String situacao4) {
		this.situacao4 = situacao4;
	}

	@Override
	public int getOpcaoEspecialCodigo() {
		return opcaoEspecialCodigo;
	}

	@Override
	public void setOpcaoEspecialCodigo(int opcaoEspecialCodigo) {
		this.opcaoEspecialCodigo = opcaoEspecialCodigo;
	}

	@Override
	public int getFlagDebitoCredito() {
		return flagDebitoCredito;
	}

	@Override
	public void setFlagDebitoCredito(int flagDebitoCredito) {
		this.flagDebitoCredito = flagDebitoCredito;
	}

	public int getCarteiraInterna() {
		return carteiraInterna;
	}

	public void setCarteiraInterna(int carteiraInterna) {
		this.carteiraInterna = carteiraInterna;
	}

	public int getCarteiraExterna() {
		return carteiraExterna;
	}

	public void setCarteiraExterna(int carteiraExterna) {
		this.carteiraExterna = carteiraExterna;
	}

	public double getValorDebitoPrevisto() {
		return valorDebitoPrevisto;
	}

	public void setValorDebitoPrevisto(double valorDebitoPrevisto) {
		this.valorDebitoPrevisto = valorDebitoPrevisto;
	}

	@Override
	public double getDescontoMaximo() {
		return descontoMaximo;
	}

	@Override
	public void setDescontoMaximo(double descontoMaximo) {
		this.descontoMaximo = descontoMaximo;
	}

	@Override
	public double getAcrescimoMaximo() {
		return acrescimoMaximo;
	}

	@Override
	public void setAcrescimoMaximo(double acrescimoMaximo) {
		this.acrescimoMaximo = acrescimoMaximo;
	}

	@Override
	public double getPercentualDescontoEspecial() {
		return percentualDescontoEspecial;
	}

	@Override
	public void setPercentualDescontoEspecial(double percentualDescontoEspecial) {
		this.percentualDescontoEspecial = percentualDescontoEspecial;
	}

	@Override
	public double getPercentualAcrescimoEspecial() {
		return percentualAcrescimoEspecial;
	}

	@Override
	public void setPercentualAcrescimoEspecial(double percentualAcrescimoEspecial) {
		this.percentualAcrescimoEspecial = percentualAcrescimoEspecial;
	}

	@Override
	public int getPrazoEspecial() {
		return prazoEspecial;
	}

	public void setPrazoEspecial(int prazoEspecial) {
		this.prazoEspecial = prazoEspecial;
	}

	@Override
	public int getPrazoMaximo() {
		return prazoMaximo;
	}

	public void setPrazoMaximo(int prazoMaximo) {
		this.prazoMaximo = prazoMaximo;
	}

	public long getDataUltimaVenda() {
		return dataUltimaVenda;
	}

	public void setDataUltimaVenda(long dataUltimaVenda) {
		this.dataUltimaVenda = dataUltimaVenda;
	}

	/**
	 * Translates the millisecond field to a Date, mapping 0 to null; setDataUltimaCompra does the
	 * reverse, storing 0 for a null Date.
	 */
	@Override
	public Date getDataUltimaCompra() {
		return this.getDataUltimaVenda() > 0 ? new Date(this.getDataUltimaVenda()) : null;
	}

	@Override
	public void setDataUltimaCompra(Date dataUtlimaCompra) {
		this.setDataUltimaVenda(dataUtlimaCompra != null ? dataUtlimaCompra.getTime() : 0);
	}

	public boolean isBloqueioFinanceiro() {
		return flagBloqueioFinanceiro == 1;
	}

	public int getFlagBloqueioFinanceiro() {
		return flagBloqueioFinanceiro;
	}

	public boolean emBloqueioFinanceiro() {
		return flagBloqueioFinanceiro == 1;
	}

	public void setFlagBloqueioFinanceiro(int flagBloqueioFinanceiro) {
		this.flagBloqueioFinanceiro = flagBloqueioFinanceiro;
	}

	public int getFlagIrregular() {
		return flagIrregular;
	}

	public boolean comIrregularidades() {
		return this.flagIrregular == 1;
	}

	public void setFlagIrregular(int flagIrregular) {
		this.flagIrregular = flagIrregular;
	}

	/**
	 * Builds a new GregorianCalendar from the sale time on each call while it is positive; when it
	 * is 0 the cached field is returned as last left, null if no earlier call filled it.
	 */
	public Calendar getCalendarDataUltimaVenda() {

		if (dataUltimaVenda > 0) {
			calendarDataUltimaVenda = new GregorianCalendar();
			calendarDataUltimaVenda.setTimeInMillis(dataUltimaVenda);
		}

		return calendarDataUltimaVenda;
	}

	public boolean emMix() {
		return dataUltimaVenda > 0;
	}

	public boolean isNaoPositivado() {
		return this.dataUltimaVenda == 0;
	}

	/**
	 * True when no credit remains: limit 1000 with debit 1000 gives 0 and true, limit 1000 with
	 * debit 400 gives 600 and false; the forecast debit is not included.
	 */
	public boolean emSemLimite() {
		return (valorCredito - valorDebito) <= 0.0;
	}

	/**
	 * True only for "N" in either case; null, empty or "S" all give false.
	 */
	public boolean isSituacaoContribuinteNaoHabilitado() {

		return StringUtil.isValida(situacaoContribuinte)
				&& situacaoContribuinte.equalsIgnoreCase("N");
	}

	@Override
	public String getSituacaoContribuinte() {
		return situacaoContribuinte;
	}

	@Override
	public void setSituacaoContribuinte(String situacaoContribuinte) {
		this.situacaoContribuinte = situacaoContribuinte;
	}

	public String getHistorico() {
		return historico;
	}

	public void setHistorico(String historico) {
		this.historico = historico;
	}

	public String getDataHoraAgenda() {
		return dataHoraAgenda;
	}

	public void setDataHoraAgenda(String dataHoraAgenda) {
		this.dataHoraAgenda = dataHoraAgenda;
	}

	public long getDataHoraInicialAgenda() {
		return dataHoraInicialAgenda;
	}

	/**
	 * Combines the day value and an hour string through Conversao.converterDate; if that returns
	 * null the previous start instant is left unchanged.
	 */
	public void setDataHoraInicialAgenda(long data, String hora) {
		Date dataInicial = Conversao.converterDate(data, hora);

		if (dataInicial != null) {
			setDataHoraInicialAgenda(dataInicial.getTime());
		}
	}

	public void setDataHoraInicialAgenda(long dataHoraInicialAgenda) {
		this.dataHoraInicialAgenda = dataHoraInicialAgenda;
	}

	public AgendaVendedor getAgendaVendedor() {
		return agendaVendedor;
	}

	/**
	 * A non-null agenda sets the display text as formatted date, " - ", start hour, " a ", end
	 * hour, and sets the start instant from the agenda day plus the start hour; null clears both
	 * to null and 0.
	 */
	public void setAgendaVendedor(AgendaVendedor agendaVendedor) {
		this.agendaVendedor = agendaVendedor;

		if (agendaVendedor != null) {
			setDataHoraAgenda(new StringBuilder(String.valueOf(Conversao.formatarDataDDMMAAAA(
					new Date(agendaVendedor.getDataAgenda())))) //
							.append(" - ") //
							.append(agendaVendedor.getHoraInicioAgenda()).append(" a ") //
							.append(agendaVendedor.getHoraFimAgenda()).toString());
			setDataHoraInicialAgenda(agendaVendedor.getDataAgenda(),
					agendaVendedor.getHoraInicioAgenda());
		} else {
			setDataHoraAgenda(null);
			setDataHoraInicialAgenda(0);
		}
	}

	public ClienteModulo getClienteModulo() {
		return clienteModulo;
	}

	public void setClienteModulo(ClienteModulo clienteModulo) {
		this.clienteModulo = clienteModulo;
	}

	/**
	 * Delegates to StringUtil.isValida, so the result depends on that helper's rule for blank
	 * text.
	 */
	public boolean isStatusValido() {
		return StringUtil.isValida(getStatus());
	}

	/**
	 * Loads the region once through Regiao.reuperar and caches it; a later setRegiaoCodigo does
	 * not refresh the cache, and a null result is looked up again on the next call.
	 */
	@Override
	public Regiao getRegiao() {
		if (regiao == null) {
			regiao = Regiao.reuperar(this.regiaoCodigo);
		}
		return regiao;
	}

	public void setRegiao(Regiao regiao) {
		this.regiao = regiao;
	}

	public ClienteRankingVO getClienteRankingVO() {
		return clienteRankingVO;
	}

	public void setClienteRankingVO(ClienteRankingVO clienteRankingVO) {
		this.clienteRankingVO = clienteRankingVO;
	}

	@Override
	public int getRegiaoCodigo() {
		return regiaoCodigo;
	}

	public void setRegiaoCodigo(int regiaoCodigo) {
		this.regiaoCodigo = regiaoCodigo;
	}

	@Override
	public Integer getClassificacaoClienteCodigo() {
		return classificacaoClienteCodigo;
	}

	public void setClassificacaoClienteCodigo(Integer classificacaoClienteCodigo) {
		this.classificacaoClienteCodigo = classificacaoClienteCodigo;
	}

	@Override
	public Integer getSeguimentoCodigo() {
		return seguimentoCodigo;
	}

	public void setSeguimentoCodigo(Integer seguimentoCodigo) {
		this.seguimentoCodigo = seguimentoCodigo;
	}

	@Override
	public Integer getGrupoClienteCodigo() {
		return grupoClienteCodigo;
	}

	public void setGrupoClienteCodigo(Integer grupoClienteCodigo) {
		this.grupoClienteCodigo = grupoClienteCodigo;
	}

	@Override
	public boolean isNaoCalculaIPI() {
		return getFlagNaoCalculaIPI() == 1;
	}

	public int getFlagNaoCalculaIPI() {
		return flagNaoCalculaIPI;
	}

	public void setFlagNaoCalculaIPI(int flagNaoCalculaIPI) {
		this.flagNaoCalculaIPI = flagNaoCalculaIPI;
	}

	public String getDescricaoCarteiraExterna() {
		return descricaoCarteiraExterna;
	}

	public void setDescricaoCarteiraExterna(String descricaoCarteiraExterna) {
		this.descricaoCarteiraExterna = descricaoCarteiraExterna;
	}

	public String getDescricaoCarteiraInterna() {
		return descricaoCarteiraInterna;
	}

	public void setDescricaoCarteiraInterna(String descricaoCarteiraInterna) {
		this.descricaoCarteiraInterna = descricaoCarteiraInterna;
	}

	@Override
	public int getUsaTaxaBoleta() {
		return usaTaxaBoleta;
	}

	public void setUsaTaxaBoleta(int usaTaxaBoleta) {
		this.usaTaxaBoleta = usaTaxaBoleta;
	}

	/**
	 * This class keeps no first-purchase date, last-purchase value or ICMS-contributor flag: these
	 * interface members return null, 0 and false, and their setters discard the argument.
	 */
	@Override
	public Date getDataPrimeiraCompra() {
		return null;
	}

	@Override
	public void setDataPrimeiraCompra(Date dataUtlimaCompra) {
	}

	@Override
	public double getValorUltimaCompra() {
		return 0;
	}

	@Override
	public void setValorUltimaCompra(double valorCompra) {
	}

	@Override
	public boolean isContribuinteICMS() {
		return false;
	}

	/**
	 * Joins the non-empty situation lines with CRLF; the fourth line gets no terminator, so
	 * situacao1 and situacao4 set give "s1\r\ns4", while situacao1 alone gives "s1\r\n".
	 */
	public String getResumoSituacoes() {
		StringBuilder builder = new StringBuilder();

		if (StringUtil.isValida(situacao1)) {
			builder.append(situacao1 + "\r\n");
		}

		if (StringUtil.isValida(situacao2)) {
			builder.append(situacao2 + "\r\n");
		}

		if (StringUtil.isValida(situacao3)) {
			builder.append(situacao3 + "\r\n");
		}

		if (StringUtil.isValida(situacao4)) {
			builder.append(situacao4);
		}

		return builder.toString();

	}

	/**
	 * Orders by codigo ascending using comparisons instead of subtraction, so codes near the int
	 * limits cannot overflow the result.
	 */
	@Override
	public int compareTo(Cliente another) {
		return this.codigo < another.getCodigo() ? -1 : this.codigo > another.getCodigo() ? 1 : 0;
	}

	/**
	 * Checks the local store for this codigo; the static overload does the work.
	 */
	public boolean isClienteLocal() {
		return isClienteLocal(this.codigo);
	}

	public static void demonstracao() {
	}

	/**
	 * Counts rows in the BD_Loc store whose code equals the given value; any count above zero
	 * means the client exists there.
	 */
	public static boolean isClienteLocal(int clienteCodigo) {
		final int count = BD_Loc.getInstanciaDao()
				.count(Cliente.class, COLUNA_CODIGO + " = " + clienteCodigo);
		return count > 0;
	}

	/**
	 * Looks the client up in the BD_Ext store by code, passing the code as a bound parameter
	 * rather than concatenating it.
	 */
	public static Cliente recuperarCodigo(int codigo) {
		Cliente cliente = BD_Ext.getInstancia().getDao().uniqueResult(Cliente.class,
				COLUNA_CODIGO + "=?", new String[] { Integer.toString(codigo) });

		return cliente;

	}

	/**
	 * Reads and writes go to the shared static field, not to per-instance state.
	 */
	@Override
	public Table getTable() {
		return table;
	}

	@Override
	public void setTable(Table tabela) {
		table = tabela;
	}

	/**
	 * Case-insensitive match; "D", "G" or any unknown code returns null.
	 */
	public String getNomeStatus() {
		String nomeStatus = null;
		if (STATUS_TRASMITIDO.equalsIgnoreCase(status)) {
			nomeStatus = "TRANSMITIDO";
		}
		if (STATUS_INCLUIDO.equalsIgnoreCase(status)) {
			nomeStatus = "INCLUIDO";
		}
		if (STATUS_ALTERADO.equalsIgnoreCase(status)) {
			nomeStatus = "ALTERADO";
		}
		if (STATUS_DELETADO.equalsIgnoreCase(status)) {
			nomeStatus = "DELETADO";
		}
		return nomeStatus;
	}

	/**
	 * Delegates to Object.clone, which copies fields one by one, so referenced objects such as
	 * agendaVendedor, regiao and clienteRankingVO are shared with the copy.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Created on first request and then reused by every caller.
	 */
	private static Comparator<Cliente> comparadorRanking;
	private static Comparator<Cliente> comparadorAgendamento;

	/**
	 * Orders clients by their ranking VO; when c1 has one, the result comes from that VO's
	 * compareTo, when only c2 has one c1 goes after it (1), and when neither has one they compare
	 * equal.
	 */
	public static Comparator<Cliente> getComparadorRanking() {
		if (comparadorRanking == null) {
			comparadorRanking = new Comparator<Cliente>() {

				@Override
				public int compare(Cliente c1, Cliente c2) {
					int comp = 0;
					if (c1.getClienteRankingVO() != null) {
						comp = c1.getClienteRankingVO().compareTo(c2.clienteRankingVO);
					} else if (c1.getClienteRankingVO() == null && c2.getClienteRankingVO() != null) {
						comp = 1;
					}

					return comp;
				}

			};
		}

		return comparadorRanking;

	}

	/**
	 * Orders by agenda start instant ascending, so clients with no agenda (instant 0) come first;
	 * equal instants fall back to comparing toString text, whose field depends on the search
	 * setting.
	 */
	public static Comparator<Cliente> getComparadorAgendamento() {
		if (comparadorAgendamento == null) {
			comparadorAgendamento = new Comparator<Cliente>() {

				@Override
				public int compare(Cliente c1, Cliente c2) {
					int compare = c1.dataHoraInicialAgenda < c2.dataHoraInicialAgenda ? -1
							: c1.dataHoraInicialAgenda > c2.dataHoraInicialAgenda ? 1 : 0;
					if (compare == 0) {
						compare = c1.toString().compareTo(c2.toString());
					}
					return compare;
				}

			};
		}
		return comparadorAgendamento;
	}

	/**
	 * Exposes the code as text, the same key used by the lookups in this class.
	 */
	@Override
	public String getValueArgument() {
		return Integer.toString(codigo);
	}

	/**
	 * Looks for a row in the BD_Ext store whose document matches the value in any of three forms,
	 * as given, masked by CPFCNPJ.montarMascara, and digits-only, and whose status is "G"; true
	 * when at least one row matches.
	 */
	public static boolean isClienteGerenciado(String cnpjCpf) {
		String cnpjCpfSemCaracteres = StringUtil.removerCaracteresInvalidosCnpjCpf(cnpjCpf);
		String cnpjCpfFormatado = CPFCNPJ.montarMascara(cnpjCpf);

		// The values go inside quoted SQL literals, so each one passes through escaparAspas to
		// double its single quotes before concatenation.
		String where = COLUNA_CNPJCPF + " IN('" + escaparAspas(cnpjCpf) + "','"
				+ escaparAspas(cnpjCpfFormatado) + "', '" + escaparAspas(cnpjCpfSemCaracteres)
				+ "') AND " + COLUNA_STATUS + " = '" + Cliente.STATUS_GERENCIADO + "'";

		int count = BD_Ext.getInstanciaDao().count(Cliente.class, where);
		return count > 0;
	}

	/**
	 * Duplica as aspas simples para uso seguro do valor dentro de um literal SQL.
	 */
	private static String escaparAspas(String valor) {
		return valor != null ? valor.replace("'", "''") : null;
	}

	/**
	 * Only clients whose status is "A" or "I" (exact, case-sensitive) can be edited; null or any
	 * other code returns false.
	 */
	public boolean isPermiteEdicao() {
		return STATUS_ALTERADO.equals(this.getStatus())
				|| STATUS_INCLUIDO.equals(this.getStatus());
	}

	/**
	 * True for "D", "I" or "T"; "A", "E" and "G" return false, so a client marked "I" is both new
	 * and editable.
	 */
	public boolean isNovo() {
		return STATUS_DISPONIBILIZADO.equals(this.getStatus())
				|| STATUS_INCLUIDO.equals(this.getStatus())
				|| STATUS_TRASMITIDO.equals(this.getStatus());
	}

}
