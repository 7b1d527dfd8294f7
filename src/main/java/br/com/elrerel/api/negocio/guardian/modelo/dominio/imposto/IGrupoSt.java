/*
 * Declares ST group figures: the MVA rate and its reduction, the ST rate, and whether the MVA is
 * adjustable.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IGrupoSt {

	double getAliquotaMva();
	double getReducaoMva();
	double getAliquotaSt();
	boolean isMvaAjustavel();
	
}
