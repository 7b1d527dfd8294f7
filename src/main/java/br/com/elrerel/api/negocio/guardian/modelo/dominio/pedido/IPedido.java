/*
 * Order header that joins the general order model with the tax view IVendaImposto. It adds load,
 * billing address, debit/credit flag, financial posting lot, status, freight, weights, cubic
 * metres, volumes and five commission values. Most of these come as getter/setter pairs, so
 * calculated totals can be written back onto the order.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IVendaImposto;

public interface IPedido extends br.com.elrerel.api.negocio.modelo.dominio.IPedido, IVendaImposto
{
    Integer getCarga();
    
    Integer getEnderecoCobrancaCodigo();
    
    int     getFlagDebitoCredito();
    
    /**
     * Freight, weights, cubic metres and volumes are boxed Doubles, so they may be null.
     */
    Double  getFrete();
    
	int     getLoteLancamentoFinanceiro();
	
	Double  getMetrosCubicos();
                          
    Double  getPesoBruto();
    
	Double  getPesoLiquido();
	
	Double  getQuantidadeVolumes();
	
	/**
	 * A plain int code; IStatusPedido declares named constants for such codes.
	 */
	int     getStatusPedidoCodigo();
	
	/**
	 * Five commission totals, in the same 1-to-5 numbering as the item percentages.
	 */
	double  getValorComissao();
	
	double  getValorComissao2();
	
	double  getValorComissao3();
	
	double  getValorComissao4();
	
	double  getValorComissao5();
	
	boolean isAtualizaEstoque();
	
	void setCarga						(final Integer carga);
	
	void setFilialCodigo                (int filialCodigo);
	
	void setFrete                       (final Double frete);
	
	void setLoteLancamentoFinanceiro    (int loteLancamentoFinanceiro);
	
	void setMetrosCubicos               (final Double metrosCubicos);
	
	void setPesoBruto					(final Double pesoBruto);
	
	void setPesoLiquido					(final Double pesoLiquido);
	
	void setQuantidadeVolumes			(final Double quantidadeVolumes);
	
	void setStatusPedidoCodigo          (int statusPedidoCodigo);
	
	void setValorComissao               (double valorComissao);
	
	void setValorComissao2              (double valorComissao2);
	
	void setValorComissao3              (double valorComissao3);
	
	void setValorComissao4              (double valorComissao4);
	
	void setValorComissao5              (double valorComissao5);
}
