package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import java.io.Serializable;

/**
 * Relatório completo de um representante no período pedido: vendas, pedidos, objetivos, comissão, devoluções e prazo médio.
 */
public class RelatorioRepresentanteAll implements Serializable {

	private static final long serialVersionUID = 1L;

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
	private int objetivoCnpj;
	private int cnpjRealizado;
	private double objetivoMix;
	private double mixRealizado;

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
