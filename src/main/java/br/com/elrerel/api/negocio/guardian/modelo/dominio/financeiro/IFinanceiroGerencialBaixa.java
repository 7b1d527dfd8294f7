package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.Date;

/**
 * Settlement of a receivable title. The receipt code may be null.
 */
public interface IFinanceiroGerencialBaixa extends IPersistent {

	int getCodigo();

	void setCodigo(int codigo);

	void setData(Date data);

	double getValor();

	/**
	 * "C" once cancelled.
	 */
	String getSituacao();

	String getHistoricoBaixa();

	void setHistoricoBaixa(String historicoBaixa);

	int getPlanoContasCodigo();

	Integer getReciboCodigo();

	void setReciboCodigo(Integer reciboCodigo);

	/**
	 * Cancels the settlement.
	 */
	void estornaBaixa();
}
