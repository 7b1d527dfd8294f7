/*
 * Builds a client identification request from the device installation id, the current owner's
 * login, and the caller's search type and search code, passed through unchanged in that order.
 */
package br.com.elrerel.fvandroid.modelo.integracao;

import android.content.Context;

import br.com.elrerel.api.android.installation.Installation;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacaoCliente;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;

public class FabricaSolicitacaoIdentificacaoCliente {

	public static SolicitacaoIdentificacaoCliente getSolicitacaoIdentificaoCliente(Context context,
			int tipoPesquisa,
			String codigoPesquisa){
		return new SolicitacaoIdentificacaoCliente(Installation.id(context), 
					Proprietario.getInstancia().getLogin(), 
					tipoPesquisa, 
					codigoPesquisa);
	}
}
