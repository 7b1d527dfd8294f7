package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

/**
 * State data; getAliquotaIcmsVenda is boxed and can return null.
 */
public interface IUF {

	String getUfSigla();
	Double getAliquotaIcmsVenda();
	
}
