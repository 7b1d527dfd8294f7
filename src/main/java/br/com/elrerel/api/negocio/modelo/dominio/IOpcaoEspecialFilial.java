package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Branch settings of a special option: its price indices and whether it allows credit or debit.
 */
public interface IOpcaoEspecialFilial {

	int getNumeroOpcaoEspecial();

	double getIndice();

	double getIndiceOferta();

	int getFlagNaoPermiteCredito();

	int getFlagNaoPermiteDebito();
}
