/*
 * Holds a per-branch count of users that have usr_ativo = 1 and usr_sisviking = 1. It carries the
 * branch CNPJ/CPF and the count, mapped to tus_ columns and serialized as a totalizador element.
 * getSelect supplies SQL whose aliases match the SpaceColumn names, so each result row fills one
 * instance. The CNPJ/CPF getter trims on read, and null passes through.
 */
package br.com.elrerel.api.integracao.spaceareviking.modelo;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@SpaceTable(name = "totalUsuarioRelatorioUtilizacaoVikik")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "totalizador")
public class TotalUsuarioRelatorioUtilizacaoVikik implements IPersistent {

	@SpaceColumn(name = "tus_cnpjcpf")
	private String filialCnpjCpf = null;
	@SpaceColumn(name = "tus_quantusr")
	private int quantidaDeUsuario = 0;

	public String getFilialCnpjCpf() {
		return filialCnpjCpf == null ? filialCnpjCpf : filialCnpjCpf.trim();
	}

	public void setFilialCnpjCpf(String filialCnpjCpf) {
		this.filialCnpjCpf = filialCnpjCpf;
	}

	public int getQuantidaDeUsuario() {
		return quantidaDeUsuario;
	}

	public void setQuantidaDeUsuario(int quantidaDeUsuario) {
		this.quantidaDeUsuario = quantidaDeUsuario;
	}

	public static String getSelect() {

		// count(*) counts usrfilial links, so it gives one row per branch code. Branches with no
		// qualifying users produce no row because both joins are inner.
		return "select fil_cnpj as tus_cnpjcpf, count(*) as tus_quantusr "
				+ "from usrfilial inner join usuario "
				+ "ON usf_usrlogin = usr_login and usr_ativo = 1 and usr_sisviking = 1 "
				+ "inner join filial "
				+ "ON usf_filcodigo = fil_codigo "
				+ "group by usf_filcodigo, fil_cnpj";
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
