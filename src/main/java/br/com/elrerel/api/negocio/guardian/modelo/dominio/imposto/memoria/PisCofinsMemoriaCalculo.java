/*
 * Declares setters that record a PIS/COFINS calculation: one shared base, but separate rates, CST,
 * natureza and rule codes for each tax.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.memoria;

public interface PisCofinsMemoriaCalculo {

	void setAliquotaCofins(double aliquotaCofins);
	void setAliquotaPis(double aliquotaPis);
	void setCstPis(String cstPis);
	void setCstCofins(String cstCofins);
	void setBaseCalculoPisCofins(double baseCalculoPisCofins);
	void setNaturezaPisCodigo(String naturezaPisCodigo);
	void setNaturezaCofinsCodigo(String naturezaCofinsCodigo);
	/**
	 * Separate rule codes let the PIS and COFINS entries record different rules.
	 */
	void setRegraPisCodigo(int regraPisCodigo);
	void setRegraCofinsCodigo(int regraCofinsCodigo);
	
}
