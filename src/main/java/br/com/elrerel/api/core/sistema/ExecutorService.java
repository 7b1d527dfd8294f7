/*
 * Base class for a periodic task: getService schedules this Runnable on a single-thread executor
 * with a fixed delay in seconds, taken from the subclass's getPeriodoAtualizacao and
 * getRetardoInicial. A period of zero or less schedules nothing. iniciar does nothing while the
 * executor is active; parar cancels the task without interrupting a running pass and shuts the
 * executor down, after which iniciar builds a new one.
 */
package br.com.elrerel.api.core.sistema;

import br.com.elrerel.api.core.sistema.auditoria.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorService implements Runnable, Log {

	private ScheduledExecutorService service = null;
	protected ScheduledFuture<?> scheduledFuture = null;
 
	public boolean isExecutando() {
		// True only while the executor is active and the scheduled task is neither cancelled nor
		// finished.
		return isServicoAtivo() && scheduledFuture != null && !service.isTerminated() && !scheduledFuture.isCancelled() && !scheduledFuture.isDone();
	}
	
	public void pararIniciar() {
		if (isServicoAtivo()) {
			parar();
		}else{
			iniciar();
		}
	}
	public void parar() {
		if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
			try{
				scheduledFuture.cancel(false);
			}catch(Throwable t){
				error(getClass(), getMensagemTipoTarefa() + " - Erro ao para Tarefa", t);
			}
		}
		if (isServicoAtivo()) {
			try{
				service.shutdown();
			}catch(Throwable t){
				error(getClass(), getMensagemTipoTarefa() + " - Erro ao para executor service", t);
			}
		}
	}
	
	public String getMensagemTipoTarefa() {
		return getClass().getName();
	}
	public void iniciar() {
		getService();
	}
	
	public ScheduledExecutorService getService() {
		if(!isServicoAtivo()) {
			long periodoAtualizacao = getPeriodoAtualizacao();
			if (periodoAtualizacao > 0) {
				service = criarScheduledExecutorService();
				scheduledFuture = service.scheduleWithFixedDelay(this, getRetardoInicial(), periodoAtualizacao, TimeUnit.SECONDS);
			}
		}
		return service;
	}
	
	private boolean isServicoAtivo() {
		return service != null && !service.isShutdown();
	}
	
	protected ScheduledExecutorService criarScheduledExecutorService() {
		return Executors.newSingleThreadScheduledExecutor();
	}

	public String getMensagemStatus() {
		// After parar the shut-down executor is kept, so the status reads "Desconhecido" rather
		// than "Parado".
		return service == null ? "Parado" : (!service.isShutdown() ? "Iniciado" : "Desconhecido");
	}
 
	public abstract long getPeriodoAtualizacao();
	public abstract long getRetardoInicial();

}
