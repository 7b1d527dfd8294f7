/*
 * Holds one row of a usage report: a branch (code and CNPJ/CPF), a salesperson code, user login
 * and name, an order count and a login count. The fields map to ruv_ columns through SpaceColumn
 * and to XML through field access. Two static methods build SQL text for a date range. One returns
 * rows whose aliases match this class, with order counts and a login count fixed at 0. The other
 * counts sessions per user for a caller-chosen select list. Name setters normalize text when it is
 * written, and the CNPJ/CPF getter trims when it is read.
 */
package br.com.elrerel.api.integracao.spaceareviking.modelo;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@SpaceTable(name = "itemRelatorioUtilizacaoViking")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "itemRelatorio")
public class ItemRelatorioUtilizacaoViking implements IPersistent {

	@SpaceColumn(name = "ruv_filial")
	private int filialCodigo = 0;
	@SpaceColumn(name = "ruv_cnpjcpf")
	private String filialCnpjCpf = null;
	@SpaceColumn(name = "ruv_vencodigo")
	private int vendedorCodigo = 0;
	@SpaceColumn(name = "ruv_usrlogin")
	private String usuarioLogin = null;
	@SpaceColumn(name = "ruv_usrnome")
	private String usuarioNome = null;
	@SpaceColumn(name = "ruv_quantped")
	private int quantidadePedido = 0;
	@SpaceColumn(name = "ruv_quantlogin")
	private int quantidadeLogin = 0;

	
	public int getFilialCodigo() {
		return filialCodigo;
	}

	public void setFilialCodigo(int filialCodigo) {
		this.filialCodigo = filialCodigo;
	}

	public String getFilialCnpjCpf() {
		// Trims only on read, so the stored field keeps any surrounding spaces; null is returned
		// unchanged.
		return filialCnpjCpf == null ? filialCnpjCpf : filialCnpjCpf.trim();
	}

	public void setFilialCnpjCpf(String filialCnpjCpf) {
		this.filialCnpjCpf = filialCnpjCpf;
	}

	public int getVendedorCodigo() {
		return vendedorCodigo;
	}

	public void setVendedorCodigo(int vendedorCodigo) {
		this.vendedorCodigo = vendedorCodigo;
	}

	public String getUsuarioLogin() {
		return usuarioLogin;
	}

	public void setUsuarioLogin(String usuarioLogin) {
		// A non-null value goes through StringUtil.removerAcentos and then
		// removerCaracteresEspeciais, so the stored login can differ from the argument; null is
		// stored as is.
		this.usuarioLogin = usuarioLogin != null ? StringUtil.removerCaracteresEspeciais(StringUtil.removerAcentos(usuarioLogin)) : usuarioLogin;
	}

	public String getUsuarioNome() {
		return usuarioNome;
	}

	public void setUsuarioNome(String usuarioNome) {
		this.usuarioNome = usuarioNome != null ? StringUtil.removerCaracteresEspeciais(StringUtil.removerAcentos(usuarioNome)) : usuarioNome;
	}

	public int getQuantidadePedido() {
		return quantidadePedido;
	}

	public void setQuantidadePedido(int quantidadePedido) {
		this.quantidadePedido = quantidadePedido;
	}

	public int getQuantidadeLogin() {
		return quantidadeLogin;
	}

	public void setQuantidadeLogin(int quantidadeLogin) {
		this.quantidadeLogin = quantidadeLogin;
	}
	
	/**
	 * camposRetorno is pasted verbatim as the select list. Both dates are formatted by
	 * Conversao.formatarDataAAAAMMDD and quoted, and between includes both ends. Grouping by
	 * ses_usuario yields one row per session user.
	 */
	public static String getSelectQuantLogin(Date dataInicial, Date dataFinal, 
			String camposRetorno ) {
		
		String dataInicialStr = Conversao.formatarDataAAAAMMDD(dataInicial);
		String dataFinalStr   = Conversao.formatarDataAAAAMMDD(dataFinal);
		
		//Sistemas 2002 = Sistema Viking
		String select = "select "+ camposRetorno + " from sessao where ses_sistema = 2002 and ses_dataini between '"+dataInicialStr+"' and '"+dataFinalStr+"' group by ses_usuario";
		
		return select;
	}
	
	public static String getSelectSemQuantidadeLogin(Date dataInicial, Date dataFinal) {
		
		String dataInicialStr = Conversao.formatarDataAAAAMMDD(dataInicial);
		String dataFinalStr   = Conversao.formatarDataAAAAMMDD(dataFinal);
		
		// The aliases equal the SpaceColumn names so result rows map onto this class. The order
		// date filter sits in the left join, not in where, so salespeople with no orders in the
		// range still appear. count(pim_clbcodigo) skips the nulls and gives 0 for them.
		String select = "select ven_filcodpalm as ruv_filial, fil_cnpj as ruv_cnpjcpf, ven_clbcodigo as ruv_vencodigo, usr_login as ruv_usrlogin, usr_nome as ruv_usrnome, count(pim_clbcodigo) as ruv_quantped, 0 as ruv_quantlogin "
				+ "from vendedor inner join usuario ON ven_clbcodigo = usr_clbcodigo and usr_sisviking = 1 "
				+ "inner join filial ON ven_filcodpalm = fil_codigo "
				+ "left join pedidoimp ON pim_clbcodigo = ven_clbcodigo and pim_data between '"+dataInicialStr+"' and '"+dataFinalStr+"' "
				+ "where vendedor.ven_palmtop = 1 group by usr_login , usr_nome , ven_clbcodigo , fil_cnpj , ven_filcodpalm order by ven_filcodpalm";
		
		return select;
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
