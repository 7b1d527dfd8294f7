/*
 * String constants joined into the dashboard request URL by the dashboard stub.
 */
package br.com.elrerel.guardiananalytics.service;

public interface Path {

	String DASHBOARD_DADOS = "";

	String DASHBOARD_SERVICE = "/dashboard";

}
