/*
 * Manual run that fetches dashboard data from a configured host and prints the first
 * representative's description.
 */
package br.com.elrerel.guardiananalytics.service.stub;

import br.com.elrerel.api.core.util.DataUtil;
import br.com.elrerel.api.core.util.data.Periodo;
import br.com.elrerel.api.core.util.data.PeriodoTipo;
import br.com.elrerel.api.service.modelo.ConfiguracaoHost;
import br.com.elrerel.api.service.modelo.impl.ConfiguracaoHostImpl;
import br.com.elrerel.guardiananalytics.dominio.dashboard.FiltroDashboard;
import br.com.elrerel.guardiananalytics.service.dominio.DashboardResposta;

import java.util.List;

public class Teste {

	public static void main(String[] args) {
		// Three quarterly periods; they are sent in the filter together with a ranking range of
		// 20.
		List<Periodo> periodos = DataUtil.criarPeriodos(3, PeriodoTipo.TRIMESTRAL);
		FiltroDashboard dashboard = new FiltroDashboard();
		dashboard.setRankingRange(20);
		dashboard.setPeriodos(periodos);
		// Host configuration: address, port, application context and a flag, all passed to
		// ConfiguracaoHostImpl.
		ConfiguracaoHost configuracaoHost = new ConfiguracaoHostImpl("192.168.0.25", 8081, "GuardianAnalyticsWebApi", false);
		DashboardServiceStub stub = new DashboardServiceStub(configuracaoHost, "TOKEN_ACESSO_PLACEHOLDER");
		try {
			// Throws if the request failed, because recuperarDados rethrows the stored error when
			// the reply is null.
			DashboardResposta r = stub.recuperarDados(dashboard);
			stub.getException();
			// An empty list throws here.
			System.out.println(r.getDashboardDados().getDadosRepresentante().get(0).getRepresentante().getDescricao());
			System.out.println();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
