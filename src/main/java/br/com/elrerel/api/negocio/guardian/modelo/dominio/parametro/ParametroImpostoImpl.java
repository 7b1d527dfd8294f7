/*
 * Implements IParametroImposto by forwarding every getter to one of the eight parameter groups
 * passed to the constructor, so tax code reads its settings through one object. Nothing is cached,
 * because each call asks the group again, so later changes in a group show through. The groups
 * only supply values, and no getter combines or alters them.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

public class ParametroImpostoImpl implements IParametroImposto
{
	// **************************************************
	// VARIÁVEIS
	// **************************************************
	
	private IParametroVenda2 parametroVenda2;
	
	/**
	 * Backs only isCalculaIpiDav, just as parametroVenda2 backs only isCalculaStPedido.
	 */
	private IParametroVenda3 parametroVenda3;
	
	/**
	 * Backs the PIS/COFINS rates and taxation types and the three ST collection switches; its lot,
	 * cost, address and NF-e path settings are not exposed here.
	 */
	private IParametro parametro;
	
	/**
	 * Backs the three special-regime values; its stock balance settings are not exposed.
	 */
	private IParametro2 parametro2;
	
	/**
	 * Backs seven of its eight switches; isCancelarPedidoComDav is not forwarded.
	 */
	private IParametro3 parametro3;
	
	/**
	 * All six of its getters are forwarded.
	 */
	private IParametro4 parametro4;
	
	private IParametro6 parametro6;
	
	/**
	 * Both of its getters are forwarded, as is the single getter of parametro6.
	 */
	private IParametro7 parametro7;
	
	// **************************************************
	// CONSTRUTORES
	// **************************************************
	
	public ParametroImpostoImpl(IParametroVenda2 parametroVenda2, IParametroVenda3 parametroVenda3, IParametro parametro, IParametro2 parametro2,
			IParametro3 parametro3, IParametro4 parametro4, IParametro6 parametro6, IParametro7 parametro7)
	{
		super();
		
		// Only references are stored, with no null checks, so a null group fails with a
		// NullPointerException on the first call to one of its getters, not here.
		this.parametroVenda2 = parametroVenda2;
		this.parametroVenda3 = parametroVenda3;
		this.parametro = parametro;
		this.parametro2 = parametro2;
		this.parametro3 = parametro3;
		this.parametro4 = parametro4;
		this.parametro6 = parametro6;
		this.parametro7 = parametro7;
	}
	
	// **************************************************
	// MÉTODOS GETS
	// **************************************************
	
	@Override
	public boolean isCalculaStPedido()
	{
		return parametroVenda2.isCalculaStPedido();
	}
	
	@Override
	public boolean isCalculaIpiDav()
	{
		return parametroVenda3.isCalculaIpiDav();
	}
	
	@Override
	public boolean isConsideraDescontoCalculoSt()
	{
		return parametro3.isConsideraDescontoCalculoSt();
	}
	
	@Override
	public boolean isConsideraStBaseCalculoPisCofins()
	{
		return parametro3.isConsideraStBaseCalculoPisCofins();
	}
	
	@Override
	public boolean isConsideraIpiBaseCalculoPisCofins()
	{
		return parametro3.isConsideraIpiBaseCalculoPisCofins();
	}
	
	@Override
	public boolean isConsideraAcrescimoBaseCalculoPisCofins()
	{
		return parametro3.isConsideraAcrescimoBaseCalculoPisCofins();
	}
	
	@Override
	public boolean isConsideraDescontoBaseCalculoPisCofins()
	{
		return parametro3.isConsideraDescontoBaseCalculoPisCofins();
	}
	
	@Override
	public boolean isRegimeEspecial()
	{
		return parametro2.isRegimeEspecial();
	}
	
	@Override
	public double getCreditoPresumidoRegimeEspecial()
	{
		return parametro2.getCreditoPresumidoRegimeEspecial();
	}
	
	@Override
	public double getReducaoBaseRegimeEspecial()
	{
		return parametro2.getReducaoBaseRegimeEspecial();
	}
	
	@Override
	public boolean isConsideraFreteBaseCalculoPisCofins()
	{
		return parametro4.isConsideraFreteBaseCalculoPisCofins();
	}
	
	@Override
	public boolean isConsideraAcrescimoDescotoPedidoCalculoIPI()
	{
		return parametro4.isConsideraAcrescimoDescotoPedidoCalculoIPI();
	}
	
	@Override
	public boolean isRegimeEspecialRJ()
	{
		return parametro4.isRegimeEspecialRJ();
	}
	
	@Override
	public double getIndiceMinimoSt()
	{
		// Returned as stored with no range check, so a zero or negative index reaches the caller
		// unchanged.
		return parametro4.getIndiceMinimoSt();
	}
	
	@Override
	public double getReducaoBaseSt()
	{
		return parametro4.getReducaoBaseSt();
	}
	
	@Override
	public boolean isDeduzValorIcmsPisCofins()
	{
		return parametro4.isDeduzValorIcmsPisCofins();
	}
	
	@Override
	public String getTipoTributacaoPis()
	{
		return parametro.getTipoTributacaoPis();
	}
	
	@Override
	public String getTipoTributacaoCofins()
	{
		return parametro.getTipoTributacaoCofins();
	}
	
	@Override
	public double getAliquotaPis()
	{
		return parametro.getAliquotaPis();
	}
	
	@Override
	public double getAliquotaCofins()
	{
		return parametro.getAliquotaCofins();
	}
	
	@Override
	public boolean isRecolheSt()
	{
		return parametro.isRecolheSt();
	}
	
	@Override
	public boolean isRecolheStPessoaFisica()
	{
		return parametro.isRecolheStPessoaFisica();
	}
	
	@Override
	public boolean isRecolheStPessoaJuridicaIsenta()
	{
		return parametro.isRecolheStPessoaJuridicaIsenta();
	}
	
	@Override
	public double getAliquotaIncentivoIcmsInterestadual()
	{
		return parametro6.getAliquotaIncentivoIcmsInterestadual();
	}
	
	@Override
	public boolean isRegimeEspecialCustoMedioPonderado()
	{
		return parametro7.isRegimeEspecialCustoMedioPonderado();
	}
	
	@Override
	public boolean isConsideraPautaStIcms()
	{
		return parametro7.isConsideraPautaStIcms();
	}
	
	/**
	 * The two boleto fee flags also read parametro3, apart from its other switches above.
	 */
	@Override
	public boolean isAddTaxaBoletaNf()
	{
		return parametro3.isAddTaxaBoletaNf();
	}
	
	@Override
	public boolean isNaoTaxaBoleta()
	{
		return parametro3.isNaoTaxaBoleta();
	}
}
