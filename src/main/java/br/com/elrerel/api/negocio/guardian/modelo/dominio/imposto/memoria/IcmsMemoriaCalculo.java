/*
 * Extends the base ICMS calculation record with setters for ST, FCP, MVA, CST, CSOSN, fiscal code,
 * isentas, outras, desonerado rate and rule code. The pauta flag is the only value that callers
 * can read back.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.memoria;

public interface IcmsMemoriaCalculo extends IcmsMemoriaCalculoBase {

	void setValorIcmsSt(double valor);
	void setAliquotaSt(double aliquotaSt);
	void setPercentualReducaoBaseCalculoSt(double percentualReducao);
	void setOutrasPercentual(double outrasPercentual);
	void setIsentasPercentual(double isentasPercentual);
	void setRegraTributacaoIcmsCodigo(int codigo);
	void setCsosn(String csosn);
	void setCstIcms(String cst);
	void setPercentualMva(double percentualMva);
	void setCodigoFiscalOperacao(String codigo);
	void setAliquotaIcmsDesonerado(double aliquotaIcmsDesonerado);
	/**
	 * This getter pairs with setUtilizaValorPauta below, and it is the only read access this
	 * interface declares.
	 */
	boolean isUtilizaValorPauta();
	void setUtilizaValorPauta(boolean utilizaValorPauta);
	void setBaseCalculoSt(double baseCalculoSt);
	void setBaseCalculoFcp(double baseCalculoFcp);
	void setBaseCalculoFcpSt(double baseCalculoFcpSt);
	void setAliquotaFcp(double aliquotaFcp);
	void setBasePercentualIcms(double basePercentualIcms);
	
}
