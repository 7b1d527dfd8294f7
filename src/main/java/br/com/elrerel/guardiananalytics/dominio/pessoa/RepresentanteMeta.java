package br.com.elrerel.guardiananalytics.dominio.pessoa;

import java.io.Serializable;

/**
 * Meta de um representante no painel; o aplicativo só a transporta, sem ler seus dados.
 */
public class RepresentanteMeta implements Serializable {

	private static final long serialVersionUID = 1L;

}
