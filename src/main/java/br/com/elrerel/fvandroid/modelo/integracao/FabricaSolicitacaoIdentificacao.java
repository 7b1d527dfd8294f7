/*
 * Builds identification requests for the server integration. Each request carries the device
 * installation id from the given Context and the login of the current Proprietario singleton,
 * followed by the caller's order and billing filter values in parameter order.
 */
package br.com.elrerel.fvandroid.modelo.integracao;

import android.content.Context;

import br.com.elrerel.api.android.installation.Installation;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;

import java.util.Date;

public class FabricaSolicitacaoIdentificacao {

	/**
	 * Stock variant with no filters: every numeric argument is 0 and both billing dates are null,
	 * so the request identifies only the device and login.
	 */
	public static SolicitacaoIdentificacao getSolicitacaoEstoqueIdentificacao(Context context){
		
		return getSolicitacaoIdentificacao(context, 0, 0, 0, null, null, 
								0, 0, 0);
	}
	
	public static SolicitacaoIdentificacao getSolicitacaoIdentificacao(Context context,
			int vendedorCodigo, 
			int numeroPedido, 
			int faturamentoNota, 
			Date faturamentoDataInicial, 
			Date faturamentoDataFinal, 
			int faturamentoGrupoProduto, 
			int faturamentoSubGrupoProduto, 
			int faturamentoCliente){
		
		// The login is read at call time, so a request built before the owner logs in gets
		// whatever the singleton holds then.
		return new SolicitacaoIdentificacao(Installation.id(context), 
				Proprietario.getInstancia().getLogin(), 
				vendedorCodigo, 
				numeroPedido, 
				faturamentoNota, 
				faturamentoDataInicial, 
				faturamentoDataFinal, 
				faturamentoGrupoProduto, 
				faturamentoSubGrupoProduto, 
				faturamentoCliente);
	}
}
