/*
 * Starts, stops and checks a fixed list of ExecutorService tasks; isServicosExecutando is true if
 * any one runs. The list is built in a field initializer, so polularListaServicos runs before the
 * subclass constructor and cannot use its fields.
 */
package br.com.elrerel.api.core.sistema;

import java.util.List;

public abstract class ExecutorServiceManager {

	protected List<ExecutorService> servicos = polularListaServicos();
	
	public void iniciarServicos() {
		for (ExecutorService executorService : servicos) 
			executorService.iniciar();
	}
	public void pararServicos() {
		for (ExecutorService executorService : servicos) 
			executorService.parar();
	}
	public boolean isServicosExecutando() {
		for (ExecutorService executorService : servicos) {
			if (executorService.isExecutando())
				return true;
		}
		return false;
	}
	
	protected abstract List<ExecutorService> polularListaServicos();
}
