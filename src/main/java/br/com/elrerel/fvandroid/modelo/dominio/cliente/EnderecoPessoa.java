/*
 * Row of table enderecos holding one address of a person: street, number, complement, CEP, UF, a
 * classification code, and numeric neighbourhood and city codes. Only the codes are stored for
 * neighbourhood and city. getBairro and getCidade load those objects on first use and keep them in
 * transient fields. toString builds a formatted description from these lookups and keeps it in
 * another transient field. Static helpers find an address in a list already in memory, or query a
 * DAO the caller supplies, by person with or without a classification.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cliente;

import br.com.elrerel.api.core.util.EnderecoUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IEndereco;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

@SpaceTable(name = "enderecos")
public class EnderecoPessoa implements Serializable, IPersistent, IEndereco {

	private static final long serialVersionUID = 1L;

	private static final String COLUNA_PESSOA = "end_pescodigo";
	private static final String COLUNA_CLASSIFICACAO = "end_clecodigo";

	@SpaceColumn(name = "end_codigo")
	private int codigo;
	
	@SpaceColumn(name = COLUNA_PESSOA)
	private int pessoaCodigo;
	
	/**
	 * Classification starts at 0 until set.
	 */
	@SpaceColumn(name = COLUNA_CLASSIFICACAO)
	private int classificacaoEndereco = 0;

	@SpaceColumn(name = "end_logradouro", length = 45)
	private String logradouro;

	/**
	 * Not persisted; it is filled and cached by getBairro from bairroCodigo.
	 */
	@SpaceTransient
	private Bairro bairro = null;
	
	@SpaceColumn(name = "end_baicodigo")
	private int bairroCodigo;
	
	@SpaceColumn(name = "end_cidcodigo")
	private int cidadeCodigo;	
	
	@SpaceColumn(name = "end_ufsigla", length = 2)
	private String ufsigla;

	@SpaceColumn(name = "end_cep", length = 10)
	private String cep;
	
	@SpaceColumn(name = "end_numero", length = 10)
	private String numero;

	@SpaceColumn(name = "end_complemento", length = 20)
	private String complemento;

	@SpaceTransient
	private Cidade cidade = null;

	/**
	 * Caches the text built by toString; it is not stored in the table.
	 */
	@SpaceTransient
	private String descricao;

	public EnderecoPessoa() {
		this.descricao = null;
	}

	public int getPessoaCodigo() {
		return pessoaCodigo;
	}
	
	public void setPessoaCodigo(int pessoaCodigo) {
		this.pessoaCodigo = pessoaCodigo;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	
	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	/**
	 * The IEndereco method delegates to the lower-case getter, so both return the same field.
	 */
	@Override
	public String getUfSigla() {
		return getUfsigla();
	}
	
	public String getUfsigla() {
		return ufsigla;
	}

	public void setUfsigla(String ufsigla) {
		this.ufsigla = ufsigla;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
	
	/**
	 * Queries only while nothing is cached and the code is positive, so code 0 returns null
	 * without a query. A failed lookup leaves the cache null, and the next call queries again.
	 * Once cached, the object is kept even if setCidadeCodigo later changes the code.
	 */
	public Cidade getCidade() {
		 if ((cidade == null) && (cidadeCodigo > 0)) {
			 cidade = Cidade.recuperarCodigo(cidadeCodigo); 
		 }
		 return cidade;
	}

	public int getCidadeCodigo() {
		return cidadeCodigo;
	}

	public void setCidadeCodigo(int cidadeCodigo) {
		this.cidadeCodigo = cidadeCodigo;
	}
	
	/**
	 * Same caching as getCidade: a positive code triggers at most one successful lookup, and
	 * setBairroCodigo does not replace an object already cached.
	 */
	public Bairro getBairro() {
		 if ((bairro == null) && (bairroCodigo > 0)) {
			 bairro = Bairro.recuperarCodigo(bairroCodigo); 
		 }
		 return bairro;
	}

	public int getBairroCodigo() {
		return bairroCodigo;
	}

	public void setBairroCodigo(int bairroCodigo) {
		this.bairroCodigo = bairroCodigo;
	}
	
	public int getClassificacaoEndereco() {
		return classificacaoEndereco;
	}

	public void setClassificacaoEndereco(int classificacaoEndereco) {
		this.classificacaoEndereco = classificacaoEndereco;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * The text is built only while descricao fails StringUtil.isValida. A missing neighbourhood or
	 * city is passed as an empty string. After the first build the text is reused, so later setter
	 * calls do not change it. The second getBairro or getCidade call in each argument reads the
	 * cache filled by the first.
	 */
	@Override
	public String toString() {
		
		if (!StringUtil.isValida(descricao)) {
			descricao = EnderecoUtil.getDescricaoEndereco(logradouro, numero, 
							(getBairro() != null) ? getBairro().getDescricao() : "", 
							(getCidade() != null) ? getCidade().getDescricao() : "", ufsigla, cep);
		}
		return descricao;
	}
	
	/**
	 * Linear scan that returns the first address with the given code, or null when none matches or
	 * the list is empty; a null list throws NullPointerException.
	 */
	public static EnderecoPessoa pesquisaPorCodigo(final List<EnderecoPessoa> enderecos, int codigoEndereco) {
		
		for (EnderecoPessoa end : enderecos) {
			if (end.getCodigo() == codigoEndereco) {
				return end;
			}
		}
		return null;
	}

	/**
	 * Returns the earliest match in list order, so with two addresses of classification 1 the
	 * earlier one wins; null when none matches.
	 */
	public static EnderecoPessoa pesquisaPorClassificacao(final List<EnderecoPessoa> enderecos, int classificacaoCodigo) {
		
		for (EnderecoPessoa end : enderecos) {
			if (end.getClassificacaoEndereco() == classificacaoCodigo) {
				return end;
			}
		}
		
		return null;
	}

	/**
	 * Filters on end_pescodigo through the DAO passed in, so the caller chooses the database;
	 * end_logradouro is passed as the list call's fourth argument.
	 */
	public static List<EnderecoPessoa> recuperarEnderecosPessoa(GenericDAO<IPersistent> dao, int codigoPessoa) {
		return dao.list(EnderecoPessoa.class, COLUNA_PESSOA + " =?", new String[] { Integer.toString(codigoPessoa) },
				"end_logradouro", null);
		
	}

	/**
	 * Retorna o endereço da pessoa com a classificação informada.
	 * @param dao
	 * @param codigoPessoa - O código da pessoa a ser pesquisada.
	 * @param classificacaoEndereco - A classificação do endereço a ser pesquisado.
	 * @return EnderecoPessoa
	 */
	public static EnderecoPessoa recuperarEnderecosPessoa(br.com.elrerel.api.spa.model.dao.GenericDAO<IPersistent> dao, int codigoPessoa,
			int classificacaoEndereco) {
		// Both codes are bound in order, e.g. person 7 and classification 2 give {"7", "2"}; this
		// overload takes the GenericDAO from the model.dao package rather than the Android one.
		return dao.uniqueResult(EnderecoPessoa.class, COLUNA_PESSOA + " =? AND " + COLUNA_CLASSIFICACAO + " =?", 
				   new String[] { Integer.toString(codigoPessoa) , Integer.toString(classificacaoEndereco) });
	}
}
