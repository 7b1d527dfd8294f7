/*
 * Gathers into one interface the tax settings spread across IParametro, IParametro2, IParametro3,
 * IParametro4, IParametro6, IParametro7, IParametroVenda2 and IParametroVenda3, so tax code
 * depends on one object. ParametroImpostoImpl implements it by delegation, and each method has the
 * same name and return type as the getter it forwards to.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

/**
 * Reúne os parâmetros envolvidos no cálculo de impostos.
 */
public interface IParametroImposto
{
	double getAliquotaCofins();

	double getAliquotaIncentivoIcmsInterestadual();

	double getAliquotaPis();

	double getCreditoPresumidoRegimeEspecial();

	double getIndiceMinimoSt();

	double getReducaoBaseRegimeEspecial();

	double getReducaoBaseSt();

	String getTipoTributacaoCofins();

	String getTipoTributacaoPis();

	boolean isAddTaxaBoletaNf();

	/**
	 * This getter and isCalculaStPedido come from the sale settings rather than the IParametro
	 * groups, so an implementation also needs IParametroVenda2 and IParametroVenda3.
	 */
	boolean isCalculaIpiDav();

	boolean isCalculaStPedido();

	boolean isConsideraAcrescimoBaseCalculoPisCofins();

	boolean isConsideraAcrescimoDescotoPedidoCalculoIPI();

	boolean isConsideraDescontoBaseCalculoPisCofins();

	boolean isConsideraDescontoCalculoSt();

	boolean isConsideraFreteBaseCalculoPisCofins();

	boolean isConsideraIpiBaseCalculoPisCofins();

	boolean isConsideraPautaStIcms();

	boolean isConsideraStBaseCalculoPisCofins();

	boolean isDeduzValorIcmsPisCofins();

	boolean isNaoTaxaBoleta();

	boolean isRecolheSt();

	boolean isRecolheStPessoaFisica();

	boolean isRecolheStPessoaJuridicaIsenta();

	boolean isRegimeEspecial();

	boolean isRegimeEspecialCustoMedioPonderado();

	boolean isRegimeEspecialRJ();
}
