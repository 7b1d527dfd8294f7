/*
 * Response type that carries dashboard data on top of RespostaImpl's status and user message.
 */
package br.com.elrerel.guardiananalytics.service.dominio;

import br.com.elrerel.api.service.modelo.resposta.impl.RespostaImpl;
import br.com.elrerel.guardiananalytics.dominio.dashboard.DashboardDados;

public class DashboardResposta extends RespostaImpl {

	private static final long serialVersionUID = 1L;

	private DashboardDados dashboardDados;

	public DashboardResposta() {
		super();
	}

	/**
	 * Chains to the no-arg constructor first, then stores the data.
	 */
	public DashboardResposta(DashboardDados dashboard) {
		this();
		this.dashboardDados = dashboard;
	}

	/**
	 * Status-and-message constructors pass their values to the parent and leave dashboardDados
	 * null, so callers should check it before reading it.
	 */
	public DashboardResposta(int status, String mensagemUsuario) {
		super(status, mensagemUsuario);
	}

	public DashboardResposta(String mensagemUsuario) {
		super(mensagemUsuario);
	}

	/**
	 * @return dashboard
	 */
	public DashboardDados getDashboardDados() {
		return dashboardDados;
	}

	/**
	 * @param dashboard
	 *            - dashboard para setar na variavel dashboard
	 */
	public void setDashboardDados(DashboardDados dashboard) {
		this.dashboardDados = dashboard;
	}
}
