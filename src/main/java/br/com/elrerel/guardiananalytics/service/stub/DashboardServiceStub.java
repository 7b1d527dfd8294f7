/*
 * Client side of DashboardService: posts the filter to the dashboard URL and turns a null reply
 * into the exception recorded by the base class. It implements Path only to use the URL constants
 * unqualified.
 */
package br.com.elrerel.guardiananalytics.service.stub;

import br.com.elrerel.api.service.modelo.ConfiguracaoHost;
import br.com.elrerel.guardiananalytics.dominio.dashboard.FiltroDashboard;
import br.com.elrerel.guardiananalytics.service.DashboardService;
import br.com.elrerel.guardiananalytics.service.Path;
import br.com.elrerel.guardiananalytics.service.dominio.DashboardResposta;

public class DashboardServiceStub extends Service implements DashboardService, Path {

	private static final long serialVersionUID = 1L;

	/**
	 * The base class keeps the token, and each request's HttpJson is built with it.
	 */
	public DashboardServiceStub(ConfiguracaoHost configuracaoHost, String tokenAcesso) {
		super(configuracaoHost, tokenAcesso);
	}

	@Override
	public DashboardResposta recuperarDados(FiltroDashboard filtroDashboard) throws Exception {
		Class<DashboardResposta> classe = DashboardResposta.class;
		String url = getUrl(DASHBOARD_SERVICE, DASHBOARD_DADOS);
		DashboardResposta dashboardResposta = enviarPost(classe, url, filtroDashboard);
		// enviarPost swallows errors and returns null, so the stored cause is rethrown here to
		// honor the interface's throws clause.
		if (dashboardResposta == null) {
			throw getException();
		}
		return dashboardResposta;
	}
}
