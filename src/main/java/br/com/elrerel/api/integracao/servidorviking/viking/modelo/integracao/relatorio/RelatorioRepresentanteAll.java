/*
 * Carries one representative's full report row as received. Every figure is set once by the
 * constructor and read back through a getter. Nothing is derived or checked here, so ratios such
 * as achieved versus objective are left to the caller.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import java.io.Serializable;

/**
 * Relatório completo de um representante no período pedido: vendas, pedidos, objetivos, comissão, devoluções e prazo médio.
 */
public class RelatorioRepresentanteAll implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The boxed Double fields may be null. Unboxing one into double arithmetic then throws
	 * NullPointerException, while the int and double fields always hold a number.
	 */
	private Double vendaRealizada;
	private Double vendaDia;
	private int pedidoMes;
	private int pedidosDia;
	private int diasTrabalhados;
	private Double objetivoMes;
	private Double valorComissao;
	private Double devolucaoComissao;
	private Double deovlucaoMes;
	private Double devolucaodbcr;
	private Double valorDbCrMes;
	private Double prazo;
	private double mediaItens;
	/**
	 * objetivoCnpj and cnpjRealizado are counts of customers by tax number, kept as ints to
	 * compare directly.
	 */
	private int objetivoCnpj;
	private int cnpjRealizado;
	private double objetivoMix;
	private double mixRealizado;

	/**
	 * Preenchido pelo servidor.
	 */
	public RelatorioRepresentanteAll(Double vendaRealizada, Double vendaDia, int pedidoMes, int pedidosDia, int diasTrabalhados, Double objetivoMes, Double valorComissao, Double devolucaoComissao, Double deovlucaoMes, Double devolucaodbcr, Double valorDbCrMes, Double prazo, double mediaItens, int objetivoCnpj, int cnpjRealizado, double objetivoMix, double mixRealizado) {
		// Parameters are assigned strictly in order, and many adjacent ones share the type Double,
		// so swapped arguments still compile and silently land in the wrong field.
		this.vendaRealizada = vendaRealizada;
		this.vendaDia = vendaDia;
		this.pedidoMes = pedidoMes;
		this.pedidosDia = pedidosDia;
		this.diasTrabalhados = diasTrabalhados;
		this.objetivoMes = objetivoMes;
		this.valorComissao = valorComissao;
		this.devolucaoComissao = devolucaoComissao;
		this.deovlucaoMes = deovlucaoMes;
		this.devolucaodbcr = devolucaodbcr;
		this.valorDbCrMes = valorDbCrMes;
		this.prazo = prazo;
		this.mediaItens = mediaItens;
		this.objetivoCnpj = objetivoCnpj;
		this.cnpjRealizado = cnpjRealizado;
		this.objetivoMix = objetivoMix;
		this.mixRealizado = mixRealizado;
	}

	public Double getVendaRealizada() {
		return vendaRealizada;
	}

	public Double getVendaDia() {
		return vendaDia;
	}

	public int getPedidoMes() {
		return pedidoMes;
	}

	public int getPedidosDia() {
		return pedidosDia;
	}

	public int getDiasTrabalhados() {
		return diasTrabalhados;
	}

	public Double getObjetivoMes() {
		return objetivoMes;
	}

	public Double getValorComissao() {
		return valorComissao;
	}

	public Double getDevolucaoComissao() {
		return devolucaoComissao;
	}

	public Double getDeovlucaoMes() {
		return deovlucaoMes;
	}

	public Double getDevolucaodbcr() {
		return devolucaodbcr;
	}

	public Double getValorDbCrMes() {
		return valorDbCrMes;
	}

	public Double getPrazo() {
		return prazo;
	}

	public double getMediaItens() {
		return mediaItens;
	}

	public int getObjetivoCnpj() {
		return objetivoCnpj;
	}

	public int getCnpjRealizado() {
		return cnpjRealizado;
	}

	public double getObjetivoMix() {
		return objetivoMix;
	}

	public double getMixRealizado() {
		return mixRealizado;
	}

}
