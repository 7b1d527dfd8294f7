/*
 * Forms the root XML document of the usage report. It holds the item rows and the per-branch user
 * totals as two lists, plus a creation date written as an attribute. The two-argument constructor
 * sets both lists and stamps dataCriacao with the current time. The no-argument constructor leaves
 * all three null, which JAXB needs for unmarshalling. isPopulado lets callers check that both
 * lists carry data before using the report. The static message, file-prefix and extension strings
 * are marked XmlTransient and are public and non-final.
 */
package br.com.elrerel.api.integracao.spaceareviking.modelo;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RelatorioUtilizacaoViking")
public class RelatorioUtilizacaoViking {

	@XmlTransient
	public static String MENSAGEM_VAZIO = "Relatorio não populado";
	@XmlTransient
	public static String MENSAGEM_LOGIN_FALHOU = "Login Falhou";
	@XmlTransient
	public static String MENSAGEM_ERRO = "ERRO";
	@XmlTransient
	public static String MENSAGEM_PREFIXO_NOMEARQUIVO = "relatorioUtilizacao";
	@XmlTransient
	public static String MENSAGEM_EXTENSAO_ARQUIVO = ".xml";

	@XmlElement(name = "itensDeRelatorio")
	private List<ItemRelatorioUtilizacaoViking> itemRelatorioUtilizacaoVikings;

	@XmlElement(name = "totalUsuarios")
	private List<TotalUsuarioRelatorioUtilizacaoVikik> totalUsuarioRelatorioUtilizacaoVikiks;

	@XmlAttribute
	private Date dataCriacao = null;

	public RelatorioUtilizacaoViking() {
	}

	public RelatorioUtilizacaoViking(List<ItemRelatorioUtilizacaoViking> itemRelatorioUtilizacaoVikings, List<TotalUsuarioRelatorioUtilizacaoVikik> totalUsuarioRelatorioUtilizacaoVikiks) {
		setItemRelatorioUtilizacaoVikings(itemRelatorioUtilizacaoVikings);
		setTotalUsuarioRelatorioUtilizacaoVikiks(totalUsuarioRelatorioUtilizacaoVikiks);
		// Only this constructor sets the creation time; other paths leave it null unless
		// setDataCriacao is called or XML supplies it.
		dataCriacao = new Date();
	}

	public List<ItemRelatorioUtilizacaoViking> getItemRelatorioUtilizacaoVikings() {
		return itemRelatorioUtilizacaoVikings;
	}

	public void setItemRelatorioUtilizacaoVikings(List<ItemRelatorioUtilizacaoViking> itemRelatorioUtilizacaoVikings) {
		this.itemRelatorioUtilizacaoVikings = itemRelatorioUtilizacaoVikings;
	}

	public List<TotalUsuarioRelatorioUtilizacaoVikik> getTotalUsuarioRelatorioUtilizacaoVikiks() {
		return totalUsuarioRelatorioUtilizacaoVikiks;
	}

	public void setTotalUsuarioRelatorioUtilizacaoVikiks(List<TotalUsuarioRelatorioUtilizacaoVikik> totalUsuarioRelatorioUtilizacaoVikiks) {
		this.totalUsuarioRelatorioUtilizacaoVikiks = totalUsuarioRelatorioUtilizacaoVikiks;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	/**
	 * True only when both lists are non-null and non-empty. For example, three item rows with an
	 * empty totals list gives false.
	 */
	public boolean isPopulado() {

		return itemRelatorioUtilizacaoVikings != null && itemRelatorioUtilizacaoVikings.size() > 0 && totalUsuarioRelatorioUtilizacaoVikiks != null && totalUsuarioRelatorioUtilizacaoVikiks.size() > 0;
	}
}
