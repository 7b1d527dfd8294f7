/*
 * Contract for fetching dashboard data: given a filter, return a response object, or throw an
 * exception when the call fails.
 */
package br.com.elrerel.guardiananalytics.service;

import br.com.elrerel.guardiananalytics.dominio.dashboard.FiltroDashboard;
import br.com.elrerel.guardiananalytics.service.dominio.DashboardResposta;

import java.io.Serializable;

public interface DashboardService extends Serializable {

	DashboardResposta recuperarDados(FiltroDashboard filtro) throws Exception;

}
