/*
 * Chooses how a double is cut to a given number of decimal places (left unchanged, rounded or
 * truncated through Conversao) and formats the value the same way.
 */
package br.com.elrerel.api.core.sistema;

public enum TipoArredondamento {
	NENHUM, ARREDONDA, TRUNCA;

	public double aplicar(double valor, int casasDecimais) {
		switch (this) {
		case ARREDONDA:
			valor = Conversao.arredondar(valor, casasDecimais);
			break;
		case TRUNCA:
			valor = Conversao.truncar(valor, casasDecimais);
			break;
		default:
			break;
		}
		
		return valor;
	}

	public String toString(double valor, int casasDecimais, char decimalSeparator) {
		return Conversao.formatarValor(valor, casasDecimais, this, decimalSeparator);
	}
	
	

}
